/*
 * Reads the default display's metrics and adds rows for resolution, density, dpi and refresh rate.
 */
package com.jaldenia.mobileboosterpro;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.util.List;

/** Display tab: resolution in pixels, density, dpi and refresh rate of the default display. */
public class DisplayDetailsFragment extends DetailsFragment {

    @Override
    protected void readDetails(Context context, List<String[]> lines) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics (API 17) counts the system bars too; older releases give the app area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(metrics);
        } else {
            display.getMetrics(metrics);
        }
        // Width and height follow the current orientation, so rotating the phone swaps them.
        addLine(context, lines, R.string.display_resolution, metrics.widthPixels + " x " + metrics.heightPixels + " px");
        // density is the float scale factor shown through toString, so a 420 dpi screen reads
        // 2.625.
        addLine(context, lines, R.string.display_density, metrics.density);
        addLine(context, lines, R.string.display_dpi, metrics.densityDpi + " dpi");
        // Rounded to whole hertz: 59.94 shows as 60 Hz.
        addLine(context, lines, R.string.display_refresh_rate, String.format("%.0f Hz", display.getRefreshRate()));
    }
}
