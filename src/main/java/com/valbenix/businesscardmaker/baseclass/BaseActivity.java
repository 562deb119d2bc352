package com.valbenix.businesscardmaker.baseclass;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;

import com.valbenix.businesscardmaker.b.PrefsHelper;
import com.valbenix.businesscardmaker.utils.AllConstants;

import java.io.File;

/**
 * What the app's screens share: the storage folder prepared once permissions are granted, the
 * store links (open a URL, rate and share the app) and the title and body typefaces.
 */
public class BaseActivity extends AppCompatActivity {
    private Typeface titleTypeface;
    private Typeface bodyTypeface;

    /**
     * Creates the app's folder (with its bg/ and cat/ folders for backgrounds and stickers) and keeps
     * its path under AllConstants.sdcardPath.
     */
    public void prepareForExternalPick() {
        // A dot-named folder, separate from the DCIM/Business Card Maker folder where saved cards
        // go.
        File root = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".Business Card Maker");
        // mkdirs also creates the root and changes nothing when the folders exist, so a second
        // call does no harm.
        new File(root, "bg").mkdirs();
        new File(root, "cat").mkdirs();
        new PrefsHelper(this).putStringPref(AllConstants.sdcardPath, root.getPath());
    }

    public void openUrl(String url) {
        // Nothing catches ActivityNotFoundException here, unlike rateApp.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void rateApp() {
        try {
            // The store app is tried first; without one, the store's web page opens.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    /** Shares the app's store link. */
    public void shareApp() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        // The chooser shows every time, even when a default app is set.
        startActivity(Intent.createChooser(intent, "Share via"));
    }

    public Typeface getAppTypeface() {
        // Built on first use and reused for the rest of the activity's life.
        if (titleTypeface == null) {
            titleTypeface = AllConstants.getHeaderTypeface(this);
        }
        return titleTypeface;
    }

    public Typeface getBodyTypeface() {
        if (bodyTypeface == null) {
            bodyTypeface = AllConstants.getTextTypeface(this);
        }
        return bodyTypeface;
    }
}
