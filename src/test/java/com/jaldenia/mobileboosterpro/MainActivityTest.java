/*
 * Builds the dashboard under Robolectric on a phone prepared by PhoneState and checks its figures,
 * the Optimize flow, the quick-setting icons, the tiles, back presses, the options menu and the
 * two static size formatters. setUp resets the shared phone state before every test, and many
 * tests idle the main looper for a second so the timed refresh has drawn before reading. Count-up
 * figures go through assertCountsUpTo, which lets the background counter run in real time while
 * draining the looper. Dialogs are taken as the latest shown from ShadowDialog and starts from the
 * activity's shadow queue, so each check must follow the click that caused it.
 */
package com.jaldenia.mobileboosterpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

/** The dashboard: its figures, Optimize, quick settings, tiles, back press and options menu. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {


    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PhoneState.apply(app);
        // Given in thousandths of a degree: 41000 is 41 °C, which the dashboard shows as 41 × 9 /
        // 5 + 32 = 105.8 °F.
        PhoneState.setCpuTemperature(41000);
        // The sound steps to silent and vibrate first ask for Do Not Disturb access when missing.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationPolicyAccessGranted(true);
    }

    @Test
    public void dashboardShowsStorageRamCpuAndBatteryFigures() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One second of looper time lets the timed refresh draw at least once before the figures
        // are read.
        idleFor(1000);

        // 64 GB partition with 24 GB free; 4096 MB RAM with 1536 MB free; 41 °C; battery at 76 %.
        assertEquals("40.0 GB", text(activity, R.id.textUsedInt));
        assertEquals("Total: 64.0 GB\nFree: 24.0 GB", text(activity, R.id.textInternalValue));
        // Used figures are total minus free: 64 − 24 = 40 GB and 4096 − 1536 = 2560 MB.
        assertEquals("2560 MB", text(activity, R.id.textUsedRam));
        assertEquals("Total: 4096 MB\nFree: 1536 MB", text(activity, R.id.textRamValue));
        assertEquals("105.8 °F", text(activity, R.id.textUsedCpu));
        assertEquals("Cores: " + cpuCoreCount() + "\n300-1800 MHz", text(activity, R.id.textCpuValue));
        // Percentages are used over total, cut to whole numbers: 40 / 64 and 2560 / 4096 are both
        // 62.5 %, shown as 62; the CPU gauge counts to the 41 °C reading.
        assertCountsUpTo(62, activity, R.id.textPercentInt);
        assertCountsUpTo(62, activity, R.id.textPercentRam);
        assertCountsUpTo(41, activity, R.id.textPercentCpu);
        // Each estimate is the 76 % charge times a fixed number of minutes per percent: 76 × 30
        // min = 38h 0m standby, 76 × 12 = 15h 12m for calls, 76 × 24 = 30h 24m for music.
        assertEquals("38h 0m", text(activity, R.id.textStandby));
        assertEquals("15h 12m", text(activity, R.id.textPhoneCall));
        assertEquals("7h 36m", text(activity, R.id.textMobileData));
        assertEquals("10h 8m", text(activity, R.id.textWifi));
        assertEquals("6h 20m", text(activity, R.id.textInternet));
        assertEquals("8h 52m", text(activity, R.id.textMovies));
        assertEquals("30h 24m", text(activity, R.id.textMusic));
        assertTrue(text(activity, R.id.textViewBatteryCapacityVal).endsWith(" mAh"));
    }

    @Test
    public void ramTemperatureAndBatteryFollowThePhoneUntilDestroyed() throws IOException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        idleFor(1000);

        PhoneState.setMemory(app, 4096, 1024);
        PhoneState.setCpuTemperature(50000);
        idleFor(1000);
        // A sticky broadcast at 50 % drives the battery figures: 50 × 30 min gives the 25h 0m
        // standby checked below.
        app.sendStickyBroadcast(PhoneState.battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING, 0));
        idle();

        assertEquals("3072 MB", text(activity, R.id.textUsedRam));
        assertEquals("Total: 4096 MB\nFree: 1024 MB", text(activity, R.id.textRamValue));
        // 50000 is 50 °C, and 50 × 9 / 5 + 32 = 122.0 °F.
        assertEquals("122.0 °F", text(activity, R.id.textUsedCpu));
        assertEquals("25h 0m", text(activity, R.id.textStandby));

        // The once-a-second refresh ends with the screen.
        controller.pause().stop().destroy();
        // Free RAM changes only after destroy; the text keeping 1024 MB shows no refresh ran
        // during the two idled seconds.
        PhoneState.setMemory(app, 4096, 2048);
        idleFor(2000);
        assertEquals("Total: 4096 MB\nFree: 1024 MB", text(activity, R.id.textRamValue));
    }

    @Test
    public void optimizeKillsOtherAppsAndCountsUpTheFreedMegabytes() {
        // PhoneState's apps are not listed as installed; these are. The system app comes last, so a
        // kill of it would be the one recorded.
        installApp("com.example.game", 0);
        // FLAG_SYSTEM marks this package as a system app that Optimize must leave running.
        installApp("com.example.zsystem", ApplicationInfo.FLAG_SYSTEM);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(1000);

        // The kills free 20 MB.
        PhoneState.setMemory(app, 4096, 1556);
        activity.findViewById(R.id.btnOptimize).performClick();

        // The shadow reports the last package passed to a kill; it must be the game, not the
        // system app.
        assertEquals("com.example.game", shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .getBackgroundPackage());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertCountsUpTo(20, (TextView) dialog.findViewById(R.id.textBoostedRam));
        // The later button only dismisses; the dialog must close and nothing else is checked.
        dialog.findViewById(R.id.btnlater).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void optimizeThatFreesNothingSaysAlreadyOptimized() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(1000);

        // With memory unchanged the gain is zero, which brings the plain alert instead of the
        // count-up dialog.
        activity.findViewById(R.id.btnOptimize).performClick();

        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals(activity.getString(R.string.msg_optimize),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void quickSettingsToggleWifiBluetoothAndWriteBrightness() {
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth starts off and Wi-Fi on, so each toggle is seen moving the other way.
        shadowOf(bluetooth).setEnabled(false);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Each toggle keeps a pair of icons, one VISIBLE and one INVISIBLE, swapped on every
        // click.
        assertShown(activity, R.id.imageWiFiOn, R.id.imageWiFiOff);
        activity.findViewById(R.id.imageWiFiOn).performClick();
        assertFalse(wifi.isWifiEnabled());
        assertShown(activity, R.id.imageWiFiOff, R.id.imageWiFiOn);

        assertShown(activity, R.id.imageBluetoothOff, R.id.imageBluetoothOn);
        activity.findViewById(R.id.imageBluetoothOff).performClick();
        assertTrue(bluetooth.isEnabled());
        assertShown(activity, R.id.imageBluetoothOn, R.id.imageBluetoothOff);

        activity.findViewById(R.id.imageBrightness).performClick();
        // The slider lies somewhere in the brightness dialog's view tree, so it is found by type
        // rather than by id.
        SeekBar slider = findView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), SeekBar.class);
        slider.setProgress(150);
        // setProgress reports a change not made by the user and sends no touch events, so the
        // stop-tracking callback is called directly to set off the write.
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        assertEquals(150, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
    }

    @Test
    public void timeoutIconStepsThroughSixValuesAndBack() {
        int[] icons = {R.id.sec15, R.id.sec30, R.id.min1, R.id.min2, R.id.min10, R.id.min30};
        // Paired with icons by index: an icon shows when the timeout equals its value.
        int[] millis = {15000, 30000, 60000, 120000, 600000, 1800000};
        putTimeout(600000);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertOnlyShown(activity, icons, R.id.min10);

        putTimeout(15000);
        // The loop clicks icons[step - 1] and expects millis[step % 6]: step 1 clicks 15 s and
        // expects 30000, and step 6 clicks 30 min and wraps to 15000.
        for (int step = 1; step <= icons.length; step++) {
            int next = step % icons.length;
            activity.findViewById(icons[step - 1]).performClick();
            assertEquals(millis[next], timeout());
            assertOnlyShown(activity, icons, icons[next]);
        }

        // A value that is not one of the steps, such as five minutes, shows 15 s and stays as it is.
        putTimeout(300000);
        MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertOnlyShown(other, icons, R.id.sec15);
        assertEquals(300000, timeout());
    }

    @Test
    public void soundIconCyclesNormalVibrateSilent() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int[] icons = {R.id.imageSound, R.id.imageVibrate, R.id.imageMute};
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The cycle runs normal, vibrate, silent and back to normal; starting from silent tests
        // the wrap first.
        assertOnlyShown(activity, icons, R.id.imageMute);

        activity.findViewById(R.id.imageMute).performClick();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertOnlyShown(activity, icons, R.id.imageSound);
        activity.findViewById(R.id.imageSound).performClick();
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertOnlyShown(activity, icons, R.id.imageVibrate);
        activity.findViewById(R.id.imageVibrate).performClick();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertOnlyShown(activity, icons, R.id.imageMute);
        // The toast after the last step names the mode just set.
        assertEquals("Sound: Mute", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutWriteSettingsAccessBrightnessAndTimeoutAskForIt() {
        // MODE_ERRORED for OPSTR_WRITE_SETTINGS leaves this uid and package without write-settings
        // access.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        putTimeout(15000);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.findViewById(R.id.sec15).performClick();
        // The timeout stays at 15000: without access the click asks for permission instead of
        // stepping.
        assertEquals(15000, timeout());
        assertPermissionDialog();

        activity.findViewById(R.id.imageBrightness).performClick();
        AlertDialog dialog = assertPermissionDialog();
        // Clears earlier starts so the next read is the one caused by the positive button.
        shadowOf(activity).clearNextStartedActivities();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, intent.getAction());
        // The package URI opens the write-settings page on this app.
        assertEquals("package:" + app.getPackageName(), intent.getDataString());
    }

    @Test
    public void tilesOpenTheirScreens() {
        Object[][] tiles = {{R.id.linearLayout5, MemoryActivity.class}, {R.id.linearLayout6, CacheActivity.class},
                {R.id.linearLayout7, AppActivity.class}, {R.id.linearLayout8, CPUActivity.class},
                {R.id.linearLayout71, BatteryActivity.class}, {R.id.linearLayout81, TabActivity.class}};
        for (Object[] tile : tiles) {
            // A fresh dashboard per tile, because each tile click finishes the one before.
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            activity.findViewById((Integer) tile[0]).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(((Class<?>) tile[1]).getName(), next.getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void cpuTileWithoutThermalZoneOnlyShowsAToast() throws IOException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The thermal file is removed after setup, so only the tile click finds it missing.
        Files.delete(PhoneState.CPU_TEMPERATURE.toPath());

        activity.findViewById(R.id.linearLayout8).performClick();

        assertEquals("Sorry!! CPU info Not Available", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backTwiceWithinFourSecondsExits() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.onBackPressed();
        idle();
        // The tap-to-exit hint is looked for as a shown view inside the window, not as a toast.
        assertNotNull(findText(activity.getWindow().getDecorView(), activity.getString(R.string.tapExit)));
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        idle();
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.thanksExit), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backPressAfterTheWindowOnlyWarnsAgain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.onBackPressed();
        // The window is measured on the wall clock, which the paused looper does not move.
        sleep(4100);
        // This press falls outside the four-second window, so it only warns and starts a new
        // window; the next press, inside it, exits.
        activity.onBackPressed();
        idle();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void optionsMenuOpensEachItem() {
        // Both report entries lead to ReportActivity.
        Object[][] screens = {{R.id.action_report, ReportActivity.class}, {R.id.menu_settings, OptionActivity.class},
                {R.id.menu_report, ReportActivity.class}, {R.id.menu_language, LocaleActivity.class},
                {R.id.menu_about, AboutActivity.class}};
        for (Object[] screen : screens) {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // clickMenuItem returns true only when the activity handled the item.
            assertTrue(shadowOf(activity).clickMenuItem((Integer) screen[0]));
            assertEquals(((Class<?>) screen[1]).getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_rateapp);
        // These three items start outside links and leave the dashboard open, so one instance
        // serves them all.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(activity).clickMenuItem(R.id.action_whatsapp);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        shadowOf(activity).clickMenuItem(R.id.action_fb);
        assertEquals("https://www.facebook.com/exampledeveloper", shadowOf(activity).getNextStartedActivity().getDataString());

        shadowOf(activity).clickMenuItem(R.id.menu_exit);
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.exitSure),
                ((TextView) exit.findViewById(android.R.id.message)).getText().toString());
        // The negative button closes the dialog and keeps the dashboard; a second exit dialog is
        // then confirmed with the positive button.
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());
        shadowOf(activity).clickMenuItem(R.id.menu_exit);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void formatSizeTakesKilobytesAndMovesUpAUnitAboveEach1024() {
        // Input is in kilobytes: 1 gives null, 2 gives 2.00 KB, 1024 stays in KB because a unit
        // moves up only above 1024, 1536 / 1024 = 1.50 MB, and 2097152 / 1024 / 1024 = 2.00 GB.
        assertNull(MainActivity.formatSize(1));
        assertEquals("2.00 KB", MainActivity.formatSize(2));
        assertEquals("1024.00 KB", MainActivity.formatSize(1024));
        assertEquals("1.50 MB", MainActivity.formatSize(1536));
        assertEquals("2.00 GB", MainActivity.formatSize(2097152));
        assertEquals("1.50 TB", MainActivity.formatSize(1610612736L));
    }

    @Test
    public void formatBytesTakesTheLargestUnitNotAboveTheSize() {
        // The unit is the largest power of 1024 not above the size: 1023 stays in bytes, 1024 is
        // 1.0 KB, and 1572864 / 1024² = 1.5 MB.
        assertEquals("1023.0 B", MainActivity.formatBytes(1023));
        assertEquals("1.0 KB", MainActivity.formatBytes(1024));
        assertEquals("1.5 MB", MainActivity.formatBytes(1572864));
        assertEquals("5.0 GB", MainActivity.formatBytes(5368709120L));
        assertEquals("1.0 TB", MainActivity.formatBytes(1099511627776L));
        // Zero must raise IllegalArgumentException; a normal return reaches fail.
        try {
            MainActivity.formatBytes(0);
            fail("0 bytes must be refused");
        } catch (IllegalArgumentException expected) {
        }
    }

    // ---- helpers

    /**
     * The percentages and the freed megabytes count up on a background thread, 30 ms a step, each
     * step drawn on the main thread. Draws the steps as they come until the count reaches the
     * target; a step is drawn with the count as it is then, which may be one past the target.
     */
    private static void assertCountsUpTo(int target, TextView view) {
        // Twenty seconds of wall-clock time, in nanoseconds, bound the wait so a stuck counter
        // fails the assertion instead of hanging.
        long deadline = System.nanoTime() + 20_000_000_000L;
        int shown = -1;
        while (shown < target && System.nanoTime() < deadline) {
            idle();
            // Cuts the text at its first non-digit, so 62% becomes 62; text that starts with a
            // non-digit leaves nothing and counts as -1.
            String digits = view.getText().toString().replaceAll("[^0-9].*", "");
            shown = digits.isEmpty() ? -1 : Integer.parseInt(digits);
            // Sleeps briefly so the background counter can advance between idles.
            if (shown < target) sleep(2);
        }
        // For a target of 62 this passes on 62 or 63; a deadline stop at any other value fails
        // with the last reading.
        assertTrue("counted to " + shown + ", expected " + target, shown == target || shown == target + 1);
    }

    private static void assertCountsUpTo(int target, MainActivity activity, int id) {
        assertCountsUpTo(target, (TextView) activity.findViewById(id));
    }

    private static AlertDialog assertPermissionDialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Please click on ALLOW on Write System Settings to view the details.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    private static void assertShown(MainActivity activity, int shown, int hidden) {
        assertEquals(View.VISIBLE, activity.findViewById(shown).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(hidden).getVisibility());
    }

    private static void assertOnlyShown(MainActivity activity, int[] icons, int shown) {
        for (int icon : icons) {
            assertEquals(icon == shown ? View.VISIBLE : View.INVISIBLE, activity.findViewById(icon).getVisibility());
        }
    }

    /**
     * Registers a package with the shadow package manager so it is listed as installed; flags
     * lands on its ApplicationInfo.
     */
    private void installApp(String packageName, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private void putTimeout(int millis) {
        // Writes the system setting the timeout icons read and change; timeout reads it back,
        // giving -1 when unset.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, millis);
    }

    private int timeout() {
        return Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1);
    }

    private static int cpuCoreCount() {
        // Counts entries such as cpu0 and cpu1 in that directory; names like cpufreq or cpuidle do
        // not match cpu[0-9]+.
        return new File("/sys/devices/system/cpu/").listFiles((dir, name) -> name.matches("cpu[0-9]+")).length;
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static <T extends View> T findView(View view, Class<T> type) {
        // Depth-first in child order; returns the first view of the type, or null when the tree
        // has none.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findView(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static TextView findText(View view, String text) {
        // Takes only a shown TextView with exactly this text, so a hidden view with the same text
        // is skipped; contentEquals compares characters, so styled text also matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long millis) {
        // Advances the paused looper's clock and runs the tasks that fall due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Turns an interrupt into a test failure.
            throw new AssertionError(e);
        }
    }
}
