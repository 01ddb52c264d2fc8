/*
 * Builds an event map of {"event":"new_guide","step":step} and hands it to
 * CommonLogSdk.reportEvent as a TYPE_NORMAL event. The call returns at once, because the upload is
 * queued.
 */
package org.cocos2dx.lua.util;

import android.content.Context;

import com.ew.commonlogsdk.core.CommonLogSdk;
import com.ew.commonlogsdk.core.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the game's steps to its own log server through the log SDK.
 */
public class LogReportUtil {

    public static void sendNewGuide(Context context, String step) {
        Map<String, Object> content = new HashMap<>();
        content.put("event", "new_guide");
        content.put("step", step);
        // The returned Future is dropped, so the caller never learns whether the upload succeeded.
        CommonLogSdk.reportEvent(context, Constants.Type.TYPE_NORMAL, content);
    }
}
