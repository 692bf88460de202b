/*
 * Serves Graph API requests from in-memory state. The constructor starts the server on a free
 * local port. handle parses the query string, or the body of a POST, into params. It answers
 * picture requests before any token check and refuses requests without a token, or posts and
 * comments with an empty message. Everything else goes to graph, which reads or changes the users
 * and posts. useAsGraphHost must be called before the launcher makes requests, and stop clears the
 * proxy properties again. The host sets up and inspects the same state through the synchronized
 * add and read methods, which lock the same object as handle.
 */
package com.selmevex.launcher.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for Facebook's Graph API (graph.facebook.com), which this machine cannot reach and
 * which retired these endpoints long ago. An HTTP server on 127.0.0.1 that keeps users, posts,
 * comments and likes in memory and answers the requests the launcher makes: GET me/home (news
 * feed), GET me/feed (wall), POST me/feed, GET a post with fields=comments,likes, POST a post's
 * likes and comments, and GET a user's or a post's picture. Any non-empty access_token is the
 * signed-in user's. useAsGraphHost() points the JVM's HTTP proxy at it, so the code's fixed
 * http://graph.facebook.com/ URLs reach it.
 */
public final class GraphStandIn {
    private final HttpServer server;
    private final String myId;
    private final Map<String, String> users = new LinkedHashMap<>();
    private final List<Post> posts = new ArrayList<>();
    private int lastId;

    private static final class Post {
        String id, fromId, toId, type, message, name, caption;
        long created;
        final List<JSONObject> comments = new ArrayList<>();
        final Set<String> likes = new LinkedHashSet<>();
    }

    public GraphStandIn(String myId, String myName) throws IOException {
        this.myId = myId;
        users.put(myId, myName);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Sends the JVM's plain-HTTP requests (graph.facebook.com included) to this server. */
    public void useAsGraphHost() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    public synchronized void addUser(String id, String name) {
        users.put(id, name);
    }

    /** A post by fromId on toId's wall (toId null: on fromId's own); gives its id. */
    public synchronized String addPost(String fromId, String toId, String type, String message,
            String name, String caption) {
        Post post = new Post();
        post.id = fromId + "_" + (++lastId);
        post.fromId = fromId;
        post.toId = toId;
        post.type = type;
        post.message = message;
        post.name = name;
        post.caption = caption;
        post.created = System.currentTimeMillis() / 1000;
        posts.add(0, post);
        return post.id;
    }

    public synchronized List<String> comments(String postId) {
        List<String> texts = new ArrayList<>();
        for (JSONObject comment : find(postId).comments) {
            texts.add(comment.optString("message"));
        }
        return texts;
    }

    public synchronized Set<String> likes(String postId) {
        return find(postId).likes;
    }

    public synchronized List<String> wall() {
        List<String> texts = new ArrayList<>();
        for (Post post : posts) {
            if (onWall(post)) {
                texts.add(post.message);
            }
        }
        return texts;
    }

    private Post find(String id) {
        for (Post post : posts) {
            if (post.id.equals(id)) {
                return post;
            }
        }
        return null;
    }

    private boolean onWall(Post post) {
        return post.fromId.equals(myId) || myId.equals(post.toId);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (exchange.getRequestMethod().equals("POST")) {
            query = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
        }
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        try {
            if (path.length == 2 && path[1].equals("picture")) {
                if (!users.containsKey(path[0]) && find(path[0]) == null) {
                    answer(exchange, 404, error("Unknown object " + path[0]));
                    return;
                }
                answer(exchange, 200, "image/png", picture(path[0]));
            } else if (params.getOrDefault("access_token", "").isEmpty()) {
                answer(exchange, 400, error("An active access token must be used"));
            } else if (exchange.getRequestMethod().equals("POST") && path.length == 2
                    && (path[1].equals("feed") || path[1].equals("comments"))
                    && params.getOrDefault("message", "").trim().isEmpty()) {
                // A post or comment without a message is refused, as the Graph API does.
                answer(exchange, 400, error("(#100) Missing message or attachment"));
            } else {
                String result = graph(exchange.getRequestMethod(), path, params);
                answer(exchange, result == null ? 404 : 200, result == null ? error("Unknown path") : result);
            }
        } catch (JSONException e) {
            answer(exchange, 500, error(e.getMessage()));
        }
    }

    private String graph(String method, String[] path, Map<String, String> params) throws JSONException {
        String id = path[0].equals("me") ? myId : path[0];
        String edge = path.length > 1 ? path[1] : "";
        boolean post = method.equals("POST");
        // Unlike the Graph API, home lists every stored post whoever wrote it, and neither feed
        // response carries a paging object.
        if (id.equals(myId) && (edge.equals("home") || edge.equals("feed")) && !post) {
            long since = Long.parseLong(params.getOrDefault("since", "0"));
            int limit = Integer.parseInt(params.getOrDefault("limit", "25"));
            JSONArray data = new JSONArray();
            for (Post p : posts) {
                if (data.length() < limit && p.created >= since && (edge.equals("home") || onWall(p))) {
                    data.put(toJson(p, false));
                }
            }
            return new JSONObject().put("data", data).toString();
        }
        if (id.equals(myId) && edge.equals("feed")) {
            // A post to me/feed is stored as a status holding only the message; other fields the
            // Graph API accepts here, such as link, are ignored.
            return new JSONObject().put("id", addPost(myId, null, "status", params.get("message"), null, null)).toString();
        }
        Post target = find(id);
        if (target == null) {
            return null;
        }
        if (edge.equals("likes") && post) {
            target.likes.add(myId);
            return "true";
        }
        if (edge.equals("comments") && post) {
            JSONObject comment = new JSONObject().put("id", target.id + "_" + (++lastId))
                    .put("from", user(myId)).put("message", params.get("message"))
                    .put("created_time", time(System.currentTimeMillis() / 1000));
            target.comments.add(comment);
            return new JSONObject().put("id", comment.get("id")).toString();
        }
        return edge.isEmpty() && !post ? toJson(target, params.getOrDefault("fields", "").contains("comments")).toString() : null;
    }

    /** Lists give likes and comments as counts; a post asked for its comments lists them. */
    private JSONObject toJson(Post p, boolean withComments) throws JSONException {
        JSONObject json = new JSONObject().put("id", p.id).put("type", p.type)
                .put("created_time", time(p.created)).put("updated_time", time(p.created))
                .put("from", user(p.fromId)).put("message", p.message).put("likes", p.likes.size());
        if (p.toId != null) {
            json.put("to", new JSONObject().put("data", new JSONArray().put(user(p.toId))));
        }
        if (!p.type.equals("status")) {
            json.put("picture", "http://graph.facebook.com/" + p.id + "/picture").put("name", p.name)
                    .put("caption", p.caption).put("link", "http://www.facebook.com/" + p.id);
        }
        if (withComments) {
            json.put("comments", new JSONObject().put("data", new JSONArray(p.comments)));
        } else {
            json.put("comments", p.comments.size());
        }
        return json;
    }

    private JSONObject user(String id) throws JSONException {
        return new JSONObject().put("id", id).put("name", users.get(id));
    }

    private static String time(long seconds) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(seconds * 1000);
    }

    private static String error(String message) {
        return "{\"error\":{\"type\":\"OAuthException\",\"message\":" + JSONObject.quote(message) + "}}";
    }

    /** A small picture in a colour of the object's own. */
    private static byte[] picture(String id) throws IOException {
        BufferedImage image = new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 50 * 50; i++) {
            image.setRGB(i % 50, i / 50, id.hashCode() & 0xffffff);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        answer(exchange, status, "application/json", json.getBytes("UTF-8"));
    }

    private static void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
