/*
 * Sends log text to Android logcat with a header and the calling class, method and line, gated by
 * a level that is persisted through Cocos2dxHelper under one key. The level is read once when the
 * class loads and changes only through setLogLevel, which also stores it for later loads. Level 0
 * drops every message, level 2 also passes the formatted text to DebugFileLogger, and any other
 * value writes to logcat only. The one-argument methods use TAG as the logcat tag and delegate to
 * the two-argument forms.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class DebugLogger {

    private static final String TAG = "DebugLogger";
    private static final String DEBUG_HEADER = "[EnumaJavaLog]";

    /**
     * Set by the static initializer on class load and shared by every logging method below.
     */
    private static int LOG_LEVEL = getIntegerForKey();

    /**
     * Updates the in-memory level before persisting it, so the change applies at once and survives
     * the next class load; any int is accepted.
     */
    public static void setLogLevel(int iLogLevel){
        LOG_LEVEL = iLogLevel;
        Cocos2dxHelper.setIntegerForKey("DEBUGLOGGER_COCOS_CCLOG_LEVEL",LOG_LEVEL);
    }

    /**
     * Yields 0, meaning logging is off, when the key is absent or the lookup throws; the exception
     * is logged under TAG instead of failing class initialization.
     */
    private static int getIntegerForKey(){
        int iResult = 0;
        try{
            iResult= Cocos2dxHelper.getIntegerForKey("DEBUGLOGGER_COCOS_CCLOG_LEVEL",0);
        }catch(final Exception e){
            Log.e(TAG, "getIntegerForKey  : " + e);
        }
        return iResult;
    }

    public static int getLogLevel(){
        return LOG_LEVEL;
    }

    /**
     * Each one-argument form tags logcat output with TAG and reuses the matching two-argument
     * method.
     */
    public static void v(final String text){
        v(TAG, text);
    }

    public static void d(final String text){
        d(TAG, text);
    }

    public static void i(final String text){
        i(TAG, text);
    }

    public static void w(final String text){
        w(TAG, text);
    }

    public static void e(final String text){
        e(TAG, text);
    }

    public static void v(final String className, final String text){

        // Returning before the stack walk means disabled logging never pays for creating an
        // exception.
        if(LOG_LEVEL == 0)
            return;

        // Frame 1 is a one-argument form when the call came through one; its caller is frame 2.
        StackTraceElement[] elements = new Exception().getStackTrace();
        StackTraceElement caller = elements[1].getClassName().equals(DebugLogger.class.getName()) ? elements[2] : elements[1];

        StringBuffer sb = new StringBuffer();
        sb.append(DEBUG_HEADER);
        sb.append("[");
        sb.append(caller.getClassName());
        sb.append("]");
        sb.append("[");
        sb.append(caller.getMethodName());
        sb.append("]");
        sb.append("[");
        sb.append(caller.getLineNumber());
        sb.append("] ");
        sb.append(text);
        sb.append("\n");

        // className serves only as the logcat tag; the caller shown in the message comes from the
        // stack frame.
        Log.v(className,sb.toString());

        // Only exactly 2 enables file output, so level 1 stays logcat only.
        if(LOG_LEVEL == 2)
            DebugFileLogger.writeLogData(DebugFileLogger.LogLevel.VERBOSE,className,sb.toString());
    }

    /**
     * Same flow as v, at debug priority.
     */
    public static void d(final String className, final String text){

        if(LOG_LEVEL == 0)
            return;

        StackTraceElement[] elements = new Exception().getStackTrace();
        StackTraceElement caller = elements[1].getClassName().equals(DebugLogger.class.getName()) ? elements[2] : elements[1];

        StringBuffer sb = new StringBuffer();
        sb.append(DEBUG_HEADER);
        sb.append("[");
        sb.append(caller.getClassName());
        sb.append("]");
        sb.append("[");
        sb.append(caller.getMethodName());
        sb.append("]");
        sb.append("[");
        sb.append(caller.getLineNumber());
        sb.append("] ");
        sb.append(text);
        sb.append("\n");

        Log.d(className,sb.toString());

        if(LOG_LEVEL == 2)
            DebugFileLogger.writeLogData(DebugFileLogger.LogLevel.DEBUG,className,sb.toString());
    }

    /**
     * Same flow as v, at info priority.
     */
    public static void i(final String className, final String text){

        if(LOG_LEVEL == 0)
            return;

        StackTraceElement[] elements = new Exception().getStackTrace();
        StackTraceElement caller = elements[1].getClassName().equals(DebugLogger.class.getName()) ? elements[2] : elements[1];

        StringBuffer sb = new StringBuffer();
        sb.append(DEBUG_HEADER);
        sb.append("[");
        sb.append(caller.getClassName());
        sb.append("]");
        sb.append("[");
        sb.append(caller.getMethodName());
        sb.append("]");
        sb.append("[");
        sb.append(caller.getLineNumber());
        sb.append("] ");
        sb.append(text);
        sb.append("\n");

        Log.i(className,sb.toString());

        if(LOG_LEVEL == 2)
            DebugFileLogger.writeLogData(DebugFileLogger.LogLevel.INFO,className,sb.toString());
    }

    /**
     * Same flow as v, at warning priority.
     */
    public static void w(final String className, final String text){

        if(LOG_LEVEL == 0)
            return;

        StackTraceElement[] elements = new Exception().getStackTrace();
        StackTraceElement caller = elements[1].getClassName().equals(DebugLogger.class.getName()) ? elements[2] : elements[1];

        StringBuffer sb = new StringBuffer();
        sb.append(DEBUG_HEADER);
        sb.append("[");
        sb.append(caller.getClassName());
        sb.append("]");
        sb.append("[");
        sb.append(caller.getMethodName());
        sb.append("]");
        sb.append("[");
        sb.append(caller.getLineNumber());
        sb.append("] ");
        sb.append(text);
        sb.append("\n");

        Log.w(className,sb.toString());

        // The enum constant is spelled WARNNING as DebugFileLogger declares it.
        if(LOG_LEVEL == 2)
            DebugFileLogger.writeLogData(DebugFileLogger.LogLevel.WARNNING,className,sb.toString());
    }

    /**
     * Same flow as v, at error priority.
     */
    public static void e(final String className, final String text){

        if(LOG_LEVEL == 0)
            return;

        StackTraceElement[] elements = new Exception().getStackTrace();
        StackTraceElement caller = elements[1].getClassName().equals(DebugLogger.class.getName()) ? elements[2] : elements[1];

        StringBuffer sb = new StringBuffer();
        sb.append(DEBUG_HEADER);
        sb.append("[");
        sb.append(caller.getClassName());
        sb.append("]");
        sb.append("[");
        sb.append(caller.getMethodName());
        sb.append("]");
        sb.append("[");
        sb.append(caller.getLineNumber());
        sb.append("] ");
        sb.append(text);
        sb.append("\n");

        Log.e(className,sb.toString());

        if(LOG_LEVEL == 2)
            DebugFileLogger.writeLogData(DebugFileLogger.LogLevel.ERROR,className,sb.toString());
    }
}
