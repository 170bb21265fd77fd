/*
 * Stand-in for the cocos2d-x engine's helper; the engine is not rebuilt here. It keeps only the
 * int preferences that DebugLogger reads and writes, stored in the running app's
 * SharedPreferences. Before an activity exists, getContext() is null and the lookup throws.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.SharedPreferences;

public class Cocos2dxHelper {

    private static final String PREFS_NAME = "Cocos2dxPrefsFile";

    private static SharedPreferences preferences() {
        return Cocos2dxActivity.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static int getIntegerForKey(String key, int defaultValue) {
        return preferences().getInt(key, defaultValue);
    }

    public static void setIntegerForKey(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }
}
