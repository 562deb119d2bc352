/*
 * Callback that reports a pick as an int type, an int position and two strings.
 */
package com.valbenix.businesscardmaker.c;

public interface ActivityCallback {
    void onBackgroundPicked(int type, int position, String text, String extra);
}
