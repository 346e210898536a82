// Stand-in: a loopback replacement for the Google Drive REST API as the client code in google/drive/** uses it
// (DriveService, DriveOperations, net/HttpRequest, MultipartUploadWriter): in-memory files; list with a query,
// get, create, patch (rename, trash), permissions, media download, multipart upload (v3 create, v2 update).
// Its base URL stands in for "https://www.googleapis.com/" (drive/v3/..., upload/drive/v3/..., upload/drive/v2/...).
// Every request needs a bearer token of the sign-in stand-in (GoogleAuthUtil).
package net.ixletro.android.taskerm.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DriveServer extends LoopbackServer {
    private static final String FOLDER = "application/vnd.google-apps.folder";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    /** One query clause: name|mimeType (=|!=|contains) 'text', trashed (=|!=) true|false, or 'id' in parents. */
    private static final Pattern CLAUSE = Pattern.compile("\\s*(?:(name|mimeType)\\s*(=|!=|contains)\\s*'((?:[^'\\\\]|\\\\.)*)'"
            + "|trashed\\s*(=|!=)\\s*(true|false)|'((?:[^'\\\\]|\\\\.)*)'\\s+in\\s+parents)\\s*(?:and\\b|$)");

    private final Map<String, DriveFile> files = new LinkedHashMap<>();
    private int lastId;

    private static final class DriveFile {
        String id, name, mimeType, description, modifiedTime;
        final List<String> parents = new ArrayList<>();
        final List<JsonObject> permissions = new ArrayList<>();
        boolean trashed;
        byte[] content;
    }

    public DriveServer() throws IOException {
        start();
    }

    @Override
    protected void serve(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        if (bearerEmail(exchange) == null) {
            sendError(exchange, 401, "authError", "Invalid Credentials");
            return;
        }
        String method = exchange.getRequestMethod();
        String[] segments = path.substring(1).split("/");
        if (path.startsWith("/upload/drive/")) {
            if (!"multipart".equals(query.get("uploadType"))) {
                sendError(exchange, 400, "invalid", "Invalid uploadType");
                return;
            }
            List<byte[]> parts = multipart(exchange);
            if (parts.size() < 2) {
                sendError(exchange, 400, "badContent", "Multipart body must hold metadata and media");
                return;
            }
            JsonObject metadata = GSON.fromJson(new String(parts.get(0), StandardCharsets.UTF_8), JsonObject.class);
            if (path.equals("/upload/drive/v3/files") && method.equals("POST")) {
                sendJson(exchange, 200, v3(create(metadata, parts.get(1))));
            } else if (segments.length == 5 && path.startsWith("/upload/drive/v2/files/") && method.equals("PUT")) {
                DriveFile file = find(exchange, decode(segments[4]));
                if (file == null) return;
                update(file, metadata);
                file.content = parts.get(1);
                sendJson(exchange, 200, v2(file));
            } else {
                sendError(exchange, 404, "notFound", "Not Found");
            }
            return;
        }
        if (segments.length < 3 || !path.startsWith("/drive/v3/files")) {
            sendError(exchange, 404, "notFound", "Not Found");
        } else if (segments.length == 3 && method.equals("GET")) {
            list(exchange, query);
        } else if (segments.length == 3 && method.equals("POST")) {
            sendJson(exchange, 200, v3(create(jsonBody(exchange), null)));
        } else {
            DriveFile file = find(exchange, decode(segments[3]));
            if (file == null) return;
            if (segments.length == 5 && segments[4].equals("permissions") && method.equals("POST")) {
                addPermission(exchange, file);
            } else if (method.equals("GET") && "media".equals(query.get("alt"))) {
                if (file.content == null) sendError(exchange, 403, "fileNotDownloadable", "Only files with binary content can be downloaded.");
                else send(exchange, 200, file.mimeType, file.content);
            } else if (method.equals("GET")) {
                sendJson(exchange, 200, v3(file));
            } else if (method.equals("PATCH")) {
                update(file, jsonBody(exchange));
                sendJson(exchange, 200, v3(file));
            } else {
                sendError(exchange, 405, "methodNotAllowed", "Method not allowed");
            }
        }
    }

    private DriveFile find(HttpExchange exchange, String id) throws IOException {
        DriveFile file = files.get(id);
        if (file == null) sendError(exchange, 404, "notFound", "File not found: " + id + ".");
        return file;
    }

    private DriveFile create(JsonObject metadata, byte[] content) {
        DriveFile file = new DriveFile();
        file.id = "file" + (++lastId);
        JsonElement parents = metadata.get("parents");
        if (parents != null) for (JsonElement parent : parents.getAsJsonArray()) file.parents.add(parent.getAsString());
        if (file.parents.isEmpty()) file.parents.add("root");
        file.name = "Untitled";
        file.mimeType = "application/octet-stream";
        update(file, metadata);
        if (!FOLDER.equals(file.mimeType)) file.content = content == null ? new byte[0] : content;
        files.put(file.id, file);
        return file;
    }

    /** Applies name (v2: title), mimeType, description and trashed; parents change only at creation. */
    private static void update(DriveFile file, JsonObject metadata) {
        if (metadata.has("title")) file.name = metadata.get("title").getAsString();
        if (metadata.has("name")) file.name = metadata.get("name").getAsString();
        if (metadata.has("mimeType")) file.mimeType = metadata.get("mimeType").getAsString();
        if (metadata.has("description")) file.description = metadata.get("description").getAsString();
        if (metadata.has("trashed")) file.trashed = metadata.get("trashed").getAsBoolean();
        file.modifiedTime = TIME.format(Instant.now());
    }

    private static void addPermission(HttpExchange exchange, DriveFile file) throws IOException {
        JsonObject permission = jsonBody(exchange);
        if (!permission.has("role") || !permission.has("type")) {
            sendError(exchange, 400, "required", "Permission role and type are required.");
            return;
        }
        permission.addProperty("kind", "drive#permission");
        permission.addProperty("id", "permission" + (file.permissions.size() + 1));
        file.permissions.add(permission);
        sendJson(exchange, 200, permission);
    }

    private void list(HttpExchange exchange, Map<String, String> query) throws IOException {
        List<Predicate<DriveFile>> clauses = parseQuery(query.getOrDefault("q", ""));
        if (clauses == null) {
            sendError(exchange, 400, "invalid", "Invalid Value");
            return;
        }
        String spaces = query.getOrDefault("spaces", "drive");
        int pageSize = Integer.parseInt(query.getOrDefault("pageSize", "100"));
        JsonArray found = new JsonArray();
        for (DriveFile file : files.values()) {
            if (found.size() < pageSize && spaces.contains(space(file)) && clauses.stream().allMatch(c -> c.test(file))) found.add(v3(file));
        }
        JsonObject result = new JsonObject();
        result.addProperty("kind", "drive#fileList");
        result.add("files", found);
        sendJson(exchange, 200, result);
    }

    /** The clauses joined by "and", or null when the query can't be read. */
    private List<Predicate<DriveFile>> parseQuery(String q) {
        List<Predicate<DriveFile>> clauses = new ArrayList<>();
        Matcher m = CLAUSE.matcher(q);
        for (int pos = 0; pos < q.trim().length(); pos = m.end()) {
            m.region(pos, q.length());
            if (!m.lookingAt()) return null;
            if (m.group(1) != null) {
                boolean byName = m.group(1).equals("name");
                String op = m.group(2), text = m.group(3).replaceAll("\\\\(.)", "$1");
                clauses.add(f -> {
                    String value = byName ? f.name : f.mimeType;
                    return op.equals("contains") ? value.contains(text) : value.equals(text) == op.equals("=");
                });
            } else if (m.group(4) != null) {
                boolean wanted = Boolean.parseBoolean(m.group(5)) == m.group(4).equals("=");
                clauses.add(f -> isTrashed(f) == wanted);
            } else {
                String parent = m.group(6).replaceAll("\\\\(.)", "$1");
                clauses.add(f -> f.parents.contains(parent));
            }
        }
        return clauses;
    }

    /** Trashed itself or inside a trashed folder. */
    private boolean isTrashed(DriveFile file) {
        if (file.trashed) return true;
        for (String parent : file.parents) {
            DriveFile folder = files.get(parent);
            if (folder != null && isTrashed(folder)) return true;
        }
        return false;
    }

    /** "appDataFolder" for files under the app data folder, else "drive". */
    private String space(DriveFile file) {
        for (String parent : file.parents) {
            DriveFile folder = files.get(parent);
            if (parent.equals("appDataFolder") || (folder != null && space(folder).equals("appDataFolder"))) return "appDataFolder";
        }
        return "drive";
    }

    private static JsonObject v3(DriveFile file) {
        JsonObject json = new JsonObject();
        json.addProperty("kind", "drive#file");
        json.addProperty("id", file.id);
        json.addProperty("name", file.name);
        json.addProperty("mimeType", file.mimeType);
        if (file.content != null) {
            json.addProperty("size", String.valueOf(file.content.length));
            json.addProperty("md5Checksum", md5(file.content));
        }
        json.addProperty("modifiedTime", file.modifiedTime);
        return json;
    }

    private JsonObject v2(DriveFile file) {
        JsonObject json = new JsonObject();
        json.addProperty("kind", "drive#file");
        json.addProperty("id", file.id);
        json.addProperty("title", file.name);
        json.addProperty("mimeType", file.mimeType);
        json.addProperty("fileSize", String.valueOf(file.content.length));
        json.addProperty("md5Checksum", md5(file.content));
        json.addProperty("webContentLink", getBaseUrl() + "drive/v3/files/" + file.id + "?alt=media");
        return json;
    }

    private static String md5(byte[] content) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(content)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The bodies of a multipart/related request's parts, in order. */
    private static List<byte[]> multipart(HttpExchange exchange) throws IOException {
        List<byte[]> parts = new ArrayList<>();
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")));
        if (!boundary.find()) return parts;
        // ISO-8859-1 maps every byte to one char and back, so binary content survives the split.
        String body = new String(body(exchange), StandardCharsets.ISO_8859_1);
        String[] pieces = body.split(Pattern.quote("--" + boundary.group(1)), -1);
        for (int i = 1; i < pieces.length - 1; i++) {
            String piece = pieces[i];
            int lf = piece.indexOf("\n\n"), crlf = piece.indexOf("\r\n\r\n");
            String part = crlf >= 0 && (lf < 0 || crlf < lf) ? piece.substring(crlf + 4) : piece.substring(lf + 2);
            // The line break before the next boundary belongs to that boundary.
            part = part.endsWith("\r\n") ? part.substring(0, part.length() - 2) : part.endsWith("\n") ? part.substring(0, part.length() - 1) : part;
            parts.add(part.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }
}
