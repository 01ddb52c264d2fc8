/*
 * Static lookups of device facts: the first non-loopback IPv4 address, every android.os.Build
 * field by name, the model and release, and the screen size and density from the context's display
 * metrics.
 */
package org.cocos2dx.lua.util;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import org.cocos2dx.lua.AppActivity;

import java.lang.reflect.Field;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The device facts that the game sends to Lua.
 */
public class MyUtils {

    /**
     * The first IPv4 address of the device that is not a loopback one, or "" when it has none.
     */
    public static String getHostIpAddress(Context context) {
        try {
            // Interfaces and addresses are walked in the order the system lists them and the first
            // match wins, so with Wi-Fi and mobile data both up the result depends on that order.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // A failure to list the interfaces is logged and yields "", the same as having no
            // address.
            Log.i(AppActivity.TAG, "getHostIpAddress: " + e);
        }
        return "";
    }

    /**
     * Every static field of android.os.Build by its name, e.g. "BRAND" and "HARDWARE".
     */
    public static Map<String, Object> getBuildInfo() {
        Map<String, Object> info = new HashMap<>();
        for (Field field : Build.class.getDeclaredFields()) {
            try {
                // setAccessible lets non-public fields be read too. Any field that still fails is
                // logged and left out, so the map holds only the fields that could be read.
                field.setAccessible(true);
                info.put(field.getName(), field.get(null));
            } catch (Exception e) {
                Log.i(AppActivity.TAG, "getBuildInfo: " + field.getName() + " " + e);
            }
        }
        return info;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getScreenWidth(Context context) {
        // Width and height are in pixels for the current orientation; density is the scale from dp
        // to pixels, so 3.0 means 3 pixels per dp.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
