/*
 * Adds one row for each maker and hardware name that Build reports.
 */
package com.jaldenia.mobileboosterpro;

import android.content.Context;
import android.os.Build;

import java.util.List;

/** Device tab: the maker and hardware names from Build. */
public class DeviceDetailsFragment extends DetailsFragment {

    @Override
    protected void readDetails(Context context, List<String[]> lines) {
        // Upper-cased so this tab matches the manufacturer line of ReportActivity's device report.
        addLine(context, lines, R.string.dev_manufaturer, Build.MANUFACTURER.toUpperCase());
        addLine(context, lines, R.string.dev_brand, Build.BRAND);
        addLine(context, lines, R.string.dev_model, Build.MODEL);
        addLine(context, lines, R.string.dev_product, Build.PRODUCT);
        addLine(context, lines, R.string.dev_device, Build.DEVICE);
        addLine(context, lines, R.string.dev_board, Build.BOARD);
        addLine(context, lines, R.string.dev_hardware, Build.HARDWARE);
    }
}
