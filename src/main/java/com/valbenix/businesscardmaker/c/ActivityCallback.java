package com.valbenix.businesscardmaker.c;

public interface ActivityCallback {
    void onPick(int type, int position, String text, String extra);
}
