/*
 * Plain holder pairing a numeric game id with a uuid string, both set by the constructor.
 */
package com.solvania.minecraft.neteaseorder.object;

public class MCItemOrderListRequest {

    public MCItemOrderListRequest(long gameid, String uuid) {
        this.gameid = gameid;
        this.uuid = uuid;
    }

    public long gameid;
    public String uuid;
}
