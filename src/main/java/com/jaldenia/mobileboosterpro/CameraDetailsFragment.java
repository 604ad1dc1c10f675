/*
 * Adds a camera count row, then one facing row per camera, numbered from 1, using the
 * android.hardware.Camera API.
 */
package com.jaldenia.mobileboosterpro;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;

import java.util.List;

/** Camera tab: how many cameras there are and which way each one faces. */
public class CameraDetailsFragment extends DetailsFragment {

    @Override
    @SuppressWarnings("deprecation")
    protected void readDetails(Context context, List<String[]> lines) {
        // android.hardware.Camera covers every release from minSdk 14 on.
        int count = Camera.getNumberOfCameras();
        addLine(context, lines, R.string.camera_count, count);
        for (int i = 0; i < count; i++) {
            // Stays null for a facing other than back or front, or when getCameraInfo throws, and
            // addLine then shows value_unknown.
            String facing = null;
            try {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    facing = context.getString(R.string.camera_back);
                } else if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    facing = context.getString(R.string.camera_front);
                }
            } catch (RuntimeException e) {
                Log.e("exception", e + "");
            }
            // The label is camera_number formatted with i + 1, so the first camera reads as number
            // 1.
            addLine(context, lines, context.getString(R.string.camera_number, i + 1), facing);
        }
    }
}
