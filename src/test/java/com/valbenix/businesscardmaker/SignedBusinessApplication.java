package com.valbenix.businesscardmaker;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;

/**
 * The tests' application: the app as installed from a signed package. Robolectric installs the
 * package without a signing certificate, so the app's own class is given one before it reads it.
 */
public class SignedBusinessApplication extends BusinessApplication {
    @Override
    public void onCreate() {
        shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures =
                new Signature[]{new Signature("3082010a0282010100c3a1")};
        super.onCreate();
    }
}
