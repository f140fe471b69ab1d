/*
 * Stands in for every outside server the app talks to, on 127.0.0.1 and a free port (JDK
 * com.sun.net.httpserver). With the setting sam.server=base() the app's one OkHttpClient sends
 * https://HOST/PATH to base()/HOST/PATH, so the first path segment names the server meant:
 * a handler registered for that host answers (ContentServer, FeedServers, PartyServer,
 * UpdateServer, LicenceServers, MediaFiles), else the data file stubs/data/HOST/PATH is sent as it
 * is, with {base} replaced by base(). Every request is kept in seen() for tests.
 * Run alone: java -cp <test classes> stubs.StubServer (prints the base address).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import org.json.JSONArray;
import org.json.JSONObject;

public final class StubServer {

    /** One request as the stub saw it: method, host (first path segment), the rest of the path, query and form. */
    public static final class Req {
        public final String method, host, path, base;
        public final Map<String, String> query, form;

        Req(String method, String host, String path, Map<String, String> query, Map<String, String> form, String base) {
            this.method = method; this.host = host; this.path = path; this.query = query; this.form = form; this.base = base;
        }

        /** A query or form parameter, "" when absent. */
        public String param(String name) {
            String v = form.get(name);
            if (v == null) v = query.get(name);
            return v == null ? "" : v;
        }

        @Override
        public String toString() { return method + " /" + host + path; }
    }

    /** A reply: status, content type and body. */
    public static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }

        static Reply json(int status, Object json) {
            return new Reply(status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Reply json(Object json) { return json(200, json); }

        static Reply text(String type, String text) { return new Reply(200, type, text.getBytes(StandardCharsets.UTF_8)); }

        static Reply notFound() throws Exception { return json(404, new JSONObject().put("success", "0").put("msg", "Not found")); }
    }

    interface Handler { Reply handle(Req r) throws Exception; }

    private static StubServer running;

    private final HttpServer http;
    private final File data;
    private final Map<String, Handler> hosts = new HashMap<>();
    private final List<Req> seen = Collections.synchronizedList(new ArrayList<>());

    private StubServer(File data) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::exchange);
        http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-http"); t.setDaemon(true); return t; }));
        ContentServer.register(this);
        FeedServers.register(this);
        PartyServer.register(this);
        UpdateServer.register(this);
        LicenceServers.register(this);
        MediaFiles.register(this);
        http.start();
    }

    /** The running stub (started on first use), its data read from stubs/data or -Dsam.stubs.data. */
    public static synchronized StubServer start() throws IOException {
        if (running == null) running = new StubServer(new File(System.getProperty("sam.stubs.data", "stubs/data")));
        return running;
    }

    /** http://127.0.0.1:PORT, the value for the sam.server setting. */
    public String base() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    /** The requests seen so far whose "METHOD /host/path" starts with prefix (e.g. "GET /catalog.example/"). */
    public List<Req> seen(String prefix) {
        List<Req> out = new ArrayList<>();
        synchronized (seen) { for (Req r : seen) if (r.toString().startsWith(prefix)) out.add(r); }
        return out;
    }

    /** Adds h for host; a handler answering null leaves the request to the one added before, then to the data files. */
    void on(String host, Handler h) {
        Handler prev = hosts.get(host);
        hosts.put(host, prev == null ? h : r -> { Reply x = h.handle(r); return x != null ? x : prev.handle(r); });
    }

    /** The data file at a path below stubs/data, as text with {base} replaced. */
    String dataText(Req r, String path) throws IOException {
        return new String(Files.readAllBytes(new File(data, path).toPath()), StandardCharsets.UTF_8).replace("{base}", r.base);
    }

    JSONObject dataJson(Req r, String path) throws Exception { return new JSONObject(dataText(r, path)); }

    private void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String raw = ex.getRequestURI().getRawPath();
            int cut = raw.indexOf('/', 1);
            String host = URLDecoder.decode(cut < 0 ? raw.substring(1) : raw.substring(1, cut), StandardCharsets.UTF_8);
            String path = URLDecoder.decode(cut < 0 ? "/" : raw.substring(cut), StandardCharsets.UTF_8);
            Map<String, String> form = new LinkedHashMap<>();
            String ctype = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = ex.getRequestBody().readAllBytes();
            if (ctype != null && ctype.startsWith("application/x-www-form-urlencoded")) parse(new String(body, StandardCharsets.UTF_8), form);
            Map<String, String> query = new LinkedHashMap<>();
            parse(ex.getRequestURI().getRawQuery(), query);
            Req r = new Req(ex.getRequestMethod(), host, path, query, form, base());
            seen.add(r);
            Handler h = hosts.get(host);
            reply = h != null ? h.handle(r) : null;
            if (reply == null) reply = file(r);
        } catch (Exception e) {
            reply = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(reply.status, head ? -1 : reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream os = ex.getResponseBody()) { if (!head) os.write(reply.body); }
    }

    /** GET of a data file stubs/data/HOST/PATH; 404 when there is none. */
    private Reply file(Req r) throws Exception {
        File f = new File(data, r.host + r.path);
        if (!"GET".equals(r.method) || r.path.contains("..") || !f.isFile()) return Reply.notFound();
        String type = f.getName().endsWith(".xml") ? "application/xml; charset=utf-8"
            : f.getName().endsWith(".html") ? "text/html; charset=utf-8" : "application/json; charset=utf-8";
        return Reply.text(type, dataText(r, r.host + r.path));
    }

    private static void parse(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** The objects of a JSON array (none when it is null). */
    static List<JSONObject> objects(JSONArray a) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) if (a.optJSONObject(i) != null) out.add(a.optJSONObject(i));
        return out;
    }

    public static void main(String[] args) throws Exception {
        System.out.println(start().base());
        Thread.currentThread().join();
    }
}
