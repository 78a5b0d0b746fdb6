/*
 * Stand-in for the servers the app talks to, which can't be had here: the content API
 * (catalog.example, market.example, health-api.example), the push and update server
 * (push.example) and the stats server (stats.example). One JDK-only HTTP server on 127.0.0.1:80
 * computes every answer from the data in stubs/data; stubs/hosts points the host names at it.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class StubServer {

    static final int PAGE_SIZE = 5;
    /** The keys the app encrypts with; DES takes the first 8 bytes of each. */
    static final String PUSH_KEY = "KEY_HERE";
    static final String UPDATE_KEY = "CIPHER_KEY_PLACEHOLDER";
    static final String DIALOG_KEY = "13y40x0i";
    static final byte[] IV = {0x12, 0x34, 0x56, 0x78, (byte) 0x90, (byte) 0xAB, (byte) 0xCD, (byte) 0xEF};

    private static HttpServer server;
    private static final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
    private static final List<String> pushRequests = Collections.synchronizedList(new ArrayList<String>());
    private static int failingReports;

    private final File dataDir;
    private final Properties categories;
    private final Properties app;
    private final Properties products;
    private final TreeMap<Integer, String[]> notices = new TreeMap<Integer, String[]>();

    StubServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        categories = load("categories.properties");
        app = load("app.properties");
        products = load("products.properties");
        for (Map.Entry<Object, Object> e : load("notices.properties").entrySet()) {
            notices.put(Integer.valueOf((String) e.getKey()), ((String) e.getValue()).split("\\|", -1));
        }
    }

    /** Starts the server once per JVM, on the data beside this file. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        File dir = new File("stubs/data");
        if (!dir.isDirectory()) {
            dir = new File(System.getProperty("user.dir"), "../stubs/data");
        }
        final StubServer stub = new StubServer(dir);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        server.createContext("/", exchange -> {
            try {
                stub.handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain", new byte[0]);
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** The stats reports received so far, as decoded query strings. */
    public static List<String> reports() {
        synchronized (reports) {
            return new ArrayList<String>(reports);
        }
    }

    /** The decrypted getj requests received so far. */
    public static List<String> pushRequests() {
        synchronized (pushRequests) {
            return new ArrayList<String>(pushRequests);
        }
    }

    /** The next n stats reports are recorded but answered 503, as an overloaded server would. */
    public static synchronized void failNextReports(int n) {
        failingReports = n;
    }

    private static synchronized boolean takeFailure() {
        return failingReports > 0 && failingReports-- > 0;
    }

    private Properties load(String name) throws IOException {
        Properties p = new Properties();
        try (InputStreamReader r = new InputStreamReader(new FileInputStream(new File(dataDir, name)),
                StandardCharsets.UTF_8)) {
            p.load(r);
        }
        return p;
    }

    void handle(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getRawPath();
        String raw = ex.getRequestURI().getRawQuery();
        // A client may send the query's UTF-8 bytes unescaped; the server read them as Latin-1.
        String query = raw == null ? "" : new String(raw.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        Matcher m;
        if ((m = Pattern.compile("/sccs/d/j/listbydate-(\\d+)\\.json").matcher(path)).matches()) {
            json(ex, list(page(newestFirst(), Integer.parseInt(m.group(1)))));
        } else if ((m = Pattern.compile("/sccs/d/j/listbytype-(\\d+)-(\\d+)\\.json").matcher(path)).matches()) {
            List<Integer> ids = new ArrayList<Integer>();
            for (Integer id : newestFirst()) {
                if (notices.get(id)[1].equals(m.group(1))) {
                    ids.add(id);
                }
            }
            json(ex, list(page(ids, Integer.parseInt(m.group(2)))));
        } else if (path.equals("/sccs/s.php")) {
            String kw = param(query, "kw");
            List<Integer> ids = new ArrayList<Integer>();
            for (Integer id : newestFirst()) {
                String[] n = notices.get(id);
                if (!kw.isEmpty() && (n[2].contains(kw) || n[3].contains(kw))) {
                    ids.add(id);
                }
            }
            json(ex, list(ids));
        } else if (path.equals("/sccs/d/j/typelist.json")) {
            StringBuilder sb = new StringBuilder("[");
            for (String id : sortedKeys(categories)) {
                int count = 0;
                for (String[] n : notices.values()) {
                    count += n[1].equals(id) ? 1 : 0;
                }
                sb.append(sb.length() > 1 ? "," : "").append("{\"ti\":").append(q(id)).append(",\"tn\":")
                        .append(q(categories.getProperty(id))).append(",\"cs\":").append(q("" + count)).append('}');
            }
            json(ex, sb.append(']').toString());
        } else if ((m = Pattern.compile("/sccs/d/j/sinfo-(\\d+)\\.json").matcher(path)).matches()
                && notices.containsKey(Integer.valueOf(m.group(1)))) {
            json(ex, info(Integer.parseInt(m.group(1))));
        } else if (path.equals("/sccs/c.php")) {
            json(ex, product(param(query, "bc")));
        } else if ((m = Pattern.compile("/sccs/pic/(\\d+|p\\d+)\\.png").matcher(path)).matches() && pictureKnown(m.group(1))) {
            send(ex, 200, "image/png", Files.readAllBytes(new File(dataDir, "pic.png").toPath()));
        } else if (path.equals("/messenger-front-mobile/getj")) {
            json(ex, commands(param(query, "c")));
        } else if (path.equals("/download/" + app.getProperty("upgrade.file"))) {
            download(ex);
        } else if (path.equals("/sj/data.gif")) {
            reports.add(URLDecoder.decode(query, "UTF-8"));
            send(ex, takeFailure() ? 503 : 200, "image/gif", new byte[0]);
        } else {
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    /** Notice ids by date, newest first. */
    private List<Integer> newestFirst() {
        List<Integer> ids = new ArrayList<Integer>(notices.keySet());
        ids.sort((a, b) -> notices.get(b)[0].compareTo(notices.get(a)[0]));
        return ids;
    }

    private static List<Integer> page(List<Integer> ids, int page) {
        int from = Math.min(ids.size(), page * PAGE_SIZE);
        return ids.subList(from, Math.min(ids.size(), from + PAGE_SIZE));
    }

    private String list(List<Integer> ids) {
        StringBuilder sb = new StringBuilder("[");
        for (Integer id : ids) {
            sb.append(sb.length() > 1 ? "," : "").append('{').append(row(id)).append('}');
        }
        return sb.append(']').toString();
    }

    /** The fields every notice row carries. */
    private String row(int id) {
        String[] n = notices.get(id);
        return "\"i\":" + q("" + id) + ",\"t\":" + q(n[2]) + ",\"d\":" + q(n[0]) + ",\"tn\":"
                + q(categories.getProperty(n[1])) + ",\"br\":" + q(n[3]) + ",\"ar\":" + q(n[4])
                + ",\"le\":" + q(n[5]) + ",\"ie\":" + q(n[6]);
    }

    private String info(int id) {
        String[] n = notices.get(id);
        StringBuilder links = new StringBuilder("[");
        for (Integer other : newestFirst()) {
            if (other != id && notices.get(other)[1].equals(n[1])) {
                links.append(links.length() > 1 ? "," : "").append("{\"title\":").append(q(notices.get(other)[2]))
                        .append(",\"url\":").append(q("http://health-api.example/sccs/n-" + other + ".html")).append('}');
            }
        }
        return "{" + row(id) + ",\"im\":" + q(picture("" + id)) + ",\"ev\":" + q(n[7]) + ",\"ha\":"
                + q(n[8]) + ",\"me\":" + q(n[9]) + ",\"rnews\":" + links.append(']') + "}";
    }

    private String product(String code) {
        String value = products.getProperty(code);
        if (value == null) {
            return "{}";
        }
        String[] p = value.split("\\|", -1);
        StringBuilder related = new StringBuilder("[");
        for (String id : p[6].split(",")) {
            int nid = Integer.parseInt(id.trim());
            related.append(related.length() > 1 ? "," : "").append('{').append(row(nid))
                    .append(",\"cp\":").append(q(picture("" + nid))).append(",\"vc\":").append(q("" + (nid * 7 % 100)))
                    .append('}');
        }
        String pic = p[5].isEmpty() ? "" : picture(p[5].replace(".png", ""));
        return "{\"gn\":" + q(p[0]) + ",\"fn\":" + q(p[1]) + ",\"pim\":" + q(pic) + ",\"im\":" + q(pic)
                + ",\"reg\":" + q(p[4]) + ",\"dg\":" + q(p[2]) + ",\"tp\":" + q(p[3]) + ",\"ri\":" + related.append(']') + "}";
    }

    private static String picture(String name) {
        return "http://health-api.example/sccs/pic/" + name + ".png";
    }

    private boolean pictureKnown(String name) {
        if (name.startsWith("p")) {
            for (Object v : products.values()) {
                if (((String) v).contains("|" + name + ".png|")) {
                    return true;
                }
            }
            return false;
        }
        return notices.containsKey(Integer.valueOf(name));
    }

    /**
     * getj: c is the request's parameters, DES-encrypted and Base64-encoded with the caller's key.
     * The upgrade command goes out while the data's version is newer than ver and its id is not
     * among recent_id; the message command always.
     */
    private String commands(String c) throws Exception {
        String request = null;
        for (String key : new String[] {PUSH_KEY, UPDATE_KEY}) {
            try {
                request = new String(des(Cipher.DECRYPT_MODE, key, Base64.getMimeDecoder().decode(c)), StandardCharsets.UTF_8);
                if (request.startsWith("ver=")) {
                    break;
                }
            } catch (Exception wrongKey) {
                request = null;
            }
        }
        if (request == null) {
            return "{\"ec\":0}";
        }
        pushRequests.add(request);
        int ver = Integer.parseInt(param(request, "ver"));
        List<String> recent = Arrays.asList(param(request, "recent_id").split(","));
        StringBuilder cmds = new StringBuilder("[");
        String upgradeId = app.getProperty("upgrade.id");
        if (ver < Integer.parseInt(app.getProperty("upgrade.ver")) && !recent.contains(upgradeId)) {
            byte[] pkg = Files.readAllBytes(new File(dataDir, app.getProperty("upgrade.file")).toPath());
            StringBuilder md5 = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(pkg)) {
                md5.append(String.format("%02x", b));
            }
            cmds.append(command(upgradeId, "upgrade_mobile_client", "ver", enc(UPDATE_KEY, app.getProperty("upgrade.ver")),
                    "url", enc(UPDATE_KEY, app.getProperty("upgrade.url")), "md5", md5.toString(),
                    "force", app.getProperty("upgrade.force"), "prompt", app.getProperty("upgrade.prompt"),
                    "promptdoc", enc(UPDATE_KEY, app.getProperty("upgrade.promptdoc"))));
        }
        String type = app.getProperty("msg.type");
        String key = "dialog".equals(type) ? DIALOG_KEY : PUSH_KEY;
        cmds.append(cmds.length() > 1 ? "," : "").append(command(app.getProperty("msg.id"), "msg_mobile_client",
                "type", type, "title", enc(key, app.getProperty("msg.title")), "text", enc(key, app.getProperty("msg.text")),
                "btntxt", enc(key, app.getProperty("msg.btntxt")), "url", app.getProperty("msg.url")));
        return "{\"ec\":1,\"interval\":" + app.getProperty("interval") + ",\"cmds\":" + cmds.append(']') + "}";
    }

    private static String command(String id, String type, String... args) throws Exception {
        StringBuilder sb = new StringBuilder("{\"id\":" + id + ",\"type\":" + q(enc(PUSH_KEY, type)) + ",\"args\":[");
        for (int i = 0; i < args.length; i += 2) {
            sb.append(i > 0 ? "," : "").append("{\"name\":").append(q(args[i])).append(",\"value\":").append(q(args[i + 1])).append('}');
        }
        return sb.append("]}").toString();
    }

    static String enc(String key, String text) throws Exception {
        return Base64.getEncoder().encodeToString(des(Cipher.ENCRYPT_MODE, key, text.getBytes(StandardCharsets.UTF_8)));
    }

    /** DES/CBC/PKCS5 with the app's IV and the first 8 key bytes. */
    private static byte[] des(int mode, String key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), 0, 8, "DES"), new IvParameterSpec(IV));
        return cipher.doFinal(data);
    }

    /** The package, whole or from the Range's first byte on. */
    private void download(HttpExchange ex) throws IOException {
        byte[] pkg = Files.readAllBytes(new File(dataDir, app.getProperty("upgrade.file")).toPath());
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = 0;
        if (range != null && range.matches("bytes=\\d+-")) {
            from = Math.min(pkg.length, Integer.parseInt(range.substring(6, range.length() - 1)));
            ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (pkg.length - 1) + "/" + pkg.length);
        }
        ex.getResponseHeaders().add("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(from > 0 ? 206 : 200, from == pkg.length ? -1 : pkg.length - from);
        // At the pace of a slow mobile network, 4 KB every 50 ms; a client may hang up early.
        try (OutputStream out = ex.getResponseBody()) {
            for (int i = from; i < pkg.length; i += 4096) {
                out.write(pkg, i, Math.min(4096, pkg.length - i));
                out.flush();
                Thread.sleep(50);
            }
        } catch (IOException | InterruptedException hungUp) {
            ex.close();
        }
    }

    private static String param(String query, String name) throws IOException {
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
            }
        }
        return "";
    }

    private static List<String> sortedKeys(Properties p) {
        List<String> keys = new ArrayList<String>(p.stringPropertyNames());
        keys.sort((a, b) -> Integer.parseInt(a) - Integer.parseInt(b));
        return keys;
    }

    private static String q(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') {
                sb.append('\\').append(ch);
            } else if (ch < 0x20) {
                sb.append(String.format("\\u%04x", (int) ch));
            } else {
                sb.append(ch);
            }
        }
        return sb.append('"').toString();
    }

    private static void json(HttpExchange ex, String body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
