/*
 * Kinds of value, combined by TAttribute.result as plus × (1 + rate) × multiply.
 */
package com.solvania.minecraft.TRAttribute;

public enum ValueType {

    /**
     * PLUS为增加值，多个PLUS相互叠加
     * <br>RATE为增幅
     * <br>MULTIPLY为乘值，多个MULTIPLY相互相乘
     */
    PLUS, RATE, MULTIPLY
}
