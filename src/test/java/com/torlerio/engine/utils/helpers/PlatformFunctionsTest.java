/*
 * Checks the PlatformFunctions helpers against Robolectric shadows: the package manager for
 * versions, installed apps and intent handlers; the started-activity queue for store, URL, social,
 * share, mail and SMS launches; dialogs, clipboard, connectivity, shared preferences and bitmap
 * text drawing. Each test starts AWMainActivity and takes the PlatformFunctions singleton.
 * Launches are popped one at a time with getNextStartedActivity, so each assertion reads the
 * launch made by the call just before it. Image sharing is checked end to end: bytes written to
 * the external files dir, offered as a FileProvider content URI, and read back through the content
 * resolver.
 */
package com.torlerio.engine.utils.helpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.torlerio.engine.AWMainActivity;
import com.torlerio.enginestub.Engine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PlatformFunctionsTest {
    private ActivityController<AWMainActivity> controller;
    private AWMainActivity app;
    /**
     * Shadow of the activity whose queue of started intents the tests pop.
     */
    private ShadowActivity started;
    /**
     * Shadow package manager where tests install, remove and register apps.
     */
    private ShadowPackageManager packages;
    private PlatformFunctions pf;

    @Before
    public void start() {
        Engine.reset();
        controller = Robolectric.buildActivity(AWMainActivity.class).setup();
        app = controller.get();
        started = shadowOf(app);
        packages = shadowOf(app.getPackageManager());
        pf = PlatformFunctions.getInstance();
        // FileProvider keeps its roots per process; each test here has its own files dir.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    @After
    public void end() {
        controller.pause().stop().destroy();
    }

    /** An app of the device handling the filter, e.g. a browser. */
    private void addApp(String pkg, String activity, IntentFilter filter) {
        ComponentName name = new ComponentName(pkg, activity);
        packages.addActivityIfNotPresent(name);
        // Implicit intents passed to startActivity only match filters with the default category.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(name, filter);
    }

    private void addBrowser() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("https");
        addApp("com.example.browser", "com.example.browser.Browser", filter);
    }

    /**
     * Installing again under the same package name replaces the earlier version and enabled flag.
     */
    private void installFacebook(int versionCode, boolean enabled) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.facebook.katana";
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.enabled = enabled;
        packages.installPackage(info);
    }

    private Uri nextUri() {
        // Takes the oldest launch not yet read.
        return started.getNextStartedActivity().getData();
    }

    @Test
    public void appVersionNameAndCodeWithFallbacks() {
        assertEquals("com.torlerio.engine", app.getPackageName());
        assertEquals("1.0", pf.getAppVersion());
        assertEquals(1, pf.getAppVersionCode());

        // With the package gone the version name still reads "1.0", while the code falls back to
        // 0.
        packages.removePackage(app.getPackageName());
        assertEquals("1.0", pf.getAppVersionName());
        assertEquals(0, pf.getAppVersionCode());
    }

    @Test
    public void deviceNameAndSystemVersion() {
        ShadowBuild.setManufacturer("foo");
        ShadowBuild.setModel("foo 1");
        // The model starts with the manufacturer, so only the capitalised model is shown: "foo 1"
        // becomes "Foo 1".
        assertEquals("Foo 1", pf.getDeviceName());
        ShadowBuild.setModel("Bar 2");
        // "Bar 2" doesn't start with "foo", so the capitalised manufacturer is put in front.
        assertEquals("Foo Bar 2", pf.getDeviceName());
        ShadowBuild.setVersionRelease("14");
        assertEquals("14", pf.getSystemVersion());
    }

    @Test
    public void languageCodeAndCountry() {
        // The default locale is process-wide, so it is put back even if an assertion fails.
        Locale saved = Locale.getDefault();
        try {
            // Each case is a tag, the expected language code and the expected country: zh-TW alone
            // maps to "zt", while zh-Hant-TW stays "zh", and a tag without a country gives "".
            String[][] cases = {{"zh-TW", "zt", "TW"}, {"zh-Hant-TW", "zh", "TW"}, {"zh-HK", "zh", "HK"},
                    {"en-US", "en", "US"}, {"fr", "fr", ""}};
            for (String[] c : cases) {
                Locale.setDefault(Locale.forLanguageTag(c[0]));
                // The tag is the assertion message, naming the failing case.
                assertEquals(c[0], c[1], pf.getLanguageCode());
                assertEquals(c[0], c[2], pf.getCurrentLocale());
            }
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void advertisingIdIsAndroidIdOrEmpty() {
        // With ANDROID_ID unset the result is an empty string.
        assertEquals("", pf.getAdvertisingId());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", pf.getAdvertisingId());
    }

    @Test
    public void appInstalledCheck() {
        assertFalse(pf.isAppInstalled("com.example.other"));
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.other";
        packages.installPackage(info);
        assertTrue(pf.isAppInstalled("com.example.other"));
    }

    @Test
    public void openStoreAndUrl() {
        pf.openStore("com.example.game");
        // The store opens a market details URI for the package.
        assertEquals(Uri.parse("market://details?id=com.example.game"), nextUri());
        pf.openUrl("https://example.com/news");
        assertEquals(Uri.parse("https://example.com/news"), nextUri());
    }

    @Test
    public void openFacebookPageByAppVersionOrWeb() {
        // With no Facebook app installed the web page opens.
        pf.openFacebookPage("1234", "somegame");
        assertEquals(Uri.parse("https://www.facebook.com/somegame"), nextUri());
        installFacebook(3002849, true);
        pf.openFacebookPage("1234", "somegame");
        assertEquals(Uri.parse("fb://page/1234"), nextUri());
        installFacebook(3002850, true);
        pf.openFacebookPage("1234", "somegame");
        // From 3002850 the app gets a facewebmodal URI wrapping the web page.
        assertEquals(Uri.parse("fb://facewebmodal/f?href=https://www.facebook.com/somegame"), nextUri());
        installFacebook(3002850, false);
        pf.openFacebookPage("1234", "somegame");
        // A disabled app counts as absent, so the web page opens again.
        assertEquals(Uri.parse("https://www.facebook.com/somegame"), nextUri());
    }

    @Test
    public void openTwitterPageInAppOrWeb() {
        pf.openTwitterPage("42");
        // Without activity checking every start succeeds, so the app URI is used.
        assertEquals(Uri.parse("twitter://user?user_id=42"), nextUri());

        // From here a start fails when no activity matches the intent.
        shadowOf((Application) app.getApplicationContext()).checkActivities(true);
        addBrowser(); // no twitter app, only a browser
        pf.openTwitterPage("42");
        // Only a browser is registered, so the web intent URL is opened.
        assertEquals(Uri.parse("https://twitter.com/intent/user?user_id=42"), nextUri());
    }

    @Test
    public void shareMessageWritesImageAndOffersChooser() throws Exception {
        byte[] png = {(byte) 0x89, 'P', 'N', 'G'};
        pf.shareMessage("I scored 10", "My score", png);
        File image = new File(app.getExternalFilesDir(null), "image.png");
        // The image lands as image.png in the external files dir.
        assertArrayEquals(png, Files.readAllBytes(image.toPath()));

        // The share goes through a chooser holding the send intent.
        Intent chooser = started.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        assertSharedImage(png, share);
        assertEquals("My score", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("I scored 10", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareTwitterUsesTwitterAppElseWeb() throws Exception {
        byte[] png = {1, 2, 3};
        File image = new File(app.getExternalFilesDir(null), "image.png");
        addApp("com.example.share", "com.example.share.ShareActivity", new IntentFilter(Intent.ACTION_SEND, "image/*"));
        pf.shareTwitter("Hi there", png);
        assertArrayEquals(png, Files.readAllBytes(image.toPath()));
        // A share app without Twitter's package doesn't count: the tweet web intent opens, with
        // the text URL-encoded, "Hi there" becoming "Hi+there"; the image is still written.
        assertEquals(Uri.parse("https://twitter.com/intent/tweet?text=Hi+there"), nextUri());

        addApp("com.twitter.android", "com.twitter.composer.ComposerActivity", new IntentFilter(Intent.ACTION_SEND, "image/*"));
        pf.shareTwitter("Hi there", png);
        Intent app = started.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, app.getAction());
        // With the Twitter composer present the intent names it explicitly.
        assertEquals(new ComponentName("com.twitter.android", "com.twitter.composer.ComposerActivity"), app.getComponent());
        assertEquals("Hi there", app.getStringExtra(Intent.EXTRA_TEXT));
        assertSharedImage(png, app);
    }

    /** The image goes out as a content URI that the receiving app may read, never a file URI. */
    private void assertSharedImage(byte[] png, Intent share) throws Exception {
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority is the package name plus ".fileprovider", under the "share" root.
        assertEquals("content://com.torlerio.engine.fileprovider/share/image.png", uri.toString());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading through the resolver proves the provider serves the written file.
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(png, in.readAllBytes());
        }
    }

    @Test
    public void mailClientIsOffered() {
        pf.showMailClient("help@example.com", "Hello", "Body text");
        // The chooser's EXTRA_INTENT holds the mail intent.
        Intent mail = started.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[] {"help@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Body text", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void smsOpensMessagingElseAlert() {
        pf.sendSms("555123", "Join me");
        Intent sms = started.getNextStartedActivity();
        // The number goes in an smsto URI and the text in the "sms_body" extra; no alert appears.
        assertEquals(Uri.parse("smsto:555123"), sms.getData());
        assertEquals("Join me", sms.getStringExtra("sms_body"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // With no messaging app matching, nothing is launched and an alert is shown instead.
        shadowOf((Application) app.getApplicationContext()).checkActivities(true);
        pf.sendSms("555123", "Join me");
        assertNull(started.getNextStartedActivity());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("Can't send SMS from this device", shadowOf(alert).getMessage().toString());
    }

    @Test
    public void copyToClipboard() {
        pf.copyToClipboard("CODE-123");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text is the first item of the primary clip.
        assertEquals("CODE-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void simpleAlertShowsAndItsButtonCloses() {
        pf.showSimpleAlert("Title", "Message", "Close");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("Title", shadowOf(alert).getTitle().toString());
        assertEquals("Message", shadowOf(alert).getMessage().toString());
        assertEquals("Close", alert.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dismiss only takes effect once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(alert.isShowing());
    }

    @Test
    public void internetCheckFollowsActiveNetwork() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network counts as internet; no active network doesn't.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(pf.isInternetActive());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(pf.isInternetActive());
    }

    /**
     * Measures with the same settings the assertions expect the helper to use: anti-aliased at the
     * given size.
     */
    private static Rect bounds(String text, int size) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(size);
        Rect r = new Rect();
        paint.getTextBounds(text, 0, text.length(), r);
        return r;
    }

    /**
     * The bitmap is as wide as the text bounds plus their left offset and as tall as the bounds;
     * some pixel on the middle row must be drawn.
     */
    private static void assertDrawnAs(String text, int size, Bitmap bitmap) {
        Rect b = bounds(text, size);
        assertEquals(b.width() + b.left, bitmap.getWidth());
        assertEquals(b.height(), bitmap.getHeight());
        boolean inked = false;
        for (int x = 0; x < bitmap.getWidth(); x++)
            inked |= bitmap.getPixel(x, bitmap.getHeight() / 2) != 0;
        assertTrue(inked);
    }

    @Test
    public void drawTextShrinksThenEllipsizes() {
        String text = "Hello world";
        // With a width limit of 10000 the text is drawn at the largest size, 40.
        assertDrawnAs(text, 40, PlatformFunctions.drawText(text, 10000, 40, 10, 0xff000000));
        int width30 = bounds(text, 30).width();
        // Size 31 is wider than the limit, so 30 is the largest size that fits and must be chosen.
        assertTrue(bounds(text, 31).width() > width30);
        assertDrawnAs(text, 30, PlatformFunctions.drawText(text, width30, 40, 10, 0xff000000));

        // Too wide at the smallest size: cut ("Hello wor…", "Hello wo…", ...) until it fits.
        int widthHello = bounds("Hello\u2026", 10).width();
        // At the smallest size, 10, the text is cut until it plus an ellipsis fits the width of
        // "Hello…".
        assertDrawnAs("Hello\u2026", 10, PlatformFunctions.drawText(text, widthHello, 40, 10, 0xff000000));
        // With a 1-pixel limit nothing fits; one character and the ellipsis are still kept.
        assertDrawnAs("H\u2026", 10, PlatformFunctions.drawText(text, 1, 40, 10, 0xff000000));

        // Empty text gives no bitmap.
        assertNull(PlatformFunctions.drawText("", 100, 40, 10, 0xff000000));
    }

    @Test
    public void notificationsEnabledFlagIsStored() {
        pf.setNotificationsEnabled(false);
        // The defaults read are the opposite of the value written, so a missing key fails the
        // check.
        assertFalse(app.getSharedPreferences("AWMainActivity", Context.MODE_PRIVATE).getBoolean("notifications_enabled", true));
        pf.setNotificationsEnabled(true);
        assertTrue(app.getSharedPreferences("AWMainActivity", Context.MODE_PRIVATE).getBoolean("notifications_enabled", false));
    }
}
