package com.valbenix.businesscardmaker.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.SeekBar;

import com.valbenix.businesscardmaker.R;
import com.valbenix.businesscardmaker.b.PrefsHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Constants, preference keys and the small helpers that the screens and editors share.
 */
public class AllConstants {

    /**
     * Preference keys.
     */
    public static final String isRated = "isRated";
    public static final String sdcardPath = "sdcardPath";
    public static final String jsonData = "jsonData";

    /** The cropped or blank background handed from one screen to the editor. */
    public static Bitmap bitmap;

    /** Overlay thumbnails; position p shows drawable "o" + (p + 1). */
    public static int[] overlayArr = {R.drawable.o1, R.drawable.o2, R.drawable.o3, R.drawable.o4};

    /** Text background thumbnails; position p shows drawable "btxt" + p. */
    public static int[] textBackgroundIds = {R.drawable.btxt0, R.drawable.btxt1, R.drawable.btxt2, R.drawable.btxt3};

    /** Part of the image cache keys, so a new app version loads the images anew. */
    public static String getVersionInfo() {
        // Changing this makes every cached image load again.
        return "1.0";
    }

    public static Typeface getTextTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "font/Montserrat-Medium.ttf");
    }

    public static Typeface getHeaderTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "font/Montserrat-SemiBold.ttf");
    }

    /** Slides a panel in from below. */
    public static Animation getAnimUp(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.slide_up);
    }

    /** Slides a panel out downwards. */
    public static Animation getAnimDown(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.slide_down);
    }

    /** The string in the given typeface, for dialog texts. */
    public static CharSequence getSpannableString(Context context, final Typeface typeface, int stringRes) {
        SpannableString text = new SpannableString(context.getString(stringRes));
        // A MetricAffectingSpan sets the typeface for measuring as well as drawing, so line breaks
        // match the drawn font. The span covers the whole string.
        text.setSpan(new MetricAffectingSpan() {
            @Override
            public void updateMeasureState(TextPaint paint) {
                paint.setTypeface(typeface);
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                paint.setTypeface(typeface);
            }
        }, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    /**
     * A bitmap of the background's size filled with a tiled texture: the drawable textureId, or the
     * background itself when textureId is 0. The tile is seekBar's progress + 10 pixels wide.
     */
    public static Bitmap getTiledBitmap(Context context, int textureId, Bitmap background, SeekBar seekBar) {
        Bitmap texture = textureId != 0 ? BitmapFactory.decodeResource(context.getResources(), textureId) : background;
        // The +10 keeps the tile 10 px wide at progress 0.
        int tileWidth = seekBar.getProgress() + 10;
        // Keeps the texture's proportions. Progress 90 gives a tile 100 wide, and a 400 x 200
        // texture makes it 50 high. Integer division can reach 0 for a very wide texture, hence at
        // least 1.
        int tileHeight = Math.max(1, tileWidth * texture.getHeight() / texture.getWidth());
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(Bitmap.createScaledBitmap(texture, tileWidth, tileHeight, true), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        Bitmap result = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(result).drawRect(0, 0, result.getWidth(), result.getHeight(), paint);
        return result;
    }

    /** Saves a design's thumbnail; returns its path, or null when it could not be written. */
    public static String saveBitmapObject(Activity activity, Bitmap bitmap) {
        // Named by the time in milliseconds, so saves a millisecond apart get their own files.
        String path = new File(getDesignDir(), "thumb_" + System.currentTimeMillis() + ".png").getPath();
        return saveBitmapObject(activity, bitmap, path) ? path : null;
    }

    public static boolean saveBitmapObject(Activity activity, Bitmap bitmap, String path) {
        File file = new File(path);
        // A folder that can't be made shows up as an IOException below, and the method returns
        // false.
        file.getParentFile().mkdirs();
        // try-with-resources closes the stream even when compress fails or throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality of 100. Returns false when the bitmap could
            // not be encoded.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Saves a design's background; returns its path, or null when it could not be written. */
    public static String saveBackgroundBitmap(Bitmap bitmap) {
        String path = new File(getDesignDir(), "bg_" + System.currentTimeMillis() + ".png").getPath();
        // The three-argument method does not use the activity, so null is passed.
        return saveBitmapObject(null, bitmap, path) ? path : null;
    }

    private static File getDesignDir() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".Business Card Maker Designs");
    }

    public static void saveInt(String key, int value, Context context) {
        new PrefsHelper(context).putInt(key, value);
    }

    /** The text with its first letter in upper case. */
    public static String capitalize(String text) {
        // An empty text comes back as it is, since charAt(0) would throw on it.
        return text.isEmpty() ? text : Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    /** The app's own folder; downloaded fonts go in its font/ folder. */
    public static File getFileDir(Context context) {
        // The app's internal files folder, not external storage.
        return context.getFilesDir();
    }
}
