// Stand-in for the game's share server (not rebuilt): a loopback HTTP server that answers ShareUtil's
// requests from what it receives. Point the code's host names at it with the JVM's proxy settings
// (http.proxyHost = loopback, http.proxyPort = port()).
package shareserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Paths are /shares/{uuid}[/{kind}]. A request whose "&_ts=..&_sign=.." suffix does not match
 * (signed for the method the request is sent with, over the URL before it, or over the URL plus
 * "&__entity=" and the body) gets 403.
 * Otherwise the answer is {"data":{share_url, image_url, audio_url, banner_url}} made from the
 * uuid, the kind and the event name of the request.
 */
public class ShareServer implements AutoCloseable {
    private static final Pattern PATH = Pattern.compile("/shares/([^/]+)(?:/([^/]+))?");
    private static final Pattern SIGN = Pattern.compile("&_ts=(\\d+)&_sign=([0-9a-f]{32})$");
    private static final Pattern EVENT = Pattern.compile("[?&](?:eventName|event_name)=([^&]*)");

    private final HttpServer server;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    public ShareServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Every request received so far, as "METHOD url body". */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String url = exchange.getRequestURI().toString();
        if (!url.startsWith("http")) {
            url = "http://" + exchange.getRequestHeaders().getFirst("Host") + url;
        }
        requests.add(method + " " + url + " " + body);
        Matcher path = PATH.matcher(exchange.getRequestURI().getPath());
        Matcher sign = SIGN.matcher(url);
        String answer = "{}";
        int status = 403;
        if (path.matches() && sign.find()) {
            String signed = url.substring(0, sign.start());
            String ts = "&_ts=" + sign.group(1);
            if (md5(method + "&" + signed + ts).equals(sign.group(2))
                    || md5(method + "&" + signed + "&__entity=" + body + ts).equals(sign.group(2))) {
                String uuid = path.group(1);
                String kind = path.group(2) == null ? "share" : path.group(2);
                Matcher event = EVENT.matcher(url);
                String name = event.find() && !event.group(1).isEmpty() ? kind + "_" + event.group(1) : kind;
                answer = "{\"data\":{\"share_url\":\"http://share.example/s/" + uuid + "\","
                        + "\"image_url\":\"http://images.example/" + uuid + "/" + name + ".png\","
                        + "\"audio_url\":\"http://share.example/a/" + uuid + ".mp3\","
                        + "\"banner_url\":\"http://images.example/" + uuid + "/banner.png\"}}";
                status = 200;
            }
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
