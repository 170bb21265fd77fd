/*
 * Appends DebugLogger's messages, one entry each with its level and tag, to a plain log file in
 * the app's files directory.
 */
package org.cocos2dx.lib;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class DebugFileLogger {

    public static final String LOG_FILE_NAME = "debug_log.txt";

    public enum LogLevel { VERBOSE, DEBUG, INFO, WARNNING, ERROR }

    public static void writeLogData(LogLevel level, String tag, String text) {
        File file = new File(Cocos2dxActivity.getContext().getFilesDir(), LOG_FILE_NAME);
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write("[" + level + "][" + tag + "] " + text);
        } catch (IOException e) {
            Log.e("DebugFileLogger", "writeLogData : " + e);
        }
    }
}
