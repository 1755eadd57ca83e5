/*
 * Shows the details of one diagnostic trouble code for one car make. onCreate reads the make ID,
 * code and item ID from the launching intent, wires the header buttons, then getCodeDetails starts
 * a background lookup of the code's title, description, cause and symptoms. CodeDetailsAsync fills
 * the shared errorCodeDetails array off the UI thread. Its onPostExecute then shows the filled
 * layout or offers a web search or a retry as the generic make, while server or data failures get
 * a dialog that closes the screen. Lookups can be written to the local error-code table as history
 * or saved entries, and an optional log of the search is posted when the user allows it.
 */
package com.torvodor.obd2codeguide;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.torvodor.obd2codeguide.libs.TorvoDor;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CodeDetailsActivity extends Activity{
	
	/**
	 * Opened in onCreate and handed to Common.cleanUpDB in onDestroy; saveCode writes through db.
	 */
	private DBHelper dbhelper;
	private SQLiteDatabase db;
	
	/**
	 * Kept so both cancel paths of the progress dialog can stop the running lookup; it is null
	 * until getCodeDetails runs.
	 */
	CodeDetailsAsync serverData;
	
	/**
	 * carID counts from 1, so carIdIndex = carID - 1 is the position in CarListData's arrays, and
	 * ID 38 is the generic "Other" make. An itemID of -1 makes saveCode write nothing.
	 */
	int carID = 0, carIdIndex = 0, itemID = 0;
	String errorCode = "", errorCodeDescriptionText = "";
	/**
	 * Filled by CodeDetailsAsync with, in order, the code's ID, title, description, cause and
	 * symptoms; read only after a lookup ends with an empty errorMessage.
	 */
	String[] errorCodeDetails = new String[5];
	/**
	 * searchSaved limits the save button to one saved row per screen; the other two flags come
	 * from preferences before the lookup starts.
	 */
	boolean saveSearchHistory, searchSaved = false, sendDiagnostic = false;
	int descCharCount = 150;
	
	ImageView abBackButton, abSaveButton, abShareButton, abWebSearchButton;
	TextView abTitle, errorCodeTitle, errorCodeDescription, errorCodeCause, errorCodeSymptoms, copyrightText;
	RelativeLayout codeInfoLayout;
	Button readMoreButton;
	ProgressDialog loadingDialog;
	AdView adView;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_code_details);
		Log.i("Sample OBD2 Code Guide", ">>>>>> Start Code Details Activity <<<<<<");
		// Initialize intent
		Intent intent = getIntent();
		// Both IDs arrive as strings and are parsed here, so a missing or non-numeric extra throws
		// before the screen is built.
		carID = Integer.parseInt(intent.getStringExtra("CarID"));
		errorCode = intent.getStringExtra("errorCode");
		itemID = Integer.parseInt(intent.getStringExtra("itemID"));
		Log.i("Sample OBD2 Code Guide","Intent extra loaded");
		// Initialize Database helper
		Log.i("Sample OBD2 Code Guide","DB connection");
		dbhelper = new DBHelper(CodeDetailsActivity.this);
		db = dbhelper.getWritableDatabase();	
		// Initialize ads
		try{
			// Any failure while setting up the ad is ignored so the code lookup still proceeds
			// without it.
			adView = this.findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
		catch(Exception ex){}
		// Initialize car id index
		carIdIndex = carID-1;		
		// Initialize views
		codeInfoLayout = findViewById(R.id.mainLayout);
		// Hidden until a successful lookup fills it in onPostExecute, so a failed search never
		// shows empty fields.
		codeInfoLayout.setVisibility(View.INVISIBLE);
		// Initialize progress dialog
		loadingDialog = new ProgressDialog(CodeDetailsActivity.this);
		loadingDialog.setMessage(getString(R.string.searching));
		loadingDialog.setCancelable(true);
		// The cancel button and a back-press cancellation both stop the lookup and close the
		// screen; the try ignores a task that is missing or already done.
		loadingDialog.setButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {	
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.i("Sample OBD2 Code Guide","Search canceled (cancel button)");
				try{
					serverData.cancel(true);	
					Log.i("Sample OBD2 Code Guide","Server search canceled (cancel button)");
				}catch(Exception ex){}
				CodeDetailsActivity.this.finish();
			}
		});		
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				Log.i("Sample OBD2 Code Guide","Search canceled");
				try{
					serverData.cancel(true);	
					Log.i("Sample OBD2 Code Guide","Server search canceled");
				}catch(Exception ex){}
				CodeDetailsActivity.this.finish();
			}}
		);
		// Action Bar
		ActionBar ab = getActionBar();
		if(ab != null)
			ab.hide();
		// Set car logo
		ImageView carLogo = findViewById(R.id.carLogo);
		// Example: carID 9 gives index 8, the Ford logo; an ID outside 1 to 38 throws here.
		carLogo.setImageResource(CarListData.carLogo[carIdIndex]);
		//Initialize navigation views
		errorCodeTitle = findViewById(R.id.errorCodeTitle);
		errorCodeDescription = findViewById(R.id.errorCodeDescription);
		errorCodeCause = findViewById(R.id.errorCodeCause);
		errorCodeSymptoms = findViewById(R.id.errorCodeSymptoms);
		abWebSearchButton = findViewById(R.id.abWebSearchButton);
		abBackButton = findViewById(R.id.abBackButton);
		abSaveButton = findViewById(R.id.abSaveButton);
		abShareButton = findViewById(R.id.abShareButton);
		abTitle = findViewById(R.id.actionBarTitle);
		copyrightText = findViewById(R.id.copyright_text);
		// Highlight buttons touch
		abWebSearchButton.setOnTouchListener(Common.highlightActionBarButton);
		abBackButton.setOnTouchListener(Common.highlightActionBarButton);
		abSaveButton.setOnTouchListener(Common.highlightActionBarButton);
		abShareButton.setOnTouchListener(Common.highlightActionBarButton);
		// Initialize title
		abTitle.setText(errorCode.toUpperCase());
		// Back button
		abBackButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				CodeDetailsActivity.this.finish();
			}
		});
		// Web search button
		abWebSearchButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				// The query is the code plus the lower-cased make, e.g. P0300 with carID 9
				// searches "P0300 ford"; the generic make 38 adds no make.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com/m?source=android-browser-type&q=" + errorCode + ((carID != 38) ? " " + CarListData.carMake[carID-1].toLowerCase() : "")));
				startActivity(intent);
			}
		});		
		// Share button
		abShareButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				// Share
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT, errorCodeTitle.getText().toString().trim() + "\n\n" + getString(R.string.app_name) + " - http://link.sample-vendor.example/obd2codeguide");
				sendIntent.setType("text/plain");
				startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.share_using)));
			}
		});
		// Save button
		abSaveButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {	
				// Only the first tap inserts a saved row; later taps just show the confirmation
				// again.
				if(!searchSaved)
					saveCode(true);
				searchSaved = true;
				Toast.makeText(CodeDetailsActivity.this, R.string.error_code_saved, Toast.LENGTH_LONG).show();
			}
		});
		
		// Get user preferences
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		// Read before getCodeDetails because it decides at once whether the log task starts;
		// history saving defaults on, diagnostics off.
		saveSearchHistory = pref.getBoolean("pref_key_save_search", true);
		sendDiagnostic = pref.getBoolean("pref_key_send_diagnostic_data", false);
		
		// Get error code details
		getCodeDetails();
		
		copyrightText.setText(Html.fromHtml("<u>" + getString(R.string.code_copyright) + "</u>"));
		// Opens the code's source page named by the lower-cased code, e.g. P0300 gives p0300.html.
		copyrightText.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				// Open the code's source page
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.autocodes.com/" + errorCode.toLowerCase() + ".html"));
				startActivity(intent);
			}
		});	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// adView may be null if ad setup failed before the assignment.
		if(adView != null){
			Log.i("Sample OBD2 Code Guide","Ad destroyed");
			adView.destroy();
		}
		Common.cleanUpDB(db, dbhelper);
	}
	
	private void getCodeDetails()
	{
		// Shown before the task starts, so it is on screen when either onPostExecute or a failure
		// dialog dismisses it.
		loadingDialog.show();
		serverData = new CodeDetailsAsync();
		serverData.execute();	
		// The log request does not feed the lookup; its outcome is only written to the log.
		if(sendDiagnostic)
			new CodeLogAsync().execute();
	}
	
	/**
	 * doInBackground only fills fields and posts failure dialogs through runOnUiThread, while
	 * onPostExecute, on the UI thread, updates views. errorMessage carries the outcome: empty for
	 * success, "server_not_found" for a failure already reported, anything else is the server's
	 * Error text for a code it does not know.
	 */
	public class CodeDetailsAsync extends AsyncTask<Void, Void, Void>{
		
		TorvoDor.Connection connection = new TorvoDor.Connection();
		TorvoDor.JSON json = new TorvoDor.JSON();
		String errorMessage = "";
		String listIcon = "·";
		
		@Override
		protected Void doInBackground(Void... params) {
			// Builds the make slug for the request: spaces become hyphens and letters lower case,
			// e.g. "Land Rover" becomes "land-rover", and any make containing mercedes is sent as
			// "mercedes-benz".
			String carName = CarListData.carMake[carID-1].replace(" ", "-").toLowerCase();
			carName = (carName.contains("mercedes") ? "mercedes-benz" : carName);
			// Get details
			connection.setUrl(Common.DATA_URL);
			connection.addParameter("car", carName);
			connection.addParameter("code", errorCode);
			connection.setTimeOut(Common.CONNECTION_TIMEOUT);
			connection.connect();
			// The parsed reply may give a null array, which the check below treats like a failed
			// request.
			json.setJSONData(connection.getResponseString());
			// Get code details
		    JSONArray codeDetailsData = json.getJSONArray("code_detail");	   
		    try{		        
		        // Success needs both HTTP 200 and a parsed "code_detail" array with items. A 200 reply
		        // without them is reported as unprocessable data, and any other status (0 when the
		        // server cannot be reached) as server not found. Both set "server_not_found", so
		        // onPostExecute adds nothing.
		        if(connection.getStatusCode() == 200 && codeDetailsData != null && codeDetailsData.length() > 0){		        	
			        // Every item overwrites errorMessage, and each item with an empty Error
			        // overwrites all five detail fields, so the last item decides the outcome; a
			        // missing key throws JSONException and ends in the server-not-found dialog.
			        for(int i = 0; i < codeDetailsData.length(); i++){
			            JSONObject codeDetailItem = codeDetailsData.getJSONObject(i);
			            //Get error
			            errorMessage = codeDetailItem.getString("Error");
			            // Initialize Fields
			            if(errorMessage.equals("")){
			            	errorCodeDetails[0] = codeDetailItem.getString("errorCodeID").trim();								    
			            	errorCodeDetails[1] = codeDetailItem.getString("errorCodeTitle").trim();
				            errorCodeDetails[2] = codeDetailItem.getString("errorCodeDescription").trim();
				            errorCodeDetails[3] = codeDetailItem.getString("errorCodeCause").trim();
				            errorCodeDetails[4] = codeDetailItem.getString("errorCodeSymptoms").trim();    			            
			            }
			        }      	
		        }
		        else{
		        	// Failure dialogs are built through runOnUiThread because this method runs on
		        	// a background thread; their OK button closes the screen.
		        	if(connection.getStatusCode() == 200){
		        		Log.i("Sample OBD2 Code Guide","Error processing data. Status code: " + connection.getStatusCode());
		        		errorMessage = "server_not_found";
		        		runOnUiThread(new Runnable() {						
							@Override
							public void run() {
								// Dismiss progress dialog
								loadingDialog.dismiss();
								new AlertDialog.Builder(CodeDetailsActivity.this)
						    	.setMessage(R.string.unable_to_process_data)
						    	.setCancelable(false)
						    	.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {							
									@Override
									public void onClick(DialogInterface dialog, int which) {
										CodeDetailsActivity.this.finish();								
									}
								})
						    	.create()
						    	.show();								
							}
						});		        		
		        	}
		        	else{
		        		Log.i("Sample OBD2 Code Guide","Error connecting to server. Status code: " + connection.getStatusCode());
		        		errorMessage = "server_not_found";
		        		runOnUiThread(new Runnable() {						
							@Override
							public void run() {
								// Dismiss progress dialog
								loadingDialog.dismiss();
								new AlertDialog.Builder(CodeDetailsActivity.this)
						    	.setMessage(R.string.server_not_found)
						    	.setCancelable(false)
						    	.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {							
									@Override
									public void onClick(DialogInterface dialog, int which) {
										CodeDetailsActivity.this.finish();								
									}
								})
						    	.create()
						    	.show();								
							}
						});
		        	}

		        	
		        }		   		        
		    }
		    catch (JSONException e)
		    {
		    	// A malformed item is treated like an unreachable server: same flag and same
		    	// dialog.
		    	Log.e("Sample OBD2 Code Guide","Error connecting to server (JSONException): " + e.getMessage(), e);
		    	errorMessage = "server_not_found";
		        e.printStackTrace();	
		        runOnUiThread(new Runnable() {						
					@Override
					public void run() {
						// Dismiss progress dialog
						loadingDialog.dismiss();
						new AlertDialog.Builder(CodeDetailsActivity.this)
				    	.setMessage(R.string.server_not_found)
				    	.setCancelable(false)
				    	.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								CodeDetailsActivity.this.finish();								
							}
						})
				    	.create()
				    	.show();						
					}
				});		        
		    }
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);	
			// Dismiss progress dialog
			loadingDialog.dismiss();
			// Success means no item set an Error, so errorCodeDetails holds the last item's
			// values.
			if(errorMessage.equals("")){
				// Initialize details views
				String title = errorCodeDetails[1].replace(errorCode.toUpperCase(), "").replace("Mercedes-Benz -", "").replace(CarListData.carMake[carIdIndex] + " -", "").trim();
				errorCodeTitle.setText(title);
				errorCodeDescription.setText(errorCodeDetails[2]);
				// Each section is hidden when its text is exactly NA after trimming.
				findViewById(R.id.codeDetailsLayout1).setVisibility(errorCodeDetails[2].trim().equals("NA") ? View.GONE : View.VISIBLE);
				errorCodeCause.setText(errorCodeDetails[3]);
				findViewById(R.id.codeDetailsLayout2).setVisibility(errorCodeDetails[3].trim().equals("NA") ? View.GONE : View.VISIBLE);
				errorCodeSymptoms.setText(errorCodeDetails[4]);
				findViewById(R.id.codeDetailsLayout3).setVisibility(errorCodeDetails[4].trim().equals("NA") ? View.GONE : View.VISIBLE);
				codeInfoLayout.setVisibility(View.VISIBLE);			
	            // History rows are written only after a successful lookup, with saved = 0.
	            if(saveSearchHistory)
	            	saveCode(false);
				
				// Only a lookup that was not cancelled goes on to the rating prompt.
				if(!isCancelled()){	
					runOnUiThread(new Runnable() {						
						@Override
						public void run() {
							// Show app Rate
							RateAppDialog.init(CodeDetailsActivity.this, R.id.AppRateDialog);
						}
					});
				}
			}
			else if(!errorMessage.equals("server_not_found")){
				// The generic make has nothing to fall back to, so it offers a plain web search
				// for the code; other makes offer a retry as the generic make through reLaunch.
				if(carID == 38){
					runOnUiThread(new Runnable() {						
						@Override
						public void run() {
							new AlertDialog.Builder(CodeDetailsActivity.this)
					    	.setTitle(R.string.code_not_found)
					    	.setMessage(R.string.code_not_found_info_2)
					    	.setCancelable(false)
					    	.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {							
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Log.i("Sample OBD2 Code Guide","Error code not found.");
									CodeDetailsActivity.this.finish();								
								}
							})
					    	.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {							
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Log.i("Sample OBD2 Code Guide","Error code not found. Web Search");
									Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com/m?source=android-browser-type&q=" + errorCode));
									startActivity(intent);
									CodeDetailsActivity.this.finish();	
								}
							})
					    	.create()
					    	.show();							
						}
					});					
				}
				else{
					runOnUiThread(new Runnable() {						
						@Override
						public void run() {
							new AlertDialog.Builder(CodeDetailsActivity.this)
					    	.setTitle(R.string.code_not_found)
					    	.setMessage(R.string.code_not_found_info)
					    	.setCancelable(false)
					    	.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {							
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Log.i("Sample OBD2 Code Guide","Error code not found.");
									CodeDetailsActivity.this.finish();								
								}
							})
					    	.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {							
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Log.i("Sample OBD2 Code Guide","Error code not found. Search Generic");
									reLaunch();
								}
							})
					    	.create()
					    	.show();							
						}
					});
				}
			}
		}
	}

	
	/**
	 * Posts one record of this search with code, make ID and name, device name and country; the
	 * reply is only logged, so a failure never changes the screen.
	 */
	public class CodeLogAsync extends AsyncTask<Void, Void, Void>{		
		@Override
		protected Void doInBackground(Void... params) {
			Log.i("Sample OBD2 Code Guide","Start log request");
			// Get user country
			String userCountry = "";
			try {
		        // Country is the locale's country name in that locale's language; if the name
		        // contains "?" or the lookup throws, the ISO country code is used, e.g. "United
		        // States" normally, "US" on fallback.
		        userCountry = getResources().getConfiguration().locale
		                .getDisplayCountry(getResources().getConfiguration().locale);
		        userCountry = userCountry.contains("?") ? getResources().getConfiguration().locale.getCountry() : userCountry;
		        
			} catch (Exception ignore) {
			    userCountry = getResources().getConfiguration().locale.getCountry();
			}
			// Log Error Code Search
			TorvoDor.Connection log = new TorvoDor.Connection();
			log.setUrl(Common.DATA_LOG_URL);
			log.setPostMethod();
			log.addParameter("code", errorCode);
			log.addParameter("car_make_id", carID + "");
			log.addParameter("car_make_name", CarListData.carMake[carID-1]);
			log.addParameter("device_info", Common.getDeviceName());
			log.addParameter("user_country", userCountry);
			log.connect();
			if(log.getErrorMessage().equals(""))
				Log.i("Sample OBD2 Code Guide","Data logged");
			else
				Log.i("Sample OBD2 Code Guide","Error logging: " + log.getErrorMessage());
			return null;
		}		
	}
	
    private void formatDescription(String description){
    	errorCodeDescriptionText = description;
    	// Format description
		if(errorCodeDescriptionText.contains("\n")){
			String[] descriptionLines = errorCodeDescriptionText.split("\n");
			errorCodeDescription.setText(descriptionLines[0]);
			readMoreButton.setVisibility(View.VISIBLE);
		}
		else
			readMoreButton.setVisibility(View.GONE);  	
    }
	
    private void formatDescription2(String description){
    	errorCodeDescriptionText = description;
    	// Format description
		if(errorCodeDescriptionText.contains("\n")){
			String[] descriptionLines = errorCodeDescriptionText.split("\n");
			errorCodeDescription.setText(descriptionLines[0]);
			readMoreButton.setVisibility(View.VISIBLE);
		}
		else{
			String[] descriptionSentences = errorCodeDescriptionText.split("\\.");
			try{
				// Shorten to the first one or two sentences
				if(descriptionSentences[0].length() >= descCharCount){
					errorCodeDescription.setText(descriptionSentences[0] + ".");
					readMoreButton.setVisibility(View.VISIBLE);
				}
				else if(descriptionSentences[0].length() + descriptionSentences[1].length() >= descCharCount){
					errorCodeDescription.setText(descriptionSentences[0] + ". " + descriptionSentences[1] + ".");
					readMoreButton.setVisibility(View.VISIBLE);
				}
				else{
					readMoreButton.setVisibility(View.GONE);
				}
			}
			catch(Exception ex){
				errorCodeDescription.setText(errorCodeDescriptionText);
				readMoreButton.setVisibility(View.GONE);
			}
		}
    }
	
	private void reLaunch()
	{
		// Reuses this screen's intent, so itemID and other extras carry over, with CarID set to 38
		// so the new instance asks for the generic make; finish removes this instance so back does
		// not return to the failed lookup.
		Intent intent = getIntent();
		intent.putExtra("CarID", "38");
		intent.putExtra("errorCode", errorCode);
		intent.putExtra("saveSearch", "false");
		startActivity(intent);
		finish();
	}
	
	/**
	 * saved is true from the save button and false for automatic history; an itemID of -1 skips
	 * both statements.
	 */
	private void saveCode(boolean saved)
	{
		// Enter error code into local database
		if(itemID == -1)
			return;
		// Delete previous search
        DBHelper.SQL_QUERY = "DELETE FROM tbl_error_codes"
	            + " WHERE tbl_error_codes.car_ID = ?"
	            + " AND tbl_error_codes.error_code = ?"
	            + " AND tbl_error_codes.saved = 0"
	            + ";";		
        // Removes any unsaved history row for this car and code first, so repeat lookups keep one
        // such row while saved rows stay; e.g. a lookup of P0300 on car 9 writes a saved = 0 row,
        // and tapping save deletes it and inserts a saved = 1 row.
        db.execSQL(DBHelper.SQL_QUERY, new Object[]{carID, errorCode});
		// SQL_QUERY is a static field on DBHelper, so each statement is assigned just before its
		// own execSQL.
		DBHelper.SQL_QUERY = "INSERT INTO tbl_error_codes"
				+ "(" 
				+ "car_ID, " 
				+ "error_code, " 
				+ "saved"
				+ ") VALUES(?, ?, ?);";
		// Values are bound as arguments, and saved is stored as the text 1 or 0.
		db.execSQL(DBHelper.SQL_QUERY, new Object[]{carID, errorCode, ((saved) ? "1" : "0")});
		Log.i("Sample OBD2 Code Guide","Search saved");
	}	
}
