/*
 * Updates MainActivity's dashboard texts from each battery broadcast. It turns the level into a
 * whole percent clamped at zero and shows the battery capacity, read by reflection from the
 * platform's PowerProfile, or a fallback text. It then turns the percent into an hours-and-minutes
 * estimate for each kind of use with the fixed per-percent rates. Texts are written one by one
 * through getters on the activity, so a failure part way is logged and leaves the earlier texts
 * updated and the later ones as they were.
 */
package com.jaldenia.mobileboosterpro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.util.Log;

/**
 * Fills the battery part of MainActivity's dashboard on each ACTION_BATTERY_CHANGED broadcast:
 * the battery capacity and how long the remaining charge lasts for each kind of use.
 */
public class BatteryReceiver extends BroadcastReceiver {

    // Estimated minutes of each use that one percent of charge lasts on a typical phone.
    private static final int STANDBY_MINUTES_PER_PERCENT = 30;
    private static final int PHONE_CALL_MINUTES_PER_PERCENT = 12;
    private static final int MOBILE_DATA_MINUTES_PER_PERCENT = 6;
    private static final int WIFI_MINUTES_PER_PERCENT = 8;
    private static final int INTERNET_MINUTES_PER_PERCENT = 5;
    private static final int MOVIES_MINUTES_PER_PERCENT = 7;
    private static final int MUSIC_MINUTES_PER_PERCENT = 24;

    private static final String POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile";

    /**
     * The dashboard whose texts each broadcast rewrites, held for the receiver's life.
     */
    private final MainActivity activity;

    public BatteryReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            int rawLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            int level = scale > 0 ? rawLevel * 100 / scale : rawLevel;
            // A missing level (-1) shows as 0 percent, so every estimate then reads "0h 0m".
            if (level < 0) {
                level = 0;
            }

            // As on the battery screen, a capacity under 100 mAh (or none) shows the batteryPower
            // text instead of a figure.
            double capacity = readCapacity(context);
            if (capacity < 100) {
                activity.getBatteryCapacityText().setText(context.getString(R.string.batteryPower));
            } else {
                activity.getBatteryCapacityText().setText(String.format("%.0f", capacity) + " mAh");
            }

            // For 73 percent, standby gives 73 × 30 = 2190 minutes, shown as "36h 30m".
            activity.getStandbyText().setText(remainingTime(level, STANDBY_MINUTES_PER_PERCENT));
            activity.getPhoneCallText().setText(remainingTime(level, PHONE_CALL_MINUTES_PER_PERCENT));
            activity.getMobileDataText().setText(remainingTime(level, MOBILE_DATA_MINUTES_PER_PERCENT));
            activity.getWifiText().setText(remainingTime(level, WIFI_MINUTES_PER_PERCENT));
            activity.getInternetText().setText(remainingTime(level, INTERNET_MINUTES_PER_PERCENT));
            activity.getMoviesText().setText(remainingTime(level, MOVIES_MINUTES_PER_PERCENT));
            activity.getMusicText().setText(remainingTime(level, MUSIC_MINUTES_PER_PERCENT));
        } catch (SecurityException | NullPointerException e) {
            Log.e("exception", e + "");
        } catch (RuntimeException e) {
            Log.e("exception", e + "");
        } catch (Exception e) {
            Log.e("exception", e + "");
        }
    }

    /** Level times minutes per percent, as "Xh Ym"; 50 percent at 12 gives "10h 0m". */
    private static String remainingTime(int level, int minutesPerPercent) {
        int minutes = level * minutesPerPercent;
        return (minutes / 60) + "h " + (minutes % 60) + "m";
    }

    /**
     * The platform's "battery.capacity" in mAh, read by reflection from the internal PowerProfile
     * class as BatteryActivity does; 0 when it cannot be read.
     */
    private static double readCapacity(Context context) {
        try {
            // A new PowerProfile is built on every broadcast, since nothing caches it.
            Object powerProfile = Class.forName(POWER_PROFILE_CLASS)
                    .getConstructor(Context.class).newInstance(context);
            // getAveragePower returns a double, which invoke boxes and the cast unboxes; a failed
            // lookup or cast falls to the catch.
            return (Double) Class.forName(POWER_PROFILE_CLASS)
                    .getMethod("getAveragePower", String.class)
                    .invoke(powerProfile, "battery.capacity");
        } catch (Exception e) {
            Log.e("exception", e + "");
            // A result of 0 makes onReceive show the batteryPower text.
            return 0;
        }
    }
}
