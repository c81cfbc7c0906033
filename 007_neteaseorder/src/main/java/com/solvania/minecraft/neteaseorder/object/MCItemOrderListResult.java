/*
 * Plain holder for a status code, message text, details and a list of OrderEntity records.
 */
package com.solvania.minecraft.neteaseorder.object;

import java.util.List;

public class MCItemOrderListResult {
    public int code;
    public String message;
    public String details;
    public List<OrderEntity> entities;
}
