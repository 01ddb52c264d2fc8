/*
 * The game's main activity. On create it builds SdkUtil with itself and the application, makes two
 * observers whose actions call back into SdkUtil, and only then starts the SDK init.
 */
package org.cocos2dx.lua;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lua.util.SdkUtil;

public class AppActivity extends Cocos2dxActivity {
    public static final String TAG = "AppActivity";

    public SdkUtil sdkUtil;
    /** Set when the SDK init succeeds: Lua is told the SDK is ready. */
    public StateObserver sDKInitObserver;
    /** Set when the SDK switched the account: Lua is told, then gets the new account. */
    public StateObserver changeAccountObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sdkUtil = new SdkUtil(this, (GameAppliction) getApplication());
        sDKInitObserver = new StateObserver(new Runnable() {
            @Override
            public void run() {
                sdkUtil.tellSDKInitReady();
            }
        });
        changeAccountObserver = new StateObserver(new Runnable() {
            @Override
            public void run() {
                sdkUtil.tellSwitchAccountSuccess();
            }
        });
        // Called last, so both observers are already set when init runs.
        sdkUtil.sdk_init();
    }
}
