/*
 * Static helpers shared across the app: preference keys and endpoint constants, a network check,
 * the numeric test used in code validation, device naming, a touch listener that tints action bar
 * buttons, database cleanup, random string generation and slide animations between two layouts.
 * Only the touch listener is held in a field; each method works on its arguments alone.
 */
package com.torvodor.obd2codeguide;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import java.util.Random;

public class Common {
    public static final String DATA_URL = "http://files.codeguide.example/apps/obd2codeguide/GetCode.aspx";
    public static final int CONNECTION_TIMEOUT = 10000;
    public static final String APP_PREFIX = "Sample OBD2 Code Guide";

    /**
     * Preference keys; CodeSearchActivity reads the remember-car and save-search flags, and
     * removes the remember-car and car-id keys when its back button is pressed.
     */
    public static final String PREF_REMEMBER_CAR = "pref_key_save_car_new";
    public static final String PREF_CAR_ID = "pref_key_car_id";
    public static final String PREF_SAVE_SEARCH = "pref_key_save_search";

    public static final String CODE_NOT_FOUND = "NA";

    //---------- For Diagnostic data ----------
    public static final String PREF_SEND_DIAGNOSTIC_DATA = "pref_key_send_diagnostic_data";
    public static final String DATA_LOG_URL = "http://files.codeguide.example/apps/obd2codeguide/LogCode.aspx";
    private static final String ALLOWED_CHARACTERS = "0123456789qwertyuiopasdfghjklzxcvbnm";
    public static final String SHARE_URL = "http://share.codeguide.example/obd2codeguide";

    //Check internet connection
    public static boolean isOnline(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    //Used to check if the error code is numeric
    public static boolean isNumeric(String str) {
        try {
            Double.parseDouble(str);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reports a tablet when the telephony service gives no phone type.
     */
    public static boolean isTablet(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * Avoids repeating the maker: manufacturer "acme" with model "acme X1" gives "Acme X1", and
     * model "X1" also gives "Acme X1".
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Upper-cases only the first character; null or empty gives "", and a string that already
     * starts upper case is returned unchanged.
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }
    //---------------------------------------

    //Highlight ActionBar buttons when touched
    public static View.OnTouchListener highlightActionBarButton = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setBackgroundColor(v.getContext().getResources().getColor(R.color.action_bar_click_color));
            }

            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.setBackgroundColor(v.getContext().getResources().getColor(android.R.color.transparent));
            }

            return false;
        }
    };

    /**
     * Closes the database before its helper; neither argument may be null.
     */
    public static void cleanUpDB(SQLiteDatabase db, DBHelper dbhelper) {
        db.close();
        dbhelper.close();
    }

    /**
     * Builds numLength characters, each drawn uniformly from the 36 lower-case letters and digits;
     * a length of 0 or less gives an empty string.
     */
    public static String genRandom(int numLength) {
        Random myRandom = new Random();
        StringBuilder sbRet = new StringBuilder();
        for (int i = 0; i < numLength; i++) {
            sbRet.append(ALLOWED_CHARACTERS.charAt(myRandom.nextInt(ALLOWED_CHARACTERS.length())));
        }

        return sbRet.toString();
    }

    //Handle animations
    public static void slideLeft(Context context, RelativeLayout inLayout, RelativeLayout outLayout) {
        if (inLayout != null) {
            inLayout.startAnimation(AnimationUtils.loadAnimation(context, R.animator.slide_left));
            inLayout.setVisibility(View.VISIBLE);
        }

        if (outLayout != null) {
            outLayout.startAnimation(AnimationUtils.loadAnimation(context, R.animator.slide_left_out));
            outLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Mirror of slideLeft, using the right-hand animations.
     */
    public static void slideRight(Context context, RelativeLayout inLayout, RelativeLayout outLayout) {
        if (inLayout != null) {
            inLayout.startAnimation(AnimationUtils.loadAnimation(context, R.animator.slide_right));
            inLayout.setVisibility(View.VISIBLE);
        }

        if (outLayout != null) {
            outLayout.startAnimation(AnimationUtils.loadAnimation(context, R.animator.slide_right_out));
            outLayout.setVisibility(View.GONE);
        }
    }
}
