/*
 * Connects a Lua game layer to a third-party game SDK (reached through SDKManager) and to Android
 * services. Lua calls these static methods for init, login, account switching, exit, payment, role
 * and event reports, clipboard, URLs and saving images to the gallery. Results go back to Lua in
 * one of two ways: through named global Lua functions, or through a Lua function handle passed in
 * by the caller. All methods share static state: the activity, the application, the role fields
 * and the readiness flags. SDK callbacks hop to the GL thread with runOnGLThread before calling
 * Lua. Device info reaches Lua only after both game_ready and a successful SDK init, in either
 * order.
 */
package org.cocos2dx.lua.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import cn.ewan.supersdk.openapi.DataInfo;
import cn.ewan.supersdk.openapi.ErrorInfo;
import cn.ewan.supersdk.openapi.ExitCallback;
import cn.ewan.supersdk.openapi.GameInfo;
import cn.ewan.supersdk.openapi.InitCallback;
import cn.ewan.supersdk.openapi.InitConfig;
import cn.ewan.supersdk.openapi.InitData;
import cn.ewan.supersdk.openapi.LoginCallbackV2;
import cn.ewan.supersdk.openapi.OrderInfo;
import cn.ewan.supersdk.openapi.PaymentCallbackV2;
import cn.ewan.supersdk.openapi.RoleInfo;
import cn.ewan.supersdk.openapi.SDKManager;
import cn.ewan.supersdk.openapi.UserData;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.GameAppliction;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkUtil {
    /**
     * Every static entry point reaches the activity through this field, so the constructor must
     * have run before Lua calls in. Instance methods are reached through instance.sdkUtil.
     */
    public static AppActivity instance;
    public static GameAppliction gameAppliction;
    /**
     * lua_is_ready and sdk_is_ready are the two conditions tellSDKReady waits for.
     */
    public static boolean lua_is_ready;
    public static boolean sdk_is_ready;
    /**
     * Latch set by tellSDKReady, so device info is pushed to Lua at most once per process.
     */
    public static boolean tell_sdk_ready;
    /**
     * Separator used to join positional fields for Lua in setDeviceInfo, setAccountInfo and
     * getInfoData. The Lua side must split on the same string, and a field value containing it
     * would shift every later field.
     */
    public static String split = "!@#%";
    /**
     * Cached host IP, refreshed by sdk_init and tellLuaNetStateChange and sent by setDeviceInfo as
     * its last field.
     */
    public static String ipAddress = "";
    public static boolean sdk_init_success = false;

    /**
     * Maps a callback type to a Lua function handle for the two InMap helpers; a type with no
     * entry makes both of them return without calling Lua.
     */
    public static HashMap<callbackFunType,Integer> callbackFunMap = new HashMap<>();

    /**
     * Keys for callbackFunMap.
     */
    enum callbackFunType{
        sdk_login,
        sdk_onLogout,
        sdk_onSwitchAccountSuccess,
        sdk_exit,
        onNetChange,
    }

    /**
     * 角色信息
     */
    private static String ServerId = "";
    /**
     * Role fields are static, so every RoleInfo built by getRoleInfo reads the latest values. They
     * start empty, with level "0", until setRoleInfo and collectRoleAction fill them.
     */
    private static String ServerName ="";
    private static String RoleId = "";
    private static String RoleName = "";
    private static String RoleLevel = "0";

    public String saveimg_param_json_str = "";
    public int saveimg_callBackFun = 0;

    /**
     * Writes the static fields, so the most recently constructed SdkUtil decides which activity
     * and application all static methods use.
     */
    public SdkUtil(AppActivity activity, GameAppliction gameApp) {
        instance = activity;
        gameAppliction = gameApp;
    }

    /**
     * Calls the Lua function by handle with the JSON text but keeps the handle alive, so the same
     * handle can be called again; whoever holds it must release it later.
     */
    public void callBackLuaFunNotRelease(Integer callBackFun, JSONObject body) {
        Cocos2dxLuaJavaBridge.callLuaFunctionWithTable(callBackFun, body.toString());
    }

    /**
     * Releases the handle right after the call, so callBackFun must not be used again; suited to
     * one-shot replies such as readFileAndSaveImage.
     */
    public void callBackLuaFunAndRelease(Integer callBackFun, JSONObject body) {
        Cocos2dxLuaJavaBridge.callLuaFunctionWithTable(callBackFun, body.toString());
        Cocos2dxLuaJavaBridge.releaseLuaFunction(callBackFun);
    }

    /**
     * Same as callBackLuaFunNotRelease but looks the handle up by type; an unregistered type is a
     * silent no-op.
     */
    public void callBackLuaFunNotReleaseInMap(callbackFunType type,JSONObject body) {
        Integer callBackFun = callbackFunMap.get(type);
        if (callBackFun == null) {
            return;
        }
        Cocos2dxLuaJavaBridge.callLuaFunctionWithTable(callBackFun, body.toString());
    }

    /**
     * One-shot variant: after calling, the handle is released and the entry removed, so a second
     * call for the same type finds null and returns.
     */
    public  void callBackLuaFunReleaseInMap(callbackFunType type,JSONObject body) {
        Integer callBackFun = callbackFunMap.get(type);
        if (callBackFun == null) {
            return;
        }
        Cocos2dxLuaJavaBridge.callLuaFunctionWithTable(callBackFun, body.toString());
        Cocos2dxLuaJavaBridge.releaseLuaFunction(callBackFun);
        //只调用一次
        callbackFunMap.remove(type);
    }

    /**
     * Both flags must be true and the latch unset. Example: Lua readies first (lua_is_ready true,
     * sdk_is_ready false), so nothing happens. Init success then sets sdk_is_ready and calls
     * again, which passes, sets the latch and schedules setDeviceInfo on the GL thread. Any later
     * call returns because tell_sdk_ready is already true.
     */
    private static void tellSDKReady() {
        if (!tell_sdk_ready && lua_is_ready && sdk_is_ready) {
            tell_sdk_ready = true;
            instance.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    instance.sdkUtil.setDeviceInfo();
                }
            });
        }
    }

    /**
     * Lua calls this once its global functions are in place; it may come before or after SDK init
     * succeeds.
     */
    public static void game_ready() {
        lua_is_ready = true;
        tellSDKReady();
    }

    /**
     * Builds the SDK config, starts init with a callback, then refreshes the cached IP without
     * waiting for the init result.
     */
    public void sdk_init(){
        InitConfig config = new InitConfig("YOUR_APP_ID", "YOUR_SIGN_KEY", "YOUR_PACKET_ID");
        config.setAppId("YOUR_APP_ID");
        config.setSignKey("YOUR_SIGN_KEY");
        config.setPacketId("YOUR_PACKET_ID");
        config.setChannelId("");
        config.setPackageName("");
        config.setGameVersion("1.0.0");

        Log.i(AppActivity.TAG,"init");
        LogReportUtil.sendNewGuide(gameAppliction,"sdkInitialize");
        // On success the flags are set before tellSDKReady runs, so that call can see
        // sdk_is_ready. On failure only a log is written: sdk_is_ready stays false, so device info
        // is never pushed and the activity observer is not flagged.
        SDKManager.getInstance().init(instance, config, new InitCallback() {
            @Override
            public void onInitSuccess(InitData initData) {
                Log.i(AppActivity.TAG,"onSuccess");
                sdk_init_success = true;
                LogReportUtil.sendNewGuide(gameAppliction,"sdkInitialized");
                sdk_is_ready = true;
                tellSDKReady();
                instance.sDKInitObserver.setState(true);
            }

            @Override
            public void onInitFailed(ErrorInfo errorInfo) {
                Log.i(AppActivity.TAG,"onFail"+errorInfo.getErrorMsg());
            }
        });

        // Fills ipAddress so setDeviceInfo has a value to send.
        refreshHostIpAddress();
    }

    /**
     * Tells Lua through a global function, with an empty argument, on the GL thread because Lua
     * must only be called there.
     */
    public void tellSDKInitReady() {
        instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("android_sdk_init_success", "");
            }
        });
    }

    public static void refreshHostIpAddress() {
        ipAddress = MyUtils.getHostIpAddress(instance);
    }

    //设置设备信息
    public void setDeviceInfo() {
        // Positional list of 16 fields that Lua reads by index, so order matters: app id, channel,
        // the literal "mac", SDK unique id, model, network state, hardware, "0", OS version,
        // width, height, density, ABI, brand, OAID, IP.
        List devList = new ArrayList();
        devList.add(SDKManager.getInstance().getAppId());
        String channelId = SDKManager.getInstance().getChannelId();
        // The "" + concatenation turns a null channel id into the text "null" instead of failing.
        devList.add("" + channelId);
        Map mapInfo = MyUtils.getBuildInfo();
        devList.add("mac");

        String sdkUniqueId = SDKManager.getInstance().getSdkUniqueId();
        devList.add(sdkUniqueId);

        devList.add(MyUtils.getSystemModel());
        devList.add("" + IntenetUtil.getNetworkState(instance));

        devList.add(mapInfo.get("HARDWARE"));
        devList.add("" + 0);

        devList.add(MyUtils.getSystemVersion());
        devList.add("" + MyUtils.getScreenWidth(instance));
        devList.add("" + MyUtils.getScreenHeight(instance));

        devList.add("" + MyUtils.getScreenDensity(instance));
        devList.add(Build.CPU_ABI);
        devList.add(mapInfo.get("BRAND"));
        String oaid = SDKManager.getInstance().getOAID();
        devList.add(oaid);
        devList.add(ipAddress);
        String rtn = "";
        // Joins with the separator only between items. Example: [a, b, c] becomes "a!@#%b!@#%c". A
        // null item is appended as "null" by string concatenation.
        for (int i = 0; i < devList.size(); i++) {
            if (i == 0) {
                rtn += (String) devList.get(i);
            } else {
                rtn += split + (String) devList.get(i);
            }
        }
        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("DeviceManagerSetDeviceInfo", rtn);
    }

    //设置账号信息
    public void setAccountInfo(){
        // Returns without notifying Lua when no user is logged in, for example after onLogout
        // cleared mUserInfo.
        if (gameAppliction.mUserInfo == null){
            return;
        }
        // Six positional fields: open id, token, sign, area id, timestamp, birthday; the last two
        // are turned into text by concatenation.
        List<String> accountList = new ArrayList<>();
        accountList.add(gameAppliction.mUserInfo.getOpenId());
        accountList.add(gameAppliction.mUserInfo.getToken());
        accountList.add(gameAppliction.mUserInfo.getSign());
        accountList.add(gameAppliction.mUserInfo.getAreaId());
        accountList.add(""+gameAppliction.mUserInfo.getTimestamp());
        accountList.add(gameAppliction.mUserInfo.getBirthday()+"");
        String rtn = "";
        for (int i = 0;i < accountList.size();i++){
            if (i == 0){
                rtn += accountList.get(i);
            }else {
                rtn += split + accountList.get(i);
            }
        }
        // The Lua return code is only logged.
        int ret = Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("AndroidSetAccount", rtn);
        Log.i(AppActivity.TAG,"setAccountInfo==========="+ret);
    }

    /**
     * Login is started on the UI thread. Every callback below that talks to Lua schedules that
     * work on the GL thread instead.
     */
    public static void doSDKLogin(){
        Log.i(AppActivity.TAG, "doSDKLogin 当前线程="+Thread.currentThread().getName());
        LogReportUtil.sendNewGuide(gameAppliction,"sdklogin");

        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SDKManager.getInstance().login(instance, new LoginCallbackV2() {
                    @Override
                    public void onLoginSuccess(final UserData userData) {
                        LogReportUtil.sendNewGuide(gameAppliction,"sdklogined");
                        // The user is stored before the GL runnable is scheduled, so
                        // setAccountInfo reads the new user instead of returning early.
                        gameAppliction.mUserInfo = userData;
                        //回调设置账号信息
                        instance.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                instance.sdkUtil.setAccountInfo();
                                Log.i(AppActivity.TAG, "Demo:登入成功\n加载数据角色！");
                            }
                        });
                    }

                    @Override
                    public void onLoginFailed(final ErrorInfo errorInfo) {
                        Log.i(AppActivity.TAG, "Demo:登入失败 msg = " + errorInfo);
                        instance.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                // The error is sent as its toString text; the Lua return code is
                                // only logged.
                                int ret = Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("android_sdk_onLoginFail", ""+ errorInfo.toString());
                                Log.i(AppActivity.TAG, "登入失败"+ret);
                            }
                        });
                    }

                    /**
                     * 用户关闭登入界面（取消登入）。
                     */
                    @Override
                    public void onLoginCancel() {
                        Log.i(AppActivity.TAG, "Demo:取消登入");
                        instance.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                // A cancel is reported to Lua with an empty argument, separately
                                // from a failure.
                                int ret = Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("android_sdk_onLoginCancel", "");
                                Log.i(AppActivity.TAG, "取消登入"+ret);
                            }
                        });
                    }

                    /**
                     * 游戏需处理该回调，并弹出SDK登入界面或处理其他登入流程。
                     */
                    @Override
                    public void onLogout() {
                        // Clearing the user first makes any later setAccountInfo return early
                        // until a new login or account switch stores a user.
                        gameAppliction.mUserInfo = null;
                        instance.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                int ret = Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("android_sdk_onNoticeGameToSwitchAccount", "");
                                Log.i(AppActivity.TAG, "通知lua切换帐号ret"+ret);
                            }
                        });
                        Log.i(AppActivity.TAG, "Demo:游戏弹出登入页面:");
                    }

                    /**
                     * 切换帐号成功回调
                     */
                    @Override
                    public void onSwitchAccountSuccess(UserData userInfo) {
                        Log.i(AppActivity.TAG, "onSwitchAccountSuccess 当前线程="+Thread.currentThread().getName());
                        // Lua is not called here. The new user is stored and changeAccountObserver
                        // is flagged, and tellSwitchAccountSuccess does the Lua-side notification.
                        gameAppliction.mUserInfo = userInfo;
                        instance.changeAccountObserver.setState(true);
                        Log.i(AppActivity.TAG, "切换帐号成功\n先释放旧角色，再重新加载游戏角色！");
                    }
                });
            }
        });
    }

    /**
     * Both steps run in one GL runnable, so Lua receives the switch notice before the new account
     * fields; mUserInfo must already hold the new user.
     */
    public void tellSwitchAccountSuccess() {
        instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                //在游戏线程调用lua切换账号成功
                Log.i(AppActivity.TAG, "tellSwitchAccountSuccess 通知切换账号成功，形同登录成功 当前线程="+Thread.currentThread().getName());
                int ret = Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("android_sdk_onSwitchAccountSuccess", "");
                //回调设置账号信息到lua
                instance.sdkUtil.setAccountInfo();
                Log.i(AppActivity.TAG, "切换帐号成功ret"+ret);
            }
        });
    }

    //执行退出切换帐号操作
    public static void doSDKSwitchAccount() {
        Log.i(AppActivity.TAG, "doSDKSwitchAccount 当前线程="+Thread.currentThread().getName());
        // When switching is not supported nothing happens and Lua gets no reply. When it is, the
        // switch is carried out as an SDK logout, which reaches Lua through the login listener's
        // onLogout.
        if (SDKManager.getInstance().isSwitchAccountSupported(instance)) {
            instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i(AppActivity.TAG, "RUN_doSDKSwitchAccount 当前线程="+Thread.currentThread().getName());
                    SDKManager.getInstance().logout(instance);
                }
            });
        }
    }

    public static void doSDKLogout() {
        // The SDK either asks the game to show its own exit dialog (onShowExitDialog) or confirms
        // exit (onExitGame). Each path tells Lua through a different global function on the GL
        // thread.
        SDKManager.getInstance().exit(instance, new ExitCallback() {
            /**
             * 显示退出确认弹窗
             */
            @Override
            public void onShowExitDialog() {
                //游戏应先暂停所有活动,再弹出自己的确认弹窗
                Log.i(AppActivity.TAG, "onGamePopExitDialog");
                instance.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("GameLife_DialogExit", "");
                    }
                });
            }

            @Override
            public void onExitGame() {
                Log.i(AppActivity.TAG, "onGameExit:");
                // The SDK is released before Lua is told to exit, so Lua's exit handler runs with
                // the SDK already shut down.
                SDKManager.getInstance().releaseSDK(instance);
                instance.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("GameLife_Exit", "");
                    }
                });
            }
        });
    }

    /**
     * 创建支付的角色信息
     * @return
     */
    private RoleInfo getRoleInfo() {
        // A snapshot of the static role fields; the create time is always empty.
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setServerId(getServerId());
        roleInfo.setServerName(getServerName());
        roleInfo.setRoleId(getRoleId());
        roleInfo.setRoleName(getRoleName());
        roleInfo.setRoleLevel(getRoleLevel());
        roleInfo.setRoleCreateTime("");
        return roleInfo;
    }

    /**
     * 创建支付订单
     */
    public static void doSDKPay(float amount,float productId,float productCount,String productName,String orderId,String productDesc,String extra,final int callBackFun) {
        Log.i(AppActivity.TAG, "doSDKPay"+amount);
        // Lua numbers arrive as floats. The amount is sent as float text (6.0f becomes "6.0"), and
        // the product id is truncated (1001.0f becomes "1001", 12.9f becomes "12").
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setAmount("" + amount);
        orderInfo.setProductId("" + (int)productId);
        orderInfo.setProductName(productName);
        orderInfo.setProductCount(1L);
        orderInfo.setOrderNo(orderId);
        orderInfo.setSign(productDesc); //校验信息
        orderInfo.setExtend(extra); //cp的扩展参数
        // Role data is captured when the order is created, so a later setRoleInfo does not change
        // this order.
        orderInfo.setRoleInfo(instance.sdkUtil.getRoleInfo());
        orderInfo.setCurrency("RMB");  //货币单位
        orderInfo.setExtstr("");
        orderInfo.setTaskNum(0);
        // Each outcome calls callBackFun and then releases it on the GL thread, so the handle is
        // good for one reply only.
        SDKManager.getInstance().pay(instance, orderInfo, new PaymentCallbackV2() {
            @Override
            public void onPaymentCompleted() {
                instance.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        //回调1为成功，2为取消，3为失败
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callBackFun, "1");
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(callBackFun);
                    }
                });
                Log.i(AppActivity.TAG, "Demo:支付完成！");
            }

            @Override
            public void onPaymentCanceled() {
                instance.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        //回调1为成功，2为取消，3为失败
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callBackFun, "2");
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(callBackFun);
                    }
                });
                Log.i(AppActivity.TAG, "Demo:取消支付！");
            }

            @Override
            public void onPaymentFailed(ErrorInfo errorInfo) {
                instance.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        //回调1为成功，2为取消，3为失败
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callBackFun, "3");
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(callBackFun);
                    }
                });
                Log.i(AppActivity.TAG, "Demo:支付失败！");
            }
        });
    }

    /**
     * Pairs the event type with a fixed extend string and the current role snapshot.
     */
    public GameInfo getCollectInfo(int type) {
        final GameInfo collectInfo = new GameInfo();
        collectInfo.setEventType(type);
        collectInfo.setExtend("扩展参数json");
        collectInfo.setRoleInfo(getRoleInfo());
        return collectInfo;
    }

    public static void collectRoleAction(float typeParm,String roleLevel) {
        // Rounds the Lua float to the nearest int for non-negative input: 2.6 becomes 3, and 2.4
        // becomes 2.
        int type = (int) (typeParm + 0.5);
        Log.i(AppActivity.TAG, "日志上报类型:"+type+":"+roleLevel);

        // The level is stored before getCollectInfo runs, so the report's RoleInfo already carries
        // the new level.
        RoleLevel = roleLevel;
        GameInfo collectInfo = instance.sdkUtil.getCollectInfo(type);
        SDKManager.getInstance().reportGameInfo(instance, collectInfo);
    }

    private String getServerId() {
        return ServerId;
    }

    private String getServerName() {
        return ServerName;
    }

    private String getRoleId() {
        return RoleId;
    }

    private String getRoleName() {
        return RoleName;
    }

    private String getRoleLevel() {
        return RoleLevel;
    }

    public static void setRoleInfo(float serverId,String serverName,String roleId,String roleName) {
        // The server id is truncated to an int before being stored as text (12.0f becomes "12");
        // the other values are stored as given.
        ServerId = "" + (int)serverId;
        ServerName = serverName;
        RoleId = roleId;
        RoleName = roleName;
        Log.i(AppActivity.TAG,"setRoleInfo");
    }

    //获取网络状态
    public static void getNetWorkState(int callBackFun) {
        // Replies synchronously on the calling thread with the numeric network state, then
        // releases the handle.
        int networkState = IntenetUtil.getNetworkState(instance);
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callBackFun, ""+networkState);
        Cocos2dxLuaJavaBridge.releaseLuaFunction(callBackFun);
    }

    //获取OAID
    public static void getUserOAID(int callBackFun) {
        // The OAID from the SDK is passed to Lua unchanged, then the handle is released.
        String OAID = SDKManager.getInstance().getOAID();
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callBackFun, OAID);
        Cocos2dxLuaJavaBridge.releaseLuaFunction(callBackFun);
    }

    //下发网络改变状态到lua层
    public static void tellLuaNetStateChange() {
        // Refreshes the cached IP before telling Lua, so a later setDeviceInfo sends the new
        // address.
        refreshHostIpAddress();
        //在游戏线程中使用lua方法
        instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("android_sdk_onNetChange", ""+IntenetUtil.getNetworkState(instance));
            }
        });
    }

    /**
     * The clipboard is written on the UI thread; rtn is final so the runnable can capture it.
     */
    public static void CopyToClipboard(final String rtn){
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager cm = (ClipboardManager) instance.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("simple text", rtn));
            }
        });
    }

    //进入客服界面
    public static void enterCustomerServices() {

    }

    public static void enterUserCenter() {
        // Does nothing unless the SDK reports support; otherwise it opens the user center with the
        // current role snapshot.
        if (SDKManager.getInstance().isUserCenterSupported(instance)) {
            SDKManager.getInstance().enterUserCenter(instance, instance.sdkUtil.getRoleInfo());
        }
    }

    //进入社区界面
    public static void enterCommunity() {

    }

    //进入隐私界面
    public static void showPrivacyContent() {

    }

    //用户协议
    public static void showUserAgreementContent() {

    }

    //请求预约奖励
    public static void requestPreRegistrationReward(String packageName,float id) {

    }

    //分享功能
    public static void share(float id) {

    }

    public static void getPrivacyUrl() {

    }

    public static void getUserAgreementUrl() {

    }

    public static void getProductList() {

    }

    /**
     *
     * @param urlJsonStr
     * @throws JSONException
     */
    public static void openUrl(String urlJsonStr) throws JSONException {
        // Expects JSON such as {"url": "..."}. A missing key throws JSONException to the caller
        // before any Intent is built, and the URL is opened by whichever app handles ACTION_VIEW.
        JSONObject jsonObject = new JSONObject(urlJsonStr);
        String url = jsonObject.getString("url");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        instance.startActivity(intent);
    }

    //切换语言
    public static void changeLanguage(float ret) {

    }

    public static void getBindInfo() {

    }

    public static void getInfoData() {

        // Reads the SDK's data info on the UI thread and sends seven positional fields to a Lua
        // global: app id, channel id, sc, extc, biz, did, ua plat type.
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DataInfo dataInfo = SDKManager.getInstance().getDataInfo();
                List devList = new ArrayList();
                devList.add(dataInfo.getAppId());
                devList.add(dataInfo.getChannelId());
                devList.add(dataInfo.getSc());

                devList.add(dataInfo.getExtc());
                devList.add(dataInfo.getBiz());

                devList.add(dataInfo.getDid());
                devList.add(dataInfo.getUaPlatType());

                String rtn = "";
                // Same join as setDeviceInfo: the separator goes only between items.
                for (int i = 0; i < devList.size(); i++) {
                    if (i == 0) {
                        rtn += (String) devList.get(i);
                    } else {
                        rtn += split + (String) devList.get(i);
                    }
                }
                Log.i(AppActivity.TAG, "游戏信息:"+rtn);
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("android_infodata_callback", rtn);
            }
        });
    }

    public static void getCustomInfo(int callBackFun) {
        // Always replies with the same fixed text, then releases the handle.
        String customInfo = "CHINA:LIANYUN";
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callBackFun, customInfo);
        Cocos2dxLuaJavaBridge.releaseLuaFunction(callBackFun);
    }

    /**
     * 游戏事件上报
     * @param stepInfo 步骤ID
     * @param eventDesc 步骤事件描述
     * @param accountId 账号ID
     */
    public static void reportBDCustomEvent(float stepInfo, String eventDesc,String accountId) {
        // Rounds the float step, so 3.0f gives 3 and the record key "event_step3".
        long step = (long) (stepInfo + 0.5);
        SharedPreferences sp = instance.getSharedPreferences("report_record", Context.MODE_PRIVATE);
        String key = "event_step" + step;

        // The first-report flag is keyed by the unrounded float text, so 3.0f is looked up as
        // "3.0" in a different preferences file from the record key.
        String step_is_first = stepHasReportDesc(instance, String.valueOf(stepInfo));

        // Payload sent with the "checkpoint" event name: the rounded step, the description, the
        // account id, a fixed log type and the first-report flag.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("step", step);
        map.put("desc", eventDesc);
        map.put("accountid", accountId);

        map.put("logtype", "_GAMES_");
        map.put("is_first", step_is_first);

        SDKManager.getInstance().reportBDCustomEvent(instance, "checkpoint", map);

        //上报记录
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, true);
        // commit writes synchronously, so the record is on disk when this method returns; it is
        // written after the report call.
        editor.commit();

        Log.i(AppActivity.TAG, "游戏事件上报类型:"+step+"is_frist:"+step_is_first);

    }

    /**
     * Returns "1" the first time a step is seen (the default) and stores "0", so every later call
     * for that step returns "0". apply updates the in-memory preferences at once, so a quick
     * repeat call already sees "0".
     */
    private static String stepHasReportDesc(Context context, String step) {
        SharedPreferences sp = context.getSharedPreferences("game_step", Context.MODE_PRIVATE);
        String type = sp.getString(step, "1");
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(step, "0").apply();

        Log.i(AppActivity.TAG, "游戏事件类型:"+step+"&"+type);
        return type;
    }


    /**
     * 读取本地部分的图片文件并进行保存到图库中
     */
    public static void readFileAndSaveImage(String jsonStr, int callBackFun) throws JSONException {
        // Reply codes sent through callBackLuaFunAndRelease: 1 below Android 10, 2 for an empty
        // path, 3 when the file cannot be read or decoded, 0 when saved, 4 when the insert or
        // write fails. Each path replies exactly once, then returns or ends.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // A missing "path" key throws JSONException before any reply, so the callback is
            // neither called nor released in that case.
            JSONObject jsonObject = new JSONObject(jsonStr);
            String imgPath = jsonObject.getString("path");
            String fileName;
            if (jsonObject.has("fileName")) {
                fileName = jsonObject.getString("fileName");
                Log.i(AppActivity.TAG,"自定义了文件名:"+ fileName);
            }else {
                // Without a fileName the name comes from the current millisecond time, so two
                // saves in the same millisecond get the same display name.
                fileName = "image_" + System.currentTimeMillis();
                Log.i(AppActivity.TAG,"没有自定义了文件名,自动生成:"+ fileName);
            }

            // Checked only after parsing; a present but empty path replies with code 2 and stops.
            if (imgPath.isEmpty()) {
                Log.i(AppActivity.TAG,"参数图片路径为空,保存失败");
                JSONObject body = new JSONObject();
                body.put("code", 2);
                body.put("msg", "参数图片路径为空,保存失败");
                instance.sdkUtil.callBackLuaFunAndRelease(callBackFun, body);
                return;
            }

            Log.i(AppActivity.TAG,"参数图片路径为:"+ imgPath);
            Bitmap bitmap;
            try (FileInputStream in = new FileInputStream(imgPath)) {
                // A missing, unreadable or undecodable file lands in the catch and replies with
                // code 3.
                bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) {
                    throw new IOException("not an image: " + imgPath);
                }
                Log.i(AppActivity.TAG,"文件类型转换成功");
            } catch (Exception e) {
                e.printStackTrace();
                Log.i(AppActivity.TAG,"文件类型转换失败");
                JSONObject body = new JSONObject();
                body.put("code", 3);
                body.put("msg", "文件类型转换失败");
                instance.sdkUtil.callBackLuaFunAndRelease(callBackFun, body);
                return;
            }

            // Saved as JPEG under Pictures/MyApp through MediaStore, which needs no storage
            // permission from Android 10 onward.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/MyApp");
            ContentResolver resolver = instance.getContentResolver();
            Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            // Code 0 means saved; 4 means the gallery insert or the write failed.
            int code = 4;
            if (imageUri != null) {
                // openOutputStream may return null, which leaves code at 4. try-with-resources
                // closes the stream before the reply is sent.
                try (OutputStream fos = resolver.openOutputStream(imageUri)) {
                    if (fos != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                        Log.i(AppActivity.TAG,"图片保存成功:"+fileName);
                        code = 0;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.i(AppActivity.TAG,"图片保存失败:"+fileName);
                }
            }
            JSONObject body = new JSONObject();
            body.put("code", code);
            body.put("msg", code == 0 ? "图片保存成功" : "图片保存失败");
            instance.sdkUtil.callBackLuaFunAndRelease(callBackFun, body);
        }else {
            //版本低于安卓10保存需要申请权限,目前旧版本不保存
            Log.i(AppActivity.TAG,"安卓10以下不支持,需要申请权限,目前不处理");
            JSONObject body = new JSONObject();
            body.put("code", 1);
            body.put("msg", "安卓10以下不支持");
            instance.sdkUtil.callBackLuaFunAndRelease(callBackFun, body);
        }
    }

    /**
     * 初始化网络状态
     */
    public static void initNetStateFromSdk(int callBackFun) throws JSONException {
        // Handles of zero or less are treated as absent, and no reply is sent.
        if (callBackFun <= 0) {
            return;
        }
        String netState = "";
        // Maps IntenetUtil's network constants to text for Lua. The value 7 is also reported as
        // "NONET", and any other value becomes "Unknown".
        switch (IntenetUtil.getNetworkState(instance)) {
            case IntenetUtil.NETWORK_WIFI:
                netState = "WIFI";
                break;
            case IntenetUtil.NETWORK_MOBILE:
                netState = "MOBILE";
                break;
            case IntenetUtil.NETWORK_NONE:
                netState = "NONET";
                break;
            case IntenetUtil.NETWORK_2G:
                netState = "MOBILE:2G";
                break;
            case IntenetUtil.NETWORK_3G:
                netState = "MOBILE:3G";
                break;
            case IntenetUtil.NETWORK_4G:
                netState = "MOBILE:4G";
                break;

            case IntenetUtil.NETWORK_5G:
                netState = "MOBILE:5G";
                break;

            case IntenetUtil.NETWORK_ETHERNET:
                netState = "MOBILE:ETHERNET";
                break;
            case 7:
                netState = "NONET";
                break;
            default:
                netState = "Unknown";
        }
        // Replies with the text; this method does not release the handle.
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callBackFun,netState);
    }

    /**
     * 注册网络状态改变 监听器到SDK
     */
    public static void registerNetStateChangeListenerToSdk(int callBackFun) throws JSONException {
        // Same guard as initNetStateFromSdk; a valid handle is passed to IntenetUtil, which keeps
        // it for later network-change notices.
        if (callBackFun <= 0) {
            return;
        }
        IntenetUtil.registerNetStateChangeListener(callBackFun);
    }

    public static void  customLogAppsFlyerEvent(String eventName) throws JSONException {
    }

    public static void customLogFacebookEvent(String eventJsonStr) throws JSONException {
    }

    public static void customLogFireBaseEvent(String eventJsonStr) throws JSONException {
    }

    public static void checkUnhandledOrders() {

    }

    public static void enterStoreReview(int callBackFun) {

    }

}
