/*
 * Drives CPUActivity under Robolectric with a CPU temperature set in thousandths of a degree, so
 * 45000 reads as "45". The first test cools from 45 to 41 and checks the dialog timing, the killed
 * background app, the countdown and the labels that show the drop. The second test keeps the
 * temperature at 41 so nothing drops, and checks the no-cooling dialog that returns to the
 * dashboard. setUp loads the phone state, and the @After method puts the temperature back because
 * it is shared between tests.
 */
package com.jaldenia.mobileboosterpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

/** CPU cooler: reads the temperature, cools for 5 s, then shows the drop or the no-cooling dialog. */
@RunWith(RobolectricTestRunner.class)
public class CpuActivityTest {


    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        PhoneState.apply(app);
    }

    @After
    public void restoreTemperature() {
        // Puts back 41000, the value the no-drop test relies on without setting it.
        PhoneState.setCpuTemperature(41000);
    }

    @Test
    public void coolingCountsDownToTheNewTemperatureAndShowsTheDrop() throws Exception {
        PhoneState.setCpuTemperature(45000);
        // Only created: the 4 s scale-up of a fully set-up screen would move the host clock on.
        CPUActivity activity = Robolectric.buildActivity(CPUActivity.class).create().get();
        TextView temperature = activity.findViewById(R.id.textRamValue);
        assertEquals("45", temperature.getText().toString());
        Dialog cooling = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.msg_cpu_cool),
                shadowOf((ProgressDialog) cooling).getMessage().toString());

        // The temperature is lowered while the dialog is still up, so the reading taken after
        // cooling gets 41, a drop of 45 − 41 = 4.
        PhoneState.setCpuTemperature(41000);
        // 4800 ms is still inside the 5 s cooling and the dialog shows; another 400 ms, 5200 ms in
        // all, is past it and the dialog is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4800));
        assertTrue(cooling.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        assertFalse(cooling.isShowing());
        // getBackgroundPackage gives the package last passed to killBackgroundProcesses; any of
        // the three installed apps is accepted.
        String killed = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .getBackgroundPackage();
        assertTrue(killed, Arrays.asList("com.example.notes", "com.example.camera", "com.example.music")
                .contains(killed));
        // The display counts down from 45 to 41 over time, so the texts are awaited rather than
        // read at once.
        MemoryActivityTest.waitForText(temperature, "41");
        MemoryActivityTest.waitForText((TextView) activity.findViewById(R.id.textRamBoosted), "4");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textCPUCooledBy).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textCPUDegreeC).getVisibility());
    }

    @Test
    public void noDropShowsTheDialogThatReturnsToTheDashboard() throws Exception {
        // Fully set up, and the temperature stays at the 41000 from setUp, so the reading after
        // cooling equals the first one.
        CPUActivity activity = Robolectric.buildActivity(CPUActivity.class).setup().get();
        // One task at a time until the cooling ends, so the count's step waits as behind a slow main thread.
        Dialog cooling = ShadowDialog.getLatestDialog();
        while (cooling.isShowing()) {
            // Runs one posted task per round, so no later step can run ahead of the cooling.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The count ends before the main thread shows its one step; that step shows the 41 °C read.
        while (activity.animatedTemperature >= 41) {
            Thread.sleep(1);
        }
        // Runs the pending step, which writes the 41 °C reading and shows the no-cooling dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("41", ((TextView) activity.findViewById(R.id.textRamValue)).getText().toString());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.msg_cpu),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // With no drop, the cooled-by label stays invisible.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.textCPUCooledBy).getVisibility());
        // The positive button opens the dashboard and finishes this screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
