/*
 * Application singleton that starts OneSignal push, Google Mobile Ads and Audience Network at
 * launch. It also stores a Base64 SHA digest of the app's signing signature in signatureHash,
 * which the splash screen sends with its config request. Its native getters come from the "keys"
 * library loaded in the static initializer. One of them supplies the splash screen's request
 * address. Network calls share one lazily built Volley queue through addRequest and getSdkClient.
 * getInstance returns null until onCreate has run.
 */
package com.valbenix.businesscardmaker;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.onesignal.OneSignal;
import com.valbenix.businesscardmaker.appmanage.adopenAd.AppOpenManager;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class BusinessApplication extends MultiDexApplication {
    private RequestQueue sdkClient;
    /**
     * Set in onCreate, so getInstance returns null before the platform has created the
     * application.
     */
    private static BusinessApplication instance;
    public String signatureHash;

    /**
     * loading keys
     **/
    static {
        // Must succeed before any native method below is called; a load failure here makes class
        // initialization fail, so the application cannot start.
        System.loadLibrary("keys");
    }
    public native String getToken();

    public native String getNative0();

    /**
     * Static, unlike the other getters; SplashActivity Base64-decodes its result and uses the
     * decoded text as the POST URL.
     */
    public static native String getNativeKeyAdManage();

    public native String getNative1();

    public native String getNative2();

    public native String getNative3();

    public native String getNative4();
    public static synchronized BusinessApplication getInstance() {
        return instance;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        OneSignal.Builder oneSignalBuilder = OneSignal.startInit(this);
        oneSignalBuilder.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
        oneSignalBuilder.unsubscribeWhenNotificationsAreDisabled(true);
        oneSignalBuilder.init();

        // Assigned only after the OneSignal setup, so code reached during that setup that calls
        // getInstance would still see null.
        instance = this;
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Copies the current global request configuration, adds two fixed test device ids and
        // installs the result for all later ad requests.
        RequestConfiguration configuration =
                MobileAds.getRequestConfiguration().toBuilder()
                        .setTestDeviceIds(Arrays.asList("0C464BF6FCFA3815CF15CC5495A6D733", "0241661F2F4AD757FEEF005440E900A8"))
                        .build();

        MobileAds.setRequestConfiguration(configuration);
        new AppOpenManager(this);

        AudienceNetworkAds.initialize(this);
        AdSettings.addTestDevice("d5774069-f12c-4485-b88c-d45db53d181f");

        // Replaces the VM policy with one that detects nothing, so no VM-level StrictMode
        // violations are reported from here on.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // With several signatures each pass overwrites signatureHash, leaving the digest of
            // the last one; if any step throws, the field stays null. "SHA" selects SHA-1, and
            // flag 0 is Base64.DEFAULT, which appends a line break to the encoded text.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                signatureHash = new String(Base64.encode(md.digest(), 0));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("name not found", e.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("no such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("exception", e.toString());
        }
    }



    /**
     * Every request queued without an explicit tag gets the same default tag, so such requests can
     * be addressed together by tag on the queue.
     */
    public <T> void addRequest(Request<T> req) {
        req.setTag("BusinessApplication");
        getSdkClient().add(req);
    }


    /**
     * A null or empty tag falls back to the same default tag as the one-argument overload.
     */
    public <T> void addRequest(Request<T> req, String tag) {
        req.setTag(TextUtils.isEmpty(tag) ? "BusinessApplication" : tag);
        getSdkClient().add(req);
    }

    /**
     * Built on first use from the application context so the queue is not tied to any activity;
     * later calls return the same queue.
     */
    public RequestQueue getSdkClient() {
        if (sdkClient == null) {
            sdkClient = Volley.newRequestQueue(getApplicationContext());
        }
        return sdkClient;
    }
}
