/*
 * Runs the RAM boost screen under Robolectric with the phone from PhoneState and checks both
 * outcomes: a gain that is counted up and shown with share and rate buttons, and no gain, which
 * brings a dialog leading back to the dashboard. FreeingActivityManager replaces the activity
 * manager only in the test that asks for it, raising free memory by 40 MB per kill so the screen
 * can measure a gain. waitForText waits on the text through BatteryActivityTest.waitUntil while
 * the counting threads finish.
 */
package com.jaldenia.mobileboosterpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** RAM boost screen: free RAM before, background apps killed, the count up and the gain. */
@RunWith(RobolectricTestRunner.class)
public class MemoryActivityTest {

    /** Each stopped app frees 40 MB, as a phone would after the kill. */
    @Implements(ActivityManager.class)
    public static class FreeingActivityManager extends ShadowActivityManager {
        /**
         * In megabytes, shared by every kill in a test and reset to 1536 in setUp so each test
         * starts from the same free RAM.
         */
        static long availableMb;

        @Implementation
        @Override
        protected void killBackgroundProcesses(String packageName) {
            // The default kill still runs so the shadow records it; free RAM is then raised and
            // written back against the 4096 MB total.
            super.killBackgroundProcesses(packageName);
            availableMb += 40;
            PhoneState.setMemory(RuntimeEnvironment.getApplication(), 4096, availableMb);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        PhoneState.apply(app);
        FreeingActivityManager.availableMb = 1536;
    }

    /** Idles the main looper while the counting threads run, until the text shows expected. */
    static void waitForText(TextView view, String expected) throws InterruptedException {
        // The assertEquals after the wait gives a readable message if the wait ended without the
        // expected text.
        BatteryActivityTest.waitUntil(() -> expected.contentEquals(view.getText()));
        assertEquals(expected, view.getText().toString());
    }

    @Test
    @Config(shadows = FreeingActivityManager.class)
    public void boostKillsTheThreeAppsAndCountsUpTheFreedRam() throws Exception {
        // Only created, so the count is watched from its start.
        MemoryActivity activity = Robolectric.buildActivity(MemoryActivity.class).create().get();

        // 1536 MB free before; the three user apps are stopped (this app is spared), 120 MB freed.
        waitForText((TextView) activity.findViewById(R.id.textRamValue), "1656");
        // The gain is 1656 − 1536 = 120, three kills of 40 MB each.
        waitForText((TextView) activity.findViewById(R.id.textRamBoosted), "120");
        // The gain labels show only when something was freed; the no-gain test finds
        // textMemBoosted INVISIBLE.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textMemBoosted).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textMB).getVisibility());

        activity.findViewById(R.id.btnshare).performClick();
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());

        // The like button shows the rate toast and opens the store page for this package.
        activity.findViewById(R.id.btnlike).performClick();
        assertEquals(app.getString(R.string.rate), ShadowToast.getTextOfLatestToast());
        assertEquals("market://details?id=" + app.getPackageName(),
                shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void noGainShowsTheDialogThatReturnsToTheDashboard() throws Exception {
        // Without the freeing shadow no memory is released, so the gain is zero.
        MemoryActivity activity = Robolectric.buildActivity(MemoryActivity.class).setup().get();
        // The count ends before the main thread shows its one step; that step shows the 1536 MB free.
        while (activity.displayedAvailMb <= 1536) {
            Thread.sleep(1);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1536", ((TextView) activity.findViewById(R.id.textRamValue)).getText().toString());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.msg_boost),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.textMemBoosted).getVisibility());

        // The positive button starts MainActivity and finishes the boost screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
