/*
 * Checks the buttons of two pop-up activities. Each case builds a fresh pop-up, clicks one button,
 * then checks any toast, the VIEW intent it started and that the pop-up is finishing. Started
 * intents are read one at a time from the application shadow's queue, so each check consumes what
 * the previous click started.
 */
package com.jaldenia.mobileboosterpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The two floating pop-ups: PopUpAssociation (after a battery boost) and LikeApp (rating prompt). */
@RunWith(RobolectricTestRunner.class)
public class PopupsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Clicks the button with the given id on a fresh pop-up; returns the pop-up. */
    private Activity click(Class<? extends Activity> popup, int buttonId) {
        // setup() runs the create, start and resume steps, so the layout exists before the button
        // is looked up.
        Activity activity = Robolectric.buildActivity(popup).setup().get();
        activity.findViewById(buttonId).performClick();
        return activity;
    }

    private String nextStartedUri() {
        // Takes and removes the oldest started intent; this throws NullPointerException if nothing
        // was started.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        return started.getDataString();
    }

    @Test
    public void popUpAssociationOpensTheOfferedAppClosesOrRates() {
        Activity popup = click(PopUpAssociation.class, R.id.btnok);
        assertEquals("market://details?id=com.jaldenia.batterysaverpro", nextStartedUri());
        assertTrue(popup.isFinishing());

        popup = click(PopUpAssociation.class, R.id.btncancel);
        // Null here means cancel started nothing, since the intents from earlier clicks were
        // already consumed.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(popup.isFinishing());

        popup = click(PopUpAssociation.class, R.id.btnrate5);
        assertEquals(app.getString(R.string.rate), ShadowToast.getTextOfLatestToast());
        // The rate button opens this app's own store page, so the expected URI is built from the
        // application id.
        assertEquals("market://details?id=" + app.getPackageName(), nextStartedUri());
        assertTrue(popup.isFinishing());
    }

    @Test
    public void likeAppRatesLeavesForLaterOrOpensTheOtherApp() {
        Activity prompt = click(LikeApp.class, R.id.btnrate5);
        assertEquals(app.getString(R.string.rate), ShadowToast.getTextOfLatestToast());
        assertEquals("market://details?id=" + app.getPackageName(), nextStartedUri());
        assertTrue(prompt.isFinishing());

        prompt = click(LikeApp.class, R.id.btnlater);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(prompt.isFinishing());

        prompt = click(LikeApp.class, R.id.btnnever);
        assertEquals("market://details?id=com.jaldenia.optimizerpro", nextStartedUri());
        assertTrue(prompt.isFinishing());
    }
}
