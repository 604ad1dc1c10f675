/*
 * Shows a battery screen built from ACTION_BATTERY_CHANGED broadcasts, animated counts of
 * installed apps, a timed scan bar, and a boost button that asks the system to kill background
 * processes of non-system packages. onCreate binds every view, then registers batteryReceiver. On
 * each broadcast the receiver rewrites health, status, charge time, temperature, voltage and
 * capacity, and starts worker threads that post stepwise values through the shared main-thread
 * handler. The counters behind those animations are fields that persist across broadcasts, so
 * later threads resume from earlier values instead of restarting. The boost click compares press
 * times to choose between a too-soon alert and a two-second progress dialog that opens
 * PopUpAssociation, while menu and back actions start other screens and finish this one.
 */
package com.jaldenia.mobileboosterpro;

import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;
import java.util.List;

public class BatteryActivity extends android.support.v7.app.AppCompatActivity {

    private TextView progressText;
    private TextView remainingText;
    private TextView allAppsText;
    private TextView scanningText;
    private TextView systemAppsText;
    private TextView userAppsText;

    private TextView healthText;
    private TextView statusText;
    private TextView temperatureText;
    private TextView voltageText;
    private TextView technologyView;
    private TextView capacityView;
    private TextView currentCapacityView;

    /**
     * Next value the level count-up will post; it starts at 0 when the activity is created and is
     * never set back.
     */
    private int levelCounter=0;
    /** Held by the level and the scan count-up threads, so one of each runs at a time. */
    private final Object levelLock = new Object(), scanLock = new Object();
    /**
     * Minutes added to the USB and wireless trickle estimate at 100% while charging; each such
     * broadcast takes one off, down to a floor of 3, and nothing restores it, so the estimate
     * shrinks from 24 minutes (20 + 4) to 7 (3 + 4).
     */
    private int usbTrickleMinutes=20;
    /**
     * AC counterpart of usbTrickleMinutes: the first trickle estimate is 14 minutes (10 + 4),
     * falling by one per broadcast to 6 (2 + 4).
     */
    private int acTrickleMinutes=10;
    /**
     * Current step of the scan progress bar, 0 through 100; once it reaches 101 it stays there for
     * the life of the activity.
     */
    private int scanProgress=0;
    /**
     * Next values posted to the total, system and user app labels by the count-up threads in
     * scanInstalledApps; each ends one past its target.
     */
    private int allAppsCounter =0;
    private int systemAppsCounter =0;
    private int userAppsCounter =0;
    /**
     * Stepped from 0 to 256 by the first thread in scanInstalledApps, one step per 20 ms.
     */
    private int pulseCounter=0;

    private ProgressBar mainProgress;
    private ProgressBar thinProgress;

    private ImageView usbChargeIcon;
    private ImageView acChargeIcon;
    private ImageView wirelessChargeIcon;
    private ImageView batteryIcon;
    // true while the next tap on the temperature shows Fahrenheit
    boolean useFahrenheit = true;
    /**
     * Created while the activity is constructed, so it is tied to the main thread's looper; worker
     * threads post view updates through it because views may only be touched on that thread.
     */
    private Handler handler = new Handler();
    /**
     * True until the boost button is first pressed; the first press always runs the optimize
     * dialog with no time check.
     */
    boolean firstBoost = true;

    Button boostButton;

    ObjectAnimator scaleXAnimator;
    ObjectAnimator scaleYAnimator;

    /**
     * True when the next press should measure from the previous press; set false after a too-soon
     * alert so the reference time stays fixed, and true again after a boost runs.
     */
    boolean alertEnabled = true;

    /**
     * Reference time that the seconds since the last boost are measured from.
     */
    Date boostStartTime;

    /**
     * Time of the most recent boost press; it becomes the reference on the next press when
     * alertEnabled is true.
     */
    private Date lastBoostTime=new Date();

    /**
     * Starts the given activity, then closes this one through the overridden finish, so the
     * slide-out transition is requested.
     */
    private void startActivityAndFinish(Class classname) {
        Intent intent = new Intent();
        intent.setClass(this, classname);
        startActivity(intent);
        this.finish();
    }

    /**
     * Compares only the first certificate of each package. A name with no installed package throws
     * NameNotFoundException, which is swallowed, so such names return false and callers count them
     * as user apps.
     */
    public boolean isSystemPackage(String processName){
        boolean retval = false;
        try{
            PackageManager pm = getPackageManager();
            // GET_SIGNATURES makes the package manager fill the signatures array; without it the
            // array is null and the comparison below would be skipped.
            PackageInfo otherInfo = pm.getPackageInfo(processName, PackageManager.GET_SIGNATURES);
            PackageInfo androidInfo = pm.getPackageInfo("android", PackageManager.GET_SIGNATURES);
            // signed with the platform key means a system package
            if (otherInfo != null && otherInfo.signatures != null)
                if(androidInfo.signatures[0].equals(otherInfo.signatures[0]))
                    retval = true;
        }catch (PackageManager.NameNotFoundException e){

        }
        return retval;
    }

    /**
     * Takes a View so it can serve as a click handler. Logs each running process that
     * isSystemPackage accepts, with its index, the total count, the uid looked up by name, and the
     * pid and uid from the process record.
     */
    public void batteryBoost(View view) {

        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> pids = activityManager.getRunningAppProcesses();
        List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);

        // package name of the top activity
        taskInfo.get(0).topActivity.getPackageName();

        for (int i=0;i<pids.size();i++){
            int userId = Process.getUidForName(pids.get(i).processName);
            int processId=pids.get(i).pid;
            int userBasedUserId=pids.get(i).uid;
            // The process name is passed as a package name, so a process whose name differs from
            // any installed package is not found and is not logged.
            if(  isSystemPackage( pids.get(i).processName) ){
                Log.i("System App "+i+"/"+pids.size(),pids.get(i).processName+" <> "+ userId +" <> "+ processId +" <> "+ userBasedUserId +"\n");
            }
        }

        List<ApplicationInfo> packages = getPackageManager().getInstalledApplications(0);

        for (ApplicationInfo packageInfo : packages) {
            if((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1){
                continue;
            }
            packageInfo.packageName.equals("com.example.batterydoctor");
        }

    }


    /**
     * Every finish of this activity through this override, including startActivityAndFinish and
     * the exit dialog, sets the right-slide transition before closing. Calls written as
     * super.finish bypass it and use the default transition.
     */
    @Override
    public void finish() {
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(batteryReceiver);
        super.onDestroy();
    }

    /**
     * Called once from onCreate. Counts installed apps on the calling thread, splitting them by
     * isSystemPackage on each app's process name. It then starts one thread per label that counts
     * up from 0 to that total, posting each value through handler. Example: 180 apps, 40 of them
     * system and 140 user, take about 1.8 s on the total label at 10 ms per step, and about 0.8 s
     * and 2.8 s on the other two at 20 ms.
     */
    public void scanInstalledApps(){

        new Thread(new Runnable() {
            @Override
            public void run() {
                while (pulseCounter <= 255) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                        }
                    });
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    pulseCounter++;
                }

            }
        }).start();

        try {
            // Query to get all user and system apps
            int totalApps=0;
            int userAppsCount=0;
            int systemAppsCount=0;

            final PackageManager pm = getPackageManager();
            List<ApplicationInfo> allInstalledApps = pm.getInstalledApplications(PackageManager.GET_META_DATA);
            // Each app costs two package lookups inside isSystemPackage, all on the calling
            // thread, which is the main thread when called from onCreate.
            for (ApplicationInfo allInstalledApp : allInstalledApps) {
                if (isSystemPackage(allInstalledApp.processName)) {
                    systemAppsCount++;
                } else {
                    userAppsCount++;
                }
                totalApps++;
            }
            // Copied into a final local because the anonymous Runnable can only capture locals
            // that are never reassigned, and totalApps is assigned in the loop.
            final int allAppsCount=totalApps;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs allAppsCount + 1 times, so the label ends on the exact total, including
                    // 0 when the list is empty.
                    while (allAppsCounter <= allAppsCount) {
                        // Copied before posting: the runnable runs later on the main thread, after
                        // this thread may already have incremented the field, so reading
                        // allAppsCounter there could skip or repeat values.
                        final int shown = allAppsCounter;
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                allAppsText.setText(getString(R.string.totalApps)+shown);
                            }
                        });
                        try {
                            // slow down to display the count gradually
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        allAppsCounter++;
                    }

                }
            }).start();

            final int systemAppsCounts=systemAppsCount;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Same count-up as the total label, but at 20 ms per step.
                    while (systemAppsCounter <= systemAppsCounts) {
                        final int shown = systemAppsCounter;
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                systemAppsText.setText(getString(R.string.systemApps)+shown);
                            }
                        });
                        try {
                            // slow down to display the count gradually
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        systemAppsCounter++;
                    }

                }
            }).start();

            final int userAppsCounts=userAppsCount;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (userAppsCounter <= userAppsCounts) {
                        final int shown = userAppsCounter;
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                userAppsText.setText(getString(R.string.userApps)+shown);
                            }
                        });
                        try {
                            // slow down to display the count gradually
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        userAppsCounter++;
                    }

                }
            }).start();

        }catch (Exception e){
            // Any exception from the package query or a thread start is only printed, and the
            // labels keep whatever text they already had.
            e.printStackTrace();
        }

    }


    /**
     * Asks the system to kill background processes of every installed package without FLAG_SYSTEM,
     * except this app's own. killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES
     * permission. The whole loop sits inside one try, so the first exception, such as a missing
     * permission, stops the remaining kills and is only logged.
     */
    public void killBackgroundApps(){

        try {
            final PackageManager pm = getPackageManager();
            //get a list of installed apps.
            List<ApplicationInfo> allInstalledApps = pm.getInstalledApplications(0);
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            String myPackage = getApplicationContext().getPackageName();

            for (ApplicationInfo allInstalledApp : allInstalledApps) {

                // skip system apps
                if ((allInstalledApp.flags & ApplicationInfo.FLAG_SYSTEM) == 1) {


                } else {

                    // skip this app
                    if (allInstalledApp.packageName.equals(myPackage)) {
                        continue;
                    }

                    activityManager.killBackgroundProcesses(allInstalledApp.packageName);

                }
            }

        }catch ( Exception ex ){

            Log.e("exception", ""+ex);

        }

    }

    /**
     * Back goes to MainActivity instead of the previous screen. startActivityAndFinish opens it
     * and finishes this activity with the slide transition, and the trailing super.finish then
     * runs on an activity that is already finishing.
     */
    @Override
    public void onBackPressed() {
        startActivityAndFinish(MainActivity.class);
        super.finish();

    }

    // delay in milliseconds
    private static int delayMillis = 2000;

    /**
     * Sets up the layout and action bar inside a catch-all that only logs, so a null action bar or
     * other failure is logged and setup continues. It then binds every view, registers
     * batteryReceiver, starts the remaining-time text animation, wires the boost button and starts
     * the installed-app scan.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try{
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_battery);
            android.support.v7.app.ActionBar ab = getSupportActionBar();
            ab.setHomeAsUpIndicator(R.drawable.back_w);
            ab.setDisplayShowHomeEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(getString(R.string.title_activity_battery));

        }catch (OutOfMemoryError ex){
            Log.e("exception", ""+ex);
        }
        catch (NullPointerException ex){
            Log.e("exception", ""+ex);
        }
        catch (IllegalStateException ex){
            Log.e("exception", ""+ex);
        }
        catch (SecurityException ex){
            Log.e("exception", ""+ex);
        }
        catch (RuntimeException ex){
            Log.e("exception", ""+ex);
        }
        catch (Exception ex){
            Log.e("exception", ""+ex);
        }
        catch (Throwable error){
            Log.e("exception", ""+error);
            error.printStackTrace();
        }

        // Views are bound before the receiver is registered because onReceive writes to every one
        // of them.
        progressText=(TextView) findViewById(R.id.txtProgress);
        remainingText=(TextView) findViewById(R.id.txtRemainingVal);

        scanningText=(TextView) findViewById(R.id.txtScanningVal);

        allAppsText=(TextView) findViewById(R.id.txtAllAppRunning);
        systemAppsText=(TextView) findViewById(R.id.txtSystemApp);
        userAppsText=(TextView) findViewById(R.id.txtUserApp);

        healthText=(TextView) findViewById(R.id.textHealth);
        statusText=(TextView) findViewById(R.id.textStatus);
        temperatureText=(TextView) findViewById(R.id.textTemperature);
        voltageText=(TextView) findViewById(R.id.textVoltage);

        technologyView = (TextView)findViewById(R.id.textTechnology);
        capacityView = (TextView)findViewById(R.id.textCapacity);
        currentCapacityView = (TextView)findViewById(R.id.textCurrentCapacity);

        mainProgress = (ProgressBar)findViewById(R.id.progressBar);
        thinProgress = (ProgressBar)findViewById(R.id.progressBarThin);

        usbChargeIcon=(ImageView)findViewById(R.id.imgUsbCharge);
        acChargeIcon=(ImageView)findViewById(R.id.imgAcCharge);
        wirelessChargeIcon=(ImageView)findViewById(R.id.imgWirelessCharge);
        batteryIcon=(ImageView)findViewById(R.id.imgBattery);

        boostButton=(Button)findViewById(R.id.btnBoost);

        // ACTION_BATTERY_CHANGED is sticky, so the current battery state reaches batteryReceiver
        // right after registering, without waiting for the next change; onDestroy unregisters it.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        // ObjectAnimator exists only from API 11, so older devices get a fixed larger text size
        // instead of the 4 s grow to double scale.
        if( Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            scaleXAnimator = ObjectAnimator.ofFloat(remainingText , "scaleX", 2f);
            scaleYAnimator = ObjectAnimator.ofFloat(remainingText , "scaleY", 2f);
            scaleXAnimator.setDuration(4000);
            scaleYAnimator.setDuration(4000);
            scaleXAnimator.start();
            scaleYAnimator.start();
        }else{
            remainingText.setTextSize(25);
        }

        boostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Runs on every press, whether or not the press ends in the alert.
                killBackgroundApps();

                if(firstBoost){

                    // Both times are set to now, so the second press measures from this one.
                    boostStartTime =new Date( System.currentTimeMillis());

                    lastBoostTime=new Date(System.currentTimeMillis());

                    // Indeterminate and without a title; the delayed runnable below closes it.
                    final ProgressDialog dialog = ProgressDialog.show(BatteryActivity.this, "", getString(R.string.waitOptomize), true);

                    // This Handler is created on the main thread, where click callbacks run, so
                    // the runnable runs there after delayMillis, 2000 ms.
                    new Handler().postDelayed( new Runnable() {

                        @Override
                        public void run() {
                            dialog.dismiss();
                            // ActivityOptions.makeCustomAnimation is available from API 16, so
                            // only those devices get the left-slide transition; older ones start
                            // the popup with the default one.
                            if( Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                try {

                                    Intent intent = new Intent(BatteryActivity.this, PopUpAssociation.class);
                                    Bundle translateBundle =
                                            ActivityOptions.makeCustomAnimation(BatteryActivity.this, R.anim.slide_in_left, R.anim.slide_out_left).toBundle();
                                    startActivity(intent, translateBundle);
                                }catch (Exception ex){
                                    Log.e("exception", ""+ex);
                                }
                            }
                            else{
                                startActivity(new Intent(BatteryActivity.this,PopUpAssociation.class));
                            }

                        }

                    }, delayMillis);

                    // Cleared right after posting, so a second press within the 2 s delay already
                    // goes to the timed branch.
                    firstBoost =false;
                }else{

                    // When the previous press raised no alert, the interval is measured from that
                    // press; after an alert the reference stays where it was. Example: boost at 0
                    // s, then presses at 30 s and 50 s both alert (30 s and 50 s since 0 s). A
                    // press at 70 s gives 70 s and boosts, and a press at 80 s alerts again (10 s
                    // since 70 s).
                    if(alertEnabled )
                        boostStartTime =lastBoostTime;

                    lastBoostTime=new Date(System.currentTimeMillis());
                    Date currentTime=new Date( System.currentTimeMillis());
                    long difference = currentTime.getTime() - boostStartTime.getTime();
                    // Integer division drops the fraction, so 59.9 s counts as 59 and still
                    // alerts; the branches split at 60 whole seconds.
                    long seconds = ((difference / 1000));

                    Log.i("Difference: ", difference+" "+ boostStartTime +" "+currentTime+" "+seconds);
                    // Alert only: no dialog and no popup, though the kill call above has already
                    // run for this press.
                    if(seconds<=59){
                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(BatteryActivity.this);
                        builder.setIcon(R.drawable.exclamation_4);
                        builder.setTitle(getString(R.string.alert));
                        builder.setMessage(getString(R.string.alertOptimize));
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        builder.show();
                        alertEnabled =false;
                    }
                    else if(seconds>59){
                        // Same delayed dialog and popup as the first press.
                        final ProgressDialog dialog = ProgressDialog.show(BatteryActivity.this, "", getString(R.string.waitOptomize), true);

                        new Handler().postDelayed( new Runnable() {

                            @Override
                            public void run() {
                                dialog.dismiss();
                                if( Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                    try {

                                        Intent intent = new Intent(BatteryActivity.this, PopUpAssociation.class);
                                        Bundle translateBundle =
                                                ActivityOptions.makeCustomAnimation(BatteryActivity.this, R.anim.slide_in_left, R.anim.slide_out_left).toBundle();
                                        startActivity(intent, translateBundle);
                                    }catch (Exception ex){
                                        Log.e("exception", ""+ex);
                                    }
                                }
                                else{
                                    startActivity(new Intent(BatteryActivity.this,PopUpAssociation.class));
                                }

                            }

                        }, delayMillis);

                        // Turns measuring from the previous press back on for the next one.
                        alertEnabled =true;

                    }
                }

            }
        });

        //scan installed apps
        scanInstalledApps();

    }

    /**
     * Runs on the main thread for each ACTION_BATTERY_CHANGED broadcast while registered and
     * rebuilds every battery view from the intent's extras. The count-up and scan threads it
     * starts post back through handler.
     */
    public BroadcastReceiver batteryReceiver = new BroadcastReceiver(){


        @Override
        public void onReceive(Context context, Intent intent) {
            // level and levelIn hold the same extra, and levelIn is final so the level thread can
            // capture it. The level is used directly as a percentage, and a missing extra reads as
            // -1.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            final int levelIn=intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            // Voltage is in millivolts, with 0 when missing; 4200 is shown as 4.20 V below.
            int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
            boolean present = intent.getExtras().getBoolean(BatteryManager.EXTRA_PRESENT);
            String technology = intent.getExtras().getString(BatteryManager.EXTRA_TECHNOLOGY);

            boolean usbCharge = plugged == BatteryManager.BATTERY_PLUGGED_USB;
            boolean acCharge = plugged == BatteryManager.BATTERY_PLUGGED_AC;
            boolean wirelessCharge = plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS;

            int health=intent.getIntExtra(BatteryManager.EXTRA_HEALTH, -1);

            // The checks are separate ifs, but the health constants are distinct, so at most one
            // matches; a code that none of them covers leaves the text empty.
            String healthString="";

            if (health == BatteryManager.BATTERY_HEALTH_COLD) {
                healthString = context.getString(R.string.cold);
            }
            if (health == BatteryManager.BATTERY_HEALTH_DEAD) {
                healthString = context.getString(R.string.dead);
            }
            if (health == BatteryManager.BATTERY_HEALTH_GOOD) {
                healthString = context.getString(R.string.good);
            }
            if (health == BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE) {
                healthString = context.getString(R.string.overVoltage);
            }
            if (health == BatteryManager.BATTERY_HEALTH_OVERHEAT) {
                healthString = context.getString(R.string.overHeated);
            }
            if (health == BatteryManager.BATTERY_HEALTH_UNKNOWN) {
                healthString = context.getString(R.string.healthNotKnown);
            }
            if (health == BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE) {
                healthString = context.getString(R.string.healthUnknown);
            }

            healthText.setText(healthString);

            //Status

            int status=intent.getIntExtra(BatteryManager.EXTRA_STATUS,-1);
            // Same pattern as health: an unmatched status, including -1 when missing, leaves the
            // text empty, and later appends follow that empty text.
            String statusString="";

            if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                statusString = context.getString(R.string.charging);
            }
            if (status == BatteryManager.BATTERY_STATUS_DISCHARGING) {
                statusString = context.getString(R.string.disCharging);
            }
            if (status == BatteryManager.BATTERY_STATUS_FULL) {
                statusString = context.getString(R.string.batteryFull);
            }
            if (status == BatteryManager.BATTERY_STATUS_NOT_CHARGING) {
                statusString = context.getString(R.string.notCharging);
            }
            if (status == BatteryManager.BATTERY_STATUS_UNKNOWN) {
                statusString = context.getString(R.string.statusUnknown);
            }

            statusText.setText(statusString);


            //remaining charging time

            final int minutesPerPercentageAC=3; // estimated minutes per percent when charging over AC
            int hoursRemainingAC =0;
            int remainingMinuteAC =0;

            final int minutesPerPercentageUSB=5; // estimated minutes per percent when charging over USB
            int hoursRemainingUSB =0;
            int remainingMinuteUSB =0;

           String charging_method="";

            int totalMinutesAC=0;
            // Percentage points still to charge plus 4, multiplied below by minutes per percent.
            // Example: level 60 gives 44, so AC shows 44 × 3 = 132 min, 2h 12m, and USB shows 44 ×
            // 5 = 220 min, 3h 40m. At 100 the value is 4, so AC shows 0h 12m until the trickle
            // branch replaces it.
            totalMinutesAC=(100+4)-levelIn;

            int totalMinutesUSB=0;
            totalMinutesUSB=(100+4)-levelIn;


            hoursRemainingAC =(totalMinutesAC *minutesPerPercentageAC)/60;
            remainingMinuteAC =(totalMinutesAC *minutesPerPercentageAC)%60;

            hoursRemainingUSB =(totalMinutesUSB *minutesPerPercentageUSB)/60;
            remainingMinuteUSB =(totalMinutesUSB *minutesPerPercentageUSB)%60;

            // plugged is 0 on battery and -1 when the extra is missing, and both take the
            // battery-icon branch. A positive value matching none of the three sources changes no
            // icon and adds no charging text.
            if (plugged > 0) {

                //USB Charging
                if (usbCharge) {

                    charging_method="USB";

                    usbChargeIcon.setVisibility(View.VISIBLE);
                    usbChargeIcon.setImageResource(R.drawable.usb_green3);
                    acChargeIcon.setVisibility(View.INVISIBLE);
                    wirelessChargeIcon.setVisibility(View.INVISIBLE);
                    batteryIcon.setVisibility(View.INVISIBLE);
                    // Appended to the status already set above, giving the status text, then
                    // (USB), then the time left on two lines.
                    statusText.append(" (" + charging_method + ")");

                    statusText.append("\n"+context.getString(R.string.charging_left)+"\n"+hoursRemainingUSB+"h "+remainingMinuteUSB +"m");

                    // At 100% the estimate line is replaced: FULL keeps only the full text, and
                    // CHARGING rebuilds the status with a trickle figure instead.
                    if(levelIn==100){

                        if (status == BatteryManager.BATTERY_STATUS_FULL) {
                            statusText.setText(context.getString(R.string.batteryFull));
                        }
                        if (status == BatteryManager.BATTERY_STATUS_CHARGING) {

                            // Trickle time is usbTrickleMinutes plus the 4 points from 104 - 100,
                            // taken as minutes without the per-percent factor; 20 + 4 = 24 gives
                            // 0h 24m on the first such broadcast.
                            totalMinutesUSB =usbTrickleMinutes +(100+4)-levelIn;
                            hoursRemainingUSB =totalMinutesUSB/60;
                            remainingMinuteUSB =totalMinutesUSB %60;

                            statusText.setText(statusString);

                            statusText.append( " (" + charging_method + ")");
                            statusText.append("\n"+context.getString(R.string.charging_left)+"\n"+hoursRemainingUSB+"h "+remainingMinuteUSB +"m (Trickle Charge)");
                            // Counts down once per broadcast received while charging at 100%, so
                            // the shown figure drops by a minute per broadcast, not per minute;
                            // the floor keeps it at 7 minutes or more.
                            usbTrickleMinutes--;
                            if(usbTrickleMinutes <3) {
                                usbTrickleMinutes = 3;
                            }

                        }
                    }
                }

                //AC Charging
                else if (acCharge) {

                    charging_method="AC";

                    acChargeIcon.setVisibility(View.VISIBLE);
                    acChargeIcon.setImageResource(R.drawable.ac_green3);
                    wirelessChargeIcon.setVisibility(View.INVISIBLE);
                    usbChargeIcon.setVisibility(View.INVISIBLE);
                    batteryIcon.setVisibility(View.INVISIBLE);
                    statusText.append( " (" + charging_method + ")");

                    statusText.append("\n"+context.getString(R.string.charging_left)+"\n"+hoursRemainingAC +"h "+remainingMinuteAC +"m");

                    if(levelIn==100){

                        if (status == BatteryManager.BATTERY_STATUS_FULL) {
                            statusText.setText(context.getString(R.string.batteryFull));
                        }
                        if (status == BatteryManager.BATTERY_STATUS_CHARGING) {

                            // 14 minutes on the first trickle broadcast (10 + 4), never below 6 (2
                            // + 4).
                            totalMinutesAC=acTrickleMinutes+(100+4)-levelIn;
                            hoursRemainingAC =totalMinutesAC/60;
                            remainingMinuteAC =totalMinutesAC%60;

                            statusText.setText(statusString);
                            statusText.append( " (" + charging_method + ")");
                            statusText.append("\n"+context.getString(R.string.charging_left)+"\n"+hoursRemainingAC +"h "+remainingMinuteAC +"m (Trickle Charge)");
                            acTrickleMinutes--;
                            if(acTrickleMinutes <2) {
                                acTrickleMinutes = 2;
                            }

                        }
                    }
                }

                //Wireless Charging

                else if (wirelessCharge) {
                    // Wireless has no figures of its own: it shows the USB estimate and shares
                    // usbTrickleMinutes, so trickle broadcasts on either source shorten the same
                    // counter.
                    charging_method="Wireless";
                    wirelessChargeIcon.setVisibility(View.VISIBLE);
                    wirelessChargeIcon.setImageResource(R.drawable.wireless_green3);

                    usbChargeIcon.setVisibility(View.INVISIBLE);
                    acChargeIcon.setVisibility(View.INVISIBLE);
                    batteryIcon.setVisibility(View.INVISIBLE);

                    statusText.append( " (" + charging_method + ")");

                    statusText.append("\n"+context.getString(R.string.charging_left)+"\n"+hoursRemainingUSB+"h "+remainingMinuteUSB +"m");
                    //Check if charged to 100%
                    if(levelIn==100){

                        if (status == BatteryManager.BATTERY_STATUS_FULL) {
                            statusText.setText(context.getString(R.string.batteryFull));
                        }
                        if (status == BatteryManager.BATTERY_STATUS_CHARGING) {

                            totalMinutesUSB =usbTrickleMinutes +(100+4)-levelIn;
                            hoursRemainingUSB =totalMinutesUSB/60;
                            remainingMinuteUSB =totalMinutesUSB %60;

                            statusText.setText(statusString);
                            statusText.append( " (" + charging_method + ")");
                            statusText.append("\n"+context.getString(R.string.charging_left)+"\n"+hoursRemainingUSB+"h "+remainingMinuteUSB +"m (Trickle Charge)");

                            usbTrickleMinutes--;

                            if(usbTrickleMinutes <3 ) {
                                usbTrickleMinutes = 3;
                            }

                        }

                    }

                }
            } else {

                // On battery only the battery icon shows, and the status text gets no source or
                // time appended.
                batteryIcon.setVisibility(View.VISIBLE);
                batteryIcon.setImageResource(R.drawable.battery_green3);

                usbChargeIcon.setVisibility(View.INVISIBLE);
                acChargeIcon.setVisibility(View.INVISIBLE);
                wirelessChargeIcon.setVisibility(View.INVISIBLE);
            }

            // EXTRA_TEMPERATURE is in tenths of a degree Celsius. 312 gives 31.2 °C, and 31.2 × 9
            // / 5 + 32 = 88.16, shown as 88.2 °F on tap. A missing extra reads -1 and shows -0.1
            // °C.
            float tempInCelsius = temperature/10f;
            float tempInFahrenheit = tempInCelsius*9/5+32;

            // String.format uses the default locale, so the decimal separator here and in the
            // voltage can be a comma in some languages.
            final String tempText = String.format("%.1f", tempInFahrenheit);
            String voltageReadAble=String.format("%.2f", voltage/1000f);

            voltageText.setText(voltageReadAble+" V");
            temperatureText.setText(tempInCelsius + " \u00B0"+"C");
            useFahrenheit = true;
            // Every broadcast sets the text back to Celsius, resets the toggle and installs a new
            // listener holding the new values, so the first tap after a broadcast shows Fahrenheit.
            temperatureText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    temperatureText.setText(useFahrenheit?tempText + " \u00B0F":tempInCelsius + " \u00B0C");
                    useFahrenheit = !useFahrenheit;
                }
            });


            technologyView.setText(technology);

            //For Scanner section widgets
            Thread scanThread=new Thread(new Runnable() {

                @Override
                public void run() {
                    try {

                        // Runs 101 steps of 50 ms, about 5 s. The field is never reset, so threads
                        // started by later broadcasts wait for the running one, then end at once.
                        // At 100 no label branch matches, so the label set at 99 stays.
                        synchronized (scanLock) {
                            while (scanProgress <= 100) {
                                // Update the progress bar and the scan label with this step's value
                                final int shown = scanProgress;
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {

                                        thinProgress.setProgress(shown);

                                        // Labels change by band: 0–29 shows the first label, then
                                        // one label per ten steps, up to 90–99 showing the
                                        // complete text.
                                        if(shown <30){
                                            scanningText.setText("Running Apps");
                                        }else if(shown <40){
                                            scanningText.setText("Bluetooth");
                                        }else if(shown <50){
                                            scanningText.setText("Sensors");
                                        }
                                        else if(shown <60){
                                            scanningText.setText("WLan");
                                        }
                                        else if(shown <70){
                                            scanningText.setText("Malicious Apps");
                                        }
                                        else if(shown <80){
                                            scanningText.setText("Sreen");
                                        }
                                        else if(shown <90){
                                            scanningText.setText("Savings Options");
                                        }
                                        else if(shown <100){
                                            scanningText.setText(getString(R.string.complete));
                                        }
                                    }

                                });

                                try {
                                    Thread.sleep(50);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                scanProgress++;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
            scanThread.start();

            Thread levelThread=new Thread(new Runnable() {
                @Override
                public void run() {

                    // The counter is a field shared across broadcasts. The first thread counts
                    // from 0 to the level in 30 ms steps, so level 80 takes about 2.4 s. Later
                    // broadcasts wait for it, continue from where it stopped and add steps only
                    // if the level rose above the last value.
                    synchronized (levelLock) {
                        while (levelCounter <= levelIn) {
                            // Update the progress bar and display the current value in the text view
                            final int shown = levelCounter;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {

                                    mainProgress.setProgress(shown);
                                    progressText.setText(""+shown);
                                }
                            });
                            try {
                                // slow down to display the progress gradually
                                Thread.sleep(30);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            levelCounter++;
                        }
                    }

                }
            });
            levelThread.start();
            // Set at once to the real level. The level thread's posts, queued after this, then
            // walk the text up from the counter until they reach the same value.
            progressText.setText(level+"");

	  /* Set battery capacity */

            Object powerProfile = null;
            // PowerProfile is reached by reflection through a constructor taking a Context; if the
            // lookup or construction fails, powerProfile stays null.
            String POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile";

            try {
                powerProfile = Class.forName(POWER_PROFILE_CLASS)
                        .getConstructor(Context.class).newInstance(context);
            } catch (Exception e) {
                e.printStackTrace();
            }

            double batteryCapacity = 0;
            try {
                // getAveragePower with battery.capacity returns the capacity in mAh from the
                // device power profile. With a null powerProfile, invoking this instance method
                // throws NullPointerException, which is caught below, so the capacity and
                // remaining-time texts keep their earlier values.
                batteryCapacity = (Double) Class
                        .forName(POWER_PROFILE_CLASS)
                        .getMethod("getAveragePower", String.class)
                        .invoke(powerProfile, "battery.capacity");

                // Share of the capacity at the current level: 60% of 3000 mAh is 1800 mAh.
                double currentBatteryVol=(levelIn*batteryCapacity)/100;

                // Under 100 both views show the batteryPower string instead of numbers, and the
                // remaining time below still uses the lowest band.
                if(batteryCapacity<100){
                    capacityView.setText(getString(R.string.batteryPower));
                    currentCapacityView.setText(getString(R.string.batteryPower));
                }
                else{
                    capacityView.setText(String.format("%.0f", batteryCapacity) +" mAh");
                    currentCapacityView.setText( String.format("%.0f", currentBatteryVol) +" mAh");
                }

                // estimated minutes per percent of charge grow with the capacity

                if(batteryCapacity<1500){
                    int hoursRemaining=(level*7)/60;
                    int remainingMinutes=(level*7)%60;
                    remainingText.setText(hoursRemaining+"h "+remainingMinutes+"m");
                }else if(batteryCapacity>1499 && batteryCapacity<1800){
                    int hoursRemaining=(level*10)/60;
                    int remainingMinutes=(level*10)%60;
                    remainingText.setText(hoursRemaining+"h "+remainingMinutes+"m");
                }else if(batteryCapacity>1799 && batteryCapacity<2000){
                    int hoursRemaining=(level*12)/60;
                    int remainingMinutes=(level*12)%60;
                    remainingText.setText(hoursRemaining+"h "+remainingMinutes+"m");
                }else if(batteryCapacity>1999 && batteryCapacity<2200){
                    int hoursRemaining=(level*15)/60;
                    int remainingMinutes=(level*15)%60;
                    remainingText.setText(hoursRemaining+"h "+remainingMinutes+"m");
                }else if(batteryCapacity>2199 && batteryCapacity<2400){
                    int hoursRemaining=(level*18)/60;
                    int remainingMinutes=(level*18)%60;
                    remainingText.setText(hoursRemaining+"h "+remainingMinutes+"m");
                }else if(batteryCapacity>2399 && batteryCapacity<2600){
                    int hoursRemaining=(level*21)/60;
                    int remainingMinutes=(level*21)%60;
                    remainingText.setText(hoursRemaining+"h "+remainingMinutes+"m");
                }else if(batteryCapacity>2599 && batteryCapacity<2800){
                    int hoursRemaining=(level*25)/60;
                    int remainingMinutes=(level*25)%60;
                    remainingText.setText(hoursRemaining+"h "+remainingMinutes+"m");
                }else if(batteryCapacity>2799 && batteryCapacity<3000){
                    int hoursRemaining=(level*28)/60;
                    int remainingMinutes=(level*28)%60;
                    remainingText.setText(hoursRemaining+"h "+remainingMinutes+"m");
                }else if(batteryCapacity>2999 && batteryCapacity<3200){
                    int hoursRemaining=(level*31)/60;
                    int remainingMinutes=(level*31)%60;
                    remainingText.setText(hoursRemaining+"h "+remainingMinutes+"m");
                }else if(batteryCapacity>3199 && batteryCapacity<3400){
                    int hoursRemaining=(level*35)/60;
                    int remainingMinutes=(level*35)%60;
                    remainingText.setText(hoursRemaining+"h "+remainingMinutes+"m");
                }else if(batteryCapacity>3399 && batteryCapacity<3600){
                    int hoursRemaining=(level*38)/60;
                    int remainingMinutes=(level*38)%60;
                    remainingText.setText(hoursRemaining+"h "+remainingMinutes+"m");
                }else if(batteryCapacity>3599 && batteryCapacity<3800){
                    int hoursRemaining=(level*41)/60;
                    int remainingMinutes=(level*41)%60;
                    remainingText.setText(hoursRemaining+"h "+remainingMinutes+"m");
                }else if(batteryCapacity>3799 && batteryCapacity<4000){
                    int hoursRemaining=(level*42)/60;
                    int remainingMinutes=(level*42)%60;
                    remainingText.setText(hoursRemaining+"h "+remainingMinutes+"m");
                }else if(batteryCapacity>3999 && batteryCapacity<4200){
                    int hoursRemaining=(level*43)/60;
                    int remainingMinutes=(level*43)%60;
                    remainingText.setText(hoursRemaining+"h "+remainingMinutes+"m");
                }else if(batteryCapacity>4199 && batteryCapacity<4400){
                    int hoursRemaining=(level*44)/60;
                    int remainingMinutes=(level*44)%60;
                    remainingText.setText(hoursRemaining+"h "+remainingMinutes+"m");
                }else if(batteryCapacity>4399 && batteryCapacity<4600){
                    int hoursRemaining=(level*45)/60;
                    int remainingMinutes=(level*45)%60;
                    remainingText.setText(hoursRemaining+"h "+remainingMinutes+"m");
                }else if(batteryCapacity>4599 && batteryCapacity<4800){
                    int hoursRemaining=(level*46)/60;
                    int remainingMinutes=(level*46)%60;
                    remainingText.setText(hoursRemaining+"h "+remainingMinutes+"m");
                }else if(batteryCapacity>4799 && batteryCapacity<5000){
                    int hoursRemaining=(level*47)/60;
                    int remainingMinutes=(level*47)%60;
                    remainingText.setText(hoursRemaining+"h "+remainingMinutes+"m");
                }else if(batteryCapacity>4999 && batteryCapacity<5200){
                    int hoursRemaining=(level*48)/60;
                    int remainingMinutes=(level*48)%60;
                    remainingText.setText(hoursRemaining+"h "+remainingMinutes+"m");
                }else if(batteryCapacity>5199 && batteryCapacity<5400){
                    int hoursRemaining=(level*49)/60;
                    int remainingMinutes=(level*49)%60;
                    remainingText.setText(hoursRemaining+"h "+remainingMinutes+"m");
                }else if(batteryCapacity>5399 && batteryCapacity<5600){
                    int hoursRemaining=(level*50)/60;
                    int remainingMinutes=(level*50)%60;
                    remainingText.setText(hoursRemaining+"h "+remainingMinutes+"m");
                }else if(batteryCapacity>5599 && batteryCapacity<5800){
                    int hoursRemaining=(level*51)/60;
                    int remainingMinutes=(level*51)%60;
                    remainingText.setText(hoursRemaining+"h "+remainingMinutes+"m");
                }else if(batteryCapacity>5799 && batteryCapacity<6000){
                    int hoursRemaining=(level*52)/60;
                    int remainingMinutes=(level*52)%60;
                    remainingText.setText(hoursRemaining+"h "+remainingMinutes+"m");
                }else if(batteryCapacity>5999 && batteryCapacity<6200){
                    int hoursRemaining=(level*53)/60;
                    int remainingMinutes=(level*53)%60;
                    remainingText.setText(hoursRemaining+"h "+remainingMinutes+"m");
                }else if(batteryCapacity>6199){
                    int hoursRemaining=(level*54)/60;
                    int remainingMinutes=(level*54)%60;
                    remainingText.setText(hoursRemaining+"h "+remainingMinutes+"m");
                }
            } catch (NullPointerException e) {
                // These catches only log, so any view not yet set in this broadcast keeps its
                // previous text.
                Log.e("exception", ""+e);
            } catch (IllegalStateException e) {
                Log.e("exception", ""+e);
            } catch (SecurityException e) {
                Log.e("exception", ""+e);
            } catch (RuntimeException e) {
                Log.e("exception", ""+e);
            } catch (Exception e) {
                Log.e("exception", ""+e);
            } catch (Throwable e) {
                Log.e("exception", ""+e);
                e.printStackTrace();
            }

        }
    };

    /** Exit alert box*/
    DialogInterface.OnClickListener exitClickListener = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            // Shared by both buttons of the exit dialog, and which tells them apart. Positive
            // shows a thank-you toast and finishes through the overridden finish; negative only
            // closes the dialog.
            switch(which)
            {
                case DialogInterface.BUTTON_POSITIVE:
                    // BatteryActivity.this is needed because plain this would be the listener, not
                    // a Context.
                    Toast.makeText(BatteryActivity.this,getString(R.string.thanksExit),Toast.LENGTH_SHORT).show();
                    BatteryActivity.this.finish();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.cancel();
                    break;


            }
        }
    };


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // findItem returns null for an id that is missing from the menu resource, so each of these
        // five ids must exist in menu_main.
        menu.findItem(R.id.action_report).setIcon(R.drawable.report_5);
        menu.findItem(R.id.menu_settings).setIcon(R.drawable.settings_icon_3);
        menu.findItem(R.id.action_rateapp).setIcon(R.drawable.star_3);
        menu.findItem(R.id.action_whatsapp).setIcon(R.drawable.ws);
        menu.findItem(R.id.action_fb).setIcon(R.drawable.fo_logo);
        return true;
    }

    /**
     * Navigation entries start the target screen and then call super.finish, which skips the
     * slide-out transition of the overridden finish. Every handled id returns true, and the rest
     * go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up goes to MainActivity, the same as the back button.
                startActivityAndFinish(MainActivity.class);
                super.finish();
                return true;

            case R.id.action_fb:
                ActionHelper.openFacebookPage(this);
                return true;

            case R.id.action_whatsapp:
                ActionHelper.shareOnWhatsApp(this);
                return true;

            case R.id.action_rateapp:
                ActionHelper.rateApp(this);
                return true;

            case R.id.action_report:

                // On API 16 and above the report screen slides in from the left. If starting it
                // throws, the error is logged and this activity stays open, because super.finish
                // is skipped.
                if( Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    try {

                        Intent intent = new Intent(this, ReportActivity.class);
                        Bundle translateBundle =
                                ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_left, R.anim.slide_out_left).toBundle();
                        startActivity(intent, translateBundle);
                        super.finish();
                    }catch (Exception ex){
                        Log.e("exception", ""+ex);
                    }
                }
                else{
                    startActivity(new Intent(this,ReportActivity.class));
                    super.finish();
                }
                return true;
            case R.id.menu_settings:

                // The outer catches cover the branch for API 15 and below, which has no try of its
                // own; the inner one already handles the newer branch.
                try{
                    if( Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        try {

                            Intent intent = new Intent(this, OptionActivity.class);
                            Bundle translateBundle =
                                    ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_left, R.anim.slide_out_left).toBundle();
                            startActivity(intent, translateBundle);
                            super.finish();
                        }catch (Exception ex){
                            Log.e("exception", ""+ex);
                        }
                    }
                    else{
                        startActivity(new Intent(this,OptionActivity.class));
                        super.finish();
                    }

                } catch (NullPointerException ex) {
                    Log.e("exception", ""+ex);
                } catch (IllegalStateException ex) {
                    Log.e("exception", ""+ex);
                } catch (SecurityException ex) {
                    Log.e("exception", ""+ex);
                } catch (RuntimeException ex) {
                    Log.e("exception", ""+ex);
                } catch (Exception ex) {
                    Log.e("exception", ""+ex);
                } catch (Throwable error) {
                    Log.e("exception", ""+error);
                    error.printStackTrace();
                }

                return true;
            case R.id.menu_about:

                if( Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    try {

                        Intent intent = new Intent(this, AboutActivity.class);
                        Bundle translateBundle =
                                ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_left, R.anim.slide_out_left).toBundle();
                        startActivity(intent, translateBundle);
                        super.finish();
                    }catch (Exception ex){
                        Log.e("exception", ""+ex);
                    }
                }
                else{
                    // startActivityAndFinish already finishes through the override, so the
                    // super.finish after it runs on an activity that is already finishing.
                    startActivityAndFinish(AboutActivity.class);
                    super.finish();
                }
                return true;
            // Same as the action_report entry: both open ReportActivity.
            case R.id.menu_report:

                if( Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    try {

                        Intent intent = new Intent(this, ReportActivity.class);
                        Bundle translateBundle =
                                ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_left, R.anim.slide_out_left).toBundle();
                        startActivity(intent, translateBundle);
                        super.finish();
                    }catch (Exception ex){
                        Log.e("exception", ""+ex);
                    }
                }
                else{
                    startActivity(new Intent(this,ReportActivity.class));
                    super.finish();
                }
                return true;
            case R.id.menu_language:

                try{
                    if( Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        try {
                            // Same pattern as settings, opening LocaleActivity.
                            Intent intent = new Intent(this, LocaleActivity.class);
                            Bundle translateBundle =
                                    ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_left, R.anim.slide_out_left).toBundle();
                            startActivity(intent, translateBundle);
                            super.finish();

                        }catch (Exception ex){
                            Log.e("exception", ""+ex);
                        }
                    }
                    else{
                        startActivity(new Intent(this, LocaleActivity.class));
                        super.finish();
                    }

                } catch (NullPointerException ex) {
                    Log.e("exception", ""+ex);
                } catch (IllegalStateException ex) {
                    Log.e("exception", ""+ex);
                } catch (SecurityException ex) {
                    Log.e("exception", ""+ex);
                } catch (RuntimeException ex) {
                    Log.e("exception", ""+ex);
                } catch (Exception ex) {
                    Log.e("exception", ""+ex);
                } catch (Throwable error) {
                    Log.e("exception", ""+error);
                    error.printStackTrace();
                }
                return true;
            case R.id.menu_exit:

                // Both buttons share exitClickListener; showing the dialog does not close this
                // screen, and only its positive button does.
                android.support.v7.app.AlertDialog.Builder builder=new android.support.v7.app.AlertDialog.Builder(this);

                builder.setMessage(getString(R.string.exitSure));
                builder.setPositiveButton(getString(R.string.btnOk), exitClickListener);
                builder.setNegativeButton(getString(R.string.btnCancel), exitClickListener);

                builder.show();

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
