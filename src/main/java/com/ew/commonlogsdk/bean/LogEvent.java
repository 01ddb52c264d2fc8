/*
 * Immutable event record. CommonLogSdk makes one with id 0 before saving it, and gets stored ones
 * back with their row ids, which it collects so it can delete those rows after an upload. The
 * content map is kept as given, not copied.
 */
package com.ew.commonlogsdk.bean;

import java.util.Map;

/**
 * One event: its row id (0 until stored), its content, its time and its type.
 */
public class LogEvent {
    private final long id;
    private final Map<String, Object> content;
    private final long timestamp;
    private final int type;

    public LogEvent(long id, Map<String, Object> content, long timestamp, int type) {
        this.id = id;
        this.content = content;
        this.timestamp = timestamp;
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public Map<String, Object> getContent() {
        return content;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getType() {
        return type;
    }
}
