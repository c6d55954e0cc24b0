// Stands in for the game's back end (absent): the HTTPS endpoints with the update download, and
// the TCP game server (LineServer), all on this machine.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {
    /** The host names the client's URLs use; the hosts file points them at this machine. */
    public static final String[] HOSTS = {"server.gamehost.example", "server.studio.example", "api.example", "downloads.example"};
    public static final String PASSWORD = "changeit";

    // What the back end is set to; read from system properties, and tests may set them directly.
    public static String host = System.getProperty("backend.host", "127.0.0.1");
    public static int httpsPort = Integer.getInteger("backend.httpsPort", 443);
    public static int tcpPort = Integer.getInteger("backend.tcpPort", 60606);
    public static String state = System.getProperty("backend.state", "0");
    public static int revision = Integer.getInteger("backend.revision", 68);
    public static String alert = System.getProperty("backend.alert", "0");
    public static String debugInfo = System.getProperty("backend.debugInfo", "1");
    public static String updateZip = System.getProperty("backend.zip");
    /** The handshake secrets accepted, comma-separated. */
    public static String secrets = System.getProperty("backend.secret", "");
    public static int build = Integer.getInteger("backend.build", 103);
    public static int capacity = Integer.getInteger("backend.capacity", 4);
    public static String mapSize = System.getProperty("backend.mapSize", "40x40");

    public static final AtomicInteger nextUserID = new AtomicInteger(1000);
    public static final List<String> usage = Collections.synchronizedList(new ArrayList<String>());
    public static final List<String> errorLogs = Collections.synchronizedList(new ArrayList<String>());

    static File dir;
    static HttpsServer https;
    static LineServer tcp;

    public static void main(String[] args) throws Exception {
        start(new File(args.length > 0 ? args[0] : "target/backend"));
        System.out.println("Back end stand-in running; trust store " + new File(dir, "truststore.p12") + ", hosts file " + new File(dir, "hosts"));
    }

    /** Makes the key store, trust store, cert and hosts file in dir (unless there), then starts all servers. */
    public static synchronized void start(File folder) throws Exception {
        dir = folder.getAbsoluteFile();
        setup(dir);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(new File(dir, "backend.p12"))) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        https = HttpsServer.create(new InetSocketAddress(host, httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/CC/getServerState.php", ex -> reply(ex, state));
        https.createContext("/pi/index.php", ex -> reply(ex, host));
        https.createContext("/CC/accounts/requestUserID.php", ex -> reply(ex, "" + nextUserID.getAndIncrement()));
        https.createContext("/versions/get.php", ex -> reply(ex, "" + revision));
        https.createContext("/CC/getAlert.php", ex -> reply(ex, alert == null || alert.isEmpty() ? "0" : alert));
        https.createContext("/CC/usage/put.php", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The body is "v=<revision>&d=<payload>", not URL-encoded.
            int d = body.indexOf("&d=");
            store(usage, "usage.log", d < 0 ? body : body.substring(d + 3));
            reply(ex, "ADDED");
        });
        https.createContext("/CC/debugInfo.php", ex -> reply(ex, debugInfo));
        https.createContext("/CC/addErrorLog.php", ex -> {
            String q = ex.getRequestURI().getRawQuery();
            String log = q == null ? "" : q.startsWith("l=") ? q.substring(2) : q;
            try {
                log = URLDecoder.decode(log, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                // kept as sent
            }
            store(errorLogs, "errors.log", log);
            reply(ex, "1");
        });
        https.createContext("/downloads/CC.zip", ex -> {
            if (updateZip == null || !new File(updateZip).isFile()) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            byte[] zip = Files.readAllBytes(new File(updateZip).toPath());
            ex.getResponseHeaders().set("Content-Type", "application/zip");
            if (ex.getRequestMethod().equals("HEAD")) {
                ex.getResponseHeaders().set("Content-Length", "" + zip.length);
                ex.sendResponseHeaders(200, -1);
            } else {
                ex.sendResponseHeaders(200, zip.length);
                ex.getResponseBody().write(zip);
            }
            ex.close();
        });
        https.start();

        tcp = new LineServer(host, tcpPort);
    }

    public static synchronized void stop() {
        if (https != null) https.stop(0);
        if (tcp != null) tcp.close();
        https = null;
        tcp = null;
    }

    static void reply(HttpExchange ex, String text) throws java.io.IOException {
        ex.getRequestBody().readAllBytes();
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    static void store(List<String> list, String file, String text) {
        list.add(text);
        synchronized (list) {
            try (FileWriter w = new FileWriter(new File(dir, file), StandardCharsets.UTF_8, true)) {
                w.write(text + "\n");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** keytool makes a self-signed key for the HOSTS (once), exports it and puts it in a trust store. */
    static void setup(File dir) throws Exception {
        dir.mkdirs();
        StringBuilder hosts = new StringBuilder("127.0.0.1 localhost");
        StringBuilder san = new StringBuilder("SAN=ip:127.0.0.1");
        for (String h : HOSTS) {
            hosts.append(' ').append(h);
            san.append(",dns:").append(h);
        }
        Files.write(new File(dir, "hosts").toPath(), (hosts + "\n").getBytes(StandardCharsets.UTF_8));
        if (new File(dir, "truststore.p12").isFile()) return;
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        String ks = new File(dir, "backend.p12").getPath(), pem = new File(dir, "backend.pem").getPath();
        keytool(keytool, "-genkeypair", "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=" + HOSTS[0], "-ext", san.toString(), "-storetype", "PKCS12", "-keystore", ks, "-storepass", PASSWORD);
        keytool(keytool, "-exportcert", "-rfc", "-alias", "backend", "-keystore", ks, "-storepass", PASSWORD, "-file", pem);
        keytool(keytool, "-importcert", "-noprompt", "-alias", "backend", "-file", pem, "-storetype", "PKCS12",
                "-keystore", new File(dir, "truststore.p12").getPath(), "-storepass", PASSWORD);
    }

    static void keytool(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("keytool failed: " + String.join(" ", cmd));
    }
}
