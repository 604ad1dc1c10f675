package com.jaldenia.mobileboosterpro;

/**
 * UI-thread step of TempDecrementTask. It shows cpuTempProgress as read when it was posted.
 */
class TempDecrementUpdate implements Runnable {

    final TempDecrementTask task;
    final int shown;
    TempDecrementUpdate(TempDecrementTask task) { this.task = task; this.shown = task.activity.cpuTempProgress;}
    @Override
    public void run() {
        task.bar.setProgress(shown);
        task.activity.cpuPercentText.setText(shown +" \u00b0C");
    }

}
