package com.valbenix.businesscardmaker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.valbenix.businesscardmaker._a_home.BusinessHome;
import com.valbenix.businesscardmaker.config.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        server = new ContentServer(ContentServer.DATA);
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, and lets the network's worker threads run, until the splash starts the next screen. */
    private static Intent nextScreen(SplashActivity splash) throws InterruptedException {
        for (int i = 0; i < 200; i++, Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void startFetchesTheAdConfigAndReachesHome() throws Exception {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);

        Intent next = nextScreen(splash);

        assertEquals(BusinessHome.class.getName(), next.getComponent().getClassName());
        assertEquals("1", AppConfig.appData.getIsactive());
        assertEquals("Card Scanner", AppConfig.allData.getCustomAds().get(0).getAppname());
    }

    @Test
    public void withoutANetworkTheSplashOffersRetryAndRetryWithTheNetworkBackReachesHome() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.rl_no_internet).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.rl_splash).getVisibility());

        shadowOf(manager).setActiveNetworkInfo(network);
        splash.findViewById(R.id.btn_retry).performClick();

        assertEquals(View.GONE, splash.findViewById(R.id.rl_no_internet).getVisibility());
        assertEquals(BusinessHome.class.getName(), nextScreen(splash).getComponent().getClassName());
    }
}
