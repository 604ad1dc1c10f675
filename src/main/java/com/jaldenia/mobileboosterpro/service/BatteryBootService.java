/*
 * Starts BatteryService once the device reports boot completed, naming it by an explicit component
 * in this app's package. It writes an error log when the start fails or any other action arrives.
 * Exceptions are logged and end the call.
 */
package com.jaldenia.mobileboosterpro.service;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BatteryBootService extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String message;
        try {
            if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
                ComponentName componentName = new ComponentName(context.getPackageName(), BatteryService.class.getName());
                // startService returns null when no such service could be found, so only that case
                // falls through to the failure message.
                if (context.startService(new Intent().setComponent(componentName)) != null) {
                    return;
                }
                message = "Could not service: " + componentName.toString();
            } else
                message = "Received unexpected intent: " + intent.toString();

        } catch (Exception e) {
            Log.e("exception", "" + e);
            return;
        }
        Log.e("BatteryBootService", message);
    }
}
