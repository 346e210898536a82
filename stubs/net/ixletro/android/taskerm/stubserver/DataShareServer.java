// Stand-in: a loopback replacement for the data-share server as ShareApi uses it (paths relative to the base URL
// of the "datashare" service). POST shares stores a share of the user that the request's bearer token names
// (GoogleAuthUtil stand-in) and answers it with its link SHARE_LINK_SCHEME://<user id>/<share id>: the host is the
// user and the first path segment the share, as ShareApi.parseShareUri reads them. GET sharedata/<user>/<share>
// answers the shared data (countDownload=true counts a download); POST sharestats/<user>/<share> counts
// views and downloads (countViews, countDownload) and answers the counts.
package net.ixletro.android.taskerm.stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public final class DataShareServer extends LoopbackServer {
    public static final String SHARE_LINK_SCHEME = "taskermshare";

    /** By "<user id>/<share id>". */
    private final Map<String, Share> shares = new HashMap<>();

    private static final class Share {
        String id, user, data;
        JsonObject info;
        int views, downloads;
    }

    public DataShareServer() throws IOException {
        start();
    }

    @Override
    protected void serve(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        String[] segments = path.substring(1).split("/");
        String method = exchange.getRequestMethod();
        if (segments.length == 1 && segments[0].equals("shares") && method.equals("POST")) {
            addShare(exchange);
            return;
        }
        Share share = segments.length == 3 ? shares.get(decode(segments[1]) + "/" + decode(segments[2])) : null;
        boolean countDownload = Boolean.parseBoolean(query.get("countDownload"));
        if (share == null) {
            sendError(exchange, 404, "notFound", "Share not found");
        } else if (segments[0].equals("sharedata") && method.equals("GET")) {
            if (countDownload) share.downloads++;
            JsonObject result = new JsonObject();
            result.addProperty("shareData", share.data);
            sendJson(exchange, 200, result);
        } else if (segments[0].equals("sharestats") && method.equals("POST")) {
            if (Boolean.parseBoolean(query.get("countViews"))) share.views++;
            if (countDownload) share.downloads++;
            JsonObject result = new JsonObject();
            result.add("stats", stats(share));
            sendJson(exchange, 200, result);
        } else {
            sendError(exchange, 404, "notFound", "Not Found");
        }
    }

    /** A share of the same id by the same user replaces the earlier one. */
    private void addShare(HttpExchange exchange) throws IOException {
        String email = bearerEmail(exchange);
        if (email == null) {
            sendError(exchange, 401, "authError", "Invalid Credentials");
            return;
        }
        JsonObject request = jsonBody(exchange);
        JsonObject data = request.getAsJsonObject("data");
        if (!request.has("id") || !request.has("info") || data == null || !data.has("data")) {
            sendError(exchange, 400, "required", "id, info and data are required");
            return;
        }
        Share share = new Share();
        share.id = request.get("id").getAsString();
        share.user = userId(email);
        share.data = data.get("data").getAsString();
        share.info = request.getAsJsonObject("info");
        if (!share.info.has("date")) share.info.addProperty("date", System.currentTimeMillis());
        shares.put(share.user + "/" + share.id, share);
        JsonObject shared = share.info.deepCopy();
        shared.addProperty("id", share.id);
        shared.add("stats", stats(share));
        shared.addProperty("url", SHARE_LINK_SCHEME + "://" + share.user + "/" + URLEncoder.encode(share.id, StandardCharsets.UTF_8).replace("+", "%20"));
        JsonObject result = new JsonObject();
        result.add("share", shared);
        sendJson(exchange, 200, result);
    }

    private static JsonObject stats(Share share) {
        JsonObject stats = new JsonObject();
        stats.addProperty("id", share.id);
        stats.addProperty("views", share.views);
        stats.addProperty("downloads", share.downloads);
        return stats;
    }

    /** Stands in for the server's encrypted user account: 16 hex digits of the email's SHA-256. */
    private static String userId(String email) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(email.getBytes(StandardCharsets.UTF_8));
            return String.format("%016x", new BigInteger(1, hash).shiftRight(192));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
