/*
 * Tests the cache screen: its scanning ticker, the list of launchable apps with their cache sizes,
 * the per-app dialog, cache deletion, the header icons, the exit menu and the size formatter.
 * installApps() adds a non-launchable package on top of the phone state, and open() builds the
 * activity with its AsyncTask run inline, so the list is loaded when open() returns. row() and
 * nextStarted() then find a list row and pop started intents. Two shadows stand in for the
 * platform package manager: one holds cache-size callbacks until the test answers them from its
 * own thread, and the other records or refuses freeStorageAndNotify. Both keep static state, so
 * the tests that use them reset it.
 */
package com.jaldenia.mobileboosterpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ApplicationPackageManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CacheActivityTest {

    /** PhoneState's apps, plus a non-launchable one. */
    static PackageManager installApps() {
        PhoneState.apply(RuntimeEnvironment.getApplication());
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // A package without a launcher activity, so that the list can be shown to leave it out.
        addPackage(pm, "com.example.service", "Service", false);
        return pm;
    }

    static void addPackage(PackageManager pm, String name, String label, boolean launchable) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.nonLocalizedLabel = label;
        // Marks the package as installed so that the installed-package queries report it.
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        shadowOf(pm).installPackage(info);
        // Only launchable apps get an activity that matches MAIN and LAUNCHER, which is what the
        // screen's list filters on.
        if (launchable) {
            ComponentName main = new ComponentName(name, name + ".Main");
            shadowOf(pm).addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(pm).addIntentFilterForActivity(main, filter);
        }
    }

    /** Opens the screen with its app list loaded on the calling thread. */
    static CacheActivity open() {
        // Runs the AsyncTask body inline on the calling thread, so setup() returns with the apps
        // loaded; the idle that follows runs the result step posted to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        CacheActivity activity = Robolectric.buildActivity(CacheActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static View row(ListView list, String label) {
        // Searches only the attached child views, so the label must belong to a row that is on
        // screen; otherwise an AssertionError names the missing label.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.app_cache_name);
            // contentEquals compares against the CharSequence the TextView holds, which need not
            // be a String.
            if (label.contentEquals(name.getText())) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + label);
    }

    static Intent nextStarted() {
        // Pops the queue of started activities, so each call returns the next one and null once
        // none are left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void scanShowsAppLabelsThenCompleted() throws Exception {
        PackageManager pm = installApps();
        // Six extra launchable apps lengthen the scan so the ticker has several labels to move
        // through.
        for (int i = 0; i < 6; i++) addPackage(pm, "com.example.extra" + i, "Extra " + i, true);
        List<String> labels = new ArrayList<>();
        // Collects the labels of all installed apps, including the non-launchable one, because the
        // ticker may stop on any of them.
        for (ApplicationInfo info : pm.getInstalledApplications(0)) labels.add(info.loadLabel(pm).toString());
        // The loop below waits for the activity's progress counter to reach this count.
        int total = pm.getInstalledPackages(0).size() - 5;
        // The app list stays unloaded until the ticker is done.
        List<Runnable> held = new ArrayList<>();
        // Queues the AsyncTask bodies without running them, so the list stays unloaded and
        // "Completed" cannot appear while the ticker is checked.
        ShadowPausedAsyncTask.overrideExecutor(held::add);

        CacheActivity activity = Robolectric.buildActivity(CacheActivity.class).setup().get();
        // The ticker advances with real time, so each round drains the main looper and then
        // sleeps; the cap of 500 rounds of 10 ms, about 5 s, makes a stuck ticker fail the
        // assertion instead of hanging.
        for (int i = 0; i < 500 && activity.progress < total; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        TextView scanning = activity.findViewById(R.id.txtScanningVal);
        assertTrue(scanning.getText() + "", labels.contains(scanning.getText().toString()));

        // Running the held loads and then idling delivers their result; "Completed" appears only
        // once both the ticker and the list load are done.
        for (Runnable task : held) task.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Scanning: Completed", scanning.getText().toString());
    }

    @Test
    public void listShowsLaunchableAppsWithCacheSize() {
        installApps();
        CacheActivity activity = open();
        // The list loads once on opening.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        ListView list = activity.findViewById(android.R.id.list);
        List<String> packages = new ArrayList<>();
        // Reads the package names from the adapter rather than from the row views, so items that
        // are off screen count too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            packages.add(((ApplicationInfo) list.getAdapter().getItem(i)).packageName);
        }
        assertTrue(packages.containsAll(java.util.Arrays.asList("com.example.notes", "com.example.camera", "com.example.music")));
        assertFalse(packages.contains("com.example.service"));
        View notes = row(list, "Notes");
        // The size is formatted with two decimals in the largest fitting unit; 1.5 MB is 1572864
        // bytes.
        assertEquals("1.50 MB", ((TextView) notes.findViewById(R.id.app_cache_size)).getText().toString());
        assertNotNull(((android.widget.ImageView) notes.findViewById(R.id.app_cache_icon)).getDrawable());
    }

    @Test
    public void rowOpensAppManagerDialog() {
        installApps();
        CacheActivity activity = open();
        View camera = row((ListView) activity.findViewById(android.R.id.list), "Camera");

        // Every click builds a new dialog, which is why each action below clicks the row again and
        // takes the latest dialog.
        camera.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Camera", ((TextView) dialog.findViewById(R.id.textTitle)).getText().toString());
        dialog.findViewById(R.id.btnOpen).performClick();
        assertEquals("com.example.camera", nextStarted().getComponent().getPackageName());
        // Opening the app also dismisses the dialog.
        assertFalse(dialog.isShowing());

        camera.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDetails).performClick();
        Intent details = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals(Uri.parse("package:com.example.camera"), details.getData());

        camera.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPlayStore).performClick();
        assertEquals(Uri.parse("market://details?id=com.example.camera"), nextStarted().getData());

        camera.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnUninstall).performClick();
        Intent uninstall = nextStarted();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        // The data is a package: URI, and its scheme-specific part is the bare package name.
        assertEquals("com.example.camera", uninstall.getData().getSchemeSpecificPart());

        camera.performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnExit).performClick();
        assertFalse(dialog.isShowing());
        // Exit only dismisses the dialog; null also shows that every earlier start was consumed by
        // its own assertion.
        assertEquals(null, nextStarted());
    }

    /** Holds each cache-size request until the test answers it, from a thread of its own. */
    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class HeldSizesPackageManager extends ShadowApplicationPackageManager {
        /**
         * Keyed by package name and shared by every shadow instance, so a second request for the
         * same package replaces the first observer.
         */
        static final Map<String, IPackageStatsObserver> observers = new HashMap<>();

        @Implementation
        @Override
        protected void getPackageSizeInfoAsUser(String packageName, int userId, Object observer) {
            // Stores the observer and returns without answering, so the test decides when, in what
            // order and on which thread each size arrives.
            observers.put(packageName, (IPackageStatsObserver) observer);
        }

        static void answer(String packageName, long cacheSize) throws Exception {
            PackageStats stats = new PackageStats(packageName);
            stats.cacheSize = cacheSize;
            // Calls the observer on the caller's thread, as a binder callback would; a package
            // that was never requested makes this throw a NullPointerException.
            observers.get(packageName).onGetStatsCompleted(stats, true);
        }
    }

    @Test
    @Config(shadows = HeldSizesPackageManager.class)
    public void cacheSizeLandsOnTheMainThreadInTheRowStillShowingItsApp() throws Exception {
        installApps();
        CacheActivity activity = open();
        ListView list = activity.findViewById(android.R.id.list);
        List<String> packages = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            packages.add(((ApplicationInfo) list.getAdapter().getItem(i)).packageName);
        }

        // The Notes row is recycled for Music before either size arrives; Notes' size comes last.
        View view = list.getAdapter().getView(packages.indexOf("com.example.notes"), null, list);
        list.getAdapter().getView(packages.indexOf("com.example.music"), view, list);
        Thread binder = new Thread(() -> {
            try {
                // Music answers first and Notes last, so a late Notes answer must not overwrite
                // the row that now shows Music.
                HeldSizesPackageManager.answer("com.example.music", 3 * PhoneState.MB);
                HeldSizesPackageManager.answer("com.example.notes", PhoneState.MB);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        binder.start();
        // Joining makes sure both answers have been delivered before the row is inspected.
        binder.join();
        TextView size = view.findViewById(R.id.app_cache_size);
        // The text is still empty after the binder thread ends, which shows the answers were
        // posted to the main thread instead of touching the view; after idling, only Music's 3 ×
        // MB shows, as "3.00 MB".
        assertEquals("", size.getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3.00 MB", size.getText().toString());
    }

    /** Records the storage request that freeStorage sends through reflection, or fails it. */
    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class RecordingPackageManager extends ShadowApplicationPackageManager {
        /**
         * Static, so it outlives a single test; the test resets it to 0 before clicking.
         */
        static long requested;
        static boolean fail;

        @Implementation
        @Override
        protected void freeStorageAndNotify(long size, IPackageDataObserver observer) {
            // Throws before recording, so a refused request leaves requested unchanged.
            if (fail) throw new SecurityException("not allowed");
            requested = size;
        }
    }

    @Test
    @Config(shadows = RecordingPackageManager.class)
    public void deleteCacheFreesStorageAndShowsDialog() {
        installApps();
        CacheActivity activity = open();
        RecordingPackageManager.requested = 0;

        activity.findViewById(R.id.btnDeleteCache).performClick();
        // The activity asks the platform to free Long.MAX_VALUE bytes.
        assertEquals(Long.MAX_VALUE, RecordingPackageManager.requested);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The message text is matched exactly as the activity shows it.
        assertEquals("Cache Deleted Sucessfully!", ((TextView) dialog.findViewById(R.id.textBoostedRam)).getText().toString());
        dialog.findViewById(R.id.btnrate5).performClick();
        assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()), nextStarted().getData());
        assertFalse(dialog.isShowing());

        // The finally block resets the flag so later tests are not refused; the failure dialog
        // asserted below shows that the activity catches the SecurityException itself.
        RecordingPackageManager.fail = true;
        try {
            activity.findViewById(R.id.btnDeleteCache).performClick();
        } finally {
            RecordingPackageManager.fail = false;
        }
        assertEquals("Cache could not be deleted",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textBoostedRam)).getText().toString());
    }

    @Test
    public void headerIconsOpenHomeRateReportAndShare() {
        installApps();
        CacheActivity activity = open();

        // The like icon shows the rate toast and opens a market: URI.
        activity.findViewById(R.id.like_icon).performClick();
        assertEquals(activity.getString(R.string.rate), ShadowToast.getTextOfLatestToast());
        assertEquals("market", nextStarted().getData().getScheme());
        activity.findViewById(R.id.whatsapp_icon).performClick();
        assertEquals("com.whatsapp", nextStarted().getPackage());
        activity.findViewById(R.id.settings_icon).performClick();
        assertEquals(ReportActivity.class.getName(), nextStarted().getComponent().getClassName());
        activity.findViewById(R.id.app_icon).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Going home to the dashboard also finishes this screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitMenuAsksThenCloses() {
        installApps();
        CacheActivity activity = open();

        // The exit menu item only asks; nothing closes until the positive button is clicked.
        shadowOf(activity).clickMenuItem(R.id.menu_exit);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.exitSure),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click handling is posted, so the looper is drained before the toast and the finish
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.thanksExit), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cacheSizeUsesLargestFittingUnit() {
        // formatSize divides by 1024 while the value still fits the next unit and prints two
        // decimals: 1023 stays in B, 1024 becomes 1.00 KB, 1536 is 1.50 KB, and 1024⁴ reaches 1.00
        // TB.
        assertEquals("0.00 B", CacheListAdapter.formatSize(0));
        assertEquals("1.00 B", CacheListAdapter.formatSize(1));
        assertEquals("1023.00 B", CacheListAdapter.formatSize(1023));
        assertEquals("1.00 KB", CacheListAdapter.formatSize(1024));
        assertEquals("1.50 KB", CacheListAdapter.formatSize(1536));
        assertEquals("1.00 MB", CacheListAdapter.formatSize(1024L * 1024));
        assertEquals("1.00 GB", CacheListAdapter.formatSize(1024L * 1024 * 1024));
        assertEquals("1.00 TB", CacheListAdapter.formatSize(1024L * 1024 * 1024 * 1024));
    }
}
