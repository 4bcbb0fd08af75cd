package com.caltanix.adsdk;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/** Local ad server at /ad (answers `answer`, keeps the posted bodies) and trackers at any other path (counted). */
public class AdServer {

    public final List<String> posts = new CopyOnWriteArrayList<>();
    public volatile String answer = "";
    private final Map<String, Integer> hits = new ConcurrentHashMap<>();
    private final HttpServer http;

    public AdServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            byte[] in = ex.getRequestBody().readAllBytes();
            byte[] out = new byte[0];
            if (path.equals("/ad")) {
                posts.add(new String(in, StandardCharsets.UTF_8));
                out = answer.getBytes(StandardCharsets.UTF_8);
            } else {
                hits.merge(path, 1, Integer::sum);
            }
            ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        http.start();
        AdConstants.SDK_BORING_API_URL = url("/ad");
    }

    public String url(String path) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + path;
    }

    /** Answers code 0 with one entry per id: source, its app and position id, trackers /imp/id and /click/id. */
    public void answer(String source, String... ids) {
        StringBuilder data = new StringBuilder();
        for (String id : ids) {
            data.append(data.length() == 0 ? "" : ",").append("{\"adId\":\"").append(id)
                    .append("\",\"source\":\"").append(source).append("\",\"appId\":\"app-").append(id)
                    .append("\",\"adPositionId\":\"pos-").append(id)
                    .append("\",\"click_tracker\":[\"").append(url("/click/" + id))
                    .append("\"],\"impression_trackers\":[\"").append(url("/imp/" + id)).append("\"]}");
        }
        answer = "{\"code\":0,\"data\":[" + data + "]}";
    }

    public int hits(String path) {
        return hits.getOrDefault(path, 0);
    }

    public void stop() {
        http.stop(0);
    }

    /** Idles the main looper until done holds (pool threads answer meanwhile), or fails. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Lets late pool work and posted callbacks arrive, to show that nothing more comes. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 12; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }
}
