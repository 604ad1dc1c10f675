/*
 * Robolectric tests for the app's outbound actions: rate, store page, Facebook, share and the
 * about dialog, driven through AppActivity's menu and AboutActivity's button. Each test installs
 * fake handler activities with installHandler, so only the intended kind of intent resolves. It
 * then clicks and reads the intent that was started from the shadow application. The @Before step
 * makes unresolvable intents throw, so the tests also exercise the code's fallback branches, and
 * it makes AsyncTasks run inline.
 */
package com.jaldenia.mobileboosterpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActionHelperTest {

    /**
     * A fresh activity is built for every test by openAppManager.
     */
    private AppActivity activity;

    @Before
    public void openAppManager() {
        // Starting an intent nothing resolves throws, as on a phone.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Runs every AsyncTask synchronously on the calling thread, so the activity's background
        // work ends during setup.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Delivers whatever the setup posted to the main looper before any test clicks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Installs an app whose activity handles action for the given data schemes or MIME type. */
    static void installHandler(String packageName, String action, String type, String... schemes) throws Exception {
        // The handler component gets a derived class name, for example
        // "com.example.store.Handler".
        ComponentName handler = new ComponentName(packageName, packageName + ".Handler");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(handler);
        IntentFilter filter = new IntentFilter(action);
        // Implicit startActivity intents carry CATEGORY_DEFAULT, so a filter without it would
        // never match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // With no schemes, as in the share test, the filter matches on the MIME type alone.
        for (String scheme : schemes) filter.addDataScheme(scheme);
        if (type != null) filter.addDataType(type);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(handler, filter);
    }

    /**
     * Each call removes one intent from the recorded queue, and it returns null when nothing was
     * started.
     */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void rateAndStorePageOpenStoreApp() throws Exception {
        // Only a market: handler exists, so both the rate action and openPlayStoreApp take the
        // store-app path.
        installHandler("com.example.store", Intent.ACTION_VIEW, null, "market");

        shadowOf(activity).clickMenuItem(R.id.action_rateapp);
        assertEquals(activity.getString(R.string.rate), ShadowToast.getTextOfLatestToast());
        assertEquals(Uri.parse("market://details?id=com.jaldenia.mobileboosterpro"), nextStarted().getData());

        ActionHelper.openPlayStoreApp(activity, "com.example.notes");
        assertEquals(Uri.parse("market://details?id=com.example.notes"), nextStarted().getData());
    }

    @Test
    public void storeLinksFallBackToWebPageWithoutStoreApp() throws Exception {
        // No market: handler is installed, so the market intent throws and both actions fall back
        // to the http store page.
        installHandler("com.example.browser", Intent.ACTION_VIEW, null, "http", "https");

        shadowOf(activity).clickMenuItem(R.id.action_rateapp);
        assertEquals(activity.getString(R.string.rate), ShadowToast.getTextOfLatestToast());
        assertEquals(Uri.parse("http://play.google.com/store/apps/details?id=com.jaldenia.mobileboosterpro"),
                nextStarted().getData());

        ActionHelper.openPlayStoreApp(activity, "com.example.notes");
        assertEquals(Uri.parse("http://play.google.com/store/apps/details?id=com.example.notes"), nextStarted().getData());
    }

    @Test
    public void facebookOpensAppByVersionElseWebPage() throws Exception {
        installHandler("com.example.browser", Intent.ACTION_VIEW, null, "http", "https");
        // No fb: handler exists yet, so the Facebook action falls back to the web page.
        shadowOf(activity).clickMenuItem(R.id.action_fb);
        assertEquals(Uri.parse("https://www.facebook.com/exampledeveloper"), nextStarted().getData());

        installHandler("com.facebook.katana", Intent.ACTION_VIEW, null, "fb");
        PackageInfo facebook = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo("com.facebook.katana");
        // Version 3002850 gets the facewebmodal link, while 3002849 gets the page link, which pins
        // the boundary between the two forms.
        facebook.versionCode = 3002850;
        shadowOf(activity).clickMenuItem(R.id.action_fb);
        assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/exampledeveloper",
                nextStarted().getData().toString());

        facebook.versionCode = 3002849;
        shadowOf(activity).clickMenuItem(R.id.action_fb);
        assertEquals("fb://page/000000000000000", nextStarted().getData().toString());
    }

    @Test
    public void shareSendsPromoTextToMessagingApp() throws Exception {
        // The handler accepts ACTION_SEND with text/plain and no scheme, which is what the share
        // intent carries.
        installHandler("com.whatsapp", Intent.ACTION_SEND, "text/plain");

        shadowOf(activity).clickMenuItem(R.id.action_whatsapp);
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Click here: https://play.google.com/store/apps/details?id=com.jaldenia.mobileboosterpro"));
    }

    @Test
    public void shareShowsDialogWhenMessagingAppMissing() {
        // With no messaging handler installed, the share action shows a dialog instead of starting
        // anything.
        shadowOf(activity).clickMenuItem(R.id.action_whatsapp);

        assertEquals(null, nextStarted());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.whatsapp_title), shadowOf(dialog).getTitle().toString());
        // The dialog's custom view is itself the TextView that holds the message.
        assertEquals(activity.getString(R.string.share_app_missing), ((TextView) shadowOf(dialog).getView()).getText().toString());
    }

    @Test
    public void aboutDialogShowsAppAndDeviceThenOpensWebsite() throws Exception {
        installHandler("com.example.browser", Intent.ACTION_VIEW, null, "http", "https");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

        about.findViewById(R.id.btnAboutInfo).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(about.getString(R.string.app_name), shadowOf(dialog).getTitle().toString());
        String message = shadowOf(dialog).getMessage().toString();
        // The message text is passed as the assertion message, so a failure prints what the dialog
        // actually said.
        assertTrue(message, message.contains(" 1.5.12\n") && message.contains(Build.MODEL));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs anything the button click posted to the main looper before the started intent and
        // the dialog state are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.parse("http://developer.example"), nextStarted().getData());
        assertFalse(dialog.isShowing());
    }
}
