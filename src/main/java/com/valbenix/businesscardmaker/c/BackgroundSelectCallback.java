/*
 * Callback whose one method takes a list of path strings, a list of BackgroundImage, a title, an
 * Activity and a tag.
 */
package com.valbenix.businesscardmaker.c;

import android.app.Activity;

import com.valbenix.businesscardmaker.model.BackgroundImage;

import java.util.ArrayList;

public interface BackgroundSelectCallback<T, P, A, V, Q> {
    void onBackgroundSelected(ArrayList<String> paths, ArrayList<BackgroundImage> backgrounds, String title, Activity activity, String tag);
}
