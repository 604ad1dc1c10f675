package com.jaldenia.mobileboosterpro;

/**
 * UI-thread step of TempIncrementTask. It shows cpuTempProgress as read when it was posted.
 */
class TempIncrementUpdate implements Runnable {

    final TempIncrementTask task;
    final int shown;
    TempIncrementUpdate(TempIncrementTask task) { this.task = task; this.shown = task.activity.cpuTempProgress;}
    @Override
    public void run() {
        task.bar.setProgress(shown);
        task.activity.cpuPercentText.setText(shown +" \u00b0C");
    }

}
