/*
 * Tests InterstitialAds, which reads its settings from the static fields of AppConfig. The
 * useConfig helper installs a config, calls loadInterstitial, idles the main looper and then calls
 * showInterstitial with the waiting Intent. When nothing fills, the waiting screen opens at once.
 * When a customAds entry is present, a house ad fills the frame and the waiting screen opens only
 * when the ad is closed.
 */
package com.valbenix.businesscardmaker.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valbenix.businesscardmaker.R;
import com.valbenix.businesscardmaker.appmanage.model.AllData;
import com.valbenix.businesscardmaker.appmanage.model.AppData;
import com.valbenix.businesscardmaker.config.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdsTest {
    private Activity activity;
    private FrameLayout adFrame;
    private InterstitialAds ads;
    /**
     * This is the Intent handed to showInterstitial. It is expected as the next started activity
     * only once no ad is left on screen.
     */
    private Intent waitingScreen;

    @Before
    public void setUpScreen() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adFrame = new FrameLayout(activity);
        activity.setContentView(adFrame);
        ads = new InterstitialAds(activity, adFrame);
        waitingScreen = new Intent(activity, Activity.class);
    }

    @After
    public void clearConfig() {
        AppConfig.allData = null;
        AppConfig.appData = null;
    }

    private void useConfig(AllData allData) {
        AppConfig.allData = allData;
        // The ads read appData, which is the first entry of the main list.
        AppConfig.appData = allData.getMain().get(0);
        ads.loadInterstitial();
        // Idling between loading and showing lets any callbacks the load posted run before
        // showInterstitial decides what to do.
        shadowOf(Looper.getMainLooper()).idle();
        ads.showInterstitial(waitingScreen);
    }

    @Test
    public void withNoFillTheWaitingScreenOpensAtOnce() {
        // A config with one main entry and no customAds leaves nothing to show.
        useConfig(new AllData(new ArrayList<>(Collections.singletonList(new AppData("1", "banner", "interstitial", "native")))));
        assertEquals(waitingScreen, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aHouseAdShowsAndClosingItOpensTheWaitingScreen() {
        // This config has one main entry and one customAds entry, whose appname is expected in the
        // frame's title.
        useConfig(new Gson().fromJson("{\"main\":[{\"isactive\":\"4\"}],\"customAds\":[{\"appname\":\"Card Studio\","
                + "\"adsshort\":\"Cards in a minute\",\"packagename\":\"com.example.cards\"}]}", AllData.class));
        assertEquals(View.VISIBLE, adFrame.getVisibility());
        assertEquals("Card Studio", ((TextView) adFrame.findViewById(R.id.txtappname)).getText().toString());
        // While the house ad is on screen, no activity has been started yet.
        assertNull(shadowOf(activity).getNextStartedActivity());
        adFrame.findViewById(R.id.btn_close).performClick();
        assertEquals(View.GONE, adFrame.getVisibility());
        assertEquals(waitingScreen, shadowOf(activity).getNextStartedActivity());
    }
}
