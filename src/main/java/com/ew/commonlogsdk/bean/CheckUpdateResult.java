/*
 * Two plain fields, isNew and last, that the Callback given to CommonLogSdk.checkUpdate receives;
 * nothing here checks or converts them.
 */
package com.ew.commonlogsdk.bean;

/**
 * The data of a check update reply: isnew and the last version.
 */
public class CheckUpdateResult {
    private int isNew;
    private String last;

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public String getLast() {
        return last;
    }

    public void setLast(String last) {
        this.last = last;
    }
}
