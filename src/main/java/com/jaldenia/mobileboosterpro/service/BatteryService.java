/*
 * Runs a service that, while alive, listens for battery-change broadcasts through a
 * BatteryChangedReceiver created with a reference to the service. It also offers methods that
 * render one custom notification with RAM and battery figures. Both notification methods fill the
 * same custom_push layout and post under the same id, so whichever runs last replaces the other on
 * screen. The layout's button fires a "Download_Cancelled" broadcast, and the nested
 * DownloadCancelReceiver opens MemoryActivity whenever it is invoked. The receiver registration in
 * onCreate must be matched by the unregister in onDestroy.
 */
package com.jaldenia.mobileboosterpro.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.jaldenia.mobileboosterpro.BatteryChangedReceiver;
import com.jaldenia.mobileboosterpro.MainActivity;
import com.jaldenia.mobileboosterpro.MemoryActivity;
import com.jaldenia.mobileboosterpro.R;
import com.jaldenia.mobileboosterpro.task.AppStateCheckTask;

import java.util.concurrent.ExecutionException;

public class BatteryService extends Service {

    /**
     * Returned to every client that binds; LocalBinder declares no members, so binding gives no
     * access to this service's methods.
     */
    private final IBinder binder = new LocalBinder();
    /**
     * Created and registered in onCreate, unregistered in onDestroy; null until onCreate runs.
     */
    private BatteryChangedReceiver batteryReceiver;

    public BatteryService() {
    }

    /**
     * Runs AppStateCheckTask and waits for its Boolean through get(), which blocks the calling
     * thread until the task finishes; only a false result launches MainActivity. A failed task or
     * an interrupted wait is logged at debug level and nothing is started.
     */
    public void checkAndStartMainActivity() {
        Boolean state;
        try {
            state = new AppStateCheckTask().execute(getApplicationContext()).get();

            if (!state) {
                Intent startActivityIntent = new Intent(getApplicationContext(), MainActivity.class);
                // NEW_TASK is required because a Service is not an Activity context and has no
                // task to place the new activity in.
                startActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(startActivityIntent);
            }
        } catch (ExecutionException e) {
            Log.d("Service", e.getMessage());

        } catch (InterruptedException e) {
            Log.d("Service", e.getMessage());
        }
    }

    /**
     * Builds and posts the discharging notification. For availableRAM 1200, totalRAM 3000 and
     * perAvailRAM 40 the RAM line reads "RAM: 1200/3000 MB (40%)". Every branch below writes the
     * same battery line; only the second header text differs.
     */
    public void showBatteryNotification(int level, String voltageStatus, float temperature, String voltage, String health, int availableRAM,
                                        int totalRAM, int perAvailRAM) {

        try {
            String makerStr = Build.MANUFACTURER.toUpperCase();
            // Broadcast fired by the layout's optimize button; the PendingIntent uses request code
            // 0 and no flags, so repeated calls reuse a matching existing PendingIntent.
            Intent button = new Intent("Download_Cancelled");
            button.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent btPendingIntent = PendingIntent.getBroadcast(this, 0, button,
                    0);
            RemoteViews remoteShareView = new RemoteViews(getPackageName(), R.layout.custom_push);
            remoteShareView.setImageViewResource(R.id.image, R.mipmap.ic_launcher);
            remoteShareView.setTextViewText(R.id.titletop1, getString(R.string.app_name2));
            remoteShareView.setTextViewText(R.id.title, "RAM: " + availableRAM + "/" + totalRAM + " MB" + " " + "(" + perAvailRAM + "%" + ")");
            // The branches reduce to two outcomes. Levels 29 and below, negatives included, get
            // the charge plea with the upper-cased manufacturer name. 100 and 30 to 99 (the else
            // branch) get the niceDay text. For example, level 45 falls through to the else, and
            // level 7 takes the "> 4 && < 10" branch.
            if (level == 100) {
                remoteShareView.setTextViewText(R.id.text1, getString(R.string.battery) + " " + level + "%" + " - " + getString(R.string.disCharging));
                remoteShareView.setTextViewText(R.id.titletop2, " | " + getString(R.string.niceDay));
            } else if (level == 29) {
                remoteShareView.setTextViewText(R.id.text1, getString(R.string.battery) + " " + level + "%" + " - " + getString(R.string.disCharging));
                remoteShareView.setTextViewText(R.id.titletop2, " | " + getString(R.string.plesaeCharge) + " " + makerStr + " " + getString(R.string.device));
            } else if (level > 19 && level < 29) {
                remoteShareView.setTextViewText(R.id.text1, getString(R.string.battery) + " " + level + "%" + " - " + getString(R.string.disCharging));
                remoteShareView.setTextViewText(R.id.titletop2, " | " + getString(R.string.plesaeCharge) + " " + makerStr + " " + getString(R.string.device));
            } else if (level == 19) {
                remoteShareView.setTextViewText(R.id.text1, getString(R.string.battery) + " " + level + "%" + " - " + getString(R.string.disCharging));
                remoteShareView.setTextViewText(R.id.titletop2, " | " + getString(R.string.plesaeCharge) + " " + makerStr + " " + getString(R.string.device));
            } else if (level > 9 && level < 19) {
                remoteShareView.setTextViewText(R.id.text1, getString(R.string.battery) + " " + level + "%" + " - " + getString(R.string.disCharging));
                remoteShareView.setTextViewText(R.id.titletop2, " | " + getString(R.string.plesaeCharge) + " " + makerStr + " " + getString(R.string.device));
            } else if (level > 4 && level < 10) {
                remoteShareView.setTextViewText(R.id.text1, getString(R.string.battery) + " " + level + "%" + " - " + getString(R.string.disCharging));
                remoteShareView.setTextViewText(R.id.titletop2, " | " + getString(R.string.plesaeCharge) + " " + makerStr + " " + getString(R.string.device));
            } else if (level < 5) {
                remoteShareView.setTextViewText(R.id.text1, getString(R.string.battery) + " " + level + "%" + " - " + getString(R.string.disCharging));
                remoteShareView.setTextViewText(R.id.titletop2, " | " + getString(R.string.plesaeCharge) + " " + makerStr + " " + getString(R.string.device));
            } else {
                remoteShareView.setTextViewText(R.id.text1, getString(R.string.battery) + " " + level + "%" + " - " + getString(R.string.disCharging));
                remoteShareView.setTextViewText(R.id.titletop2, " | " + getString(R.string.niceDay));
            }
            Intent intent = new Intent(this, MainActivity.class);
            // FLAG_UPDATE_CURRENT lets a reused PendingIntent take this intent's data; tapping the
            // notification body opens MainActivity.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // With health "Good", temperature 31.5, voltage "4.2" and status "Discharging" this
            // reads "Good | 31.5 °C | 4.2V | Discharging".
            remoteShareView.setTextViewText(R.id.text2, health + " | " + temperature + " \u00B0C" + " | " + voltage + "V" + " | " + voltageStatus);
            remoteShareView.setOnClickPendingIntent(R.id.btnOptimize, btPendingIntent);
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(getApplicationContext());
            builder.setSmallIcon(R.drawable.notflogo40);
            builder.setContent(remoteShareView);
            builder.setContentIntent(pendingIntent);
            builder.setAutoCancel(true);

            Notification notification = builder.build();
            // Auto cancel removes the notification when the user taps its body.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // Both notification methods post with id 1, so a new post replaces the previous one
            // instead of stacking.
            int notifyID = 1;
            notificationManager.notify(notifyID, notification);
        } catch (SecurityException e) {
            Log.e("exception", e + "");
        } catch (NullPointerException e) {
            Log.e("exception", e + "");
        } catch (RuntimeException e) {
            Log.e("exception", e + "");
        } catch (Exception e) {
            Log.e("exception", e + "");
        }

    }

    /**
     * Builds and posts the charging variant with the same layout and id as
     * showBatteryNotification; usbAc is shown in parentheses after the charging label.
     */
    public void showChargingNotification(int level, String chargingStatus, float temperature, String voltage, String health,
                                         String usbAc, int availableRAM, int totalRAM, int perAvailRAM) {
        try {
            String makerStr = Build.MANUFACTURER.toUpperCase();
            Intent button = new Intent("Download_Cancelled");
            button.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent btPendingIntent = PendingIntent.getBroadcast(this, 0, button,
                    0);
            RemoteViews remoteShareView = new RemoteViews(getPackageName(), R.layout.custom_push);
            remoteShareView.setImageViewResource(R.id.image, R.mipmap.ic_launcher);

            remoteShareView.setTextViewText(R.id.titletop1, getString(R.string.app_name2));
            remoteShareView.setTextViewText(R.id.title, "RAM: " + availableRAM + "/" + totalRAM + " MB" + " " + "(" + perAvailRAM + "%" + ")");
            // Level 100 asks to unplug. 20 to 29 shows the low warning "< 30%", 10 to 19 shows "<
            // 20%" (so level 19 reads "< 20%"), 0 to 9 and negatives show the critical text, and
            // 30 to 99 falls to the else with niceDay. Below 100 the battery label is followed by
            // ": " rather than a space.
            if (level == 100) {
                remoteShareView.setTextViewText(R.id.text1, getString(R.string.battery) + " " + level + "%" + " - Fully charged!");
                remoteShareView.setTextViewText(R.id.titletop2, " | Please Unplug " + makerStr + " device!");
            } else if (level == 29) {
                remoteShareView.setTextViewText(R.id.text1, getString(R.string.battery) + ": " + level + "%" + " - " + getString(R.string.charging) + " (" + usbAc + ")");
                remoteShareView.setTextViewText(R.id.titletop2, " | " + getString(R.string.batteryLow) + " < 30%");
            } else if (level > 19 && level < 29) {
                remoteShareView.setTextViewText(R.id.text1, getString(R.string.battery) + ": " + level + "%" + " - " + getString(R.string.charging) + " (" + usbAc + ")");
                remoteShareView.setTextViewText(R.id.titletop2, " | " + getString(R.string.batteryLow) + " < 30%");
            } else if (level == 19) {
                remoteShareView.setTextViewText(R.id.text1, getString(R.string.battery) + ": " + level + "%" + " - " + getString(R.string.charging) + " (" + usbAc + ")");
                remoteShareView.setTextViewText(R.id.titletop2, " | " + getString(R.string.batteryLow) + " < 20%");
            } else if (level > 9 && level < 19) {
                remoteShareView.setTextViewText(R.id.text1, getString(R.string.battery) + ": " + level + "%" + " - " + getString(R.string.charging) + " (" + usbAc + ")");
                remoteShareView.setTextViewText(R.id.titletop2, " | " + getString(R.string.batteryLow) + " < 20%");
            } else if (level > 4 && level < 10) {
                remoteShareView.setTextViewText(R.id.text1, getString(R.string.battery) + ": " + level + "%" + " - " + getString(R.string.charging) + " (" + usbAc + ")");
                remoteShareView.setTextViewText(R.id.titletop2, " | " + getString(R.string.batteryCritical));
            } else if (level < 5) {
                remoteShareView.setTextViewText(R.id.text1, getString(R.string.battery) + ": " + level + "%" + " - " + getString(R.string.charging) + " (" + usbAc + ")");
                remoteShareView.setTextViewText(R.id.titletop2, " | " + getString(R.string.batteryCritical));
            } else {
                remoteShareView.setTextViewText(R.id.text1, getString(R.string.battery) + ": " + level + "%" + " - " + getString(R.string.charging) + " (" + usbAc + ")");
                remoteShareView.setTextViewText(R.id.titletop2, " | " + getString(R.string.niceDay));
            }
            Intent intent = new Intent(this, MainActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteShareView.setTextViewText(R.id.text2, health + " | " + temperature + " \u00B0C" + " | " + voltage + "V" + " | " + chargingStatus);
            remoteShareView.setOnClickPendingIntent(R.id.btnOptimize, btPendingIntent);
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(getApplicationContext());
            builder.setSmallIcon(R.drawable.notflogo40);
            builder.setContent(remoteShareView);
            builder.setContentIntent(pendingIntent);
            builder.setAutoCancel(true);
            Notification notification = builder.build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            int notifyID = 1;
            // Same id 1 as the discharging notification, so switching between charging and
            // discharging updates one notification in place.
            notificationManager.notify(notifyID, notification);
        } catch (SecurityException e) {
            Log.e("exception", e + "");
        } catch (NullPointerException e) {
            Log.e("exception123", e + "");
        } catch (RuntimeException e) {
            Log.e("exception", e + "");
        } catch (Exception e) {
            Log.e("exception", e + "");
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Hands out the same binder instance on every bind.
        return binder;
    }

    public class LocalBinder extends Binder {
    }

    @Override
    public void onCreate() {

        // The receiver gets this service as its argument. ACTION_BATTERY_CHANGED is a sticky
        // broadcast, so registering delivers the last battery state to the receiver right away
        // rather than waiting for the next change.
        batteryReceiver = new BatteryChangedReceiver(this);
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryReceiver, batteryFilter);
        getResources();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(batteryReceiver);
        super.onDestroy();
    }

    /**
     * Static so it can be created without an enclosing BatteryService instance; it opens
     * MemoryActivity as a launcher-style main entry.
     */
    public static class DownloadCancelReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Intent activityIntent = new Intent(context, MemoryActivity.class);
                activityIntent.setAction(Intent.ACTION_MAIN);
                activityIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                // NEW_TASK is needed since a receiver's context is not an Activity.
                activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(activityIntent);
            } catch (SecurityException e) {
                Log.e("exception", e + "");
            } catch (NullPointerException e) {
                Log.e("exception123", e + "");
            } catch (RuntimeException e) {
                Log.e("exception", e + "");
            } catch (Exception e) {
                Log.e("exception", e + "");
            }
        }
    }
}
