package com.dravanex.qnble.demo.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import android.os.Looper;

import org.json.JSONObject;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import ble.util.ServerSetting;

/**
 * Stand-in for the app's servers, which cannot be had here: the medical server (login, register,
 * blood-pressure and body-fat uploads) and the SDK's device registration server. A JDK HttpServer on 127.0.0.1
 * that keeps registered users, uploads and devices in memory and answers in the JSON fields the
 * app's reply handlers read. {@link #startAndPoint()} also points the server setting at it.
 */
public class StandInServer {

    /** Registered users by phone: the register form's fields. */
    public final Map<String, Map<String, String>> users = new ConcurrentHashMap<>();
    /** Blood-pressure and body-fat uploads, each as its whole form. */
    public final Set<Map<String, String>> uploads = ConcurrentHashMap.newKeySet();
    /** Registered device MACs. */
    public final Set<String> devices = ConcurrentHashMap.newKeySet();
    /** Requests served, by path. */
    public final Map<String, Integer> requests = new ConcurrentHashMap<>();

    private final HttpServer server;

    private StandInServer() throws IOException {
        // Port 0 lets the system pick a free port; origin() reads the port back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        handle("/medical/medicalMgr/qryUserInfo.do", this::login);
        handle("/medical/medicalMgr/bloodFatInfo.do", this::register);
        handle("/medical/loaddata/blueToothDiagnosis.do", form -> upload(form, "SYS", "DIA"));
        handle("/medical/loaddata/bodyFatDiagnosis.do", form -> upload(form, "mac"));
        handle("/device/register.do", this::registerDevice);
        server.start();
    }

    /** Starts on a free port and points ServerSetting at it. */
    public static StandInServer startAndPoint() throws IOException {
        StandInServer standIn = new StandInServer();
        System.setProperty(ServerSetting.PROPERTY, standIn.origin());
        return standIn;
    }

    /** Lets the main looper run until the app has handled a reply (at most 5 s). */
    public static void await(Callable<Boolean> done) throws Exception {
        // 250 rounds of idling plus 20 ms sleeps give the 5 s bound; the sleep leaves time for the
        // request running on other threads.
        for (int i = 0; i < 250 && !done.call(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        if (!done.call()) {
            throw new AssertionError("no reply handled");
        }
    }

    public String origin() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        System.clearProperty(ServerSetting.PROPERTY);
        server.stop(0);
    }

    private interface Reply {
        JSONObject answer(Map<String, String> form) throws Exception;
    }

    private void handle(final String path, final Reply reply) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                requests.merge(path, 1, Integer::sum);
                byte[] body;
                int status = 200;
                try {
                    // Any exception from a reply, such as a missing required field or a
                    // non-numeric height, becomes status 400 with the message as the body, still
                    // labelled JSON.
                    body = ascii(reply.answer(parseForm(exchange.getRequestBody())).toString());
                } catch (Exception e) {
                    status = 400;
                    body = ascii(String.valueOf(e.getMessage()));
                }
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(status, body.length);
                OutputStream os = exchange.getResponseBody();
                os.write(body);
                os.close();
            }
        });
    }

    /** Login: result 0 for an unknown phone, else 1 with the registered user's fields. */
    private JSONObject login(Map<String, String> form) throws Exception {
        Map<String, String> user = users.get(required(form, "user_tel"));
        if (user == null) {
            return new JSONObject().put("result", 0);
        }
        String height = user.get("user_height");
        return new JSONObject().put("result", 1)
                .put("user_name", user.get("user_name"))
                .put("user_height", height == null ? JSONObject.NULL : (Object) Integer.valueOf(height))
                .put("user_birth", user.get("user_birth"))
                .put("user_sex", user.get("user_sex"));
    }

    /** Register: 注册成功 for a new phone, 该号码已被注册 for a known one. */
    private JSONObject register(Map<String, String> form) throws Exception {
        // The whole form is stored, so a later login answers with the fields sent at registration.
        boolean added = users.putIfAbsent(required(form, "user_tel"), form) == null;
        return new JSONObject().put("flag", added ? "注册成功" : "该号码已被注册");
    }

    /** Upload: 1 when saved, 2 for a repeat of a saved upload, 0 without the user or a reading. */
    private JSONObject upload(Map<String, String> form, String... reading) throws Exception {
        boolean complete = form.get("user_tel") != null;
        for (String key : reading) {
            complete &= form.get(key) != null;
        }
        if (!complete) {
            return new JSONObject().put("result", 0);
        }
        // Maps compare by content, so an identical form counts as a repeat, while any differing
        // field makes a new upload.
        return new JSONObject().put("result", uploads.add(form) ? 1 : 2);
    }

    /** Device registration: result 1 once the MAC is held. */
    private JSONObject registerDevice(Map<String, String> form) throws Exception {
        devices.add(required(form, "mac"));
        return new JSONObject().put("result", 1);
    }

    private static String required(Map<String, String> form, String key) {
        String value = form.get(key);
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("missing " + key);
        }
        return value;
    }

    private static Map<String, String> parseForm(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : bytes.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            // Pairs without '=' or with an empty name are dropped; a repeated name keeps its last
            // value.
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    /** JSON with every non-ASCII character escaped, so the reply reads the same in any charset. */
    private static byte[] ascii(String json) {
        StringBuilder sb = new StringBuilder();
        for (char c : json.toCharArray()) {
            sb.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        }
        return sb.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
