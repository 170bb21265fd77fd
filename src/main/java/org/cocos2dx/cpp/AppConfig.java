/*
 * Compile-time constant flags and a key string; as static final primitives and strings, their
 * values are inlined wherever they are read.
 */
package org.cocos2dx.cpp;

public class AppConfig {
    public static final boolean isChina = false;
    public static final boolean isDebug = false;
    public static final boolean isWoongjin = false;
    public static final boolean isSchool = false;
    public static final boolean isHuivo = false;
    public static final boolean isGoogle = true;
    public static final String FlurryAPIKey = "YOUR_FLURRY_API_KEY";
}
