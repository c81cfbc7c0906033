/*
 * Plain record of one order, holding item, quantity, owner uuid, command text and numeric group,
 * id and time fields.
 */
package com.solvania.minecraft.neteaseorder.object;

public class OrderEntity {
    public long item_id;
    public int item_num;
    public String uuid;
    public String cmd;
    public long group;
    public long orderid;
    public long buy_time;
}
