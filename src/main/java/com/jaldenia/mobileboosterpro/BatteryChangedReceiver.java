/*
 * Turns each battery broadcast into one notification refresh on the BatteryService passed in. It
 * reads level, status, health, plug source, temperature and voltage from the intent extras, adds
 * available and total RAM from ActivityManager, and calls the charging or the battery notification
 * depending on whether a power source is plugged in. The static helpers turn status, health and
 * plug codes into display words. Any runtime failure is logged and that update is skipped, so the
 * notification keeps its previous figures.
 */
package com.jaldenia.mobileboosterpro;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.util.Log;

import com.jaldenia.mobileboosterpro.service.BatteryService;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Receives ACTION_BATTERY_CHANGED for BatteryService and refreshes its status notification with
 * the battery and RAM figures of each broadcast.
 */
public class BatteryChangedReceiver extends BroadcastReceiver {

    /**
     * The service whose notification each broadcast updates; the receiver holds it for its whole
     * life.
     */
    private final BatteryService service;

    public BatteryChangedReceiver(BatteryService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A level of 90 on a scale of 200 gives 45 percent. With the scale missing (-1), a
            // level of 45 stays 45, and with both extras missing the level is -1.
            int rawLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // Percent of the scale; a missing scale leaves the level as sent.
            int level = scale > 0 ? rawLevel * 100 / scale : rawLevel;
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, -1);
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            // EXTRA_TEMPERATURE is in tenths of a degree Celsius, EXTRA_VOLTAGE in millivolts.
            float temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
            // A raw temperature of 315 becomes 31.5 and a missing one 0; 4123 mV formats as
            // "4.12". The format uses the default locale, so some languages show a comma instead
            // of a point.
            String voltage = String.format("%.2f", intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) / 1000f);

            String statusText = statusText(context, status);
            String healthText = healthText(context, health);

            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            // Bytes to whole megabytes, truncated: 1,610,612,736 bytes of availMem give 1536.
            int availableRam = (int) (memoryInfo.availMem / 1048576L);
            int totalRam = (int) (totalMemory(memoryInfo) / 1048576L);
            // Whole percent, truncated: 1536 of 3072 MB gives 50. A total of 0, from a failed
            // read, gives 0 instead of dividing by zero.
            int percentAvailable = totalRam > 0 ? availableRam * 100 / totalRam : 0;

            // EXTRA_PLUGGED is 0 on battery and -1 when missing.
            if (plugged > 0) {
                // A positive plug code that plugSource does not know still takes this branch and
                // shows value_unknown as its source.
                service.showChargingNotification(level, statusText, temperature, voltage, healthText,
                        plugSource(context, plugged), availableRam, totalRam, percentAvailable);
            } else {
                service.showBatteryNotification(level, statusText, temperature, voltage, healthText,
                        availableRam, totalRam, percentAvailable);
            }
        } catch (SecurityException | NullPointerException e) {
            Log.e("exception", e + "");
        } catch (RuntimeException e) {
            Log.e("exception", e + "");
        } catch (Exception e) {
            Log.e("exception", e + "");
        }
    }

    /** The status word BatteryActivity shows; an unknown value gives an empty text. */
    private static String statusText(Context context, int status) {
        switch (status) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                return context.getString(R.string.charging);
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                return context.getString(R.string.disCharging);
            case BatteryManager.BATTERY_STATUS_FULL:
                return context.getString(R.string.batteryFull);
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                return context.getString(R.string.notCharging);
            case BatteryManager.BATTERY_STATUS_UNKNOWN:
                return context.getString(R.string.statusUnknown);
            default:
                return "";
        }
    }

    /** The health word BatteryActivity shows; an unknown value gives an empty text. */
    private static String healthText(Context context, int health) {
        switch (health) {
            case BatteryManager.BATTERY_HEALTH_COLD:
                return context.getString(R.string.cold);
            case BatteryManager.BATTERY_HEALTH_DEAD:
                return context.getString(R.string.dead);
            case BatteryManager.BATTERY_HEALTH_GOOD:
                return context.getString(R.string.good);
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                return context.getString(R.string.overVoltage);
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                return context.getString(R.string.overHeated);
            case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                return context.getString(R.string.healthNotKnown);
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                return context.getString(R.string.healthUnknown);
            default:
                return "";
        }
    }

    /**
     * Maps the plug code to a fixed name for the charging notification; it is only called with a
     * positive code, and any code other than the three gives value_unknown.
     */
    private static String plugSource(Context context, int plugged) {
        switch (plugged) {
            case BatteryManager.BATTERY_PLUGGED_USB:
                return "USB";
            case BatteryManager.BATTERY_PLUGGED_AC:
                return "AC";
            case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                return "Wireless";
            default:
                return context.getString(R.string.value_unknown);
        }
    }

    /**
     * Total RAM in bytes. MemoryInfo.totalMem exists from API 16; older releases give MemTotal
     * (kB) from /proc/meminfo, or 0 when it cannot be read.
     */
    private static long totalMemory(ActivityManager.MemoryInfo memoryInfo) {
        // Greater than API 15, so the field is read on API 16 and up.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            return memoryInfo.totalMem;
        }
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.startsWith("MemTotal:")) {
                        // Strips every non-digit, so "MemTotal:  2048000 kB" gives 2048000, and
                        // times 1024 that is 2,097,152,000 bytes.
                        return Long.parseLong(line.replaceAll("[^0-9]", "")) * 1024L;
                    }
                }
            } finally {
                // Closed in finally, so the reader is released whether the line is found, missing
                // or unparsable.
                reader.close();
            }
        } catch (Exception e) {
            Log.e("exception", e + "");
        }
        // Reached when the file has no MemTotal line or reading fails; onReceive then treats the
        // total as 0 and shows 0 percent.
        return 0;
    }
}
