/*
 * Routes the settings screen's buttons. Language and about replace this screen with LocaleActivity
 * or AboutActivity using the slide-left transition, while rate, share and the page button hand
 * their work to ActionHelper. Back and home start MainActivity and finish through the override,
 * which plays slide-right. The forward route calls super.finish so that override's transition does
 * not replace the slide-left one. Setup failures in onCreate are logged and swallowed before the
 * buttons are wired.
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

/**
 * The settings screen: language and about open their screens and close this one; rate, share and
 * the Facebook page leave it open. Back and home both return to MainActivity.
 */
public class OptionActivity extends AppCompatActivity {

    /**
     * Starts cls, then finish() plays slide-right, so MainActivity takes this screen's place
     * instead of stacking over it.
     */
    private void openActivity(Class cls) {
        Intent it = new Intent();
        it.setClass(this, cls);
        startActivity(it);
        finish();
    }

    /** Opens cls with the slide-left transition and closes this screen. */
    private void openForward(Class cls) {
        // Greater than API 15 means API 16 and up, where makeCustomAnimation exists; older
        // releases switch screens with the default transition.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            try {
                startActivity(new Intent(this, cls),
                        ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_left, R.anim.slide_out_left).toBundle());
                // super.finish keeps the slide-left transition passed in the options.
                super.finish();
            } catch (Exception e) {
                // If starting fails the error is only logged, and this screen stays open.
                Log.e("exception", "" + e);
            }
        } else {
            startActivity(new Intent(this, cls));
            super.finish();
        }
    }

    @Override
    public void finish() {
        // Set before super.finish so this screen leaves sliding to the right.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        openActivity(MainActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getSupportActionBar is null when the theme has no action bar; that NullPointerException
        // is caught here, and the buttons below are still wired.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_option);
            ActionBar ab = getSupportActionBar();
            ab.setHomeAsUpIndicator(R.drawable.back_w);
            ab.setDisplayShowHomeEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(getString(R.string.title_activity_option));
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

        findViewById(R.id.btnLanguage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openForward(LocaleActivity.class);
            }
        });
        findViewById(R.id.btnAbout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openForward(AboutActivity.class);
            }
        });
        findViewById(R.id.btnRate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionHelper.rateApp(OptionActivity.this);
            }
        });
        findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionHelper.shareOnWhatsApp(OptionActivity.this);
            }
        });
        findViewById(R.id.btnFacebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionHelper.openFacebookPage(OptionActivity.this);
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
