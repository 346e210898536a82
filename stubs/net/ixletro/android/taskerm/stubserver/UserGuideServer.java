// Stand-in: a loopback replacement for the user-guide host that HTMLView reads
// ("https://docs.example/userguide/..."). It serves the guide the app ships (the .html pages of one directory,
// src/main/assets/en) under every language: pages at userguide/<lang>/<page>, and the whole guide as
// userguide/<lang>/zip/<lang>.<version>.zip (its pages plus an empty file named after the version, the marker
// HTMLView looks for), zipped from the files when asked. Its base URL stands in for "https://docs.example/"
// (system property taskerm.docs.url).
package net.ixletro.android.taskerm.stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class UserGuideServer extends LoopbackServer {
    private static final Pattern ZIP = Pattern.compile("/userguide/([^/]+)/zip/\\1\\.([^/]+)\\.zip");
    private static final Pattern PAGE = Pattern.compile("/userguide/([^/]+)/([^/]+\\.html)");
    private final File guideDir;

    public UserGuideServer(File guideDir) throws IOException {
        this.guideDir = guideDir;
        start();
    }

    @Override
    protected void serve(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        Matcher zip = ZIP.matcher(path), page = PAGE.matcher(path);
        if (zip.matches()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(bytes)) {
                File[] pages = guideDir.listFiles((dir, name) -> name.endsWith(".html"));
                Arrays.sort(pages);
                for (File p : pages) {
                    out.putNextEntry(new ZipEntry(p.getName()));
                    out.write(Files.readAllBytes(p.toPath()));
                }
                out.putNextEntry(new ZipEntry(zip.group(2)));
            }
            send(exchange, 200, "application/zip", bytes.toByteArray());
        } else if (page.matches() && new File(guideDir, page.group(2)).isFile()) {
            send(exchange, 200, "text/html", Files.readAllBytes(new File(guideDir, page.group(2)).toPath()));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }
}
