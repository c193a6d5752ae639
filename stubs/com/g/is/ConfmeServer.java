// Stand-in for the config server (confme) that com.g.is.ConfigApi calls: HTTP on this machine at
// R.string.confme_base_url. fetchSlsConfig answers {"code":1,"data":AES(credentials)} (current_time in s,
// token_expire_time a TTL in s); reportError records its data. Both use the app's key in AesUtils.
package com.g.is;

import android.content.Context;

import com.frxxz.zyldq.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedDeque;

import org.json.JSONObject;

public class ConfmeServer {
    /** Decrypted data of each request. */
    public final List<String> fetches = Collections.synchronizedList(new ArrayList<>());
    public final List<String> errors = Collections.synchronizedList(new ArrayList<>());
    /** fetchSlsConfig's answers in turn, the last repeated: 1 credentials, another code, or an HTTP status >= 400. */
    public final ConcurrentLinkedDeque<Integer> answers = new ConcurrentLinkedDeque<>();
    private final HttpServer server;

    private ConfmeServer(HttpServer server) {
        this.server = server;
    }

    public static ConfmeServer start(Context context) throws IOException {
        URI uri = URI.create(context.getString(R.string.confme_base_url));
        ConfmeServer confme = new ConfmeServer(HttpServer.create(new InetSocketAddress("localhost", uri.getPort()), 0));
        confme.server.createContext(uri.getPath(), confme::handle);
        confme.server.start();
        return confme;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String reply = "";
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String data = AesUtils.decrypt(new JSONObject(body).getString("data"));
            if (exchange.getRequestURI().getPath().endsWith("/reportError")) {
                errors.add(data);
                reply = "{\"code\":1}";
            } else {
                fetches.add(data);
                int answer = answers.size() > 1 ? answers.poll() : answers.isEmpty() ? 1 : answers.peek();
                if (answer >= 400) {
                    status = answer;
                } else {
                    JSONObject credentials = new JSONObject().put("access_key_id", "id" + fetches.size())
                            .put("access_key_secret", "secret").put("token", "token")
                            .put("current_time", System.currentTimeMillis() / 1000).put("token_expire_time", 3600);
                    reply = new JSONObject().put("code", answer).put("data", AesUtils.encrypt(credentials.toString())).toString();
                }
            }
        } catch (Exception e) {
            status = 400;
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
