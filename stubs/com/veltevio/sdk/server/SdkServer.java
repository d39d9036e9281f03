// Stand-in for the SDK's server (login and pay simulation), which can't be had here: a small HTTP
// server on loopback that answers from the request and remembers the tokens and orders it gave.
// See README.
package com.veltevio.sdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SdkServer {
    public static final int LOGIN_REFUSED = 1001;
    public static final int PAY_REFUSED = 1002;

    /** The pay simulations accepted, by order number, with the params they carried. */
    public final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final HttpServer server;

    public static SdkServer start(int port) throws IOException {
        return new SdkServer(port);
    }

    private SdkServer(final int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/login", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> params = form(exchange);
                String uin = params.get("uin");
                String ticket = params.get("ticket");
                if (isEmpty(uin) || isEmpty(ticket)) {
                    answer(exchange, LOGIN_REFUSED, "uin and ticket are required", null);
                    return;
                }
                String userId = params.get("pid") + "_" + uin;
                String token = UUID.randomUUID().toString();
                tokens.put(token, userId);
                Map<String, String> result = new HashMap<>();
                result.put("user_id", userId);
                result.put("token", token);
                answer(exchange, 0, "ok", result);
            }
        });
        server.createContext("/pay", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> params = form(exchange);
                String amount = params.get("amount");
                if (isEmpty(params.get("token")) || !tokens.containsKey(params.get("token"))) {
                    answer(exchange, PAY_REFUSED, "not signed in", null);
                } else if (amount == null || !amount.matches("\\d+") || Long.parseLong(amount) <= 0) {
                    answer(exchange, PAY_REFUSED, "amount must be positive", null);
                } else {
                    String orderNo = UUID.randomUUID().toString();
                    orders.put(orderNo, params);
                    Map<String, String> result = new HashMap<>();
                    result.put("order_no", orderNo);
                    result.put("notify_url", "http://localhost:" + port + "/notify?order=" + orderNo);
                    answer(exchange, 0, "ok", result);
                }
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void answer(HttpExchange exchange, int code, String msg, Map<String, String> result)
            throws IOException {
        JSONObject json = new JSONObject(result == null ? new HashMap<String, String>() : result);
        try {
            json.put("code", code).put("msg", msg);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] data = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }
}
