/*
 * Checks that the language screen saves a pick under the Language key of CommonPrefs, restarts
 * itself, and comes back in the picked language with its button checked. pick clicks a radio
 * button, expects the screen to finish and start a new LocaleActivity, then builds that screen
 * from the started intent through open, which also keeps its controller in shown. inFrench
 * resolves a string under a French copy of the configuration without changing the app's own, so
 * expected text can be compared with what a screen shows.
 */
package com.jaldenia.mobileboosterpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LocaleActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Controller of the screen opened last; configuration changes go through it, so it must point
     * at the restarted screen rather than the first one.
     */
    private ActivityController<LocaleActivity> shown;

    private LocaleActivity open(Intent intent) {
        shown = Robolectric.buildActivity(LocaleActivity.class, intent).setup();
        return shown.get();
    }

    /** Picks a language as a user does and opens the screen that the pick starts. */
    private LocaleActivity pick(LocaleActivity screen, int radioId) {
        ((RadioButton) screen.findViewById(radioId)).performClick();
        assertTrue(screen.isFinishing());
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(LocaleActivity.class.getName(), restart.getComponent().getClassName());
        return open(restart);
    }

    private String savedLanguage() {
        // Mode 0 is MODE_PRIVATE; null means no language has been saved yet.
        return app.getSharedPreferences("CommonPrefs", 0).getString("Language", null);
    }

    private String inFrench(int id) {
        Configuration french = new Configuration(app.getResources().getConfiguration());
        french.setLocale(Locale.FRENCH);
        return app.createConfigurationContext(french).getString(id);
    }

    @Test
    public void choosingFrenchRestartsTheScreenInFrenchAndEnglishBringsItBack() {
        PhoneState.apply(app);
        String englishTitle = app.getString(R.string.title_activity_locale);
        // Keeps the test from passing vacuously: if both titles matched, the French checks below
        // would also pass in English.
        assertNotEquals(englishTitle, inFrench(R.string.title_activity_locale));

        LocaleActivity french = pick(open(null), R.id.radFr);
        assertEquals("fr", savedLanguage());
        assertEquals(inFrench(R.string.title_activity_locale), french.getSupportActionBar().getTitle());
        assertTrue(((RadioButton) french.findViewById(R.id.radFr)).isChecked());

        // Turning the phone hands the screen a configuration in the phone's own language.
        Configuration turned = new Configuration(app.getResources().getConfiguration());
        turned.setLocale(Locale.US);
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The saved French must win over the US locale carried by the incoming configuration.
        shown.configurationChange(turned);
        assertEquals(inFrench(R.string.title_activity_locale), shown.get().getSupportActionBar().getTitle());

        LocaleActivity english = pick(french, R.id.radEn);
        assertEquals("en", savedLanguage());
        assertEquals(englishTitle, english.getSupportActionBar().getTitle());
        assertTrue(((RadioButton) english.findViewById(R.id.radEn)).isChecked());
    }

    @Test
    public void reopeningAppliesAndChecksTheSavedLanguageWithoutRestarting() {
        LocaleActivity fresh = open(null);
        // -1 is RadioGroup's value for no checked button.
        assertEquals(-1, ((RadioGroup) fresh.findViewById(R.id.radGroup)).getCheckedRadioButtonId());
        assertNull(savedLanguage());

        // commit writes synchronously, so the screen opened next already reads fr.
        app.getSharedPreferences("CommonPrefs", 0).edit().putString("Language", "fr").commit();
        LocaleActivity reopened = open(null);
        assertTrue(((RadioButton) reopened.findViewById(R.id.radFr)).isChecked());
        assertEquals(inFrench(R.string.choose_language), reopened.getString(R.string.choose_language));
        // Checking the saved button must not set off the pick's save-and-restart.
        assertFalse(reopened.isFinishing());
        // An empty start queue confirms no restart was requested either.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void everyLanguageButtonSavesItsCodeAndIsCheckedOnReopening() {
        int[] radios = {R.id.radEn, R.id.radFr, R.id.radDe, R.id.radHi, R.id.radHu, R.id.radIn, R.id.radPl,
                R.id.radPt, R.id.radRu, R.id.radSk, R.id.radEs, R.id.radTh, R.id.radVi};
        String[] codes = {"en", "fr", "de", "hi", "hu", "in", "pl", "pt", "ru", "sk", "es", "th", "vi"};
        LocaleActivity screen = open(null);
        // Each pick starts from the screen restarted by the previous pick, so the chain also
        // covers switching from every language to the next; codes pair with radios by index.
        for (int i = 0; i < radios.length; i++) {
            screen = pick(screen, radios[i]);
            assertEquals(codes[i], savedLanguage());
            assertTrue(codes[i], ((RadioButton) screen.findViewById(radios[i])).isChecked());
        }
    }
}
