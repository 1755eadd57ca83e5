/*
 * Runs SelectCarActivity with car 9 remembered, so it opens on the search page, whose History and
 * Saved tabs list rows inserted straight into the table. Taps start a look-up that ends on page 3,
 * swipes and confirmed long clicks delete, and the Settings screen's clear action is handed back
 * as a result. Rows counted by condition show what each action did to the table. A paused executor
 * orders background look-ups where timing matters.
 */
package com.torvodor.obd2codeguide;

import static com.torvodor.obd2codeguide.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The launcher's History and Saved lists. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    /**
     * Set by launch(), which each test calls after inserting its rows, so the lists are built from
     * those rows.
     */
    private SelectCarActivity activity;

    @Before
    public void rememberFord() throws Exception {
        useCodeServer();
        // Ford, id 9, is remembered before any launch, so the launcher starts on its search page.
        prefs().putBoolean("pref_key_save_car_new", true).putString("pref_key_car_id", "9").commit();
    }

    private void launch() {
        activity = Robolectric.setupActivity(SelectCarActivity.class);
    }

    private ListView list(int id) {
        return activity.findViewById(id);
    }

    private SearchList item(int listId, int position) {
        return (SearchList) list(listId).getAdapter().getItem(position);
    }

    /**
     * Row 0 of History is the newest, so its id grows when a look-up adds a row.
     */
    private long newestId() {
        return item(R.id.historyListView, 0).getID();
    }

    private boolean resultShown() {
        return activity.page3.getVisibility() == View.VISIBLE;
    }

    @Test
    public void listsShowTheNewestFiftyOfEachKindAndAPlaceholderWhenEmpty() throws Exception {
        // Of the 51 rows p0001 to p0051, only 50 are listed, newest first, with codes shown in
        // upper case.
        for (int i = 1; i <= 51; i++) {
            insert(9, String.format("p%04d", i), 0);
        }
        launch();
        assertEquals(50, list(R.id.historyListView).getAdapter().getCount());
        assertEquals("P0051", item(R.id.historyListView, 0).getErrorCode());
        // With no saved rows, the Saved list still holds one item: a placeholder with id 0 and the
        // no-saved text as its code.
        assertEquals(1, list(R.id.savedListView).getAdapter().getCount());
        assertEquals(0, item(R.id.savedListView, 0).getID());
        assertEquals(activity.getString(R.string.no_saved_search), item(R.id.savedListView, 0).getErrorCode());
    }

    @Test
    public void aTappedRowReopensItsCodeAndOnlyAHistoryRowWritesHistory() throws Exception {
        insert(19, "p1631", 0);
        insert(9, "p0301", 1);
        launch();
        long oldId = newestId();
        // Tapping car 19's history row switches the page to that make and leaves one unsaved row,
        // now with a larger id.
        list(R.id.historyListView).performItemClick(null, 0, 0);
        waitUntil(this::resultShown);
        assertEquals(19, activity.carID);
        assertTrue(newestId() > oldId);
        assertEquals(1, rows("saved = 0"));

        // Back returns the page to the remembered make, 9.
        activity.onBackPressed();
        assertEquals(9, activity.carID);
        // Reopening a saved row adds no history row: two rows in total, and the only unsaved one
        // is still car 19's.
        list(R.id.savedListView).performItemClick(null, 0, 0);
        waitUntil(this::resultShown);
        assertEquals(2, rows(null));
        assertEquals(1, rows("saved = 0 AND car_ID = 19"));
    }

    @Test
    public void aCancelledOrFailedLookUpOfAnotherMakesRowKeepsThePagesMake() throws Exception {
        // Look-ups wait in a paused executor, so each cancel or reply comes in a set order.
        PausedExecutorService lookUps = new PausedExecutorService();
        // Every AsyncTask now waits on lookUps until runAll is called.
        ShadowPausedAsyncTask.overrideExecutor(lookUps);
        insert(35, "p0420", 0);
        launch();
        list(R.id.historyListView).performItemClick(null, 0, 0);
        // Cancelling before the task runs leaves the page on car 9 rather than the tapped row's
        // make, 35.
        activity.loadingDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        lookUps.runAll();
        idle();
        assertEquals(9, activity.carID);

        list(R.id.historyListView).performItemClick(null, 0, 0);
        // This time the look-up runs and misses, and dismissing the not-found dialog also keeps
        // car 9.
        lookUps.runAll();
        assertEquals(activity.getString(R.string.code_not_found_info), dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(9, activity.carID);
    }

    @Test
    public void aSwipeRemovesARowFromEitherListAndTheTable() throws Exception {
        insert(9, "p0301", 0);
        insert(9, "p0420", 1);
        launch();
        // A swipe deletes the history row from the table and from the list.
        swipe(list(R.id.historyListView), 0);
        assertEquals(0, rows("saved = 0"));
        assertEquals(0, list(R.id.historyListView).getAdapter().getCount());

        ((TabHost) activity.findViewById(R.id.searchTabs)).setCurrentTab(1);
        swipe(list(R.id.savedListView), 0);
        assertEquals(0, rows(null));
        assertEquals(0, list(R.id.savedListView).getAdapter().getCount());
    }

    @Test
    public void aLongClickOnASavedRowAsksAndOnlyYesDeletes() throws Exception {
        insert(9, "p0301", 1);
        insert(9, "p0420", 1);
        launch();
        ((TabHost) activity.findViewById(R.id.searchTabs)).setCurrentTab(1);
        ListView saved = list(R.id.savedListView);
        // A long press asks first and starts no look-up, so codeDetailsAsync stays null.
        longPress(saved, 0);
        assertEquals(activity.getString(R.string.confirm_delete_saved), dialogMessage());
        assertNull(activity.codeDetailsAsync);
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        // No keeps both rows.
        assertEquals(2, rows(null));

        longPress(saved, 0);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Yes deletes the pressed row, p0420, the newest saved one, leaving one item.
        assertEquals(0, rows("error_code = 'p0420'"));
        assertEquals(1, list(R.id.savedListView).getAdapter().getCount());
    }

    @Test
    public void clearingSearchHistoryKeepsSavedRowsAndTheLauncherReloads() throws Exception {
        insert(9, "p0301", 0);
        insert(9, "p0420", 1);
        launch();
        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The settings screen is built from the intent the launcher started, so its result can be
        // handed back.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        Preference clear = settings.findPreference("pref_key_clear_search_history");
        clear.getOnPreferenceClickListener().onPreferenceClick(clear);
        assertEquals(0, rows("saved = 0"));
        assertEquals(1, rows("saved = 1"));

        // Delivering the settings result reloads both lists: History falls back to its placeholder
        // with id 0, and Saved keeps P0420.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
        assertEquals(0, item(R.id.historyListView, 0).getID());
        assertEquals("P0420", item(R.id.savedListView, 0).getErrorCode());
    }
}
