/*
 * Adds rows for the Android release, API level, codename, build id and the kernel version from the
 * os.version property.
 */
package com.jaldenia.mobileboosterpro;

import android.content.Context;
import android.os.Build;

import java.util.List;

/** OS tab: release, API level, codename, build id and kernel version. */
public class OsDetailsFragment extends DetailsFragment {

    @Override
    protected void readDetails(Context context, List<String[]> lines) {
        addLine(context, lines, R.string.os_version, Build.VERSION.RELEASE);
        // The int is boxed and shown through toString, so API 23 reads "23".
        addLine(context, lines, R.string.os_api_level, Build.VERSION.SDK_INT);
        addLine(context, lines, R.string.os_codename, Build.VERSION.CODENAME);
        addLine(context, lines, R.string.os_build_id, Build.ID);
        // The same kernel figure as the device report.
        addLine(context, lines, R.string.os_kernel_version, System.getProperty("os.version"));
    }
}
