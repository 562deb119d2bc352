/*
 * Launch screen that fetches the remote ad configuration and then opens BusinessHome. updateLayout
 * checks connectivity: offline shows a retry view, online calls fetchAdsConfig. That method posts
 * the encrypted signature digest and package name and decrypts the reply with a key derived from
 * the reply's own token. The result is stored in AppConfig's static mainAdmanage, allData and
 * appData, which later screens read. Any error or unusable reply goes through useDefaultData
 * instead, so both paths end in openHomeScreen. openHomeScreen may wait for an app-open ad before
 * leaving.
 */
package com.valbenix.businesscardmaker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.valbenix.businesscardmaker._a_home.BusinessHome;
import com.valbenix.businesscardmaker.appmanage.adopenAd.AppOpenManager;
import com.valbenix.businesscardmaker.appmanage.model.AdsCallObj;
import com.valbenix.businesscardmaker.appmanage.model.AllData;
import com.valbenix.businesscardmaker.appmanage.model.AppData;
import com.valbenix.businesscardmaker.appmanage.model.LoadData;
import com.valbenix.businesscardmaker.appmanage.model.MainAdmanage;
import com.valbenix.businesscardmaker.config.AppConfig;
import com.valbenix.businesscardmaker.config.crypto.CryptoHelper;
import com.valbenix.businesscardmaker.network.NetworkUtils;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    RelativeLayout splashLayout,noInternetLayout;
    Button retryButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slpash);


        splashLayout = findViewById(R.id.rl_splash);
        noInternetLayout = findViewById(R.id.rl_no_internet);
        retryButton = findViewById(R.id.btn_retry);

        // Also re-entered from the retry button, so the connectivity check can run many times
        // during one activity.
        updateLayout();



    }
    private void updateLayout() {

        // Re-registered on every call; setting a new listener replaces the old one, so repeated
        // retries do not stack handlers.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noInternetLayout.setVisibility(View.GONE);
                splashLayout.setVisibility(View.VISIBLE);
                // Keeps the splash visible for 2000 ms before rechecking; if the device is still
                // offline, updateLayout swaps back to the retry view.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateLayout();
                    }
                }, 2000);
            }
        });

        if (NetworkUtils.isNetworkAvailable()) {
            noInternetLayout.setVisibility(View.GONE);
            splashLayout.setVisibility(View.VISIBLE);
            fetchAdsConfig();
        } else {
            noInternetLayout.setVisibility(View.VISIBLE);
            splashLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Builds a one-entry configuration from the ad unit ids bundled as string resources, so the
     * app still proceeds when the remote config is missing or unusable.
     */
    public void useDefaultData() {
        AppData appData = new AppData("1", getResources().getString(R.string.banner_ad_unit_id),
                getResources().getString(R.string.interstitial_ad_unit_id),
                getResources().getString(R.string.native_ad_unit_id));
        ArrayList<AppData> list = new ArrayList<>();
        list.add(appData);
        AppConfig.allData = new AllData(list);
        // appData is the first element of getMain() from the AllData just built around the
        // one-element list.
        AppConfig.appData = AppConfig.allData.getMain().get(0);

        openHomeScreen();
    }

    public void fetchAdsConfig() {
        // Null when the digest could not be computed in BusinessApplication.onCreate; it is still
        // placed into the request object.
        String securityDetails = BusinessApplication.getInstance().signatureHash;
        String packageName = getPackageName();
        AdsCallObj adsCallObj = new AdsCallObj(securityDetails, packageName);
        // The body is the JSON form of the digest and package name, encrypted by CryptoHelper
        // before sending.
        String request = CryptoHelper.encrypt(new Gson().toJson(adsCallObj));
        // The endpoint comes from the native library rather than a literal; its Base64 text is
        // decoded into the POST URL.
        byte[] bytes = Base64.decode(BusinessApplication.getNativeKeyAdManage(), Base64.DEFAULT);

        ANRequest.PostRequestBuilder postRequest = AndroidNetworking.post(new String(bytes));
        postRequest.addStringBody(request);
        postRequest.setTag("test");
        postRequest.setPriority(Priority.MEDIUM);
        postRequest.build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onError(ANError anError) {
                // Any network or parse failure goes straight to the bundled defaults.
                useDefaultData();
            }

            @Override
            public void onResponse(JSONObject response) {
                LoadData loadData = new Gson().fromJson(response.toString(), LoadData.class);

                // An answer without data or without a token falls back to the defaults.
                if (loadData != null && !loadData.getData().equalsIgnoreCase("")) {
                    try {
                        // The data check repeats inside the try, and a null token throws here and
                        // is caught below, so that case also ends in the defaults.
                        if (loadData.getData().equalsIgnoreCase("") || loadData.getToken().equalsIgnoreCase("")) {
                            useDefaultData();
                            return;
                        }
                        // The decryption key is derived from the token in the same response, so
                        // data and token must come from one reply.
                        String configKey = CryptoHelper.generateKey(loadData.getToken());
                        String decValue = CryptoHelper.decrypt(loadData.getData(), configKey);

                        // Invalid JSON throws and is caught below. A payload that parses to null
                        // makes getData throw as well, so both cases end in the defaults.
                        AppConfig.mainAdmanage = new Gson().fromJson(decValue, MainAdmanage.class);

                        // When the decrypted payload has no data this falls back to the defaults
                        // below.
                        if (AppConfig.mainAdmanage.getData() != null) {
                            AppConfig.allData = AppConfig.mainAdmanage.getData();
                            // An empty main list makes get(0) throw; the catch then falls through
                            // to useDefaultData.
                            AppConfig.appData = AppConfig.allData.getMain().get(0);
                            openHomeScreen();
                            return;
                        }

                    } catch (Exception e) {
                        // Only logged; execution continues after the outer if to useDefaultData.
                        e.printStackTrace();
                    }

                }
                // Reached whenever no remote config was installed, so every path through
                // onResponse ends in openHomeScreen.
                useDefaultData();
            }
        });

    }

    public void openHomeScreen() {
        // A static flag held by AppOpenManager decides whether an app-open ad is tried before
        // leaving the splash.
        if (AppOpenManager.showAdOnStart) {
            AppOpenManager.instance.showAdIfAvailable(SplashActivity.this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean value) {
                    // True means the ad is showing; closing it reports false, and home opens
                    // then.
                    if (!value) {
                        // Home opens only after a false value arrives; until then the splash stays
                        // on screen.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(SplashActivity.this, BusinessHome.class);
                                startActivity(intent);
                                // Finishing removes the splash from the back stack, so Back from
                                // BusinessHome does not return here.
                                finish();
                            }
                        }, 1000);
                    }
                }
            });
        } else {
            // Same 1000 ms delay and hand-off as the ad path, without waiting for an ad.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(SplashActivity.this, BusinessHome.class);
                    startActivity(intent);
                    finish();
                }
            }, 1000);
        }
    }

}
