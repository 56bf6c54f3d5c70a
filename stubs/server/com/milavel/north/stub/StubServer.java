// Stands in for the app's backend: a small HTTP/1.1 server on loopback for the API, the catalogue, the site pages and the suggestion service.
package com.milavel.north.stub;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Plain sockets rather than com.sun.net.httpserver: the app sends the catalogue query with raw
 * UTF-8 bytes in the request line, which the JDK server rejects with 400.
 */
public class StubServer {
    public static final int SUGGEST_PORT = 5488;
    private static boolean started;
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-worker");
        t.setDaemon(true);
        return t;
    });

    public static void main(String[] args) throws Exception {
        start(false);
        System.out.println("Stand-in backend on " + base() + " and http://localhost:" + SUGGEST_PORT);
    }

    /** Starts the servers once per JVM; a port already bound is taken to be served already. */
    public static synchronized void ensureStarted() {
        if (started) {
            return;
        }
        try {
            start(true);
        } catch (Exception e) {
            throw new IllegalStateException("stand-in backend did not start", e);
        }
        started = true;
    }

    static URI base() {
        return URI.create(System.getProperty("north.backend", "http://localhost:8080"));
    }

    private static void start(boolean daemon) throws Exception {
        Backend backend = new Backend(System.getProperty("north.stubData", "stubs/data/books.json"));
        int port = base().getPort() < 0 ? 80 : base().getPort();
        listen(port, backend, false, daemon);
        listen(SUGGEST_PORT, backend, true, daemon);
    }

    private static void listen(int port, final Backend backend, final boolean suggest, boolean daemon) throws IOException {
        final ServerSocket ss;
        try {
            ss = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        } catch (BindException e) {
            return;
        }
        Thread t = new Thread(() -> {
            while (true) {
                try {
                    final Socket s = ss.accept();
                    POOL.execute(() -> serve(s, backend, suggest));
                } catch (IOException e) {
                    return;
                }
            }
        }, "stub-" + port);
        t.setDaemon(daemon);
        t.start();
    }

    private static void serve(Socket socket, Backend backend, boolean suggest) {
        try (Socket s = socket) {
            s.setSoTimeout(15000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            String line = readLine(in);
            int sp = line == null ? -1 : line.indexOf(' ');
            if (sp < 0) {
                return;
            }
            Req r = new Req();
            for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) {
                int i = h.indexOf(':');
                if (i > 0) {
                    r.headers.put(h.substring(0, i).trim().toLowerCase(Locale.ROOT), h.substring(i + 1).trim());
                }
            }
            byte[] body = new byte[Integer.parseInt(r.header("content-length", "0"))];
            for (int n = 0, k; n < body.length && (k = in.read(body, n, body.length - n)) > 0; n += k) ;
            int ep = line.lastIndexOf(" HTTP/");
            String target = line.substring(sp + 1, ep > sp ? ep : line.length());
            int q = target.indexOf('?');
            r.method = line.substring(0, sp);
            r.path = q < 0 ? target : target.substring(0, q);
            r.host = r.header("host", "localhost:" + s.getLocalPort());
            if (q >= 0) {
                parseForm(target.substring(q + 1), r.params);
            }
            String type = r.header("content-type", "");
            if (body.length > 0 && r.header("content-encoding", "").isEmpty()) {
                String text = new String(body, StandardCharsets.UTF_8);
                if (type.contains("json")) {
                    JSONObject o = new JSONObject(text);
                    for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                        String k = it.next();
                        r.params.put(k, o.optString(k));
                    }
                } else if (type.contains("form")) {
                    parseForm(text, r.params);
                }
            }
            Resp resp;
            try {
                resp = suggest ? backend.suggest(r) : backend.handle(r);
            } catch (Exception e) {
                resp = Backend.envelope(500, Backend.FAIL, "服务器错误：" + e, null);
            }
            OutputStream out = s.getOutputStream();
            String head = "HTTP/1.1 " + resp.code + (resp.code == 200 ? " OK" : " Error") + "\r\nContent-Type: " + resp.type
                    + "\r\nContent-Length: " + resp.body.length + "\r\nConnection: close\r\n\r\n";
            out.write(head.getBytes(StandardCharsets.UTF_8));
            if (!"HEAD".equals(r.method)) {
                out.write(resp.body);
            }
            out.flush();
        } catch (Exception ignored) {
            // a broken connection only ends that request
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                b.write(c);
            }
        }
        return c == -1 && b.size() == 0 ? null : new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void parseForm(String s, Map<String, String> into) {
        for (String part : s.split("&")) {
            int i = part.indexOf('=');
            if (i > 0) {
                into.put(decode(part.substring(0, i)), decode(part.substring(i + 1)));
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static class Req {
        String method, path, host;
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();

        String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        String header(String name, String def) {
            String v = headers.get(name);
            return v == null ? def : v;
        }
    }

    static class Resp {
        final int code;
        final String type;
        final byte[] body;

        Resp(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }
}
