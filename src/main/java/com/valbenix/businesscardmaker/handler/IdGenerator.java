package com.valbenix.businesscardmaker.handler;

import android.view.View;

/**
 * Ids for the views the editors add at run time; they never collide with the layouts' ids.
 */
public class IdGenerator {

    public static int generateId() {
        // Each call returns a new value, and the platform keeps these values apart from resource
        // ids.
        return View.generateViewId();
    }
}
