/*
 * Settings screen built from an XML preference resource, with a styled action bar whose up arrow
 * closes it. Clearing search history deletes the unsaved rows of tbl_error_codes and returns the
 * launching intent with the extra history=clear as the result, so the caller can refresh its list.
 * Other entries open the license and disclaimer screens, and one shows the installed version name
 * as its summary. RESULT_OK is set on every visit, whether or not history was cleared.
 */
package com.torvodor.obd2codeguide;

import android.app.ActionBar;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

@SuppressWarnings("deprecation")
public class SettingsActivity extends PreferenceActivity {

	/**
	 * These are set only inside the clear-history handler and passed to Common.cleanUpDB right
	 * after use.
	 */
	private static DBHelper dbhelper;
	private static SQLiteDatabase db;
	
	@SuppressWarnings("ConstantConditions")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Load the settings from an XML resource
	    addPreferencesFromResource(R.layout.activity_settings);
	    
	    Log.i("TorvoDor OBD2 Code Guide", ">>>>>> Start Settings Activity <<<<<<");

		ActionBar actionBar = getActionBar();
	    if (actionBar != null) {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				actionBar.setElevation(0);
			}

			actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_background));
			actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		
		// Set list background color
	    getListView().setBackgroundColor(getResources().getColor(R.color.settings_bkg));
		
	    // A one-element array lets the anonymous listener change a final local; it limits the
	    // delete to once per opening of the screen, and later taps only show the toast.
	    final boolean historyCleared[] = {false};
	    Preference myPref = findPreference("pref_key_clear_search_history");
	    myPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
	        public boolean onPreferenceClick(@SuppressWarnings("unused") Preference arg0) {
	            if (!historyCleared[0]) {
	            	// Remove search history from DB
					Log.i("TorvoDor OBD2 Code Guide", "DB connection");
	            	dbhelper = new DBHelper(SettingsActivity.this);
	            	db = dbhelper.getWritableDatabase();
	            	// Rows with saved = 0 are history entries; saved codes are kept.
	            	DBHelper.SQL_QUERY = "DELETE FROM tbl_error_codes WHERE saved = 0;";
            		db.execSQL(DBHelper.SQL_QUERY);
            		Common.cleanUpDB(db, dbhelper);
            		historyCleared[0] = true;
        			Log.i("TorvoDor OBD2 Code Guide", "Search history cleared");

    	            // Set flag in intent so the search history list is refreshed
    				SettingsActivity.this.setResult(RESULT_OK, (getIntent().putExtra("history", "clear")));
    	        }
	            // Show a quick popup message
	            Toast.makeText(SettingsActivity.this, R.string.history_cleared, Toast.LENGTH_LONG).show();
	            // Returning false leaves the click to the framework's default handling.
	            return false;
	        }
	    });
	    
	    myPref = findPreference("pref_key_open_source_license");
	    myPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent intent = new Intent(SettingsActivity.this, LicenseActivity.class);
				SettingsActivity.this.startActivity(intent);
				return false;
			}
		});
	    
	    myPref = findPreference("pref_key_disclaimer");
	    myPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent intent = new Intent(SettingsActivity.this, DisclaimerActivity.class);
				SettingsActivity.this.startActivity(intent);
				return false;
			}
		});
	    
	    myPref = findPreference("pref_key_version");
	    // If the package lookup fails, the summary stays as set in the XML.
	    try {
	        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
	        myPref.setSummary(pInfo.versionName);
	    } catch (Exception e) {
	    	
	    }
	    // Returning the unchanged launching intent means the caller gets RESULT_OK even when
	    // nothing was cleared.
	    setResult(RESULT_OK, getIntent());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    
		switch (item.getItemId()) {
	    	// This is the up arrow enabled on the action bar above; it simply closes the screen.
	    	case android.R.id.home:
	    		finish();
	    		return true;
	    	default:
	    		return super.onOptionsItemSelected(item);
		}
	}
}
