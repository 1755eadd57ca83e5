/*
 * Counts app launches in the default shared preferences and, when the count is a multiple of nine,
 * slides a rate-app panel in after a one-second delay. The panel's yes button opens the app's Play
 * Store page and stores -1 as the count, which stops all later counting. The no button only slides
 * the panel away. init must be called after the activity's layout is set, because it looks up the
 * panel and its buttons through the given view.
 */
package com.torvodor.obd2codeguide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

public class RateAppDialog {

  private static final String APP_PREFIX =  "TorvoDor OBD2 Code Guide";
  /**
   * The panel shows when the stored count is a multiple of this, so on runs 9, 18, 27 and so on.
   */
  private static final int appRateCount = 9;
  /**
   * Holds the run number read from preferences; -1 marks a rated app.
   */
  private static int appUseCount = 1;
  private static final int appRateDelay = 1000;
  private static final String PREF_RATE_APP = "pref_key_rate_app";
  private static final String APP_PLAY_STORE_URL = "market://details?id=com.torvodor.obd2codeguide";

  public static void init(final Activity activity, final int viewId) {
    final Context context = activity.getApplicationContext();
    final View view = activity.findViewById(viewId);

    // On the first run the key is absent, so the default 1 is read; the ninth call to init then
    // reads 9 and shows the panel.
    appUseCount = PreferenceManager.getDefaultSharedPreferences(context).getInt(PREF_RATE_APP, 1);

    if (appUseCount != -1) {
      Log.i(APP_PREFIX, "Rate app run# " + appUseCount);
      if (appUseCount % appRateCount == 0) {
        final Runnable r = new Runnable() {
          public void run() {
            final RelativeLayout relativeLayout = view.findViewById(R.id.rateAppLayout);
            Common.slideLeft(context, relativeLayout, null);
          }
        };
        // A no-argument Handler uses the calling thread's Looper, so init has to run on a thread
        // that has one, such as the UI thread.
        final Handler handler = new Handler();
        handler.removeCallbacks(r);
        handler.postDelayed(r, appRateDelay);
      }

      // The count is increased and saved whether or not the panel was shown, so the next showing
      // comes nine runs later.
      ++appUseCount;
      PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(PREF_RATE_APP,appUseCount).apply();
    } else {
      Log.i(APP_PREFIX, "App already rated");
    }

    final View yesButton = view.findViewById(R.id.rateAppYesButton);
    yesButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View clickedView) {

        Log.i(APP_PREFIX, "User rating app in Play Store");
        try {
          Intent intent = new Intent(Intent.ACTION_VIEW);
          intent.setData(Uri.parse(APP_PLAY_STORE_URL));
          // Started from the application context, so it needs a task of its own.
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          context.startActivity(intent);
          //Do not bring up dialog again, if they rate it
          PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(PREF_RATE_APP,-1).apply();

          // The panel is hidden at once here, not slid away as the no button does.
          View relativeLayout = view.findViewById(R.id.rateAppLayout);
          relativeLayout.setVisibility(View.GONE);
        } catch (Exception e){
          Log.e(APP_PREFIX, "Unable to launch play store.\n" + e.getMessage());
        }
      }
    });

    final View noButton = view.findViewById(R.id.rateAppNoButton);
    noButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View clickedView) {
        RelativeLayout relativeLayout = view.findViewById(R.id.rateAppLayout);
        // Dismissing leaves the stored count alone, so the panel returns at the next multiple of
        // nine.
        Common.slideRight(context, null, relativeLayout);
      }
    });

  }

}
