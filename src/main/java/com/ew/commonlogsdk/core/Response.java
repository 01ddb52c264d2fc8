/*
 * Generic holder for a parsed reply, with data typed by the request. It is plain fields with
 * getters and setters; isSuccess reads the code, and getServerTid reads the optional ServerInfo.
 */
package com.ew.commonlogsdk.core;

/**
 * Parsed form of a server reply. Only code 200 counts as success. The code starts at -1, so a
 * reply whose status is never set is not a success.
 */
class Response<T> {
    //返回的数据结构
    private String timestamp;//时间搓
    private int code = -1;//返回码
    private static final int SUCCESS_CODE = 200;
    private static final int ERROR_CODE = -2;
    //信息
    private String msg;//返回信息
    private T data;//数据
    private ServerInfo serverInfo;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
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

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public ServerInfo getServerInfo() {
        return serverInfo;
    }

    public void setServerInfo(ServerInfo serverInfo) {
        this.serverInfo = serverInfo;
    }

    @Override
    public String toString() {

        return super.toString();
    }

    /**
     * Any other code fails, for example 0 or 201, and so does the starting -1.
     */
    public boolean isSuccess(){
        return code == SUCCESS_CODE;
    }

    /**
     * Returns an empty string rather than null when no server info is attached, so callers can log
     * or copy it directly.
     */
    public String getServerTid() {
        return serverInfo == null ? "" : serverInfo.getServerTid();
    }
}
