/*
 * Moves the activity's shared cpuTempProgress down by one every 30 ms until it falls below target,
 * posting a TempDecrementUpdate for each value so the bar and Celsius label change on the main
 * thread.
 */
package com.jaldenia.mobileboosterpro;

import android.widget.ProgressBar;

class TempDecrementTask implements Runnable {

    final MainActivity activity;
    final int target;
    final ProgressBar bar;
    TempDecrementTask(MainActivity activity, int target, ProgressBar bar){
        this.activity = activity;
        this.target = target;
        this.bar = bar;
    }

    @Override
    public void run() {
        while (activity.cpuTempProgress >= target) {
            activity.uiHandler.post(new TempDecrementUpdate(this));
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            --activity.cpuTempProgress;
        }
    }

}
