/*
 * Robolectric tests for the app list screen. They cover row contents, the reload on resume, the
 * row dialog, clear cache, launching an app, the header icons, the exit prompt, and
 * AppListAdapter.formatSize. Packages come from CacheActivityTest's helpers. open installs them,
 * runs AsyncTasks inline, builds the activity and idles the main looper, so the list is filled
 * before any assertion. row finds a drawn row by its label.
 */
package com.jaldenia.mobileboosterpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    /** The cache screen's app set, each PhoneState app with its package file. */
    AppActivity open() throws Exception {
        CacheActivityTest.installApps();
        // Makes the list-loading task finish inside buildActivity rather than on a background
        // thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Delivers the loaded results posted to the main looper so the adapter holds them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Searches only the rows currently attached to the ListView, so an app scrolled out of view is
     * not found. A miss throws an AssertionError that names the label.
     */
    static View row(ListView list, String label) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.app_name);
            // contentEquals compares the CharSequence directly, so styled text needs no toString.
            if (label.contentEquals(name.getText())) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + label);
    }

    @Test
    public void listShowsLaunchableAppsWithPackageSizeAndVersion() throws Exception {
        AppActivity activity = open();

        ListView list = activity.findViewById(android.R.id.list);
        List<String> packages = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The adapter's items are ApplicationInfo objects, so their package names are
            // collected from the items.
            packages.add(((ApplicationInfo) list.getAdapter().getItem(i)).packageName);
        }
        assertTrue(packages.containsAll(Arrays.asList("com.example.notes", "com.example.camera", "com.example.music")));
        // com.example.service is installed but must not appear, since the list holds only
        // launchable apps.
        assertFalse(packages.contains("com.example.service"));
        View camera = row(list, "Camera");
        assertEquals("com.example.camera", ((TextView) camera.findViewById(R.id.app_paackage)).getText().toString());
        // The size line is "<formatted package size> | <version name>", here 15.0 MB and version
        // 2.1.
        assertEquals("15.0 MB | 2.1", ((TextView) camera.findViewById(R.id.app_size)).getText().toString());
        assertNotNull(((ImageView) camera.findViewById(R.id.app_icon)).getDrawable());
    }

    @Test
    public void listLoadsOnceOnOpenAndAgainOnReturn() throws Exception {
        CacheActivityTest.installApps();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        AppActivity activity = controller.get();
        ListView list = activity.findViewById(android.R.id.list);
        // Robolectric counts every dialog shown in this test, so exactly one means opening loaded
        // the list once.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // The package is added after the first load, so it can appear only if the list reloads.
        CacheActivityTest.addPackage(activity.getPackageManager(), "com.example.maps", "Maps", true);
        // Pausing and resuming is what must trigger the second load.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // The same ListView instance proves that resume refills the existing list rather than
        // rebuilding the layout.
        assertSame(list, activity.findViewById(android.R.id.list));
        // The newly added app is expected as the adapter's last item.
        ApplicationInfo last = (ApplicationInfo) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
        assertEquals("com.example.maps", last.packageName);
    }

    @Test
    public void rowOpensAppManagerDialog() throws Exception {
        AppActivity activity = open();

        row((ListView) activity.findViewById(android.R.id.list), "Notes").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Notes", ((TextView) dialog.findViewById(R.id.textTitle)).getText().toString());
        // The dialog's Play Store button must open the store page for that row's package and then
        // close the dialog.
        dialog.findViewById(R.id.btnPlayStore).performClick();
        assertEquals(Uri.parse("market://details?id=com.example.notes"), CacheActivityTest.nextStarted().getData());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void clearCacheOpensAppDetails() throws Exception {
        AppActivity activity = open();

        // The button sits inside the row, so it is found from the row view, not from the activity.
        row((ListView) activity.findViewById(android.R.id.list), "Notes").findViewById(R.id.btnClearCache).performClick();
        Intent details = CacheActivityTest.nextStarted();
        // Clearing the cache is delegated to the system's app-details settings screen for the
        // package.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals(Uri.parse("package:com.example.notes"), details.getData());
    }

    @Test
    public void tappingItemLaunchesApp() throws Exception {
        AppActivity activity = open();

        ListView list = activity.findViewById(android.R.id.list);
        View camera = row(list, "Camera");
        // performItemClick needs the adapter position and item id, and getPositionForView maps the
        // row view back to its position.
        int position = list.getPositionForView(camera);
        list.performItemClick(camera, position, list.getItemIdAtPosition(position));
        Intent launch = CacheActivityTest.nextStarted();
        assertEquals(Intent.ACTION_MAIN, launch.getAction());
        assertEquals("com.example.camera", launch.getComponent().getPackageName());
    }

    @Test
    public void headerIconsOpenHomeRateReportAndShare() throws Exception {
        AppActivity activity = open();

        // The like icon shows the rate toast and opens a market: link, as the rate menu item does.
        activity.findViewById(R.id.like_icon).performClick();
        assertEquals(activity.getString(R.string.rate), ShadowToast.getTextOfLatestToast());
        assertEquals("market", CacheActivityTest.nextStarted().getData().getScheme());
        activity.findViewById(R.id.whatsapp_icon).performClick();
        assertEquals("com.whatsapp", CacheActivityTest.nextStarted().getPackage());
        activity.findViewById(R.id.settings_icon).performClick();
        assertEquals(ReportActivity.class.getName(), CacheActivityTest.nextStarted().getComponent().getClassName());
        // The app icon goes to MainActivity and also finishes this screen.
        activity.findViewById(R.id.app_icon).performClick();
        assertEquals(MainActivity.class.getName(), CacheActivityTest.nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitMenuAsksThenCloses() throws Exception {
        AppActivity activity = open();

        shadowOf(activity).clickMenuItem(R.id.menu_exit);
        // The exit prompt is the support-library AlertDialog, so the cast must use that class, not
        // the framework one.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.exitSure),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets the dismissal posted by the negative button complete before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        shadowOf(activity).clickMenuItem(R.id.menu_exit);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the positive button's toast and finish run before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.thanksExit), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void appSizeUsesLargestFittingUnit() {
        // The value is divided by 1024 while it stays at 1024 or more and shown with one decimal.
        // For example 1536 / 1024 = 1.5 KB, while 1023 stays in bytes.
        assertEquals("1.0 B", AppListAdapter.formatSize(1));
        assertEquals("1023.0 B", AppListAdapter.formatSize(1023));
        assertEquals("1.0 KB", AppListAdapter.formatSize(1024));
        assertEquals("1.5 KB", AppListAdapter.formatSize(1536));
        assertEquals("1.0 MB", AppListAdapter.formatSize(1024L * 1024));
        assertEquals("3.0 GB", AppListAdapter.formatSize(3L * 1024 * 1024 * 1024));
        assertEquals("1.0 TB", AppListAdapter.formatSize(1024L * 1024 * 1024 * 1024));
    }
}
