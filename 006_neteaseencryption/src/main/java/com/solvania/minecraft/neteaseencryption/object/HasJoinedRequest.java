/*
 * Holds the three values of a sign-in check, fixed at construction. Since there are no getters,
 * only reflection-based serializers such as Gson can read them.
 */
package com.solvania.minecraft.neteaseencryption.object;

/**
 * 提交给网易认证服务器的认证请求
 */
public class HasJoinedRequest
{

    private final String username;
    private final String serverId;
    private final String gameId;

    public HasJoinedRequest(String username, String serverId, String gameId)
    {
        this.username = username;
        this.serverId = serverId;
        this.gameId = gameId;
    }
}
