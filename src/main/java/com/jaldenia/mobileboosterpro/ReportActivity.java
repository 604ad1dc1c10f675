/*
 * Builds a plain-text device report once in onCreate, shows it, and on the send button hands the
 * same text to a mail intent through a chooser. composeReport is static so PrivacyActivity can
 * build the same text. It reads the version, Build fields, the kernel property, the default locale
 * and the current time. Back and home always start MainActivity and close this screen with the
 * slide-right transition from the finish override.
 */
package com.jaldenia.mobileboosterpro;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Shows the device report and sends it by mail through a chooser. Back and home both return to
 * MainActivity.
 */
public class ReportActivity extends AppCompatActivity {

    /** The app version shown on the About screen and in the report. */
    static final String VERSION = "1.5.12";
    /** The support address; PrivacyActivity's text and mail name the same one. */
    static final String SUPPORT_MAIL = "support@app-feedback.example";

    /**
     * Set once in onCreate and read by sendReport, so the mail carries exactly the text on screen,
     * opening time included.
     */
    private String reportText;

    /**
     * The device report that this screen and PrivacyActivity's feedback mail share. The time in it
     * is the time of this call, so a screen that calls it in onCreate reports when it was opened,
     * not when the mail is sent. The device fields come from Build and the default Locale.
     */
    public static String composeReport(Context context) {
        // Date and time are formatted in the default locale's default style.
        String currentTime = DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime());
        // Each line pairs a label resource with a value, between two separator lines; the
        // manufacturer is upper-cased and the model carries the product name in brackets.
        return "Please provide your valuable feedback for \"" + context.getString(R.string.app_name) + "\" below:\n\n" +
                "====================\n" +
                context.getString(R.string.displayg_version) + ": " + VERSION + "\n" +
                context.getString(R.string.dev_manufaturer) + ": " + android.os.Build.MANUFACTURER.toUpperCase() + "\n" +
                context.getString(R.string.dev_model) + ": " + android.os.Build.MODEL + " (" + android.os.Build.PRODUCT + ")\n" +
                context.getString(R.string.os_version) + ": " + android.os.Build.VERSION.RELEASE + "\n" +
                context.getString(R.string.os_kernel_version) + ": " + System.getProperty("os.version") + "\n" +
                context.getString(R.string.dev_finger) + ": " + android.os.Build.FINGERPRINT + "\n" +
                context.getString(R.string.sim_country) + ": " + Locale.getDefault().toString() + " (" + Locale.getDefault().getDisplayLanguage() + ")\n\n" +
                context.getString(R.string.report_created) + "\n" + currentTime + "\n\n" +
                "www.app-developer.example\n" + context.getString(R.string.copyRight) + "\n\n" +
                "https://play.google.com/store/apps/details?id=com.jaldenia.mobileboosterpro\n" +
                "====================";
    }

    /**
     * finish() here plays slide-right, and MainActivity replaces this screen rather than stacking
     * over it.
     */
    private void openActivity(Class cls) {
        Intent it = new Intent();
        it.setClass(this, cls);
        startActivity(it);
        finish();
    }

    /** Every failure is only logged, so a tap can end with nothing shown. */
    private void sendReport() {
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            // EXTRA_EMAIL takes an array of recipients, here the single SUPPORT_MAIL.
            sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{SUPPORT_MAIL});
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " " + getString(R.string.title_activity_report));
            sendIntent.putExtra(Intent.EXTRA_TEXT, reportText);
            // Wrapping the intent in a chooser asks the user each time instead of using a saved
            // default app.
            startActivity(Intent.createChooser(sendIntent, getString(R.string.send_mail)));
        } catch (SecurityException | IllegalArgumentException | ActivityNotFoundException | NullPointerException e) {
            Log.e("exception", e + "");
        } catch (RuntimeException e) {
            Log.e("exception", e + "");
        } catch (Exception e) {
            Log.e("exception", e + "");
        }
    }

    @Override
    public void finish() {
        // Set before super.finish so the screen leaves sliding to the right.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        openActivity(MainActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A missing action bar makes getSupportActionBar return null; that and every other setup
        // failure is logged, and the report is still built below.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_report);
            ActionBar ab = getSupportActionBar();
            ab.setHomeAsUpIndicator(R.drawable.back_w);
            ab.setDisplayShowHomeEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(getString(R.string.title_activity_report));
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
        } catch (Throwable e) {
            Log.e("exception", "" + e);
            e.printStackTrace();
        }

        // Composed after setup and before the button is wired, so reportText is set before any tap
        // can reach sendReport.
        reportText = composeReport(this);
        TextView reportView = (TextView) findViewById(R.id.textReport);
        reportView.setText(reportText);

        Button sendButton = (Button) findViewById(R.id.btnSendReport);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReport();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            openActivity(MainActivity.class);
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
