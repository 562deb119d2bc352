/*
 * Serves one PNG from a local HTTP server and loads it through ThumbImageLoader into an ImageView
 * paired with a horizontal ProgressBar inside a running activity. The main looper is idled until
 * the bar stops being visible. At that point the bar must be hidden at 100 and the image must have
 * a drawable.
 */
package com.valbenix.businesscardmaker.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.request.RequestOptions;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class ThumbImageLoaderTest {

    /** The app's Glide module (registered in the manifest) reports the download to the loader's bar. */
    @Test
    public void progressReachesTheBarAndTheImageIsShown() throws Exception {
        // A solid 300 x 300 bitmap compressed to PNG gives the server real image bytes to decode.
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff3366cc);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] body = png.toByteArray();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            // setup() takes the activity through its lifecycle, so the views set below are
            // attached to a window.
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            FrameLayout root = new FrameLayout(activity);
            ImageView image = new ImageView(activity);
            // The horizontal style makes the bar determinate; an indeterminate ProgressBar ignores
            // setProgress, so getProgress could not reach 100.
            ProgressBar bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            root.addView(image, new FrameLayout.LayoutParams(100, 100));
            root.addView(bar);
            activity.setContentView(root);
            new ThumbImageLoader(image, bar).load("http://127.0.0.1:" + server.getAddress().getPort() + "/thumb.png", new RequestOptions());
            // Stops once the bar is no longer visible, or after about five seconds.
            for (int i = 0; i < 500 && bar.getVisibility() == View.VISIBLE; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(View.GONE, bar.getVisibility());
            assertEquals(100, bar.getProgress());
            assertNotNull(image.getDrawable());
        } finally {
            // The server is stopped even when an assertion fails.
            server.stop(0);
        }
    }
}
