/*
 * Runs on its own thread and steps activity.progress up to total. Every 25 ms it posts an
 * AppLabelUpdater to the activity's handler so the main thread shows each app's label.
 */
package com.jaldenia.mobileboosterpro;

import android.content.pm.PackageManager;

import java.util.List;

class ProgressTicker implements Runnable {

    final List apps;
    final int total;
    final CacheActivity activity;
    final PackageManager packageManager;

    ProgressTicker(CacheActivity activity, int i, List apps, PackageManager pm) {
        this.activity = activity;
        this.total = i;
        this.apps = apps;
        this.packageManager = pm;
    }

    @Override
    public void run() {
        try {
            // For example, a total of 115 starting from 0 gives 115 posts over about 2.9 seconds.
            // progress is written here and read on the main thread.
            while (activity.progress < total) {
                activity.handler.post(new AppLabelUpdater(this));
                try {
                    Thread.sleep(25);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                activity.progress = activity.progress + 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
