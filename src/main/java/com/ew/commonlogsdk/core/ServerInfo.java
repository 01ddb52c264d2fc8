/*
 * Holds the server's tid from a reply. Response.getServerTid reads it, and this class has no
 * setter.
 */
package com.ew.commonlogsdk.core;

/**
 * What the server says of itself in a reply: its own id for the request.
 */
class ServerInfo {
    private String serverTid;

    public String getServerTid() {
        return serverTid;
    }
}
