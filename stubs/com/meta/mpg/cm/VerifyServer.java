/*
 * The raw query must match exactly, so extra parameters or a reversed order are refused.
 */
package com.meta.mpg.cm;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Stand-in for the ad platform's key-verification server, on the loopback address: GET
 * ?pkg=..&key=.. answers {"errCode":0} when both are given, else a refusal with errMsg.
 */
public final class VerifyServer {
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            byte[] body = (String.valueOf(query).matches("pkg=[^&]+&key=[^&]+") ? "{\"errCode\":0}"
                    : "{\"errCode\":1001,\"errMsg\":\"pkg and key are required\"}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }
}
