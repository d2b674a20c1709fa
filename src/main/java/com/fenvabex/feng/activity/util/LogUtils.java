/*
 * Thin wrappers over android.util.Log that prefix each message with a bracketed class name, then
 * log it at debug, info, warn or error level.
 */
package com.fenvabex.feng.activity.util;

import android.util.Log;

/**
 * 日志工具。
 *
 */
public final class LogUtils {

    public static void d( String tag, String clsName, String msg) {
        Log.d( tag, appendMessage( clsName, msg));
    }

    public static void i( String tag, String clsName, String msg) {
        Log.i( tag, appendMessage( clsName, msg));
    }
    
    public static void w( String tag, String clsName, String msg) {
        Log.w( tag, appendMessage( clsName, msg));
    }

    public static void e( String tag, String clsName, String msg) {
        Log.e( tag, appendMessage( clsName, msg));
    }

    /**
     * Builds "[clsName] msg" and replaces a null msg with "nothing", so clsName "Main" with a null
     * msg logs "[Main] nothing".
     */
    private static String appendMessage( String clsName, String msg) {
        if ( msg == null) {
            msg = "nothing";
        }

        return new StringBuffer()
            .append( "[")
            .append( clsName)
            .append( "] ")
            .append( msg)
            .toString();
    }
}
