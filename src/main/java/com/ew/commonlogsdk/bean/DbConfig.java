/*
 * Immutable settings that EventDbHelper opens its database with: an app key, a version number and
 * two table names. CommonLogSdk keeps one shared instance and picks one of the two table names
 * when it deletes uploaded rows.
 */
package com.ew.commonlogsdk.bean;

/**
 * Where EventDbHelper keeps events: the database is named after the app key.
 */
public class DbConfig {
    private final String appkey;
    private final int version;
    private final String firstTableName;
    private final String secondTableName;

    public DbConfig(String appkey, int version, String firstTableName, String secondTableName) {
        this.appkey = appkey;
        this.version = version;
        this.firstTableName = firstTableName;
        this.secondTableName = secondTableName;
    }

    public String getAppkey() {
        return appkey;
    }

    public int getVersion() {
        return version;
    }

    public String getFirstTableName() {
        return firstTableName;
    }

    public String getSecondTableName() {
        return secondTableName;
    }
}
