/*
 * Launches AppActivity through LuaLauncher after resetting SDKManager. It checks that the
 * application is a GameAppliction, that Lua hears android_sdk_init_success(), and that the log
 * server receives the steps sdkInitialize then sdkInitialized, in that order.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.ewan.supersdk.openapi.SDKManager;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lib.LuaLauncher;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void startTellsLuaTheSdkIsReadyAndReportsBothInitSteps() throws Exception {
        // SDKManager is one shared instance that keeps its events and settings across tests, so it
        // is reset before launching.
        SDKManager.getInstance().reset();
        AppActivity activity = LuaLauncher.launch();

        assertTrue(activity.getApplication() instanceof GameAppliction);
        assertTrue(Cocos2dxLuaJavaBridge.calls.contains("android_sdk_init_success()"));
        List<String> steps = new ArrayList<>();
        for (String event : LuaLauncher.logServer.awaitEvents("\"sdkInit", 2)) {
            steps.add(new JSONObject(event).getString("step"));
        }
        assertEquals(List.of("sdkInitialize", "sdkInitialized"), steps);
    }
}
