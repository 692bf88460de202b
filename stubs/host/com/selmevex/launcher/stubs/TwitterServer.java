/*
 * Each request's parameters are merged into one map: query string, then form body, then the OAuth
 * Authorization header, with later sources overriding earlier ones. Then, under the server's lock,
 * the request is sent to the image, request-token, authorize or access-token step, or to rest()
 * once its oauth_token maps to an account. Tests seed the shared users, tokens, tweets and
 * messages through addUser, accessToken, addStatus and addDirectMessage.
 */
package com.selmevex.launcher.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in for Twitter's REST API (version 1, as twitter4j 2.2.6 calls it) and its OAuth 1.0a
 * token endpoints: an HTTP server on 127.0.0.1 that keeps users, tweets and direct messages in
 * memory and answers the calls the launcher makes. start() points twitter4j at it through the
 * twitter4j.* system properties. Signatures are not checked; the OAuth token names the account.
 */
public final class TwitterServer {
    private static TwitterServer running;

    public final int port;
    /** The account that approves a login on the authorize page, as a browser signed in to it. */
    public long browserUserId;
    public final List<JSONObject> statuses = new ArrayList<>();
    public final List<JSONObject> directMessages = new ArrayList<>();
    private final Map<Long, JSONObject> users = new HashMap<>();
    private final Map<String, Long> accessTokens = new HashMap<>();
    private final Map<String, String> requestTokens = new HashMap<>(); // token -> verifier
    private long nextId = 3000000000L; // past 2^31, as real ids are
    private long clock = System.currentTimeMillis() / 1000 * 1000;

    private TwitterServer() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        port = server.getAddress().getPort();
    }

    /** Starts the server once per class loader, empties it and points twitter4j at it. */
    public static synchronized TwitterServer start() throws IOException {
        if (running == null)
            running = new TwitterServer();
        String base = "http://127.0.0.1:" + running.port + "/";
        System.setProperty("twitter4j.restBaseURL", base + "1/");
        System.setProperty("twitter4j.oauth.requestTokenURL", base + "oauth/request_token");
        System.setProperty("twitter4j.oauth.authorizationURL", base + "oauth/authorize");
        System.setProperty("twitter4j.oauth.accessTokenURL", base + "oauth/access_token");
        // Else twitter4j takes the JVM's http.proxyHost (the Graph stand-in's) for its own proxy.
        System.setProperty("twitter4j.http.proxyHost", "");
        synchronized (running) {
            running.statuses.clear();
            running.directMessages.clear();
            running.users.clear();
            running.accessTokens.clear();
            running.requestTokens.clear();
        }
        return running;
    }

    public synchronized long addUser(String screenName, String name) throws Exception {
        long id = nextId++;
        JSONObject u = new JSONObject().put("id", id).put("screen_name", screenName).put("name", name)
                .put("profile_image_url", "http://127.0.0.1:" + port + "/images/" + id + ".png")
                .put("created_at", date()).put("protected", false).put("followers_count", 0)
                .put("friends_count", 0).put("favourites_count", 0).put("statuses_count", 0);
        users.put(id, u);
        if (browserUserId == 0)
            browserUserId = id;
        return id;
    }

    /** An access token of an account that has already logged in: {token, secret}. */
    public synchronized String[] accessToken(long userId) {
        String token = userId + "-" + UUID.randomUUID();
        accessTokens.put(token, userId);
        return new String[] { token, UUID.randomUUID().toString() };
    }

    public synchronized JSONObject addStatus(long userId, String text, long inReplyToStatusId) throws Exception {
        JSONObject s = new JSONObject().put("id", nextId++).put("text", text).put("created_at", date())
                .put("source", "web").put("truncated", false).put("favorited", false).put("user", users.get(userId));
        if (inReplyToStatusId > 0)
            s.put("in_reply_to_status_id", inReplyToStatusId);
        statuses.add(s);
        return s;
    }

    public synchronized JSONObject addDirectMessage(long senderId, long recipientId, String text) throws Exception {
        JSONObject sender = users.get(senderId), recipient = users.get(recipientId);
        if (sender == null || recipient == null)
            return null;
        JSONObject m = new JSONObject().put("id", nextId++).put("text", text).put("created_at", date())
                .put("sender_id", senderId).put("recipient_id", recipientId)
                .put("sender_screen_name", sender.get("screen_name")).put("recipient_screen_name", recipient.get("screen_name"))
                .put("sender", sender).put("recipient", recipient);
        directMessages.add(m);
        return m;
    }

    /** Each new item is one second newer than the one before, from the time the server started. */
    private String date() {
        clock += 1000;
        SimpleDateFormat f = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(clock));
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = parse(ex.getRequestURI().getRawQuery());
            params.putAll(parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
            params.putAll(parseOAuth(ex.getRequestHeaders().getFirst("Authorization")));
            synchronized (this) {
                if (path.startsWith("/images/")) {
                    reply(ex, 200, "image/png", png());
                } else if (path.equals("/oauth/request_token")) {
                    String token = UUID.randomUUID().toString();
                    requestTokens.put(token, UUID.randomUUID().toString());
                    text(ex, 200, "oauth_token=" + token + "&oauth_token_secret=" + UUID.randomUUID() + "&oauth_callback_confirmed=true");
                } else if (path.equals("/oauth/authorize")) {
                    // The browser's account approves at once and is sent back to the app's callback.
                    String token = params.get("oauth_token");
                    if (!requestTokens.containsKey(token)) {
                        text(ex, 401, "Invalid request token");
                        return;
                    }
                    ex.getResponseHeaders().set("Location", "launcherpro://twitauth?oauth_token=" + token + "&oauth_verifier=" + requestTokens.get(token));
                    reply(ex, 302, "text/plain", new byte[0]);
                } else if (path.equals("/oauth/access_token")) {
                    String verifier = requestTokens.remove(params.get("oauth_token"));
                    if (verifier == null || !verifier.equals(params.get("oauth_verifier"))) {
                        text(ex, 401, "Invalid request token or verifier");
                        return;
                    }
                    // Real Twitter issues the access token to the account that approved that
                    // request token. Here it always goes to browserUserId, whichever account
                    // started the login.
                    String[] token = accessToken(browserUserId);
                    text(ex, 200, "oauth_token=" + token[0] + "&oauth_token_secret=" + token[1] + "&user_id=" + browserUserId
                            + "&screen_name=" + users.get(browserUserId).getString("screen_name"));
                } else {
                    Long account = accessTokens.get(params.get("oauth_token"));
                    if (account == null) {
                        json(ex, 401, new JSONObject().put("error", "Could not authenticate you.").toString());
                        return;
                    }
                    rest(ex, path, params, account);
                }
            }
        } catch (Exception e) {
            text(ex, 500, String.valueOf(e));
        }
    }

    private void rest(HttpExchange ex, String path, Map<String, String> params, long account) throws Exception {
        JSONObject me = users.get(account);
        long sinceId = params.containsKey("since_id") ? Long.parseLong(params.get("since_id")) : 0;
        int count = params.containsKey("count") ? Integer.parseInt(params.get("count")) : 20;
        if (path.equals("/1/account/verify_credentials.json")) {
            json(ex, 200, me.toString());
        } else if (path.equals("/1/statuses/home_timeline.json")) {
            // Real Twitter's home timeline holds only tweets from the account and the accounts it
            // follows. Here there is no follow graph, so every stored status is returned.
            json(ex, 200, newest(statuses, sinceId, count, null).toString());
        } else if (path.equals("/1/statuses/mentions.json")) {
            // Real Twitter finds mentions from parsed @-entities. This substring test also matches
            // a longer name with the same start, so a tweet to "@bobby" counts as a mention of
            // "@bob".
            json(ex, 200, newest(statuses, sinceId, count, "@" + me.getString("screen_name")).toString());
        } else if (path.equals("/1/direct_messages.json")) {
            List<JSONObject> received = new ArrayList<>();
            for (JSONObject m : directMessages)
                if (m.getLong("recipient_id") == account)
                    received.add(m);
            json(ex, 200, newest(received, sinceId, count, null).toString());
        } else if (path.equals("/1/statuses/update.json") && params.getOrDefault("status", "").trim().isEmpty()) {
            // Twitter refuses a blank status: 403 with the error and request that twitter4j reads.
            json(ex, 403, new JSONObject().put("error", "Missing required parameter: status").put("request", path).toString());
        } else if (path.equals("/1/statuses/update.json")) {
            String reply = params.get("in_reply_to_status_id");
            json(ex, 200, addStatus(account, params.get("status"), reply == null ? 0 : Long.parseLong(reply)).toString());
        } else if (path.startsWith("/1/statuses/retweet/")) {
            long id = Long.parseLong(path.substring("/1/statuses/retweet/".length(), path.length() - ".json".length()));
            JSONObject original = find(statuses, id);
            if (original == null) {
                json(ex, 404, new JSONObject().put("error", "Not found").toString());
                return;
            }
            JSONObject retweet = addStatus(account, "RT @" + original.getJSONObject("user").getString("screen_name") + ": " + original.getString("text"), 0);
            json(ex, 200, retweet.put("retweeted_status", original).toString());
        } else if (path.equals("/1/direct_messages/new.json")) {
            String text = params.getOrDefault("text", "");
            JSONObject m = text.trim().isEmpty() ? null : addDirectMessage(account, Long.parseLong(params.get("user_id")), text);
            if (m == null)
                json(ex, 403, new JSONObject().put("error", "There was an error sending your message.").put("request", path).toString());
            else
                json(ex, 200, m.toString());
        } else {
            json(ex, 404, new JSONObject().put("error", "Not found").toString());
        }
    }

    private static JSONObject find(List<JSONObject> list, long id) throws Exception {
        for (JSONObject o : list)
            if (o.getLong("id") == id)
                return o;
        return null;
    }

    /** Newest first, ids above sinceId, at most count, optionally only texts holding a word. */
    private static JSONArray newest(List<JSONObject> list, long sinceId, int count, String word) throws Exception {
        JSONArray result = new JSONArray();
        for (int i = list.size() - 1; i >= 0 && result.length() < count; i--) {
            JSONObject o = list.get(i);
            if (o.getLong("id") > sinceId && (word == null || o.getString("text").contains(word)))
                result.put(o);
        }
        return result;
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> map = new HashMap<>();
        if (query != null && !query.isEmpty())
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        return map;
    }

    /** The parameters of an "OAuth k="v", ..." Authorization header. */
    private static Map<String, String> parseOAuth(String header) {
        Map<String, String> map = new HashMap<>();
        if (header != null && header.startsWith("OAuth "))
            for (String pair : header.substring(6).split(",")) {
                String[] kv = pair.trim().split("=", 2);
                if (kv.length == 2)
                    map.put(kv[0], URLDecoder.decode(kv[1].replace("\"", ""), StandardCharsets.UTF_8));
            }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void text(HttpExchange ex, int code, String body) throws IOException {
        reply(ex, code, "text/plain", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void json(HttpExchange ex, int code, String body) throws IOException {
        reply(ex, code, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A 8x8 solid blue PNG: the users' profile picture. */
    private static byte[] png() throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < 8; y++) {
            raw.write(0);
            for (int x = 0; x < 8; x++)
                raw.write(new byte[] { 0x1d, (byte) 0x9b, (byte) 0xf0 });
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        byte[] buf = new byte[1024];
        byte[] idat = java.util.Arrays.copyOf(buf, deflater.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
        chunk(out, "IHDR", new byte[] { 0, 0, 0, 8, 0, 0, 0, 8, 8, 2, 0, 0, 0 });
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(new byte[] { (byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8), (byte) data.length });
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[] { (byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c });
    }
}
