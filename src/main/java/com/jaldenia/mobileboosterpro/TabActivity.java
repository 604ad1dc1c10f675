/*
 * Hosts a swipeable ViewPager of six device-information pages (device, SIM, camera, OS, display,
 * CPU), with tabs bound to it and a toolbar title made to scroll as a marquee. The options menu
 * starts the report, settings, about and language screens and closes this one. Above
 * ICE_CREAM_SANDWICH_MR1 it uses a left-slide animation bundle; on older devices it starts them
 * plainly. Rating, WhatsApp sharing and the Facebook page go to ActionHelper. Exit asks for
 * confirmation in a dialog. Back and the home arrow both return to MainActivity.
 */
package com.jaldenia.mobileboosterpro;

import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;

public class TabActivity extends AppCompatActivity {

    private SectionsPagerAdapter pagerAdapter;
    private ViewPager viewPager;

    /**
     * One listener serves both dialog buttons, told apart by which. Positive shows a thank-you
     * toast and closes this activity; negative only dismisses the dialog.
     */
    DialogInterface.OnClickListener exitDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    Toast.makeText(TabActivity.this, getString(R.string.thanksExit), Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.cancel();
                    break;
            }
        }
    };

    /**
     * Starts cls and closes this screen through the overridden finish, so the right-slide
     * transition plays.
     */
    private void openActivity(Class cls) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        startActivity(intent);
        finish();
    }

    @Override
    public void finish() {
        // The transition must be set before super.finish for it to apply to this closing.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back does not return along the task stack; it explicitly starts MainActivity.
        openActivity(MainActivity.class);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Failures while setting the layout are only logged; the rest of onCreate still runs.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_tab);
        }
        catch (ActivityNotFoundException ae){   Log.e("exception", ae+""); }
        catch (OutOfMemoryError oome) {   Log.e("exception", oome+""); }
        catch (NullPointerException ne){ Log.e("exception", ne + ""); }
        catch (IllegalStateException ie){   Log.e("exception", ie + ""); }
        catch (SecurityException se){   Log.e("exception", se+""); }
        catch (RuntimeException re){
            Log.e("exception", re+"");
        }
        catch (Exception e) {   Log.e("exception", e+""); }
        catch (Throwable e)     {   Log.e("exception", ""+e); e.printStackTrace(); }


        // The toolbar becomes the support action bar, so its menu items and navigation arrow
        // arrive in onOptionsItemSelected, the arrow as android.R.id.home.
        android.support.v7.widget.Toolbar toolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.back_w);
        setSupportActionBar(toolbar);

        // Make the toolbar title scroll as a marquee
        try {
            // Reads Toolbar's private mTitleTextView field by reflection. getDeclaredField looks
            // only at the toolbar's exact runtime class, so if the field is absent,
            // NoSuchFieldException is ignored and the title stays as a normal, non-scrolling
            // label. A null field value ends in the NullPointerException catch.
            Field titleField = toolbar.getClass().getDeclaredField("mTitleTextView");
            titleField.setAccessible(true);
            TextView barTitleView = (TextView) titleField.get(toolbar);
            // A marquee only runs on a single-line, selected view, which is why focus, single line
            // and selected are all set. A repeat limit of -1 makes it scroll without end.
            barTitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            barTitleView.setFocusable(true);
            barTitleView.setFocusableInTouchMode(true);
            barTitleView.requestFocus();
            barTitleView.setSingleLine(true);
            barTitleView.setSelected(true);
            barTitleView.setMarqueeRepeatLimit(-1);

            // The text is set straight on the title view rather than through setTitle.
            barTitleView.setText(getString(R.string.title_activity_tab));
        }
        catch (NoSuchFieldException ignored){}
        catch (IllegalAccessException ignored){}
        catch (ActivityNotFoundException ae){     Log.e("exception", ae+""); }
        catch (SecurityException se){     Log.e("exception", se+""); }
        catch (NullPointerException ne){     Log.e("exception", ne+""); }
        catch (Exception e){   Log.e("exception", e+""); }


        //=== Set Tabs ===================================================//
        pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        viewPager = (ViewPager) findViewById(R.id.container);
        // The adapter supplies both the pages and, through getPageTitle, the tab labels.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Offset within the current page, e.g. width 1080 and scrollX 2200 give 2200 %
                // 1080 = 40. That lies between 10 and 1070, so the parent is told not to
                // intercept, keeping a mid-swipe gesture with the pager. Within 10 pixels of a
                // page edge the parent may still intercept.
                int pageOffset = v.getScrollX() % v.getWidth();
                if (pageOffset > 10 && pageOffset < v.getWidth() - 10) {
                    viewPager.getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Returning false leaves the touch unconsumed, so the ViewPager's own swipe
                // handling still runs.
                return false;
            }
        });

        //=== Tab Settings ===================================//
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // setupWithViewPager creates one tab per adapter page, labelled by getPageTitle, and keeps
        // the selected tab and the page in sync.
        tabLayout.setupWithViewPager(viewPager);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // Each item is looked up in menu_main and used without a null check, so every one of these
        // ids must exist in that menu resource.
        MenuItem reportItem = menu.findItem(R.id.action_report);
        reportItem.setIcon(R.drawable.report_5);
        MenuItem settingsItem = menu.findItem(R.id.menu_settings);
        settingsItem.setIcon(R.drawable.settings_icon_3);
        MenuItem rateItem = menu.findItem(R.id.action_rateapp);
        rateItem.setIcon(R.drawable.star_3);
        MenuItem whatsAppItem = menu.findItem(R.id.action_whatsapp);
        whatsAppItem.setIcon(R.drawable.ws);
        MenuItem facebookItem = menu.findItem(R.id.action_fb);
        facebookItem.setIcon(R.drawable.fo_logo);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            // The toolbar's navigation arrow, like back, starts MainActivity and closes this
            // screen.
            case android.R.id.home:
                openActivity(MainActivity.class);
                super.finish();
                return true;
            case R.id.action_report:
                // ActivityOptions.makeCustomAnimation exists only from JELLY_BEAN, the first level
                // above ICE_CREAM_SANDWICH_MR1. Older devices take the else branch without an
                // options bundle.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    try {
                        Intent reportIntent = new Intent(TabActivity.this, ReportActivity.class);
                        startActivity(reportIntent, ActivityOptions.makeCustomAnimation(TabActivity.this, R.anim.slide_in_left, R.anim.slide_out_left).toBundle());
                        // super.finish skips the overridden finish, so the right-slide transition
                        // is not set here, and the left-slide animation from the options bundle is
                        // the one seen.
                        super.finish();
                    } catch (SecurityException se){
                        Log.e("exception", se+"");
                    }
                    catch (NullPointerException ne){
                        Log.e("exception", ne+"");
                    }
                    catch (RuntimeException re){
                        Log.e("exception", re+"");
                    }
                    catch (Exception e){
                        Log.e("exception", e+"");
                    }

                } else {
                    try {
                        Intent reportIntent = new Intent(TabActivity.this, ReportActivity.class);
                        startActivity(reportIntent);
                        super.finish();
                    } catch (SecurityException se){
                        Log.e("exception", se+"");
                    }
                    catch (NullPointerException ne){
                        Log.e("exception", ne+"");
                    }
                    catch (RuntimeException re){
                        Log.e("exception", re+"");
                    }
                    catch (Exception e){
                        Log.e("exception", e+"");
                    }
                }
                return true;
            case R.id.action_rateapp:
                // Rating, WhatsApp sharing and opening the Facebook page are handed to
                // ActionHelper with this activity as context; this screen stays open.
                ActionHelper.rateApp(TabActivity.this);
                return true;
            case R.id.action_whatsapp:
                ActionHelper.shareOnWhatsApp(TabActivity.this);
                return true;
            case R.id.action_fb:
                ActionHelper.openFacebookPage(TabActivity.this);
                return true;

            case R.id.menu_settings:
                // Same version split as the report item, opening the settings screen.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    try {
                        startActivity(new Intent(this, OptionActivity.class), ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_left, R.anim.slide_out_left).toBundle());
                        super.finish();
                    } catch (Exception e) {   Log.e("exception", ""+e); }
                } else {
                    startActivity(new Intent(this, OptionActivity.class));
                    super.finish();
                }
                return true;
            case R.id.menu_about:
                // On older devices openActivity already starts AboutActivity and finishes through
                // the overridden finish.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    try {
                        startActivity(new Intent(TabActivity.this, AboutActivity.class), ActivityOptions.makeCustomAnimation(TabActivity.this, R.anim.slide_in_left, R.anim.slide_out_left).toBundle());
                        super.finish();
                    } catch (Exception e) {   Log.e("exception", ""+e); }
                } else {
                    openActivity(AboutActivity.class);
                    super.finish();
                }
                return true;
            // A second menu entry that behaves the same as action_report.
            case R.id.menu_report:
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    try {
                        Intent reportIntent = new Intent(TabActivity.this, ReportActivity.class);
                        startActivity(reportIntent, ActivityOptions.makeCustomAnimation(TabActivity.this, R.anim.slide_in_left, R.anim.slide_out_left).toBundle());
                        super.finish();
                    } catch (SecurityException se){
                        Log.e("exception", se+"");
                    }
                    catch (NullPointerException ne){
                        Log.e("exception", ne+"");
                    }
                    catch (RuntimeException re){
                        Log.e("exception", re+"");
                    }
                    catch (Exception e){
                        Log.e("exception", e+"");
                    }
                } else {
                    try {
                        Intent reportIntent = new Intent(TabActivity.this, ReportActivity.class);
                        startActivity(reportIntent);
                        super.finish();
                    } catch (SecurityException se){
                        Log.e("exception", se+"");
                    }
                    catch (NullPointerException ne){
                        Log.e("exception", ne+"");
                    }
                    catch (RuntimeException re){
                        Log.e("exception", re+"");
                    }
                    catch (Exception e){
                        Log.e("exception", e+"");
                    }
                }
                return true;
            case R.id.menu_language:
                // Opens the language screen with the same animation split and closes this one.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    try {
                        startActivity(new Intent(this, LocaleActivity.class), ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_left, R.anim.slide_out_left).toBundle());
                        super.finish();
                    } catch (Exception e) {   Log.e("exception", ""+e); }
                } else {
                    startActivity(new Intent(this, LocaleActivity.class));
                    super.finish();
                }
                return true;
            case R.id.menu_exit:
                // Shows a confirmation dialog. The screen closes only if the positive button is
                // pressed in exitDialogListener.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.exitSure));
                builder.setPositiveButton(getString(R.string.btnOk), exitDialogListener);
                builder.setNegativeButton(getString(R.string.btnCancel), exitDialogListener);
                builder.show();
                return true;
        }

        // Ids not handled above fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    //=== Pager Adapter ===================================================//
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        /**
         * FragmentPagerAdapter keeps created fragments in the given FragmentManager and calls
         * getItem only for a position it does not already hold.
         */
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 5 map to the six detail fragments, in the same order as the titles in
            // getPageTitle.
            switch (position) {
                case 0:
                    return new DeviceDetailsFragment();
                case 1:
                    return new SimDetailsFragment();
                case 2:
                    return new CameraDetailsFragment();
                case 3:
                    return new OsDetailsFragment();
                case 4:
                    return new DisplayDetailsFragment();
                case 5:
                    return new CpuDetailsFragment();
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            // Must match the cases in getItem and getPageTitle. The pager never asks for a
            // position at or beyond this count, so the null defaults are not reached through it.
            return 6;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab labels come from string resources, so they follow the app's current locale.
            switch (position) {
                case 0:
                    return getString(R.string.device_details);
                case 1:
                    return getString(R.string.sim_details);
                case 2:
                    return getString(R.string.camera_details);
                case 3:
                    return getString(R.string.os_details);
                case 4:
                    return getString(R.string.display_details);
                case 5:
                    return getString(R.string.cpu_details);
            }
            return null;
        }
    }

}
