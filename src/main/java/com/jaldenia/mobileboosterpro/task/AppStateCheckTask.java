/*
 * Runs off the main thread as an AsyncTask. It reads the first Context argument and lists the
 * running processes through ActivityManager. It reports true only when a process named exactly
 * like the app's package has foreground importance.
 */
package com.jaldenia.mobileboosterpro.task;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.List;

/**
 * Answers whether this app's process is running in the foreground. The result is never null: a
 * missing context, an empty process list or any failure counts as not in the foreground.
 */
public class AppStateCheckTask extends AsyncTask<Context, Void, Boolean> {

    @Override
    protected Boolean doInBackground(Context... params) {
        try {
            // Only the first argument is read, and any further contexts are ignored.
            if (params == null || params.length == 0 || params[0] == null) {
                return false;
            }
            Context context = params[0];
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
            if (processes == null) {
                return false;
            }
            String packageName = context.getPackageName();
            // The app's main process carries the package name as its process name.
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Both tests must pass. A process with a suffixed name such as "pkg:remote", or
                // one whose importance is only visible or service, gives false.
                if (packageName.equals(process.processName)
                        && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        } catch (SecurityException | NullPointerException e) {
            Log.e("exception", e + "");
        } catch (RuntimeException e) {
            Log.e("exception", e + "");
        } catch (Exception e) {
            Log.e("exception", e + "");
        }
        // Reached when no process matched, and after any caught exception has been logged.
        return false;
    }
}
