package com.torvodor.obd2codeguide;

import static com.torvodor.obd2codeguide.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Code look-ups from the launcher's search page, answered by the code server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private SelectCarActivity activity;

    @Before
    public void useServer() throws Exception {
        useCodeServer();
    }

    private void search(String carId, String code) {
        prefs().putBoolean("pref_key_save_car_new", true).putString("pref_key_car_id", carId).commit();
        activity = Robolectric.setupActivity(SelectCarActivity.class);
        EditText field = activity.findViewById(R.id.errorCodeKW);
        field.setText(code);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    private boolean resultShown() {
        return activity.findViewById(R.id.page3).getVisibility() == View.VISIBLE;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void waitForDialog(int message) throws InterruptedException {
        waitUntil(() -> activity.getString(message).equals(dialogMessage()));
    }

    @Test
    public void heldCodeShowsItsResultAndWritesOneHistoryRow() throws Exception {
        search("19", "P1631");
        waitUntil(this::resultShown);
        assertEquals("Immobilizer Start Signal Not Received", text(R.id.errorCodeTitle));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.codeDetailsLayout1).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.codeDetailsLayout3).getVisibility());
        assertEquals(1, rows("saved = 0 AND car_ID = 19 AND error_code = 'p1631'"));
        assertEquals(1, rows(null));
    }

    @Test
    public void noHistoryRowWhenHistorySavingIsOff() throws Exception {
        prefs().putBoolean("pref_key_save_search", false).commit();
        search("9", "P0301");
        waitUntil(this::resultShown);
        assertEquals("Cylinder 1 Misfire Detected", text(R.id.errorCodeTitle));
        assertEquals(0, rows(null));
    }

    @Test
    public void anEmptyReplyIsToldAsNotFound() throws Exception {
        useServerReplying("{\"code_detail\":[]}");
        search("9", "P0301");
        waitForDialog(R.string.code_not_found_info);
        assertFalse(resultShown());
        assertEquals(0, rows(null));
    }

    @Test
    public void aReturnFromSettingsKeepsTheMakePickedWithoutRemembering() throws Exception {
        prefs().putBoolean("pref_key_save_car_new", false).commit();
        activity = Robolectric.setupActivity(SelectCarActivity.class);
        ((GridView) activity.findViewById(R.id.carMakeGridView)).performItemClick(null, 8, 9);
        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
        EditText field = activity.findViewById(R.id.errorCodeKW);
        field.setText("P0301");
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        waitUntil(this::resultShown);
        assertEquals(1, rows("car_ID = 9 AND error_code = 'p0301'"));
    }

    @Test
    public void badlyFormedCodeShowsTheFormatDialogAndAsksNothing() throws Exception {
        search("9", "P03X1");
        assertEquals(activity.getString(R.string.invalid_code_format), dialogMessage());
        assertFalse(activity.loadingDialog.isShowing());
        assertNull(activity.codeDetailsAsync);
    }

    @Test
    public void codeNotFoundForTheMakeOffersTheGenericSearch() throws Exception {
        search("9", "P0420");
        waitForDialog(R.string.code_not_found_info);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitUntil(this::resultShown);
        assertEquals("Catalyst System Efficiency Below Threshold (Bank 1)", text(R.id.errorCodeTitle));
        assertEquals(0, rows(null));

        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.page2).getVisibility());
        assertEquals(9, activity.carID);
        assertEquals("", text(R.id.errorCodeKW));
    }

    @Test
    public void codeNotFoundForTheGenericMakeOffersAWebSearch() throws Exception {
        search("38", "P1999");
        waitForDialog(R.string.code_not_found_info_2);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertTrue(web.getDataString().endsWith("q=p1999"));
    }

    @Test
    public void resultPageSavesOnceSearchesTheWebSharesAndLinksTheSource() throws Exception {
        search("9", "P0301");
        waitUntil(this::resultShown);
        ShadowActivity shadow = shadowOf(activity);
        shadow.clickMenuItem(R.id.menu_save);
        shadow.clickMenuItem(R.id.menu_save);
        assertEquals(1, rows("saved = 1 AND car_ID = 9 AND error_code = 'p0301'"));
        assertEquals(1, rows(null));

        shadow.clickMenuItem(R.id.menu_web_search);
        Intent web = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertTrue(web.getDataString().endsWith("q=p0301 ford"));

        shadow.clickMenuItem(R.id.menu_share);
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("P0301 Cylinder 1 Misfire Detected"));

        activity.findViewById(R.id.copyright_text).performClick();
        Intent source = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, source.getAction());
        assertTrue(source.getDataString().endsWith("/p0301.html"));
    }

    @Test
    public void cancelOnTheLoadingDialogLeavesNoResultAndNoRow() throws Exception {
        // The look-up is held until the cancel has been handled, so its reply cannot come first.
        PausedExecutorService lookUps = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(lookUps);
        search("9", "P0301");
        activity.loadingDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        lookUps.runAll();
        idle();
        AsyncTask<?, ?, ?> task = activity.codeDetailsAsync;
        assertEquals(AsyncTask.Status.FINISHED, task.getStatus());
        assertFalse(resultShown());
        assertEquals(0, rows(null));
    }
}
