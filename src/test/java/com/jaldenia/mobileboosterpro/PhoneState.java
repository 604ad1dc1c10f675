/*
 * Puts fixed readings into Robolectric's shadows so app screens have something to show: memory
 * through the activity manager shadow, data-partition size through StatFs, battery through a
 * sticky broadcast, and three launchable apps in the package manager shadow. apply sets all of
 * these at once and should run before the activity under test is built. setMemory,
 * setCpuTemperature and battery can then be called on their own to change one reading.
 */
package com.jaldenia.mobileboosterpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.BatteryManager;
import android.os.Environment;

import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import org.robolectric.shadows.ShadowStatFs;

/** Gives the emulated phone a plain state: memory, storage, battery and a few launchable apps. */
public final class PhoneState {
    /**
     * Long, so byte sizes such as 4096 * MB are computed without int overflow.
     */
    static final long MB = 1024L * 1024L;
    /**
     * Absolute path written by setCpuTemperature; FileWriter does not create its parent directory,
     * so that directory has to exist already.
     */
    static final File CPU_TEMPERATURE = new File("/sys/devices/virtual/thermal/thermal_zone0/temp");
    /**
     * Pairs of package name and label; an app's index in this array also sets its version, file
     * size and cache size in apply.
     */
    static final String[][] APPS = {
            {"com.example.notes", "Notes"}, {"com.example.camera", "Camera"}, {"com.example.music", "Music"}};

    private PhoneState() {
    }

    public static void apply(Context context) {
        setMemory(context, 4096, 1536);
        // 64 GB data partition in 4 KB blocks, 24 GB of it free.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 16 * 1024 * 1024, 6 * 1024 * 1024, 6 * 1024 * 1024);
        // Sticky, so a receiver registered later, or a registerReceiver call with a null receiver,
        // still gets this state: 76 percent, discharging, unplugged.
        context.sendStickyBroadcast(battery(76, BatteryManager.BATTERY_STATUS_DISCHARGING, 0));
        ShadowPackageManager packages = shadowOf(context.getPackageManager());
        for (int i = 0; i < APPS.length; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = APPS[i][0];
            info.versionName = "2." + i;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = APPS[i][0];
            info.applicationInfo.nonLocalizedLabel = APPS[i][1];
            // Real files give each app a size: indexes 0, 1 and 2 get (i + 2) * 5 MB, that is 10,
            // 15 and 20 MB.
            info.applicationInfo.sourceDir = packageFile(APPS[i][0], (i + 2) * 5 * MB);
            info.applicationInfo.publicSourceDir = info.applicationInfo.sourceDir;
            info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
            PackageStats stats = new PackageStats(APPS[i][0]);
            // Multiplying before dividing by 2 keeps the half: index 0 gives 3 * MB / 2 = 1.5 MB,
            // then 3 MB and 4.5 MB.
            stats.cacheSize = (i + 1) * 3 * MB / 2;
            packages.addPackage(info, stats);
            // Each app gets a "<package>.Main" activity with a MAIN/LAUNCHER filter, so launcher
            // queries against the package manager resolve to it.
            ComponentName main = new ComponentName(APPS[i][0], APPS[i][0] + ".Main");
            packages.addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            packages.addIntentFilterForActivity(main, filter);
        }
    }

    /** An empty package file of the given length, so the app manager has a size to show. */
    private static String packageFile(String packageName, long length) {
        // IOException is rethrown unchecked so apply needs no throws clause.
        try {
            File apk = File.createTempFile(packageName, ".apk");
            apk.deleteOnExit();
            // setLength alone fixes the size without writing any bytes; deleteOnExit removes the
            // file when the JVM ends.
            try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
                file.setLength(length);
            }
            return apk.getPath();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Writes the CPU temperature file that stubs/device-sysfs.sh provides, in millidegrees. */
    public static void setCpuTemperature(int millidegrees) {
        // Overwrites the file on each call; for example, 45000 writes "45000\n", which is 45
        // degrees.
        try (FileWriter writer = new FileWriter(CPU_TEMPERATURE)) {
            writer.write(millidegrees + "\n");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void setMemory(Context context, long totalMb, long availableMb) {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = totalMb * MB;
        memory.availMem = availableMb * MB;
        memory.threshold = 256 * MB;
        // Later getMemoryInfo calls on this activity manager report these values; calling again
        // replaces the 4096/1536 MB that apply set.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    }

    public static Intent battery(int level, int status, int plugged) {
        // Scale 100 makes level a percentage. Temperature is in tenths of a degree (31.2) and
        // voltage in millivolts; health and technology are fixed.
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4012)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
                .putExtra(BatteryManager.EXTRA_PRESENT, true);
    }
}
