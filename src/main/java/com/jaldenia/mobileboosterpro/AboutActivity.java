/*
 * Shows the About screen and routes its two buttons: the privacy button replaces this screen with
 * PrivacyActivity, and the info button opens ActionHelper's about dialog over it. Back and the
 * action bar's home both start MainActivity and finish this screen. Each finish that goes through
 * the override below plays the slide-right transition, while the privacy route calls super.finish
 * to keep its slide-left one. The version line reads ReportActivity.VERSION, so this screen and
 * the report always show the same figure.
 */
package com.jaldenia.mobileboosterpro;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * The About screen: logo, name, version and copyright, with buttons for the privacy screen and
 * the about dialog. Back and home both return to MainActivity.
 */
public class AboutActivity extends AppCompatActivity {

    /**
     * Starts cls, then finishes through the overridden finish, so the move plays slide-right and
     * the new screen takes this one's place instead of stacking over it.
     */
    private void openActivity(Class cls) {
        Intent it = new Intent();
        it.setClass(this, cls);
        startActivity(it);
        finish();
    }

    /**
     * Opens PrivacyActivity with the slide-left transition and closes this screen, since
     * PrivacyActivity's back and home start a new AboutActivity.
     */
    private void openPrivacy() {
        // Greater than API 15 means API 16 and up, where ActivityOptions.makeCustomAnimation
        // exists; older releases start the screen with the default transition.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            try {
                startActivity(new Intent(this, PrivacyActivity.class),
                        ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_left, R.anim.slide_out_left).toBundle());
                // super.finish keeps the slide-left transition passed in the options.
                super.finish();
            } catch (Exception e) {
                // If starting fails the error is only logged, and this screen then stays open.
                Log.e("exception", "" + e);
            }
        } else {
            startActivity(new Intent(this, PrivacyActivity.class));
            super.finish();
        }
    }

    @Override
    public void finish() {
        // Set just before super.finish so the closing screen slides out to the right; openActivity
        // reaches it through finish().
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        openActivity(MainActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getSupportActionBar returns null when the theme has no action bar, which lands in the
        // NullPointerException branch. Every setup failure is logged and swallowed, and onCreate
        // goes on to the views below.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_about);
            ActionBar ab = getSupportActionBar();
            ab.setHomeAsUpIndicator(R.drawable.back_w);
            ab.setDisplayShowHomeEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(getString(R.string.title_activity_about));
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

        TextView versionView = (TextView) findViewById(R.id.textVersion);
        // The label comes from a string resource and the number from ReportActivity, joined with
        // ": ".
        versionView.setText(getString(R.string.displayg_version) + ": " + ReportActivity.VERSION);

        Button privacyButton = (Button) findViewById(R.id.btnPrivacy);
        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPrivacy();
            }
        });

        Button aboutButton = (Button) findViewById(R.id.btnAboutInfo);
        aboutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionHelper.showAboutDialog(AboutActivity.this);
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
