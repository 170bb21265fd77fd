/*
 * Resolves the app's launcher activity from the manifest the same way a home screen would, loads
 * that class by name and launches it with the launch intent. It then checks that the static game
 * context is the new activity, which Cocos2dxActivity records in onCreate.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Intent;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as its host does: the manifest's launcher intent, then the activity. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherStartsEnumaActivityAsTheGameContext() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage gives null when no launcher activity is declared, and the next
        // line would then fail.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<?> launcher = Class.forName(launch.getComponent().getClassName());

        // asSubclass throws when the launcher is not an EnumaActivity, so the test also pins down
        // its type.
        EnumaActivity activity = Robolectric.buildActivity(launcher.asSubclass(EnumaActivity.class), launch).setup().get();

        assertSame(activity, Cocos2dxActivity.getContext());
    }
}
