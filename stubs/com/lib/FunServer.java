// Stand-in for the vendor's HTTP servers the app calls: the device share server (the requests of
// ShareManagerServerInteraction), the device query (api/queryDevice) and the firmware release lookup
// (soft/api/infoVersionView/findRelease). It answers from the SDK stand-in's world (FunWorld); the app's
// requests reach it when the system property "servers.url" holds its address (e.g. http://127.0.0.1:8080/).
package com.lib;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * World keys it uses besides the accounts and devices: "shares": [{"shareId", "devId", "from", "to", "state"
 * (0 waiting, 1 accepted, 2 rejected), "powers", "user", "password", "shareTime", "acceptTime" (ms)}] (kept as
 * shares are made), a device's "chipOemId" and "mfrsOemId", and "releases": [{"devId", "releaseDate"}],
 * the released firmware builds by the id the app sends (an 'X' it sends matches any character).
 * Share replies are URL-encoded {"code", "data"}: 2000 done, 4000 bad request, 4001 wrong user or password,
 * 4101 the device is the user's own, 4104 no such share, device or user.
 */
public class FunServer {
    private final HttpServer server;

    private FunServer(HttpServer server) {
        this.server = server;
    }

    /** Starts on 127.0.0.1 at the port (0: a free one). */
    public static FunServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", FunServer::handle);
        http.start();
        return new FunServer(http);
    }

    /** The address to put in "servers.url". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Runs by hand: FunServer [port], on the world of FunWorld (system property funsdk.world). */
    public static void main(String[] args) throws IOException {
        FunServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("servers.url=" + s.url());
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String reply;
        synchronized (FunWorld.class) {
            if (path.endsWith("/api/queryDevice")) {
                reply = queryDevice(form(ex.getRequestURI().getRawQuery()).get("sn"));
            } else if (path.endsWith("/findRelease")) {
                reply = findRelease(JSON.parseObject(body));
            } else {
                reply = URLEncoder.encode(share(path.substring(path.lastIndexOf('/') + 1),
                        path.contains("/fb/") ? "fb" : path.contains("/wx/") ? "wx" : path.contains("/line/") ? "line" : null,
                        form(body)).toJSONString(), "UTF-8");
            }
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Map<String, String> form(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null) return map;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static String queryDevice(String sn) {
        JSONObject dev = FunWorld.device(sn);
        JSONObject reply = new JSONObject();
        if (dev != null) {
            JSONObject device = new JSONObject();
            if (dev.containsKey("chipOemId")) device.put("chipOemId", dev.getString("chipOemId"));
            if (dev.containsKey("mfrsOemId")) device.put("mfrsOemId", dev.getString("mfrsOemId"));
            reply.put("device", device);
        }
        return reply.toJSONString();
    }

    private static String findRelease(JSONObject request) {
        String id = request == null ? null : request.getString("devId");
        boolean release = false;
        for (Object o : FunWorld.list(FunWorld.get(), "releases")) {
            JSONObject r = (JSONObject) o;
            release |= matches(id, r.getString("devId")) && r.getString("releaseDate").equals(request.getString("releaseDate"));
        }
        JSONObject data = new JSONObject();
        data.put("release", release);
        JSONObject reply = new JSONObject();
        reply.put("data", data);
        return reply.toJSONString();
    }

    private static boolean matches(String sent, String build) {
        if (sent == null || build == null || sent.length() != build.length()) return false;
        for (int i = 0; i < sent.length(); i++) {
            if (sent.charAt(i) != 'X' && sent.charAt(i) != build.charAt(i)) return false;
        }
        return true;
    }

    private static JSONObject reply(int code, Object data) {
        JSONObject reply = new JSONObject(true);
        reply.put("code", code);
        reply.put("data", data);
        return reply;
    }

    /** One share request by the account in "user"/"pwd" (through a third-party path: one bound to it). */
    private static JSONObject share(String op, String platform, Map<String, String> f) {
        JSONObject me = FunWorld.account(f.getOrDefault("user", ""));
        if (me == null || !me.getString("password").equals(f.get("pwd"))
                || platform != null && (me.getJSONObject("binds") == null || !me.getJSONObject("binds").containsKey(platform))) {
            return reply(4001, null);
        }
        String user = me.getString("user");
        JSONArray shares = FunWorld.list(FunWorld.get(), "shares");
        JSONObject share = find(shares, f.get("shareId"));
        switch (op) {
            case "userquery": {
                JSONArray found = new JSONArray();
                String target = f.getOrDefault("target", "");
                for (Object o : FunWorld.get().getJSONArray("accounts")) {
                    JSONObject a = (JSONObject) o;
                    JSONObject info = a.getJSONObject("info");
                    if (target.equalsIgnoreCase(a.getString("user")) || info != null
                            && (target.equalsIgnoreCase(info.getString("mail")) || target.equals(info.getString("phone")))) {
                        JSONObject u = new JSONObject();
                        u.put("account", a.getString("user"));
                        found.add(u);
                    }
                }
                return reply(2000, found);
            }
            case "sharedev": {
                JSONObject target = FunWorld.account(f.getOrDefault("shareTarget", ""));
                if (FunWorld.accountDevice(me, f.getOrDefault("devId", "")) == null || target == null) return reply(4104, null);
                if (target == me) return reply(4101, null);
                return reply(2000, put(shares, f.get("devId"), user, target.getString("user"), 0, f.get("devRemark"), f.get("devInfo")));
            }
            case "adddevfromshared": {
                String sn = f.getOrDefault("devId", "");
                if (FunWorld.accountDevice(me, sn) != null) return reply(4101, null);
                JSONObject from = null;
                for (Object o : FunWorld.get().getJSONArray("accounts")) {
                    JSONObject a = (JSONObject) o;
                    if (f.getOrDefault("shareId", "").equals(a.getString("userId"))) from = a;
                }
                if (from == null || FunWorld.accountDevice(from, sn) == null) return reply(4104, null);
                return reply(2000, put(shares, sn, from.getString("user"), user, 1, f.get("devRemark"), f.get("devInfo")));
            }
            case "cancelshare":
                if (share == null || !user.equals(share.getString("from"))) return reply(4104, null);
                shares.remove(share);
                return reply(2000, share);
            case "acceptshare":
            case "rejectshare":
                if (share == null || !user.equals(share.getString("to"))) return reply(4104, null);
                share.put("state", op.equals("acceptshare") ? 1 : 2);
                share.put("acceptTime", System.currentTimeMillis());
                return reply(2000, share);
            case "setsharepermission":
                // the app sends the share's id in "devId"
                share = find(shares, f.get("devId"));
                if (share == null || !user.equals(share.getString("from"))) return reply(4104, null);
                share.put("powers", f.getOrDefault("powers", ""));
                return reply(2000, share);
            case "mysharedevlist":
            case "myshareuserlist": {
                JSONArray list = new JSONArray();
                for (Object o : shares) {
                    JSONObject s = (JSONObject) o;
                    if (!user.equals(s.getString("from")) || op.equals("myshareuserlist") && !s.getString("devId").equals(f.get("devId"))) continue;
                    JSONObject b = new JSONObject(true);
                    b.put("shareId", s.getString("shareId"));
                    b.put("devId", s.getString("devId"));
                    b.put("account", s.getString("to"));
                    b.put("shareState", s.getIntValue("state"));
                    b.put("shareTime", s.getLong("shareTime"));
                    b.put("acceptTime", s.getLong("acceptTime"));
                    b.put("devPermissions", s.getString("powers"));
                    int same = 0;
                    for (Object p : shares) {
                        JSONObject t = (JSONObject) p;
                        if (user.equals(t.getString("from")) && s.getString("devId").equals(t.getString("devId"))) same++;
                    }
                    b.put("sameDevUserCount", same);
                    list.add(b);
                }
                return reply(2000, list);
            }
            case "othersharedevlist": {
                JSONArray list = new JSONArray();
                for (Object o : shares) {
                    JSONObject s = (JSONObject) o;
                    if (!user.equals(s.getString("to"))) continue;
                    JSONObject dev = FunWorld.device(s.getString("devId"));
                    JSONObject b = new JSONObject(true);
                    b.put("shareId", s.getString("shareId"));
                    b.put("devId", s.getString("devId"));
                    b.put("devName", dev == null ? s.getString("devId") : dev.getString("name"));
                    b.put("devType", dev == null ? "0" : String.valueOf(dev.getIntValue("type")));
                    b.put("username", s.getString("user"));
                    b.put("password", s.getString("password"));
                    b.put("account", s.getString("from"));
                    b.put("shareState", s.getIntValue("state"));
                    b.put("powers", s.getString("powers"));
                    list.add(b);
                }
                return reply(2000, list);
            }
            default:
                return reply(4000, null);
        }
    }

    private static JSONObject find(JSONArray shares, String shareId) {
        for (Object o : shares) {
            if (((JSONObject) o).getString("shareId").equals(shareId)) return (JSONObject) o;
        }
        return null;
    }

    /** The share of a device from one user to another, made anew or renewed, with the device login from devInfo. */
    private static JSONObject put(JSONArray shares, String sn, String from, String to, int state, String powers, String devInfo) {
        JSONObject share = null;
        int next = 1;
        for (Object o : shares) {
            JSONObject s = (JSONObject) o;
            next = Math.max(next, Integer.parseInt(s.getString("shareId")) + 1);
            if (sn.equals(s.getString("devId")) && from.equals(s.getString("from")) && to.equals(s.getString("to"))) share = s;
        }
        if (share == null) {
            share = new JSONObject(true);
            share.put("shareId", String.valueOf(next));
            share.put("devId", sn);
            share.put("from", from);
            share.put("to", to);
            shares.add(share);
        }
        // devInfo is {"devInfo": EncDevInfo(sn, user, password, type)}
        String[] login = FunSDK.DecDevInfo(JSON.parseObject(devInfo).getString("devInfo")).split(",");
        share.put("user", login.length > 1 ? login[1] : "");
        share.put("password", login.length > 2 ? login[2] : "");
        share.put("state", state);
        share.put("powers", powers == null ? "" : powers);
        share.put("shareTime", System.currentTimeMillis());
        if (state == 1) share.put("acceptTime", System.currentTimeMillis());
        return share;
    }
}
