/*
 * Shows every installed application that has a launcher entry as a list and starts the chosen one
 * when its row is tapped. Loading happens in LoadAppsTask, which onResume starts each time: it
 * shows a progress dialog, filters the installed applications on a background thread, builds an
 * adapter and then installs it on the UI thread. The filtered list and the adapter are held in
 * fields, and a row's position indexes that same list. Header icons and the options menu either
 * open other screens, usually finishing this one, or hand off to ActionHelper.
 */
package com.jaldenia.mobileboosterpro;

import android.app.ActivityOptions;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * The list content comes from ListActivity, so no ListView is wired up here; setListAdapter and
 * onListItemClick do that work.
 */
public class AppActivity extends ListActivity {

    // declaring variables
    private PackageManager packageManager = null;
    /**
     * Filled only by LoadAppsTask on a background thread. It is the same list given to the
     * adapter, so row positions line up with its indexes. It stays null until the first load
     * finishes.
     */
    private List<ApplicationInfo> launchableApps = null;

    /**
     * Built in the background, then attached in onPostExecute; stays null if the load throws.
     */
    private AppListAdapter appAdapter = null;

    /**
     * Header icons looked up in onCreate; each gets its own click listener there.
     */
    private ImageView appIcon, likeIcon, settingsIcon, whatsappIcon;

    // function for checking the app is launchable or not
    private List<ApplicationInfo> getLaunchableApps(List<ApplicationInfo> apps) {
        // A fresh list is returned, so the input list is never changed; an empty input gives an
        // empty result.
        ArrayList<ApplicationInfo> returnList = new ArrayList<ApplicationInfo>();

        for (ApplicationInfo app : apps) {

            try {
                // A non-null launch intent means the package declares an activity the launcher can
                // start. Packages without one, such as plain services or libraries, are left out.
                // This relies on packageManager, which is set only at the end of onCreate.
                if (packageManager.getLaunchIntentForPackage(app.packageName) != null) {
                    // If an intent was found, add it to the list
                    returnList.add(app);
                }
            } catch (NullPointerException e) {
                // Any failure for one package is logged and only that package is skipped; the loop
                // goes on with the rest.
                Log.e("exception", e + "");
            } catch(IllegalStateException e){
                Log.e("exception", e + "");
            } catch(SecurityException e){
                Log.e("exception", e + "");
            } catch(RuntimeException e){
                Log.e("exception", e + "");
            } catch(Exception     e){
                Log.e("exception", e + "");
            } catch (Throwable e) {
                Log.e("exception", e + "");
                e.printStackTrace();
            }

        }

        // Order follows the order in which getInstalledApplications returned the packages.
        return returnList;
    }

    /**
     * Starts the given screen by explicit class and then calls this class's own finish(), so the
     * slide-right transition below is applied.
     */
    private void openActivityAndFinish(Class activity) {
        final Intent intent = new Intent();
        intent.setClass(AppActivity.this, activity);
        startActivity(intent);
        finish();
    }

    /**
     * Every route through finish() on this class gets the slide-right animation. Calls written as
     * super.finish() or AppActivity.super.finish() skip this override and its transition.
     */
    @Override
    public void finish() {
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        super.finish();
    }

    /**
     * super.onBackPressed is never called. Back always opens MainActivity and closes this screen
     * rather than returning to whatever was below it in the stack.
     */
    @Override
    public void onBackPressed() {
        openActivityAndFinish(MainActivity.class);
        super.finish();
    }

    // main execution Oncreate
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup failures here are only logged, and execution goes on to the view lookups below.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_app);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (NullPointerException e) {
            Log.e("exception", e + "");
        } catch(IllegalStateException e){
            Log.e("exception", e + "");
        } catch(SecurityException e){
            Log.e("exception", e + "");
        } catch(RuntimeException e){
            Log.e("exception", e + "");
        } catch(Exception     e){
            Log.e("exception", e + "");
        } catch (Throwable e) {
            Log.e("exception", e + "");
            e.printStackTrace();
        }

        // These lookups need the layout set above; each id must exist in activity_app for the
        // listener calls that follow.
        appIcon = (ImageView) findViewById(R.id.app_icon);
        likeIcon = (ImageView) findViewById(R.id.like_icon);
        settingsIcon = (ImageView) findViewById(R.id.settings_icon);
        whatsappIcon = (ImageView) findViewById(R.id.whatsapp_icon);

        // Going back to MainActivity from the header does the same as the back key.
        appIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivityAndFinish(MainActivity.class);
                // Calls the framework's finish directly; the earlier call in openActivityAndFinish
                // has already gone through the override.
                AppActivity.super.finish();
            }
        });

        // Rating and sharing are handed to ActionHelper; this screen stays open for both.
        likeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActionHelper.rateApp(AppActivity.this);
            }
        });

        settingsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ICE_CREAM_SANDWICH_MR1 is API 15, so this branch runs on API 16 and up, where
                // ActivityOptions.makeCustomAnimation and startActivity with an options Bundle
                // exist. Older devices take the plain start below.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    try {
                        Intent intent = new Intent(AppActivity.this, ReportActivity.class);
                        // The Bundle carries the slide-left enter and exit animations for the new
                        // screen.
                        Bundle b = ActivityOptions.makeCustomAnimation(AppActivity.this, R.anim.slide_in_left, R.anim.slide_out_left).toBundle();

                        AppActivity.this.startActivity(intent, b);
                        // Skips the overridden finish so its slide-right transition does not
                        // compete with the slide-left options just passed.
                        AppActivity.super.finish();

                    }catch (Exception e)
                    {
                        Log.e("exception", e+"");
                    }

                }
                else {
                    // Pre-API-16 path: same target, default transition. This icon opens
                    // ReportActivity.
                    Intent intent = new Intent(AppActivity.this, ReportActivity.class);
                    AppActivity.this.startActivity(intent);
                    AppActivity.super.finish();
                }
            }
        });

        whatsappIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActionHelper.shareOnWhatsApp(AppActivity.this);
            }
        });


        // Set last, but LoadAppsTask only reads it from onResume, which the lifecycle runs after
        // onCreate.
        packageManager = getPackageManager();
    }

    //create menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared main menu, then swaps in this screen's icons by item id.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        menu.findItem(R.id.action_report).setIcon(R.drawable.report_5);
        menu.findItem(R.id.menu_settings).setIcon(R.drawable.settings_icon_3);
        menu.findItem(R.id.action_rateapp).setIcon(R.drawable.star_3);
        menu.findItem(R.id.action_whatsapp).setIcon(R.drawable.ws);
        menu.findItem(R.id.action_fb).setIcon(R.drawable.fo_logo);
        // Returning true makes the menu show.
        return true;
    }

    //main body for opening the app
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // The position maps straight into launchableApps because the adapter was built over that
        // same list.
        ApplicationInfo app = launchableApps.get(position);

        String msg = "";

        try {
            // The launch intent is looked up again at click time, since the package may have
            // changed after the list was loaded.
            Intent intent = packageManager.getLaunchIntentForPackage(app.packageName);

            // A null intent, for example after the app was uninstalled, is ignored with no
            // message.
            if (null != intent) {
                AppActivity.this.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {

            // The exception's message is shown to the user as a long toast; this screen stays
            // open.
            msg = e.getMessage();

            Toast.makeText(AppActivity.this, msg, Toast.LENGTH_LONG).show();

        } catch (Exception e) {

            msg = e.getMessage();

            Toast.makeText(AppActivity.this, msg, Toast.LENGTH_LONG).show();

        }
    }

    //menu actions
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled case returns true so the framework stops dispatching. Unknown ids go to the
        // superclass.
        switch (item.getItemId()) {
            // The home/up button acts like back and returns to MainActivity.
            case android.R.id.home:
                openActivityAndFinish(MainActivity.class);
                super.finish();
                return true;
            case R.id.menu_about:
                // Same API 16 split as the header icons: animated start with options on newer
                // devices, plain start otherwise.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    try {
                        Intent intent = new Intent(this, AboutActivity.class);
                        Bundle b = ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_left, R.anim.slide_out_left).toBundle();
                        startActivity(intent, b);
                        // Closes this screen once About is started, skipping the slide-right
                        // override.
                        super.finish();

                    }catch (Exception e)
                    {
                        Log.e("exception", e+"");
                    }

                }
                else {
                    openActivityAndFinish(AboutActivity.class);
                    super.finish();
                }
                return true;
            case R.id.menu_exit:
                // A confirmation dialog whose two buttons share exitDialogListener; nothing closes
                // until the user picks.
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(AppActivity.this);
                // Ask before Exit
                builder.setMessage(getString(R.string.exitSure));

                // Both buttons use one listener, which tells them apart by the which argument.
                builder.setPositiveButton(getString(R.string.btnOk), exitDialogListener);
                builder.setNegativeButton(getString(R.string.btnCancel), exitDialogListener);
                builder.show();
                return true;
            case R.id.menu_language:
                // The outer handlers catch anything the inner block does not, including failures
                // on the pre-API-16 path, and only log it.
                try {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        try {
                            Intent intent = new Intent(this, LocaleActivity.class);
                            Bundle b = ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_left, R.anim.slide_out_left).toBundle();
                            startActivity(intent, b);
                            super.finish();

                        }catch (Exception e)
                        {
                            Log.e("exception", e+"");
                        }

                    }
                    else {
                        startActivity(new Intent(this, LocaleActivity.class));
                        super.finish();
                    }
                }
                catch (NullPointerException e) {
                    Log.e("exception", e + "");
                } catch(IllegalStateException e){
                    Log.e("exception", e + "");
                } catch(SecurityException e){
                    Log.e("exception", e + "");
                } catch(RuntimeException e){
                    Log.e("exception", e + "");
                } catch(Exception     e){
                    Log.e("exception", e + "");
                } catch (Throwable e) {
                    Log.e("exception", e + "");
                    e.printStackTrace();
                }
                return true;
            // The settings menu item opens OptionActivity, unlike the settings header icon.
            case R.id.menu_settings:
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    try {
                        Intent intent = new Intent(this, OptionActivity.class);
                        Bundle b = ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_left, R.anim.slide_out_left).toBundle();
                        startActivity(intent, b);
                        super.finish();

                    }catch (Exception e)
                    {
                        Log.e("exception", e+"");
                    }

                }
                else {
                    startActivity(new Intent(this, OptionActivity.class));
                    super.finish();
                }
                return true;
            // menu_report and action_report below lead to the same ReportActivity start.
            case R.id.menu_report:
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    try {
                        Intent intent = new Intent(this, ReportActivity.class);
                        Bundle b = ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_left, R.anim.slide_out_left).toBundle();
                        startActivity(intent, b);
                        super.finish();

                    }catch (Exception e)
                    {
                        Log.e("exception", e+"");
                    }

                }
                else {
                    startActivity(new Intent(this, ReportActivity.class));
                    super.finish();
                }
                return true;

            case R.id.action_report:
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    try {
                        Intent intent = new Intent(this, ReportActivity.class);
                        Bundle b = ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_left, R.anim.slide_out_left).toBundle();
                        startActivity(intent, b);
                        super.finish();

                    }catch (Exception e)
                    {
                        Log.e("exception", e+"");
                    }

                }
                else {
                    startActivity(new Intent(this, ReportActivity.class));
                    super.finish();
                }
                return true;
            // These three actions leave this screen open and return at once.
            case R.id.action_rateapp:
                ActionHelper.rateApp(AppActivity.this);
                return true;
            case R.id.action_whatsapp:
                ActionHelper.shareOnWhatsApp(AppActivity.this);
                return true;
            case R.id.action_fb:
                ActionHelper.openFacebookPage(AppActivity.this);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }



    }

    //exit options
    DialogInterface.OnClickListener exitDialogListener = new DialogInterface.OnClickListener() {
        // which is the id of the button that was tapped.
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                // Shows a short thanks toast, then finish() closes only this activity, with the
                // slide-right transition.
                case DialogInterface.BUTTON_POSITIVE:
                    // Message to know the Application Exits
                    Toast.makeText(AppActivity.this,
                            getString(R.string.thanksExit), Toast.LENGTH_SHORT)
                            .show();
                    // Exit Application
                    finish();
                    break;
                // Cancel just closes the dialog and leaves the list as it was.
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.cancel();
                    break;
            }
        }
    };

    //loading the apps using async task
    private class LoadAppsTask extends AsyncTask<Void, Void, Void> {
        /**
         * Held so onPostExecute can dismiss it; stays null if show failed.
         */
        private ProgressDialog progressDialog = null;

        @Override
        protected void onPreExecute() {
            try {
                // Runs on the UI thread before the background work. A failure here is swallowed,
                // so loading goes ahead with no dialog.
                this.progressDialog = ProgressDialog.show(AppActivity.this,
                        null, getString(R.string.loadingApps));
                super.onPreExecute();
            } catch (Exception e) {
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The slow part runs off the UI thread: the full installed-application query,
                // filtered down to launchable apps.
                launchableApps = getLaunchableApps(packageManager.getInstalledApplications(PackageManager.GET_META_DATA));
                // The adapter is made here as well, so the UI thread only has to attach it.
                appAdapter = new AppListAdapter(AppActivity.this,
                        R.layout.snippet_list_row, launchableApps);
            } catch (Exception e) {
                Log.e("exception", e + "");
            }
            // Void task: results travel through the outer fields, not the return value.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {

                // Runs on the UI thread after doInBackground. If the load failed, appAdapter may
                // be null and the list shows empty.
                AppActivity.this.setListAdapter(appAdapter);
                // A null dialog, when show failed, throws NullPointerException, which is logged.
                // IllegalArgumentException is ignored without a log, which covers dismiss on a
                // window that is no longer attached.
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {

            } catch (NullPointerException e) {
                Log.e("exception", e + "");
            } catch(IllegalStateException e){
                Log.e("exception", e + "");
            } catch(SecurityException e){
                Log.e("exception", e + "");
            } catch(RuntimeException e){
                Log.e("exception", e + "");
            } catch(Exception     e){
                Log.e("exception", e + "");
            } catch (Throwable e) {
                Log.e("exception", e + "");
                e.printStackTrace();
            }
            // Runs after the try, whether or not setting the adapter and dismissing the dialog
            // worked.
            super.onPostExecute(aVoid);
        }

        /**
         * Only forwards to AsyncTask; no progress is ever published.
         */
        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

    }

    /**
     * Each resume starts a new task instance, since an AsyncTask can be executed only once.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Android calls onResume right after onCreate when the screen first opens, and again on
        // each return. The list loads in the background, and a progress dialog is shown until it
        // is ready.
        new LoadAppsTask().execute();    // reload the app list
    }

}
