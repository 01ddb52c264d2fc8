/*
 * Runs the log SDK end to end under Robolectric against a LogServer started before each test.
 * reportEvent must upload stored rows and then empty the local table. checkUpdate must turn server
 * replies and transport failures into either a CheckUpdateResult or an ExError with a specific
 * code. The helpers report, checkUpdate and stored turn the SDK's asynchronous calls into blocking
 * ones with a ten-second limit. Each test can then set fields on server (status, httpStatus,
 * reply, contentType, msg, isNew, last) and assert on a single outcome.
 */
package com.ew.commonlogsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;

import com.ew.commonlogsdk.bean.CheckUpdateResult;
import com.ew.commonlogsdk.bean.LogEvent;
import com.ew.commonlogsdk.open.Callback;
import com.ew.commonlogsdk.open.ExError;
import com.ew.commonlogsdk.util.CryptoUtils;

import logserver.LogServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CommonLogSdkTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private LogServer server;

    @Before
    public void startServer() throws Exception {
        // Runs before every test; each test then steers the replies by setting this object's
        // public fields.
        server = LogServer.start(context);
    }

    private List<LogEvent> stored() {
        // Uses CommonLogSdk.DB_CONFIG and CommonLogSdk.EVENT_KEY, the same config and key the SDK
        // writes with, so rows the SDK left behind decrypt and show up here. Null untilTs and size
        // ask for every TYPE_NORMAL row, with no bound (see EventDbHelperTest).
        EventDbHelper helper = new EventDbHelper(context, CommonLogSdk.DB_CONFIG);
        SQLiteDatabase db = helper.getReadableDatabase();
        return helper.queryEvents(db, null, null, CommonLogSdk.EVENT_KEY, Constants.Type.TYPE_NORMAL);
    }

    private void report(String step) throws Exception {
        // Waits on the returned future for up to ten seconds, so the upload attempt is over before
        // the test looks at the server or the table; a timeout throws and fails the test.
        CommonLogSdk.reportEvent(context, Constants.Type.TYPE_NORMAL, Map.of("step", step)).get(10, TimeUnit.SECONDS);
    }

    /** The update result, or the error that check update reported. */
    private Object checkUpdate(Map<String, Object> params) throws Exception {
        // Both callbacks complete the same future, so the caller gets either a CheckUpdateResult
        // or an ExError and casts to what it expects; a wrong cast throws ClassCastException.
        final CompletableFuture<Object> outcome = new CompletableFuture<>();
        CommonLogSdk.checkUpdate(context, params, new Callback<CheckUpdateResult>() {
            @Override
            public void onSuccess(CheckUpdateResult data) {
                outcome.complete(data);
            }

            @Override
            public void onError(ExError error) {
                outcome.complete(error);
            }
        });
        return outcome.get(10, TimeUnit.SECONDS);
    }

    private int errorCode(Map<String, Object> params) throws Exception {
        // Only for cases that must fail: if check update succeeded, the cast throws.
        return ((ExError) checkUpdate(params)).getCode();
    }

    @Test
    public void reportReachesTheServerAndEmptiesTheTable() throws Exception {
        report("alpha");

        assertEquals("alpha", new JSONObject(server.awaitEvents("alpha", 1).get(0)).getString("step"));
        // Once the server has the event, its row must also be gone from the local table.
        assertTrue(stored().isEmpty());
    }

    @Test
    public void failedUploadKeepsTheRowsForTheNextReport() throws Exception {
        // A reply status of 500 rejects the upload, so the row must stay for the next report.
        server.status = 500;
        report("test-first");
        assertEquals(1, stored().size());

        server.status = 200;
        // The second report must send both rows, the kept one first, as the contains checks on
        // index 0 and 1 show, and leave the table empty.
        report("test-second");
        List<String> sent = server.awaitEvents("test-", 2);
        assertEquals(2, sent.size());
        assertTrue(sent.get(0).contains("first") && sent.get(1).contains("second"));
        assertTrue(stored().isEmpty());
    }

    @Test
    public void checkUpdateGivesIsNewAndLast() throws Exception {
        // isNew and last set what the server reports. The last call, with no params at all, must
        // still succeed with isNew 1, so version is not required.
        server.isNew = 1;
        server.last = "2.0.1";
        CheckUpdateResult result = (CheckUpdateResult) checkUpdate(Map.of("version", "1.0.0"));
        assertEquals(1, result.getIsNew());
        assertEquals("2.0.1", result.getLast());
        assertEquals(1, ((CheckUpdateResult) checkUpdate(Map.of())).getIsNew());
    }

    @Test
    public void transportFailuresHaveTheirOwnCodes() throws Exception {
        Map<String, Object> params = Map.of("version", "1.0.0");
        // httpStatus sets the HTTP status, unlike status, which sets the status inside the JSON
        // reply. A 503 must give -100009 with "(503)" at the end of the message.
        server.httpStatus = 503;
        ExError error = (ExError) checkUpdate(params);
        assertEquals(-100009, error.getCode());
        assertTrue(error.getMsg().endsWith("(503)"));

        server.httpStatus = 200;
        // An empty body and a body that is not JSON each have their own code: -100007 and -100008.
        server.reply = "";
        assertEquals(-100007, errorCode(params));
        server.reply = "not json";
        assertEquals(-100008, errorCode(params));

        // Removes the active network through the Robolectric shadow and expects -100000. It comes
        // last because the network stays off for the rest of this test.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(-100000, errorCode(params));
    }

    @Test
    public void rejectedReplyReportsTheServersCodeAndMessage() throws Exception {
        // When the reply's own status is not 200, that status and msg come back as the ExError's
        // code and message, here 403 and "denied".
        server.status = 403;
        server.msg = "denied";
        ExError error = (ExError) checkUpdate(Map.of("version", "1.0.0"));
        assertEquals(403, error.getCode());
        assertEquals("denied", error.getMsg());
    }

    @Test
    public void textPlainReplyIsDecrypted() throws Exception {
        // The body is encrypted with CryptoUtils under "key" and sent as text/plain, so the SDK
        // must decrypt it before parsing. The second reply, a status of 200 with no data, must
        // give -100006.
        server.contentType = "text/plain";
        server.reply = CryptoUtils.encrypt("{\"status\":200,\"msg\":\"ok\",\"data\":{\"isnew\":1,\"last\":\"3.0\"}}", "key");
        assertEquals("3.0", ((CheckUpdateResult) checkUpdate(Map.of("version", "1.0.0"))).getLast());

        server.reply = "{\"status\":200}";
        assertEquals(-100006, errorCode(Map.of("version", "1.0.0")));
    }
}
