package com.valbenix.businesscardmaker.c;

public interface FontSelectionCallback<T, P, A, V> {
    void onFontSelected(T t, P p, A a, V v);
}
