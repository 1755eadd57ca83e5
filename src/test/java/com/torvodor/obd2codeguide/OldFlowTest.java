/*
 * Tests the older screens. SelectCarActivity_Old picks a make and starts CodeSearchActivity with
 * the car id as a string extra, and CodeSearchActivity starts CodeDetailsActivity for a typed code
 * or a tapped row. Each hand-off is checked through the next started intent and its string extras.
 * Rows inserted into the table feed the History and Saved lists. Activity controllers pause, stop
 * and restart the search screen to show that its lists reload on return.
 */
package com.torvodor.obd2codeguide;

import static com.torvodor.obd2codeguide.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The older flow: SelectCarActivity_Old and CodeSearchActivity. */
@RunWith(RobolectricTestRunner.class)
public class OldFlowTest {

    /**
     * Returns the controller rather than the activity, so a test can drive the lifecycle after
     * setup.
     */
    private static ActivityController<CodeSearchActivity> codeSearch(String carId) {
        Intent intent = new Intent(context(), CodeSearchActivity.class).putExtra("CarID", carId);
        return Robolectric.buildActivity(CodeSearchActivity.class, intent).setup();
    }

    /**
     * The started intent's component names its target class, so class names are compared.
     */
    private static void assertStarted(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private static ListView list(CodeSearchActivity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void oldGridShowsThirtySevenMakesAndARememberedCarGoesStraightToSearch() {
        SelectCarActivity_Old grid = Robolectric.setupActivity(SelectCarActivity_Old.class);
        GridView makes = grid.findViewById(R.id.carMakeGridView);
        assertEquals(37, makes.getAdapter().getCount());
        // Picking the Ford cell starts the search screen with CarID "9" as a string.
        makes.performItemClick(null, 8, 9);
        Intent search = shadowOf(grid).getNextStartedActivity();
        assertStarted(CodeSearchActivity.class, search);
        assertEquals("9", search.getStringExtra("CarID"));

        // That pick is remembered, so the next launch goes straight to search and finishes itself.
        SelectCarActivity_Old again = Robolectric.setupActivity(SelectCarActivity_Old.class);
        assertEquals("9", shadowOf(again).getNextStartedActivity().getStringExtra("CarID"));
        assertTrue(again.isFinishing());

        // With preferences cleared, the grid stays, and its settings button opens
        // SettingsActivity.
        prefs().clear().commit();
        SelectCarActivity_Old third = Robolectric.setupActivity(SelectCarActivity_Old.class);
        third.findViewById(R.id.abSettingsButton).performClick();
        assertStarted(SettingsActivity.class, shadowOf(third).getNextStartedActivity());
    }

    @Test
    public void codeSearchShowsItsMakeWithTheHistoryTabOnlyWhenHistoryIsSaved() {
        CodeSearchActivity ford = codeSearch("9").get();
        assertEquals("Ford", ((TextView) ford.findViewById(R.id.actionBarTitle)).getText().toString());
        // There are two tabs while history saving is on.
        assertEquals(2, ((TabHost) ford.findViewById(R.id.searchTabs)).getTabWidget().getTabCount());

        // With history saving off, only the Saved tab, codeTab2, is added, and only its content is
        // visible.
        prefs().putBoolean("pref_key_save_search", false).commit();
        TabHost tabs = codeSearch("9").get().findViewById(R.id.searchTabs);
        assertEquals(1, tabs.getTabWidget().getTabCount());
        assertEquals("codeTab2", tabs.getCurrentTabTag());
        assertEquals(View.GONE, tabs.findViewById(R.id.tab1).getVisibility());
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.tab2).getVisibility());
    }

    @Test
    public void searchAndRowTapsOpenCodeDetailsWithStringExtras() {
        insert(19, "p1631", 0);
        insert(9, "p0420", 1);
        CodeSearchActivity activity = codeSearch("9").get();
        EditText field = activity.findViewById(R.id.errorCodeKW);
        // P01 brings the invalid-format message and starts nothing. P0301 starts the details
        // screen with the code lower-cased.
        field.setText("P01");
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(activity.getString(R.string.invalid_code_format), dialogMessage());
        assertNull(shadowOf(activity).getNextStartedActivity());

        field.setText("P0301");
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertStarted(CodeDetailsActivity.class, details);
        assertEquals("9", details.getStringExtra("CarID"));
        assertEquals("p0301", details.getStringExtra("errorCode"));
        // itemID differs by source: "0" for a typed code, "1" for the tapped history row and "-1"
        // for a saved row.
        assertEquals("0", details.getStringExtra("itemID"));

        // The tapped history row belongs to car 19, so its own make is sent rather than the
        // screen's.
        list(activity, R.id.historyListView).performItemClick(null, 0, 0);
        details = shadowOf(activity).getNextStartedActivity();
        assertEquals("19", details.getStringExtra("CarID"));
        assertEquals("p1631", details.getStringExtra("errorCode"));
        assertEquals("1", details.getStringExtra("itemID"));

        list(activity, R.id.savedListView).performItemClick(null, 0, 0);
        assertEquals("-1", shadowOf(activity).getNextStartedActivity().getStringExtra("itemID"));
    }

    @Test
    public void aSwipeOrAConfirmedLongClickDeletesARow() {
        insert(9, "p0301", 0);
        insert(9, "p0420", 1);
        CodeSearchActivity activity = codeSearch("9").get();
        // A swipe deletes the history row straight away, without asking.
        swipe(list(activity, R.id.historyListView), 0);
        assertEquals(0, rows("saved = 0"));

        ((TabHost) activity.findViewById(R.id.searchTabs)).setCurrentTab(1);
        ListView saved = list(activity, R.id.savedListView);
        // A long press on a saved row asks first and opens nothing. Yes removes the last row,
        // leaving the placeholder with id 0.
        longPress(saved, 0);
        assertEquals(activity.getString(R.string.confirm_delete_saved), dialogMessage());
        assertNull(shadowOf(activity).getNextStartedActivity());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, rows(null));
        assertEquals(0, ((SearchList) saved.getAdapter().getItem(0)).getID());
    }

    @Test
    public void backButtonForgetsARememberedCarAndOpensTheGrid() {
        prefs().putBoolean("pref_key_save_car_new", true).putString("pref_key_car_id", "9").commit();
        CodeSearchActivity activity = codeSearch("9").get();
        // The back button forgets the remembered car, opens the old grid and finishes the search
        // screen.
        activity.findViewById(R.id.abBackButton).performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context()).contains("pref_key_car_id"));
        assertStarted(SelectCarActivity_Old.class, shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void listsReloadOnReturnFromSettingsAndFromTheSearchButtonsResult() throws Exception {
        useCodeServer();
        ActivityController<CodeSearchActivity> controller = codeSearch("9");
        CodeSearchActivity activity = controller.get();
        activity.findViewById(R.id.abSettingsButton).performClick();
        assertStarted(SettingsActivity.class, shadowOf(activity).getNextStartedActivity());
        // Pausing, stopping and restarting the controller plays out the trip to Settings and back,
        // and the row inserted in between must appear.
        controller.pause().stop();
        insert(9, "p0420", 0);
        controller.restart().resume();
        assertEquals("P0420", ((SearchList) list(activity, R.id.historyListView).getAdapter().getItem(0)).getErrorCode());

        ((EditText) activity.findViewById(R.id.errorCodeKW)).setText("P0301");
        // Tapping the logo with P0301 typed starts the details screen. The test builds that screen
        // from the intent and waits for its history row before the search screen resumes.
        activity.findViewById(R.id.carLogo).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        controller.pause().stop();
        Robolectric.buildActivity(CodeDetailsActivity.class, search).setup();
        waitUntil(() -> rows("error_code = 'p0301'") == 1);
        controller.restart().resume();
        assertEquals("P0301", ((SearchList) list(activity, R.id.historyListView).getAdapter().getItem(0)).getErrorCode());
    }
}
