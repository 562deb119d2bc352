/*
 * Robolectric tests of SplashActivity against a local ContentServer that is started before and
 * stopped after each test. They check three paths to BusinessHome: the splash fetching the ad
 * config and reaching home; no active network showing the retry panel, with retry reaching home
 * once the network is back; an unusable ad config, either an empty JSON object or a reply with an
 * empty token, still reaching home with no custom ads. nextScreen both advances the main looper
 * and sleeps in real time, since the network work runs on other threads.
 */
package com.valbenix.businesscardmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
        // At most 200 rounds of a 50 ms real sleep, about 10 s, each advancing the looper clock
        // 100 ms. A null result makes the caller's getComponent call throw, failing the test.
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
        // These checks read AppConfig's static fields, which the splash fills from the server's
        // answer.
        assertEquals("1", AppConfig.appData.getIsactive());
        assertEquals("Card Scanner", AppConfig.allData.getCustomAds().get(0).getAppname());
    }

    @Test
    public void withoutANetworkTheSplashOffersRetryAndRetryWithTheNetworkBackReachesHome() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the same network can be restored before retrying.
        NetworkInfo network = manager.getActiveNetworkInfo();
        // With no active network the splash must show its no-internet panel instead of the splash
        // layout.
        shadowOf(manager).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.rl_no_internet).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.rl_splash).getVisibility());

        shadowOf(manager).setActiveNetworkInfo(network);
        // The retry button is tapped only after the network is restored, so the retry finds a
        // connection.
        splash.findViewById(R.id.btn_retry).performClick();

        assertEquals(View.GONE, splash.findViewById(R.id.rl_no_internet).getVisibility());
        assertEquals(BusinessHome.class.getName(), nextScreen(splash).getComponent().getClassName());
    }

    /** The splash reaches home on the bundled ad units (no house ads) when the ad config answered is of no use. */
    private static void reachesHomeOnTheDefaults() throws Exception {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertEquals(BusinessHome.class.getName(), nextScreen(splash).getComponent().getClassName());
        // Null rather than an empty list: no custom ads were taken from the answer.
        assertNull(AppConfig.allData.getCustomAds());
    }

    @Test
    public void anAdConfigWithoutATokenOrWithoutDataFallsBackToTheDefaults() throws Exception {
        // A fresh temporary folder whose adconfig.json holds only an empty JSON object, served by
        // a second ContentServer.
        File data = Files.createTempDirectory("adconfig").toFile();
        Files.write(new File(data, "adconfig.json").toPath(), "{}".getBytes(StandardCharsets.UTF_8));
        ContentServer empty = new ContentServer(data);
        empty.start();
        try {
            reachesHomeOnTheDefaults();
        } finally {
            empty.stop();
        }

        // Port 0 lets the system pick a free port, read back below to build the URL.
        HttpServer noToken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        noToken.createContext("/", exchange -> {
            byte[] answer = "{\"data\": \"c2VhbGVk\", \"token\": \"\"}".getBytes(StandardCharsets.UTF_8);
            // The length sent is exactly the body's byte count, so the response is complete when
            // the exchange closes.
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        noToken.start();
        // Points the keys.server system property at this server's root; the property stays set
        // after the test.
        System.setProperty("keys.server", "http://127.0.0.1:" + noToken.getAddress().getPort() + "/");
        try {
            reachesHomeOnTheDefaults();
        } finally {
            noToken.stop(0);
        }
    }
}
