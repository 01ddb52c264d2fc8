/*
 * Stand-in for the publisher's SDK (sign-in and billing; no registry serves it): its entry point.
 * Init succeeds, login gives a guest, pay answers unpaid (onPaymentFailed) unless a test's own call
 * to setPayResultForTest says otherwise. The ids it hands out come from the InitConfig or are its
 * own, made once. Everything it is asked is printed as one "[sdk]" line and kept in events. The
 * host's controls (reset, setInitFails, setLoginResult, setChannelExitDialog, switchAccount) reach
 * the callbacks that a real user or channel would.
 */
package cn.ewan.supersdk.openapi;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class SDKManager {
    private static final SDKManager INSTANCE = new SDKManager();

    public final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private final String uniqueId = UUID.randomUUID().toString();
    private final String oaid = UUID.randomUUID().toString();
    private InitConfig config;
    private LoginCallbackV2 loginCallback;
    private boolean initFails;
    private String loginResult;
    private boolean channelExitDialog;
    private String payResult;

    private SDKManager() {
        reset();
    }

    public static SDKManager getInstance() {
        return INSTANCE;
    }

    private void record(String line) {
        events.add(line);
        System.out.println("[sdk] " + line);
    }

    public void reset() {
        events.clear();
        initFails = false;
        loginResult = "success";
        channelExitDialog = false;
        payResult = "failed";
    }

    public void setInitFails(boolean initFails) {
        this.initFails = initFails;
    }

    /** "success", "fail" or "cancel": how the next login ends. */
    public void setLoginResult(String loginResult) {
        this.loginResult = loginResult;
    }

    /** With a channel exit dialog the SDK asks the user itself, then exits the game. */
    public void setChannelExitDialog(boolean channelExitDialog) {
        this.channelExitDialog = channelExitDialog;
    }

    /** For tests only: "completed", "canceled" or "failed" (unpaid), for the next payments. */
    public void setPayResultForTest(String payResult) {
        this.payResult = payResult;
    }

    /** The user switched the account in the SDK's own screens. */
    public void switchAccount() {
        UserData user = guest();
        record("switchAccount " + user.getOpenId());
        loginCallback.onSwitchAccountSuccess(user);
    }

    private UserData guest() {
        String id = UUID.randomUUID().toString().replace("-", "");
        return new UserData("guest_" + id.substring(0, 8), id, Integer.toHexString(id.hashCode()), "1",
                System.currentTimeMillis() / 1000, "");
    }

    public void init(Activity activity, InitConfig config, InitCallback callback) {
        this.config = config;
        record("init appId=" + config.appId + " version=" + config.gameVersion);
        if (initFails) {
            callback.onInitFailed(new ErrorInfo(-1, "init failed"));
        } else {
            callback.onInitSuccess(new InitData());
        }
    }

    public String getAppId() {
        return config.appId;
    }

    public String getChannelId() {
        return config.channelId;
    }

    public String getSdkUniqueId() {
        return uniqueId;
    }

    public String getOAID() {
        return oaid;
    }

    public DataInfo getDataInfo() {
        return new DataInfo(config.appId, config.channelId, config.packetId, "", "", uniqueId, "android");
    }

    public void login(Activity activity, LoginCallbackV2 callback) {
        loginCallback = callback;
        record("login " + loginResult);
        if ("fail".equals(loginResult)) {
            callback.onLoginFailed(new ErrorInfo(-2, "login failed"));
        } else if ("cancel".equals(loginResult)) {
            callback.onLoginCancel();
        } else {
            callback.onLoginSuccess(guest());
        }
    }

    public boolean isSwitchAccountSupported(Activity activity) {
        return true;
    }

    public void logout(Activity activity) {
        record("logout");
        loginCallback.onLogout();
    }

    public void exit(Activity activity, ExitCallback callback) {
        record("exit channelDialog=" + channelExitDialog);
        if (channelExitDialog) {
            callback.onExitGame();
        } else {
            callback.onShowExitDialog();
        }
    }

    public void releaseSDK(Activity activity) {
        record("releaseSDK");
    }

    public void pay(Activity activity, OrderInfo orderInfo, PaymentCallbackV2 callback) {
        record("pay " + orderInfo + " -> " + payResult);
        if ("completed".equals(payResult)) {
            callback.onPaymentCompleted();
        } else if ("canceled".equals(payResult)) {
            callback.onPaymentCanceled();
        } else {
            callback.onPaymentFailed(new ErrorInfo(-3, "unpaid"));
        }
    }

    public void reportGameInfo(Activity activity, GameInfo gameInfo) {
        record("reportGameInfo " + gameInfo);
    }

    public void reportBDCustomEvent(Context context, String eventName, Map<String, Object> params) {
        record("reportBDCustomEvent " + eventName + " " + new TreeMap<>(params));
    }

    public boolean isUserCenterSupported(Activity activity) {
        return true;
    }

    public void enterUserCenter(Activity activity, RoleInfo roleInfo) {
        record("enterUserCenter " + roleInfo);
    }
}
