package com.torvodor.obd2codeguide;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.Preference;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** SettingsActivity's entries and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static String shownText(SettingsActivity settings, String key, Class<? extends android.app.Activity> screen) {
        Preference entry = settings.findPreference(key);
        entry.getOnPreferenceClickListener().onPreferenceClick(entry);
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return ((TextView) Robolectric.buildActivity(screen, intent).setup().get().findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void entriesOpenTheLicencesAndTheDisclaimerShowTheVersionAndUpReturns() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        assertEquals(settings.getString(R.string.license_text), shownText(settings, "pref_key_open_source_license", LicenseActivity.class));
        assertEquals(settings.getString(R.string.disclaimer_text), shownText(settings, "pref_key_disclaimer", DisclaimerActivity.class));
        assertEquals("1.0", settings.findPreference("pref_key_version").getSummary().toString());
        assertNotNull(settings.findPreference("pref_key_save_car_new"));
        assertNotNull(settings.findPreference("pref_key_save_search"));
        assertNotNull(settings.findPreference("pref_key_send_diagnostic_data"));

        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
    }
}
