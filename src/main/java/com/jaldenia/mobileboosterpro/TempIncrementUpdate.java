package com.jaldenia.mobileboosterpro;

/**
 * UI-thread step of TempIncrementTask. It shows cpuTempProgress as read when it runs.
 */
class TempIncrementUpdate implements Runnable {

    final TempIncrementTask task;
    TempIncrementUpdate(TempIncrementTask task) { this.task = task;}
    @Override
    public void run() {
        task.bar.setProgress(task.activity.cpuTempProgress);
        task.activity.cpuPercentText.setText(task.activity.cpuTempProgress +" \u00b0C");
    }

}
