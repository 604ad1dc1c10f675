/*
 * Moves cpuTempProgress up one degree every 30 ms until it passes target, posting a
 * TempIncrementUpdate to uiHandler for each value. Example: from 40 toward a target of 45 it posts
 * 40 through 45.
 */
package com.jaldenia.mobileboosterpro;

import android.widget.ProgressBar;

class TempIncrementTask implements Runnable {

    final MainActivity activity;
    final int target;
    final ProgressBar bar;
    TempIncrementTask(MainActivity activity, int target, ProgressBar bar){
        this.activity = activity;
        this.target = target;
        this.bar = bar;
    }

    @Override
    public void run() {
        while (activity.cpuTempProgress <= target) {
            activity.uiHandler.post(new TempIncrementUpdate(this));
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            ++activity.cpuTempProgress;
        }
    }

}
