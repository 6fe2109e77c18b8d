/*
 * Stand-in for the game's server (the "milpa" API) and its resource-pack host, on loopback, state in memory.
 * Serves every path the game calls (gaps/shell.md §4): players registered from the fighter update posts, scores from the score sync,
 * rival lists, fights computed from both players' records, rank lists, the contest ladder and its items, the server time,
 * the update check, ad config, run-info upload, notification, messages and events (from config.json beside this file),
 * and the resource pack (a zip of src/main/assets made at request time).
 * Start: GameServer.start(port) (sets the system properties panda.server and panda.res), or `java ... GameServer <port>`.
 */
package com.velbedor.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.velbedor.busiManager.utl.Base64;
import com.velbedor.busiManager.utl.DESUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameServer {
    static final String DIR = "stubs/com/velbedor/server/";
    static final String ASSETS = "src/main/assets";
    private static GameServer running;

    private final HttpServer http;
    private final Map<String, JSONObject> players = new LinkedHashMap<>();
    private final Map<String, JSONObject> scores = new LinkedHashMap<>();
    private final List<Map<String, String>> runInfos = new ArrayList<>();
    private final JSONObject config;
    private final Random random = new Random();

    GameServer(int port) throws IOException, JSONException {
        JSONArray list = new JSONArray(read(DIR + "players.json"));
        for (int i = 0; i < list.length(); i++) {
            players.put(list.getJSONObject(i).getString("name"), list.getJSONObject(i));
        }
        config = new JSONObject(read(DIR + "config.json"));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static synchronized int start(int port) throws IOException, JSONException {
        if (running == null) {
            running = new GameServer(port);
        }
        int p = running.http.getAddress().getPort();
        System.setProperty("panda.server", "http://127.0.0.1:" + p + "/milpa/");
        System.setProperty("panda.res", "http://127.0.0.1:" + p + "/");
        return p;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    public static void main(String[] args) throws Exception {
        System.out.println("game server on 127.0.0.1:" + start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }

    private static String read(String file) throws IOException {
        return new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = ex.getRequestURI().getPath();
        byte[] out;
        try {
            if (path.startsWith("/download/")) {
                out = zipAssets();
            } else if (path.startsWith("/milpa/")) {
                String reply = answer(ex.getRequestMethod(), path.substring(7).split("/"), body);
                out = reply == null ? null : reply.getBytes(StandardCharsets.UTF_8);
            } else {
                out = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = null;
        }
        if (out == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
        ex.close();
    }

    /** p = the path after /milpa/ split on '/'; returns the body to send, or null for 404. */
    private String answer(String method, String[] p, String body) throws Exception {
        String path = String.join("/", p);
        if (method.equals("POST")) {
            switch (path) {
            case "gameversions/check":
                return ok().put("gameURL", "").put("updateInfo", "").put("forceUpdate", "false")
                        .put("newVersion", form(body).getOrDefault("gameVersion", "")).put("size", "").toString();
            case "checkinrecords/upload":
                runInfos.add(form(body));
                return ok().toString();
            case "gameversions/adconfig":
                return ok().put("adConfig", config.getString("adConfig")).toString();
            case "gameversions/notification":
                JSONObject n = config.getJSONObject("notification");
                return ok().put("title", n.getString("title")).put("content", n.getString("content")).toString();
            case "statuses/scoresync":
                return DESUtil.encryptAndObscureMessage(scoreSync(new JSONObject(DESUtil.decryptObscuredMessage(body))).toString());
            case "api/fight/fighter/update":
                return DESUtil.encryptAndObscureMessage(update(new JSONObject(DESUtil.decryptObscuredMessage(body))).toString());
            case "api/fight":
            case "api/fight/challenge":
                JSONObject req = new JSONObject(DESUtil.decryptObscuredMessage(body));
                return DESUtil.encryptAndObscureMessage(compress(path.equals("api/fight") ? pk(req) : contest(req)));
            default:
                return null;
            }
        }
        if (path.equals("api/common/currenttimemillis")) {
            return String.valueOf(System.currentTimeMillis());
        }
        if (path.equals("api/common/config/events")) {
            StringBuilder sb = new StringBuilder();
            JSONArray ev = config.getJSONArray("events");
            for (int i = 0; i < ev.length(); i++) {
                sb.append(ev.getString(i)).append('|');
            }
            return sb.toString();
        }
        if (p.length == 6 && path.startsWith("api/fight/fighter/info/")) {
            JSONObject me = players.get(p[5]);
            return (me == null ? code("4") : ok().put("fighter", me)).toString(); // 4: not registered, the game posts its record and asks again
        }
        if (p.length == 4 && p[0].equals("api") && p[1].equals("message")) {
            JSONArray all = config.getJSONArray("messages"), mine = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                JSONObject m = all.getJSONObject(i);
                if (!m.has("to") || m.getString("to").equals(p[3])) {
                    mine.put(m);
                }
            }
            return ok().put("messages", mine).toString();
        }
        if (p.length == 7 && path.startsWith("api/fight/fighters/")) {
            int level = Integer.parseInt(p[4]);
            return compress(ok().put("fighters", new JSONArray(sorted(Comparator.comparingInt(
                    (JSONObject f) -> Math.abs(f.optInt("level") - level))).stream().limit(Integer.parseInt(p[5])).collect(Collectors.toList()))));
        }
        if (p.length == 7 && path.startsWith("api/fight/rank/")) {
            List<JSONObject> rank = sorted(Comparator.comparingInt((JSONObject f) -> -f.optInt("win")).thenComparingInt(f -> f.optInt("lose")));
            int from = Math.min(Integer.parseInt(p[4]), rank.size());
            return compress(ok().put("fighters", new JSONArray(rank.subList(from, Math.min(from + Integer.parseInt(p[5]), rank.size())))));
        }
        if (p.length == 6 && path.startsWith("api/fight/challenge/pandaHeroes/")) {
            return compress(ok().put("fighters", new JSONArray(ladder())));
        }
        if (p.length == 7 && path.startsWith("api/fight/challenge/breakLimit/")) {
            JSONObject me = players.get(p[6]);
            if (me == null) {
                return code("5").toString();
            }
            if (p[4].equals("timerefreshroll")) {
                me.put("lastChallengeTime", 0L);
            } else if (p[4].equals("stoneoftrial")) {
                me.put("dailyChallengeCount", me.optInt("dailyChallengeCount") - 1); // below 0: a bought attempt kept until used
            } else {
                return code("5").toString();
            }
            return ok().toString();
        }
        return null;
    }

    private static JSONObject ok() throws JSONException {
        return code("00");
    }

    private static JSONObject code(String c) throws JSONException {
        return new JSONObject().put("responseCode", c);
    }

    private static Map<String, String> form(String body) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String kv : body.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) {
                m.put(URLDecoder.decode(kv.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    static String compress(JSONObject json) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(bos)) {
            gz.write(json.toString().getBytes(StandardCharsets.UTF_8));
        }
        return Base64.encode(bos.toByteArray());
    }

    private List<JSONObject> sorted(Comparator<JSONObject> order) {
        return players.values().stream().sorted(order).collect(Collectors.toList());
    }

    /** The contest ladder: every player by contest wins, then wins; the first ten, the asking player among them if placed (the client does not let it challenge itself). */
    private List<JSONObject> ladder() {
        return sorted(Comparator.comparingInt((JSONObject f) -> -f.optInt("challengeWin")).thenComparingInt(f -> -f.optInt("win")))
                .stream().limit(10).collect(Collectors.toList());
    }

    /** A player first seen here gets the record a new game would post (level 0, basic skills and equipment). */
    private JSONObject register(String id, String displayName) throws JSONException {
        JSONObject me = players.get(id);
        if (me == null) {
            me = new JSONObject().put("name", id).put("imei", id).put("playerId", id).put("displayName", displayName)
                    .put("hp", 300).put("mp", 150).put("atk", 7).put("def", 1.0).put("level", 0).put("isPaid", false)
                    .put("skills", new JSONArray().put(1).put(13)).put("properties", new JSONArray().put(31).put(43).put(55).put(67))
                    .put("propertyQuantity", new JSONArray().put(1).put(1).put(1).put(1)).put("coin", 0).put("score", 0).put("treasure", 0)
                    .put("win", 0).put("lose", 0).put("challengeWin", 0).put("dailyChallengeCount", 0).put("lastChallengeTime", 0L);
            players.put(id, me);
        }
        return me;
    }

    private JSONObject scoreSync(JSONObject req) throws JSONException {
        JSONObject me = scores.computeIfAbsent(req.getString("imei"), id -> new JSONObject());
        me.put("score", me.optInt("score") + req.optInt("newScore")).put("coin", me.optInt("coin") + req.optInt("newCoin"));
        return ok().put("totalScore", String.valueOf(me.getInt("score"))).put("totalCoin", String.valueOf(me.getInt("coin"))).put("sessionId", "");
    }

    private JSONObject update(JSONObject req) throws JSONException {
        JSONObject me = register(req.getString("imei"), req.optString("displayName"));
        for (String key : new String[] {"displayName", "hp", "mp", "atk", "def", "level", "isPaid", "skills", "properties",
                "propertyQuantity", "coin", "score", "treasure", "memberStartTime", "memberDuration"}) {
            if (req.has(key)) {
                me.put(key, req.get(key));
            }
        }
        return ok();
    }

    private JSONObject pk(JSONObject req) throws JSONException {
        JSONObject me = players.get(req.getString("platformPlayerId")), rival = players.get(req.optString("rivalPlayerId"));
        if (me == null || rival == null) {
            return code("5");
        }
        return ok().put("result", fight(me, req.optInt("skillType"), rival, req.optString("language")));
    }

    private JSONObject contest(JSONObject req) throws JSONException {
        JSONObject me = players.get(req.getString("platformPlayerId"));
        List<JSONObject> ladder = ladder();
        int index = req.optInt("challengeRivalIndex", -1);
        if (me == null || index < 0 || index >= ladder.size()) {
            return code("5");
        }
        JSONObject result = fight(me, req.optInt("skillType"), ladder.get(index), req.optString("language")); // the count before this one: the client takes it off itself
        me.put("dailyChallengeCount", me.optInt("dailyChallengeCount") + 1).put("lastChallengeTime", System.currentTimeMillis());
        if (result.getBoolean("win")) {
            me.put("challengeWin", me.optInt("challengeWin") + 1);
        }
        return ok().put("result", result);
    }

    /**
     * The two take turns, the challenger first, for at most 24 blows. Each blow uses one of the striker's skills of its attack
     * type (ids 1-12 type 0, 13-24 type 1; the n-th skill of a group costs 10*n mp, the first is free) and takes
     * atk*(3+n/2)+random(0..atk), divided by the target's def, from the target's hp. Whoever is left standing wins, otherwise the
     * larger share of hp left. Steps: fighterHp/Mp are the acting fighter's, rivalHp/Mp the other's.
     */
    private JSONObject fight(JSONObject me, int myType, JSONObject rival, String language) throws JSONException {
        JSONObject[] f = {me, rival};
        int[] type = {myType, attackType(rival)};
        int[] hp = {me.getInt("hp"), rival.getInt("hp")};
        int[] mp = {me.getInt("mp"), rival.getInt("mp")};
        JSONArray steps = new JSONArray().put(step(me, null, hp, mp, 0, 0));
        for (int i = 0, t = 0; i < 24 && hp[0] > 0 && hp[1] > 0; i++, t = 1 - t) {
            List<Integer> usable = new ArrayList<>();
            usable.add(0);
            JSONArray skills = f[t].getJSONArray("skills");
            for (int k = 0; k < skills.length(); k++) {
                int n = skills.getInt(k) - 1 - 12 * type[t];
                if (n > 0 && n < 12 && n * 10 <= mp[t]) {
                    usable.add(n);
                }
            }
            int n = usable.get(random.nextInt(usable.size()));
            int atk = f[t].getInt("atk");
            mp[t] -= n * 10;
            hp[1 - t] = Math.max(0, hp[1 - t] - (int) ((atk * (3 + n / 2) + random.nextInt(atk + 1)) / Math.max(f[1 - t].getDouble("def"), 1.0)));
            steps.put(step(f[t], new JSONObject().put("id", 1 + 12 * type[t] + n), hp, mp, t, hp[1 - t] == 0 ? 2 : 1));
        }
        boolean win = hp[1] == 0 || hp[0] > 0 && (float) hp[0] / me.getInt("hp") > (float) hp[1] / rival.getInt("hp");
        me.put(win ? "win" : "lose", me.optInt(win ? "win" : "lose") + 1);
        rival.put(win ? "lose" : "win", rival.optInt(win ? "lose" : "win") + 1);
        JSONArray shouts = config.getJSONObject("shouts").optJSONArray(language);
        if (shouts == null) {
            shouts = config.getJSONObject("shouts").getJSONArray("en");
        }
        return new JSONObject().put("win", win).put("shout", shouts.getString(random.nextInt(shouts.length())))
                .put("fighter", new JSONObject().put("dailyChallengeCount", me.optInt("dailyChallengeCount")).put("lastChallengeTime", me.optLong("lastChallengeTime")))
                .put("rivalInfo", rival).put("fightSteps", steps);
    }

    /** As the client reads a rival: type 1 when it holds more skills of group 13-24 than of 1-12. */
    private static int attackType(JSONObject player) throws JSONException {
        JSONArray skills = player.getJSONArray("skills");
        int a = 0, b = 0;
        for (int k = 0; k < skills.length(); k++) {
            int id = skills.getInt(k);
            a += id >= 1 && id <= 12 ? 1 : 0;
            b += id >= 13 && id <= 24 ? 1 : 0;
        }
        return b > a ? 1 : 0;
    }

    private static JSONObject step(JSONObject actor, JSONObject skill, int[] hp, int[] mp, int t, int status) throws JSONException {
        return new JSONObject().put("skill", skill == null ? JSONObject.NULL : skill).put("fighter", new JSONObject().put("name", actor.getString("name")))
                .put("fighterHp", hp[t]).put("fighterMp", mp[t]).put("rivalHp", hp[1 - t]).put("rivalMp", mp[1 - t]).put("status", status);
    }

    /** The resource pack: every file under src/main/assets, zipped now. */
    private static byte[] zipAssets() throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        Path root = Paths.get(ASSETS);
        try (ZipOutputStream zip = new ZipOutputStream(bos); Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
                zip.putNextEntry(new ZipEntry(root.relativize(file).toString().replace('\\', '/')));
                zip.write(Files.readAllBytes(file));
                zip.closeEntry();
            }
        }
        return bos.toByteArray();
    }
}
