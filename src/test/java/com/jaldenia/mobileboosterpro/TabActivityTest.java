/*
 * Checks the device-details screen. It fixes build, telephony and camera values through
 * Robolectric shadows and builds TabActivity. It then selects each tab in turn and reads the tab's
 * title and the label/value rows of the fragment shown for it. Finally it compares them with what
 * those fixed values should produce, and checks that the toolbar title is set to scroll.
 */
package com.jaldenia.mobileboosterpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Camera;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TabActivityTest {

    /**
     * Registers camera info under the given id so the camera API counts and describes it; ids 0
     * and 1 appear on the page as "Camera 1" and "Camera 2".
     */
    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** The rows of a details page, one "label: value" each. */
    private static List<String> rows(View page) {
        // Every child of detailsList must hold a textLabel and a textValue view, or the text
        // lookup below throws.
        LinearLayout list = page.findViewById(R.id.detailsList);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.textLabel)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.textValue)).getText());
        }
        return rows;
    }

    private static TextView findText(View view, CharSequence text) {
        // Searches depth-first and returns the first view whose text matches by content, so a
        // styled text equals a plain string; returns null when none matches.
        if (view instanceof TextView && TextUtils.equals(((TextView) view).getText(), text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void sixTitledTabsShowThePhonesDetailsUnderAScrollingTitle() {
        Context app = RuntimeEnvironment.getApplication();
        PhoneState.apply(app);
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setModel("Rocket 7");
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setSimState(TelephonyManager.SIM_STATE_READY);
        phone.setSimOperatorName("Orange");
        phone.setSimCountryIso("fr");
        phone.setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        phone.setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);

        TabActivity activity = Robolectric.buildActivity(TabActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<String>();
        List<List<String>> pages = new ArrayList<List<String>>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Selecting and then idling the main looper lets the pager attach that page's fragment
            // before its view is read.
            tabs.getTabAt(i).select();
            shadowOf(Looper.getMainLooper()).idle();
            titles.add(tabs.getTabAt(i).getText().toString());
            pages.add(rows(activity.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.container + ":" + i).getView()));
        }

        assertEquals(Arrays.asList("Device", "SIM", "Camera", "OS", "Display", "CPU"), titles);
        // The page upper-cases the manufacturer set above ("Acme" becomes "ACME"), and the SIM
        // page does the same with the country ("fr" becomes "FR").
        assertTrue(pages.get(0).toString(), pages.get(0).containsAll(Arrays.asList("Manufacturer: ACME", "Model: Rocket 7")));
        assertEquals(Arrays.asList("SIM state: Ready", "Operator: Orange", "Country: FR", "Network type: LTE",
                "Phone type: GSM"), pages.get(1));
        assertEquals(Arrays.asList("Cameras: 2", "Camera 1: Back", "Camera 2: Front"), pages.get(2));
        assertTrue(pages.get(3).toString(), pages.get(3).contains("API level: 35"));
        // 360 x 640 dp at xhdpi (2 pixels per dp, 320 dpi) gives 720 x 1280 px.
        assertTrue(pages.get(4).toString(), pages.get(4).containsAll(Arrays.asList("Resolution: 720 x 1280 px", "Dots per inch: 320 dpi")));
        assertTrue(pages.get(5).toString(), pages.get(5).containsAll(Arrays.asList("Minimum frequency: 300 MHz", "Maximum frequency: 1800 MHz")));

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        TextView title = findText(toolbar, "Device Details");
        // A marquee scrolls only while its TextView is selected, so both checks are needed.
        assertEquals(TextUtils.TruncateAt.MARQUEE, title.getEllipsize());
        assertTrue(title.isSelected());
    }
}
