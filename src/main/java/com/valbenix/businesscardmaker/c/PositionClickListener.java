/*
 * Listener that receives only the int position of a clicked item.
 */
package com.valbenix.businesscardmaker.c;

public interface PositionClickListener {
    void onItemClick(int position);
}
