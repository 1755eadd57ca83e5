/*
 * Lets the user type an OBD2 code, or pick one from two lists (recent searches and saved codes),
 * and opens CodeDetailsActivity for it. onCreate reads the car index from the intent, opens the
 * code table through DBHelper, builds the tabs and fills both lists. loadSearchData rereads the
 * table whenever resetHistory was set before the user left, so the lists match the stored rows
 * when this screen returns. The two in-memory lists back their adapters directly, so clicks and
 * swipes index into them by row position. Deletions go straight to the table by row id. A
 * placeholder row with id 0 stands in for an empty list, and the click, long-click and swipe
 * handlers all ignore it.
 */
package com.torvodor.obd2codeguide;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.torvodor.obd2codeguide.swipelistview.BaseSwipeListViewListener;
import com.torvodor.obd2codeguide.swipelistview.SwipeListView;

import java.util.ArrayList;
import java.util.List;

public class CodeSearchActivity extends Activity {

    /**
     * Each instance opens its own connection in onCreate and closes it in onDestroy.
     */
    private DBHelper dbhelper;
    private SQLiteDatabase db;

    /**
     * Code field read by startCodeSearch; hideKeyboard also takes its window token from here.
     */
    EditText errorCodeKW;
    ImageView abBackButton;
    ImageView abSettingsButton;

    /**
     * Rebuilt on every loadSearchData call; the swipe listeners read these fields when a dismissal
     * happens, so they always use the latest adapters.
     */
    ArrayAdapter<SearchList> searchHistoryAdapter;
    ArrayAdapter<SearchList> savedSearchAdapter;

    /**
     * 1-based index into the CarListData arrays, taken from the "CarID" string extra; every lookup
     * subtracts 1, so carID 1 reads element 0.
     */
    int carID = 0;
    /**
     * Read once in onCreate; when false no History tab is added, although the history list is
     * still loaded.
     */
    boolean saveHistory;
    /**
     * Set before anything that may lead to another activity; onResume then rereads both lists and
     * clears the flag.
     */
    boolean resetHistory = false;

    /**
     * Backing lists of the two adapters; adapter removals change these same lists, so ListView
     * positions always match indexes here.
     */
    protected List<SearchList> searchHistory = new ArrayList<>();
    protected List<SearchList> savedSearch = new ArrayList<>();

    /**
     * Cap on rows listed per kind; loadSearchData still counts the rows beyond it.
     */
    final int maxSearchItemList = 50;
    /**
     * Totals of history and saved rows in the last load, including rows past the cap; a total of 0
     * adds a placeholder row instead.
     */
    int historyCount = 0;
    int savedCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_search);

        Log.i(Common.APP_PREFIX, ">>>>>> Start Code Search Activity <<<<<<");

        // Integer.parseInt throws if the extra is missing or not a number, so the launching
        // activity has to pass the car index as a decimal string.
        carID = Integer.parseInt(getIntent().getStringExtra("CarID"));
        Log.i(Common.APP_PREFIX, "Intent extra loaded");

        //Hide ActionBar
        ActionBar ab = getActionBar();
        if (ab != null) ab.hide();

        //Open DB
        Log.i(Common.APP_PREFIX, "DB connection");
        dbhelper = new DBHelper(this);
        // Writable because this screen deletes rows; onDestroy closes it again.
        db = dbhelper.getWritableDatabase();

        //Sets the widgets
        errorCodeKW = findViewById(R.id.errorCodeKW);
        final ImageView carLogo = findViewById(R.id.carLogo);
        final TextView actionBarTitle = findViewById(R.id.actionBarTitle);

        abBackButton = findViewById(R.id.abBackButton);
        abSettingsButton = findViewById(R.id.abSettingsButton);

        //Sets the title
        actionBarTitle.setText(CarListData.carMake[carID - 1]);
        //Sets the main logo
        carLogo.setImageBitmap(ImageHelper.getRoundedCornerBitmap(
                ((BitmapDrawable) getResources().getDrawable(CarListData.carLogo[carID - 1])).getBitmap(),
                (int) getResources().getDimension(R.dimen.car_search_logo) * 2));

        //Sets Touch listener on ActionBar buttons
        abBackButton.setOnTouchListener(Common.highlightActionBarButton);
        abSettingsButton.setOnTouchListener(Common.highlightActionBarButton);

        //Reads preferences
        SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // final so the back-button listener below can read the value captured at creation.
        final boolean saveCarMake = mySharedPreferences.getBoolean(Common.PREF_REMEMBER_CAR, false);
        saveHistory = mySharedPreferences.getBoolean(Common.PREF_SAVE_SEARCH, true);

        abBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a remembered car, both stored keys are dropped and the car selection screen
                // is opened; finish runs in either case.
                if (saveCarMake) {
                    PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit()
                            .remove(Common.PREF_REMEMBER_CAR)
                            .remove(Common.PREF_CAR_ID)
                            .apply();

                    startActivity(new Intent(CodeSearchActivity.this, SelectCarActivity_Old.class));
                }

                finish();
            }
        });

        abSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lists are reloaded when this screen resumes after settings.
                resetHistory = true;
                startActivity(new Intent(CodeSearchActivity.this, SettingsActivity.class));
            }
        });

        //When keyboard is used
        errorCodeKW.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Acting only on key release makes one press of Enter or Search start one search
                // instead of two; other keys return false so the field still receives them as
                // text.
                if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER)) {
                    resetHistory = true;
                    startCodeSearch();
                    return true;
                }
                return false;
            }
        });

        //Search button on click
        carLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetHistory = true;
                startCodeSearch();
            }
        });

        setTabs();

        loadSearchData();
        setupSwipeToDismiss();

        errorCodeKW.requestFocus();
    }

    @Override
    protected void onResume() {

        // False on the first resume after onCreate, which has just loaded the lists itself.
        if (resetHistory) {
            loadSearchData();
            resetHistory = false;
        }

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the per-instance database and its helper together.
        Common.cleanUpDB(db, dbhelper);
    }

    /**
     * Validates the typed code and either opens its details with item id 0 or shows an
     * invalid-format alert; the code is passed on in lower case.
     */
    private void startCodeSearch() {
        String searchErrorCode = errorCodeKW.getText().toString().toLowerCase();

        // Example: "P0301" becomes "p0301", its length is 5 and "0301" parses as a number, so
        // details open; "P030" fails the length check and shows the alert.
        if (searchErrorCode.startsWith("p") && searchErrorCode.length() == 5 && Common.isNumeric(searchErrorCode.substring(1).trim())) {
            hideKeyboard();
            Log.i(Common.APP_PREFIX, "Opening code details activity");
            launchCodeDetails(carID, searchErrorCode, 0);
        } else {
            // Not cancelable, so it closes only through the OK button.
            new AlertDialog.Builder(CodeSearchActivity.this)
                    .setMessage(R.string.invalid_code_format)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, null)
                    .create().show();
        }
    }

    private void showKeyboard() {
        Log.i(Common.APP_PREFIX, "Displaying soft keys");
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Hides the soft keyboard through the code field's window token.
     */
    private void hideKeyboard() {
        Log.i(Common.APP_PREFIX, "Hiding soft keys");
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(findViewById(R.id.errorCodeKW).getWindowToken(), 0);
    }

    /**
     * Adds the History tab only when history is enabled, then always the Saved tab, so the tab at
     * index 0 is History, or Saved when history is off.
     */
    private void setTabs() {
        Log.i(Common.APP_PREFIX, "Setting the tabs");
        TabHost th = findViewById(R.id.searchTabs);
        //Sets the content for the tabs
        th.setup();

        //Tab 1 (History)
        if (saveHistory) {
            TabSpec tab1 = th.newTabSpec("codeTab1");
            tab1.setContent(R.id.tab1);
            tab1.setIndicator(getString(R.string.history));
            th.addTab(tab1);
            // The tab-change animation is attached only in this branch, where there are two tabs
            // to switch between.
            th.setOnTabChangedListener(new AnimatedTabHostListener(CodeSearchActivity.this, th));
        }

        //Tab 2 (Saved)
        TabSpec tab2 = th.newTabSpec("codeTab2");
        tab2.setContent(R.id.tab2);
        tab2.setIndicator(getString(R.string.saved));
        th.addTab(tab2);

        //Change the UI of the two tabs
        View tabIndicatorT1 = th.getTabWidget().getChildAt(0);
        tabIndicatorT1.setBackgroundResource(R.drawable.tab_indicator_ab_resultstabs);
        TextView tabIndicatorT1Title = tabIndicatorT1.findViewById(android.R.id.title);
        tabIndicatorT1Title.setTextColor(getResources().getColor(R.color.main_text));
        // A second indicator exists only when the History tab was added, so child 1 is read only
        // then.
        if (saveHistory) {
            View tabIndicatorT2 = th.getTabWidget().getChildAt(1);
            tabIndicatorT2.setBackgroundResource(R.drawable.tab_indicator_ab_resultstabs);
            TextView tabIndicatorT2Title = tabIndicatorT2.findViewById(android.R.id.title);
            tabIndicatorT2Title.setTextColor(getResources().getColor(R.color.main_text));
        }

    }

    /**
     * Rereads every row newest first, splits the rows by the saved column into the two lists, then
     * builds fresh adapters and binds the click listeners again.
     */
    private void loadSearchData() {
        // Clearing first lets the method run again after a delete or on resume without duplicating
        // rows.
        searchHistory.clear();
        savedSearch.clear();
        historyCount = 0;
        savedCount = 0;

        String selectedKW;
        int itemCarID;
        int savedValue;
        long itemID;

        // Descending id puts the newest rows first, so the cap below keeps the most recent 50 of
        // each kind.
        String query = "SELECT * FROM " + DBHelper.TABLES_CODES + " ORDER BY " + DBHelper.COLUMN_ID + " DESC;";
        final Cursor cur = db.rawQuery(query, null);
        cur.moveToFirst();

        // moveToPosition(0) returns false on an empty table, which skips the loop and leaves both
        // counters at 0.
        if (cur.moveToPosition(0)) {
            do {
                savedValue = cur.getInt(cur.getColumnIndex(DBHelper.COLUMN_SAVED_CODE));

                // saved = 0 marks a history row; any other value goes to the saved list.
                if (savedValue == 0) {
                    // Rows past the cap are counted but not listed: with 60 history rows, the 50
                    // newest are shown and historyCount ends at 60.
                    if (historyCount < maxSearchItemList) {
                        itemID = cur.getLong(cur.getColumnIndex(DBHelper.COLUMN_ID));
                        itemCarID = cur.getInt(cur.getColumnIndex(DBHelper.COLUMN_CAR_ID));
                        // Codes are shown in upper case and lower-cased again when an entry is
                        // reopened.
                        selectedKW = cur.getString(cur.getColumnIndex(DBHelper.COLUMN_ERROR_CODE)).toUpperCase();
                        searchHistory.add(new SearchList(itemID, itemCarID, selectedKW));
                    }
                    historyCount++;
                } else {
                    if (savedCount < maxSearchItemList) {
                        itemID = cur.getLong(cur.getColumnIndex(DBHelper.COLUMN_ID));
                        itemCarID = cur.getInt(cur.getColumnIndex(DBHelper.COLUMN_CAR_ID));
                        selectedKW = cur.getString(cur.getColumnIndex(DBHelper.COLUMN_ERROR_CODE)).toUpperCase();
                        savedSearch.add(new SearchList(itemID, itemCarID, selectedKW));
                    }
                    savedCount++;
                }
            } while (cur.moveToNext());

        }

        // id 0 makes every handler skip this row and the adapters hide its logo and make, while
        // carID = carLogo.length makes carID - 1 the last valid index, so the adapter lookups stay
        // in range.
        if (historyCount == 0) {
            //itemID = 0, itemCarID = last car ID, keyword (placeholder text)
            searchHistory.add(new SearchList(0, CarListData.carLogo.length, getString(R.string.no_search_history)));
        }

        if (savedCount == 0) {
            //itemID = 0, itemCarID = last car ID, keyword (placeholder text)
            savedSearch.add(new SearchList(0, CarListData.carLogo.length, getString(R.string.no_saved_search)));
        }

        cur.close();

        //Create ArrayAdapter for the History tab
        searchHistoryAdapter = new searchHistoryListAdapter();
        //Set the ArrayAdapter to the ListView
        ListView searchHistoryListView = findViewById(R.id.historyListView);
        searchHistoryListView.setAdapter(searchHistoryAdapter);

        //Create ArrayAdapter for the Saved tab
        savedSearchAdapter = new savedSearchListAdapter();
        //Set the ArrayAdapter to the ListView
        ListView savedSearchListView = findViewById(R.id.savedListView);
        savedSearchListView.setAdapter(savedSearchAdapter);

        // Each setter replaces the ListView's previous listener, so repeated loads do not stack
        // handlers.
        registerSearchHistoryClicks();
        registerSavedSearchClicks();
        registerSavedSearchLongClick();
    }

    /**
     * Reopens a history entry for its own stored car rather than this screen's carID.
     */
    private void registerSearchHistoryClicks() {
        Log.i(Common.APP_PREFIX, "Registering history item clicks");
        ListView searchHistoryListview = findViewById(R.id.historyListView);

        //On Click List item, send search details to next activity (Code Details)
        searchHistoryListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View viewClicked, int position, long id) {
                SearchList clickedItem = searchHistory.get(position);

                //Prevents clicks when No ResultSearch
                if (clickedItem.getID() != 0) {
                    resetHistory = true;
                    hideKeyboard();
                    String searchErrorCode = clickedItem.getErrorCode().toLowerCase();
                    //Launches next activity & sends data
                    Log.i(Common.APP_PREFIX, "Opening code details activity from history");
                    // The history row id is passed as itemID, where a typed search passes 0.
                    launchCodeDetails(clickedItem.getCarID(), searchErrorCode, clickedItem.getID());
                }
            }
        });
    }

    private void registerSavedSearchClicks() {
        Log.i(Common.APP_PREFIX, "Registering search item clicks");
        ListView savedSearchListview = findViewById(R.id.savedListView);

        //On Click List item, send search details to next activity (Code Details)
        savedSearchListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View viewClicked, int position, long id) {
                SearchList clickedItem = savedSearch.get(position);

                //Prevents clicks when No ResultSearch
                if (clickedItem.getID() != 0) {
                    resetHistory = true;
                    hideKeyboard();
                    String searchErrorCode = clickedItem.getErrorCode().toLowerCase();
                    //Launches next activity & sends data
                    Log.i(Common.APP_PREFIX, "Opening code details activity from saved");
                    // Saved entries pass -1 as itemID instead of the row id.
                    launchCodeDetails(clickedItem.getCarID(), searchErrorCode, -1);
                }
            }
        });
    }

    /**
     * A long press on a saved entry asks for confirmation, then deletes that row and reloads both
     * lists.
     */
    private void registerSavedSearchLongClick() {
        Log.i(Common.APP_PREFIX, "Registering search item long clicks");
        ListView savedSearchListview = findViewById(R.id.savedListView);

        //On Long Click List item, ask to delete the saved item
        savedSearchListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View viewClicked, int position, long id) {
                Log.i(Common.APP_PREFIX, "Card long clicked");

                final SearchList clickedItem = savedSearch.get(position);

                //Prevents clicks when No ResultSearch
                if (clickedItem.getID() != 0) {
                    hideKeyboard();
                    new AlertDialog.Builder(CodeSearchActivity.this)
                            .setTitle(R.string.delete)
                            .setMessage(R.string.confirm_delete_saved)
                            .setCancelable(false)
                            .setNegativeButton(R.string.no, null)
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // The saved = 1 condition limits the delete to saved rows.
                                    DBHelper.SQL_QUERY = "DELETE FROM " + DBHelper.TABLES_CODES + " WHERE " + DBHelper.COLUMN_ID + " = " + clickedItem.getID() + " AND " + DBHelper.COLUMN_SAVED_CODE + " = 1;";
                                    db.execSQL(DBHelper.SQL_QUERY);
                                    loadSearchData();
                                }
                            })
                            .create().show();
                }
                // Returns true even for the placeholder, consuming the long press so no item click
                // follows it.
                return true;
            }
        });
    }

    /**
     * Installs swipe-to-dismiss on both lists; a dismissal removes the items through the adapter
     * and deletes a table row by id.
     */
    private void setupSwipeToDismiss() {
        hideKeyboard();

        ((SwipeListView) findViewById(R.id.historyListView)).setSwipeListViewListener(new BaseSwipeListViewListener() {
            @Override
            public void onDismiss(int[] reverseSortedPositions) {
                long itemID = 0;

                // Positions arrive in descending order, so removing a higher position first leaves
                // each lower position still pointing at its own item.
                for (int position : reverseSortedPositions) {
                    SearchList selectedItem = searchHistory.get(position);
                    itemID = selectedItem.getID();

                    if (itemID != 0) {
                        try {
                            //Removes ArrayList Item
                            searchHistoryAdapter.remove(selectedItem);
                            searchHistoryAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                        }
                    }
                }

                //Removes Db Item
                if (itemID != 0) {
                    DBHelper.SQL_QUERY = "DELETE FROM " + DBHelper.TABLES_CODES + " WHERE " + DBHelper.COLUMN_ID + " = " + itemID + ";";
                    db.execSQL(DBHelper.SQL_QUERY);

                    Toast.makeText(CodeSearchActivity.this, R.string.item_deleted, Toast.LENGTH_SHORT).show();
                    Log.i(Common.APP_PREFIX, "History deleted (swipe)");
                }

                super.onDismiss(reverseSortedPositions);
            }
        });

        ((SwipeListView) findViewById(R.id.savedListView)).setSwipeListViewListener(new BaseSwipeListViewListener() {
            // Same steps as the history listener, applied to savedSearch and its adapter.
            @Override
            public void onDismiss(int[] reverseSortedPositions) {
                long itemID = 0;

                for (int position : reverseSortedPositions) {
                    SearchList selectedItem = savedSearch.get(position);
                    itemID = selectedItem.getID();

                    if (itemID != 0) {
                        try {
                            //Removes ArrayList Item
                            savedSearchAdapter.remove(selectedItem);
                            savedSearchAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                        }
                    }
                }

                //Removes Db Item
                if (itemID != 0) {
                    DBHelper.SQL_QUERY = "DELETE FROM " + DBHelper.TABLES_CODES + " WHERE " + DBHelper.COLUMN_ID + " = " + itemID + ";";
                    db.execSQL(DBHelper.SQL_QUERY);

                    Toast.makeText(CodeSearchActivity.this, R.string.item_deleted, Toast.LENGTH_SHORT).show();
                    Log.i(Common.APP_PREFIX, "Saved search deleted (swipe)");
                }

                super.onDismiss(reverseSortedPositions);
            }
        });

    }

    /**
     * Draws each history row as a car logo, the code and the car make, reusing recycled row views.
     */
    private class searchHistoryListAdapter extends ArrayAdapter<SearchList> {

        public searchHistoryListAdapter() {
            //Contructor - provide the list to work with
            super(CodeSearchActivity.this, R.layout.search_list_layout, searchHistory);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            //Inflate a new row if none is recycled
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.search_list_layout, parent, false);
            }

            //Get selected SearchList item
            SearchList currentSearchItem = searchHistory.get(position);

            //Car Logo
            ImageView imageViewLogo = convertView.findViewById(R.id.carLogo);
            // carID - 1 has to fall inside the CarListData arrays; the placeholder's carID of
            // carLogo.length gives the last index.
            imageViewLogo.setImageResource(CarListData.carLogo[currentSearchItem.getCarID() - 1]);

            //Error code
            TextView errorCode = convertView.findViewById(R.id.errorCode);
            errorCode.setText(currentSearchItem.getErrorCode());

            //Car Make
            TextView carMake = convertView.findViewById(R.id.carMake);
            carMake.setText(CarListData.carMake[currentSearchItem.getCarID() - 1]);

            //Hide items for no search result
            convertView.findViewById(R.id.carLogo).setVisibility(currentSearchItem.getID() != 0 ? View.VISIBLE : View.GONE);
            convertView.findViewById(R.id.hLine).setVisibility(currentSearchItem.getID() != 0 ? View.VISIBLE : View.GONE);
            convertView.findViewById(R.id.carMake).setVisibility(currentSearchItem.getID() != 0 ? View.VISIBLE : View.GONE);

            return convertView;
        }
    }

    /**
     * Same rendering as the history adapter, reading savedSearch instead.
     */
    private class savedSearchListAdapter extends ArrayAdapter<SearchList> {

        public savedSearchListAdapter() {
            //Contructor - provide the list to work with
            super(CodeSearchActivity.this, R.layout.search_list_layout, savedSearch);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            //Inflate a new row if none is recycled
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.search_list_layout, parent, false);
            }

            //Get selected SearchList item
            SearchList currentSearchItem = savedSearch.get(position);

            //Car Logo
            ImageView imageViewLogo = convertView.findViewById(R.id.carLogo);
            imageViewLogo.setImageResource(CarListData.carLogo[currentSearchItem.getCarID() - 1]);

            //Error code
            TextView errorCode = convertView.findViewById(R.id.errorCode);
            errorCode.setText(currentSearchItem.getErrorCode());

            //Car Make
            TextView carMake = convertView.findViewById(R.id.carMake);
            carMake.setText(CarListData.carMake[currentSearchItem.getCarID() - 1]);

            //Hide items for no search result
            convertView.findViewById(R.id.carLogo).setVisibility(currentSearchItem.getID() != 0 ? View.VISIBLE : View.GONE);
            convertView.findViewById(R.id.hLine).setVisibility(currentSearchItem.getID() != 0 ? View.VISIBLE : View.GONE);
            convertView.findViewById(R.id.carMake).setVisibility(currentSearchItem.getID() != 0 ? View.VISIBLE : View.GONE);

            return convertView;
        }
    }

    /**
     * All three extras are strings, matching how this class reads its own "CarID"; itemID is 0 for
     * a typed search, the row id from history, and -1 from saved.
     */
    private void launchCodeDetails(int car, String errorCode, long id) {
        Intent intent = new Intent(this, CodeDetailsActivity.class);
        intent.putExtra("CarID", "" + car);
        intent.putExtra("errorCode", errorCode);
        intent.putExtra("itemID", "" + id);
        startActivity(intent);
    }
}
