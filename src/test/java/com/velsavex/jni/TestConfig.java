package com.velsavex.jni;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONTokener;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.Supplier;

/** Changes the loaded local config for one test; each test's application loads it anew. */
public class TestConfig {
    public static void put(String key, String json) throws Exception {
        // A string value must be quoted: "\"x\"" stores x, while "3" stores the number 3.
        JNIHelper.localConfig.put(key, new JSONTokener(json).nextValue());
    }

    public static void remove(String key) {
        JNIHelper.localConfig.remove(key);
    }

    /** Serves the body on this machine as the remote ad parameters and points ad_param_url at it. */
    public static HttpServer serveAdParams(Supplier<String> body) throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ad_param.json", exchange -> {
            // The supplier is called on every request, so the body may change between requests.
            byte[] bytes = body.get().getBytes(StandardCharsets.UTF_8);
            // The length is in bytes, not characters, because UTF-8 text may use several bytes per
            // character.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        put("ad_param_url", "\"http://127.0.0.1:" + server.getAddress().getPort() + "/ad_param.json\"");
        return server;
    }
}
