/*
 * Gives the tests one local HTTP server on port 80 and small helpers for calling it directly. The
 * first ensureStarted call launches stubs/PortalServer.java as a separate JVM, using the
 * single-file source launcher. It then polls the port until the server accepts connections. When
 * something already listens there, nothing is launched, so a server started outside the tests is
 * reused.
 */
package cn.tb.gov.xf.app;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.Scanner;

/**
 * Starts stubs/PortalServer.java once per test JVM (unless one already listens on port 80)
 * and reads its test-only control endpoints.
 */
public final class StubServer {

    /**
     * Set only after this class launched a server that answered; when an outside server was found
     * it stays false, so the port is checked again on every call.
     */
    private static boolean started;

    private StubServer() {
    }

    /**
     * The method is synchronized so that concurrent callers cannot launch two server processes.
     */
    public static synchronized void ensureStarted() throws Exception {
        if (started || listening())
            return;
        // Running in user.dir makes the relative script path resolve from the project folder.
        // inheritIO sends the server's output to the test console.
        final Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/PortalServer.java")
                .directory(new File(System.getProperty("user.dir"))).inheritIO().start();
        // The server process is killed when the test JVM exits, so it does not keep holding port
        // 80.
        Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
        // The loop polls up to 300 times with 100 ms pauses, about 30 seconds plus connect time.
        for (int i = 0; i < 300 && !listening(); i++)
            Thread.sleep(100);
        if (!listening())
            throw new IllegalStateException("stubs/PortalServer.java did not start");
        started = true;
    }

    private static boolean listening() {
        try (Socket s = new Socket()) {
            // Any connect failure or a 200 ms timeout counts as not listening.
            s.connect(new InetSocketAddress("127.0.0.1", 80), 200);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** POST of a body to a path on the stub server (outside the app), e.g. /stub/publish?path=... */
    public static void post(String path, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1" + path).openConnection();
        c.setDoOutput(true);
        try (java.io.OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        // Reading the response is what completes the exchange; an error status makes
        // getInputStream throw.
        c.getInputStream().close();
    }

    /** GET of a path on the stub server (outside the app), e.g. a control endpoint. */
    public static String get(String path) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1" + path).openConnection();
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The delimiter \A matches only at input start, so the whole body is one token; an
            // empty body returns "".
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        }
    }
}
