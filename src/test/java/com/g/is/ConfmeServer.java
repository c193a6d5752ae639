package com.g.is;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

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
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the config server (confme), on this machine at R.string.confme_base_url. fetchSlsConfig
 * answers {"code":1,"data":AES(credentials)} (current_time in s, token_expire_time a TTL in s);
 * reportError records its data. Starting it also resets SlsReporter's state, as in a fresh process.
 */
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
        for (String flag : new String[] {"refreshing", "requestDone", "requestInProgress", "errorReported"}) {
            ReflectionHelpers.setStaticField(SlsReporter.class, flag, false);
        }
        for (String count : new String[] {"retryAttempts", "errorCount"}) {
            ReflectionHelpers.setStaticField(SlsReporter.class, count, 0);
        }
        for (String time : new String[] {"tokenExpireTime", "serverTimeOffset", "lastCheckTime"}) {
            ReflectionHelpers.setStaticField(SlsReporter.class, time, 0L);
        }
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

    /** Runs the main looper's due work until the condition holds (5 s at most). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not met in 5 s");
        }
    }

    /** A host's user profile that records its error logs as "code,logBytes,message". */
    public static class Profile implements UserProfile, UserProfile.Extra {
        public final List<String> errorLogs = new ArrayList<>();

        public String getOaid() { return "oaid1"; }
        public String getSmId() { return "sm1"; }
        public Extra getExtra() { return this; }
        public void sendErrorLog(int code, int logBytes, String errorMessage, String debugInfo) {
            errorLogs.add(code + "," + logBytes + "," + errorMessage);
        }
        public String getUserId() { return "u1"; }
        public String getGender() { return "f"; }
        public String getCreateTime() { return "2024-01-01"; }
        public String getYid() { return "y1"; }
        public boolean getIsTravel() { return false; }
        public String getAge() { return "30"; }
    }
}
