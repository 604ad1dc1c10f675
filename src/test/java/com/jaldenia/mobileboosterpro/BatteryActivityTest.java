/*
 * Robolectric tests for BatteryActivity: the battery figures, the scanning label sequence, the app
 * counts, charging times, capacity bands, the temperature toggle and the boost cooldown. setUp
 * reaches the platform's hidden PowerProfile map by reflection so a test can set the battery
 * capacity. restoreCapacity puts the default back because that map is static and outlives each
 * test. broadcast sends a sticky battery intent and idles the main looper, so the activity's views
 * are updated before each assertion. The boost tests advance the looper clock to tap at exact
 * uptimes.
 */
package com.jaldenia.mobileboosterpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Battery screen: the battery figures, the scan, the app counts and the boost button. */
@RunWith(RobolectricTestRunner.class)
public class BatteryActivityTest {

    /**
     * One signature shared by the platform package and com.example.camera, so the camera app
     * counts as signed with the platform key.
     */
    private static final Signature PLATFORM_KEY = new Signature("0a0b0c0d");

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The static item map inside PowerProfile, shared by everything in the process.
     */
    private Map<String, Double> powerProfile;
    /**
     * The capacity found at setup, written back after every test.
     */
    private Double defaultCapacity;

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() throws Exception {
        PhoneState.apply(app);
        // The battery capacity comes from the platform's power profile (power_profile.xml).
        Class<?> profile = Class.forName("com.android.internal.os.PowerProfile");
        // Constructing a PowerProfile first fills its static item map, so it is populated before
        // it is read.
        profile.getConstructor(Context.class).newInstance(app);
        Field items = profile.getDeclaredField("sPowerItemMap");
        // The map field is private, so reflection must unlock it before reading.
        items.setAccessible(true);
        // get(null) because the field is static and belongs to no instance.
        powerProfile = (Map<String, Double>) items.get(null);
        defaultCapacity = powerProfile.get("battery.capacity");
    }

    @After
    public void restoreCapacity() {
        // Without this, a capacity set by one test would still be in force for the next.
        powerProfile.put("battery.capacity", defaultCapacity);
    }

    private BatteryActivity open() {
        // Only create() runs, not the full lifecycle. The boost tests use setup() instead.
        return Robolectric.buildActivity(BatteryActivity.class).create().get();
    }

    private static String text(BatteryActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Idles the main looper while the screen's counting threads run, until done holds. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Gives up after 15 s without failing, so the caller's assertions report what went wrong.
        long deadline = System.nanoTime() + 15_000_000_000L;
        while (!done.getAsBoolean() && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep gives the activity's own threads time to post new updates before the
            // next idle.
            Thread.sleep(1);
        }
    }

    private void broadcast(int level, int status, int plugged, int health) {
        // Sticky, so a receiver registered after the send still gets the latest battery state, and
        // the idle delivers it.
        app.sendStickyBroadcast(PhoneState.battery(level, status, plugged)
                .putExtra(BatteryManager.EXTRA_HEALTH, health));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void broadcast(int level, int status, int plugged) {
        // Health defaults to good so that the status tests vary only the status.
        broadcast(level, status, plugged, BatteryManager.BATTERY_HEALTH_GOOD);
    }

    @Test
    public void showsTheBatteryFiguresScanAndAppCounts() throws Exception {
        // The platform package and an app signed with its key count as system apps.
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        PackageInfo platform = new PackageInfo();
        platform.packageName = "android";
        platform.applicationInfo = new ApplicationInfo();
        platform.applicationInfo.packageName = "android";
        // FLAG_SYSTEM marks the platform package as a system app.
        platform.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_INSTALLED;
        platform.signatures = new Signature[] {PLATFORM_KEY};
        packages.installPackage(platform);
        packages.getInternalMutablePackageInfo("com.example.camera").signatures = new Signature[] {PLATFORM_KEY};
        // Each app runs in a process named after its package.
        for (ApplicationInfo info : app.getPackageManager().getInstalledApplications(0)) {
            packages.getInternalMutablePackageInfo(info.packageName).applicationInfo.processName = info.packageName;
        }
        // 3000 mAh shows as the full capacity, and 76 % of it gives 2280 mAh as the current
        // capacity.
        powerProfile.put("battery.capacity", 3000.0);

        BatteryActivity activity = open();

        // The scan walks through its labels in about 5 s; meanwhile the level counts up from 0.
        TextView scanning = activity.findViewById(R.id.txtScanningVal);
        List<String> labels = new ArrayList<>();
        waitUntil(() -> {
            String label = scanning.getText().toString();
            // Skips empty text and repeats, so each label is recorded once however many idles it
            // lasts.
            if (!label.isEmpty() && (labels.isEmpty() || !labels.get(labels.size() - 1).equals(label))) {
                labels.add(label);
            }
            return labels.contains("Scan complete");
        });
        // The expected labels keep the app's exact wording and order, "Sreen" included.
        assertEquals(Arrays.asList("Running Apps", "Bluetooth", "Sensors", "WLan", "Malicious Apps",
                "Sreen", "Savings Options", "Scan complete"), labels);
        assertEquals(76, ((ProgressBar) activity.findViewById(R.id.progressBar)).getProgress());
        assertEquals("76", text(activity, R.id.txtProgress));
        assertEquals("Discharging", text(activity, R.id.textStatus));
        assertEquals("Good", text(activity, R.id.textHealth));
        assertEquals("31.2 \u00B0C", text(activity, R.id.textTemperature));
        assertEquals("4.01 V", text(activity, R.id.textVoltage));
        assertEquals("Li-ion", text(activity, R.id.textTechnology));
        assertEquals("3000 mAh", text(activity, R.id.textCapacity));
        // 3000 × 76 / 100 = 2280.
        assertEquals("2280 mAh", text(activity, R.id.textCurrentCapacity));
        // 76 % at 31 minutes per percent (3000-3199 mAh band): 2356 minutes.
        assertEquals("39h 16m", text(activity, R.id.txtRemainingVal));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgBattery).getVisibility());
        assertEquals("Total apps: 5", text(activity, R.id.txtAllAppRunning));
        // "android" plus com.example.camera, which is signed with the same key, make two system
        // apps out of five.
        assertEquals("System apps: 2", text(activity, R.id.txtSystemApp));
        assertEquals("User apps: 3", text(activity, R.id.txtUserApp));
    }

    @Test
    public void healthAndStatusWords() {
        BatteryActivity activity = open();
        // healths and healthWords are parallel arrays, so entry i of one pairs with entry i of the
        // other.
        int[] healths = {BatteryManager.BATTERY_HEALTH_COLD, BatteryManager.BATTERY_HEALTH_DEAD,
                BatteryManager.BATTERY_HEALTH_GOOD, BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE,
                BatteryManager.BATTERY_HEALTH_OVERHEAT, BatteryManager.BATTERY_HEALTH_UNKNOWN,
                BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE};
        String[] healthWords = {"Cold", "Dead", "Good", "Over voltage", "Overheated", "Unknown",
                "Unspecified failure"};
        for (int i = 0; i < healths.length; i++) {
            // Level, status and plug stay fixed, so only the health word can change between
            // broadcasts.
            broadcast(50, BatteryManager.BATTERY_STATUS_DISCHARGING, 0, healths[i]);
            assertEquals(healthWords[i], text(activity, R.id.textHealth));
        }
        int[] statuses = {BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_STATUS_DISCHARGING,
                BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_STATUS_NOT_CHARGING,
                BatteryManager.BATTERY_STATUS_UNKNOWN};
        String[] statusWords = {"Charging", "Discharging", "Fully charged", "Not charging", "Unknown"};
        for (int i = 0; i < statuses.length; i++) {
            broadcast(50, statuses[i], 0);
            assertEquals(statusWords[i], text(activity, R.id.textStatus));
        }
    }

    @Test
    public void chargingSourceAndTimeUntilFull() {
        BatteryActivity activity = open();
        String left = "\nTime until fully charged:\n";

        // 60 %: (104 - 60) = 44 steps, 5 minutes each over USB and wireless, 3 over AC.
        broadcast(60, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB);
        // 44 steps × 5 minutes = 220 minutes, which shows as 3h 40m.
        assertEquals("Charging (USB)" + left + "3h 40m", text(activity, R.id.textStatus));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgUsbCharge).getVisibility());
        // Only the icon for the current source is visible, and the plain battery image is hidden
        // while charging.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.imgBattery).getVisibility());

        broadcast(60, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
        // 44 steps × 3 minutes = 132 minutes, which shows as 2h 12m.
        assertEquals("Charging (AC)" + left + "2h 12m", text(activity, R.id.textStatus));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgAcCharge).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.imgUsbCharge).getVisibility());

        broadcast(60, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_WIRELESS);
        assertEquals("Charging (Wireless)" + left + "3h 40m", text(activity, R.id.textStatus));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgWirelessCharge).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.imgAcCharge).getVisibility());

        broadcast(60, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        // Discharging shows the bare word with no time estimate.
        assertEquals("Discharging", text(activity, R.id.textStatus));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgBattery).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.imgWirelessCharge).getVisibility());
    }

    @Test
    public void trickleChargeAtFullLevel() {
        BatteryActivity activity = open();
        String left = "\nTime until fully charged:\n";
        int charging = BatteryManager.BATTERY_STATUS_CHARGING;

        // USB starts at 20 + 4 minutes and loses a minute per broadcast; wireless shares that count.
        broadcast(100, charging, BatteryManager.BATTERY_PLUGGED_USB);
        assertEquals("Charging (USB)" + left + "0h 24m (Trickle Charge)", text(activity, R.id.textStatus));
        broadcast(100, charging, BatteryManager.BATTERY_PLUGGED_USB);
        // One broadcast later the USB count has dropped by one, giving 23 minutes.
        assertEquals("Charging (USB)" + left + "0h 23m (Trickle Charge)", text(activity, R.id.textStatus));
        broadcast(100, charging, BatteryManager.BATTERY_PLUGGED_WIRELESS);
        // Wireless continues from USB's count, so it shows 22, not a fresh 24.
        assertEquals("Charging (Wireless)" + left + "0h 22m (Trickle Charge)", text(activity, R.id.textStatus));
        // AC has its own count, from 10 + 4 minutes.
        broadcast(100, charging, BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals("Charging (AC)" + left + "0h 14m (Trickle Charge)", text(activity, R.id.textStatus));

        // The counts stop at 3 (USB) and 2 (AC): 7 and 6 minutes.
        for (int i = 0; i < 20; i++) {
            broadcast(100, charging, BatteryManager.BATTERY_PLUGGED_USB);
            broadcast(100, charging, BatteryManager.BATTERY_PLUGGED_AC);
        }
        // The loop ends on an AC broadcast, so the AC figure is shown, and one more USB broadcast
        // shows its own floor.
        assertEquals("Charging (AC)" + left + "0h 6m (Trickle Charge)", text(activity, R.id.textStatus));
        broadcast(100, charging, BatteryManager.BATTERY_PLUGGED_USB);
        assertEquals("Charging (USB)" + left + "0h 7m (Trickle Charge)", text(activity, R.id.textStatus));

        broadcast(100, BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_PLUGGED_AC);
        // A full status shows the plain word, even though the AC source is still plugged in.
        assertEquals("Fully charged", text(activity, R.id.textStatus));
    }

    @Test
    public void remainingTimeFollowsTheCapacityBands() {
        BatteryActivity activity = open();
        // Lowest capacity of each band and its minutes per percent.
        int[][] bands = {{99, 7}, {1499, 7}, {1500, 10}, {1800, 12}, {2000, 15}, {2200, 18}, {2400, 21},
                {2600, 25}, {2800, 28}, {3000, 31}, {3200, 35}, {3400, 38}, {3600, 41}, {3800, 42},
                {4000, 43}, {4200, 44}, {4400, 45}, {4600, 46}, {4800, 47}, {5000, 48}, {5200, 49},
                {5400, 50}, {5600, 51}, {5800, 52}, {6000, 53}, {6200, 54}};
        // Each band is checked at 50 %. At 3000 mAh, for example, 50 × 31 = 1550 minutes, which
        // shows as 25h 50m.
        for (int[] band : bands) {
            // The capacity is read again on each broadcast, so changing the map is enough without
            // reopening the screen.
            powerProfile.put("battery.capacity", (double) band[0]);
            broadcast(50, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
            int minutes = 50 * band[1];
            assertEquals("capacity " + band[0], minutes / 60 + "h " + minutes % 60 + "m",
                    text(activity, R.id.txtRemainingVal));
        }
        // Below 100 mAh the capacity is not shown.
        powerProfile.put("battery.capacity", 99.0);
        broadcast(50, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        assertEquals("Not available", text(activity, R.id.textCapacity));
        assertEquals("Not available", text(activity, R.id.textCurrentCapacity));
    }

    @Test
    public void tappingTheTemperatureSwitchesFahrenheitAndCelsius() {
        BatteryActivity activity = open();
        TextView temperature = activity.findViewById(R.id.textTemperature);
        assertEquals("31.2 \u00B0C", temperature.getText().toString());
        temperature.performClick();
        // 31.2 × 9 / 5 + 32 = 88.16, which shows as 88.2 °F.
        assertEquals("88.2 \u00B0F", temperature.getText().toString());
        temperature.performClick();
        assertEquals("31.2 \u00B0C", temperature.getText().toString());
        temperature.performClick();
        assertEquals("88.2 \u00B0F", temperature.getText().toString());

        // A broadcast sets the text back to Celsius, so the next tap shows Fahrenheit again.
        broadcast(76, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        assertEquals("31.2 \u00B0C", temperature.getText().toString());
        temperature.performClick();
        assertEquals("88.2 \u00B0F", temperature.getText().toString());
    }

    /** Taps the boost button when the host clock reaches the given uptime. */
    private void tapBoostAt(BatteryActivity activity, long uptimeMillis) {
        // Advances the looper clock by the gap from now to the target. The tests always pass
        // increasing uptimes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(uptimeMillis - SystemClock.uptimeMillis()));
        activity.findViewById(R.id.btnBoost).performClick();
    }

    private void assertPopUpOpensAfterTwoSeconds() {
        Dialog wait = ShadowDialog.getLatestDialog();
        // The wait dialog must be the newest one, which tells a boost apart from the alert.
        assertTrue("expected the wait dialog, not the alert", wait instanceof ProgressDialog);
        assertEquals(app.getString(R.string.waitOptomize),
                shadowOf((ProgressDialog) wait).getMessage().toString());
        // At 1.9 s nothing has started yet. The further 0.1 s reaches 2 s, when the pop-up starts
        // and the wait dialog closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(wait.isShowing());
        Intent popUp = shadowOf(app).getNextStartedActivity();
        assertEquals(PopUpAssociation.class.getName(), popUp.getComponent().getClassName());
    }

    private void assertAlertShown() {
        Dialog latest = ShadowDialog.getLatestDialog();
        assertTrue("expected the alert, not a boost", latest instanceof AlertDialog);
        AlertDialog alert = (AlertDialog) latest;
        assertTrue(alert.isShowing());
        assertEquals(app.getString(R.string.alertOptimize),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // Dismissed so the next check of the newest dialog sees a new one, and so that no boost
        // has started.
        alert.dismiss();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // Robolectric hands the host clock to System.currentTimeMillis() only in instrumented classes;
    // this instruments the activity's inner classes, among them the boost button's listener.
    @Test
    @Config(instrumentedPackages = "com.jaldenia.mobileboosterpro.BatteryActivity$")
    public void boostOpensThePopUpThenAlertsForAMinute() {
        // setup() runs the full lifecycle, unlike open(), so the boost button is ready to use.
        BatteryActivity activity = Robolectric.buildActivity(BatteryActivity.class).setup().get();
        // The clock value of the first tap, from which the 60 s window is measured.
        long boost = SystemClock.uptimeMillis();

        tapBoostAt(activity, boost);
        assertPopUpOpensAfterTwoSeconds();
        // 20 s is inside the window, so the tap only alerts.
        tapBoostAt(activity, boost + 20_000);
        assertAlertShown();
        // 61 s is past the window, so the tap boosts again.
        tapBoostAt(activity, boost + 61_000);
        assertPopUpOpensAfterTwoSeconds();
    }

    @Test
    @Config(instrumentedPackages = "com.jaldenia.mobileboosterpro.BatteryActivity$")
    public void boostWindowIsSixtySecondsFromTheLastBoost() {
        BatteryActivity activity = Robolectric.buildActivity(BatteryActivity.class).setup().get();
        long boost = SystemClock.uptimeMillis();
        tapBoostAt(activity, boost);
        assertPopUpOpensAfterTwoSeconds();

        // Whole seconds count: 59.5 s after the boost alerts, also after an earlier alert.
        tapBoostAt(activity, boost + 30_000);
        assertAlertShown();
        // 59.5 s counts as 59 whole seconds, still inside. The alert at 30 s did not restart the
        // window.
        tapBoostAt(activity, boost + 59_500);
        assertAlertShown();
        // 60.5 s after it boosts again, and the window starts from this boost.
        long secondBoost = boost + 60_500;
        tapBoostAt(activity, secondBoost);
        assertPopUpOpensAfterTwoSeconds();
        // The window now runs from the second boost, so 59.5 s after it still alerts.
        tapBoostAt(activity, secondBoost + 59_500);
        assertAlertShown();
    }
}
