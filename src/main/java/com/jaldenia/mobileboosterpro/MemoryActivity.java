/*
 * Shows the device's free memory, asks the system to kill the background processes of installed
 * packages that lack the system flag (other than its own), and animates the result. onCreate first
 * stores the free-memory reading in shared fields. killBackgroundApps then calls
 * startBoostAnimation, which reads free memory again and counts the on-screen figures up on worker
 * threads. Each step is posted to a main-thread handler. On API 15 and below the same flow runs
 * through showMemoryFromProcInfo and runLegacyBoost, using int fields instead of long ones. Back,
 * up and most menu actions move to another activity and close this one.
 */
package com.jaldenia.mobileboosterpro;

import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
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

public class MemoryActivity extends AppCompatActivity {

    /**
     * Bound in onCreate. ramValueText shows free MB and ramBoostedText shows the count of MB
     * gained. memBoostedText and mbText are made visible only when a gain is found.
     */
    private TextView ramValueText, ramBoostedText, memBoostedText, mbText;
    private ImageView doneImage;
    private Button shareButton, likeButton;


    /**
     * The next gain figure to show; starting at 1 makes the count run from 1 to the gain.
     */
    private int boostCounter = 1;
    /**
     * Built while the activity object is constructed on the main thread, so posts run on the main
     * looper. The worker threads rely on this because views may only be touched on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Assigned only on API 11 and up, and stays null otherwise.
     */
    ObjectAnimator scaleXAnimator;
    ObjectAnimator scaleYAnimator;



    /**
     * Used on the legacy path: initialMemValue is the MB before the kills, and animatedMemValue is
     * the figure currently displayed, advanced by the count-up thread.
     */
    int initialMemValue, animatedMemValue;

    /**
     * Long counterparts used on API 16 and up: the baseline before the kills and the figure
     * currently displayed.
     */
    long initialAvailMb, displayedAvailMb;

    /**
     * Starts the given class with an explicit intent, then calls the overridden finish, so this
     * screen closes with the slide-right animation.
     */
    private void launchActivity(Class<?> activity) {
        Intent i = new Intent();
        i.setClass(this, activity);
        startActivity(i);
        finish();
    }

    /**
     * Applies the slide-right transition to every close that goes through this method. Direct
     * super.finish() calls bypass this override and so get no such transition.
     */
    @Override
    public void finish() {
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        super.finish();
    }


    /**
     * Needs updateRamValue to have run first, because the gain is measured against the baseline
     * stored there. Any exception, including one partway through the loop, is swallowed and skips
     * the animation.
     */
    public void killBackgroundApps() {
        try {

            final List<ApplicationInfo> appList = getPackageManager().getInstalledApplications(0);
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            String myPackage = getApplicationContext().getPackageName();


            for (ApplicationInfo pi : appList) {
                // FLAG_SYSTEM is the bit with value 1, so the masked result is 0 or 1, and this
                // test keeps only packages without the system flag.
                if (((pi.flags & ApplicationInfo.FLAG_SYSTEM) != 1)) {
                    if (!pi.packageName.equals(myPackage))
                        activityManager.killBackgroundProcesses(pi.packageName);
                }

            }

            // Runs after the loop so the fresh reading reflects the kills.
            startBoostAnimation();

        } catch (Exception e) {
        }
    }

    /**
     * Stores free memory in whole MB in both the display field and the baseline, then shows it.
     * availMem is divided by 1048576, so 851,443,712 bytes gives 812. On API 15 and below it hands
     * off to showMemoryFromProcInfo instead.
     */
    public void updateRamValue() {
        try {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                activityManager.getMemoryInfo(mi);
                long availableMegs = mi.availMem / 1048576L;
                displayedAvailMb = availableMegs;
                initialAvailMb = availableMegs;
                ramValueText.setText("" + availableMegs);
            } else {
                showMemoryFromProcInfo();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Re-reads free memory after the kills and drives two count-ups: the free figure from
     * displayedAvailMb up to the new reading, and, when there is a gain, ramBoostedText from
     * boostCounter up to that gain. With no gain it shows an alert instead of the second count.
     */
    public void startBoostAnimation() {
        try {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                activityManager.getMemoryInfo(mi);
                final long availableMegs = mi.availMem / 1048576L;

                // Count the displayed free memory up to the value after the cleanup
                new Thread(new Runnable() {
                    public void run() {
                        // Shows every whole MB from the stored figure up to and including the new
                        // one, one every 30 ms. Going from 812 to 860 posts 49 updates over about
                        // 1.5 s. If memory fell, the loop never runs and the text keeps the
                        // earlier reading.
                        while (displayedAvailMb <= availableMegs) {
                            // The value is copied to a final local because the posted Runnable
                            // runs later, after the loop has advanced the field. Without the copy,
                            // a post could show a later step or skip values.
                            final long shown = displayedAvailMb;
                            handler.post(new Runnable() {
                                public void run() {
                                    ramValueText.setText("" + shown);
                                }
                            });

                            try {
                                Thread.sleep(30);
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                            displayedAvailMb = displayedAvailMb + 1;
                        }
                    }
                }).start();

                // Gain against the baseline from updateRamValue: 860 - 812 = 48. Zero or a
                // negative number means nothing was freed.
                final int gainedMb = (int) (availableMegs - initialAvailMb);
                if (gainedMb <= 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MemoryActivity.this);
                    builder.setIcon(R.drawable.right);
                    builder.setTitle(getString(R.string.alert));
                    builder.setMessage(getString(R.string.msg_boost));
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // Returns to MainActivity and closes this screen.
                            launchActivity(MainActivity.class);
                            MemoryActivity.super.finish();

                        }
                    });

                    builder.show();
                } else {

                    new Thread(new Runnable() {
                        public void run() {
                            // Counts 1 to the gain, 30 ms per step, so a gain of 48 takes about
                            // 1.4 s.
                            while (boostCounter <= gainedMb) {
                                final int shown = boostCounter;
                                handler.post(new Runnable() {
                                    public void run() {
                                        ramBoostedText.setText("" + shown);
                                    }
                                });
                                try {
                                    Thread.sleep(30);
                                } catch (InterruptedException e1) {
                                    e1.printStackTrace();
                                }
                                boostCounter = boostCounter + 1;
                            }
                        }
                    }).start();
                    // The labels appear at once, while the count is still running on its thread.
                    memBoostedText.setVisibility(View.VISIBLE);
                    mbText.setVisibility(View.VISIBLE);
                }

            } else {
                // On API 15 and below the legacy boost runs instead.
                runLegacyBoost();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Legacy counterpart of updateRamValue. It takes free MB from ActivityManager, but only stores
     * and shows it when /proc/meminfo exists; without that file both int fields stay at their
     * earlier values and the text is unchanged.
     */
    public void showMemoryFromProcInfo() {
        try {
            ActivityManager activityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            long availableMegs = memoryInfo.availMem / 1048576L;
            final int avail = (int) availableMegs;
            if (new File("/proc/meminfo").exists()) {
                try {
                    final BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"));
                    String line;
                    // On the MemTotal line it keeps the text between the colon and " kB", strips
                    // whitespace and parses it as an int, so "MemTotal:  2048000 kB" gives
                    // 2048000. A value that fails to parse throws NumberFormatException. That goes
                    // to the outer catch, leaving the fields and text below unset.
                    while ((line = reader.readLine()) != null) {
                        if (line.contains("MemTotal")) {
                            String[] parts = line.split(" kB");
                            String result = parts[0].substring(parts[0].indexOf(":") + 1, parts[0].length()).replaceAll("\\s", "");
                            int val = Integer.parseInt(result);
                        }
                    }

                    // Both start at the same reading; runLegacyBoost counts animatedMemValue up
                    // and measures the gain from initialMemValue.
                    animatedMemValue = avail;
                    initialMemValue = avail;

                    // avail is in MB, shown as a plain number like the newer path does.
                    ramValueText.setText("" + avail);

                    reader.close();
                } catch (IOException e) {
                    Log.e("exception", "" + e);
                }
            }

        } catch (Exception e) {
        }


    }

    /**
     * Back goes to MainActivity instead of simply popping this screen.
     */
    @Override
    public void onBackPressed() {

        launchActivity(MainActivity.class);
        super.finish();

    }


    /**
     * Steps must run in this order. The views are bound before updateRamValue and
     * killBackgroundApps write to them, and the baseline read comes before the kills. Failures in
     * the setup block are only logged, and the code after it still runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_memory);
            ActionBar actionBar = getSupportActionBar();
            actionBar.setHomeAsUpIndicator(R.drawable.back_w);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.title_activity_memory));


            // Skipped if any earlier step in this block throws.
            MainActivity.instanceCount.getAndDecrement();


        } catch (NullPointerException | IllegalStateException | SecurityException e) {
            Log.e("exception", "" + e);
        } catch (RuntimeException e) {
            Log.e("exception", "" + e);
        } catch (Exception e) {
            Log.e("exception", "" + e);
        } catch (Throwable e) {
            Log.e("exception", "" + e);
            e.printStackTrace();
        }
        ramValueText = (TextView) findViewById(R.id.textRamValue);
        ramBoostedText = (TextView) findViewById(R.id.textRamBoosted);
        memBoostedText = (TextView) findViewById(R.id.textMemBoosted);
        mbText = (TextView) findViewById(R.id.textMB);

        shareButton = (Button) findViewById(R.id.btnshare);
        likeButton = (Button) findViewById(R.id.btnlike);
        doneImage = (ImageView) findViewById(R.id.imageDone);

        // ObjectAnimator exists from API 11. Both axes scale the done image to 1.5x over 4 s,
        // running together.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            scaleXAnimator = ObjectAnimator.ofFloat(doneImage, "scaleX", 1.5f);
            scaleYAnimator = ObjectAnimator.ofFloat(doneImage, "scaleY", 1.5f);
            scaleXAnimator.setDuration(4000);
            scaleYAnimator.setDuration(4000);
            scaleXAnimator.start();
            scaleYAnimator.start();
        }

        // The baseline is read before the kills so the gain compares before and after.
        updateRamValue();
        killBackgroundApps();

        // For WhatsApp share
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionHelper.shareOnWhatsApp(MemoryActivity.this);
            }
        });

        // For play store rating
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionHelper.rateApp(MemoryActivity.this);
            }
        });


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_memory, menu);
        // Each of five items has its icon replaced in code, after inflation.
        MenuItem menuItem = menu.findItem(R.id.action_report);
        menuItem.setIcon(R.drawable.report_5);

        menuItem = menu.findItem(R.id.action_rateapp);
        menuItem.setIcon(R.drawable.star_3);

        menuItem = menu.findItem(R.id.menu_settings);
        menuItem.setIcon(R.drawable.settings_icon_3);

        menuItem = menu.findItem(R.id.action_whatsapp);
        menuItem.setIcon(R.drawable.ws);

        menuItem = menu.findItem(R.id.action_fb);
        menuItem.setIcon(R.drawable.fo_logo);
        return true;
    }


    /**
     * The share, Facebook and rate items hand off to ActionHelper and keep this screen open. The
     * other handled items start another activity and then close this one with super.finish(),
     * which skips the overridden slide-right animation. On API 16 and up they start with
     * slide-left animations through ActivityOptions.makeCustomAnimation, which that API level
     * introduced; below it they start plainly.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_whatsapp:
                ActionHelper.shareOnWhatsApp(this);
                return true;

            case R.id.action_fb:
                ActionHelper.openFacebookPage(this);
                return true;

            case R.id.action_rateapp:
                ActionHelper.rateApp(this);
                return true;

            case R.id.menu_settings:
                try {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
                        try {
                            startActivity(new Intent(this, OptionActivity.class), ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_left, R.anim.slide_out_left).toBundle());
                            super.finish();
                        } catch (Exception e) {
                            Log.e("exception", "" + e);
                        }
                    else {
                        startActivity(new Intent(this, OptionActivity.class));
                        super.finish();
                    }
                } catch (NullPointerException | IllegalStateException | SecurityException e) {
                    Log.e("exception", "" + e);
                } catch (RuntimeException e) {
                    Log.e("exception", "" + e);
                } catch (Exception e) {
                    Log.e("exception", "" + e);
                } catch (Throwable e) {
                    Log.e("exception", "" + e);
                    e.printStackTrace();
                }
                return true;

            // The up arrow set up in onCreate; it behaves like back.
            case android.R.id.home:
                launchActivity(MainActivity.class);
                super.finish();
                return true;

            // This id and menu_report both open ReportActivity.
            case R.id.action_report:
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
                    try {
                        startActivity(new Intent(this, ReportActivity.class), ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_left, R.anim.slide_out_left).toBundle());
                        super.finish();
                    } catch (Exception e) {
                        Log.e("exception", "" + e);
                    }
                else {
                    startActivity(new Intent(this, ReportActivity.class));
                    super.finish();
                }
                return true;

            case R.id.menu_report:
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
                    try {
                        startActivity(new Intent(this, ReportActivity.class), ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_left, R.anim.slide_out_left).toBundle());
                        super.finish();
                    } catch (Exception e) {
                        Log.e("exception", "" + e);
                    }
                else {
                    startActivity(new Intent(this, ReportActivity.class));
                    super.finish();
                }
                return true;

            case R.id.menu_about:
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
                    try {
                        startActivity(new Intent(this, AboutActivity.class), ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_left, R.anim.slide_out_left).toBundle());
                        super.finish();

                    } catch (Exception e) {
                        Log.e("exception", "" + e);
                    }
                else {
                    // On the older path this goes through launchActivity, so the slide-right
                    // finish runs before the direct super.finish().
                    launchActivity(AboutActivity.class);
                    super.finish();
                }
                return true;

            case R.id.menu_exit:
                // Both buttons share exitDialogListener, which tells them apart by the which code.
                AlertDialog.Builder builder = new AlertDialog.Builder(MemoryActivity.this);
                builder.setMessage(getString(R.string.exitSure));

                builder.setPositiveButton(getString(R.string.btnOk), exitDialogListener);
                builder.setNegativeButton(getString(R.string.btnCancel), exitDialogListener);

                builder.show();

                return true;

            case R.id.menu_language:
                try {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
                        try {
                            startActivity(new Intent(this, LocaleActivity.class), ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_left, R.anim.slide_out_left).toBundle());
                            super.finish();
                        } catch (Exception e) {
                            Log.e("exception", "" + e);
                        }
                    else {
                        startActivity(new Intent(this, LocaleActivity.class));
                        super.finish();
                    }
                } catch (NullPointerException | IllegalStateException | SecurityException e) {
                    Log.e("exception", "" + e);
                } catch (RuntimeException e) {
                    Log.e("exception", "" + e);
                } catch (Exception e) {
                    Log.e("exception", "" + e);
                } catch (Throwable e) {
                    Log.e("exception", "" + e);
                    e.printStackTrace();
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * The positive button shows a thanks toast and closes through the overridden finish. The
     * negative button only dismisses the dialog. Any other button code does nothing.
     */
    DialogInterface.OnClickListener exitDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    Toast.makeText(MemoryActivity.this, getString(R.string.thanksExit), Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.cancel();
                    break;
            }
        }
    };

    /**
     * Legacy counterpart of startBoostAnimation, measuring against initialMemValue from
     * showMemoryFromProcInfo. It re-reads free MB and, only when /proc/meminfo exists, runs the
     * same count-ups and no-gain alert.
     */
    public void runLegacyBoost() {
        try {
            ActivityManager activityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            long availableMegs = memoryInfo.availMem / 1048576L;
            final int avail = (int) availableMegs;
            if (new File("/proc/meminfo").exists()) {
                try {
                    final BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        if (line.contains("MemTotal")) {
                            String[] parts = line.split(" kB");
                            String result = parts[0].substring(parts[0].indexOf(":") + 1, parts[0].length()).replaceAll("\\s", "");
                            int val = Integer.parseInt(result);
                        }
                    }

                    new Thread(new Runnable() {
                        public void run() {
                            // Counts animatedMemValue up to the new reading, one step every 30 ms;
                            // the final local keeps each posted update at its own value.
                            while (animatedMemValue <= avail) {
                                final int shown = animatedMemValue;
                                handler.post(new Runnable() {
                                    public void run() {
                                        ramValueText.setText("" + shown);
                                    }
                                });
                                try {
                                    Thread.sleep(30);
                                } catch (InterruptedException e1) {
                                    e1.printStackTrace();
                                }
                                animatedMemValue = animatedMemValue + 1;
                            }
                        }
                    }).start();

                    // A baseline of 812 and a reading of 860 give 48. Zero or a negative number
                    // leads to the alert.
                    final int gainedMb = avail - initialMemValue;
                    if (gainedMb <= 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MemoryActivity.this);
                        builder.setIcon(R.drawable.right);
                        builder.setTitle(getString(R.string.alert));
                        builder.setMessage(getString(R.string.msg_boost));
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                launchActivity(MainActivity.class);
                                MemoryActivity.super.finish();

                            }
                        });

                        builder.show();
                    } else {

                        new Thread(new Runnable() {
                            public void run() {
                                while (boostCounter <= gainedMb) {
                                    final int shown = boostCounter;
                                    handler.post(new Runnable() {
                                        public void run() {
                                            ramBoostedText.setText("" + shown);
                                        }
                                    });
                                    try {
                                        Thread.sleep(30);
                                    } catch (InterruptedException e1) {
                                        e1.printStackTrace();
                                    }
                                    boostCounter = boostCounter + 1;
                                }
                            }
                        }).start();
                        memBoostedText.setVisibility(View.VISIBLE);
                        mbText.setVisibility(View.VISIBLE);
                    }

                    // Closed after the threads start; neither thread reads the file.
                    reader.close();
                } catch (IOException e) {
                    Log.e("exception", "" + e);
                }
            }

        } catch (Exception e) {
        }
    }


}
