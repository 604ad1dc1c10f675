/*
 * Runs BatteryService under Robolectric the way a booting phone would, and checks what its
 * notification shows and what it starts. boot() loads the phone state, sends the boot broadcast,
 * drains the main looper so the boot receiver runs, and then creates the service from the intent
 * that receiver started. battery() and charging() then push sticky battery broadcasts, and each
 * one makes the service redraw notification 1. shown() and text() read that notification back by
 * inflating its remote views. The last test drives checkAndStartMainActivity directly against a
 * faked list of running processes.
 */
package com.jaldenia.mobileboosterpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaldenia.mobileboosterpro.service.BatteryService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BatteryServiceTest {

    /**
     * The Robolectric application shared by every helper; its shadow records the services and
     * activities that get started, and each getNext call pops them in order.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Boots the phone and runs the service that the boot broadcast starts. */
    private BatteryService boot() {
        // Loads the phone state before the broadcast; the RAM and battery figures asserted right
        // after boot, such as 1536/4096 MB and 76%, come from nothing else in this test.
        PhoneState.apply(app);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The boot receiver only runs when the main looper is drained; without this no service is
        // recorded, and the next line fails on a null intent.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BatteryService.class.getName(), started.getComponent().getClassName());
        // Robolectric does not run a started service by itself, so the test builds it from the
        // exact intent the receiver sent and calls onCreate.
        BatteryService service = Robolectric.buildService(BatteryService.class, started).create().get();
        // Drains work that onCreate posts, so the notification exists before any caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    private void battery(int level, int status, int plugged) {
        // The broadcast is sticky, so the service's receiver gets the same battery state; idling
        // delivers it and lets the notification be redrawn before anything is read.
        app.sendStickyBroadcast(PhoneState.battery(level, status, plugged));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void charging(int level, int plugged) {
        battery(level, BatteryManager.BATTERY_STATUS_CHARGING, plugged);
    }

    /** The notification as shown: its custom view laid out. */
    private View shown() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads id 1, the id the service posts under; any other id would give null, and shown()
        // would throw.
        Notification notification = shadowOf(manager).getNotification(1);
        // Each call inflates fresh views from the current RemoteViews into a throwaway parent, so
        // the text always reflects the latest redraw.
        return notification.contentView.apply(app, new FrameLayout(app));
    }

    private String text(int id) {
        return ((TextView) shown().findViewById(id)).getText().toString();
    }

    private static ActivityManager.RunningAppProcessInfo process(String name, int importance) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = name;
        process.importance = importance;
        return process;
    }

    @Test
    public void bootStartsTheServiceWhoseNotificationFollowsTheBatteryAndOpensTheRamBoost() {
        boot();
        // 1536 of 4096 MB is 37.5%, shown as 37, so the percentage is cut rather than rounded;
        // 1024 of 4096 below gives an exact 25.
        assertEquals("RAM: 1536/4096 MB (37%)", text(R.id.title));
        assertEquals("Battery 76% - Discharging", text(R.id.text1));
        assertEquals(" | Have a nice day!", text(R.id.titletop2));
        assertEquals("Good | 31.2 °C | 4.01V | Discharging", text(R.id.text2));

        // Memory changes alone do not redraw the notification; the battery broadcast that follows
        // is what makes the new 1024 MB figure appear.
        PhoneState.setMemory(app, 4096, 1024);
        charging(15, BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals("RAM: 1024/4096 MB (25%)", text(R.id.title));
        // The charging form has a colon after "Battery" and names the plug, while the discharging
        // form above has no colon; both strings are matched exactly.
        assertEquals("Battery: 15% - Charging (AC)", text(R.id.text1));
        assertEquals(" | Battery low < 20%", text(R.id.titletop2));

        // The click fires the button's pending intent, and idling delivers it, so the memory
        // screen shows up as the next started activity.
        shown().findViewById(R.id.btnOptimize).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MemoryActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void onBatteryBelowThirtyPercentAsksToChargeElseWishesANiceDay() {
        boot();
        // The levels straddle the 30% boundary: 29 still asks for a charge, and 30 already wishes
        // a nice day; ROBOLECTRIC is the device name as it appears under Robolectric.
        int[] levels = {0, 9, 19, 29, 30, 99, 100};
        String[] ends = {"Please charge your ROBOLECTRIC device", "Please charge your ROBOLECTRIC device",
                "Please charge your ROBOLECTRIC device", "Please charge your ROBOLECTRIC device",
                "Have a nice day!", "Have a nice day!", "Have a nice day!"};
        for (int i = 0; i < levels.length; i++) {
            battery(levels[i], BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
            assertEquals("level " + levels[i], " | " + ends[i], text(R.id.titletop2));
        }
    }

    @Test
    public void chargingNotificationWarnsByLevelBand() {
        boot();
        // While charging, the bands are: 100 asks to unplug, 30 to 99 is fine, 20 to 29 warns
        // below 30%, 10 to 19 warns below 20%, and 0 to 9 is critical; each edge is tested from
        // both sides.
        int[] levels = {100, 99, 30, 29, 20, 19, 10, 9, 0};
        String[] warnings = {" | Please Unplug ROBOLECTRIC device!", " | Have a nice day!", " | Have a nice day!",
                " | Battery low < 30%", " | Battery low < 30%", " | Battery low < 20%", " | Battery low < 20%",
                " | Battery critical! Please charge now.", " | Battery critical! Please charge now."};
        for (int i = 0; i < levels.length; i++) {
            charging(levels[i], BatteryManager.BATTERY_PLUGGED_USB);
            assertEquals("level " + levels[i], warnings[i], text(R.id.titletop2));
        }
    }

    @Test
    public void chargingNotificationNamesThePlugSource() {
        boot();
        // The level stays at 50 so that only the plug source changes the first line.
        charging(50, BatteryManager.BATTERY_PLUGGED_USB);
        assertEquals("Battery: 50% - Charging (USB)", text(R.id.text1));
        charging(50, BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals("Battery: 50% - Charging (AC)", text(R.id.text1));
        charging(50, BatteryManager.BATTERY_PLUGGED_WIRELESS);
        assertEquals("Battery: 50% - Charging (Wireless)", text(R.id.text1));
    }

    @Test
    public void dashboardStartsOnlyWhenTheAppIsNotInTheForeground() {
        BatteryService service = boot();
        ActivityManager activities = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        int foreground = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;

        // With this app's own process in the foreground, the check must start nothing.
        shadowOf(activities).setProcesses(Collections.singletonList(process(app.getPackageName(), foreground)));
        service.checkAndStartMainActivity();
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(activities).setProcesses(Collections.singletonList(
                process(app.getPackageName(), ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED)));
        service.checkAndStartMainActivity();
        Intent dashboard = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), dashboard.getComponent().getClassName());
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a service
        // context rather than from an activity.
        assertTrue((dashboard.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Another app in the foreground leaves this package absent from the list, which counts as
        // not foreground, so the dashboard starts again.
        shadowOf(activities).setProcesses(Collections.singletonList(process("com.example.notes", foreground)));
        service.checkAndStartMainActivity();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
