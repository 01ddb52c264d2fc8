/*
 * Immutable result of HttpClient.execute: the HTTP status, the body text (error bodies included,
 * "" when there is none) and the Content-Type header, which may be null.
 */
package com.ew.commonlogsdk.util.net;

public class HttpResponse {
    private final int responseCode;
    private final String responseBody;
    private final String contentType;

    public HttpResponse(int responseCode, String responseBody, String contentType) {
        this.responseCode = responseCode;
        this.responseBody = responseBody;
        this.contentType = contentType;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseBody() {
        return responseBody;
    }

    public String getContentType() {
        return contentType;
    }
}
