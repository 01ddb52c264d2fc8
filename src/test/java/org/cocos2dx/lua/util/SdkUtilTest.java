/*
 * Drives SdkUtil by LuaLauncher.play commands and reads results from two records:
 * Cocos2dxLuaJavaBridge.calls, the Lua calls made from Java, and SDKManager.events, one line per
 * SDK request. Before each test the SDK is reset, so init succeeds, login gives a guest and pay
 * fails, and then an activity is launched. lua filters calls by prefix, fields splits a call's
 * arguments, and lastSdkEvent gives the latest SDK request. A number after a command is a Lua
 * handle. It comes back as "function N(...)" and "release N", which lets tests check that each
 * handle is answered and released once.
 */
package org.cocos2dx.lua.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import cn.ewan.supersdk.openapi.SDKManager;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lib.LuaLauncher;
import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Each call as the game's Lua scripts make it: through LuaLauncher.play, on the GL thread.
 * Graphics are native, so that a file that is no image fails to decode as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SdkUtilTest {
    private final SDKManager sdk = SDKManager.getInstance();
    private AppActivity activity;

    @Before
    public void launch() throws Exception {
        sdk.reset();
        activity = LuaLauncher.launch();
    }

    private static List<String> lua(String prefix) {
        List<String> found = new ArrayList<>();
        // Holds the list's lock while iterating, so calls added from another thread during the
        // loop cannot break it.
        synchronized (Cocos2dxLuaJavaBridge.calls) {
            for (String call : Cocos2dxLuaJavaBridge.calls) {
                if (call.startsWith(prefix)) {
                    found.add(call);
                }
            }
        }
        return found;
    }

    private static String[] fields(String call) {
        // Takes the text between the first '(' and the last character and splits it on "!@#%".
        // Limit -1 keeps trailing empty fields, so "f(a!@#%)" gives ["a", ""] and the field counts
        // stay exact.
        return call.substring(call.indexOf('(') + 1, call.length() - 1).split("!@#%", -1);
    }

    private static String lastSdkEvent() {
        // Throws if no SDK request has been recorded yet.
        return SDKManager.getInstance().events.get(SDKManager.getInstance().events.size() - 1);
    }

    @Test
    public void gameReadySendsSixteenDeviceFieldsOnce() throws Exception {
        // Played twice, yet the device info call must go out only once.
        LuaLauncher.play("game_ready");
        LuaLauncher.play("game_ready");

        List<String> sent = lua("DeviceManagerSetDeviceInfo(");
        assertEquals(1, sent.size());
        String[] fields = fields(sent.get(0));
        assertEquals(16, fields.length);
        assertEquals("YOUR_APP_ID", fields[0]);
        assertEquals("mac", fields[2]);
        assertEquals(sdk.getSdkUniqueId(), fields[3]);
        assertEquals(sdk.getOAID(), fields[14]);
    }

    @Test
    public void deviceInfoWaitsForSdkInit() throws Exception {
        // With init failing, the second launch leaves the SDK uninitialised, so game_ready must
        // hold back device info and Lua gets no init success. After clearing the failure, sdk_init
        // alone, once drained, must send the held device info exactly once, without game_ready
        // being played again.
        sdk.setInitFails(true);
        LuaLauncher.launch();
        LuaLauncher.play("game_ready");
        assertTrue(lua("DeviceManagerSetDeviceInfo(").isEmpty());
        assertTrue(lua("android_sdk_init_success").isEmpty());

        sdk.setInitFails(false);
        LuaLauncher.activity.sdkUtil.sdk_init();
        LuaLauncher.drain();
        assertEquals(1, lua("DeviceManagerSetDeviceInfo(").size());
    }

    @Test
    public void loginSendsTheAccountOrTellsFailureAndCancel() throws Exception {
        LuaLauncher.play("doSDKLogin");
        // The account has six fields: openId first and token second, both compared with the user
        // kept in GameAppliction.
        String[] account = fields(lua("AndroidSetAccount(").get(0));
        assertEquals(6, account.length);
        assertEquals(SdkUtil.gameAppliction.mUserInfo.getOpenId(), account[0]);
        assertEquals(SdkUtil.gameAppliction.mUserInfo.getToken(), account[1]);

        // Each setting applies to the next doSDKLogin. Fail must give one onLoginFail call
        // carrying ErrorInfo's text, and cancel must give exactly android_sdk_onLoginCancel().
        LuaLauncher.play("sdk login fail");
        LuaLauncher.play("doSDKLogin");
        assertEquals(1, lua("android_sdk_onLoginFail(ErrorInfo").size());
        LuaLauncher.play("sdk login cancel");
        LuaLauncher.play("doSDKLogin");
        assertEquals(List.of("android_sdk_onLoginCancel()"), lua("android_sdk_onLoginCancel"));
    }

    @Test
    public void switchAccountLogsOutThenSendsTheNewAccount() throws Exception {
        LuaLauncher.play("doSDKLogin");
        LuaLauncher.play("doSDKSwitchAccount");
        assertEquals(1, lua("android_sdk_onNoticeGameToSwitchAccount()").size());
        assertNull(SdkUtil.gameAppliction.mUserInfo);
        // mUserInfo is null here, so setAccountInfo adds no account call and the count stays at
        // the one from the login.
        activity.sdkUtil.setAccountInfo();
        LuaLauncher.drain();
        assertEquals(1, lua("AndroidSetAccount(").size());

        // SDKManager.switchAccount calls onSwitchAccountSuccess with a new guest. The last two Lua
        // calls must be the success notice, then the new account with its openId.
        LuaLauncher.play("sdk switch");
        List<String> calls = Cocos2dxLuaJavaBridge.calls;
        assertEquals("android_sdk_onSwitchAccountSuccess()", calls.get(calls.size() - 2));
        assertEquals(SdkUtil.gameAppliction.mUserInfo.getOpenId(), fields(calls.get(calls.size() - 1))[0]);
    }

    @Test
    public void logoutShowsTheGameDialogOrExitsAfterRelease() throws Exception {
        // Without the channel dialog, Lua is asked for the game's own exit dialog. With "sdk
        // exitdialog on", SDKManager.exit calls onExitGame. releaseSDK must then be the latest SDK
        // request, and Lua gets GameLife_Exit() once.
        LuaLauncher.play("doSDKLogout");
        assertEquals(1, lua("GameLife_DialogExit()").size());

        LuaLauncher.play("sdk exitdialog on");
        LuaLauncher.play("doSDKLogout");
        assertEquals("releaseSDK", lastSdkEvent());
        assertEquals(1, lua("GameLife_Exit()").size());
    }

    @Test
    public void roleReportCarriesTheRoleAndRoundedType() throws Exception {
        LuaLauncher.play("setRoleInfo 101 'Server One' r1001 Hero");
        // The report type is 3, so 2.6 is rounded to the nearest integer, and 12 becomes the
        // level. The server, id and name come from the earlier setRoleInfo, and created stays
        // empty.
        LuaLauncher.play("collectRoleAction 2.6 12");
        assertEquals("reportGameInfo gameInfo{type=3, extend=扩展参数json, role{server=101/Server One, id=r1001,"
                + " name=Hero, level=12, created=}}", lastSdkEvent());
    }

    @Test
    public void payCallsAndReleasesTheHandleOnceForEachOutcome() throws Exception {
        // The first pay runs with reset's default, which SDKManager answers with onPaymentFailed.
        // Lua gets 3 for failed, 1 for completed and 2 for canceled, each on its own handle, and
        // each handle is released once.
        LuaLauncher.play("doSDKPay 6 60 1 Gems order-1 sign extra 11");
        sdk.setPayResultForTest("completed");
        LuaLauncher.play("doSDKPay 6 60 1 Gems order-2 sign extra 12");
        sdk.setPayResultForTest("canceled");
        LuaLauncher.play("doSDKPay 6 60 1 Gems order-3 sign extra 13");

        assertEquals(List.of("function 11(3)", "function 12(1)", "function 13(2)"), lua("function"));
        assertEquals(List.of("release 11", "release 12", "release 13"), lua("release"));
    }

    @Test
    public void oneShotQueriesReplyAndReleaseTheirHandle() throws Exception {
        // Each query answers its handle once and then releases it: the network state as
        // IntenetUtil reports it, the SDK's OAID, and the fixed text CHINA:LIANYUN.
        LuaLauncher.play("getNetWorkState 1");
        LuaLauncher.play("getUserOAID 2");
        LuaLauncher.play("getCustomInfo 3");

        assertEquals(List.of("function 1(" + IntenetUtil.getNetworkState(activity) + ")",
                "function 2(" + sdk.getOAID() + ")", "function 3(CHINA:LIANYUN)"), lua("function"));
        assertEquals(List.of("release 1", "release 2", "release 3"), lua("release"));
    }

    @Test
    public void initNetStateNamesTheNetworkAndIgnoresNoHandle() throws Exception {
        // Each "net" command sets the network before the next query, giving WIFI, MOBILE:4G and
        // NONET. Handle 0 gets no reply, and registering a listener with 0 must leave
        // callbackFunMap empty.
        LuaLauncher.play("net wifi");
        LuaLauncher.play("initNetStateFromSdk 1");
        LuaLauncher.play("net 4g");
        LuaLauncher.play("initNetStateFromSdk 2");
        LuaLauncher.play("net none");
        LuaLauncher.play("initNetStateFromSdk 3");
        LuaLauncher.play("initNetStateFromSdk 0");
        LuaLauncher.play("registerNetStateChangeListenerToSdk 0");

        assertEquals(List.of("function 1(WIFI)", "function 2(MOBILE:4G)", "function 3(NONET)"), lua("function"));
        assertTrue(SdkUtil.callbackFunMap.isEmpty());
    }

    @Test
    public void netChangeReachesLuaAndTheRegisteredFunction() throws Exception {
        // A registered listener hears every change. Lua's android_sdk_onNetChange gets 1 for wifi
        // and 0 for none, and handle 7 gets the same value as JSON. The handle stays registered,
        // so no release is sent.
        LuaLauncher.play("registerNetStateChangeListenerToSdk 7");
        LuaLauncher.play("net wifi");
        LuaLauncher.play("net none");

        assertEquals(List.of("android_sdk_onNetChange(1)", "android_sdk_onNetChange(0)"), lua("android_sdk_onNetChange"));
        assertEquals(List.of("function 7({\"netState\":1})", "function 7({\"netState\":0})"), lua("function 7"));
        assertTrue(lua("release").isEmpty());
    }

    @Test
    public void copyToClipboardSetsThePrimaryClip() throws Exception {
        // The quotes keep the spaces, so the whole text is one argument.
        LuaLauncher.play("CopyToClipboard 'invite code 42'");
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("invite code 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void enterUserCenterPassesTheRole() throws Exception {
        LuaLauncher.play("setRoleInfo 7 S2 r7 Mage");
        LuaLauncher.play("enterUserCenter");
        assertTrue(lastSdkEvent().startsWith("enterUserCenter role{server=7/S2, id=r7, name=Mage"));
    }

    @Test
    public void openUrlStartsAViewIntent() throws Exception {
        // The url in the JSON argument must become the data of an ACTION_VIEW intent, read back
        // from the application's shadow.
        LuaLauncher.play("openUrl '{\"url\":\"https://example.org/notice\"}'");
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.org/notice", intent.getDataString());
    }

    @Test
    public void getInfoDataSendsSevenFields() throws Exception {
        // Seven fields: the app id first and the SDK unique id at index 5.
        LuaLauncher.play("getInfoData");
        String[] fields = fields(lua("android_infodata_callback(").get(0));
        assertEquals(7, fields.length);
        assertEquals("YOUR_APP_ID", fields[0]);
        assertEquals(sdk.getSdkUniqueId(), fields[5]);
    }

    @Test
    public void customEventIsFirstOnlyOnceAndIsRecorded() throws Exception {
        // Step 3 comes from rounding 2.6, and accountid comes from the last argument. The first
        // report has is_first=1 and stores event_step3 in the report_record preferences. The
        // second report of the same step must then carry is_first=0.
        LuaLauncher.play("reportBDCustomEvent 2.6 'first battle' r1");
        LuaLauncher.play("reportBDCustomEvent 2.6 again r1");

        List<String> events = sdk.events;
        assertEquals("reportBDCustomEvent checkpoint {accountid=r1, desc=first battle, is_first=1, logtype=_GAMES_, step=3}",
                events.get(events.size() - 2));
        assertTrue(lastSdkEvent().contains("is_first=0"));
        assertTrue(activity.getSharedPreferences("report_record", Context.MODE_PRIVATE).getBoolean("event_step3", false));
    }

    @Test
    public void saveImageWritesAJpegOrRepliesWhyNot() throws Exception {
        // A real JPEG is saved under Pictures/MyApp as fileName plus ".jpg" and checked by the
        // JPEG start marker 0xFF 0xD8. Then an empty path, a missing file and a file that does not
        // decode as an image must reply code 2, 3 and 3, after code 0 for the success. All four
        // handles are released.
        LuaLauncher.play("readFileAndSaveImage '{\"path\":\"stubs/host/photo.jpg\",\"fileName\":\"shot\"}' 1");
        byte[] saved = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "Pictures/MyApp/shot.jpg").toPath());
        assertEquals((byte) 0xFF, saved[0]);
        assertEquals((byte) 0xD8, saved[1]);

        LuaLauncher.play("readFileAndSaveImage '{\"path\":\"\"}' 2");
        LuaLauncher.play("readFileAndSaveImage '{\"path\":\"stubs/host/none.jpg\"}' 3");
        LuaLauncher.play("readFileAndSaveImage '{\"path\":\"README.md\"}' 4");
        List<String> replies = lua("function");
        assertEquals(4, replies.size());
        assertTrue(replies.get(0).startsWith("function 1({\"code\":0,"));
        assertTrue(replies.get(1).startsWith("function 2({\"code\":2,"));
        assertTrue(replies.get(2).startsWith("function 3({\"code\":3,"));
        assertTrue(replies.get(3).startsWith("function 4({\"code\":3,"));
        assertEquals(List.of("release 1", "release 2", "release 3", "release 4"), lua("release"));
    }
}
