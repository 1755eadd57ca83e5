/*
 * Launches SelectCarActivity under Robolectric and checks which of its three pages is visible,
 * what the make grid holds, and what ends up in the default shared preferences. A picked make is
 * stored under pref_key_car_id only when the remember setting is on. Home or Back first returns to
 * the grid, then closes the screen. The rate prompt is driven by a counter in pref_key_rate_app
 * and shows after a short delay.
 */
package com.torvodor.obd2codeguide;

import static com.torvodor.obd2codeguide.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The launcher's start, pages, menu and rate prompt. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    private static SelectCarActivity launch() {
        return Robolectric.setupActivity(SelectCarActivity.class);
    }

    /**
     * When neither of the first two pages is visible, page 3 is assumed without being checked.
     */
    private static int visiblePage(SelectCarActivity activity) {
        return activity.page1.getVisibility() == View.VISIBLE ? 1 : activity.page2.getVisibility() == View.VISIBLE ? 2 : 3;
    }

    @Test
    public void opensOnTheGridOfAllMakes() {
        SelectCarActivity activity = launch();
        GridView grid = activity.findViewById(R.id.carMakeGridView);
        // The grid holds 38 makes here, against 37 in the older grid of OldFlowTest.
        assertEquals(38, grid.getAdapter().getCount());
        assertEquals(1, visiblePage(activity));
        // No dialog appears while the network is available.
        assertNull(dialogMessage());
    }

    @Test
    public void withoutNetworkShowsTheMessage() {
        // With no active network, the launcher shows the connect message at start.
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SelectCarActivity activity = launch();
        assertEquals(activity.getString(R.string.internet_connect_msg), dialogMessage());
    }

    @Test
    public void aPickedMakeIsRememberedUntilHomeOnItsSearchPage() {
        SelectCarActivity first = launch();
        GridView grid = first.findViewById(R.id.carMakeGridView);
        // Position 8 with id 9 is the Ford cell, matching the car id 9 used across these tests.
        grid.performItemClick(null, 8, 9);
        assertEquals(2, visiblePage(first));
        assertEquals("Ford", ((TextView) first.findViewById(R.id.carName)).getText().toString());

        // A second launch reopens the search page for the remembered make.
        SelectCarActivity second = launch();
        assertEquals(2, visiblePage(second));
        assertEquals("Ford", ((TextView) second.findViewById(R.id.carName)).getText().toString());

        // The first Home goes back to the grid and forgets the make, so a fresh launch shows the
        // grid; a second Home closes the screen.
        shadowOf(second).clickMenuItem(android.R.id.home);
        assertEquals(1, visiblePage(second));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context()).contains("pref_key_car_id"));
        assertEquals(1, visiblePage(launch()));

        shadowOf(second).clickMenuItem(android.R.id.home);
        assertTrue(second.isFinishing());
    }

    @Test
    public void withoutTheRememberSettingBackFromSearchReturnsToTheGrid() {
        // With remembering off, picking a make stores nothing, and each Back steps one page back
        // until the last one finishes the activity.
        prefs().putBoolean("pref_key_save_car_new", false).commit();
        SelectCarActivity activity = launch();
        ((GridView) activity.findViewById(R.id.carMakeGridView)).performItemClick(null, 0, 1);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context()).contains("pref_key_car_id"));
        activity.onBackPressed();
        assertEquals(1, visiblePage(activity));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsOpenFromTheMenu() {
        SelectCarActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void withHistorySavingOffTheHistoryTabIsHiddenAndSavedSelected() {
        prefs().putBoolean("pref_key_save_search", false).commit();
        TabHost tabs = launch().findViewById(R.id.searchTabs);
        // Hiding the first tab, History, leaves the Saved tab at index 1 current.
        assertEquals(View.GONE, tabs.getTabWidget().getChildAt(0).getVisibility());
        assertEquals(1, tabs.getCurrentTab());
    }

    @Test
    public void ratePromptOnTheNinthRunYesOpensTheStoreAndNeverAsksAgain() {
        // With 9 stored, the prompt is hidden at first and appears once the main looper has run
        // for a second.
        prefs().putInt("pref_key_rate_app", 9).commit();
        SelectCarActivity activity = launch();
        View prompt = activity.findViewById(R.id.rateAppLayout);
        assertEquals(View.GONE, prompt.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, prompt.getVisibility());

        activity.findViewById(R.id.rateAppYesButton).performClick();
        // The store intent is started from the application, so it is read from the application's
        // shadow.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.torvodor.obd2codeguide", store.getDataString());
        assertEquals(View.GONE, prompt.getVisibility());
        // Yes leaves the counter at -1, the value tied to never asking again.
        assertEquals(-1, PreferenceManager.getDefaultSharedPreferences(context()).getInt("pref_key_rate_app", 0));
    }

    @Test
    public void ratePromptNoSlidesItAway() {
        prefs().putInt("pref_key_rate_app", 18).commit();
        SelectCarActivity activity = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View prompt = activity.findViewById(R.id.rateAppLayout);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        activity.findViewById(R.id.rateAppNoButton).performClick();
        assertEquals(View.GONE, prompt.getVisibility());
        // After No the counter reads 19, one above the value stored before launch.
        assertEquals(19, PreferenceManager.getDefaultSharedPreferences(context()).getInt("pref_key_rate_app", 0));
    }
}
