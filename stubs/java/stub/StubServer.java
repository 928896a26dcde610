package stub;

import com.example.yumiaokeji.yumiaochuxu.utils.FinalUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's HTTP backend, which can't be had: a small working server on loopback, at the
 * address that FinalUtils.URLID names. It answers "<Name>Servlet?mode=..." calls as the app's callers
 * parse them, keeps its state in memory for the run, serves the seed files under "files/" and stored
 * uploads under "upload/". Start it alone with its main, or from the tests with start().
 */
public class StubServer {
    private static StubServer running;

    public final Store store = new Store();
    private final String base;
    private final String path;
    private final HttpServer http;
    private final Map<String, Mode> modes = new HashMap<String, Mode>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();

    /** Starts the server once; later calls answer the running one. */
    public static synchronized StubServer start() throws Exception {
        if (running == null) {
            running = new StubServer(FinalUtils.URLID);
        }
        return running;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stub server listening at " + FinalUtils.URLID);
    }

    private StubServer(String urlid) throws Exception {
        base = urlid;
        URI uri = URI.create(urlid);
        path = uri.getPath();
        // each area of the app registers its modes here
        Accounts.register(this);
        Home.register(this);
        Share.register(this);
        Photos.register(this);
        Settings.register(this);
        Savings.register(this);
        Tours.register(this);
        Profile.register(this);
        Ideas.register(this);
        http = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        http.createContext(path, this::serve);
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        http.start();
    }

    /** Registers the answer to servlet's mode. */
    public void on(String servlet, String mode, Mode m) {
        if (modes.put(servlet + "/" + mode, m) != null) {
            throw new IllegalStateException("mode registered twice: " + servlet + "/" + mode);
        }
    }

    /** The address at which the app fetches a file of this server. */
    public String url(String relative) {
        return base + relative;
    }

    /** Keeps an uploaded file and answers the address it is served at. */
    public String keepUpload(byte[] data, String fileName) {
        String name = store.next() + "_" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        uploads.put(name, data);
        return url("upload/" + name);
    }

    private void serve(HttpExchange ex) {
        try {
            String rel = ex.getRequestURI().getPath().substring(path.length());
            if (rel.startsWith("files/")) {
                File f = new File(Seed.DIR, rel);
                send(ex, f.isFile() ? HttpURLConnection.HTTP_OK : HttpURLConnection.HTTP_NOT_FOUND,
                        f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0]);
                return;
            }
            if (rel.startsWith("upload/")) {
                byte[] data = uploads.get(rel.substring("upload/".length()));
                send(ex, data != null ? HttpURLConnection.HTTP_OK : HttpURLConnection.HTTP_NOT_FOUND,
                        data != null ? data : new byte[0]);
                return;
            }
            Req req = new Req(this, ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"),
                    readAll(ex.getRequestBody()));
            Mode m = modes.get(rel + "/" + req.p("mode"));
            if (m == null) {
                System.out.println("stub: no mode " + rel + "/" + req.p("mode"));
                send(ex, HttpURLConnection.HTTP_NOT_FOUND, new byte[0]);
                return;
            }
            String answer;
            synchronized (store) {
                answer = m.answer(req);
            }
            send(ex, HttpURLConnection.HTTP_OK, answer.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, HttpURLConnection.HTTP_INTERNAL_ERROR, new byte[0]);
            } catch (Exception ignored) {
            }
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws Exception {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
        ex.close();
    }
}
