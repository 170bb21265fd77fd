/*
 * Stand-in for the cocos2d-x engine's activity; the engine is not rebuilt here. It is a plain
 * Activity that records itself when created, so that the static getContext() returns the running
 * activity to the helpers that the game layer calls.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

    private static Cocos2dxActivity sContext = null;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
    }
}
