/*
 * Exercises the helper classes directly, without starting a screen. It covers TorvoDor.Connection
 * against the code server (a GET with query parameters, a POST whose fields reach the server log,
 * and a refused connection), and TorvoDor.JSON on bad or mismatched text. It also covers the
 * string, id, email, animation and database helpers of TorvoDor.Common and Common.
 */
package com.torvodor.obd2codeguide;

import static com.torvodor.obd2codeguide.TestSupport.*;
import static org.junit.Assert.*;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.RelativeLayout;

import com.torvodor.obd2codeguide.libs.TorvoDor;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

import codeserver.CodeServer;

/** libs/TorvoDor and Common's helpers. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    @Test
    public void connectionGetsWithAQueryPostsABodyAndReportsErrors() throws Exception {
        useCodeServer();
        TorvoDor.Connection get = new TorvoDor.Connection(Common.DATA_URL);
        get.addParameter("code", "p1349");
        get.addParameter("car", "toyota");
        get.connect();
        // A successful request reports HTTP status 200 and returns its body through
        // getResponseString.
        assertEquals(200, get.getStatusCode());
        JSONArray items = new TorvoDor.JSON(get.getResponseString()).getJSONArray("code_detail");
        assertEquals("P1349 Toyota - Variable Valve Timing System Malfunction (Bank 1)", items.getJSONObject(0).getString("errorCodeTitle"));

        TorvoDor.Connection post = new TorvoDor.Connection(Common.DATA_LOG_URL);
        post.setMethod("post");
        post.addParameter("code", "p0128");
        post.addParameter("car_make_id", "38");
        post.connect();
        assertEquals(200, post.getStatusCode());
        // Fields that were not sent appear empty in the logged line.
        assertTrue(CodeServer.LOG.contains("code=p0128 car_make_id=38 car_make_name= device_info= user_country="));

        // Closing the socket before connecting leaves its port unused, so the proxied request is
        // refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        TorvoDor.Connection refused = new TorvoDor.Connection(Common.DATA_URL);
        refused.connect();
        // A refused connection gives status 0, a non-empty error message and an empty body rather
        // than an exception.
        assertEquals(0, refused.getStatusCode());
        assertNotEquals("", refused.getErrorMessage());
        assertEquals("", refused.getResponseString());
        // Pointing back at the code server lets later tests reach it again.
        useCodeServer();
    }

    @Test
    public void jsonGivesNullOnBadDataOrAMissingArray() {
        // Each of these cases returns null instead of throwing: text that is not JSON, an object
        // without the array, and a key that holds a string.
        TorvoDor.JSON bad = new TorvoDor.JSON("<html>");
        assertNull(bad.getJSONArray("code_detail"));
        assertNotEquals("", bad.getErrorMessage());
        assertNull(new TorvoDor.JSON("{\"Error\":\"Invalid code\"}").getJSONArray("code_detail"));
        assertNull(new TorvoDor.JSON("{\"code_detail\":\"x\"}").getJSONArray("code_detail"));
    }

    @Test
    public void torvoDorHelpersEncodeCheckEmailsAndMakeIds() {
        String text = "Grüße P0301";
        // Non-ASCII letters must survive an encode and decode round trip.
        assertEquals(text, TorvoDor.crypt.decode(TorvoDor.crypt.encode(text)));
        // The second argument changes which addresses pass. With true, a space or an unusual
        // top-level domain fails; with false, the spaced address passes but a one-letter domain
        // still fails.
        assertTrue(TorvoDor.Common.isValidEmailAddress("first.last+x@mail.example.org", true));
        assertFalse(TorvoDor.Common.isValidEmailAddress("first last@mail.example.org", true));
        assertFalse(TorvoDor.Common.isValidEmailAddress("a@mail.example.museum", true));
        assertTrue(TorvoDor.Common.isValidEmailAddress("first last@mail.example.museum", false));
        assertFalse(TorvoDor.Common.isValidEmailAddress("a@mail.x", false));
        // Ids are three lower-case alphanumeric groups of 4, 8 and 4 characters.
        assertTrue(TorvoDor.Common.generateID().matches("[0-9a-z]{4}-[0-9a-z]{8}-[0-9a-z]{4}"));

        RelativeLayout layout = new RelativeLayout(context());
        // Each call flips the layout between visible and gone.
        TorvoDor.Common.toggleFadeLayout(context(), layout, 10);
        assertEquals(View.GONE, layout.getVisibility());
        TorvoDor.Common.toggleFadeLayout(context(), layout, 10);
        assertEquals(View.VISIBLE, layout.getVisibility());
    }

    @Test
    public void commonHelpers() {
        assertTrue(Common.isNumeric("0301"));
        assertFalse(Common.isNumeric("03x1"));
        assertTrue(Common.genRandom(6).matches("[0-9a-z]{6}"));
        // A length of 0 gives an empty string.
        assertEquals("", Common.genRandom(0));
        assertFalse(Common.getDeviceName().isEmpty());
        assertTrue(Character.isUpperCase(Common.getDeviceName().charAt(0)));

        RelativeLayout shown = new RelativeLayout(context());
        RelativeLayout hidden = new RelativeLayout(context());
        // Both slide helpers show their first view and hide their second.
        Common.slideLeft(context(), hidden, shown);
        assertEquals(View.VISIBLE, hidden.getVisibility());
        assertEquals(View.GONE, shown.getVisibility());
        Common.slideRight(context(), shown, hidden);
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals(View.GONE, hidden.getVisibility());

        DBHelper helper = new DBHelper(context());
        SQLiteDatabase db = helper.getWritableDatabase();
        // cleanUpDB closes the database opened just before.
        Common.cleanUpDB(db, helper);
        assertFalse(db.isOpen());
    }
}
