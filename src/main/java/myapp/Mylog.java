/*
 * Static debug and error logging helpers that pass the tag and message straight to
 * android.util.Log.
 */
package myapp;

import android.util.Log;

/**
 * 日志输出，转交 android.util.Log
 */
public class Mylog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
