/*
 * Runs on the main thread through the activity's handler and puts the label of the app at the
 * current progress index into scanningText.
 */
package com.jaldenia.mobileboosterpro;

import android.content.pm.ApplicationInfo;

class AppLabelUpdater implements Runnable {

    final ProgressTicker ticker;

    AppLabelUpdater(ProgressTicker ticker) {
        this.ticker = ticker;
    }

    @Override
    public void run() {
        ApplicationInfo applicationInfo = (ApplicationInfo) ticker.apps.get(ticker.activity.progress);
        ticker.activity.scanningText.setText(applicationInfo.loadLabel(ticker.packageManager));
    }
}
