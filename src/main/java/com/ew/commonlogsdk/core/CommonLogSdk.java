/*
 * Stores each reported event, then uploads the stored events of its type in one POST and deletes
 * them once the server accepts them. reportEvent queues this work on a single reporter thread,
 * where the request and its callback also run directly, so saving, uploading, deleting and closing
 * happen in that order. checkUpdate sends its request at once, with no queue and no storage. Both
 * read the server address from the app's meta-data and set AppContext first.
 */
package com.ew.commonlogsdk.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;

import com.ew.commonlogsdk.bean.CheckUpdateResult;
import com.ew.commonlogsdk.bean.DbConfig;
import com.ew.commonlogsdk.bean.LogEvent;
import com.ew.commonlogsdk.open.Callback;
import com.ew.commonlogsdk.open.ExError;
import com.ew.commonlogsdk.util.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * What the game calls of the log SDK. Events are stored encrypted first, then every stored event
 * of the same type is uploaded; sent rows are deleted once the server accepts them. The log
 * server's address is the application's meta-data Constants.ServerConfig.LOG_SERVER_KEY.
 */
public final class CommonLogSdk {
    private static final String TAG = "CommonLogSdk";
    /**
     * Passed with every save and every query, so events are queried with the same key text they
     * were saved with.
     */
    static final String EVENT_KEY = "ew_event_store";
    static final DbConfig DB_CONFIG = new DbConfig("commonlog", 1, "log_event", "log_event_base");
    /**
     * At most this many stored events of one type go out in one upload; any others wait for a
     * later report.
     */
    private static final int MAX_UPLOAD = 100;
    /** Reports run one after another, so that no stored event is sent twice at once. */
    private static final ExecutorService REPORTER = Executors.newSingleThreadExecutor();
    /**
     * Runs a task on the calling thread, so the upload request and its callback stay on the
     * reporter thread.
     */
    private static final Executor DIRECT = new Executor() {
        @Override
        public void execute(Runnable command) {
            command.run();
        }
    };

    private CommonLogSdk() {
    }

    /**
     * Returns the queued task's Future so a caller can wait for the upload. The timestamp is taken
     * here, when the call is made, not when the upload runs.
     */
    public static Future<?> reportEvent(Context context, final int type, final Map<String, Object> content) {
        AppContext.setContext(context);
        final Context appContext = AppContext.getContext();
        final LogEvent event = new LogEvent(0, content, System.currentTimeMillis(), type);
        return REPORTER.submit(new Runnable() {
            @Override
            public void run() {
                upload(appContext, event);
            }
        });
    }

    private static void upload(Context context, LogEvent event) {
        final EventDbHelper helper = new EventDbHelper(context, DB_CONFIG);
        final SQLiteDatabase db = helper.getWritableDatabase();
        final int type = event.getType();
        // The new event is saved before the query, so it goes out together with any earlier events
        // of the same type that were not yet accepted.
        helper.saveEvents(db, Collections.singletonList(event), EVENT_KEY);
        List<Map<String, Object>> contents = new ArrayList<>();
        final List<Long> ids = new ArrayList<>();
        // ids is kept in the same order as contents, so a success deletes exactly the rows that
        // were sent.
        for (LogEvent stored : helper.queryEvents(db, null, MAX_UPLOAD, EVENT_KEY, type)) {
            contents.add(stored.getContent());
            ids.add(stored.getId());
        }
        EventUploadRequest request = new EventUploadRequest();
        request.addParam("type", type);
        request.addBodyList(contents);
        request.setRequestExecutor(DIRECT).setCallbackExecutor(DIRECT).setCallback(new Callback<String>() {
            @Override
            public void onSuccess(String msg) {
                // Rows of type 0 are deleted from the second table, and rows of every other type
                // from the first.
                String table = type == 0 ? DB_CONFIG.getSecondTableName() : DB_CONFIG.getFirstTableName();
                helper.deleteByIds(table, db, ids);
            }

            @Override
            public void onError(ExError error) {
                LogUtils.d(TAG, "upload failed, " + ids.size() + " events kept: " + error);
            }
        });
        // close comes after start. With both executors set to DIRECT, the request and its callback
        // run on this thread, so onSuccess can still use db.
        request.start(getServerUrl(context));
        helper.close();
    }

    /**
     * Nothing is stored: params go out as given, and either the result or an error reaches
     * callback.
     */
    public static void checkUpdate(Context context, Map<String, Object> params, Callback<CheckUpdateResult> callback) {
        AppContext.setContext(context);
        CheckUpdateRequest request = new CheckUpdateRequest();
        request.addParams(params);
        request.setCallback(callback);
        request.start(getServerUrl(context));
    }

    /**
     * Throws IllegalStateException if the package manager cannot find this app's own package. The
     * meta-data value is returned as stored, or null if the key is absent.
     */
    private static String getServerUrl(Context context) {
        try {
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString(Constants.ServerConfig.LOG_SERVER_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
