/*
 * Runs the code-lookup screen as three pages: a grid of car makes, a search page for the chosen
 * make with History and Saved tabs, and a results page for one trouble code. A search starts from
 * the keyword box, a list item or a generic retry. It runs CodeDetailsAsync off the UI thread to
 * fetch the code's details as JSON from Common.DATA_URL. On success it fills the results page and
 * logs the code in tbl_error_codes, which loadSearchData reads back into both tabs. carID is the
 * make being searched; savedCarID keeps the car page's own id while another make is searched, and
 * resetCarID puts it back on back, cancel or not-found. Preferences decide whether the chosen make
 * is remembered across launches and whether history is kept and shown.
 */
package com.torvodor.obd2codeguide;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.torvodor.obd2codeguide.libs.TorvoDor;
import com.torvodor.obd2codeguide.swipelistview.BaseSwipeListViewListener;
import com.torvodor.obd2codeguide.swipelistview.SwipeListView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectCarActivity extends AppCompatActivity
{
	/** Global variables
        ACTIVITY_RESULTS_SETTINGS - Request code for Settings activity
        menuID                    - Menu bar ID
        maxSearchItemList         - Max search history to be displayed
        prefSaveHistory           - Save search history setting
        historyCount              - Count of the total search history
        savedCount                - Count of the total saved search history
        ---- Common variables
        carList           - Add car list
        searchHistory     - Add code search history
        errorCodeDetails  - Contains error code detials

	 */
    final int ACTIVITY_RESULTS_SETTINGS = 1;
    /**
     * Menu resource inflated by onCreateOptionsMenu; setMenu switches it between the main and
     * results menus and forces a re-inflate.
     */
    int menuID = R.menu.menu_main;
    final int maxSearchItemList = 50;
    /**
     * Used only inside loadSearchData. They keep counting past maxSearchItemList so that an empty
     * table can be told apart from a long one, and are set back to zero at the end of that method.
     */
    int historyCount = 0, savedCount = 0;
    
    protected List<CarMakeList> carList  = new ArrayList<>();
    /**
     * searchSaved is set once the shown result has been saved from the menu, so a second tap only
     * shows the toast; startSearch clears it for each new search. The two pref flags mirror the
     * values read by loadPreference.
     */
    boolean prefSaveMyCarMake, prefSaveHistory = true, searchSaved = false;
    String errorCode = "", carMake = "";
    /**
     * carID is the 1-based position in CarListData of the make being searched, 0 meaning none
     * chosen. savedCarID holds the car page's id while a search runs under another make, 0 meaning
     * nothing to restore.
     */
    long carID = 0, savedCarID = 0;
    /**
     * Backing lists for the two tab adapters; each holds at most maxSearchItemList rows, or a
     * single placeholder with id 0 when no row of its kind exists.
     */
    protected List<SearchList> searchHistory = new ArrayList<>(), savedSearch = new ArrayList<>();
    /**
     * Written by CodeDetailsAsync on the background thread and read in onPostExecute: [0] code id,
     * [1] title, [2] description, [3] cause, [4] symptoms. Values stay from one search to the next
     * until overwritten.
     */
    String[] errorCodeDetails = new String[5];

    /**
     * Kept in a field so the loading dialog's cancel button can reach the running search.
     */
    CodeDetailsAsync codeDetailsAsync;
    ProgressDialog loadingDialog;

    ArrayAdapter<SearchList> searchHistoryAdapter, savedSearchAdapter;

    RelativeLayout page1, page2, page3;
    ImageView carLogo, carLogo2;
    TextView carName, errorCodeTitle, errorCodeDescription, errorCodeCause, errorCodeSymptoms, copyrightText;
    EditText errorCodeKW;

    SharedPreferences appPrefGet;
    SharedPreferences.Editor appPrefSet;

    DBHelper dbhelper;
    SQLiteDatabase db;

    AdView adView;



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_car);

        Log.i("SampleSoft OBD2 Code Guide","** Start " + getString(R.string.app_name) + " **");
        // App does requires connection to the internet.
        // Checking if availabe, so we can display the appropriate message
        if(!Common.isOnline(this))
        {
            Log.i("SampleSoft OBD2 Code Guide","No internet connection found.");

            // The dialog can't be dismissed except through OK, which finishes the activity and
            // ends the process; the setup below still runs while it is on screen.
            new AlertDialog.Builder(this, R.style.AlertDialogCustom)
                    .setMessage(R.string.internet_connect_msg)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            Log.i("SampleSoft OBD2 Code Guide","Application closing.");
                            finish();
                            System.exit(0);
                        }
                    })
                    .create().show();
        }
        else
            Log.i("SampleSoft OBD2 Code Guide","Internet connection found. Good to go.");


        // Opening DB connection
        Log.i("SampleSoft OBD2 Code Guide","DB connection");
        dbhelper = new DBHelper(this);
        // One writable handle serves the whole activity and is closed through Common.cleanUpDB in
        // onDestroy or exit_activity.
        db = dbhelper.getWritableDatabase();

        // Loading dialog box setup
        loadingDialog = new ProgressDialog(this, R.style.AlertDialogCustom);
        loadingDialog.setMessage(getString(R.string.searching));
        loadingDialog.setCancelable(false);
        loadingDialog.setButton(ProgressDialog.BUTTON_POSITIVE, getString(R.string.cancel), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                Log.i("SampleSoft OBD2 Code Guide","Profile sync canceled (cancel button)");
                try {
                    // cancel(true) requests interruption, and a cancelled AsyncTask does not run
                    // onPostExecute, so no results page or history row appears; only the car id
                    // swapped in by startSearch needs restoring.
                    codeDetailsAsync.cancel(true);
                } catch (Exception err) {}
                resetCarID(); // The search page still shows the original car
            }
        });

        // Setting up the ActionBar
        ActionBar ab = getSupportActionBar();
        if(ab!=null)
        {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setElevation(0);
        }


        // Views setup
        page1 = findViewById(R.id.page1);
        page2 = findViewById(R.id.page2);
        page3 = findViewById(R.id.page3);

        carLogo = findViewById(R.id.carLogo);
        carLogo2 = findViewById(R.id.carLogo2);
        carName = findViewById(R.id.carName);

        errorCodeKW = findViewById(R.id.errorCodeKW);
        errorCodeTitle = findViewById(R.id.errorCodeTitle);
        errorCodeDescription = findViewById(R.id.errorCodeDescription);
        errorCodeCause = findViewById(R.id.errorCodeCause);
        errorCodeSymptoms = findViewById(R.id.errorCodeSymptoms);
        copyrightText = findViewById(R.id.copyright_text);

        // Getting saved preferences
        loadPreference();

        // Populating car list gridview
        populateCarList();
        registerCarListClicks();

        // Setting up UI
        setupTabs();
        // Needs the tabs built just above and prefSaveHistory read by loadPreference; it also
        // wires the list click handlers.
        loadSearchData();
        setupSwipeToDismiss();
        setupAd();
        RateAppDialog.init(SelectCarActivity.this, R.id.AppRateDialog);

        // Enabling the saved car feature
        if(prefSaveMyCarMake && carID!=0)
        {
            // Reached only when loadPreference found a remembered id, so carID is non-zero and the
            // carID - 1 lookups in setCarInfo have a real index.
            setCarInfo((int)carID);
            setPage(2);
        }
        else
            setPage(1);


        // Searches on Enter or the Search key. Only ACTION_UP is handled, so one press starts one
        // search, and returning true consumes the key.
        errorCodeKW.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER) {
                        startCodeSearch();
                        return true;
                    }
                }
                return false;
            }
        });

        // Underlined through HTML so the text reads as a link.
        copyrightText.setText(Html.fromHtml("<u>" + getString(R.string.code_copyright) + "</u>"));
        copyrightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is built at click time from errorCode, so it follows the code of the
                // latest search; for example p0300 leads to the page named p0300.html.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.autocodes.com/" + errorCode.toLowerCase() + ".html"));
                startActivity(intent);
            }
        });
    }



    /**
     * Inflates whichever menu menuID names at the moment; invalidateOptionsMenu in setMenu makes
     * this run again after a page change.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(menuID, menu);
        return true;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.menu_save:
                // saveCode with id 0 deletes any history row for this car and code and inserts a
                // saved row, then reloads both tabs. searchSaved stops a second insert while the
                // same result stays on screen.
                if(!searchSaved)
                    saveCode(true, 0);
                searchSaved = true;
                Toast.makeText(this, R.string.error_code_saved, Toast.LENGTH_SHORT).show();
            return true;

            case R.id.menu_web_search:
                // Adds the lowercased make unless the generic car is selected; e.g. code p0300
                // with make "X" searches for "p0300 x".
                Intent webSearch = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com/m?source=android-browser-type&q=" + errorCode + (isDefault() ? "" : " " + CarListData.carMake[(int) carID - 1].toLowerCase())));
                startActivity(webSearch);
            return true;

            case R.id.menu_share:
                Intent shareApp = new Intent();		  
                shareApp.setAction(Intent.ACTION_SEND);		  
                // Shares the title as displayed, after onPostExecute stripped the code and make
                // prefix from it.
                shareApp.putExtra(Intent.EXTRA_TEXT, errorCode.toUpperCase() + " " + errorCodeTitle.getText().toString().trim() + "\n\n" + getString(R.string.app_name) + " - http://bit.ly/obd2codeguide");		  
                shareApp.setType("text/plain");
                startActivity(Intent.createChooser(shareApp, getText(R.string.share_using)));
            return true;

            case android.R.id.home:
                // Home on the results page returns to the car page, brings back the main menu and
                // the car page's id, and clears the keyword box for the next search.
                if(page3.getVisibility() == View.VISIBLE)
                {
                    Common.slideRight(this, page2, page3);
                    setMenu();
                    resetCarID(); // Going back to the original car for search
                    // = When used in the car page, it will reset to carID
                    // = When used on the results page, it will reset to carID & the number will come from savedCarID variable
                    errorCodeKW.setText("");
                }
                else if (page2.getVisibility() == View.VISIBLE)
                {
                    // Leaving the car page through Home forgets the remembered make, so the next
                    // launch starts on the car grid; the back key never clears these two keys.
                    appPrefSet = PreferenceManager.getDefaultSharedPreferences(this).edit();
                    appPrefSet.remove("pref_key_save_car_new").remove("pref_key_car_id").apply();
                    Common.slideRight(this, page1, page2);
                }
                else
                    exit_activity();

                return true;

            case R.id.menu_settings:
                // The outcome is handled in onActivityResult, which reloads preferences and, if
                // asked, the lists.
                Intent i = new Intent(this, SettingsActivity.class);
                startActivityForResult(i, ACTIVITY_RESULTS_SETTINGS);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }



    @Override
    public void onBackPressed()
    {
        // Back matches Home on the results page. On the car page it returns to the grid only when
        // the make is not remembered; otherwise it leaves the activity and the remembered make
        // stays stored.
        if(page3.getVisibility() == View.VISIBLE)
        {
            Common.slideRight(this, page2, page3);
            setMenu();
            resetCarID(); // Going back to the original car for search
            // = When used in the car page, it will reset to carID
            // = When used on the results page, it will reset to carID & the number will come from savedCarID variable
            errorCodeKW.setText("");
        }
        else if(page2.getVisibility() == View.VISIBLE && !prefSaveMyCarMake)
            Common.slideRight(this, page1, page2);
        else
        {
            super.onBackPressed();
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // For a RESULT_OK from Settings, data must be non-null, since hasExtra is called on it
        // directly.
        super.onActivityResult(requestCode, resultCode, data);

        // Returning from Settings activity
        if (requestCode == ACTIVITY_RESULTS_SETTINGS && RESULT_OK == resultCode)
        {
            // Reloading the preferences
            loadPreference();

            // Clearing old history as per new settings
            if (data.hasExtra("history"))
                loadSearchData();
        }
    }



    @Override
    protected void onPause()
    {
        // The AdView follows the activity lifecycle: paused here, resumed in onResume and
        // destroyed in onDestroy.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }




    @Override
    protected void onResume()
    {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }





    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
        // Closes the database handles opened in onCreate, after the ad is released.
        Common.cleanUpDB(db, dbhelper);
    }







    /**
     * Undoes the car switch made before a list-item or generic search. If savedCarID holds the car
     * page's id, carID gets it back and savedCarID returns to 0, so a second call changes nothing.
     * Typed searches never set savedCarID, so this leaves carID alone after them.
     */
    private void resetCarID()
    {
    	if(savedCarID!=0)
    	{
    		carID = savedCarID;
    		savedCarID = 0;
    	}
    }

    /**
     * @description - Populate the car makes in the list view
     */
    private void populateCarList()
    {
        Log.i("SampleSoft OBD2 Code Guide","Start to populate car list");

        // Cleared first so running this again doesn't double the grid.
        carList.clear();

        // Car ids are 1-based (i + 1), so id n maps to index n - 1 in CarListData throughout this
        // class.
        for(int i = 0; i<CarListData.carMake.length; i++)
            carList.add(new CarMakeList(CarListData.carMake[i], CarListData.carLogo[i], i+1));

        populateCarMakeGridView();
    }


    /**
     * @Description - Adding items to the GridView
     */
    private void populateCarMakeGridView()
    {
        ArrayAdapter<CarMakeList> adapter = new carMakeListAdapter();
        GridView list = findViewById(R.id.carMakeGridView);
        list.setAdapter(adapter);
    }



    /**
     * Handles a tap in the car grid. It remembers the make if the preference allows, makes it the
     * current carID, fills the car page header and moves to page 2.
     */
    public void registerCarListClicks()
    {
        Log.i("SampleSoft OBD2 Code Guide","Registering list item clicks");
        GridView list = findViewById(R.id.carMakeGridView);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                final CarMakeList carMake = carList.get(position);
                Log.i("SampleSoft OBD2 Code Guide","Car clicked (" + carMake.getCarName() + ")");

                // Checking if my car is already saved

                prefSaveMyCarMake = appPrefGet.getBoolean("pref_key_save_car_new", true);

                // The preference is read again just above, so a change made in Settings applies at
                // once. The id is stored as a string because loadPreference reads it with
                // getString and parses it.
                if(prefSaveMyCarMake)
                {
                    PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit()
                            .putBoolean("pref_key_save_car_new", true)
                            .putString("pref_key_car_id", carMake.getCarID() + "").apply();
                }

                carID = carMake.getCarID(); // Getting the car id from the selected car
                setCarInfo((int)carID);

                Common.slideLeft(SelectCarActivity.this, page2, page1);
            }
        });
    }



    /**
     * @Description - Show a specific page based in int
     * @param page - Int as page number to be shown
     */
    private void setPage(int page)
    {
        // Exactly one page is visible afterwards for 1, 2 or 3; any other value hides all three.
        page1.setVisibility(page == 1 ? View.VISIBLE : View.GONE);
        page2.setVisibility(page == 2 ? View.VISIBLE : View.GONE);
        page3.setVisibility(page == 3 ? View.VISIBLE : View.GONE);
    }



    /**
     * @Description - Setting thecar information into text views
     * @param carID int - car ID
     */
    private void setCarInfo(int carID)
    {
        // carID must be between 1 and the length of the CarListData arrays, since each lookup uses
        // carID - 1.
        carName.setText(CarListData.carMake[carID - 1]);
        carLogo.setImageResource(CarListData.carLogo[carID - 1]);
        // carLogo2 sits on the results page; onPostExecute sets it again for the make actually
        // searched.
        carLogo2.setImageResource(CarListData.carLogo[carID - 1]);
    }



    /**
     * @description - Setting up the search tabs
     */
    private void setupTabs()
    {
        Log.i("SampleSoft OBD2 Code Guide","Setting the tabs");

        TabHost tabHost = findViewById(R.id.searchTabs);
        // setup() is required before addTab when the TabHost is found by id rather than hosted by
        // a TabActivity.
        tabHost.setup();

        // Adding the tabs
        TabHost.TabSpec spec = tabHost.newTabSpec("codeTab1");
        spec.setContent(R.id.tab1);
        spec.setIndicator(getString(R.string.history));
        tabHost.addTab(spec);

        spec = tabHost.newTabSpec("codeTab2");
        spec.setContent(R.id.tab2);
        spec.setIndicator(getString(R.string.saved));
        tabHost.addTab(spec);


        // Setting up the tab indicator
        View tabIndicator1 = tabHost.getTabWidget().getChildAt(0);
        // Child 0 is the History tab and child 1 the Saved tab, in the order they were added
        // above.
        tabIndicator1.setBackgroundResource(R.drawable.tab_indicator_ab_resultstabs);
        TextView tabTitle1 = tabIndicator1.findViewById(android.R.id.title);
        tabTitle1.setTextColor(getResources().getColor(R.color.main_text));
        // Set the tab style
        View tabIndicator2 = tabHost.getTabWidget().getChildAt(1);
        tabIndicator2.setBackgroundResource(R.drawable.tab_indicator_ab_resultstabs);
        TextView tabTitle2 = tabIndicator2.findViewById(android.R.id.title);
        tabTitle2.setTextColor(getResources().getColor(R.color.main_text));

        tabHost.setOnTabChangedListener(new AnimatedTabHostListener(this, tabHost));
        // Without saved history the first tab is hidden and the Saved tab is clicked so it becomes
        // current; loadPreference repeats this after Settings changes.
        tabHost.getTabWidget().getChildAt(0).setVisibility(prefSaveHistory ? View.VISIBLE : View.GONE);
        tabHost.getTabWidget().getChildAt(prefSaveHistory ? 0 : 1).performClick();
    }



    /**
     * @description - Getting the search history & adding to the list view
     */
    private void loadSearchData()
    {
        // Cleared in place because the adapters below are bound to these same list objects.
        searchHistory.clear();
        savedSearch.clear();
        // Newest rows first, so the rows kept for each kind are the most recent ones; older rows
        // are counted but not shown.
        Cursor c = db.rawQuery("SELECT * FROM tbl_error_codes ORDER BY id DESC;", null);
        c.moveToFirst();

        // moveToPosition(0) returns false on an empty result, which skips the loop.
        if(c.moveToPosition(0))
        {
            do
            {
                // Rows with saved = 0 are history; any other value places the row in the Saved
                // tab.
                if(c.getInt(c.getColumnIndex("saved")) == 0)
                {
                    // Example: 60 history rows give 50 list items while historyCount reaches 60.
                    if(historyCount < maxSearchItemList)
                        searchHistory.add(new SearchList(c.getLong(c.getColumnIndex("id")), c.getInt(c.getColumnIndex("car_ID")), c.getString(c.getColumnIndex("error_code")).toUpperCase()));
                    historyCount++;
                }
                else
                {
                    if(savedCount < maxSearchItemList)
                        savedSearch.add(new SearchList(c.getLong(c.getColumnIndex("id")), c.getInt(c.getColumnIndex("car_ID")), c.getString(c.getColumnIndex("error_code")).toUpperCase()));
                    savedCount++;
                }

            }while(c.moveToNext());
        }

        // Placeholder rows use id 0, which the click handlers ignore and the adapters use to hide
        // logo, divider and make. Their car id is carLogo.length so the adapters' carID - 1 lookup
        // still lands on the last valid entry.
        if(historyCount == 0)
            searchHistory.add(new SearchList(0, CarListData.carLogo.length, getString(R.string.no_search_history)));
        if(savedCount == 0)
            savedSearch.add(new SearchList(0, CarListData.carLogo.length, getString(R.string.no_saved_search)));

        c.close();

        // Fresh adapters replace the old ones each time; the swipe handlers read these adapter
        // fields when they fire, so they always use the current ones.
        searchHistoryAdapter = new searchHistoryListAdapter();
        ListView list1 = findViewById(R.id.historyListView);
        list1.setAdapter(searchHistoryAdapter);

        savedSearchAdapter = new savedSearchListAdapter();
        ListView list2 = findViewById(R.id.savedListView);
        list2.setAdapter(savedSearchAdapter);

        registerSearchHistoryClicks();
        registerSavedSearchClicks();
        registerSavedSearchLongClick();

        // The counters are fields, so they are zeroed here for the next call to start from
        // nothing.
        historyCount = 0;
        savedCount = 0;
    }



    /**
     * @description - Checking if any item is selected from the list
     */
    private void registerSearchHistoryClicks()
    {
        Log.i("SampleSoft OBD2 Code Guide","Registering history item clicks");
        ListView list = findViewById(R.id.historyListView);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {	  
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                final SearchList codeFound = searchHistory.get(position);
                // id 0 is the placeholder row, which does nothing when tapped.
                if(codeFound.getID() != 0)
                {
                    final String errorCode = codeFound.getErrorCode().toLowerCase();
                    Log.i("SampleSoft OBD2 Code Guide","Opening code details activity from history");
                    // The car page's own id is kept so resetCarID can restore it when the user
                    // leaves the results.
                    savedCarID = carID;
                    // A real row id, never -1, lets a successful reopen be logged again, which
                    // moves that code to the top of history.
                    startSearch(codeFound.getCarID(), errorCode, codeFound.getID());
                }
            }
        });
    }



    /**
     * @description - Checking if any saved search is selected
     */
    private void registerSavedSearchClicks()
    {
        Log.i("SampleSoft OBD2 Code Guide","Registering search item clicks");
        ListView list = findViewById(R.id.savedListView);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                final SearchList codeFound = savedSearch.get(position);
                if(codeFound.getID() != 0)
                {
                    final String errorCode = codeFound.getErrorCode().toLowerCase();
                    Log.i("SampleSoft OBD2 Code Guide","Opening code details activity from saved");
                    savedCarID = carID;
                    // -1 tells saveCode not to log, so opening a saved code adds no history row.
                    startSearch(codeFound.getCarID(), errorCode, -1);
                }
            }

        });
    }



    /**
     * @Description - Saved Search item long click
     */
    private void registerSavedSearchLongClick()
    {
        Log.i("SampleSoft OBD2 Code Guide","Registering search item long clicks");
        ListView list = findViewById(R.id.savedListView);

        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
            {
                Log.i("SampleSoft OBD2 Code Guide","Card long clicked");

                final SearchList clickedItem = savedSearch.get(position);
                // The placeholder row offers no delete dialog.
                if (clickedItem.getID() != 0)
                {
                    new AlertDialog.Builder(SelectCarActivity.this, R.style.AlertDialogCustom)
                            .setTitle(R.string.delete)
                            .setMessage(R.string.confirm_delete_saved)
                            .setCancelable(false)
                            .setNegativeButton(R.string.no, null)
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
                            {

                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // Only a row still flagged saved = 1 is deleted, and both tabs
                                    // are then rebuilt from the table.
                                    DBHelper.SQL_QUERY = "DELETE FROM tbl_error_codes WHERE id = " + clickedItem.getID() + " AND saved = 1;";
                                    db.execSQL(DBHelper.SQL_QUERY);
                                    loadSearchData();
                                }
                            })
                            .create().show();
                }

                return true;
            }
        });
    }



    /**
     * @description - Swipe to dismiss history & saved items
     */
    private void setupSwipeToDismiss()
    {
        SwipeListView listViewHistory = findViewById(R.id.historyListView);
        listViewHistory.setSwipeListViewListener(new BaseSwipeListViewListener() {
            @Override
            public void onDismiss(int[] reverseSortedPositions) {
                // Positions arrive in descending order, so removing one item doesn't shift the
                // ones still to come. The adapter wraps searchHistory, so remove also takes the
                // item out of that list.
                long validCode = 0;
                for (int position : reverseSortedPositions) {
                    SearchList item = searchHistory.get(position);
                    validCode = item.getID();
                    if (validCode != 0) {
                        try {
                            searchHistoryAdapter.remove(item);
                            searchHistoryAdapter.notifyDataSetChanged();
                        } catch (Exception err) {}
                    }
                }

                // validCode holds the id from the last position visited; when it is non-zero that
                // row is deleted and the toast shown.
                if (validCode != 0) {
                    DBHelper.SQL_QUERY = "DELETE FROM tbl_error_codes WHERE id = " + validCode + ";";
                    db.execSQL(DBHelper.SQL_QUERY);
                    Toast.makeText(SelectCarActivity.this, R.string.item_deleted, Toast.LENGTH_SHORT).show();
                    Log.i("SampleSoft OBD2 Code Guide", "History deleted (swipe)");
                }

                super.onDismiss(reverseSortedPositions);
            }
        });

        SwipeListView listViewSaved = findViewById(R.id.savedListView);
        listViewSaved.setSwipeListViewListener(new BaseSwipeListViewListener() {
            @Override
            public void onDismiss(int[] reverseSortedPositions) {
                long validCode = 0;
                // Same handling as the history list, for savedSearch and its adapter.
                for (int position : reverseSortedPositions) {
                    SearchList item = savedSearch.get(position);
                    validCode = item.getID();
                    if (validCode != 0) {
                        try {
                            savedSearchAdapter.remove(item);
                            savedSearchAdapter.notifyDataSetChanged();
                        } catch (Exception err) {}
                    }
                }

                if (validCode != 0) {
                    // This delete matches on id alone, without the saved = 1 condition used by the
                    // long-press delete.
                    DBHelper.SQL_QUERY = "DELETE FROM tbl_error_codes WHERE id = " + validCode + ";";
                    db.execSQL(DBHelper.SQL_QUERY);
                    Toast.makeText(SelectCarActivity.this, R.string.item_deleted, Toast.LENGTH_SHORT).show();
                    Log.i("SampleSoft OBD2 Code Guide", "Saved search deleted (swipe)");
                }

                super.onDismiss(reverseSortedPositions);
            }
        });
    }



    /**
     * @description - Run the code search from selected item
     * @param carID
     * @param errorCode
     * @param id 
     */
    private void startSearch(int carID, String errorCode, long id)
    {
        // Closes the keyboard and scrolls to the top so the results page opens at its start.
        hideKeyboard();
        ScrollView sv = findViewById(R.id.scrollView);
        sv.smoothScrollTo(0, 0);

        // The dialog stays up until onPostExecute dismisses it or the user cancels.
        loadingDialog.show();
        searchSaved = false;
        // onPostExecute, saveCode and the web search read these fields later, so they must be set
        // before the task starts.
        this.carID = carID;
        this.errorCode = errorCode;
        this.carMake = CarListData.carMake[carID - 1];

        // The item id travels as a string: 0 for a typed search, a history row id, or -1 for saved
        // items and generic retries; onPostExecute parses it back for saveCode.
        codeDetailsAsync = (CodeDetailsAsync) new CodeDetailsAsync().execute(errorCode, carMake, id + "");
    }



    /**
     * @description - Searching code after input validation
     */
    private void startCodeSearch()
    {
        // Accepted form is the letter p and four more characters that Common.isNumeric accepts.
        // Example: "P0300" becomes "p0300", length 5, and "0300" is checked; "B1234" and "p030"
        // get the invalid-format dialog.
        String code = errorCodeKW.getText().toString().toLowerCase();

        if (code.startsWith("p") && (code.length() == 5) && Common.isNumeric(code.substring(1).trim()))
        {
            Log.i("SampleSoft OBD2 Code Guide", "Opening code details activity");
            // Searches under the car page's make; savedCarID is not set, so resetCarID has nothing
            // to undo afterwards.
            startSearch((int) carID, code, 0);
        }
        else
        {
            new AlertDialog.Builder(SelectCarActivity.this, R.style.AlertDialogCustom)
                    .setMessage(R.string.invalid_code_format)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, null)
                    .create().show();
        }
    }



    /**
     * @description - Hiding the keypad
     */
    private void hideKeyboard()
    {
        Log.i("SampleSoft OBD2 Code Guide","Hiding soft keys");
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the keyword box's window token, which is where the keyboard was opened for.
        imm.hideSoftInputFromWindow(findViewById(R.id.errorCodeKW).getWindowToken(), 0);
    }



    /**
     * @Description - Loading the app preference values
     */
    private void loadPreference()
    {
        appPrefGet = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        prefSaveMyCarMake = appPrefGet.getBoolean("pref_key_save_car_new", true);
        prefSaveHistory = appPrefGet.getBoolean("pref_key_save_search", true);
        // The car id is stored as a string, so it is parsed here. "0" means no car is remembered,
        // and onCreate then shows the car grid. A car already in use is kept, so a return from
        // Settings does not replace it.
        if(carID == 0)
            carID = Integer.parseInt(appPrefGet.getString("pref_key_car_id", "0"));

        // Setting the right and visible tab
        try
        {
            // Before setupTabs has run the tab widget isn't ready, so this lookup throws and the
            // error is ignored. After a return from Settings it applies the history setting to the
            // tabs again.
            TabHost tabHost = findViewById(R.id.searchTabs);
            tabHost.getTabWidget().getChildAt(0).setVisibility(prefSaveHistory ? View.VISIBLE : View.GONE);
            tabHost.getTabWidget().getChildAt(prefSaveHistory ? 0 : 1).performClick();
        }
        catch (Exception err) {}
    }



    /**
     * @description - Saving the error code
     * @param addNew - true for saved & false for history
     * @param id - Item ID of the search history
     */
    private void saveCode(boolean addNew, int id)
    {
        // -1 marks searches that are not logged: saved items and the generic retry.
        if(id == -1)
            return;

        // Removes any history row for the same car and code first, so each pair appears once and
        // the new row gets the newest id. Saved rows are left alone.
        DBHelper.SQL_QUERY = "DELETE FROM tbl_error_codes WHERE tbl_error_codes.car_ID = " + carID + " AND tbl_error_codes.error_code = ? AND tbl_error_codes.saved = 0;";
        db.execSQL(DBHelper.SQL_QUERY, new Object[]{errorCode});

        // addNew picks the flag: true writes a saved row, false a history row. The code is bound
        // as a parameter; carID is the car of the search just shown.
        DBHelper.SQL_QUERY = "INSERT INTO tbl_error_codes(car_ID, error_code, saved) VALUES(" + carID + ", ?, '" + (addNew?"1":"0") + "');";
        db.execSQL(DBHelper.SQL_QUERY, new Object[]{errorCode});
        loadSearchData();
    }



    /**
     * @return - True or false depending on carID
     */
    private boolean isDefault()
    {
        // 38 is the car ID of the generic (non-specific) make
        return carID == 38;
    }



    /**
     * @description - Setting to display the right menu based on the page
     */
    private void setMenu()
    {
        // Reads page 3's visibility, so it must be called after the page change has taken effect.
        menuID = (findViewById(R.id.page3).getVisibility() == View.VISIBLE ? R.menu.menu_results : R.menu.menu_main);
        invalidateOptionsMenu();
    }



    /**
     * @description - Load Ad at the bottom of the page
     */
    private void setupAd()
    {
        // Setting up Google AdMob
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        adView = findViewById(R.id.adView);
        // The ad is requested at once, without waiting for the initialization callback above.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }



    /**
     * @description - Clean up tasks before exiting the activity
     */
    private void exit_activity()
    {
        // Closes the database before finishing; onDestroy later runs the same cleanup.
        Common.cleanUpDB(db, dbhelper);
        finish();
    }



    /***********************************************
        @Description: AsyncTask methods here
     ***********************************************/

    /**
     * @description - Fetches the error code details from the server
     * @param params [0] Error code
     *               [1] Car make
     *               [2] Item ID
     */
    private class CodeDetailsAsync extends AsyncTask<String, Void, Void>
    {
        /**
         * Item id from params[2], kept for onPostExecute to pass to saveCode.
         */
        String itemID;
        /**
         * An empty string means success. Any non-empty "Error" field, a non-200 status, a missing
         * or empty array or a JSON failure leaves it non-empty.
         */
        String errorMessage = "";
        /**
         * Each task owns its own connection and parser; an AsyncTask runs only once, so
         * startSearch creates a new one per search.
         */
        TorvoDor.Connection m_conn = new TorvoDor.Connection();
        TorvoDor.JSON m_json = new TorvoDor.JSON();

        @Override
        protected Void doInBackground(String... params)
        {
            // Turns the make into a lowercase slug with dashes for spaces, e.g. "Land X" becomes
            // "land-x".
            String car = params[1].replace(" ", "-").toLowerCase();
            itemID = params[2];

            // Any make containing that word is sent as one fixed slug.
            if(car.contains("mercedes"))
                car = "mercedes-benz";
            // The generic car sends an empty car parameter; isDefault reads the carID field, which
            // startSearch set before execute.
            if (isDefault())
                car = "";

            m_conn.setUrl(Common.DATA_URL);
            m_conn.addParameter("code", params[0]);
            m_conn.addParameter("car", car);
            m_conn.setTimeOut(Common.CONNECTION_TIMEOUT);
            // Blocking network call; it is allowed here because doInBackground runs off the UI
            // thread.
            m_conn.connect();

            // Getting the response & storing the result in list
            m_json.setJSONData(m_conn.getResponseString());
            JSONArray jArr = m_json.getJSONArray("code_detail");

            try
            {
                int statusCode = m_conn.getStatusCode();

                // Success needs HTTP 200 and a non-empty code_detail array; anything else marks
                // the search as failed.
                if (statusCode == 200 && jArr != null && jArr.length() > 0)
                {
                    for(int i = 0; i<jArr.length(); i++)
                    {
                        JSONObject jObj = jArr.getJSONObject(i);
                        // getString throws if a key is absent, which the catch turns into a
                        // failure. With several objects the last one's Error decides errorMessage,
                        // and details come from the last object whose Error was empty.
                        errorMessage = jObj.getString("Error");

                        if (errorMessage.equals(""))
                        {
                            errorCodeDetails[0] = jObj.getString("errorCodeID").trim();
                            errorCodeDetails[1] = jObj.getString("errorCodeTitle").trim();
                            errorCodeDetails[2] = jObj.getString("errorCodeDescription").trim();
                            errorCodeDetails[3] = jObj.getString("errorCodeCause").trim();
                            errorCodeDetails[4] = jObj.getString("errorCodeSymptoms").trim();
                        }
                    }
                }
                else
                    errorMessage = "error";
            }
            catch (JSONException e) {
                errorMessage = "error";
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);

            if(!isFinishing())
                loadingDialog.dismiss();

            // A title made only of dashes and spaces counts as not found, the same as a server
            // error.
            if (errorMessage.equals("") && !errorCodeDetails[1].replace("-", "").trim().equals(""))
            {
                // Strips code and make from the title. Example with make "X": "P0300 - X - Random
                // misfire" loses "P0300", then "X -", giving " -  Random misfire", which trims to
                // "-  Random misfire"; the dash check below leaves "Random misfire".
                String codeTitle = errorCodeDetails[1].replace(errorCode.toUpperCase(), "").replace("Mercedes-Benz -", "").replace(CarListData.carMake[(int)carID-1] + " -", "").trim();
                if (codeTitle.startsWith("-"))
                    codeTitle = codeTitle.substring(1).trim();

                carLogo2.setImageResource(CarListData.carLogo[(int)carID-1]);
                errorCodeTitle.setText(codeTitle);
                errorCodeDescription.setText(errorCodeDetails[2]);
                // Each section is hidden when its text is exactly NA after trimming.
                findViewById(R.id.codeDetailsLayout1).setVisibility(!errorCodeDetails[2].trim().equals("NA") ? View.VISIBLE : View.GONE);
                errorCodeCause.setText(errorCodeDetails[3]);
                findViewById(R.id.codeDetailsLayout2).setVisibility(!errorCodeDetails[3].trim().equals("NA") ? View.VISIBLE : View.GONE);
                errorCodeSymptoms.setText(errorCodeDetails[4]);
                findViewById(R.id.codeDetailsLayout3).setVisibility(!errorCodeDetails[4].trim().equals("NA") ? View.VISIBLE : View.GONE);

                // Logging the search in DB
                if (prefSaveHistory)
                    saveCode(false, Integer.parseInt(itemID));

                // setMenu must follow the slide, because it picks the menu from page 3's
                // visibility.
                Common.slideLeft(SelectCarActivity.this, page3, page2);
                setMenu();
            }
            else
            {
                // No dialog is shown on an activity that is finishing.
                if(isFinishing())
                    return;
                else if (isDefault()) // Generic car and code not found.
                {
                    resetCarID(); // The search page still shows the original car
                    // onPostExecute already runs on the UI thread, so runOnUiThread runs this at
                    // once.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new AlertDialog.Builder(SelectCarActivity.this, R.style.AlertDialogCustom)
                            .setTitle(R.string.code_not_found)
                            .setMessage(R.string.code_not_found_info_2)
                            .setCancelable(false)
                            .setNegativeButton(R.string.no, null)
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    Log.i("SampleSoft OBD2 Code Guide","Error code not found. Web Search");
                                    // The query is the code alone, as the generic make has no name
                                    // to add.
                                    Intent webSearch = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com/m?source=android-browser-type&q=" + errorCode));
                                    startActivity(webSearch);
                                }
                            })
                                    .create().show();
                        }
                    });
                }
                else // Specific car and code not found, offer to search with the generic car
                {
                    resetCarID(); // The search page still shows the original car
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new AlertDialog.Builder(SelectCarActivity.this, R.style.AlertDialogCustom)
                            .setTitle(R.string.code_not_found)
                            .setMessage(R.string.code_not_found_info)
                            .setCancelable(false)
                            .setNegativeButton(R.string.no, null)
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Log.i("SampleSoft OBD2 Code Guide", "Error code not found. Search Generic");
                                    // resetCarID above has already restored the car page's id, so
                                    // it is kept again here and brought back when the user leaves
                                    // the generic results.
                                    savedCarID = carID;
                                    // -1 keeps the generic retry out of history.
                                    startSearch(38, errorCode, -1);
                                }
                            })
                                    .create().show();
                        }
                    });
                }
            }
        }

    }







    /*************************************************
                        @Adapters
     *************************************************/

    /**
     * @description - Adapter for Car list (GridView)
     */
    private class carMakeListAdapter extends ArrayAdapter<CarMakeList>
    {
        public carMakeListAdapter() {
            // Bound to carList itself, so the grid shows what populateCarList put there.
            super(SelectCarActivity.this, R.layout.car_make_list_layout, carList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View cardView;
            // Reuses a recycled row view when the GridView offers one.
            if(convertView == null)
                cardView = getLayoutInflater().inflate( R.layout.car_make_list_layout, parent, false);
            else
                cardView = convertView;

            CarMakeList carMake = carList.get(position);

            ImageView carLogo = cardView.findViewById(R.id.carIcon);
            carLogo.setImageResource(carMake.getCarLogo());

            TextView carMakeName = cardView.findViewById(R.id.carMake);
            carMakeName.setText(carMake.getCarName());

            return cardView;
        }
    }



    /**
     * @description - Adapter for search history list (Listview)
     */
    private class searchHistoryListAdapter extends ArrayAdapter<SearchList>
    {
        public searchHistoryListAdapter() {
            // Bound to searchHistory, the same list loadSearchData fills and the swipe handler
            // removes from.
            super(SelectCarActivity.this, R.layout.search_list_layout, searchHistory);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View cardView;
            if(convertView == null)
                cardView = getLayoutInflater().inflate( R.layout.search_list_layout, parent, false);
            else
                cardView = convertView;

            SearchList searchResult = searchHistory.get(position);

            ImageView carLogo = cardView.findViewById(R.id.carLogo);
            // getCarID() is 1-based; a placeholder's carLogo.length maps to the last entry.
            carLogo.setImageResource(CarListData.carLogo[searchResult.getCarID()-1]);

            TextView errorCode = cardView.findViewById(R.id.errorCode);
            errorCode.setText(searchResult.getErrorCode());

            TextView carMake = cardView.findViewById(R.id.carMake);
            carMake.setText(CarListData.carMake[searchResult.getCarID()-1]);

            // Rows with id 0 show only their message text.
            cardView.findViewById(R.id.carLogo).setVisibility(searchResult.getID() == 0 ? View.GONE : View.VISIBLE);
            cardView.findViewById(R.id.hLine).setVisibility(searchResult.getID() == 0 ? View.GONE : View.VISIBLE);
            cardView.findViewById(R.id.carMake).setVisibility(searchResult.getID() == 0 ? View.GONE : View.VISIBLE);

            return cardView;
        }
    }



    /**
     * @description - Adapter for saved search list (Listview)
     */
    private class savedSearchListAdapter extends ArrayAdapter<SearchList>
    {
        public savedSearchListAdapter() {
            // Same layout and rules as the history adapter, bound to savedSearch.
            super(SelectCarActivity.this, R.layout.search_list_layout, savedSearch);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View cardView;
            if(convertView == null)
                cardView = getLayoutInflater().inflate( R.layout.search_list_layout, parent, false);
            else
                cardView = convertView;

            SearchList searchResult = savedSearch.get(position);

            ImageView carLogo = cardView.findViewById(R.id.carLogo);
            // As in the history adapter, the car id is 1-based and placeholder rows point at the
            // last entry.
            carLogo.setImageResource(CarListData.carLogo[searchResult.getCarID()-1]);

            TextView errorCode = cardView.findViewById(R.id.errorCode);
            errorCode.setText(searchResult.getErrorCode());

            TextView carMake = cardView.findViewById(R.id.carMake);
            carMake.setText(CarListData.carMake[searchResult.getCarID()-1]);

            cardView.findViewById(R.id.carLogo).setVisibility(searchResult.getID() == 0 ? View.GONE : View.VISIBLE);
            cardView.findViewById(R.id.hLine).setVisibility(searchResult.getID() == 0 ? View.GONE : View.VISIBLE);
            cardView.findViewById(R.id.carMake).setVisibility(searchResult.getID() == 0 ? View.GONE : View.VISIBLE);

            return cardView;
        }
    }

}
