// Stand-in: a loopback replacement for the user-guide host that HTMLView reads
// ("https://docs.example/userguide/..."): pages at userguide/<lang>/<page>, and the whole guide of a language as
// userguide/<lang>/zip/<lang>.<version>.zip (its pages plus an empty file named after the version, the marker
// HTMLView looks for). Its base URL stands in for "https://docs.example/" (system property taskerm.docs.url).
package net.ixletro.android.taskerm.stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class UserGuideServer extends LoopbackServer {
    private static final Pattern ZIP = Pattern.compile("/userguide/([^/]+)/zip/\\1\\.([^/]+)\\.zip");
    private static final Pattern PAGE = Pattern.compile("/userguide/([^/]+)/([^/]+)");
    /** language -> page name -> html */
    private final Map<String, Map<String, String>> pages = new TreeMap<>();

    public UserGuideServer() throws IOException {
        start();
    }

    public synchronized UserGuideServer addPage(String language, String name, String html) {
        pages.computeIfAbsent(language, l -> new TreeMap<>()).put(name, html);
        return this;
    }

    @Override
    protected synchronized void serve(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        Matcher zip = ZIP.matcher(path), page = PAGE.matcher(path);
        if (zip.matches() && pages.containsKey(zip.group(1))) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(bytes)) {
                for (Map.Entry<String, String> p : pages.get(zip.group(1)).entrySet()) {
                    out.putNextEntry(new ZipEntry(p.getKey()));
                    out.write(p.getValue().getBytes(StandardCharsets.UTF_8));
                }
                out.putNextEntry(new ZipEntry(zip.group(2)));
            }
            send(exchange, 200, "application/zip", bytes.toByteArray());
        } else if (page.matches() && pages.containsKey(page.group(1)) && pages.get(page.group(1)).containsKey(page.group(2))) {
            send(exchange, 200, "text/html", pages.get(page.group(1)).get(page.group(2)).getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }
}
