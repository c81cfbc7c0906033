/*
 * Posts an object as JSON without blocking the caller's event loop, and reports the outcome back
 * on that loop through a BungeeCord callback. Every call shares the one HTTP client and the one
 * Gson instance.
 */
package com.solvania.minecraft.neteaseencryption;

import com.google.gson.Gson;

import io.netty.channel.EventLoop;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import net.md_5.bungee.api.Callback;

public class HttpClient
{

    private static final Gson gson = new Gson();
    private static final java.net.http.HttpClient client = java.net.http.HttpClient.newHttpClient();

    /**
     * 以JSON提交data到url, 不阻塞eventLoop; 在eventLoop上以应答回调, 连接失败或错误状态时以错误回调
     */
    public static void post(String url, Object data, EventLoop eventLoop, Callback<String> callback)
    {
        HttpRequest request = HttpRequest.newBuilder(URI.create(url))
                .header("Content-Type", "application/json; charset=utf-8")
                .POST(HttpRequest.BodyPublishers.ofString(gson.toJson(data)))
                .build();
        // whenComplete runs on an HTTP client thread, so eventLoop.execute moves the callback onto
        // the loop. Only status 200 counts as success: a 204 or a 500 reaches the callback as an
        // IOException carrying the status and the body.
        client.sendAsync(request, HttpResponse.BodyHandlers.ofString()).whenComplete((response, error) -> eventLoop.execute(() ->
        {
            if (error != null)
            {
                callback.done(null, error);
            } else if (response.statusCode() != 200)
            {
                callback.done(null, new IOException("HTTP " + response.statusCode() + ": " + response.body()));
            } else
            {
                callback.done(response.body(), null);
            }
        }));
    }
}
