/*
 * One parsed number paired with its ValueType; toString prints both as type-value, such as
 * PLUS-10.0.
 */
package com.solvania.minecraft.TRAttribute;

public class AttributeValue {

    /**
     * AttributeValue 记录一个属性值及其类型
     */
    public ValueType Type;
    public double Value;

    public AttributeValue(ValueType type, double value) {
        Type = type;
        Value = value;
    }

    @Override
    public String toString() {
        return Type + "-" + Value;
    }
}
