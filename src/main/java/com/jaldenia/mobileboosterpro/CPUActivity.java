/*
 * Runs a CPU-cooling screen. On creation it reads the thermal zone 0 temperature in whole degrees
 * and shows it, waits five seconds behind a progress dialog, kills background processes of
 * non-system packages and reads the temperature again. Two worker threads then animate the result:
 * one counts the shown temperature down to the new reading, and one counts the cooled-by figure up
 * from 1. Both post their text through a main-thread handler. If the new reading is not lower, an
 * alert sends the user back to MainActivity instead. The action bar and options menu open other
 * screens, finishing this activity on most navigation paths.
 */
package com.jaldenia.mobileboosterpro;

import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class CPUActivity extends android.support.v7.app.AppCompatActivity {

    /**
     * Shows the current temperature: first the starting reading, then each step of the count-down.
     */
    private TextView ramValueText;
    /**
     * Shows the cooled-by figure while the count-up thread runs.
     */
    private TextView ramBoostedText;
    private TextView cpuCooledByText;
    private TextView cpuDegreeText;
    private Button shareButton;
    private Button likeButton;
    private ImageView doneImage;

    /**
     * Next value the count-up thread shows. It starts at 1 and is not reset anywhere in this
     * class.
     */
    private int boostCount = 1;
    /**
     * Last value read by readTemperature, in whole degrees.
     */
    int temperature;
    /**
     * The reading taken before killing processes, used as the baseline for the degrees gained.
     */
    int startTemperature;
    /**
     * The value the count-down thread decrements, starting from the first reading.
     */
    int animatedTemperature;
    /**
     * The reading taken after killing processes.
     */
    int cooledTemperature;

    /**
     * Created while the activity is constructed, so it posts to the main thread's looper. The
     * worker threads use it because views may only be changed on that thread.
     */
    private Handler uiHandler = new Handler();
    ObjectAnimator scaleXAnimator, scaleYAnimator;


    /**
     * Starts the destination activity, then calls this class's finish, so the right-slide
     * transition requested there is applied.
     */
    private void launchAndFinish(Class<?> destination) {
        Intent i = new Intent();
        i.setClass(CPUActivity.this, destination);
        startActivity(i);
        finish();
    }

    @Override
    public void finish() {
        // Requests the right-slide animations before the base finish runs. Callers that call
        // super.finish() directly skip this override.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        super.finish();
    }

    /*
* kill all background processes
* */
    public void killBackgroundApps() {
        // kill the background processes of all non-system apps
        try {
            // Asks ActivityManager to kill background processes for every installed package that
            // lacks FLAG_SYSTEM and is not this app, then shows the result. Any exception here,
            // including one thrown inside showCoolingResult, is caught and ignored, so a failure
            // shows no result at all.
            final PackageManager pm = getPackageManager();
            final List<ApplicationInfo> appInfoList = pm.getInstalledApplications(0);

            final ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            String myPackage = getApplicationContext().getPackageName();

            for (ApplicationInfo appinfo : appInfoList) {
                // check if its system app and not this app
                if (((appinfo.flags & ApplicationInfo.FLAG_SYSTEM) != 1) && !(appinfo.packageName
                        .equals(myPackage))) {
                    // FLAG_SYSTEM is bit value 1, so the masked flags are 0 or 1 and the test
                    // above skips exactly the system packages.
                    am.killBackgroundProcesses(appinfo.packageName);
                }
            }

            // show the cooling result
            showCoolingResult();
        } catch (Exception e) {
        }
    }

    /**
     * Reads thermal zone 0, whose value is in millidegrees, and keeps only the last line, divided
     * by 1000 with integer division: 45500 becomes 45. This must run before showCoolingResult,
     * which depends on startTemperature and animatedTemperature. If the file is absent, nothing
     * changes and both stay 0.
     */
    public void readTemperature() {
        File file = new File("/sys/devices/virtual/thermal/thermal_zone0/temp");
        if (file.exists()) {
            try {
                String line;
                BufferedReader br = new BufferedReader(new FileReader(
                        "/sys/devices/virtual/thermal/thermal_zone0/temp"));
                while ((line = br.readLine()) != null) {
                    temperature = Integer.parseInt(line);
                    temperature = temperature / 1000;
                }
                // Seeds both the baseline and the count-down start from the same reading.
                animatedTemperature = startTemperature = temperature;

                Log.i("CPU Temp", " <> " +temperature+" <> "+animatedTemperature+" <> "+startTemperature);

                ramValueText.setText(""+temperature);
                
                br.close();
            } catch (IOException e) {
                Log.e("exception", "" + e);
            }
        }
    }

    /**
     * Reads the same file into cooledTemperature and starts the count-down. It then compares the
     * new reading with startTemperature to choose between the no-gain alert and the cooled-by
     * count-up. If the file is absent, nothing happens.
     */
    public void showCoolingResult() {
        File file = new File("/sys/devices/virtual/thermal/thermal_zone0/temp");
        if (file.exists()) {
            try {
                String line;
                BufferedReader br = new BufferedReader(new FileReader(
                        "/sys/devices/virtual/thermal/thermal_zone0/temp"));
                while ((line = br.readLine()) != null) {
                    cooledTemperature = Integer.parseInt(line);
                    cooledTemperature = cooledTemperature / 1000;
                }
                // Shows animatedTemperature and lowers it by 1 every 30 ms until it drops below
                // cooledTemperature. Going from 45 to 42, it shows 45, 44, 43 and 42, then stops
                // once the value reaches 41. If the new reading is higher, the loop exits at once.
                Thread countDown = new Thread(new Runnable() {
                    public void run() {

                        while (true) {
                            if (animatedTemperature < cooledTemperature) {
                                break;
                            } else {
                                // Copied into a local because the posted Runnable runs later,
                                // after the loop may already have decremented the field.
                                final int shown = animatedTemperature;
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ramValueText.setText("" + shown);
                                    }
                                });
                                try {
                                    Thread.sleep(30);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                animatedTemperature--;
                            }
                        }
                    }
                });
                countDown.start();

                // Degrees gained. Zero or less means no cooling: start 45 and cooled 45 give 0,
                // which takes the alert branch.
                int boostedTemp = startTemperature - cooledTemperature;

                if(boostedTemp<=0){
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                    builder.setIcon(R.drawable.right);
                    builder.setTitle(getString(R.string.alert));
                    builder.setMessage(getString(R.string.msg_cpu));
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();

                            // launchAndFinish has already finished this activity through the
                            // overridden finish; the base finish is then also called directly.
                            launchAndFinish(MainActivity.class);
                            CPUActivity.super.finish();
                        }
                    });
                    builder.show();
                }
                else {

                    // Shows 1 up to boostedTemp, one step per 30 ms. With boostedTemp 3 it shows
                    // 1, 2 and 3 over about 90 ms. boostedTemp is effectively final, so the thread
                    // can capture it.
                    Thread countUp = new Thread(new Runnable() {
                        public void run() {

                            while (true) {
                                if (boostCount > boostedTemp) {
                                    break;
                                } else {
                                    final int shown = boostCount;
                                    uiHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ramBoostedText.setText("" + shown);
                                        }
                                    });
                                    try {
                                        Thread.sleep(30);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    boostCount++;
                                }
                            }
                        }
                    });
                    countUp.start();

                    // The cooled-by labels appear only on this branch, at once, while the count-up
                    // is still running.
                    cpuCooledByText.setVisibility(View.VISIBLE);
                    cpuDegreeText.setVisibility(View.VISIBLE);
                }

                br.close();
            } catch (IOException e) {
                Log.e("exception", "" + e);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Goes to MainActivity rather than following the default back behaviour, then also calls
        // the base finish directly.
        launchAndFinish(MainActivity.class);
        super.finish();
    }

    // alert dialog for exit
    DialogInterface.OnClickListener exitDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Positive thanks the user and closes this activity through the overridden finish.
            // Negative only dismisses the dialog.
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    //Yes button clicked
                    Toast.makeText(CPUActivity.this,
                            getString(R.string.thanksExit),
                            Toast.LENGTH_SHORT).show();
                    finish();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    //No button clicked
                    dialog.cancel();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base setup and action bar calls sit inside catches that log any Throwable. A failure
        // there, such as a null action bar, therefore still reaches the finally block, which binds
        // the views and starts the work.
        try {
            try {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_cpu);

                android.support.v7.app.ActionBar actionBar = getSupportActionBar();
                actionBar.setHomeAsUpIndicator(R.drawable.back_w);
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle(getString(R.string.title_activity_cpu));

            } catch (NullPointerException e) { // to handle nullpointerexception
                Log.e("exception", e + "");
            } catch (IllegalStateException e) { // to handle illegalstateexception
                Log.e("exception", e + "");
            } catch (SecurityException e) { // to handle securityexception
                Log.e("exception", e + "");
            } catch (RuntimeException e) { // runtimeexception
                Log.e("exception", e + "");
            } catch (Exception e) {// handle all exception
                Log.e("exception", e + "");
            }
        } catch (Throwable e) {
            Log.e("exception", e + "");
            e.printStackTrace();
        } finally {

            // Views are looked up here whether or not setContentView succeeded above.
            ramValueText = (TextView) findViewById(R.id.textRamValue);
            ramBoostedText = (TextView) findViewById(R.id.textRamBoosted);
            cpuCooledByText = (TextView) findViewById(R.id.textCPUCooledBy);
            cpuDegreeText = (TextView) findViewById(R.id.textCPUDegreeC);
            shareButton = (Button) findViewById(R.id.btnshare);
            likeButton = (Button) findViewById(R.id.btnlike);
            doneImage = (ImageView) findViewById(R.id.imageDone);

            // ObjectAnimator exists from API 11, hence the check for above API 10. Both axes scale
            // the tick to 1.5 times its size over 4 seconds, running together.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                // scale up the ok tick
                scaleXAnimator = ObjectAnimator.ofFloat(doneImage, "scaleX", 1.5f);
                scaleYAnimator = ObjectAnimator.ofFloat(doneImage, "scaleY", 1.5f);
                scaleXAnimator.setDuration(4000);
                scaleYAnimator.setDuration(4000);
                scaleXAnimator.start();
                scaleYAnimator.start();
            }

            // read the temperature
            readTemperature();

            // An indeterminate dialog with no title. The starting temperature is already on screen
            // behind it.
            final ProgressDialog dialog = ProgressDialog.show(this, "", getString(R.string.msg_cpu_cool), true);

            // After five seconds on the main thread, processes are killed and the result is shown,
            // then the progress dialog is dismissed. The no-gain alert can therefore appear before
            // this dialog closes.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    killBackgroundApps();
                    dialog.dismiss();
                }
            }, 5000);


            // Sharing is delegated to ActionHelper with this activity as the context.
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionHelper.shareOnWhatsApp(CPUActivity.this);
                }
            });

            // Rating is delegated to ActionHelper in the same way.
            likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionHelper.rateApp(CPUActivity.this);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // set the overflow menu icons
        menu.findItem(R.id.action_report).setIcon(R.drawable.report_5);
        // Five items get icons. Returning true makes the menu show.
        menu.findItem(R.id.menu_settings).setIcon(R.drawable.settings_icon_3);
        menu.findItem(R.id.action_rateapp).setIcon(R.drawable.star_3);
        menu.findItem(R.id.action_whatsapp).setIcon(R.drawable.ws);
        menu.findItem(R.id.action_fb).setIcon(R.drawable.fo_logo);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.

        int id = item.getItemId();

        // The navigation cases start their target and then call the base finish directly, which
        // bypasses the slide-right override in this class's finish.
        switch (id) {
            // when clicking the home/up button
            case android.R.id.home:
                launchAndFinish(MainActivity.class);
                super.finish();
                return true;

            case R.id.menu_settings:
                try {
                    try {

                        // ActivityOptions.makeCustomAnimation needs API 16. Newer devices get the
                        // slide-left animations; older ones get a plain start.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) { // check for  lower device
                            Intent intent = new Intent(this, OptionActivity.class);

                            ActivityOptions options = ActivityOptions.makeCustomAnimation(this,
                                    R.anim.slide_in_left, R.anim.slide_out_left);

                            startActivity(intent, options.toBundle());
                            super.finish();
                        } else {
                            Intent intent = new Intent(this, OptionActivity.class);
                            startActivity(intent);
                            super.finish();
                        }
                    } catch (Exception e) {
                        Log.e("exception", "" + e);
                    }
                } catch (Throwable e) {
                    Log.e("exception", e + "");
                    e.printStackTrace();
                }
                return true;

            // The report screen opens with the same API split as settings. Only exceptions on the
            // newer path are caught.
            case R.id.menu_report:
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) { // check for  lower device
                    try {
                        Intent intent = new Intent(this, ReportActivity.class);

                        ActivityOptions options = ActivityOptions.makeCustomAnimation(this,
                                R.anim.slide_in_left, R.anim.slide_out_left);

                        startActivity(intent, options.toBundle());
                        super.finish();

                    } catch (Exception e) {
                        Log.e("exception", "" + e);
                    }
                } else {
                    Intent intent = new Intent(this, ReportActivity.class);
                    startActivity(intent);
                    super.finish();
                }
                return true;

            // Performs the same steps as menu_report, for the item whose icon is set in
            // onCreateOptionsMenu.
            case R.id.action_report:
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) { // check for  lower device
                    try {
                        Intent intent = new Intent(this, ReportActivity.class);

                        ActivityOptions options = ActivityOptions.makeCustomAnimation(this,
                                R.anim.slide_in_left, R.anim.slide_out_left);

                        startActivity(intent, options.toBundle());
                        super.finish();

                    } catch (Exception e) {
                        Log.e("exception", "" + e);
                    }
                } else {
                    Intent intent = new Intent(this, ReportActivity.class);
                    startActivity(intent);
                    super.finish();
                }
                return true;

            // Rate, Facebook and WhatsApp actions are delegated to ActionHelper and leave this
            // activity open.
            case R.id.action_rateapp:
                ActionHelper.rateApp(this);
                return true;

            case R.id.action_fb:
                ActionHelper.openFacebookPage(this);
                return true;

            case R.id.action_whatsapp:
                ActionHelper.shareOnWhatsApp(this);
                return true;

            // Opens the language screen with the same API split. Every exception is logged, so a
            // failed start leaves this activity running.
            case R.id.menu_language:
                try {
                    try { // try block

                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) { // check
                            // for
                            // lower
                            // device
                            Intent intent = new Intent(this, LocaleActivity.class);

                            ActivityOptions options = ActivityOptions.makeCustomAnimation(this,
                                    R.anim.slide_in_left, R.anim.slide_out_left);

                            startActivity(intent, options.toBundle());
                            super.finish();
                        } else {
                            Intent intent = new Intent(this, LocaleActivity.class);
                            startActivity(intent);
                            super.finish();
                        }
                    } catch (NullPointerException e) { // to handle nullpointerexception
                        Log.e("exception", e + "");
                    } catch (IllegalStateException e) { // to handle illegalstateexception
                        Log.e("exception", e + "");
                    } catch (SecurityException e) { // to handle securityexception
                        Log.e("exception", e + "");
                    } catch (RuntimeException e) { // runtimeexception
                        Log.e("exception", e + "");
                    } catch (Exception e) {// handle all exception
                        Log.e("exception", e + "");
                    }
                } catch (Throwable e) {
                    Log.e("exception", e + "");
                    e.printStackTrace();
                }
                return true;

            // Opens the about screen. Only exceptions on the newer path are caught.
            case R.id.menu_about:
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) { // check for  lower device
                    try {
                        Intent intent = new Intent(this, AboutActivity.class);

                        ActivityOptions options = ActivityOptions.makeCustomAnimation(this,
                                R.anim.slide_in_left, R.anim.slide_out_left);

                        startActivity(intent, options.toBundle());
                        super.finish();

                    } catch (Exception e) {
                        Log.e("exception", "" + e);
                    }
                } else {
                    // On older devices, launchAndFinish already finishes this activity, and the
                    // base finish is called again after it.
                    launchAndFinish(AboutActivity.class);
                    super.finish();
                }
                return true;

            // Asks for confirmation before closing. Both buttons share exitDialogListener, which
            // tells them apart by the button constant.
            case R.id.menu_exit:
                android.support.v7.app.AlertDialog.Builder dlgAlert = new android.support.v7.app.AlertDialog.Builder(this);
                dlgAlert.setMessage(getString(R.string.exitSure));
                dlgAlert.setPositiveButton(getString(R.string.btnOk), exitDialogListener);
                dlgAlert.setNegativeButton(getString(R.string.btnCancel), exitDialogListener);
                dlgAlert.show();
                return true;

            default:
                // Any other item, such as the menu_main items without a case here, falls through
                // to the base handler.
                return super.onOptionsItemSelected(item);
        }
    }
}
