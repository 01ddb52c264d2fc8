/*
 * Mutable error value handed to Callback.onError. The short constructor leaves both tids null, and
 * toString prints every field for logs.
 */
package com.ew.commonlogsdk.open;

/**
 * An error reported to a Callback: our own code (-1000xx) or the server's status, its message,
 * the request's tid and the server's tid.
 */
public class ExError {
    private int code;
    private String msg;
    private String tid;
    private String serverTid;

    /**
     * Used where there is no request tid or server tid; toString then shows "null" for both.
     */
    public ExError(int code, String msg) {
        this(code, msg, null, null);
    }

    public ExError(int code, String msg, String tid, String serverTid) {
        this.code = code;
        this.msg = msg;
        this.tid = tid;
        this.serverTid = serverTid;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getServerTid() {
        return serverTid;
    }

    public void setServerTid(String serverTid) {
        this.serverTid = serverTid;
    }

    @Override
    public String toString() {
        // Used in logs. On a failed upload CommonLogSdk writes, for example, ExError{code=-100000,
        // msg=network unavailable, tid=null, serverTid=null}.
        return "ExError{code=" + code + ", msg=" + msg + ", tid=" + tid + ", serverTid=" + serverTid + "}";
    }
}
