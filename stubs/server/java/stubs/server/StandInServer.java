package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's wallpaper and config servers, which can't be had here. It serves HTTP on
 * 127.0.0.1:80 and HTTPS on 127.0.0.1:443 from stubs/server/data, for every host name the code uses
 * (the JVM maps them to 127.0.0.1 with -Djdk.net.hosts.file=stubs/server/hosts and trusts the key
 * made by stubs/server/keys.sh through javax.net.ssl.trustStore; see pom.xml):
 * - POST /getvideostatusfortest.php, form fields package and password: the posts of that package,
 *   one per entry of data/&lt;package&gt;/, as {"data":{"posts":[{"file_name":"&lt;full URL&gt;"},...]}}
 *   (an unknown package has no posts);
 * - GET of any file held under data/, such as /settings.txt, /privacy.html, /&lt;package&gt;/&lt;file&gt;
 *   and /Videos/4D%20Wallpapers/4D/&lt;id&gt;/&lt;file&gt;, with Content-Length; 404 otherwise.
 * Start it from inside the Robolectric sandbox: its SSLContext must come from the provider there.
 */
public class StandInServer {

    /** The host the posts' file URLs name. */
    static final String FILES_HOST = "wallpapers.example";

    /** Held in the system properties, so that every Robolectric sandbox sees the one server. */
    static final String RUNNING = StandInServer.class.getName();

    public static synchronized void start() {
        if (System.getProperties().containsKey(RUNNING)) {
            return;
        }
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            List<HttpServer> servers = Arrays.asList(http, https);
            for (HttpServer server : servers) {
                server.createContext("/", StandInServer::handle);
                server.setExecutor(Executors.newCachedThreadPool(task -> {
                    Thread thread = new Thread(task, "stand-in-server");
                    thread.setDaemon(true);
                    return thread;
                }));
                server.start();
            }
            System.getProperties().put(RUNNING, servers);
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    public static synchronized void stop() {
        Object servers = System.getProperties().remove(RUNNING);
        if (servers != null) {
            for (Object server : (List<?>) servers) {
                ((HttpServer) server).stop(0);
            }
        }
    }

    public static File dataDir() {
        return new File("stubs/server/data").getAbsoluteFile();
    }

    /** The key made by keys.sh beside the trust store, under the trust store's password. */
    static SSLContext sslContext() throws Exception {
        File trustStore = new File(System.getProperty("javax.net.ssl.trustStore"));
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(trustStore.getParentFile(), "server.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (exchange.getRequestMethod().equals("POST") && path.equals("/getvideostatusfortest.php")) {
                String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                send(exchange, "application/json", posts(field(form, "package")).getBytes(StandardCharsets.UTF_8));
                return;
            }
            File file = dataDir();
            for (String segment : path.split("/")) {
                if (segment.equals("..")) {
                    file = null;
                    break;
                }
                if (!segment.isEmpty()) {
                    file = new File(file, segment);
                }
            }
            if (file == null || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            String type = URLConnection.guessContentTypeFromName(file.getName());
            send(exchange, type != null ? type : "application/octet-stream", Files.readAllBytes(file.toPath()));
        } finally {
            exchange.close();
        }
    }

    /** The JSON listing of data/&lt;pack&gt;/: one post per entry (a folder's URL ends in /), in name order. */
    static String posts(String pack) throws IOException {
        File dir = new File(dataDir(), String.valueOf(pack));
        String[] names = pack != null && pack.matches("[\\w-]+") ? dir.list() : null;
        List<String> posts = new ArrayList<>();
        if (names != null) {
            Arrays.sort(names);
            for (String name : names) {
                String path = "/" + pack + "/" + name + (new File(dir, name).isDirectory() ? "/" : "");
                try {
                    posts.add("{\"file_name\":\"" + new URI("http", FILES_HOST, path, null).toASCIIString() + "\"}");
                } catch (URISyntaxException e) {
                    throw new IOException(e);
                }
            }
        }
        return "{\"data\":{\"posts\":[" + String.join(",", posts) + "]}}";
    }

    static String field(String form, String name) {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
