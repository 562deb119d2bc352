package com.valbenix.businesscardmaker.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valbenix.businesscardmaker.BusinessApplication;

/**
 * Whether the device has a connected network, from the application's ConnectivityManager.
 */
public class NetworkUtils {

    /**
     * Nothing to prepare: the manager is looked up on every check.
     */
    public static void init() {
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) BusinessApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No manager and no active network both count as offline. isConnected reports a link, not
        // that a server answers.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
