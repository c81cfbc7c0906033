/*
 * Same shape as MCItemOrderListResult: a status code, message, details and a list of OrderEntity
 * records.
 */
package com.solvania.minecraft.neteaseorder.object;

import java.util.List;

public class ShipMCItemOrderResult {
    public int code;
    public String message;
    public String details;
    public List<OrderEntity> entities;
}
