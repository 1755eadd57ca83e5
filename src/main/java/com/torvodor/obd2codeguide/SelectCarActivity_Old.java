/*
 * Start screen that first checks for a network connection and, if there is none, shows a dialog
 * that closes the app. If a car was saved in preferences, it goes straight to the code search
 * screen with that car's ID and closes itself. Otherwise it builds a grid of car makes from
 * CarListData, wires up item clicks and a settings button. Tapping a make may save it, then opens
 * code search with the make's ID as the string extra "CarID". carList is filled before the adapter
 * is set, and both the adapter and the click handler read it by grid position.
 */
package com.torvodor.obd2codeguide;

import android.app.ActionBar;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

public class SelectCarActivity_Old extends Activity {
	
	ImageView 				abSettingsButton;
	/**
	 * Shared by the adapter and the click handler, so a position in the grid is also an index into
	 * this list.
	 */
	protected List<CarMakeList> carList = new ArrayList<CarMakeList>();
	SharedPreferences 		getPref;
	boolean 				saveMyCarMake;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_select_car_old);
		Log.i("TorvoDor OBD2 Code Guide", ">>>>>> Start ODB2 Code Guide Activity <<<<<<");
	    final ActionBar actionBar = getActionBar();
	    if (actionBar != null) {
			actionBar.hide();
		}

	    // Close the app if no internet connection is found
		if (!Common.isOnline(SelectCarActivity_Old.this)) {
			Log.i("TorvoDor OBD2 Code Guide", "No internet connection found.");
			// The dialog cannot be cancelled, so OK is the only way out; onCreate keeps running
			// while it is shown.
			new AlertDialog.Builder(SelectCarActivity_Old.this)
			.setMessage(R.string.internet_connect_msg)
			.setCancelable(false)
			.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(@SuppressWarnings("unused") DialogInterface dialog, @SuppressWarnings("unused") int which) {
						Log.i("TorvoDor OBD2 Code Guide", "Application closing.");
						finish();
				    	System.exit(0); // Force the app to stay closed
				    }
				}).create().show();
		} else {
			Log.i("TorvoDor OBD2 Code Guide", "Internet connection found. Good to go.");
		}
		
		abSettingsButton = findViewById(R.id.abSettingsButton);
		
		// Check for saved preferences first
		Log.i("TorvoDor OBD2 Code Guide", "Check saved preferences");
    	getPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
    	saveMyCarMake = getPref.getBoolean("pref_key_save_car_new", false);
    	// The ID is stored as a string and parsed here; 0, the default, means no car has been
    	// saved.
    	int myCarID = Integer.parseInt(getPref.getString("pref_key_car_id", "0"));
    	// The grid is set up only when saving is off or no car ID is stored.
    	if (!saveMyCarMake || myCarID == 0) {
    		// Register car list item clicks
    		populateCarList();
    		registerCarListClicks();
 
    		abSettingsButton.setOnTouchListener(Common.highlightActionBarButton);
    		abSettingsButton.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View view) {
    				Intent intent1 = new Intent(SelectCarActivity_Old.this, SettingsActivity.class);
    				startActivity(intent1);
    			}
    		});
    	} else {
			Log.i("TorvoDor OBD2 Code Guide", "Opening code search activity");
			Intent intent = new Intent(SelectCarActivity_Old.this, CodeSearchActivity.class);
			// The ID is passed as text, so car 5 is sent as "5".
			intent.putExtra("CarID", ("" + myCarID));
			startActivity(intent);
			// Finishing keeps this screen off the back stack once the search screen has opened.
			finish();
    	}
	}
	
	public void registerCarListClicks() {
		// Register car list item clicks
		Log.i("TorvoDor OBD2 Code Guide", "Registering list item clicks");
		GridView list = findViewById(R.id.carMakeGridView);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, @SuppressWarnings("unused") View carViewClicked, int position, @SuppressWarnings("unused") long id) {

				CarMakeList carClicked = carList.get(position);
				Log.i("TorvoDor OBD2 Code Guide", "Car clicked (" + carClicked.getCarName() + ")");
				
				// Save car preference if asked
				saveMyCarMake = getPref.getBoolean("pref_key_save_car_new", true);
				if (saveMyCarMake) {
					PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit()
					.putBoolean("pref_key_save_car_new", true)
					.putString("pref_key_car_id",("" + carClicked.getCarID()))
					.commit();
				}
				
				// Open Code Search Activity
				Log.i("TorvoDor OBD2 Code Guide", "Opening code search activity");
				Intent intent = new Intent(SelectCarActivity_Old.this, CodeSearchActivity.class);
				intent.putExtra("CarID", ("" + carClicked.getCarID()));
				startActivity(intent);
				// When the car is not saved, this screen stays on the back stack so the user can
				// go back and choose another make.
				if (saveMyCarMake) {
					finish();
				}
			}
		});
	}
	
	private void populateCarList() {
		Log.i("TorvoDor OBD2 Code Guide", "Start to populate car list");
		carList.clear();

		// The car ID is the 1-based position of the make
		for(int i = 0; i < CarListData.carMake.length-1; ) {
			// Arguments are evaluated left to right, so the name and logo use the old i and ++i
			// then gives the ID and moves the loop on: index 0 gets ID 1, index 1 gets ID 2.
			carList.add(new CarMakeList(CarListData.carMake[i], CarListData.carLogo[i],++i));
		}

		// The adapter is attached only after carList is filled, since the adapter is built over
		// that same list.
		populateCarMakeGridView();
	}
	
	private void populateCarMakeGridView() {
		CarMakeListAdapter adapter = new CarMakeListAdapter();
		GridView list = findViewById(R.id.carMakeGridView);
		list.setAdapter(adapter);
	}
	
	private class CarMakeListAdapter extends ArrayAdapter<CarMakeList> {
		public CarMakeListAdapter() {
			super(SelectCarActivity_Old.this, R.layout.car_make_list_layout, carList);
		}
		
		@NonNull
		@Override
		public View getView(int position, View convertView, @NonNull ViewGroup parent) {
			// Make sure we have a view to work with, may have been given null
			View itemView = convertView;
			if (itemView == null) {
				// Passing the parent with false gives the row the grid's layout parameters without
				// attaching it; the GridView adds the row itself.
				itemView = getLayoutInflater().inflate(R.layout.car_make_list_layout, parent, false);
			}

			CarMakeList currentCar = carList.get(position);
			ImageView imageView = itemView.findViewById(R.id.carIcon);
			imageView.setImageResource(currentCar.getCarLogo());
			TextView carMake = itemView.findViewById(R.id.carMake);
			carMake.setText(currentCar.getCarName());
			return itemView;
		}
	}

}
