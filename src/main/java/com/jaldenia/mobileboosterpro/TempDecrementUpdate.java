package com.jaldenia.mobileboosterpro;

/**
 * UI-thread step of TempDecrementTask. It shows cpuTempProgress as read when it runs.
 */
class TempDecrementUpdate implements Runnable {

    final TempDecrementTask task;
    TempDecrementUpdate(TempDecrementTask task) { this.task = task;}
    @Override
    public void run() {
        task.bar.setProgress(task.activity.cpuTempProgress);
        task.activity.cpuPercentText.setText(task.activity.cpuTempProgress +" \u00b0C");
    }

}
