/*
 * Sends one HttpRequest over HttpURLConnection and returns the status, body text and content type.
 * Params go on the URL, a POST also writes the body, and the connection is always closed
 * afterwards. Error statuses come back as responses, not as exceptions.
 */
package com.ew.commonlogsdk.util.net;

import com.ew.commonlogsdk.core.Constants;
import com.ew.commonlogsdk.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs one HttpRequest. An IO failure is thrown, so that the caller can tell a timeout or an
 * unknown host from other failures.
 */
public final class HttpClient {
    /**
     * Used for both connecting and reading, so a stalled request fails after 15 seconds at either
     * stage.
     */
    private static final int TIMEOUT_MILLIS = 15000;

    private HttpClient() {
    }

    public static HttpResponse execute(HttpRequest request) throws IOException {
        String url = request.getUrl();
        if (!StringUtils.isEmpty(request.getParams())) {
            // The params string is URL-encoded as one value. It is joined with "&" when the URL
            // already has a "?", and with "?" otherwise.
            url += (url.contains("?") ? "&" : "?") + StringUtils.encode(request.getParams());
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MILLIS);
            conn.setReadTimeout(TIMEOUT_MILLIS);
            conn.setRequestMethod(request.getMethod().name());
            if (request.getTid() != null) {
                // The tid header is sent only when a tid is set.
                conn.setRequestProperty("tid", request.getTid());
            }
            if (request.getMethod() == RequestMethod.POST) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", request.getContentType());
                try (OutputStream out = conn.getOutputStream()) {
                    // A null body is sent as an empty body; any other body is sent trimmed.
                    out.write(StringUtils.normalize(request.getBody()).getBytes(Constants.NetConfig.CHARSET));
                }
            }
            int code = conn.getResponseCode();
            // From 400 up the body is read from the error stream, so a 404 still returns the
            // server's text; read turns a null stream into "".
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            return new HttpResponse(code, read(in), conn.getContentType());
        } finally {
            // Runs both on success and when an IOException is thrown.
            conn.disconnect();
        }
    }

    /**
     * Reads the whole stream in 4096-byte chunks and then closes it; the text is decoded in the
     * same charset the body is written in.
     */
    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString(Constants.NetConfig.CHARSET);
        }
    }
}
