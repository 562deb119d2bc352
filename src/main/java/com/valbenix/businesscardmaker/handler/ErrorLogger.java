package com.valbenix.businesscardmaker.handler;

import android.util.Log;

/**
 * Logs errors that the screens catch and go on from.
 */
public class ErrorLogger {

    public static void log(Throwable throwable, String message) {
        // A null message is logged as the text "null".
        Log.e("ErrorLogger", String.valueOf(message), throwable);
    }
}
