/*
 * Stand-in for the cocos2d-x engine's Lua side. The README's start command runs it:
 *   mvn -q test -Dtest=LuaLauncher -Dcalls=FILE
 * It starts the log server stand-in and the device's media provider, launches AppActivity under
 * Robolectric as Android would, then plays FILE, one line a call, as the game's Lua scripts would:
 *   METHOD ARGS...   a public static method of SdkUtil, run on the GL thread; a Lua number is a
 *                    float or, for a Lua function, an int handle; 'quoted' or "quoted" text is one
 *                    argument
 *   sdk ACTION ...   what a user or channel does in the SDK: login success|fail|cancel (how the
 *                    next login ends), switch (the user switches the account), exitdialog on|off
 *   net KIND         the device's network changes to wifi, 4g, mobile or none
 *   # ...            a comment
 * Each reply that reaches Lua prints as "[lua]", each SDK call as "[sdk]", each received event as
 * "[log server]", and what the device did (clipboard, started activity, saved image) as "[device]"
 * or "[media]".
 */
package org.cocos2dx.lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;

import cn.ewan.supersdk.openapi.SDKManager;
import logserver.LogServer;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.util.SdkUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class LuaLauncher {
    private static final Pattern WORD = Pattern.compile("'([^']*)'|\"([^\"]*)\"|(\\S+)");

    public static AppActivity activity;
    public static LogServer logServer;
    public static MediaProvider media;
    private static int mediaShown;

    @Test
    public void play() throws Exception {
        SDKManager.getInstance().reset();
        launch();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (!line.isBlank() && !line.startsWith("#")) {
                System.out.println("> " + line);
                play(line);
                printDevice();
            }
        }
        System.out.println("log server received " + logServer.awaitEvents("", 4).size() + " events");
    }

    private static void printDevice() throws Exception {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (started != null) {
            System.out.println("[device] start " + started);
        }
        for (File file : media.files.subList(mediaShown, media.files.size())) {
            byte[] bytes = Files.readAllBytes(file.toPath());
            boolean jpeg = bytes.length > 2 && bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xD8;
            System.out.println("[media] saved " + file + ": " + (jpeg ? "a JPEG of " : "not a JPEG, ") + bytes.length + " bytes");
        }
        mediaShown = media.files.size();
    }

    /**
     * Starts the game as a new process would: the game's static state is fresh, the log server and
     * the media provider are there, and the manifest's launcher activity is started. The SDK
     * stand-in keeps what its host set.
     */
    public static AppActivity launch() throws Exception {
        SdkUtil.lua_is_ready = false;
        SdkUtil.sdk_is_ready = false;
        SdkUtil.tell_sdk_ready = false;
        SdkUtil.callbackFunMap.clear();
        Cocos2dxLuaJavaBridge.calls.clear();
        Application app = RuntimeEnvironment.getApplication();
        logServer = LogServer.start(app);
        media = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class);
        activity = (AppActivity) Robolectric.buildActivity(launcher, main).setup().get();
        activity.getSystemService(ClipboardManager.class).addPrimaryClipChangedListener(() -> System.out.println(
                "[device] clipboard " + activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText()));
        drain();
        return activity;
    }

    /** Plays one line of a calls file and waits until the game is idle again. */
    public static void play(String line) throws Exception {
        List<String> words = new ArrayList<>();
        Matcher matcher = WORD.matcher(line);
        while (matcher.find()) {
            words.add(matcher.group(1) != null ? matcher.group(1) : matcher.group(2) != null ? matcher.group(2) : matcher.group(3));
        }
        String name = words.remove(0);
        if (name.equals("sdk")) {
            SDKManager sdk = SDKManager.getInstance();
            switch (words.get(0)) {
                case "login":
                    sdk.setLoginResult(words.get(1));
                    break;
                case "switch":
                    activity.runOnUiThread(sdk::switchAccount);
                    break;
                case "exitdialog":
                    sdk.setChannelExitDialog(words.get(1).equals("on"));
                    break;
                default:
                    throw new IllegalArgumentException(line);
            }
        } else if (name.equals("net")) {
            setNetwork(words.get(0));
        } else {
            callLua(name, words);
        }
        drain();
    }

    private static void callLua(String name, List<String> args) {
        Method method = null;
        for (Method candidate : SdkUtil.class.getMethods()) {
            if (candidate.getName().equals(name) && candidate.getParameterCount() == args.size()) {
                method = candidate;
            }
        }
        if (method == null) {
            throw new IllegalArgumentException("no SdkUtil." + name + " with " + args.size() + " arguments");
        }
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[args.size()];
        for (int i = 0; i < values.length; i++) {
            String arg = args.get(i);
            values[i] = types[i] == float.class ? (Object) Float.parseFloat(arg) : types[i] == int.class ? (Object) Integer.parseInt(arg) : arg;
        }
        Method call = method;
        activity.runOnGLThread(() -> {
            try {
                call.invoke(null, values);
            } catch (Exception e) {
                System.out.println("[lua] error in " + name + ": " + (e.getCause() != null ? e.getCause() : e));
            }
        });
    }

    private static void setNetwork(String kind) {
        NetworkInfo info = null;
        if (!kind.equals("none")) {
            int type = kind.equals("wifi") ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE;
            int subtype = kind.equals("4g") ? TelephonyManager.NETWORK_TYPE_LTE : TelephonyManager.NETWORK_TYPE_UNKNOWN;
            info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED);
        }
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Runs what the GL thread and the UI thread have to do, until each has handed on. */
    public static void drain() throws InterruptedException {
        for (int i = 0; i < 4; i++) {
            CountDownLatch done = new CountDownLatch(1);
            activity.runOnGLThread(done::countDown);
            done.await(10, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
