/*
 * Drives CodeDetailsActivity through Robolectric with the intent extras a caller would send, then
 * waits for the background look-up to end on either the result layout or a dialog message. Table
 * rows counted by condition show what the screen wrote, and the code server's LOG shows what was
 * sent for diagnostics. Failures come from pointing the HTTP proxy port at a closed or silent
 * socket, or from a reply with an empty code_detail array.
 */
package com.torvodor.obd2codeguide;

import static com.torvodor.obd2codeguide.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.net.ServerSocket;

import codeserver.CodeServer;

/** CodeDetailsActivity's look-up, result buttons, failures and diagnostic log. */
@RunWith(RobolectricTestRunner.class)
public class CodeDetailsTest {

    @Before
    public void useServer() throws Exception {
        useCodeServer();
    }

    /**
     * itemID "0" is what a typed search sends in OldFlowTest. setup() runs create, start and
     * resume, and the look-up starts from there.
     */
    private static CodeDetailsActivity details(String carId, String code) {
        Intent intent = new Intent(context(), CodeDetailsActivity.class)
                .putExtra("CarID", carId).putExtra("errorCode", code).putExtra("itemID", "0");
        return Robolectric.buildActivity(CodeDetailsActivity.class, intent).setup().get();
    }

    /**
     * Waiting on the result layout's visibility is how these tests wait for a successful reply to
     * be shown.
     */
    private static boolean resultShown(CodeDetailsActivity activity) {
        return activity.findViewById(R.id.mainLayout).getVisibility() == View.VISIBLE;
    }

    private static void waitForDialog(CodeDetailsActivity activity, int message) throws Exception {
        waitUntil(() -> activity.getString(message).equals(dialogMessage()));
    }

    @Test
    public void resultIsShownWrittenToHistorySavedOnceSharedAndSearched() throws Exception {
        CodeDetailsActivity activity = details("9", "p0301");
        waitUntil(() -> resultShown(activity));
        assertEquals("Cylinder 1 Misfire Detected", ((TextView) activity.findViewById(R.id.errorCodeTitle)).getText().toString());
        // The look-up itself writes one unsaved history row, keeping the code lower-case and the
        // car id.
        assertEquals(1, rows("saved = 0 AND car_ID = 9 AND error_code = 'p0301'"));

        // Two clicks on Save still leave one row in total, now saved: the history row is marked
        // rather than a second row being added.
        activity.findViewById(R.id.abSaveButton).performClick();
        activity.findViewById(R.id.abSaveButton).performClick();
        assertEquals(1, rows("saved = 1"));
        assertEquals(1, rows(null));

        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.abShareButton).performClick();
        // The share button starts a chooser, and the text is carried by the intent it wraps.
        Intent share = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Cylinder 1 Misfire Detected"));
        activity.findViewById(R.id.abWebSearchButton).performClick();
        // The web search query ends with the code followed by the lower-case make name.
        assertTrue(shadow.getNextStartedActivity().getDataString().endsWith("q=p0301 ford"));
        activity.findViewById(R.id.copyright_text).performClick();
        assertTrue(shadow.getNextStartedActivity().getDataString().endsWith("/p0301.html"));
    }

    @Test
    public void notFoundOffersTheRetryAsOtherAndForOtherAWebSearch() throws Exception {
        CodeDetailsActivity ford = details("9", "p0420");
        waitForDialog(ford, R.string.code_not_found_info);
        // For car 9, the positive button retries the same code under car 38 and closes this
        // screen.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent retry = shadowOf(ford).getNextStartedActivity();
        assertEquals(CodeDetailsActivity.class.getName(), retry.getComponent().getClassName());
        assertEquals("38", retry.getStringExtra("CarID"));
        assertTrue(ford.isFinishing());

        // Under car 38 a miss brings the second message, whose positive button opens a web search
        // for the bare code.
        CodeDetailsActivity other = details("38", "p1999");
        waitForDialog(other, R.string.code_not_found_info_2);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent web = shadowOf(other).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertTrue(web.getDataString().endsWith("q=p1999"));
    }

    @Test
    public void anUnreachableServerAndAnUnreadableReplyAreToldApart() throws Exception {
        // The socket is closed when the try block ends, so the proxy port then names a port nobody
        // listens on and the connection is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        CodeDetailsActivity unreachable = details("9", "p0301");
        waitForDialog(unreachable, R.string.server_not_found);
        // A failed look-up writes no history row.
        assertEquals(0, rows(null));

        useCodeServer();
        // A code beginning with x brings the unreadable-data message rather than the not-found
        // one, and the negative button closes the screen.
        CodeDetailsActivity unreadable = details("9", "x0301");
        waitForDialog(unreadable, R.string.unable_to_process_data);
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(unreadable.isFinishing());

        // An empty code_detail array also counts as unreadable and writes nothing.
        useServerReplying("{\"code_detail\":[]}");
        waitForDialog(details("9", "p0301"), R.string.unable_to_process_data);
        assertEquals(0, rows(null));
    }

    @Test
    public void diagnosticDataIsLoggedOncePerLookUpOnlyWhenTheSettingIsOn() throws Exception {
        // LOG is shared across tests, so counts are taken relative to its size at this point.
        int before = CodeServer.LOG.size();
        CodeDetailsActivity off = details("9", "p0301");
        waitUntil(() -> resultShown(off));
        // The first look-up ran with the setting off. The second, with it on and the region set to
        // Bosnia and Herzegovina, must add exactly one entry.
        prefs().putBoolean("pref_key_send_diagnostic_data", true).commit();
        RuntimeEnvironment.setQualifiers("en-rBA");
        details("19", "p1631");
        waitUntil(() -> CodeServer.LOG.size() > before);
        // The pause gives a second, unwanted entry time to arrive before the count is checked.
        Thread.sleep(200);
        assertEquals(before + 1, CodeServer.LOG.size());
        assertTrue(CodeServer.LOG.get(before).startsWith("code=p1631 car_make_id=19 car_make_name=Land Rover "));
        assertTrue(CodeServer.LOG.get(before).endsWith(" user_country=Bosnia & Herzegovina"));
    }

    @Test
    public void cancelOnTheLoadingDialogClosesTheScreen() throws Exception {
        // A server that never answers keeps the look-up running until the dialog is cancelled.
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
            CodeDetailsActivity activity = details("9", "p0301");
            activity.loadingDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            // Cancelling both finishes the screen and cancels the look-up task.
            assertTrue(activity.isFinishing());
            assertTrue(activity.serverData.isCancelled());
        }
    }
}
