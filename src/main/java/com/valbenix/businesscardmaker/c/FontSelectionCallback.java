/*
 * Generic four-argument callback; implementers fix each argument's type through the type
 * parameters T, P, A and V.
 */
package com.valbenix.businesscardmaker.c;

public interface FontSelectionCallback<T, P, A, V> {
    void onFontSelected(T list, P position, A font, V activity);
}
