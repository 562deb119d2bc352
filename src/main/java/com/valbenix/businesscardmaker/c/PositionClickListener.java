package com.valbenix.businesscardmaker.c;

public interface PositionClickListener {
    void onResult(int position);
}
