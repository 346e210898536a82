// Stand-in: a loopback replacement for the licence server that LicenceCheckTask asks
// ("https://licence.example/cgi-bin/nph-validate.cgi"). It refuses every key: any request gets HTTP 499.
// Its base URL stands in for "https://licence.example/".
package net.ixletro.android.taskerm.stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

public final class LicenceServer extends LoopbackServer {
    public LicenceServer() throws IOException {
        start();
    }

    @Override
    protected void serve(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        send(exchange, 499, "text/plain", new byte[0]);
    }
}
