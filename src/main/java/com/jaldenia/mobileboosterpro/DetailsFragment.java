/*
 * Serves as the base of the detail tabs. onCreateView inflates the list layout and lets the
 * subclass's readDetails fill a list of {label, value} pairs through addLine. It then inflates one
 * details_row per pair, in order. Both addLine forms normalize their input, so subclasses can pass
 * raw numbers, possibly null strings or string resources.
 */
package com.jaldenia.mobileboosterpro;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of TabActivity: a scrolling list of label and value rows, read from the phone each time
 * the view is created. Subclasses supply the rows.
 */
public abstract class DetailsFragment extends Fragment {

    /** Adds this tab's rows to lines, each as {label, value}, in display order. */
    protected abstract void readDetails(Context context, List<String[]> lines);

    /**
     * Adds one row labelled by the string labelId. A trailing separator in the label (as in
     * cores, "Cores: ") is dropped, since the row shows label and value apart. An empty or
     * missing value shows as value_unknown.
     */
    protected static void addLine(Context context, List<String[]> lines, int labelId, Object value) {
        addLine(context, lines, context.getString(labelId).replaceAll("[\\s:]+$", ""), value);
    }

    /**
     * Any value type is accepted and shown through toString; a value that is only whitespace also
     * counts as empty.
     */
    protected static void addLine(Context context, List<String[]> lines, String label, Object value) {
        String text = value == null ? "" : value.toString().trim();
        if (text.length() == 0) {
            text = context.getString(R.string.value_unknown);
        }
        lines.add(new String[]{label, text});
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_details, container, false);
        LinearLayout list = (LinearLayout) root.findViewById(R.id.detailsList);

        // A failure part way keeps the rows read before it.
        List<String[]> lines = new ArrayList<String[]>();
        try {
            // The inflater's context is the one passed down to readDetails and from there to every
            // addLine and getString call.
            readDetails(inflater.getContext(), lines);
        } catch (SecurityException | NullPointerException e) {
            Log.e("exception", e + "");
        } catch (RuntimeException e) {
            Log.e("exception", e + "");
        } catch (Exception e) {
            Log.e("exception", e + "");
        }

        for (String[] line : lines) {
            // Inflated against list without attaching, so the row gets the list's layout params
            // and is added exactly once by addView; with attaching, inflate would return the list
            // instead of the row.
            View row = inflater.inflate(R.layout.details_row, list, false);
            ((TextView) row.findViewById(R.id.textLabel)).setText(line[0]);
            ((TextView) row.findViewById(R.id.textValue)).setText(line[1]);
            list.addView(row);
        }
        return root;
    }
}
