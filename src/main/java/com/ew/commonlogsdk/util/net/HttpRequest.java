/*
 * Mutable description of one HTTP call. A null tid adds no header, null or empty params add
 * nothing to the URL, and the body matters only for a POST.
 */
package com.ew.commonlogsdk.util.net;

/**
 * What HttpClient sends: the params go on the URL, the body is written for a POST.
 */
public class HttpRequest {
    private String url;
    private String params;
    private String body;
    private String contentType;
    /**
     * GET unless changed; HttpClient writes the body and Content-Type only for POST.
     */
    private RequestMethod method = RequestMethod.GET;
    private String tid;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public RequestMethod getMethod() {
        return method;
    }

    public void setMethod(RequestMethod method) {
        this.method = method;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }
}
