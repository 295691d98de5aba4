/*
 * Wraps Android platform calls for the engine as a lazily created singleton that listens to the
 * main activity's lifecycle: intents for store pages, URLs, mail, SMS and social pages, PNG
 * sharing, clipboard, alerts, app, device and locale info, and a notifications preference.
 * preOnCreate must run before any instance method that touches the activity, since it is the only
 * place mActivity is set. onDestroy drops the static instance, so the next getInstance builds a
 * fresh object with no activity until preOnCreate runs again. drawText is static and needs no
 * activity.
 */
package com.torlerio.engine.utils.helpers;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.torlerio.engine.AWMainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;

public class PlatformFunctions implements AWMainActivity.LifecycleListener {
    public static final String TAG = "PlatformFunctions";

    public static final String PROPERTY_NOTIFICATIONS_ENABLED = "notifications_enabled";

    private static final String SHARE_IMAGE_FILE_NAME = "image.png";

    private static PlatformFunctions mInstance;

    private AWMainActivity mActivity;

    /**
     * Synchronized on the class, so concurrent first calls create a single instance.
     */
    public static synchronized PlatformFunctions getInstance() {
        if(mInstance == null) {
            mInstance = new PlatformFunctions();
        }

        return mInstance;
    }

    private PlatformFunctions() {
    }

    @Override
    public void preOnCreate(AWMainActivity activity) {
        // The instance methods assert that this field is set, but the assert only checks when
        // assertions are enabled.
        mActivity = activity;
    }

    @Override
    public void onCreate(AWMainActivity activity) {
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public synchronized void onDestroy() {
        // Clears only the static reference; this object keeps its activity.
        mInstance = null;
    }

    /**
     * The argument is used as a package name; NameNotFoundException means no such package is
     * installed.
     */
    public boolean isAppInstalled(String uri) {
        assert mActivity != null;

        PackageManager pm = mActivity.getPackageManager();
        boolean appInstalled = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            appInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            appInstalled = false;
        }
        return appInstalled;
    }

    public void openStore( String app ) {
        assert mActivity != null;

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // If no app handles the market: URI, the exception is printed and nothing else happens.
        intent.setData(Uri.parse("market://details?id=" + app));

        try {
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void openUrl( String url ) {
        assert mActivity != null;

        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            mActivity.startActivity(browserIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

    }
    public boolean isInternetActive(){
        assert mActivity != null;

        ConnectivityManager cm =(ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network.
        return (netInfo != null && netInfo.isConnected());
    }

    public String getAppVersion() {
        assert mActivity != null;

        return getAppVersionName();
    }

    public int getAppVersionCode() {
        assert mActivity != null;

        // 0 is returned when the package lookup fails.
        int versionCode = 0;
        try {
            PackageInfo pInfo = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
            versionCode = pInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    public String getAppVersionName() {
        assert mActivity != null;

        // "1.0" is used only when the lookup fails; a package without a versionName yields null.
        String appVersion = "1.0";
        try {
            PackageInfo pInfo = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
            appVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return appVersion;
    }

    /**
     * Returns an ALPHA_8 bitmap, which stores only alpha, or null for empty text.
     */
    public static Bitmap drawText(String text, int maxWidth, int maxFontSize, int minFontSize, int textColor) {

        if (!text.isEmpty()) {
            // Shrink the font until the text fits or the minimum size is reached
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(textColor);

            // Starts one above the maximum because the loop decrements before measuring. With max
            // 40 and min 20, it measures at 40, 39 and so on until the text fits or size 20 is
            // reached.
            int fontSize = maxFontSize + 1;
            Rect bounds = new Rect();

            do {
                paint.setTextSize(--fontSize);
                paint.getTextBounds(text, 0, text.length(), bounds);
            } while (bounds.width() > maxWidth && fontSize > minFontSize);

            // Still too wide: shorten and append an ellipsis
            while (text.length() > 2 && bounds.width() > maxWidth) {
                // Each pass drops the last two characters and appends one ellipsis, so the text
                // shrinks by one: "Hello" → "Hel…" → "He…" → "H…". The earlier ellipsis goes with
                // the dropped pair, and the loop stops at two characters even if the text is still
                // too wide.
                text = new StringBuilder()
                        .append(text.substring(0, text.length() - 2))
                        .append("\u2026")
                        .toString();

                paint.getTextBounds(text, 0, text.length(), bounds);
            }

            // bounds.left is added to the width so a glyph that starts right of the origin is not
            // clipped.
            Bitmap bitmap = Bitmap.createBitmap(bounds.width() + bounds.left, bounds.height(), Bitmap.Config.ALPHA_8);
            Canvas canvas = new Canvas(bitmap);

            // The baseline at height minus bounds.bottom puts the descenders on the bottom edge
            // and the top of the text at y 0.
            canvas.drawText(text, 0, bitmap.getHeight() - bounds.bottom, paint);

            return bitmap;
        }

        return null;
    }

    /**
     * The dialog is built on the calling thread but shown on the UI thread; its button only
     * dismisses it.
     */
    public void showSimpleAlert(final String title, final String message, final String button) {
        assert mActivity != null;

        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                builder.show();
            }
        });
    }

    public void showMailClient(String to, String subject, String body) {
        assert mActivity != null;

        Intent email = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to apps that accept mail.
        email.setType("message/rfc822");
        email.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
        email.putExtra(Intent.EXTRA_SUBJECT, subject);
        email.putExtra(Intent.EXTRA_TEXT, body);
        mActivity.startActivity(Intent.createChooser(email, "Send Email"));
    }

    public void sendSms(String number, String message) {
        assert mActivity != null;

        Intent smsIntent = new Intent(Intent.ACTION_VIEW);

        // The smsto: URI and the "address" extra both carry the number. If no app handles the
        // intent, an alert is shown instead.
        smsIntent.setData(Uri.parse("smsto:" + number));
        smsIntent.putExtra("address", number);
        smsIntent.putExtra("sms_body", message);
        smsIntent.putExtra("exit_on_sent", true);

        try {
            mActivity.startActivity(smsIntent);
        } catch (android.content.ActivityNotFoundException ex) {
            showSimpleAlert("SMS", "Can't send SMS from this device", "Ok");
        }
    }

    public void copyToClipboard(final String text) {
        assert mActivity != null;

        // Clipboard access is posted to the UI thread; the clip gets an empty label.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "[MainActivity::copyToClipboard] " + text);

                ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("", text);
                clipboard.setPrimaryClip(clip);
            }
        });
    }

    /**
     * Overwrites image.png in the app's external files directory on each share. If the write
     * fails, it is logged and the intent is still sent with the file's URI.
     */
    public void shareMessage(String message, String title, byte[] png) {
        assert mActivity != null;

        File shareImageFilePath = null;

        try {
            shareImageFilePath = new File(mActivity.getExternalFilesDir(null), SHARE_IMAGE_FILE_NAME);
            // Closed even when the write throws.
            try (FileOutputStream fos = new FileOutputStream(shareImageFilePath)) {
                fos.write(png);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error writing share image");
        }

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("image/png");
        sharingIntent.putExtra(Intent.EXTRA_STREAM, shareImageUri(shareImageFilePath));
        // The receiving app reads the image through the content URI that shareImageUri returns,
        // which needs this read grant.
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, message);

        mActivity.startActivity(Intent.createChooser(sharingIntent, "Share"));
    }

    /**
     * Unlike shareMessage, returns without sharing if the image cannot be written. It prefers a
     * send activity whose class name contains "twitter" and otherwise opens a web intent with the
     * message in its URL.
     */
    public void shareTwitter(String message, byte[] png) {
        assert mActivity != null;

        File shareImageFilePath = null;

        try {
            shareImageFilePath = new File(mActivity.getExternalFilesDir(null), SHARE_IMAGE_FILE_NAME);
            // Closed even when the write throws.
            try (FileOutputStream fos = new FileOutputStream(shareImageFilePath)) {
                fos.write(png);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error writing share image");
            return;
        }

        Intent webIntent = new Intent();

        webIntent.putExtra(Intent.EXTRA_TEXT, message);
        webIntent.putExtra(Intent.EXTRA_STREAM, shareImageUri(shareImageFilePath));
        webIntent.setAction(Intent.ACTION_VIEW);

        try {
            // URLEncoder form-encodes, so "hi there" becomes "hi+there".
            webIntent.setData(Uri.parse("https://twitter.com/intent/tweet?text=" + URLEncoder.encode(message, "UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("image/*");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, message);
            sharingIntent.putExtra(Intent.EXTRA_STREAM, shareImageUri(shareImageFilePath));
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            List<ResolveInfo> resInfos = mActivity.getPackageManager().queryIntentActivities(sharingIntent, PackageManager.MATCH_DEFAULT_ONLY);
            boolean twitterFound = false;
            for (ResolveInfo ri : resInfos) {
                // The match is a case-sensitive substring test on the activity class name; the
                // first match wins.
                if (ri.activityInfo.name.contains("twitter")) {
                    sharingIntent.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
                    twitterFound = true;
                    break;
                }
            }

            if (twitterFound) {
                mActivity.startActivity(sharingIntent);
            } else {
                mActivity.startActivity(webIntent);
            }
        } catch (ActivityNotFoundException ex) {
            // Falls back to the web intent if the chosen activity cannot be started; this call has
            // no guard of its own.
            mActivity.startActivity(webIntent);
            Log.e(TAG, "You don't seem to have twitter installed on this device");
        }
    }

    /**
     * The share image as a content URI of the manifest's FileProvider: a file URI may not leave
     * the app.
     */
    private Uri shareImageUri(File file) {
        // FileProvider throws IllegalArgumentException when the file lies outside the paths
        // configured for that authority.
        return FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", file);
    }

    public void openFacebookPage( String fbid, String name) {
        assert mActivity != null;

        Intent intent = null;
        try {
            PackageInfo facebookPackageInfo = mActivity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            if (facebookPackageInfo.applicationInfo.enabled) {
                String url = "fb://page/" + fbid;
                if (facebookPackageInfo.versionCode >= 3002850)
                    url = "fb://facewebmodal/f?href=https://www.facebook.com/" + name;

                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (intent == null)
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + name));

        try {
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

    }

    public void openTwitterPage( String uid) {
        assert mActivity != null;

        Intent intent;
        Uri userUrl;
        try {
            userUrl = Uri.parse("twitter://user?user_id=" + uid);
            intent = new Intent(Intent.ACTION_VIEW, userUrl);
            // Any exception here, such as no app for the twitter: scheme, falls back to the web
            // profile URL.
            mActivity.startActivity(intent);

        } catch (Exception e) {
            try {
                userUrl = Uri.parse("https://twitter.com/intent/user?user_id=" + uid);
                intent = new Intent(Intent.ACTION_VIEW, userUrl);
                mActivity.startActivity(intent);
            } catch (ActivityNotFoundException urlEx) {
                urlEx.printStackTrace();
            }
        }
    }

    public void setNotificationsEnabled( boolean enabled ) {
        assert mActivity != null;

        // The preferences file is named after AWMainActivity's simple class name, and apply()
        // writes in the background.
        SharedPreferences pref = mActivity.getSharedPreferences(AWMainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        pref.edit().putBoolean(PROPERTY_NOTIFICATIONS_ENABLED, enabled).apply();
    }

    public String getLanguageCode() {
        assert mActivity != null;

        Log.d("LOCALE", "LANGUAGE: " + Locale.getDefault().getLanguage() + " LOCALE: " + Locale.getDefault().toString());
        String code = Locale.getDefault().getLanguage();
        // Only a default locale of exactly "zh_TW" maps to "zt"; other Chinese locales return
        // "zh".
        if("zh".equals(code)){
            if("zh_TW".equals(Locale.getDefault().toString())) {
                code = "zt";
            }
        }
        return code;
    }

    public String getCurrentLocale() {
        assert mActivity != null;

        // Returns the country part, e.g. "US" for en_US, or "" when the locale has none.
        return Locale.getDefault().getCountry();
    }

    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Case-sensitive, so manufacturer "acme" with model "acme X1" gives "Acme X1", and with
        // model "X1" gives "Acme X1" too.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Uppercases only the first character; null or empty input gives "".
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Returns 32 lowercase hex digits, or null if MD5 is unavailable. Each byte gives two digits,
     * high nibble first, so 0xAB becomes "ab". The input is encoded with the default charset.
     */
    private String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            digest.reset();
            digest.update(s.getBytes());
            byte[] a = digest.digest();
            int len = a.length;
            StringBuilder sb = new StringBuilder(len << 1);
            for (int i = 0; i < len; i++) {
                sb.append(Character.forDigit((a[i] & 0xf0) >> 4, 16));
                sb.append(Character.forDigit(a[i] & 0x0f, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return null;
    }

    public String getAdvertisingId() {
        assert mActivity != null;

        // The value is Settings.Secure.ANDROID_ID; null is returned as "".
        String id = Settings.Secure.getString(mActivity.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        if (id == null) {
            id = "";
        }
        return id;
    }
}
