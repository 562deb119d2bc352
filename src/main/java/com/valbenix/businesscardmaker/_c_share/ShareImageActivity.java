/*
 * Shows a finished card image whose file URI arrives in the "uri" extra, and lets the user share
 * it, print it, go back or home, or buy watermark removal. onCreate loads fonts and views, calls
 * loadImage to set imageFile, registers a billing broadcast receiver, and shows a rating prompt
 * until the isRated preference is 1. imageFile is the shared state: loadImage sets it,
 * saveAndPreviewImage rewrites it from the editor's static cardBitmap, and the share and print
 * handlers read its path. Most of those handlers wrap the path in a FileProvider content URI under
 * the package name plus ".provider".
 */
package com.valbenix.businesscardmaker._c_share;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;

import com.valbenix.businesscardmaker.R;
import com.valbenix.businesscardmaker._a_home.BusinessHome;
import com.valbenix.businesscardmaker._b_edit.CreateBusinessCardActivityPort;
import com.valbenix.businesscardmaker.ads.BannerAd;
import com.valbenix.businesscardmaker.b.BillingHelper;
import com.valbenix.businesscardmaker.b.PrefsHelper;
import com.valbenix.businesscardmaker.utils.AllConstants;
import com.valbenix.businesscardmaker.utils.PrintDocument;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Iterator;

public class ShareImageActivity extends AppCompatActivity implements
        View.OnClickListener, com.stepstone.apprating.listener.RatingDialogListener {
    /**
     * Raw "uri" extra; it is assigned inside the condition in loadImage.
     */
    private String uriString;
    private RelativeLayout btn_back, btn_home, btn_print, btn_remowatermark;
    private TextView txt_toolbar;
    private ImageView previewImageView;
    public Typeface titleTypeface, bodyTypeface;
    private PrefsHelper pref;
    private TextView txt_remove;
    private ImageView btnShareFacebook, btnShareIntagram, btnShareWhatsapp, btnShareGooglePlus, btnSharewMessanger, btnShareTwitter, btnShareHike, btnShareMoreImage;
    /**
     * Card file on disk. It is null until loadImage runs, and the print handler and every share
     * case in onClick read it.
     */
    private File imageFile;
    /**
     * Assigned in onCreate after loadImage. onActivityResult, the purchase button and onDestroy
     * all use it.
     */
    BillingHelper billingHelper;
    ViewGroup main;

    /**
     * Looks up the views and routes every button to onClick. It needs setContentView to have run,
     * and onCreate creates the typefaces first so these labels get them.
     */
    private void initViews() {
        txt_remove = findViewById(R.id.txt_remove);

        btn_remowatermark = (RelativeLayout) findViewById(R.id.btn_remowatermark);
        btn_back = (RelativeLayout) findViewById(R.id.btn_back);
        btn_home = (RelativeLayout) findViewById(R.id.btn_home);
        btn_print = (RelativeLayout) findViewById(R.id.btn_print);

        txt_toolbar = (TextView) findViewById(R.id.txt_toolbar);
        btnShareFacebook = (ImageView) findViewById(R.id.btnShareFacebook);
        btnShareIntagram = (ImageView) findViewById(R.id.btnShareIntagram);
        btnShareWhatsapp = (ImageView) findViewById(R.id.btnShareWhatsapp);
        btnShareGooglePlus = (ImageView) findViewById(R.id.btnShareGooglePlus);
        btnSharewMessanger = (ImageView) findViewById(R.id.btnSharewMessanger);
        btnShareTwitter = (ImageView) findViewById(R.id.btnShareTwitter);
        btnShareHike = (ImageView) findViewById(R.id.btnShareHike);
        btnShareMoreImage = (ImageView) findViewById(R.id.btnShareMoreImage);
        btn_back.setOnClickListener(this);
        btn_home.setOnClickListener(this);
        btn_print.setOnClickListener(this);
        btnShareFacebook.setOnClickListener(this);
        btnShareIntagram.setOnClickListener(this);
        btnShareWhatsapp.setOnClickListener(this);
        btnShareGooglePlus.setOnClickListener(this);
        btnSharewMessanger.setOnClickListener(this);
        btnShareTwitter.setOnClickListener(this);
        btnShareHike.setOnClickListener(this);
        btnShareMoreImage.setOnClickListener(this);
        btn_remowatermark.setOnClickListener(this);
        txt_remove.setTypeface(getTitleTypeface());
        txt_toolbar.setTypeface(getTitleTypeface());


    }

    private void openStoreForRating() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName())));
        } catch (ActivityNotFoundException ex) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
        }
        pref.putInt(AllConstants.isRated, 1);
    }

    /**
     * Builds the rating dialog. The five labels match star counts 1 to 5, and setDefaultRating(4) is passed as
     * the builder's starting value. The choice comes back through onPositiveButtonClicked.
     */
    public void showRatingDialog() {
        com.stepstone.apprating.AppRatingDialog.Builder dialogBuilder = new com.stepstone.apprating.AppRatingDialog.Builder()
                .setPositiveButtonText("Submit")
                .setNegativeButtonText("Cancel")
                .setNeutralButtonText("Later")
                .setNoteDescriptions(Arrays.asList
                        ("Very Bad", "Not good", "Quite ok", "Very Good", "Excellent !!!"))
                .setDefaultRating(4)
                .setTitle("Rate this application")
                .setDescription("Please select some stars and give your feedback")
                .setCommentInputEnabled(false)
                .setStarColor(R.color.yellow)
                .setNoteDescriptionTextColor(R.color.text_color)
                .setTitleTextColor(R.color.text_color)
                .setDescriptionTextColor(R.color.text_color)
                .setHint("Please write your comment here ...")
                .setHintTextColor(R.color.hintTextColor)
                .setWindowAnimation(R.style.MyDialogFadeAnimation)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false);
        // The activity passes itself as the listener, so Submit, Cancel and Later go to
        // onPositiveButtonClicked, onNegativeButtonClicked and onNeutralButtonClicked. Only Submit
        // sets isRated.
        dialogBuilder.create(this).show();
    }


    /**
     * Overwrites the card file at imageUri's path with the editor's static cardBitmap, then
     * reloads the preview. The write runs on a worker thread behind a non-cancelable progress
     * dialog, and the preview is decoded only once that dialog is dismissed.
     */
    private void saveAndPreviewImage() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.plzwait));
        progressDialog.setCancelable(false);
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Needs imageUri from loadImage. getPath turns a file URI into the disk path
                    // that is written below.
                    imageFile = new File(imageUri.getPath());
                    try {
                        if (!imageFile.exists()) {
                            imageFile.createNewFile();
                        }
                        FileOutputStream fos = new FileOutputStream(imageFile);
                        // PNG is lossless, so the quality value 100 has no effect. If cardBitmap
                        // is null, the NullPointerException is caught by the inner catch, and the
                        // sleep and dismiss still run.
                        CreateBusinessCardActivityPort.cardBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                        fos.close();
                        // Asks the media scanner to index the new file. The callback is empty
                        // because nothing waits on the result.
                        MediaScannerConnection.scanFile(ShareImageActivity.this,
                                new String[]{imageFile.getAbsolutePath()}, null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    public void onScanCompleted(String path, Uri uri) {
                                    }
                                });

                        // Also sends the older scan-file broadcast, this time with a FileProvider
                        // content URI for the same file.
                        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                                FileProvider.getUriForFile(ShareImageActivity.this,
                                        getApplicationContext().getPackageName() + ".provider", imageFile)));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Keeps the dialog up for at least one second after the write. The outer catch
                    // swallows everything, including an interrupted sleep, so dismiss is still
                    // reached.
                    Thread.sleep(1000);
                } catch (Exception ex) {
                }
                // Dismissing fires the listener registered below, which loads the rewritten file
                // into the preview.
                progressDialog.dismiss();
            }
        }).start();
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // A sample size of 2 halves each side. For example, a 1050x600 PNG decodes to
                // 525x300, a quarter of the pixels, which keeps the preview's memory small.
                options.inSampleSize = 2;
                previewImageView.setImageBitmap(BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options));
            }
        });

    }


    /**
     * Request code passed only by shareToGooglePlus. Its result still goes through
     * onActivityResult to the billing helper.
     */
    private int requestCode = 0;
    /**
     * Stays null until loadImage parses the extra.
     */
    private Uri imageUri = null;
    /**
     * Receives the "BillingUpdate" broadcast registered in onCreate. It acts only when the
     * "Billing" extra is "BillingRemoveAds" and the isAdsDisabled preference is true: it hides the
     * watermark button and rewrites the card file through saveAndPreviewImage.
     */
    private BroadcastReceiver billingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getStringExtra("Billing").equals("BillingRemoveAds")) {
                if (pref.getBoolean("isAdsDisabled", false))
                    if (intent.getStringExtra("Billing").equals("BillingRemoveAds")) {
                        btn_remowatermark.setVisibility(View.GONE);
                        saveAndPreviewImage();
                    }
            }
        }
    };

    /**
     * Returns with a toast if the package has no launch intent. Otherwise it lists the activities
     * that accept an image ACTION_SEND and pins the intent to the first one whose class name
     * contains "twitter". If none matches, nothing starts and no message is shown.
     */
    private void shareToTwitter(String path) {
        try {
            if (getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.twitter.android") == null) {
                Toast.makeText(this, "Twitter not installed", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this,
                        getApplicationContext().getPackageName() + ".provider", new File(path)));
                intent.setType("image/*");
                // Only activities that accept the
                // default category are listed.
                Iterator activityIterator = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).iterator();
                while (activityIterator.hasNext()) {
                    ResolveInfo resolveInfo = (ResolveInfo) activityIterator.next();
                    if (resolveInfo.activityInfo.name.contains("twitter")) {
                        ActivityInfo twitterActivity = resolveInfo.activityInfo;
                        // setClassName sends the intent straight to that one activity, with no
                        // chooser.
                        intent.setClassName(twitterActivity.packageName, twitterActivity.name);
                        startActivity(intent);
                        break;
                    }
                }
            } catch (Exception shareError) {
                shareError.printStackTrace();
            }
        } catch (ActivityNotFoundException localActivityNotFoundException) {
            Toast.makeText(getApplicationContext(), "You don't seem to have twitter installed on this device", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Offers the premium purchase in a custom dialog. The price line joins two stored strings
     * directly: for example "USD" and "2.99" give "Purchase premium for just USD2.99".
     */
    private void showRemoveWatermarkDialog() {
        final Dialog dialog = new Dialog(ShareImageActivity.this, R.style.ThemeWithCorners);
        dialog.setContentView(R.layout.in_app);
        TextView dialogTitle = (TextView) dialog.findViewById(R.id.txtTitle);
        TextView txtDes = (TextView) dialog.findViewById(R.id.txtDes);
        TextView txtDescription = (TextView) dialog.findViewById(R.id.txtDescription);
        Button btBuyRate = (Button) dialog.findViewById(R.id.btnBuyRate);
        Button btnNo = (Button) dialog.findViewById(R.id.btnNo);

        dialogTitle.setTypeface(getTitleTypeface());
        txtDes.setTypeface(getTitleTypeface());
        txtDescription.setTypeface(getBodyTypeface());
        txtDescription.setText("Purchase premium for just " + pref.getString("currencycode") + pref.getString("price"));
        btBuyRate.setTypeface(getTitleTypeface());
        btnNo.setTypeface(getTitleTypeface());
        btBuyRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the purchase and closes the dialog at once. The code shown reacts to the
                // outcome through billingReceiver and onActivityResult.
                billingHelper.purchase();
                dialog.dismiss();
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Reads the card URI from the intent, keeps its file in imageFile, and shows it at full
     * resolution.
     */
    public void loadImage() {
        previewImageView = (ImageView) findViewById(R.id.image);

        Bundle extras = getIntent().getExtras();
        // When the extras are null or the value is empty, it shows a toast and calls finish.
        // finish does not stop this method, so the try below runs with imageUri null, its
        // exception is caught, and the setImageURI fallback gets null.
        if (extras != null && !(uriString = extras.getString("uri")).equals(""))
            imageUri = Uri.parse(uriString);
        else {
            Toast.makeText(this, getResources().getString(R.string.picUpImg), Toast.LENGTH_SHORT).show();
            finish();
        }
        try {
            imageFile = new File(imageUri.getPath());
            // Decodes with default options, so no downsampling, unlike the half-size preview after
            // saveAndPreviewImage.
            Bitmap bm = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), new BitmapFactory.Options());
            previewImageView.setImageBitmap(bm);
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                // Fallback when the file decode throws. Only OutOfMemoryError is caught here; it
                // shows an error toast and closes the screen.
                previewImageView.setImageURI(imageUri);
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        // Uses the removeWatermark preference. This is a different key from the isAdsDisabled one
        // the receiver checks, and from the "way" extra onCreate checks, and any of the three can
        // hide the button.
        if (pref.getBoolean("removeWatermark", false))
            btn_remowatermark.setVisibility(View.GONE);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, including the one from the shareToGooglePlus launch, is handed to the
        // billing helper.
        this.billingHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();


    }


    /**
     * Dispatches each button by view id. Every share case uses the path of imageFile, as set by
     * loadImage or rewritten by saveAndPreviewImage.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_home:
                // CLEAR_TOP with SINGLE_TOP brings the existing home activity forward and finishes
                // the activities above it, instead of stacking a new copy.
                Intent i = new Intent(ShareImageActivity.this, BusinessHome.class);
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                break;
            case R.id.btn_print:
                try {
                    Uri imgUri = FileProvider.getUriForFile(ShareImageActivity.this, getApplicationContext().getPackageName() + ".provider",
                            imageFile);
                    // Reads the image back through its content URI. If it cannot be decoded, b is
                    // null and nothing is printed.
                    Bitmap b = BitmapFactory.decodeStream(getContentResolver().openInputStream(imgUri));
                    if (b != null) {
                        // PrintManager exists only from API 19, so on older devices this button
                        // does nothing.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            // Square or taller images print portrait. For example, 600x1050 gives
                            // portrait and 1050x600 gives landscape.
                            boolean shouldPrintPortrait = b.getWidth() <= b.getHeight();
                            PrintManager printManager = (PrintManager) this
                                    .getSystemService(Context.PRINT_SERVICE);
                            String jobName = "Print Document";
                            printManager.print(jobName, new PrintDocument(ShareImageActivity.this, jobName, 1, b),
                                    new PrintAttributes.Builder()
                                            .setMediaSize(shouldPrintPortrait ? PrintAttributes.MediaSize.UNKNOWN_PORTRAIT
                                                    : PrintAttributes.MediaSize.UNKNOWN_LANDSCAPE)
                                            .setColorMode(PrintAttributes.COLOR_MODE_MONOCHROME).build());
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_remowatermark:
                showRemoveWatermarkDialog();
                break;
            case R.id.btnShareFacebook:
                shareToFacebook(imageFile.getPath());
                break;
            case R.id.btnShareIntagram:
                shareToInstagram(imageFile.getPath());
                break;
            case R.id.btnShareWhatsapp:
                shareToWhatsapp(imageFile.getPath());
                break;
            case R.id.btnShareGooglePlus:
                shareToGooglePlus(imageFile.getPath());
                break;
            case R.id.btnSharewMessanger:
                shareToMessenger(imageFile.getPath());
                break;
            case R.id.btnShareTwitter:
                shareToTwitter(imageFile.getPath());
                break;
            case R.id.btnShareHike:
                shareToHike(imageFile.getPath());
                break;
            case R.id.btnShareMoreImage:
                shareToGenericApp(imageFile.getPath());
                break;
        }
    }

    /**
     * Order matters: prefs and views must exist before loadImage, which reads a preference and
     * hides a button. The typefaces must exist before initViews applies them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image);
        main = findViewById(R.id.main);
        pref = new PrefsHelper(this);
        // The banner is given the ad container and the page layout, and it loads at once.
        BannerAd bannerAd = new BannerAd(this, (RelativeLayout) findViewById(R.id.rl_ad), (RelativeLayout) findViewById(R.id.rl_layout));
        bannerAd.loadBanner();
        titleTypeface = Typeface.createFromAsset(getAssets(), "font/Montserrat-SemiBold.ttf");
        bodyTypeface = Typeface.createFromAsset(getAssets(), "font/Montserrat-Medium.ttf");

        initViews();
        // Assumes the launching intent carries a "way" extra. A value of "Gallery" hides the
        // watermark button.
        if (getIntent().getExtras().getString("way").equals("Gallery")) {
            btn_remowatermark.setVisibility(View.GONE);
        }

        loadImage();
        // Registered here and unregistered in onDestroy, so broadcasts are handled only while this
        // activity exists.
        registerReceiver(billingReceiver, new IntentFilter("BillingUpdate"));
        BillingHelper billingHelper = new BillingHelper(this);
        this.billingHelper = billingHelper;
        // setup runs before the rating dialog is shown; later purchase and result calls rely on
        // this helper.
        billingHelper.setup();
        // The rating dialog opens on every visit until isRated is set to 1, either by opening the
        // store or by the dialog callback onPositiveButtonClicked.
        if (pref.getInt(AllConstants.isRated, 0) == 0) {
            showRatingDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the billing helper and drops the receiver, matching the setup in onCreate.
        super.onDestroy();
        this.billingHelper.release();
        unregisterReceiver(billingReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Both getters return the fonts created in onCreate and are null before that.
     */
    public Typeface getTitleTypeface() {
        return titleTypeface;
    }

    public Typeface getBodyTypeface() {
        return bodyTypeface;
    }

    /**
     * Opens the system chooser with the image's content URI. Any exception is swallowed, so a
     * failure shows nothing.
     */
    public void shareToGenericApp(String path) {
        try {
            Uri imgUri = FileProvider.getUriForFile(ShareImageActivity.this, getApplicationContext().getPackageName() + ".provider",
                    new File(path));
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            // NEW_DOCUMENT lets the chosen app's activity open as a separate recents entry.
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, imgUri);
            startActivity(Intent.createChooser(shareIntent, "Share Image Using"));
        } catch (Exception e) {
        }
    }

    /**
     * Cancel leaves isRated at 0, so the prompt returns on the next visit.
     */
    @Override
    public void onNegativeButtonClicked() {
    }


    /**
     * Only this share adds FLAG_GRANT_READ_URI_PERMISSION. It also wraps a package-pinned intent
     * in a chooser, while the similar methods start it directly.
     */
    public void shareToFacebook(String path) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage("com.facebook.katana");
        if (getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.facebook.katana") != null) {
            try {
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this,
                        getApplicationContext().getPackageName() + ".provider", new File(path)));
                intent.setType("image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, "Share Gif."));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "Facebook not installed", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    /**
     * Pins the send intent to the one package after the launch-intent check, so no chooser
     * appears.
     */
    public void shareToInstagram(String path) {
        if (getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.instagram.android") == null) {
            Toast.makeText(this, "Instagram not installed", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            Uri imgUri = FileProvider.getUriForFile(ShareImageActivity.this, getApplicationContext().getPackageName() + ".provider",
                    new File(path));
            final Intent shareIntent = new Intent("android.intent.action.SEND");
            shareIntent.setType("image/*");

            File media = new File(path);
            shareIntent.putExtra(Intent.EXTRA_STREAM, imgUri);
            shareIntent.setPackage("com.instagram.android");
            startActivity(shareIntent);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Same pattern as shareToInstagram: check the launch intent, build a content URI, then send
     * straight to the named package.
     */
    public void shareToWhatsapp(String path) {
        if (getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.whatsapp") == null) {
            Toast.makeText(this, "WhatsApp not installed", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            Uri uri = FileProvider.getUriForFile(
                    ShareImageActivity.this, getApplicationContext().getPackageName() + ".provider",
                    new File(path));
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("image/*");
            sendIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
            sendIntent.setPackage("com.whatsapp");
            startActivity(sendIntent);
        } catch (Exception shareError) {
            shareError.printStackTrace();
        }
    }

    /**
     * Same direct, package-pinned send as shareToWhatsapp, with its own package name.
     */
    public void shareToHike(String path) {
        if (getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.bsb.hike") == null) {
            Toast.makeText(this, "Hike not installed", Toast.LENGTH_SHORT).show();

            return;
        }

        try {
            Uri uri = FileProvider.getUriForFile(ShareImageActivity.this, getApplicationContext().getPackageName() + ".provider",
                    new File(path));
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("image/*");
            sendIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
            sendIntent.setPackage("com.bsb.hike");
            startActivity(sendIntent);
        } catch (Exception shareError) {
            shareError.printStackTrace();
        }
    }

    /**
     * Scans the file first and shares the media-store URI from the scan callback, not a
     * FileProvider URI. If the scan fails, that uri is null and is sent as is.
     */
    public void shareToMessenger(String path) {
        if (getPackageManager().getLaunchIntentForPackage("com.facebook.orca") == null) {
            Toast.makeText(this, "Facebook Messanger not installed", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            MediaScannerConnection.scanFile(ShareImageActivity.this.getApplicationContext(),
                    new String[]{path}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String scannedPath, Uri uri) {
                            Intent messengerIntent = new Intent(Intent.ACTION_SEND);
                            messengerIntent.setType("image/gif");
                            messengerIntent.setPackage("com.facebook.orca");
                            messengerIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            messengerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                            startActivity(Intent.createChooser(messengerIntent, "Test"));
                        }
                    });
        } catch (ActivityNotFoundException localActivityNotFoundException) {
            Toast.makeText(getApplicationContext(), "You don't seem to have twitter installed on this device", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the send intent with ShareCompat and pins it to the package. It is started for result
     * with requestCode 0, so onActivityResult hands that result to the billing helper.
     */
    public void shareToGooglePlus(String path) {
        if (getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.google.android.apps.plus") == null) {
            Toast.makeText(this, "Google Plus not installed", Toast.LENGTH_SHORT).show();

            return;
        }
        try {
            Uri streamUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(path));
            Intent intent = ShareCompat.IntentBuilder.from(this).setType("image/jpeg").setStream(streamUri).getIntent().setPackage("com.google.android.apps.plus");
            startActivityForResult(intent, requestCode);
            return;
        } catch (Exception shareError) {
            shareError.printStackTrace();
        }
    }

    /**
     * Ratings of 4 or 5 open the store page. Any Submit, whatever the rating, sets isRated to 1.
     * For example, submitting the default of 4 opens the store, and submitting 2 just stops the
     * prompt.
     */
    @Override
    public void onPositiveButtonClicked(int rate, String comment) {
        if (rate > 3) {
            openStoreForRating();
        }
        pref.putInt(AllConstants.isRated, 1);
    }

    /**
     * Later does nothing, so isRated stays 0 and the prompt returns on the next visit.
     */
    @Override
    public void onNeutralButtonClicked() {

    }
}
