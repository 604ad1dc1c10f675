/*
 * Walks the cpuN folders under /sys to count cores and collect the lowest cpuinfo_min_freq and the
 * highest cpuinfo_max_freq over them. It then adds rows for core count, ABIs and both frequencies.
 * readKhz turns each file into a number or -1. The starting values Long.MAX_VALUE and -1 mark a
 * frequency that no core supplied, which then shows as value_unknown.
 */
package com.jaldenia.mobileboosterpro;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;

/**
 * CPU tab: cores, ABIs, and the lowest minimum and highest maximum frequency over all cores, read
 * from cpufreq in kHz and shown in MHz as the dashboard shows them.
 */
public class CpuDetailsFragment extends DetailsFragment {

    private static final String CPU_DIR = "/sys/devices/system/cpu/cpu";

    @Override
    @SuppressWarnings("deprecation")
    protected void readDetails(Context context, List<String[]> lines) {
        // cpu0, cpu1, ... until a core folder is missing; a core without cpufreq files adds no
        // frequency.
        long minKhz = Long.MAX_VALUE;
        long maxKhz = -1;
        int cores = 0;
        // The walk stops at the first missing number, so a gap in the numbering leaves the later
        // cores uncounted.
        for (int cpu = 0; new File(CPU_DIR + cpu).exists(); cpu++) {
            cores++;
            long min = readKhz(CPU_DIR + cpu + "/cpufreq/cpuinfo_min_freq");
            long max = readKhz(CPU_DIR + cpu + "/cpufreq/cpuinfo_max_freq");
            // The min >= 0 test keeps a failed read (-1) from becoming the minimum; the max side
            // needs no test, since -1 never exceeds the starting -1.
            if (min >= 0 && min < minKhz) {
                minKhz = min;
            }
            if (max > maxKhz) {
                maxKhz = max;
            }
        }
        // Like the dashboard, cores counts the cpuN folders; the runtime's count if none is seen.
        addLine(context, lines, R.string.cores, cores > 0 ? cores : Runtime.getRuntime().availableProcessors());

        // SUPPORTED_ABIS exists from API 21; older releases name at most two.
        String abis;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            abis = TextUtils.join(", ", Build.SUPPORTED_ABIS);
        } else {
            abis = TextUtils.isEmpty(Build.CPU_ABI2) ? Build.CPU_ABI : Build.CPU_ABI + ", " + Build.CPU_ABI2;
        }
        addLine(context, lines, R.string.cpu_abis, abis);

        // Integer division truncates: cores reporting 300000 and 1795200 kHz show 300 MHz and 1795
        // MHz.
        addLine(context, lines, R.string.cpu_min_freq, minKhz == Long.MAX_VALUE ? null : (minKhz / 1000) + " MHz");
        addLine(context, lines, R.string.cpu_max_freq, maxKhz < 0 ? null : (maxKhz / 1000) + " MHz");
    }

    /** The number on the file's first line, or -1 when it is missing or unreadable. */
    private static long readKhz(String path) {
        try {
            BufferedReader reader = new BufferedReader(new FileReader(path));
            try {
                String line = reader.readLine();
                // An empty file yields -1 directly; text that is not a number throws into the
                // catch and yields -1 too.
                return line == null ? -1 : Long.parseLong(line.trim());
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            return -1;
        }
    }
}
