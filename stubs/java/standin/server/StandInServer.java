// Stand-in for the app's backend: a loopback HTTP proxy (with TLS for CONNECT) that answers every host itself, over https only.
package standin.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * The JVM reaches it through its proxy settings: plain requests arrive as {@code GET http://host/path}
 * and are refused, as the backend speaks only https; https ones arrive as {@code CONNECT host:443}, after
 * which it speaks TLS with a certificate for that host. Every host is answered by {@link Api}, by path.
 */
public final class StandInServer {

    static final String PASSWORD = "changeit";

    /** The hosts that the app names, all served over https by this one server. */
    static final String[] HOSTS = {"api.lessons.example", "api.accounting-app.example", "api.accounting.example",
            "api.app.example", "api.backend.example", "api.bookkeeping.example", "api.coursehost.example",
            "api.coursehub.example", "api.exam-app.example", "api.exam-service.example", "api.exercise-service.example",
            "api.exercise.example", "api.quiz-service.example", "api.quizapp.example", "m.accounting-app.example",
            "m.backend.example", "m.exam-app.example", "www.accounting-app.example", "localhost"};

    private static ServerSocket server;
    private static Api api;
    private static SSLContext tls;

    private StandInServer() {
    }

    /** Starts the server on a free port of 127.0.0.1, or returns the port of the running one. */
    public static synchronized int start() {
        return start(0);
    }

    public static synchronized int start(int port) {
        if (server != null) return server.getLocalPort();
        try {
            api = new Api();
            server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server cannot listen", e);
        }
        Thread accept = new Thread(StandInServer::acceptLoop, "stand-in-server");
        accept.setDaemon(true);
        accept.start();
        return server.getLocalPort();
    }

    /**
     * Starts the server and points this JVM at it: the four proxy properties and the trust store
     * holding its certificate. Call it before the first TLS connection of the JVM.
     */
    public static synchronized int pointJvmAtMe() {
        int port = start();
        File keystore = keystore();
        try {
            tls();
        } catch (Exception e) {
            throw new IllegalStateException("cannot set up the stand-in TLS", e);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(port));
        System.setProperty("javax.net.ssl.trustStore", keystore.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        return port;
    }

    /** Forgets every user, report and order: back to the data of server.json. */
    public static synchronized void reset() {
        if (api != null) api.reset();
    }

    /** The correct answer of a question, in the app's encoding (for tests that answer questions). */
    public static synchronized String answerOf(String questionId) {
        return (api != null ? api : new Api()).answerOf(questionId);
    }

    /** The last SMS code sent to a phone (what the user reads on the phone), or null. */
    public static synchronized String smsCodeOf(String phone) {
        return api == null ? null : api.smsCodeOf(phone);
    }

    /**
     * The key store with the server's certificate (for the app's hosts), made with keytool on
     * first use: target/standin.jks, or the file the property standin.keystore names.
     */
    public static synchronized File keystore() {
        File file = new File(System.getProperty("standin.keystore", "target/standin.jks"));
        if (file.isFile()) return file;
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) dir.mkdirs();
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        ProcessBuilder pb = new ProcessBuilder(keytool, "-genkeypair", "-keyalg", "RSA", "-keysize", "2048",
                "-alias", "standin", "-dname", "CN=api.lessons.example",
                "-ext", "SAN=dns:" + String.join(",dns:", HOSTS), "-storetype", "PKCS12",
                "-keystore", file.getAbsolutePath(), "-storepass", PASSWORD, "-keypass", PASSWORD, "-validity", "3650");
        pb.redirectErrorStream(true);
        pb.redirectOutput(ProcessBuilder.Redirect.DISCARD);
        try {
            int rc = pb.start().waitFor();
            if (rc != 0 || !file.isFile()) throw new IllegalStateException("keytool failed with " + rc);
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("cannot make the stand-in key store", e);
        }
        return file;
    }

    private static synchronized SSLContext tls() throws Exception {
        if (tls == null) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keystore())) {
                ks.load(in, PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(ks, PASSWORD.toCharArray());
            tls = SSLContext.getInstance("TLS", "SunJSSE");
            tls.init(kmf.getKeyManagers(), null, null);
            // JSSE sets up its EC groups once per JVM with the first provider of EC parameters; under
            // Robolectric that is Conscrypt, which fails on some curves: set JSSE up without it.
            java.util.List<java.security.Provider> ahead = new java.util.ArrayList<>();
            for (java.security.Provider p : java.security.Security.getProviders()) {
                if ("SunEC".equals(p.getName())) break;
                if (p.getService("AlgorithmParameters", "EC") != null) ahead.add(p);
            }
            int[] at = new int[ahead.size()];
            for (int i = 0; i < at.length; i++) {
                at[i] = java.util.Arrays.asList(java.security.Security.getProviders()).indexOf(ahead.get(i)) + 1 + i;
                java.security.Security.removeProvider(ahead.get(i).getName());
            }
            try {
                tls.createSSLEngine();
            } finally {
                for (int i = 0; i < at.length; i++) java.security.Security.insertProviderAt(ahead.get(i), at[i]);
            }
        }
        return tls;
    }

    public static void main(String[] args) {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        keystore();
        System.out.println(port);
        System.out.flush();
        try {
            Thread.currentThread().join();
        } catch (InterruptedException ignored) {
        }
    }

    // ---- plumbing

    private static void acceptLoop() {
        while (true) {
            Socket socket;
            try {
                socket = server.accept();
            } catch (IOException e) {
                return;
            }
            Thread t = new Thread(() -> serve(socket), "stand-in-connection");
            t.setDaemon(true);
            t.start();
        }
    }

    private static void serve(Socket socket) {
        try (Socket ignored = socket) {
            socket.setSoTimeout(60_000);
            Conn conn = new Conn(socket.getInputStream(), socket.getOutputStream());
            String first = conn.line();
            if (first == null) return;
            if (first.toUpperCase(Locale.ROOT).startsWith("CONNECT ")) {
                String authority = first.split(" ")[1];
                conn.headers();
                conn.out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                conn.out.flush();
                SSLSocket ssl = (SSLSocket) tls().getSocketFactory()
                        .createSocket(socket, new ByteArrayInputStream(conn.buffered()), true);
                ssl.setUseClientMode(false);
                ssl.startHandshake();
                String host = authority.contains(":") ? authority.substring(0, authority.lastIndexOf(':')) : authority;
                Conn inner = new Conn(ssl.getInputStream(), ssl.getOutputStream());
                requests(inner, inner.line(), host);
            } else {
                requests(conn, first, null);
            }
        } catch (Exception e) {
            if (!(e instanceof java.net.SocketTimeoutException) && !(e instanceof java.io.EOFException)
                    && !(e instanceof java.net.SocketException)) {
                System.out.println("[stand-in server] " + e);
            }
        }
    }

    /** Answers requests on one connection until the client closes it or asks to. */
    private static void requests(Conn conn, String line, String tunnelHost) throws IOException {
        while (line != null && !line.isEmpty()) {
            String[] parts = line.split(" ");
            String method = parts[0].toUpperCase(Locale.ROOT);
            String target = parts.length > 1 ? parts[1] : "/";
            Map<String, String> headers = conn.headers();
            byte[] body;
            if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
                body = conn.chunked();
            } else {
                body = conn.bytes(Integer.parseInt(headers.getOrDefault("content-length", "0").trim()));
            }
            String host = headers.getOrDefault("host", tunnelHost == null ? "localhost" : tunnelHost);
            if (target.startsWith("http://") || target.startsWith("https://")) {
                String rest = target.substring(target.indexOf("://") + 3);
                int slash = rest.indexOf('/');
                host = slash < 0 ? rest : rest.substring(0, slash);
                target = slash < 0 ? "/" : rest.substring(slash);
            }
            if (host.contains(":")) host = host.substring(0, host.indexOf(':'));
            Api.Reply reply;
            try {
                reply = tunnelHost == null ? new Api.Reply(403, "text/plain", "https only".getBytes(StandardCharsets.UTF_8))
                        : api.handle(method, host, target, headers.get("content-type"), body);
            } catch (RuntimeException e) {
                e.printStackTrace(System.out);
                reply = new Api.Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
            boolean close = "close".equalsIgnoreCase(headers.get("connection"))
                    || "close".equalsIgnoreCase(headers.get("proxy-connection"));
            String head = "HTTP/1.1 " + reply.status + (reply.status == 200 ? " OK" : reply.status == 404 ? " Not Found" : " Error")
                    + "\r\nContent-Type: " + reply.type + "\r\nContent-Length: " + reply.body.length
                    + "\r\nConnection: " + (close ? "close" : "keep-alive") + "\r\n\r\n";
            conn.out.write(head.getBytes(StandardCharsets.ISO_8859_1));
            if (!"HEAD".equals(method)) conn.out.write(reply.body);
            conn.out.flush();
            if (close) return;
            line = conn.line();
        }
    }

    /** Reads lines and bodies off one stream, byte-exact. */
    private static final class Conn {
        final InputStream in;
        final OutputStream out;
        private final byte[] buf = new byte[8192];
        private int pos, end;

        Conn(InputStream in, OutputStream out) {
            this.in = in;
            this.out = out;
        }

        private boolean fill() throws IOException {
            if (pos < end) return true;
            int n = in.read(buf, 0, buf.length);
            if (n <= 0) return false;
            pos = 0;
            end = n;
            return true;
        }

        /** Bytes read ahead and not used yet. */
        byte[] buffered() {
            byte[] b = new byte[end - pos];
            System.arraycopy(buf, pos, b, 0, b.length);
            pos = end;
            return b;
        }

        String line() throws IOException {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            while (true) {
                if (!fill()) return b.size() == 0 ? null : b.toString(StandardCharsets.UTF_8);
                byte c = buf[pos++];
                if (c == '\n') break;
                if (c != '\r') b.write(c);
            }
            return b.toString(StandardCharsets.UTF_8);
        }

        Map<String, String> headers() throws IOException {
            Map<String, String> h = new HashMap<>();
            for (String l = line(); l != null && !l.isEmpty(); l = line()) {
                int colon = l.indexOf(':');
                if (colon > 0) h.put(l.substring(0, colon).trim().toLowerCase(Locale.ROOT), l.substring(colon + 1).trim());
            }
            return h;
        }

        byte[] bytes(int n) throws IOException {
            byte[] b = new byte[n];
            int got = 0;
            while (got < n) {
                if (!fill()) throw new java.io.EOFException();
                int k = Math.min(n - got, end - pos);
                System.arraycopy(buf, pos, b, got, k);
                pos += k;
                got += k;
            }
            return b;
        }

        byte[] chunked() throws IOException {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            while (true) {
                String size = line();
                int n = Integer.parseInt(size.split(";")[0].trim(), 16);
                if (n == 0) break;
                b.write(bytes(n));
                line();
            }
            while (true) {
                String trailer = line();
                if (trailer == null || trailer.isEmpty()) break;
            }
            return b.toByteArray();
        }
    }
}
