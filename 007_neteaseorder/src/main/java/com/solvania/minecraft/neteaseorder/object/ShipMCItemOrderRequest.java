/*
 * Plain holder for a game id, a uuid and a list of order ids; the constructor stores the list
 * reference as given.
 */
package com.solvania.minecraft.neteaseorder.object;

import java.util.List;

public class ShipMCItemOrderRequest {

    public ShipMCItemOrderRequest(long gameid, String uuid, List<Long> orderid_list) {
        this.gameid = gameid;
        this.uuid = uuid;
        this.orderid_list = orderid_list;
    }

    public long gameid;
    public String uuid;
    public List<Long> orderid_list;
}
