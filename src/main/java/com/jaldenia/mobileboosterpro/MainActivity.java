/*
 * Drives a dashboard screen that shows storage, RAM, CPU frequency and CPU temperature readings,
 * offers quick toggles for Wi-Fi, Bluetooth, ringer mode, brightness and screen timeout, and asks
 * the system to kill background apps on demand. onCreate binds every view, fills the one-time
 * readings, wires the click listeners, and starts a handler loop that calls updateRamInfo and
 * updateCpuTemperature once a second. Each progress bar animates on a worker thread. The thread
 * steps a shared progress field (storageProgress, ramProgress or cpuTempProgress) one unit every
 * 30 ms and posts each value to uiHandler, so view changes run on the main thread. The free-RAM
 * figure stored on each refresh is the baseline that the optimize button later compares against to
 * report freed memory. Most tiles and menu items start another screen and then finish this
 * activity.
 */
package com.jaldenia.mobileboosterpro;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BadParcelableException;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.Settings;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

public class MainActivity extends AppCompatActivity {

    // activity instance count
    public static AtomicInteger instanceCount = new AtomicInteger(0);
    /**
     * Bound once in onCreate. The RAM and storage percent labels are also written later, from
     * runnables that animation threads post to uiHandler.
     */
    private TextView internalValueText, storageUsedText, storagePercentText, ramValueText, ramPercentText, ramUsedText, cpuUsedText, cpuValueText, boostedRamText;
    /**
     * Package-private because TempIncrementUpdate and TempDecrementUpdate write the Celsius label
     * from their posted steps.
     */
    TextView cpuPercentText;
    private TextView batteryCapacityText, standbyText, mobileDataText, phoneCallText, internetText, wifiText, moviesText, musicText;
    /**
     * ramBar is looked up again with findViewById on every RAM refresh; storageBar is looked up
     * once, in updateInternalStorage.
     */
    private ProgressBar ramBar = null, storageBar;
    // The running RAM and CPU temperature animations; a refresh starts no second one beside them.
    private Thread ramChanger, cpuChanger;
    private LinearLayout memoryLayout, cacheLayout, appLayout, cpuLayout, batteryLayout, tabLayout;
    private Button optimizeButton, rateButton, laterButton;
    private BatteryReceiver batteryReceiver;
    /**
     * storageProgress and ramProgress hold the value an animation thread last reached, and the
     * next animation starts counting from there. boostCounter is reset to 0 before each
     * boost-result count-up.
     */
    private int storageProgress = 0, boostCounter = 0, ramProgress = 0;
    /**
     * Icons come in groups where only one member is visible at a time, showing the current state:
     * on/off for Wi-Fi and Bluetooth, three ringer icons, and six timeout steps.
     */
    private ImageView wifiOnIcon, bluetoothOnIcon, soundOnIcon, vibrateIcon, muteIcon, brightnessIcon, wifiOffIcon, bluetoothOffIcon,
            timeout15SecIcon, timeout30SecIcon, timeout1MinIcon, timeout2MinIcon, timeout10MinIcon, timeout30MinIcon;
    private ContentResolver resolver;
    private Window window;
    /**
     * Screen brightness on the 0..255 system scale, read from the system setting when the dialog
     * opens; the seek-bar listener never stores less than 20.
     */
    private int brightnessLevel;
    /**
     * previousAvailMb is the free RAM in MB stored by the /proc/meminfo refresh, and totalMemKb is
     * MemTotal in kB. cpuTempCelsius is whole degrees. cpuTempProgress is package-private so the
     * temperature tasks can step it.
     */
    int previousAvailMb, totalMemKb, cpuTempCelsius, cpuTempProgress = 0;
    /**
     * Free RAM in MB, overwritten on every refresh in updateRamInfo; updateBoostResult subtracts
     * it from the free RAM measured after killing apps.
     */
    long baselineAvailMb;
    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * it binds to the main looper and posts from worker threads run there.
     */
    Handler uiHandler = new Handler();
    /**
     * Result of the last updateCpuTemperature call: true when the thermal zone file exists.
     */
    boolean cpuAvailable = true;


    // BackButton time
    private long lastBackPressTime = 0;

    // periodic RAM/CPU refresh
    final Handler delayHandler = new Handler();

    // current screen timeout
    int currentTimeout = 0;


    /**
     * Callers must be on API 23 or later, because isNotificationPolicyAccessGranted does not exist
     * below that; the only caller checks for N first.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean isDoNotDisturbGranted() {
        NotificationManager n = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        return n.isNotificationPolicyAccessGranted();
    }

    /**
     * Returns as soon as the settings screen is started, so callers continue before the user
     * decides. If the settings action has no activity or anything else throws, the error is only
     * logged.
     */
    private void requestDoNotDisturbAccess() {

        try {
            // ask the user to grant notification policy access for this package
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !isDoNotDisturbGranted()) {

                Toast.makeText(this, "Please enable \"Do Not Disturb access\" for this app", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS));
            }

        } catch (Exception e) {
            Log.e("exception", e + "");
        }
    }

    /**
     * Treats v as kilobytes, which is what the /proc/meminfo callers pass, so each division moves
     * one unit up. Example: 2652736 gives kilo 2590.56 and mega 2.53, so the result is "2.53 GB".
     * Exactly 1024 gives kilo 1.0, which fails the strict test and comes out as "1024.00 KB". Any
     * v of 1 or less matches no branch and returns null.
     */
    public static String formatSize(long v) {
        double size = v;
        double kilo = size / 1024.0;
        double mega = kilo / 1024.0;
        double giga = mega / 1024.0;
        String result = null;

        DecimalFormat decimal = new DecimalFormat("0.00");
        if (giga > 1.0) {
            result = decimal.format(giga).concat(" TB");
        } else if (mega > 1.0) {
            result = decimal.format(mega).concat(" GB");
        } else if (kilo > 1.0) {
            result = decimal.format(kilo).concat(" MB");
        } else if (size > 1.0) {
            result = decimal.format(size).concat(" KB");
        }

        return result;
    }

    /**
     * A divider of 1 leaves the size as it is. Example: (1536, 1024, "KB") gives "1.5 KB".
     * String.format uses the default locale, so the decimal separator can be a comma.
     */
    private static String formatFraction(long size, long divider,
                                         String unitName) {
        double dem = size;
        if (divider > 1) {
            dem /= divider;
        }
        return String.format("%.1f %s", dem, unitName);
    }

    /**
     * Uses a plain explicit intent with no transition animation, then finishes this activity
     * through the superclass.
     */
    private void startActivityAndFinish(Class cls) {
        Intent i = new Intent();
        i.setClass(MainActivity.this, cls);
        startActivity(i);
        super.finish();
    }

    /**
     * Formats file size from long to string for better user interface.
     *
     * @param bytes the original file size in bytes
     * @return a formatted file size string
     */

    public static String formatBytes(long bytes) {
        // scaler; texts for different unit sizes
        long[] sizeScale = new long[]{1099511627776L, 1073741824, 1048576, 1024, 1};
        String[] sizeScaleText = new String[]{"TB", "GB", "MB", "KB", "B"};
        // The scales are ordered from largest to smallest, so the first divider that does not
        // exceed bytes picks the unit. Example: 5368709120 skips TB, matches 1073741824 and gives
        // "5.0 GB"; a value of 1 reaches only the last scale, "1.0 B". Zero or negative sizes
        // throw, and updateInternalStorage catches that.
        if (bytes >= 1) {
            String result = null;
            for (int i = 0; i < sizeScale.length; i++) {
                long divider = sizeScale[i];
                if (bytes >= divider) {
                    result = formatFraction(bytes, divider, sizeScaleText[i]);
                    break;
                }
            }
            return result;
        } else {
            throw new IllegalArgumentException("Invalid file size: " + bytes);
        }
    }

    /**
     * These accessors return null until onCreate has bound the views.
     */
    public TextView getMoviesText() {
        return moviesText;
    }

    public TextView getMusicText() {
        return musicText;
    }

    public TextView getPhoneCallText() {
        return phoneCallText;
    }

    public TextView getStandbyText() {
        return standbyText;
    }

    public TextView getWifiText() {
        return wifiText;
    }

    // Screen Brightness
    public void requestWriteSettings() {

        try {
            // On M and later, changing brightness needs the Write System Settings grant. Without
            // it a dialog leads to the per-app settings screen; with it the brightness dialog
            // opens. Below M the dialog opens directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean canWrite = Settings.System.canWrite(this);
                if (!Settings.System.canWrite(this)) {
                    showPermissionDialog("Permission Needed", "Please click on ALLOW on Write System Settings to view the details.", Manifest.permission.WRITE_SETTINGS, 1, getPackageName());
                } else if (canWrite)
                    showBrightnessDialog();

                // After either branch, WRITE_SETTINGS is also requested through the runtime flow
                // with request code 1 whenever checkSelfPermission reports it missing;
                // onRequestPermissionsResult only logs the outcome.
                int write = checkSelfPermission(Manifest.permission.WRITE_SETTINGS);
                List<String> permissionsToRequest = new ArrayList<String>();

                if (write != PackageManager.PERMISSION_GRANTED)
                    permissionsToRequest.add(Manifest.permission.WRITE_SETTINGS);

                if (!permissionsToRequest.isEmpty())
                    requestPermissions(permissionsToRequest.toArray(
                            new String[permissionsToRequest.size()]), 1);

            } else {

                showBrightnessDialog();
            }


        } catch (SecurityException | NullPointerException e) {
            Log.e("exception", e + "");
        } catch (RuntimeException e) {
            Log.e("exception", e + "");
        } catch (Exception e) {
            Log.e("exception", e + "");
        }

    }

    // Screen timeout
    public void setScreenTimeout30Min() {

        // Writes 1,800,000 ms, then hides the other five icons and shows the 30-minute one. If
        // putInt throws, for example a SecurityException without write access, nothing after it
        // runs, the icons keep their old state, and the exception is swallowed without a log.
        try {
            android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.SCREEN_OFF_TIMEOUT, 1800000);//30 min
            Toast.makeText(MainActivity.this, "Screen Timeout: 30 min", Toast.LENGTH_SHORT).show();
            timeout15SecIcon.setVisibility(View.INVISIBLE);
            timeout30SecIcon.setVisibility(View.INVISIBLE);
            timeout1MinIcon.setVisibility(View.INVISIBLE);
            timeout2MinIcon.setVisibility(View.INVISIBLE);
            timeout10MinIcon.setVisibility(View.INVISIBLE);
            timeout30MinIcon.setVisibility(View.VISIBLE);
            timeout30MinIcon.setImageResource(R.drawable.mm30);

        } catch (Exception e) {

        }

    }

    public void setScreenTimeout30Sec() {
        try {
            // Same steps as the other five setters: write the value in milliseconds (30 s =
            // 30,000), show a toast, hide the other icons, and make the matching one visible with
            // its drawable.
            android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.SCREEN_OFF_TIMEOUT, 30000);//30 sec
            Toast.makeText(MainActivity.this, "Screen Timeout: 30 sec", Toast.LENGTH_SHORT).show();
            timeout15SecIcon.setVisibility(View.INVISIBLE);
            timeout1MinIcon.setVisibility(View.INVISIBLE);
            timeout2MinIcon.setVisibility(View.INVISIBLE);
            timeout10MinIcon.setVisibility(View.INVISIBLE);
            timeout30MinIcon.setVisibility(View.INVISIBLE);
            timeout30SecIcon.setVisibility(View.VISIBLE);
            timeout30SecIcon.setImageResource(R.drawable.ss30);
        } catch (Exception e) {
        }

    }

    public void setScreenTimeout2Min() {
        try {

            // 2 minutes is 120,000 ms. Only this icon ends up visible, so the row always shows the
            // step that was just written.
            android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.SCREEN_OFF_TIMEOUT, 120000);//2 min
            Toast.makeText(MainActivity.this, "Screen Timeout: 2 min", Toast.LENGTH_SHORT).show();
            timeout15SecIcon.setVisibility(View.INVISIBLE);
            timeout30SecIcon.setVisibility(View.INVISIBLE);
            timeout1MinIcon.setVisibility(View.INVISIBLE);
            timeout10MinIcon.setVisibility(View.INVISIBLE);
            timeout30MinIcon.setVisibility(View.INVISIBLE);
            timeout2MinIcon.setVisibility(View.VISIBLE);
            timeout2MinIcon.setImageResource(R.drawable.mm2);

        } catch (Exception e) {

        }

    }

    public void setScreenTimeout10Min() {
        try {
            // 10 minutes is 600,000 ms. Each setter resets the icon image because the icons may
            // not have carried that drawable before.
            android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.SCREEN_OFF_TIMEOUT, 600000);//10 Min
            Toast.makeText(MainActivity.this, "Screen Timeout: 10 min", Toast.LENGTH_SHORT).show();
            timeout15SecIcon.setVisibility(View.INVISIBLE);
            timeout30SecIcon.setVisibility(View.INVISIBLE);
            timeout1MinIcon.setVisibility(View.INVISIBLE);
            timeout2MinIcon.setVisibility(View.INVISIBLE);
            timeout30MinIcon.setVisibility(View.INVISIBLE);
            timeout10MinIcon.setVisibility(View.VISIBLE);
            timeout10MinIcon.setImageResource(R.drawable.mm10);
        } catch (Exception e) {
        }

    }

    public void setScreenTimeout15Sec() {
        try {
            // 15 seconds is 15,000 ms. It is the step that the 30 min icon wraps around to.
            android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.SCREEN_OFF_TIMEOUT, 15000);//15 sec
            Toast.makeText(MainActivity.this, "Screen Timeout: 15 sec", Toast.LENGTH_SHORT).show();
            timeout30SecIcon.setVisibility(View.INVISIBLE);
            timeout1MinIcon.setVisibility(View.INVISIBLE);
            timeout2MinIcon.setVisibility(View.INVISIBLE);
            timeout10MinIcon.setVisibility(View.INVISIBLE);
            timeout30MinIcon.setVisibility(View.INVISIBLE);
            timeout15SecIcon.setVisibility(View.VISIBLE);
            timeout15SecIcon.setImageResource(R.drawable.ss15);
        } catch (Exception e) {
        }

    }

    public void setScreenTimeout1Min() {
        try {
            // 1 minute is 60,000 ms.
            android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.SCREEN_OFF_TIMEOUT, 60000);//1 min
            Toast.makeText(MainActivity.this, "Screen Timeout: 1 min", Toast.LENGTH_SHORT).show();
            timeout15SecIcon.setVisibility(View.INVISIBLE);
            timeout30SecIcon.setVisibility(View.INVISIBLE);
            timeout2MinIcon.setVisibility(View.INVISIBLE);
            timeout10MinIcon.setVisibility(View.INVISIBLE);
            timeout30MinIcon.setVisibility(View.INVISIBLE);
            timeout1MinIcon.setVisibility(View.VISIBLE);
            timeout1MinIcon.setImageResource(R.drawable.mm1);
        } catch (Exception e) {

        }

    }

    /**
     * OK sends the user to the write-settings screen for packageName; Cancel only closes the
     * dialog and nothing is retried.
     */
    public void showPermissionDialog(String title, String message, String permission, int requestCode, String packageName) {
        final String thisPackageName = packageName;
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                // The "package:" URI scopes the settings screen to one app, so the user sees this
                // app's toggle directly.
                intent.setData(Uri.parse("package:" + thisPackageName));
                startActivity(intent);
            }
        });
        dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialog.create();
        dialog.show();

    }

    // the selected icon advances the timeout to the next step
    public void applyScreenTimeout(int sec) {

        // On M and later a step only happens when write access is already granted. Otherwise the
        // permission dialog shows and the timeout stays as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean canWrite = Settings.System.canWrite(this);
            if (!Settings.System.canWrite(this)) {
                showPermissionDialog("Permission Needed", "Please click on ALLOW on Write System Settings to view the details.", Manifest.permission.WRITE_SETTINGS, 1, getPackageName());
            } else if (canWrite) {
                // Maps the value passed in by the clicked icon to the next step: 15 sets 30 sec,
                // 30 sets 1 min, 60 sets 2 min, 120 sets 10 min, 600 sets 30 min, and 18000, sent
                // by the 30 min icon, wraps to 15 sec. Any other value only prints to standard
                // output.
                if (sec != 15) {
                    if (sec != 30) {
                        if (sec != 60) {
                            if (sec != 120) {
                                if (sec != 600) {
                                    if (sec != 18000) {
                                        System.out.println("Not in 10, 20 or 30");
                                    } else {
                                        setScreenTimeout15Sec();
                                    }
                                } else {
                                    setScreenTimeout30Min();
                                }
                            } else {

                                setScreenTimeout10Min();
                            }
                        } else {
                            setScreenTimeout2Min();
                        }
                    } else {
                        setScreenTimeout1Min();
                    }
                } else {
                    setScreenTimeout30Sec();
                }
            }
            // As in requestWriteSettings, the runtime request with code 1 follows the mapping
            // whenever the check reports WRITE_SETTINGS as not granted.
            int write = checkSelfPermission(Manifest.permission.WRITE_SETTINGS);
            List<String> permissionsToRequest = new ArrayList<String>();

            if (write != PackageManager.PERMISSION_GRANTED)
                permissionsToRequest.add(Manifest.permission.WRITE_SETTINGS);

            if (!permissionsToRequest.isEmpty())
                requestPermissions(permissionsToRequest.toArray(
                        new String[permissionsToRequest.size()]), 1);
        } else {
            // Below M no write grant is checked, so the same mapping runs at once.
            if (sec != 15) {
                if (sec != 30) {
                    if (sec != 60) {
                        if (sec != 120) {
                            if (sec != 600) {
                                if (sec != 18000) {
                                    System.out.println("Not in 10, 20 or 30");
                                } else {
                                    setScreenTimeout15Sec();
                                }
                            } else {
                                setScreenTimeout30Min();
                            }
                        } else {

                            setScreenTimeout10Min();
                        }
                    } else {
                        setScreenTimeout2Min();
                    }
                } else {
                    setScreenTimeout1Min();
                }
            } else {
                setScreenTimeout30Sec();
            }

        }
    }

    /**
     * Entry point for the six timeout icons; it only forwards to applyScreenTimeout.
     */
    public void selectScreenTimeout(int sec) {
        applyScreenTimeout(sec);
    }

    /**
     * Asks the system to kill the background processes of each installed package whose FLAG_SYSTEM
     * bit is clear, except this app, and then reports the free-RAM change. killBackgroundProcesses
     * needs the KILL_BACKGROUND_PROCESSES permission. Any exception ends the loop, skips the
     * result dialog, and is swallowed.
     */
    public void killBackgroundApps() {
        try {
            PackageManager packageManager = getPackageManager();
            List<ApplicationInfo> applicationList = packageManager.getInstalledApplications(0);
            ActivityManager activityManager = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);
            // get the current application package name
            String currentPackageName = this.getApplicationContext().getPackageName();
            // iterate all non-system application
            for (ApplicationInfo appObj : applicationList) {
                // check whether this is a system app
                boolean systemApp = ((appObj.flags & ApplicationInfo.FLAG_SYSTEM) == 1);
                // skip current application
                boolean currentApp = appObj.packageName.equals(currentPackageName);
                // FLAG_SYSTEM is bit 0, so the masked value is either 0 or 1. Flags 0x81 count as
                // a system app and are skipped, while flags 0x80 lead to a kill call.
                if (!systemApp && !currentApp) {
                    activityManager.killBackgroundProcesses(appObj.packageName);
                }

            }

            // Runs right after the loop, so the gain reported is whatever free memory has changed
            // by that moment, measured against the last one-second refresh.
            updateBoostResult(); // show boost result


        } catch (Exception e) {
        }
    }

    /**
     * Click target of the brightness icon; it forwards to requestWriteSettings.
     */
    public void checkWriteSettingsPermission() {
        requestWriteSettings();
    }

    public void showBrightnessDialog() {
        try {

            final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            // The bar range matches SCREEN_BRIGHTNESS, 0..255, and the arrow keys move it one unit
            // at a time.
            SeekBar brightnessBar = new SeekBar(this);
            brightnessBar.setMax(255);
            brightnessBar.setKeyProgressIncrement(1);

            // window and resolver are kept in fields so the seek-bar listener can still reach them
            // after this method returns.
            window = this.getWindow();

            // Get the content resolver
            resolver = this.getContentResolver();

            dialog.setIcon(R.drawable.brightness_logo);
            dialog.setTitle("\t\t\t" + getString(R.string.brightness));
            dialog.setView(brightnessBar);
            try {
                // If the setting is missing, the only effect is the log, and brightnessLevel keeps
                // its earlier value, 0 the first time.
                brightnessLevel = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS);
            } catch (Settings.SettingNotFoundException e) {
                Log.e("Error", "Cannot access system brightness");
                e.printStackTrace();
            }


            brightnessBar.setProgress(brightnessLevel);
            brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                    // Values of 20 or less are stored as 20. Example: dragging to 5 stores 20
                    // while the bar itself still shows 5. setIcon changes the builder, not the
                    // dialog that is already showing.
                    if (progress <= 20) {
                        dialog.setIcon(R.drawable.flag_rupe4);
                        brightnessLevel = 20;
                    } else
                        brightnessLevel = progress;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    try {
                        // The value is written only when the finger lifts, not while dragging, so
                        // each drag changes the system setting once.
                        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS,
                                brightnessLevel);
                        // Apply the edits!
                        WindowManager.LayoutParams lp = window.getAttributes();
                        // Window brightness uses 0..1. Example: 128 / 255 is about 0.502, and the
                        // floor of 20 gives about 0.078. This applies to the current window
                        // straight away, on top of the system setting.
                        lp.screenBrightness = brightnessLevel / (float) 255;
                        window.setAttributes(lp);
                    } catch (SecurityException | NullPointerException e) {
                        Log.e("exception", e + "");
                    } catch (RuntimeException e) {
                        Log.e("exception", e + "");
                    } catch (Exception e) {
                        Log.e("exception", e + "");
                    }
                }

            });

            dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            // show builds and displays the dialog from the builder's current state; the seek bar
            // is already attached as its view.
            dialog.create();
            dialog.show();

        } catch (SecurityException | NullPointerException e) {
            Log.e("exception", e + "");
        } catch (RuntimeException e) {
            Log.e("exception", e + "");
        } catch (Exception e) {
            Log.e("exception", e + "");
        }
    }


    public TextView getBatteryCapacityText() {
        return batteryCapacityText;
    }

    @Override
    public void onBackPressed() {
        try {

            CoordinatorLayout co_layout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
            // The first press stores the time and shows the hint; a second press within 4 s exits.
            // Example: press at t, again at t + 3000: t is not below t - 1000, so the else branch
            // calls super.onBackPressed. A press after t + 4000 counts as a new first press.
            if (lastBackPressTime < System.currentTimeMillis() - 4000) {
                lastBackPressTime = System.currentTimeMillis();
                Snackbar snackbar = Snackbar.make(co_layout, getString(R.string.tapExit), Snackbar.LENGTH_LONG).setAction("Action", null);
                snackbar.show();
            } else {
                Toast.makeText(MainActivity.this, getString(R.string.thanksExit), Toast.LENGTH_SHORT).show();
                super.onBackPressed();
            }
        } catch (BadParcelableException | SecurityException | NullPointerException e) {
            Log.e("exception", e + "");
        } catch (RuntimeException e) {
            Log.e("exception", e + "");
        } catch (Exception e) {
            Log.e("exception", e + "");
        }

    }

    /*
        * Method is used to handling onCreate
    */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A failure in super.onCreate or in inflating the layout is only logged and the method
        // carries on, so the findViewById calls below would return null.
        try {

            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main);

        } catch (OutOfMemoryError | NullPointerException | IllegalStateException | SecurityException e) {
            Log.e("exception", e + "");
        } catch (RuntimeException e) {
            Log.e("exception", e + "");
        } catch (Exception e) {
            Log.e("exception", e + "");
        } catch (Throwable e) {
            Log.e("exception", e + "");
            e.printStackTrace();
        }

        //Internal Storage-----------------------
        internalValueText = (TextView) findViewById(R.id.textInternalValue);
        storagePercentText = (TextView) findViewById(R.id.textPercentInt);
        storageUsedText = (TextView) findViewById(R.id.textUsedInt);
        //RAM------------------------------------
        ramValueText = (TextView) findViewById(R.id.textRamValue);
        ramPercentText = (TextView) findViewById(R.id.textPercentRam);
        ramUsedText = (TextView) findViewById(R.id.textUsedRam);
        //CPU------------------------------------
        cpuPercentText = (TextView) findViewById(R.id.textPercentCpu);
        cpuUsedText = (TextView) findViewById(R.id.textUsedCpu);
        cpuValueText = (TextView) findViewById(R.id.textCpuValue);
        //BATTERY-----------------------------
        batteryCapacityText = (TextView) findViewById(R.id.textViewBatteryCapacityVal);

        //Internet-----------------------------
        standbyText = (TextView) findViewById(R.id.textStandby);
        phoneCallText = (TextView) findViewById(R.id.textPhoneCall);
        mobileDataText = (TextView) findViewById(R.id.textMobileData);
        wifiText = (TextView) findViewById(R.id.textWifi);
        moviesText = (TextView) findViewById(R.id.textMovies);
        musicText = (TextView) findViewById(R.id.textMusic);
        internetText = (TextView) findViewById(R.id.textInternet);


        //Linear Layout-------------------------
        memoryLayout = (LinearLayout) findViewById(R.id.linearLayout5);
        cacheLayout = (LinearLayout) findViewById(R.id.linearLayout6);
        appLayout = (LinearLayout) findViewById(R.id.linearLayout7);
        cpuLayout = (LinearLayout) findViewById(R.id.linearLayout8);
        batteryLayout = (LinearLayout) findViewById(R.id.linearLayout71);
        tabLayout = (LinearLayout)findViewById(R.id.linearLayout81);

        //Button -------------------------
        optimizeButton = (Button) findViewById(R.id.btnOptimize);

        //Battery Receiver------------------
        batteryReceiver = new BatteryReceiver(this);

        //Action Bar ------------------
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        // setSupportActionBar makes the toolbar the action bar, which is what onCreateOptionsMenu
        // inflates into.
        if (myToolbar != null) {
            myToolbar.setTitle(getString(R.string.app_name));
            setSupportActionBar(myToolbar);
        }

        // Hack for Scrolling
        try {
            // Reaches the toolbar's private title view by field name so the title can scroll. If
            // the field does not exist in the support library in use, or myToolbar is null, the
            // exception is swallowed and the title stays plain.
            Field titleField = myToolbar.getClass().getDeclaredField("mTitleTextView");
            titleField.setAccessible(true);
            TextView barTitleView = (TextView) titleField.get(myToolbar);
            barTitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            barTitleView.setFocusable(true);
            barTitleView.setFocusableInTouchMode(true);
            barTitleView.requestFocus();
            barTitleView.setSingleLine(true);
            // A marquee only scrolls while its view is selected and single-line; a repeat limit of
            // -1 keeps it scrolling forever.
            barTitleView.setSelected(true);
            barTitleView.setMarqueeRepeatLimit(-1);
            barTitleView.setText(getString(R.string.app_name));

        } catch (Exception e) {
        }

        // Initialization
        brightnessIcon = (ImageView) findViewById(R.id.imageBrightness);
        bluetoothOnIcon = (ImageView) findViewById(R.id.imageBluetoothOn);
        bluetoothOffIcon = (ImageView) findViewById(R.id.imageBluetoothOff);
        wifiOnIcon = (ImageView) findViewById(R.id.imageWiFiOn);//wifi
        wifiOffIcon = (ImageView) findViewById(R.id.imageWiFiOff);//wifi
        soundOnIcon = (ImageView) findViewById(R.id.imageSound);
        muteIcon = (ImageView) findViewById(R.id.imageMute);
        vibrateIcon = (ImageView) findViewById(R.id.imageVibrate);

        // Screen Timeout
        timeout15SecIcon = (ImageView) findViewById(R.id.sec15);
        timeout30SecIcon = (ImageView) findViewById(R.id.sec30);
        timeout1MinIcon = (ImageView) findViewById(R.id.min1);
        timeout2MinIcon = (ImageView) findViewById(R.id.min2);
        timeout10MinIcon = (ImageView) findViewById(R.id.min10);
        timeout30MinIcon = (ImageView) findViewById(R.id.min30);


        // initialize ui first
        cpuValueText.setText(getString(R.string.cores) + getCpuCoreCount() + "\n");

        // Internal Storage
        updateInternalStorage();
        loadMinCpuFreq();
        loadMaxCpuFreq();
        // Run with delay
        Runnable r = new Runnable() {
            public void run() {
                updateRamInfo();
                updateCpuTemperature();
                // Re-posts itself so RAM and CPU temperature refresh once a second, until
                // onDestroy removes it. Each run starts new animation threads.
                delayHandler.postDelayed(this, 1000);
            }
        };

        // delay
        delayHandler.postDelayed(r, 1000);


        // Memory lay
        memoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ActivityOptions.makeCustomAnimation needs API 16, so the check is greater than
                // 15; older devices start the screen without the slide. Either way this activity
                // finishes, so back from the new screen does not return to it.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {

                    try {
                        Intent intent = new Intent(MainActivity.this, MemoryActivity.class);
                        final Bundle bundle = ActivityOptions.makeCustomAnimation(MainActivity.this, R.anim.slide_in_left, R.anim.slide_out_left).toBundle();
                        startActivity(intent, bundle);
                        MainActivity.super.finish();

                    } catch (Exception e) {
                        Log.e("exception", e + "");
                    }
                } else {
                    // startActivityAndFinish already calls super.finish before the next line runs.
                    startActivityAndFinish(MemoryActivity.class);
                    MainActivity.super.finish();
                }

            }
        });

        //cache Layout

        cacheLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same navigation pattern as the memory tile, for the cache screen.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    try {
                        Intent intent = new Intent(MainActivity.this, CacheActivity.class);
                        final Bundle bundle = ActivityOptions.makeCustomAnimation(MainActivity.this, R.anim.slide_in_left, R.anim.slide_out_left).toBundle();
                        startActivity(intent, bundle);
                        MainActivity.super.finish();

                    } catch (Exception e) {
                        Log.e("exception", e + "");
                    }
                } else {

                    startActivityAndFinish(CacheActivity.class);
                    MainActivity.super.finish();
                }
            }
        });

        //Apps Layout

        appLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same navigation pattern, for the app list screen.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {

                    try {
                        Intent intent = new Intent(MainActivity.this, AppActivity.class);
                        final Bundle bundle = ActivityOptions.makeCustomAnimation(MainActivity.this, R.anim.slide_in_left, R.anim.slide_out_left).toBundle();
                        startActivity(intent, bundle);
                        MainActivity.super.finish();

                    } catch (Exception e) {
                        Log.e("exception", e + "");
                    }
                } else {

                    startActivityAndFinish(AppActivity.class);
                    MainActivity.super.finish();
                }
            }
        });

        // CPU Layout
        cpuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The call is used for its return value, true when the thermal zone file exists.
                // It also refreshes the temperature reading and may start another animation
                // thread.
                if (updateCpuTemperature()) {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {

                        try {
                            Intent intent = new Intent(MainActivity.this, CPUActivity.class);
                            final Bundle bundle = ActivityOptions.makeCustomAnimation(MainActivity.this, R.anim.slide_in_left, R.anim.slide_out_left).toBundle();
                            startActivity(intent, bundle);
                            MainActivity.super.finish();

                        } catch (Exception e) {
                            Log.e("exception", e + "");
                        }
                    } else {
                        startActivityAndFinish(CPUActivity.class);
                        MainActivity.super.finish();
                    }
                } else {
                    // Without a thermal zone file the CPU screen is never opened and only this
                    // toast shows.
                    Toast.makeText(MainActivity.this, "Sorry!! CPU info Not Available", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Battery Layout
        batteryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same navigation pattern, for the battery screen.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {

                    try {
                        Intent intent = new Intent(MainActivity.this, BatteryActivity.class);
                        final Bundle bundle = ActivityOptions.makeCustomAnimation(MainActivity.this, R.anim.slide_in_left, R.anim.slide_out_left).toBundle();
                        startActivity(intent, bundle);
                        MainActivity.super.finish();

                    } catch (Exception e) {
                        Log.e("exception", e + "");
                    }
                } else {
                    startActivityAndFinish(BatteryActivity.class);
                    MainActivity.super.finish();
                }
            }
        });

        // Tab Layout
        tabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same navigation pattern, for the tab screen.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {

                    try {
                        Intent intent = new Intent(MainActivity.this, TabActivity.class);
                        final Bundle bundle = ActivityOptions.makeCustomAnimation(MainActivity.this, R.anim.slide_in_left, R.anim.slide_out_left).toBundle();
                        startActivity(intent, bundle);
                        MainActivity.super.finish();

                    } catch (Exception e) {
                        Log.e("exception", e + "");
                    }
                } else {
                    startActivityAndFinish(TabActivity.class);
                    MainActivity.super.finish();
                }
            }
        });

        // Optimize Button
        optimizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The optimize button does the kill and the result dialog on the main thread.
                killBackgroundApps();
            }
        });

        // Bluetooth
        try {
            // getDefaultAdapter returns null on devices without Bluetooth. isEnabled then throws a
            // NullPointerException that is logged, and both Bluetooth icons stay as the layout
            // inflated them.
            BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
            boolean turnedOn = bluetooth.isEnabled();
            if (!turnedOn) {
                bluetoothOnIcon.setVisibility(View.INVISIBLE);
                bluetoothOffIcon.setVisibility(View.VISIBLE);
                bluetoothOffIcon.setImageResource(R.drawable.blutooth_off);
            } else if (turnedOn) {

                bluetoothOffIcon.setVisibility(View.INVISIBLE);
                bluetoothOnIcon.setVisibility(View.VISIBLE);
                bluetoothOnIcon.setImageResource(R.drawable.blutooth_on);
            }
        } catch (NullPointerException | SecurityException e) {
            Log.e("exception", e + "");
        } catch (Exception e) {
            Log.e("exception", e + "");
        }

        // WiFi
        try {
            // Asks for the service through the application context. The icons reflect the state at
            // creation only; later changes through this screen go through setWiFi.
            WifiManager wifi = (WifiManager) getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            boolean wifiOn = wifi.isWifiEnabled();

            if (!wifiOn) {
                wifiOnIcon.setVisibility(View.INVISIBLE);
                wifiOffIcon.setVisibility(View.VISIBLE);
                wifiOffIcon.setImageResource(R.drawable.wifi_off);

            } else if (wifiOn) {
                wifiOffIcon.setVisibility(View.INVISIBLE);
                wifiOnIcon.setVisibility(View.VISIBLE);
                wifiOnIcon.setImageResource(R.drawable.wifi_on);
            }
        } catch (SecurityException | NullPointerException e) {
            Log.e("exception", e + "");
        } catch (Exception e) {
            Log.e("exception", e + "");
        }

        // Sound
        try {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            int ringerMode = audioManager.getRingerMode();
            // RINGER_MODE has three values, so exactly one of the three icons is made visible. A
            // failure leaves all three as inflated.
            switch (ringerMode) {
                case AudioManager.RINGER_MODE_SILENT:
                    soundOnIcon.setVisibility(View.INVISIBLE);
                    vibrateIcon.setVisibility(View.INVISIBLE);
                    muteIcon.setVisibility(View.VISIBLE);
                    muteIcon.setImageResource(R.drawable.sound_mute1);
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    soundOnIcon.setVisibility(View.INVISIBLE);
                    muteIcon.setVisibility(View.INVISIBLE);
                    vibrateIcon.setVisibility(View.VISIBLE);
                    vibrateIcon.setImageResource(R.drawable.sound_vibrate1);
                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                    vibrateIcon.setVisibility(View.INVISIBLE);
                    muteIcon.setVisibility(View.INVISIBLE);
                    soundOnIcon.setVisibility(View.VISIBLE);
                    soundOnIcon.setImageResource(R.drawable.sound_on2);
                    break;
            }
        } catch (SecurityException | NullPointerException e) {
            Log.e("exception", e + "");
        } catch (RuntimeException e) {
            Log.e("exception", e + "");
        } catch (Exception e) {
            Log.e("exception", e + "");
        }

        // Check Screen Timeout
        try {

            // 300000 is the fallback when the setting is missing. That fallback, like any value
            // outside the six steps, lands in the default branch, which selects the 15 sec icon
            // and leaves the setting as it is.
            currentTimeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 300000);

            // Matches exact millisecond values only. Example: 45000 or the 300000 fallback are not
            // one of the six steps and fall to the default branch.
            switch (currentTimeout) {

                // 15 sec
                case 15000:
                    timeout30SecIcon.setVisibility(View.INVISIBLE);
                    timeout1MinIcon.setVisibility(View.INVISIBLE);
                    timeout2MinIcon.setVisibility(View.INVISIBLE);
                    timeout10MinIcon.setVisibility(View.INVISIBLE);
                    timeout30MinIcon.setVisibility(View.INVISIBLE);
                    timeout15SecIcon.setVisibility(View.VISIBLE);
                    timeout15SecIcon.setImageResource(R.drawable.ss15);
                    break;
                // 30 sec
                case 30000:
                    timeout15SecIcon.setVisibility(View.INVISIBLE);
                    timeout1MinIcon.setVisibility(View.INVISIBLE);
                    timeout2MinIcon.setVisibility(View.INVISIBLE);
                    timeout10MinIcon.setVisibility(View.INVISIBLE);
                    timeout30MinIcon.setVisibility(View.INVISIBLE);
                    timeout30SecIcon.setVisibility(View.VISIBLE);
                    timeout30SecIcon.setImageResource(R.drawable.ss30);
                    break;
                // 1 min
                case 60000:
                    timeout15SecIcon.setVisibility(View.INVISIBLE);
                    timeout30SecIcon.setVisibility(View.INVISIBLE);
                    timeout2MinIcon.setVisibility(View.INVISIBLE);
                    timeout10MinIcon.setVisibility(View.INVISIBLE);
                    timeout30MinIcon.setVisibility(View.INVISIBLE);
                    timeout1MinIcon.setVisibility(View.VISIBLE);
                    timeout1MinIcon.setImageResource(R.drawable.mm1);
                    break;
                // 2 min
                case 120000:
                    timeout15SecIcon.setVisibility(View.INVISIBLE);
                    timeout30SecIcon.setVisibility(View.INVISIBLE);
                    timeout1MinIcon.setVisibility(View.INVISIBLE);
                    timeout10MinIcon.setVisibility(View.INVISIBLE);
                    timeout30MinIcon.setVisibility(View.INVISIBLE);
                    timeout2MinIcon.setVisibility(View.VISIBLE);
                    timeout2MinIcon.setImageResource(R.drawable.mm2);
                    break;
                // 10 min
                case 600000:
                    timeout15SecIcon.setVisibility(View.INVISIBLE);
                    timeout30SecIcon.setVisibility(View.INVISIBLE);
                    timeout1MinIcon.setVisibility(View.INVISIBLE);
                    timeout2MinIcon.setVisibility(View.INVISIBLE);
                    timeout30MinIcon.setVisibility(View.INVISIBLE);
                    timeout10MinIcon.setVisibility(View.VISIBLE);
                    timeout10MinIcon.setImageResource(R.drawable.mm10);
                    break;
                // 30 min
                case 1800000:
                    timeout15SecIcon.setVisibility(View.INVISIBLE);
                    timeout30SecIcon.setVisibility(View.INVISIBLE);
                    timeout1MinIcon.setVisibility(View.INVISIBLE);
                    timeout2MinIcon.setVisibility(View.INVISIBLE);
                    timeout10MinIcon.setVisibility(View.INVISIBLE);
                    timeout30MinIcon.setVisibility(View.VISIBLE);
                    timeout30MinIcon.setImageResource(R.drawable.mm30);
                    break;

                default:
                    // default 15 sec
                    timeout30SecIcon.setVisibility(View.INVISIBLE);
                    timeout1MinIcon.setVisibility(View.INVISIBLE);
                    timeout2MinIcon.setVisibility(View.INVISIBLE);
                    timeout10MinIcon.setVisibility(View.INVISIBLE);
                    timeout30MinIcon.setVisibility(View.INVISIBLE);
                    timeout15SecIcon.setVisibility(View.VISIBLE);
                    timeout15SecIcon.setImageResource(R.drawable.ss15);
                    break;
            }


        } catch (SecurityException | NullPointerException e) {
            Log.e("exception", e + "");
        } catch (RuntimeException e) {
            Log.e("exception", e + "");
        } catch (Exception e) {
            Log.e("exception", e + "");
        }


        // Both Wi-Fi icons share one handler. setWiFi reads the adapter's current state rather
        // than relying on which icon was clicked.
        wifiOnIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setWiFi(v);
            }

        });

        wifiOffIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setWiFi(v);
            }
        });

        // The same applies to Bluetooth: setBluetooth toggles from the adapter's state.
        bluetoothOnIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBluetooth(v);
            }
        });

        bluetoothOffIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBluetooth(v);
            }
        });

        // The brightness icon goes through the permission check before any dialog opens.
        brightnessIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkWriteSettingsPermission();
            }

        });

        // screen timeout
        timeout15SecIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each icon passes its own step in seconds, and applyScreenTimeout moves to the
                // next step.
                selectScreenTimeout(15);
            }
        });

        timeout30SecIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectScreenTimeout(30);
            }
        });

        timeout1MinIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectScreenTimeout(60);
            }
        });

        timeout2MinIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectScreenTimeout(120);
            }
        });

        timeout10MinIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectScreenTimeout(600);
            }
        });

        timeout30MinIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 18000 is the value applyScreenTimeout matches for this icon, and it wraps to 15
                // sec.
                selectScreenTimeout(18000);
            }
        });

        soundOnIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ringer icons form a cycle: each handler sets the mode that follows the one
                // its icon shows. Sound goes to vibrate, vibrate to silent, and mute back to
                // normal.
                setSoundOn(v);
            }

        });

        vibrateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSoundVibrate(v);
            }

        });

        muteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSoundMute(v);
            }

        });

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
        // state as soon as it is registered, without waiting for a change.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

    }

    /*
       * Method is used to manipulate menu event
    */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        //Icon Setting
        MenuItem report = menu.findItem(R.id.action_report);
        // Each id must exist in menu_main; a missing one makes findItem return null and setIcon
        // throw.
        report.setIcon(R.drawable.report_5);

        MenuItem setting = menu.findItem(R.id.menu_settings);
        setting.setIcon(R.drawable.settings_icon_3);

        MenuItem rate = menu.findItem(R.id.action_rateapp);
        rate.setIcon(R.drawable.star_3);

        MenuItem fb = menu.findItem(R.id.action_fb);
        fb.setIcon(R.drawable.fo_logo);

		MenuItem wa = menu.findItem(R.id.action_whatsapp);
        wa.setIcon(R.drawable.ws);

        // Returning true makes the inflated menu visible.
        return true;
    }

    /** Starts next unless running is still alive, and returns the animation that now runs. */
    private static Thread startUnlessRunning(Thread running, Thread next) {
        // While the previous animation is still alive, next is dropped without being started and
        // its target is lost. The refresh one second later builds a new thread from a fresh
        // reading.
        if (running != null && running.isAlive()) return running;
        next.start();
        return next;
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call at the end of onCreate.
        unregisterReceiver(batteryReceiver);
        // Stops the once-a-second refresh posted in onCreate.
        delayHandler.removeCallbacksAndMessages(null);
        // Only decremented here.
        instanceCount.getAndDecrement();  // decrement the activity instance count
        super.onDestroy();
    }

    /*
       * Method is used to manipulate the menu option event
   */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // Two sharing items go through ActionHelper before the switch. Any exception is logged and
        // the item still counts as handled.
        if (id == R.id.action_fb) {
            try {
                ActionHelper.openFacebookPage(MainActivity.this);
            } catch (SecurityException | NullPointerException e) {
                Log.e("exception", e + "");
            } catch (RuntimeException e) {
                Log.e("exception", e + "");
            } catch (Exception e) {
                Log.e("exception", e + "");
            }

            return true;
        }
        if (id == R.id.action_whatsapp) {
            try {
                ActionHelper.shareOnWhatsApp(MainActivity.this);
            } catch (SecurityException | NullPointerException e) {
                Log.e("exception", e + "");
            } catch (RuntimeException e) {
                Log.e("exception", e + "");
            } catch (Exception e) {
                Log.e("exception", e + "");
            }

            return true;
        }

        switch (item.getItemId()) {
            case R.id.action_report:
                // Report, settings, language and about follow the tile pattern: a slide animation
                // on API 16 and later, then this activity finishes.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {

                    try {
                        startActivity(new Intent(MainActivity.this, ReportActivity.class), ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_left, R.anim.slide_out_left).toBundle());
                        MainActivity.super.finish();

                    } catch (Exception e) {
                        Log.e("exception", e + "");
                    }
                } else {
                    startActivity(new Intent(MainActivity.this, ReportActivity.class));
                    MainActivity.super.finish();
                }
                return true;
            case R.id.menu_settings:
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {

                    try {
                        startActivity(new Intent(MainActivity.this, OptionActivity.class), ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_left, R.anim.slide_out_left).toBundle());
                        MainActivity.super.finish();
                    } catch (Exception e) {
                        Log.e("exception", e + "");
                    }
                } else {
                    startActivity(new Intent(MainActivity.this, OptionActivity.class));
                    MainActivity.super.finish();
                }
                return true;

            // Rating does not leave the screen; the helper is called and the item counts as
            // handled.
            case R.id.action_rateapp:
                ActionHelper.rateApp(MainActivity.this);
                return true;

            // The overflow report entry opens the same screen as the action-bar report item.
            case R.id.menu_report:
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {

                    try {
                        startActivity(new Intent(MainActivity.this, ReportActivity.class), ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_left, R.anim.slide_out_left).toBundle());
                        MainActivity.super.finish();

                    } catch (Exception e) {
                        Log.e("exception", e + "");
                    }
                } else {
                    startActivity(new Intent(MainActivity.this, ReportActivity.class));
                    MainActivity.super.finish();
                }
                return true;

            case R.id.menu_language:
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {

                    try {
                        startActivity(new Intent(MainActivity.this, LocaleActivity.class), ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_left, R.anim.slide_out_left).toBundle());
                        MainActivity.super.finish();

                    } catch (Exception e) {
                        Log.e("exception", e + "");
                    }
                } else {
                    startActivity(new Intent(MainActivity.this, LocaleActivity.class));
                    MainActivity.super.finish();
                }
                return true;

            case R.id.menu_exit:
                // Both buttons share exitDialogListener, which tells them apart by the which
                // argument.
                final AlertDialog.Builder exitDialogBuilder = new AlertDialog.Builder(this);
                exitDialogBuilder.setMessage(getString(R.string.exitSure));
                exitDialogBuilder.setPositiveButton(getString(R.string.btnOk), exitDialogListener);
                exitDialogBuilder.setNegativeButton(getString(R.string.btnCancel), exitDialogListener);
                exitDialogBuilder.show();
                return true;

            case R.id.menu_about:
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    try {
                        startActivity(new Intent(MainActivity.this, AboutActivity.class), ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_left, R.anim.slide_out_left).toBundle());
                        MainActivity.super.finish();

                    } catch (Exception e) {
                        Log.e("exception", e + "");
                    }
                } else {
                    startActivityAndFinish(AboutActivity.class);
                    MainActivity.super.finish();
                }
                return true;

            default:
                // Any unknown id, including the home button, goes to the superclass.
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Created when the activity is constructed, so every exit dialog reuses the same listener.
     * Positive finishes this activity after a toast; negative only cancels.
     */
    DialogInterface.OnClickListener exitDialogListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    Toast.makeText(MainActivity.this, getString(R.string.thanksExit), Toast.LENGTH_SHORT).show();
                    finish();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.cancel();
                    break;

            }
        }
    };


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {

            case 1: {
                // Expects permissions and grantResults to have the same length. For code 1 each
                // result is only printed; nothing is retried, so after granting the user taps the
                // control again.
                for (int i = 0; i < permissions.length; i++) {

                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {

                        System.out.println("Permissions --> " + "Permission Granted: " + permissions[i]);

                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {

                        System.out.println("Permissions --> " + "Permission Denied: " + permissions[i]);

                    }

                }
            }
            break;
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
            break;
        }
    }

    /*
        * Method is used to handling on start event
    */
    @Override
    protected void onStart() {
        // Any error from super.onStart, including an OutOfMemoryError, is only logged.
        try {
            super.onStart();
        } catch (OutOfMemoryError | NullPointerException | IllegalStateException | SecurityException e) {
            Log.e("exception", e + "");
        } catch (RuntimeException e) {
            Log.e("exception", e + "");
        } catch (Exception e) {
            Log.e("exception", e + "");
        } catch (Throwable e) {
            Log.e("exception", e + "");
            e.printStackTrace();
        }
    }


    // CPU Freq ---- Start
    public void loadMaxCpuFreq() {

        // Reads cpuinfo_max_freq, in kHz, for each core, but appends only the last core's value,
        // divided by 1000 into whole MHz. Example: 1804800 becomes "1804 MHz". A missing file
        // skips that core. A non-numeric line throws a NumberFormatException that the outer catch
        // logs, which ends the scan.
        try {
            String[] coreFreq = new String[getCpuCoreCount()];
            int cpu = 0;
            // getCpuCoreCount lists the directory again on each loop test; the count is not
            // cached.
            while (cpu < getCpuCoreCount()) {
                String filepath = "/sys/devices/system/cpu/cpu" + String.valueOf(cpu) + "/cpufreq/cpuinfo_max_freq";
                File fp = new File(filepath);
                if (fp.exists()) {
                    try {
                        BufferedReader br = new BufferedReader(new FileReader(new File(filepath)));
                        String aLine;
                        while ((aLine = br.readLine()) != null) {

                            coreFreq[cpu] = aLine;
                            int maxCpuSpeedMHz = Integer.valueOf(coreFreq[cpu]) / 1000;

                            // If the last core's file is missing, nothing is appended and the
                            // label ends with the "-" left by loadMinCpuFreq.
                            if (cpu == getCpuCoreCount() - 1) {
                                cpuValueText.append(maxCpuSpeedMHz + " MHz");
                            }
                        }
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                cpu++;
            }

        } catch (Exception e) {
            Log.e("exception", e + "");
        }

    }


    public void loadMinCpuFreq() {

        // Walks the cores the same way, but only cpu0's minimum is appended, followed by "-".
        // Example: 300000 kHz gives "300-".
        try {
            String[] coreFreq = new String[getCpuCoreCount()];
            int cpu = 0;
            while (cpu < getCpuCoreCount()) {
                String filepath = "/sys/devices/system/cpu/cpu" + String.valueOf(cpu) + "/cpufreq/cpuinfo_min_freq";
                File fp = new File(filepath);
                if (fp.exists()) {
                    try {
                        BufferedReader br = new BufferedReader(new FileReader(new File(filepath)));
                        String aLine;
                        while ((aLine = br.readLine()) != null) {

                            coreFreq[cpu] = aLine;
                            int minCpuSpeedMHz = Integer.valueOf(coreFreq[cpu]) / 1000;

                            if (cpu == 0) {
                                cpuValueText.append(minCpuSpeedMHz + "-");
                            }

                        }
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                cpu++;
            }

        } catch (Exception e) {
            Log.e("exception", e + "");
        }

    }

    // CPU Temperature
    public boolean updateCpuTemperature() {
        // The thermal zone reports millidegrees Celsius. Only zone 0 is read, and its presence
        // decides whether the CPU tile opens.
        String path = "/sys/devices/virtual/thermal/thermal_zone0/temp";
        File fp = new File(path);
        if (fp.exists()) {
            try {
                BufferedReader reader = new BufferedReader(
                        new FileReader("/sys/devices/virtual/thermal/thermal_zone0/temp"));
                String line;
                // If the file holds several lines, the last one wins. Example: "45000" gives 45.
                while ((line = reader.readLine()) != null) {
                    cpuTempCelsius = Integer.parseInt(line) / 1000;

                }

                // Progress is set before the max. With a max of 100, one unit is one degree
                // Celsius, and readings over 100 fill the bar.
                ProgressBar bar = (ProgressBar) findViewById(R.id.cpuBar);
                bar.setProgress(cpuTempProgress);
                bar.setMax(100);


                int newTarget = cpuTempCelsius;
                if (cpuTempCelsius > 0 && cpuTempCelsius < 41) {
                    //Mild
                } else if (cpuTempCelsius > 40 && cpuTempCelsius < 61) {
                    //High
                } else if (cpuTempCelsius > 60 && cpuTempCelsius < 81) {
                    //Warning
                }else if (cpuTempCelsius > 80) {
                    //Critical
                }

                // Example: 45 times 9 is 405, divided by 5.0 is 81.0, plus 32 gives 113.0, shown
                // as "113.0 °F". The float divisor keeps the fraction, so 37 gives 98.6. The
                // format uses the default locale.
                float fahrenheit=(cpuTempCelsius*9/(float)5)+32; //convert to farenheit
                String str=String.format("%.1f", fahrenheit); //1 digit after decimal point

                cpuUsedText.setText(str+" °F");

                Thread changer;
                // The bar counts up when it is at or below the reading, otherwise down. The task
                // moves cpuTempProgress one degree per 30 ms and stops one step past the target.
                // Example: from 40 to 45 it posts 40..45 and ends at 46, so a steady 45 on the
                // next refresh counts down from 46.
                if (cpuTempProgress <= newTarget) {
                    // A new thread starts on every call, which means every second through the
                    // refresh runnable, unless the last one still runs.
                    changer = new Thread(new TempIncrementTask(this, newTarget, bar));
                } else {
                    changer = new Thread(new TempDecrementTask(this, newTarget, bar));
                }
                cpuChanger = startUnlessRunning(cpuChanger, changer);

                reader.close();
            } catch (IOException ex) {
                Log.e("exception", ex + "");
            }

            // Set to true whenever the file exists, even when reading it threw an IOException.
            cpuAvailable = true;

        } else {

            cpuAvailable = false;

        }

        return cpuAvailable;
    }

    /**
     * Counts entries named "cpu" followed by digits. Example: cpu0..cpu7 give 8, while cpufreq and
     * cpuidle do not match. If listFiles returns null, reading its length throws and the fallback
     * of 1 is returned.
     */
    public int getCpuCoreCount() {
        try {
            //Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            //Filter to only list the devices we care about
            File[] files = dir.listFiles(new FileFilter() {

                public boolean accept(File pathname) {

                    //Check if filename is "cpu", followed by a number
                    if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
                        return true;
                    }
                    return false;
                }

            });
            //Return the number of cores (virtual CPU devices)
            return files.length;
        } catch (Exception e) {
            return 1;
        }
    }

    // CPU Freq ---- END
    // Mehtod for Quick settings
    // Bluetooth
    public void setBluetooth(View view) {

        // Toggles from the adapter's current state, not from which icon was clicked. enable and
        // disable only start the change, so the icon flips before the adapter finishes. Both calls
        // need the Bluetooth admin permission; errors are logged and the icons then stay as they
        // were.
        try {
            BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
            boolean turnedOn = bluetooth.isEnabled();
            if (!turnedOn) {
                Toast.makeText(MainActivity.this, "Bluetooth is ON now", Toast.LENGTH_SHORT).show();
                bluetooth.enable();
                bluetoothOffIcon.setVisibility(View.INVISIBLE);
                bluetoothOnIcon.setVisibility(View.VISIBLE);
                bluetoothOnIcon.setImageResource(R.drawable.blutooth_on);
            } else if (turnedOn) {
                Toast.makeText(MainActivity.this, "Bluetooth is OFF now", Toast.LENGTH_SHORT).show();
                bluetooth.disable();
                bluetoothOnIcon.setVisibility(View.INVISIBLE);
                bluetoothOffIcon.setVisibility(View.VISIBLE);
                bluetoothOffIcon.setImageResource(R.drawable.blutooth_off);
            }
        } catch (SecurityException | NullPointerException e) {
            Log.e("exception", e + "");
        } catch (Exception e) {
            Log.e("exception", e + "");
        }


    }

    // Sound
    public void setSoundMute(View view) {

        try {
            // On N and later, moving into or out of silent mode can be refused without
            // notification policy access, so the settings screen is opened first. The ringer call
            // still runs right after, and a refusal is logged with the icons unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                requestDoNotDisturbAccess();

            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            // Reached from the mute icon, so this handler leaves silent mode for normal.
            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            vibrateIcon.setVisibility(View.INVISIBLE);
            muteIcon.setVisibility(View.INVISIBLE);
            soundOnIcon.setVisibility(View.VISIBLE);
            soundOnIcon.setImageResource(R.drawable.sound_on2);
            Toast.makeText(MainActivity.this, "Sound: On", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("exception", e + "");
        }

    }

    // Sound
    public void setSoundOn(View view) {
        try {
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            // Reached from the sound icon. It moves from normal to vibrate and makes no
            // policy-access request.
            audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
            soundOnIcon.setVisibility(View.INVISIBLE);
            muteIcon.setVisibility(View.INVISIBLE);
            vibrateIcon.setVisibility(View.VISIBLE);
            vibrateIcon.setImageResource(R.drawable.sound_vibrate1);
            Toast.makeText(MainActivity.this, "Sound: Vibrate", Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            Log.e("exception", e + "");
        }

    }

    // Sound
    public void setSoundVibrate(View view) {
        try {

            // Reached from the vibrate icon. It enters silent mode, so it asks for policy access
            // first, as the mute handler does.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                requestDoNotDisturbAccess();

            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            soundOnIcon.setVisibility(View.INVISIBLE);
            vibrateIcon.setVisibility(View.INVISIBLE);
            muteIcon.setVisibility(View.VISIBLE);
            muteIcon.setImageResource(R.drawable.sound_mute1);
            Toast.makeText(MainActivity.this, "Sound: Mute", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("exception", e + "");
        }
    }

    // WiFi
    public void setWiFi(View view) {
        try {
            // Uses the same state check as the icons in onCreate, and the click toggles from the
            // live state.
            WifiManager wifi = (WifiManager) getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifi.getConnectionInfo();
            boolean wifiOn = wifi.isWifiEnabled();
            String allInfo;

            if (!wifiOn) {
                Toast.makeText(MainActivity.this, "WiFi is ON now", Toast.LENGTH_SHORT).show();
                wifi.setWifiEnabled(true);
                wifiOffIcon.setVisibility(View.INVISIBLE);
                wifiOnIcon.setVisibility(View.VISIBLE);
                wifiOnIcon.setImageResource(R.drawable.wifi_on);
            } else if (wifiOn) {
                // The network name is read before Wi-Fi is switched off, so the toast can name the
                // network being left.
                allInfo = wifiInfo.getSSID();//Network name
                Toast.makeText(MainActivity.this, "WiFi is OFF now, Network: " + allInfo, Toast.LENGTH_SHORT).show();
                wifi.setWifiEnabled(false);
                wifiOnIcon.setVisibility(View.INVISIBLE);
                wifiOffIcon.setVisibility(View.VISIBLE);
                wifiOffIcon.setImageResource(R.drawable.wifi_off);
            }
        } catch (SecurityException | NullPointerException e) {
            Log.e("exception", e + "");
        } catch (Exception e) {
            Log.e("exception", e + "");
        }
    }

    public void updateRamInfo() {
        try {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

            // MemoryInfo.totalMem exists from API 16, which is why older devices go through
            // /proc/meminfo instead.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {

                activityManager.getMemoryInfo(memoryInfo);

                // get Baseline mem
                baselineAvailMb = memoryInfo.availMem / 1048576L;

                // get Total RAM
                long totalRam = memoryInfo.totalMem / 1048576L;
                // get Free RAM
                long freeRam = memoryInfo.availMem / 1048576L;
                // get Used RAM
                long usedRam = totalRam - freeRam;
                // Progress Bars
                ramBar = (ProgressBar) findViewById(R.id.ramBar);
                // Example: 3800 MB total and 1200 MB free give 2600 used, and 100 * 2600 / 3800 is
                // 68 after integer division. A total of 0 would throw, and the outer catch
                // swallows it.
                final int percent = (int) (100L * usedRam / totalRam);

                ramBar.setVisibility(View.VISIBLE);
                ramBar.setMax(100);


                Thread changer;
                // The direction is chosen from where the bar last stopped. The up loop ends with
                // ramProgress at percent + 1 and the down loop at percent - 1, which the next
                // refresh starts from.
                if (ramProgress <= percent) {
                    changer = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            while (ramProgress <= percent) {
                                // shown captures the value at posting time, so each posted step
                                // shows its own number even after the thread has moved on.
                                final int shown = ramProgress;
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ramBar.setProgress(shown);
                                        ramPercentText.setText(shown + "%");
                                    }
                                });

                                try {
                                    Thread.sleep(30);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                ++ramProgress;
                            }
                        }
                    });
                } else {
                    changer = new Thread(new Runnable() {
                        @Override
                        public void run() {

                            while (ramProgress >= percent) {
                                final int shown = ramProgress;
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ramBar.setProgress(shown);
                                        ramPercentText.setText(shown + "%");
                                    }
                                });

                                try {
                                    Thread.sleep(30);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                --ramProgress;
                            }
                        }

                    });
                }
                // If the previous RAM animation is still running, this changer is never started.
                ramChanger = startUnlessRunning(ramChanger, changer);

                ramUsedText.setText(usedRam + " MB");
                ramValueText.setText(getString(R.string.total) + totalRam + " MB\n" + getString(R.string.free) + freeRam + " MB");
            } else {

                // This path reads MemTotal from /proc/meminfo and records previousAvailMb for
                // showBoostResultFromProcMeminfo.
                updateRamFromProcMeminfo();
            }
        } catch (Exception e) {

        }
    }

    public void updateBoostResult() {
        // Reset before branching so the count-up starts from 0 each time.
        boostCounter = 0;
        try {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {

                activityManager.getMemoryInfo(memoryInfo);

                // get Free RAM
                long freeRam = memoryInfo.availMem / 1048576L;
                // Example: a baseline of 1200 MB and 1350 MB free now gives 150. Zero or a drop
                // shows the msg_optimize alert instead of the animated dialog.
                final long gainedMb = freeRam - baselineAvailMb;
                if (gainedMb <= 0) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                    alertDialog.setIcon(R.drawable.right);
                    alertDialog.setTitle(getString(R.string.alert));
                    alertDialog.setMessage(getString(R.string.msg_optimize));
                    alertDialog.setPositiveButton(getString(R.string.btnOk), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();

                        }
                    });
                    alertDialog.show();

                } else {
                    final Dialog boostedRamDialog = new Dialog(this);
                    // A window feature must be requested before content is set, so this call comes
                    // first.
                    boostedRamDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    boostedRamDialog.setContentView(R.layout.boosted_ram);


                    //make custom dialog shape transparent
                    boostedRamDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                    boostedRamText = (TextView) boostedRamDialog.findViewById(R.id.textBoostedRam);
                    rateButton = (Button) boostedRamDialog.findViewById(R.id.btnrate5);
                    laterButton = (Button) boostedRamDialog.findViewById(R.id.btnlater);


                    // Counts boostCounter from 0 to gainedMb inclusive, one step per 30 ms.
                    // Example: 150 MB takes 151 steps, about 4.5 s. Dismissing the dialog does not
                    // stop the thread.
                    Thread changer = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            while (boostCounter <= gainedMb) {
                                final int shown = boostCounter;
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        boostedRamText.setText(String.valueOf(shown));
                                    }
                                });

                                try {
                                    Thread.sleep(30);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                ++boostCounter;

                            }

                        }
                    });
                    changer.start();

                    rateButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Rating closes the dialog after handing off to ActionHelper; Later
                            // only closes it.
                            ActionHelper.rateApp(MainActivity.this);
                            boostedRamDialog.dismiss();
                        }
                    });

                    laterButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            boostedRamDialog.dismiss();
                        }
                    });
                    boostedRamDialog.show();

                }


            } else {

                // The API 15 and older path compares free memory with previousAvailMb instead of
                // baselineAvailMb.
                showBoostResultFromProcMeminfo();
            }
        } catch (Exception e) {

        }
    }

    public void updateRamFromProcMeminfo() {

        try {
            ActivityManager activityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(mi);
            // Free memory comes from ActivityManager in MB, while the total comes from
            // /proc/meminfo in kB, so the units are mixed below.
            int availableMegs = (int) (mi.availMem / 1048576L);

            // get Total RAM
            String tag = "MemTotal";
            String path = "/proc/meminfo";
            File fp = new File(path);
            if (fp.exists()) {
                try {
                    BufferedReader reader = new BufferedReader(
                            new FileReader("/proc/meminfo"));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Parses a line such as "MemTotal:  3881536 kB": splitting on " kB" leaves
                        // "MemTotal:  3881536", the text after the colon is "  3881536", and
                        // removing whitespace gives 3881536. Any line containing the tag
                        // overwrites the value.
                        if (line.contains(tag)) {
                            String[] parts = line.split(" kB");
                            String firstPart = parts[0];
                            int colon = firstPart.indexOf(":");
                            String s = firstPart.substring(colon + 1,
                                    firstPart.length());
                            totalMemKb = Integer.parseInt(s.replaceAll("\\s", ""));

                        }

                    }
                    // Recorded before the percentage is drawn, for the API 15 and older boost
                    // comparison.
                    this.previousAvailMb = availableMegs;
                    // Example: 3881536 - 1200 * 1024 = 2652736 kB used.
                    int usedKb = totalMemKb - availableMegs * 1024; // Used

                    // Progress Bars
                    ramBar = (ProgressBar) findViewById(R.id.ramBar);
                    // Example: 2652736 * 100 / 3881536 is 68 after integer division. The
                    // multiplication is done in int.
                    final int percent = usedKb * 100 / totalMemKb;

                    ramBar.setVisibility(View.VISIBLE);
                    ramBar.setMax(100);


                    Thread changer;
                    if (ramProgress <= percent) {
                        changer = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                while (ramProgress <= percent) {
                                    final int shown = ramProgress;
                                    uiHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ramBar.setProgress(shown);
                                            ramPercentText.setText(shown + "%");
                                        }
                                    });

                                    try {
                                        Thread.sleep(30);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }

                                    ++ramProgress;
                                }
                            }
                        });
                    } else {
                        changer = new Thread(new Runnable() {
                            @Override
                            public void run() {

                                while (ramProgress >= percent) {
                                    final int shown = ramProgress;
                                    uiHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ramBar.setProgress(shown);
                                            ramPercentText.setText(shown + "%");
                                        }
                                    });

                                    try {
                                        Thread.sleep(30);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }

                                    --ramProgress;
                                }
                            }

                        });
                    }
                    ramChanger = startUnlessRunning(ramChanger, changer);

                    // formatSize expects kB here. Example: 2652736 gives "2.53 GB" and a total of
                    // 3881536 gives "3.70 GB", while free memory stays in plain MB.
                    ramUsedText.setText(formatSize(usedKb));
                    ramValueText.setText(getString(R.string.total) + formatSize(totalMemKb) + "\n" + getString(R.string.free) + availableMegs + " MB");

                    reader.close();
                } catch (IOException e) {
                    Log.e("exception", e + "");
                }
            }
        } catch (Exception e) {
        }
    }

    public void showBoostResultFromProcMeminfo() {
        boostCounter = 0;
        try {
            ActivityManager activityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(mi);
            int availableMegs = (int) (mi.availMem / 1048576L);

            // get Total RAM
            String tag = "MemTotal";
            String path = "/proc/meminfo";
            File fp = new File(path);
            if (fp.exists()) {
                try {
                    BufferedReader reader = new BufferedReader(
                            new FileReader("/proc/meminfo"));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        if (line.contains(tag)) {
                            String[] parts = line.split(" kB");
                            String firstPart = parts[0];
                            int colon = firstPart.indexOf(":");
                            String s = firstPart.substring(colon + 1,
                                    firstPart.length());
                            // Refreshes the shared totalMemKb, although the gain below uses only
                            // the free-memory figures.
                            totalMemKb = Integer.parseInt(s.replaceAll("\\s", ""));

                        }

                    }

                    // Example: 1200 MB stored at the last refresh and 1350 MB now gives 150; zero
                    // or less shows the msg_optimize alert.
                    final int gainedMb = availableMegs - this.previousAvailMb; // Boosted RAM
                    if (gainedMb <= 0) {

                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                        alertDialog.setIcon(R.drawable.right);
                        alertDialog.setTitle(getString(R.string.alert));
                        alertDialog.setMessage(getString(R.string.msg_optimize));
                        alertDialog.setPositiveButton(getString(R.string.btnOk), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();

                            }
                        });
                        alertDialog.show();

                    } else {

                        final Dialog boostedRamDialog = new Dialog(this);
                        boostedRamDialog.setContentView(R.layout.boosted_ram);

                        //make custom dialog shape transparent
                        boostedRamDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        boostedRamText = (TextView) boostedRamDialog.findViewById(R.id.textBoostedRam);
                        rateButton = (Button) boostedRamDialog.findViewById(R.id.btnrate5);
                        laterButton = (Button) boostedRamDialog.findViewById(R.id.btnlater);


                        // Same count-up as in updateBoostResult, on the shared boostCounter,
                        // posting each value to the dialog text.
                        Thread changer = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                while (boostCounter <= gainedMb) {
                                    final int shown = boostCounter;
                                    uiHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            boostedRamText.setText(String.valueOf(shown));
                                        }
                                    });

                                    try {
                                        Thread.sleep(30);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    ++boostCounter;

                                }

                            }
                        });
                        changer.start();

                        rateButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActionHelper.rateApp(MainActivity.this);
                                boostedRamDialog.dismiss();
                            }
                        });

                        laterButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                boostedRamDialog.dismiss();

                            }
                        });
                        boostedRamDialog.show();

                    }

                    reader.close();
                } catch (IOException e) {
                    Log.e("exception", e + "");
                }
            }
        } catch (Exception e) {

        }


    }

    public void updateInternalStorage() {
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getAbsolutePath());
            // These StatFs getters return int, and multiplying by the long blockSize makes the
            // products long.
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            long totalInternal = stat.getBlockCount() * blockSize;
            long freeInternal = availableBlocks * blockSize;
            long usedInternal = totalInternal - freeInternal;


            // Progress Bars
            storageBar = (ProgressBar) findViewById(R.id.intBar);
            // The division is done in long before the conversion to float. Example: 20 GB used of
            // 64 GB gives 2000 / 64 = 31, stored as 31.0, so the fraction is always .0.
            float usedPercent = 100L * usedInternal / totalInternal;
            final int percent = (int) usedPercent;
            storageBar.setVisibility(View.VISIBLE);
            storageBar.setMax(100);

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Counts up only, from storageProgress (0 on the one call from onCreate) to
                    // percent inclusive, one step per 30 ms.
                    while (storageProgress <= percent) {
                        final int shown = storageProgress;
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                storageBar.setProgress(shown);
                                storagePercentText.setText(shown + "%");
                            }
                        });

                        try {
                            Thread.sleep(30);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        ++storageProgress;
                    }
                }
            };
            Thread changer = new Thread(runnable);
            changer.start();
            // Shows "31.0%" at once; the first posted animation step then replaces it with "0%",
            // and the count climbs to "31%".
            storagePercentText.setText(usedPercent + "%");

            // A used size of 0 makes formatBytes throw an IllegalArgumentException; the catch
            // below logs it and the total/free text is not set.
            storageUsedText.setText(formatBytes(usedInternal));

            internalValueText.setText(getString(R.string.total) + formatBytes(totalInternal) + "\n" + getString(R.string.free) + formatBytes(freeInternal));
        } catch (ActivityNotFoundException | NullPointerException | IllegalArgumentException e) {
            Log.e("exception", e + "");
        } catch (RuntimeException e) {
            Log.e("exception", e + "");
        }
    }

    /**
     * Like the other getters, these return null until onCreate has bound the views.
     */
    public TextView getInternetText() {
        return internetText;
    }

    public TextView getMobileDataText() {
        return mobileDataText;
    }

}
