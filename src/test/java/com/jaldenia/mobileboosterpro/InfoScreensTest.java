/*
 * Drives the about, privacy, options and report screens under Robolectric and checks where each
 * link, button or menu item leads. Started activities are read one at a time from the
 * application's shadow queue through nextStarted, so every click is followed by exactly one read,
 * in the order the starts happened. assertReportMail is shared by the privacy link and the report
 * button, because both must hand over a chooser that wraps the same kind of support mail. A screen
 * that finishes on navigation is rebuilt before the next check.
 */
package com.jaldenia.mobileboosterpro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    /**
     * Expected recipient of every report mail, and also the exact text the privacy link must
     * cover.
     */
    private static final String SUPPORT = "support@app-feedback.example";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each call removes the oldest start from the queue, so a start left over from an earlier
     * click would be read in place of the expected one.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Compares class names because the started intent carries only a component name, not a class
     * object.
     */
    private void assertOpened(Class<?> screen) {
        assertEquals(screen.getName(), nextStarted().getComponent().getClassName());
    }

    /** Checks that chooser offers a mail to the support address carrying the device report. */
    private static void assertReportMail(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The real send intent sits inside the chooser as EXTRA_INTENT; its action, recipients and
        // body are checked rather than the chooser's.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{SUPPORT}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String report = mail.getStringExtra(Intent.EXTRA_TEXT);
        // Passing the report as the assertion message prints the whole mail body when the line is
        // missing.
        assertTrue(report, report.contains("App version: 1.5.12"));
        assertTrue(report, report.contains("Model: robolectric"));
    }

    @Test
    public void privacyAddressIsAMailLinkAndBackAndHomeGoToAbout() {
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        TextView text = privacy.findViewById(R.id.textPrivacy);
        Spanned shown = (Spanned) text.getText();
        // Exactly one clickable span is allowed, and its start and end must enclose the support
        // address and nothing more.
        ClickableSpan[] links = shown.getSpans(0, shown.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        assertEquals(SUPPORT, shown.subSequence(shown.getSpanStart(links[0]), shown.getSpanEnd(links[0])).toString());

        // Calling onClick with the span's own TextView stands in for a tap on the link.
        links[0].onClick(text);
        assertReportMail(nextStarted());
        assertEquals("Thank you for sharing your feedback", ShadowToast.getTextOfLatestToast());

        privacy.onBackPressed();
        assertOpened(AboutActivity.class);
        assertTrue(privacy.isFinishing());
        // The first instance is already finishing after the back press, so the home button is
        // tried on a fresh one.
        privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        shadowOf(privacy).clickMenuItem(android.R.id.home);
        assertOpened(AboutActivity.class);
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void aboutShowsVersionAndOpensPrivacyAndTheAboutDialog() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("App version: 1.5.12", ((TextView) about.findViewById(R.id.textVersion)).getText().toString());

        about.findViewById(R.id.btnAboutInfo).performClick();
        // The dialog is looked up only after the main looper is idled, so anything the click
        // posted has run.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Mobile Booster Pro", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("1.5.12"));

        about.findViewById(R.id.btnPrivacy).performClick();
        assertOpened(PrivacyActivity.class);
        assertTrue(about.isFinishing());
    }

    @Test
    public void optionsOpenLanguageAboutRateShareAndFacebook() {
        OptionActivity options = Robolectric.buildActivity(OptionActivity.class).setup().get();
        options.findViewById(R.id.btnRate).performClick();
        // Rate, share and the social link leave the options screen open; only language and about
        // finish it.
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), nextStarted().getData());
        options.findViewById(R.id.btnShare).performClick();
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        options.findViewById(R.id.btnFacebook).performClick();
        assertEquals("www.facebook.com", nextStarted().getData().getHost());
        assertFalse(options.isFinishing());

        options.findViewById(R.id.btnLanguage).performClick();
        assertOpened(LocaleActivity.class);
        assertTrue(options.isFinishing());
        options = Robolectric.buildActivity(OptionActivity.class).setup().get();
        options.findViewById(R.id.btnAbout).performClick();
        assertOpened(AboutActivity.class);
    }

    @Test
    public void reportShowsTheDeviceReportAndMailsItToSupport() {
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class).setup().get();
        String shown = ((TextView) report.findViewById(R.id.textReport)).getText().toString();
        assertTrue(shown, shown.contains("App version: 1.5.12"));

        report.findViewById(R.id.btnSendReport).performClick();
        Intent chooser = nextStarted();
        assertReportMail(chooser);
        // The mailed body must equal the on-screen report character for character, not just share
        // the version line.
        assertEquals(shown, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }
}
