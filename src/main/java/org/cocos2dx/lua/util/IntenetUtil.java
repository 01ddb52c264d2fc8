/*
 * Turns the active network into one of the NETWORK_ codes and tells Lua of connectivity changes.
 * getNetworkState is a plain lookup. registerNetStateChangeListener stores the Lua function in
 * SdkUtil.callbackFunMap and registers a broadcast receiver on SdkUtil.instance, once per
 * instance. Each broadcast first notifies through SdkUtil.tellLuaNetStateChange, then calls the
 * stored function on the GL thread with the new state.
 */
package org.cocos2dx.lua.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The network state, as the codes that SdkUtil.initNetStateFromSdk names, and its changes.
 */
public class IntenetUtil {
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_4G = 4;
    public static final int NETWORK_MOBILE = 5;
    public static final int NETWORK_ETHERNET = 6;
    public static final int NETWORK_5G = 8;

    /** The activity the change receiver is registered on. */
    private static Context registeredOn;

    public static int getNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No ConnectivityManager, no active network, or a network that is not yet connected all
        // give NETWORK_NONE.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return NETWORK_ETHERNET;
        }
        // Any other connected network is judged by its mobile subtype; HSPA gives NETWORK_3G, for
        // example, and LTE gives NETWORK_4G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NETWORK_5G;
            // Subtypes not listed here, unknown ones included, give NETWORK_MOBILE rather than
            // NETWORK_NONE.
            default:
                return NETWORK_MOBILE;
        }
    }

    /**
     * Keeps the Lua function for net changes (a later one replaces it) and, once for the activity,
     * registers the receiver that tells Lua of each connectivity change.
     */
    public static void registerNetStateChangeListener(int callBackFun) {
        SdkUtil.callbackFunMap.put(SdkUtil.callbackFunType.onNetChange, callBackFun);
        // The check is against the current instance, so a repeat call only swaps the Lua function,
        // while a new instance gets its own receiver.
        if (registeredOn == SdkUtil.instance) {
            return;
        }
        registeredOn = SdkUtil.instance;
        SdkUtil.instance.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                SdkUtil.tellLuaNetStateChange();
                final JSONObject body = new JSONObject();
                try {
                    // The body holds only netState, for example {"netState":1} on Wi-Fi.
                    body.put("netState", getNetworkState(context));
                } catch (JSONException e) {
                    Log.i(AppActivity.TAG, "net change: " + e);
                }
                // The Lua function is called on the GL thread, not on the main thread where
                // onReceive runs.
                SdkUtil.instance.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        SdkUtil.instance.sdkUtil.callBackLuaFunNotReleaseInMap(SdkUtil.callbackFunType.onNetChange, body);
                    }
                });
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
