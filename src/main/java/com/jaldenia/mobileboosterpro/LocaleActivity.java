/*
 * Lets the user pick the app's display language from a group of radio buttons, saves the chosen
 * code in shared preferences and pushes it into the base context's resource configuration.
 * onCreate binds the buttons, then restoreLanguageSelection reads the saved code, reapplies it and
 * checks the matching button, and only after that attaches the change listener. A change in the
 * group calls applyLocale, which saves and applies the new code, and the listener then restarts
 * this activity so its views are inflated again with the new strings. onConfigurationChanged
 * reapplies the remembered locale, and the options menu navigates to the app's other screens or
 * asks before exiting.
 */
package com.jaldenia.mobileboosterpro;

import android.app.ActivityOptions;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.util.Locale;

public class LocaleActivity extends android.support.v7.app.AppCompatActivity {
    /**
     * One button per offered language; the code each maps to must agree in
     * restoreLanguageSelection and in the change listener, or a saved choice would not re-check
     * its button.
     */
    RadioButton englishRadio, frenchRadio, germanRadio, hindiRadio, hungarianRadio, indonesianRadio;
    RadioButton polishRadio, portugueseRadio, russianRadio, slovakRadio, spanishRadio, thaiRadio;
    RadioButton vietnameseRadio;
    RadioGroup languageGroup;
    /**
     * Stays null until applyLocale receives a non-empty code, and while null
     * onConfigurationChanged leaves the incoming configuration untouched.
     */
    Locale currentLocale = null;

    /**
     * Calling finish() here runs this class's override, so leaving through this helper plays the
     * slide-right exit animation.
     */
    private void openActivity(Class openClass) {
        Intent intent = new Intent();
        intent.setClass(this, openClass);
        startActivity(intent);
        finish();
    }

    /**
     * An empty code returns before anything is saved or changed, so with no stored preference the
     * device locale stays in effect. A null code throws at the equality test and the exception is
     * swallowed by the catch below. For "fr", currentLocale becomes fr, "fr" is saved, and the
     * default locale and the resources' locale both become fr.
     */
    public void applyLocale(String locale) {
        try {
            if (locale.equalsIgnoreCase("")) {
                return;
            } else {
                currentLocale = new Locale(locale);
            }
            // Saving happens before the configuration update, so the choice is stored even if a
            // later resource call throws.
            saveLanguage(locale);
            Locale.setDefault(currentLocale);
            // Copies the current configuration so that orientation, density and other fields
            // survive and only the locale is replaced.
            Configuration config = new Configuration(getBaseContext().getResources().getConfiguration());
            config.locale = currentLocale;
            Resources res = getBaseContext().getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            // Updates the shared resources in place; views already inflated keep their old text,
            // which is why the change listener recreates the activity.
            res.updateConfiguration(config, dm);
            getBaseContext().getResources().updateConfiguration(getBaseContext().getResources().getConfiguration(),
                    getBaseContext().getResources().getDisplayMetrics());
        } catch (Exception e) {
        }
    }

    public void saveLanguage(String language) {
        try {
            // "CommonPrefs" and the "Language" key must match restoreLanguageSelection, which reads
            // the same pair.
            SharedPreferences.Editor localeChangeEdit = getSharedPreferences("CommonPrefs", MODE_PRIVATE).edit();
            localeChangeEdit.putString("Language", language);
            // commit() writes synchronously, so the value is stored before the restarted activity
            // reads it in restoreLanguageSelection.
            localeChangeEdit.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Every finish() made through this class plays the slide-right animation; calls written as
     * super.finish() skip this override and so skip the animation.
     */
    @Override
    public void finish() {
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        super.finish();
    }

    /**
     * Reads the saved code, where the default "" means nothing was chosen, reapplies it through
     * applyLocale and then checks the matching button. A null button reference throws at
     * setChecked and is swallowed by the catch.
     */
    public void restoreLanguageSelection() {
        try {
            SharedPreferences commonPreferences = getSharedPreferences("CommonPrefs", MODE_PRIVATE);
            String languageCode = commonPreferences.getString("Language", "");
            applyLocale(languageCode);
            RadioButton radioButton;
            if (languageCode.equals("hi")) {
                radioButton = hindiRadio;
            } else if (languageCode.equals("in")) {
                radioButton = indonesianRadio;
            } else if (languageCode.equals("en")) {
                radioButton = englishRadio;
            } else if (languageCode.equals("fr")) {
                radioButton = frenchRadio;
            } else if (languageCode.equals("de")) {
                radioButton = germanRadio;
            } else if (languageCode.equals("pl")) {
                radioButton = polishRadio;
            } else if (languageCode.equals("pt")) {
                radioButton = portugueseRadio;
            } else if (languageCode.equals("ru")) {
                radioButton = russianRadio;
            } else if (languageCode.equals("es")) {
                radioButton = spanishRadio;
            } else if (languageCode.equals("th")) {
                radioButton = thaiRadio;
            } else if (languageCode.equals("vi")) {
                radioButton = vietnameseRadio;
            } else if (languageCode.equals("hu")) {
                radioButton = hungarianRadio;
            } else if (!languageCode.equals("sk")) {
                return;
            } else {
                radioButton = slovakRadio;
            }
            radioButton.setChecked(true);
        } catch (Exception e) {
        }
    }

    /**
     * Back goes explicitly to MainActivity rather than to whatever screen is below this one in the
     * stack.
     */
    @Override
    public void onBackPressed() {
        openActivity(MainActivity.class);
        super.finish();
    }

    /**
     * Android calls this when a configuration change is delivered to the running activity; without
     * the override the device locale in the new configuration would replace the chosen one.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        try {
            super.onConfigurationChanged(configuration);
            if (currentLocale != null) {
                configuration.locale = currentLocale;
                Locale.setDefault(currentLocale);
                getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The action bar setup is wrapped so that a missing action bar, where getSupportActionBar
        // returns null, is only logged. The catches run from most specific to Throwable, so every
        // failure here is logged and onCreate continues.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_locale);
            android.support.v7.app.ActionBar actionBar = getSupportActionBar();
            actionBar.setHomeAsUpIndicator(R.drawable.back_w);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.title_activity_locale));
        } catch (NullPointerException ne) {
            Log.e("exception", ne + "");
        } catch (IllegalStateException ie) {
            Log.e("exception", ie + "");
        } catch (SecurityException se) {
            Log.e("exception", se + "");
        } catch (RuntimeException re) {
            Log.e("exception", re + "");
        } catch (Exception e) {
            Log.e("exception", e + "");
        } catch (Throwable th) {
            Log.e("exception", th + "");
            th.printStackTrace();
        }
        englishRadio = (RadioButton) findViewById(R.id.radEn);
        frenchRadio = (RadioButton) findViewById(R.id.radFr);
        germanRadio = (RadioButton) findViewById(R.id.radDe);
        hindiRadio = (RadioButton) findViewById(R.id.radHi);
        hungarianRadio = (RadioButton) findViewById(R.id.radHu);
        indonesianRadio = (RadioButton) findViewById(R.id.radIn);
        polishRadio = (RadioButton) findViewById(R.id.radPl);
        portugueseRadio = (RadioButton) findViewById(R.id.radPt);
        russianRadio = (RadioButton) findViewById(R.id.radRu);
        slovakRadio = (RadioButton) findViewById(R.id.radSk);
        spanishRadio = (RadioButton) findViewById(R.id.radEs);
        thaiRadio = (RadioButton) findViewById(R.id.radTh);
        vietnameseRadio = (RadioButton) findViewById(R.id.radVi);
        languageGroup = (RadioGroup) findViewById(R.id.radGroup);
        // Restoring runs before the listener is attached, so checking the saved button here does
        // not fire onCheckedChanged, which would otherwise restart the activity again on every
        // creation.
        restoreLanguageSelection();
        languageGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int optionChecked) {
                try {
                    if (englishRadio.isChecked()) {
                        applyLocale("en");
                    }
                    if (frenchRadio.isChecked()) {
                        applyLocale("fr");
                    }
                    if (germanRadio.isChecked()) {
                        applyLocale("de");
                    }
                    if (hindiRadio.isChecked()) {
                        applyLocale("hi");
                    }
                    if (hungarianRadio.isChecked()) {
                        applyLocale("hu");
                    }
                    if (indonesianRadio.isChecked()) {
                        applyLocale("in");
                    }
                    if (polishRadio.isChecked()) {
                        applyLocale("pl");
                    }
                    if (portugueseRadio.isChecked()) {
                        applyLocale("pt");
                    }
                    if (russianRadio.isChecked()) {
                        applyLocale("ru");
                    }
                    if (slovakRadio.isChecked()) {
                        applyLocale("sk");
                    }
                    if (spanishRadio.isChecked()) {
                        applyLocale("es");
                    }
                    if (thaiRadio.isChecked()) {
                        applyLocale("th");
                    }
                    if (vietnameseRadio.isChecked()) {
                        applyLocale("vi");
                    }
                } catch (Exception e) {
                }
                // Restart the screen so the newly chosen language is shown
                startActivity(new Intent(LocaleActivity.this, LocaleActivity.class));
                // Goes through the overridden finish(), so the old instance slides out to the
                // right as the new one starts.
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Icons are set in code after inflation, so they replace any icons given in the menu
        // resource.
        getMenuInflater().inflate(R.menu.menu_locale, menu);
        menu.findItem(R.id.action_report).setIcon(R.drawable.report_5);
        menu.findItem(R.id.action_rateapp).setIcon(R.drawable.star_3);
        menu.findItem(R.id.menu_settings).setIcon(R.drawable.settings_icon_3);
        menu.findItem(R.id.action_fb).setIcon(R.drawable.fo_logo);
        menu.findItem(R.id.action_whatsapp).setIcon(R.drawable.ws);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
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
                // makeCustomAnimation needs API level 16, the first level above
                // ICE_CREAM_SANDWICH_MR1; older devices start the screen with no custom animation.
                // super.finish() closes this screen without the slide-right override, so only the
                // slide-left animation plays.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    try {
                        startActivity(new Intent(this, ReportActivity.class), ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_left, R.anim.slide_out_left).toBundle());
                        super.finish();
                    } catch (Exception e) {
                        Log.e("exception", e + "");
                    }
                } else {
                    startActivity(new Intent(this, ReportActivity.class));
                    super.finish();
                }
                return true;
            case R.id.menu_about:
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    try {
                        startActivity(new Intent(this, AboutActivity.class), ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_left, R.anim.slide_out_left).toBundle());
                        super.finish();
                    } catch (Exception e) {
                        Log.e("exception", e + "");
                    }
                } else {
                    startActivity(new Intent(this, AboutActivity.class));
                    super.finish();
                }
                return true;
            // Opens the same ReportActivity with the same animation as the action_report case.
            case R.id.menu_report:
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    try {
                        startActivity(new Intent(this, ReportActivity.class), ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_left, R.anim.slide_out_left).toBundle());
                        super.finish();
                    } catch (Exception e) {
                        Log.e("exception", e + "");
                    }
                } else {
                    startActivity(new Intent(this, ReportActivity.class));
                    super.finish();
                }
                return true;
            // Both dialog buttons share exitConfirmListener, which tells them apart by the button
            // code it receives.
            case R.id.menu_exit:
                android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
                dialogBuilder.setMessage(getString(R.string.exitSure));
                dialogBuilder.setPositiveButton(getString(R.string.btnOk), this.exitConfirmListener);
                dialogBuilder.setNegativeButton(getString(R.string.btnCancel), this.exitConfirmListener);
                dialogBuilder.show();
                return true;
            case R.id.menu_settings:
                try {
                    // The outer catches only log, so a failure while starting OptionActivity
                    // leaves this screen open and the item is still reported as handled.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        try {
                            startActivity(new Intent(this, OptionActivity.class), ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_left, R.anim.slide_out_left).toBundle());
                            super.finish();
                        } catch (Exception e) {
                            Log.e("exception", e + "");
                        }
                    } else {
                        startActivity(new Intent(this, OptionActivity.class));
                        super.finish();
                    }
                } catch (NullPointerException e) {
                    Log.e("exception", e + "");
                } catch (IllegalStateException ie) {
                    Log.e("exception", ie + "");
                } catch (SecurityException se) {
                    Log.e("exception", se + "");
                } catch (RuntimeException re) {
                    Log.e("exception", re + "");
                } catch (Exception e) {
                    Log.e("exception", e + "");
                } catch (Throwable th) {
                    Log.e("exception", th + "");
                    th.printStackTrace();
                }
                return true;
            // The up arrow in the action bar behaves like the back button and returns to
            // MainActivity.
            case android.R.id.home:
                openActivity(MainActivity.class);
                super.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Created when the activity object is constructed, so it already exists when the exit dialog
     * is built in onOptionsItemSelected.
     */
    DialogInterface.OnClickListener exitConfirmListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                // Cancelling just dismisses the dialog.
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.cancel();
                    return;
                // Confirming shows a short toast and closes only this activity.
                case DialogInterface.BUTTON_POSITIVE:
                    Toast.makeText(LocaleActivity.this, LocaleActivity.this.getString(R.string.thanksExit), Toast.LENGTH_SHORT).show();
                    // Goes through the overridden finish(), so the exit plays the slide-right
                    // animation.
                    LocaleActivity.this.finish();
                    return;
                // No neutral button is set on the dialog, so any other button code is ignored.
                default:
                    return;
            }
        }
    };
}
