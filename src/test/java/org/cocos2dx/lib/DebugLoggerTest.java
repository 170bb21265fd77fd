/*
 * Checks DebugLogger's level setting and where each level sends messages. The level is stored
 * through Cocos2dxHelper's preferences, and at level 2 every form of call is appended to
 * DebugFileLogger's file with a header naming level, tag, calling class and method. Level 0 drops
 * messages, and level 1 goes to logcat only.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.cocos2dx.cpp.EnumaActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DebugLoggerTest {

    private File logFile;

    @Before
    public void launch() {
        // Cocos2dxHelper and DebugFileLogger both reach the app through
        // Cocos2dxActivity.getContext(), which is set only once an activity is created.
        EnumaActivity activity = Robolectric.buildActivity(EnumaActivity.class).setup().get();
        logFile = new File(activity.getFilesDir(), DebugFileLogger.LOG_FILE_NAME);
    }

    @Test
    public void levelIsStoredAndLevelTwoLogsEveryFormToTheFile() throws Exception {
        DebugLogger.setLogLevel(2);
        assertEquals(2, DebugLogger.getLogLevel());
        // The level is read back under its preference key; the default 0 would show up if it had
        // not been stored.
        assertEquals(2, Cocos2dxHelper.getIntegerForKey("DEBUGLOGGER_COCOS_CCLOG_LEVEL", 0));

        DebugLogger.v("one v");
        DebugLogger.d("one d");
        DebugLogger.i("one i");
        DebugLogger.w("one w");
        DebugLogger.e("one e");
        DebugLogger.v("Game", "two v");
        DebugLogger.d("Game", "two d");
        DebugLogger.i("Game", "two i");
        DebugLogger.w("Game", "two w");
        DebugLogger.e("Game", "two e");

        String log = new String(Files.readAllBytes(logFile.toPath()));
        // WARNNING is spelled as DebugFileLogger's enum spells it.
        for (String level : new String[] {"VERBOSE", "DEBUG", "INFO", "WARNNING", "ERROR"}) {
            String letter = level.substring(0, 1).toLowerCase();
            // One-argument calls log under the tag DebugLogger and name the calling class.
            assertTrue(log.contains("[" + level + "][DebugLogger] [EnumaJavaLog][" + getClass().getName() + "]"));
            // DebugFileLogger adds no line break itself, so the "\n" must come from DebugLogger's
            // message.
            assertTrue(log.contains("one " + letter + "\n"));
            assertTrue(log.contains("[" + level + "][Game] [EnumaJavaLog]"));
            assertTrue(log.contains("two " + letter + "\n"));
        }
    }

    @Test
    public void eachLevelWritesWhereItShould() throws Exception {
        DebugLogger.setLogLevel(0);
        DebugLogger.i("Level0", "dropped");
        // At level 0 nothing reaches logcat or the file.
        assertTrue(ShadowLog.getLogsForTag("Level0").isEmpty());
        assertFalse(logFile.exists());

        DebugLogger.setLogLevel(1);
        DebugLogger.i("Level1", "logcat only");
        assertTrue(ShadowLog.getLogsForTag("Level1").get(0).msg.endsWith("logcat only\n"));
        assertFalse(logFile.exists());

        DebugLogger.setLogLevel(2);
        DebugLogger.w("Level2", "first");
        DebugLogger.w("Level2", "second");
        // The header also names the calling test method.
        String header = "[WARNNING][Level2] [EnumaJavaLog][" + getClass().getName() + "][eachLevelWritesWhereItShould]";
        String log = new String(Files.readAllBytes(logFile.toPath()));
        assertTrue(log.startsWith(header));
        // The file is opened for appending, so the second entry follows the first instead of
        // replacing it.
        assertTrue(log.contains("first\n" + header));
        assertTrue(log.endsWith("second\n"));
    }
}
