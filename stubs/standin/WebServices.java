// Stands in for api.ipify.org and proxycheck.io, on 127.0.0.1:443: java <this file> [VPN exit ...]
package standin;

import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.*;

public class WebServices {
    /** Queries made today, by key. */
    public final Map<String, Integer> queries = new ConcurrentHashMap<>();
    private final List<String> vpnExits;
    private LocalDate day = LocalDate.now();
    private HttpsServer server;

    public WebServices(String... vpnExits) {
        this.vpnExits = List.of(vpnExits);
    }

    public static void main(String[] args) throws Exception {
        new WebServices(args).start();
    }

    public void start() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/keystore.p12")) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509");
        keys.init(store, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange ->
                answer(exchange, exchange.getRemoteAddress().getAddress().getHostAddress()));
        server.createContext("/v2/", exchange -> answer(exchange, check(exchange.getRequestURI())));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized String check(URI uri) {
        String address = uri.getPath().substring("/v2/".length());
        String key = "";
        for (String pair : String.valueOf(uri.getQuery()).split("&")) {
            if (pair.startsWith("key=")) {
                key = pair.substring("key=".length());
            }
        }
        if (!day.equals(LocalDate.now())) {
            day = LocalDate.now();
            queries.clear();
        }
        if (queries.merge(key, 1, Integer::sum) > 1000) {
            return "{\n    \"status\": \"denied\",\n    \"message\": \"This key has used its 1,000 daily"
                    + " queries. Try again tomorrow.\"\n}";
        }
        if (address.isEmpty()) {
            return "{\n    \"status\": \"error\",\n    \"message\": \"No address was given.\"\n}";
        }
        return "{\n    \"status\": \"ok\",\n    \"" + address + "\": {\n        \"proxy\": \""
                + (vpnExits.contains(address) ? "yes" : "no") + "\"\n    }\n}";
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes();
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
