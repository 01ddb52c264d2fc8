/*
 * Stand-in for the game's log server: a small HTTP server on loopback, at the address that the
 * app's MR_SDK_LOG_SERVER meta-data gives. A POST to events is an event upload (to another path,
 * 404): each event of its JSON list is printed, and kept in events when the reply accepts it. A
 * GET is a check update. Both are answered as the log SDK reads a reply,
 * {"status":..,"msg":..,"timestamp":..,"data":..}, with check update's data {"isnew":N,"last":"V"}.
 * The public fields set what it answers; reset() brings them back.
 */
package logserver;

import android.content.Context;
import android.content.pm.PackageManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LogServer {
    private static LogServer running;

    public final List<String> events = Collections.synchronizedList(new ArrayList<>());
    public volatile int httpStatus;
    public volatile int status;
    public volatile String msg;
    public volatile String contentType;
    /** When set, sent as the whole body instead of the JSON reply. */
    public volatile String reply;
    public volatile int isNew;
    public volatile String last;

    /** Starts the server at the app's log server address once, and resets it on every call. */
    public static synchronized LogServer start(Context context) throws Exception {
        if (running == null) {
            String url = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("MR_SDK_LOG_SERVER");
            URI uri = URI.create(url);
            LogServer logServer = new LogServer();
            HttpServer server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
            server.createContext("/", logServer::handle);
            server.start();
            running = logServer;
        }
        running.reset();
        return running;
    }

    public void reset() {
        events.clear();
        httpStatus = 200;
        status = 200;
        msg = "ok";
        contentType = "application/json;charset=UTF-8";
        reply = null;
        isNew = 0;
        last = "1.0.0";
    }

    /** Waits up to ten seconds for count events that contain the text, and returns those. */
    public List<String> awaitEvents(String text, int count) throws InterruptedException {
        List<String> found = new ArrayList<>();
        for (int i = 0; i < 100 && found.size() < count; i++) {
            Thread.sleep(i == 0 ? 0 : 100);
            found.clear();
            synchronized (events) {
                for (String event : events) {
                    if (event.contains(text)) {
                        found.add(event);
                    }
                }
            }
        }
        return found;
    }

    private void handle(HttpExchange exchange) {
        try {
            Object data = "";
            int code = httpStatus;
            if ("POST".equals(exchange.getRequestMethod()) && !exchange.getRequestURI().getPath().endsWith("/events")) {
                code = 404;
            } else if ("POST".equals(exchange.getRequestMethod())) {
                JSONArray list = new JSONArray(read(exchange.getRequestBody()));
                for (int i = 0; i < list.length(); i++) {
                    String event = list.get(i).toString();
                    System.out.println("[log server] " + exchange.getRequestURI() + " event " + event);
                    if (httpStatus == 200 && status == 200) {
                        events.add(event);
                    }
                }
            } else {
                System.out.println("[log server] check update " + exchange.getRequestURI());
                data = new JSONObject().put("isnew", isNew).put("last", last);
            }
            String body = reply != null ? reply : new JSONObject().put("status", status).put("msg", msg)
                    .put("timestamp", String.valueOf(System.currentTimeMillis())).put("data", data).toString();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            System.out.println("[log server] " + e);
        } finally {
            exchange.close();
        }
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }
}
