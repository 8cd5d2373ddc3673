/*
 * Stand-in for the servers the app talks to (app server, organization/contacts, mail gateway, schedule,
 * lucky money, service numbers, news, IM): one process at the hosts and ports BuildConfig names,
 * which the hosts setting (stubs/hosts, -Djdk.net.hosts.file) points at this machine. State is kept in memory,
 * seeded from one data file (stubs/data/standin.json). Each part of the app adds its endpoints as a Module.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandIn {
    /** The ports the app's URLs name: HTTPS 4433 and 443, HTTP 80. */
    public static final int[] HTTPS_PORTS = {4433, 443};
    public static final int[] HTTP_PORTS = {80};

    public interface Module {
        void register(StandIn standIn) throws Exception;
    }

    /** One HTTP call, as a handler sees it. */
    public static class Call {
        public final HttpExchange exchange;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final byte[] body;

        Call(HttpExchange exchange, String path, byte[] body) {
            this.exchange = exchange;
            this.path = path;
            this.body = body;
            parse(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parse(String query) {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                try {
                    String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                    params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (IOException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public JsonObject json() {
            return JsonParser.parseString(text()).getAsJsonObject();
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }
    }

    /** Thrown by a handler to answer with another HTTP status than 200; the body is sent as a handler's answer is. */
    public static class Status extends RuntimeException {
        public final int code;
        public final Object body;

        public Status(int code, Object body) {
            super("HTTP " + code);
            this.code = code;
            this.body = body;
        }
    }

    public interface Handler {
        /** Returns the answer: a JsonElement or other object (sent as JSON), a String, or byte[]. */
        Object handle(Call call) throws Exception;
    }

    public static final Gson GSON = new Gson();

    private static StandIn running;

    public final JsonObject data;
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final List<Runnable> stops = new ArrayList<>();

    private StandIn(JsonObject data) {
        this.data = data;
    }

    /** Starts the stand-in once for this process and returns it. */
    public static synchronized StandIn start() throws Exception {
        if (running == null) {
            String file = System.getProperty("standin.data", "stubs/data/standin.json");
            StandIn standIn;
            try (InputStream in = new FileInputStream(file)) {
                standIn = new StandIn(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
            }
            try {
                for (Module module : Modules.all()) {
                    module.register(standIn);
                }
                standIn.listen();
            } catch (Exception e) {
                standIn.stops.forEach(Runnable::run);
                throw e;
            }
            running = standIn;
        }
        return running;
    }

    /** A path that ends with "*" matches every path that starts with the rest. */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public void onStop(Runnable stop) {
        stops.add(stop);
    }

    private void listen() throws Exception {
        InetAddress local = InetAddress.getByName("app.example");
        SSLContext ssl = sslContext();
        for (int port : HTTPS_PORTS) {
            accept(ssl.getServerSocketFactory().createServerSocket(port, 50, local));
        }
        for (int port : HTTP_PORTS) {
            accept(new ServerSocket(port, 50, local));
        }
    }

    private void accept(ServerSocket server) {
        ExecutorService pool = Executors.newCachedThreadPool();
        stops.add(() -> {
            try {
                server.close();
            } catch (IOException ignored) {
                // closing anyway
            }
            pool.shutdownNow();
        });
        pool.execute(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    pool.execute(() -> connection(socket));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    private void connection(Socket socket) {
        try (Socket s = socket) {
            InputStream in = Exchange.buffered(s);
            OutputStream out = s.getOutputStream();
            for (Exchange exchange; (exchange = Exchange.read(s, in)) != null; ) {
                serve(exchange);
                exchange.finish(out);
            }
        } catch (IOException ignored) {
            // the client went away
        }
    }

    /** The certificate that build/prepare.sh makes for the app's host names (target/standin.jks). */
    public static SSLContext sslContext() throws Exception {
        char[] password = "standin".toCharArray();
        KeyStore store = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/standin.jks"))) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        return ssl;
    }

    private Handler find(String path) {
        Handler handler = routes.get(path);
        String best = null;
        for (String route : routes.keySet()) {
            if (handler == null && route.endsWith("*") && path.startsWith(route.substring(0, route.length() - 1))
                    && (best == null || route.length() > best.length())) {
                best = route;
            }
        }
        return handler != null ? handler : best == null ? null : routes.get(best);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/{2,}", "/");
        byte[] body = readAll(exchange.getRequestBody());
        Handler handler = find(path);
        int status = 200;
        Object answer;
        if (handler == null) {
            status = 404;
            answer = "no such path: " + path;
        } else {
            try {
                answer = handler.handle(new Call(exchange, path, body));
                if (exchange.getResponseCode() > 0) {
                    return;
                }
            } catch (Status e) {
                status = e.code;
                answer = e.body;
            } catch (Exception e) {
                status = 500;
                answer = String.valueOf(e);
            }
        }
        byte[] out;
        String type;
        if (answer instanceof byte[]) {
            out = (byte[]) answer;
            type = "application/octet-stream";
        } else if (answer instanceof String) {
            out = ((String) answer).getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=utf-8";
        } else {
            out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        if (!exchange.getResponseHeaders().containsKey("Content-Type")) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in servers up");
    }
}
