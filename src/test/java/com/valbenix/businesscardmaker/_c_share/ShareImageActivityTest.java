/*
 * Robolectric tests of the share screen opened on a saved card picture. Before each test, a 350 by
 * 200 PNG is written under the public DCIM folder and the screen is opened on it with way
 * "Poster". The tests cover the per-app share buttons, both before and after fake apps are
 * registered in the shadow package manager. They also drive printing through a proxy print
 * service, check the home Intent flags, follow the failed purchase path, and check that the rating
 * prompt is saved in default shared preferences. The tap helper idles the main looper before it
 * reads the started Intent, so work the click posted has already run.
 */
package com.valbenix.businesscardmaker._c_share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.print.ILayoutResultCallback;
import android.print.IPrintDocumentAdapter;
import android.print.IPrintManager;
import android.print.PrintAttributes;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.view.View;

import androidx.core.content.FileProvider;

import com.valbenix.businesscardmaker.R;
import com.valbenix.businesscardmaker._a_home.BusinessHome;
import com.valbenix.businesscardmaker._b_edit.SavedCardTest;
import com.valbenix.businesscardmaker.utils.AllConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;

/** The share screen on a card the editor saved: sharing, printing, home, the purchase and the rating. */
@RunWith(RobolectricTestRunner.class)
public class ShareImageActivityTest {
    /**
     * This file is written before every test. Its path is the uri extra, and it is the file the
     * FileProvider Uri must point to.
     */
    private File card;
    private ShareImageActivity share;

    @Before
    public void openTheSavedCard() throws Exception {
        // The shared storage setup from the editor tests runs before the card is written under
        // external storage.
        SavedCardTest.deviceStorage();
        card = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Business Card Maker/Photo_1.png");
        card.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(card)) {
            // The width of 350 is read back later through the content resolver, which shows that
            // the provider serves this same file.
            Bitmap.createBitmap(350, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        share = open();
    }

    private ShareImageActivity open() {
        // way "Poster" is the case in which the watermark button stays visible.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareImageActivity.class)
                .putExtra("uri", card.getPath()).putExtra("way", "Poster");
        // setup() runs the create, start and resume steps, so the rating prompt shown on opening
        // already exists when a test reads the latest dialog.
        return Robolectric.buildActivity(ShareImageActivity.class, intent).setup().get();
    }

    private Intent tap(int id) {
        share.findViewById(id).performClick();
        // Idling runs anything the click posted to the main thread before the started Intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(share).getNextStartedActivity();
    }

    @Test
    public void eachAppSaysItIsMissingOrGetsTheCardThroughTheFileProviderAndAnyAppIsOfferedTheChooser() throws Exception {
        // buttons, apps and names line up by index: button i shares to package i, and its toast
        // names names[i].
        int[] buttons = {R.id.btnShareFacebook, R.id.btnShareIntagram, R.id.btnShareWhatsapp, R.id.btnShareGooglePlus,
                R.id.btnSharewMessanger, R.id.btnShareTwitter, R.id.btnShareHike};
        String[] apps = {"com.facebook.katana", "com.instagram.android", "com.whatsapp", "com.google.android.apps.plus",
                "com.facebook.orca", "com.twitter.android", "com.bsb.hike"};
        String[] names = {"Facebook", "Instagram", "WhatsApp", "Google Plus", "Facebook Messanger", "Twitter", "Hike"};
        for (int i = 0; i < buttons.length; i++) {
            // No package is registered yet, so each button starts nothing and shows a toast naming
            // the missing app.
            assertNull(tap(buttons[i]));
            assertEquals(names[i] + " not installed", ShadowToast.getTextOfLatestToast());
        }

        for (String app : apps) {
            ComponentName activity = new ComponentName(app, app + ".Share");
            shadowOf(share.getPackageManager()).addActivityIfNotPresent(activity);
            IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(share.getPackageManager()).addIntentFilterForActivity(activity, launcher);
            IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
            send.addCategory(Intent.CATEGORY_DEFAULT);
            send.addDataType("image/*");
            shadowOf(share.getPackageManager()).addIntentFilterForActivity(activity, send);
        }
        // The expected Uri uses the provider authority. Uri equality then shows that the screen
        // shares through the same provider and file.
        Uri sent = FileProvider.getUriForFile(share, "com.valbenix.businesscardmaker.provider", card);
        for (int i = 0; i < buttons.length; i++) {
            Intent intent = tap(buttons[i]);
            // For this package, no Intent is started. Instead, the card's path must reach the
            // media scanner.
            if (apps[i].equals("com.facebook.orca")) {
                // Messenger gets the picture's media Uri once the media scanner has it
                assertNull(intent);
                assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(card.getPath()));
                continue;
            }
            // Some buttons wrap the send Intent in a chooser, so the inner Intent is unwrapped
            // before it is checked.
            if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
                intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            }
            assertEquals(Intent.ACTION_SEND, intent.getAction());
            // The target app may be set either as an explicit component or as a package, and the
            // test accepts both.
            assertEquals(apps[i], intent.getComponent() != null ? intent.getComponent().getPackageName() : intent.getPackage());
            assertEquals(sent, intent.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        assertEquals(350, BitmapFactory.decodeStream(share.getContentResolver().openInputStream(sent)).getWidth());

        Intent chooser = tap(R.id.btnShareMoreImage);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent any = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // With no package set, the chooser may offer any app that accepts the share.
        assertNull(any.getPackage());
        assertEquals(sent, any.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void printHandsTheCardToThePrintManagerAsOnePageAndHomeGoesBackHome() throws Exception {
        // Holds the first three arguments of print(): the job name, the document adapter and the
        // print attributes.
        Object[] job = new Object[3];
        // The proxy stands in for the system print service interface. It records print() and
        // returns null for every call.
        IPrintManager printService = (IPrintManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IPrintManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("print")) {
                        System.arraycopy(args, 0, job, 0, 3);
                    }
                    return null;
                });
        // A PrintManager built on the proxy is registered as the system service, so the screen's
        // print request reaches the recorder.
        shadowOf(RuntimeEnvironment.getApplication()).setSystemService(Context.PRINT_SERVICE, new PrintManager(share, printService, 0, 0));
        // Printing starts no activity; the job goes only to the print service.
        assertNull(tap(R.id.btn_print));
        assertEquals("Print Document", job[0]);
        PrintAttributes attributes = (PrintAttributes) job[2];
        // The test expects landscape media and monochrome colour mode in the attributes the screen
        // passed.
        assertFalse(attributes.getMediaSize().isPortrait());
        assertEquals(PrintAttributes.COLOR_MODE_MONOCHROME, attributes.getColorMode());
        // The adapter's layout is called directly, and a proxy callback captures the
        // PrintDocumentInfo. Idling then lets any posted layout work finish.
        PrintDocumentInfo[] laidOut = new PrintDocumentInfo[1];
        ((IPrintDocumentAdapter) job[1]).layout(null, attributes, (ILayoutResultCallback) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{ILayoutResultCallback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onLayoutFinished")) {
                        laidOut[0] = (PrintDocumentInfo) args[0];
                    }
                    return null;
                }), null, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, laidOut[0].getPageCount());

        Intent home = tap(R.id.btn_home);
        assertEquals(BusinessHome.class.getName(), home.getComponent().getClassName());
        // The flags must equal exactly CLEAR_TOP and SINGLE_TOP, with no other flag set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, home.getFlags());
    }

    @Test
    public void theStoreLeavesTheWatermarkUnpaidAndTheRatingPromptShowsUntilARatingIsGiven() {
        // This is read before any tap, so the latest dialog is the rating prompt that was shown
        // when the screen opened.
        AlertDialog rating = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());

        share.findViewById(R.id.btn_remowatermark).performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        // The buy button in the offer dialog ends with an "Error purchasing" alert. Both
        // preference flags stay false, and the watermark button stays visible.
        offer.findViewById(R.id.btnBuyRate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Error purchasing"));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(share);
        assertFalse(prefs.getBoolean("isAdsDisabled", false));
        assertFalse(prefs.getBoolean("removeWatermark", false));
        assertEquals(View.VISIBLE, share.findViewById(R.id.btn_remowatermark).getVisibility());

        // The prompt starts at four stars; four or five also open the store page
        rating.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button opens the app's store page and stores 1 under the rated key.
        assertEquals(Uri.parse("market://details?id=com.valbenix.businesscardmaker"), shadowOf(share).getNextStartedActivity().getData());
        assertEquals(1, prefs.getInt(AllConstants.isRated, 0));
        // Opening the screen again adds no dialog, because the latest dialog is still the same
        // object once a rating has been stored.
        Dialog before = ShadowDialog.getLatestDialog();
        open();
        assertSame(before, ShadowDialog.getLatestDialog());
    }
}
