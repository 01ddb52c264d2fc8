/*
 * The application object. It only carries the current user, and the activity hands this object to
 * SdkUtil.
 */
package org.cocos2dx.lua;

import android.app.Application;

import cn.ewan.supersdk.openapi.UserData;

public class GameAppliction extends Application {
    /**
     * The logged-in user, or null before a login and after a logout.
     */
    public UserData mUserInfo;
}
