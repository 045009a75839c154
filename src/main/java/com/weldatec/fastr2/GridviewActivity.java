/*
 * Shows a grid of other users' profiles, loaded either by nearness to the device's GPS fix or by a
 * case-insensitive match on the "additional" field. onCreate saves the fix to the current user's
 * "pflocation" and then starts RemoteDataTask. That task queries in the background and, when done,
 * builds an adapter from a list of ImageList rows. A swipe runs RemoteSwipeTask, which posts
 * refreshContent to start the same nearby load again, while the keyboard's search action and
 * showButton run the same Parse query with a count callback and a find callback. The paths share
 * the latitude, longitude, users and adapter fields, and the nearby load reads the coordinates
 * that onCreate set.
 */
package com.weldatec.fastr2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.parse.CountCallback;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Every row-building path calls the same ImageList setters; only the nearby path puts a distance
 * in front of the name.
 */
public class GridviewActivity extends Activity {

    private EditText myFilter;
    private TextView countLabel;
    /**
     * The current user's position as sent to Parse; it is built only when GPS reports a fix.
     */
    private ParseGeoPoint point;
    /**
     * Scratch value, overwritten for each user while rows are built; afterwards it holds the last
     * user's stored location.
     */
    private ParseGeoPoint usergeopoint;

    /**
     * Last result list of either a search or the nearby load, so whichever finishes later wins;
     * the nearby load writes it from its background thread.
     */
    List<ParseUser> users;
    /**
     * Made anew by each RemoteDataTask; onDestroy dismisses only the latest one.
     */
    ProgressDialog mProgressDialog;
    GPSTracker gps;
    /**
     * These stay at their default 0.0 unless GPS reports a fix in onCreate, and RemoteDataTask
     * builds its query point from them.
     */
    double latitude;
    double longitude;
    private String gpsLatitude;
    private String gpsLongitude;

    SwipeRefreshLayout mSwipeRefreshLayout;
    private AdView mAdView;
    GridView gridview;
    GridviewAdapter adapter;
    /**
     * Rows built by the searches; each search result replaces the whole list, so rows never pile
     * up across searches.
     */
    private List<ImageList> imagearraylist = null;

    /**
     * Static, so they outlive this activity instance; each onCreate replaces both with a new
     * tracker.
     */
    public static GoogleAnalytics analytics;
    public static Tracker tracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gridview);

        analytics = GoogleAnalytics.getInstance(this);
        // Hits are sent from the device in batches every 1800 seconds, that is every 30 minutes,
        // rather than one by one.
        analytics.setLocalDispatchPeriod(1800);
        tracker = analytics.newTracker("UA-XXXXXXXX-X");
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);

        // The search handlers read the term from myFilter and write the match count into
        // countLabel.
        myFilter = (EditText) findViewById(R.id.myFilter);
        countLabel = (TextView) findViewById(R.id.countLabel);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(
                R.id.activity_main_swipe_refresh_layout);

        //setup refresh listener which triggers new data loading
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.v(null, "Listen Swipe refresh");
                myFilter.setHint("Refreshing... Please wait");
                // Posting queues the block on the UI thread, where AsyncTask.execute has to be
                // called.
                mSwipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        // The spinner stays visible from here until refreshContent turns it off.
                        mSwipeRefreshLayout.setRefreshing(true);
                        // Fetching data from server
                        new RemoteSwipeTask().execute();
                    }
                });
            }
        });

        // GPSTracker supplies the fix; canGetLocation decides whether anything nearby is loaded at
        // all.
        gps = new GPSTracker(GridviewActivity.this);

            // Without a fix the settings prompt is shown and no nearby load starts, so the grid
            // stays empty until a swipe or a search.
            if (gps.canGetLocation()) {
            latitude = gps.getLatitude();
            longitude = gps.getLongitude();
            Log.v(null,"lat: " +latitude+ " lng: " +longitude);
                point = new ParseGeoPoint(latitude, longitude);
                // The fix is stored on the current user under "pflocation", the field that the
                // nearby query in RemoteDataTask filters on.
                ParseUser user = ParseUser.getCurrentUser();
                if (point != null) {
                    user.put("pflocation", point);
                }
                // The save runs in the background and its result is only logged, so the nearby
                // load below does not wait for it.
                user.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        if (e == null) {
                            Log.v(null, "User Location saved: lat " + latitude + " lng " + longitude);
                        } else {
                            Log.v(null, "Error: " + e.getMessage());
                        }
                    }
                });

            // The reverse-geocoded address is only logged and is not used anywhere else. The
            // lookup may go to the network, so it runs on its own thread; IOException is caught
            // so that a failed lookup stops nothing.
            new Thread(new Runnable() {
                public void run() {
                    Geocoder geocoder = new Geocoder(GridviewActivity.this, Locale.getDefault());

                    try {
                        // Asks for at most one address for the fix.
                        List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);

                        if(addresses != null && !addresses.isEmpty()) {
                            Address returnedAddress = addresses.get(0);
                            StringBuilder strReturnedAddress = new StringBuilder("Address:\n");
                            // Address lines are read from index 0 up to and including
                            // getMaxAddressLineIndex(), the last line's index.
                            for(int i=0; i<=returnedAddress.getMaxAddressLineIndex(); i++) {
                                strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
                            }
                            Log.v(null,"address: " + strReturnedAddress.toString());
                        }
                        else{
                            Log.v(null,"address: " + "<null error>");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.v(null,"address: " + "<exception error>");
                    }
                }
            }).start();

            gpsLatitude = Double.toString(latitude);
            gpsLongitude = Double.toString(longitude);
            myFilter.setHint("Search People");
            // Started only after latitude and longitude hold the fix, because the task builds its
            // query point from them.
            new RemoteDataTask().execute();
        } else {
            // can't get GPS location = show settings to enable GPS
            gps.showSettingsAlert();
        }

        // The action key is labelled Search and sends IME_ACTION_DONE, which the listener below
        // receives.
        myFilter.setImeActionLabel("Search", EditorInfo.IME_ACTION_DONE);
        myFilter.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // && binds tighter than ||, so this logs for an Enter key event or for the Done
                // action; the check only logs, and the search below runs for every editor action.
                if (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                        || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    Log.i(null, "Enter pressed");
                }
                String searchText = myFilter.getText().toString();
                Log.v(null, "Search Button Pressed, String: " +searchText);

                String[] searchList = new String[2];
                searchList[0] = searchText.toUpperCase();
                searchList[1] = searchText.toLowerCase();

                // Fewer than two characters stops the search: "a" shows the toast, while "ab"
                // queries. The keyboard is hidden in both cases.
                if (searchText.length() < 2) {
                    Toast.makeText(GridviewActivity.this, "Which username to search?", Toast.LENGTH_LONG).show();
                } else {
                    ParseQuery<ParseUser> query = ParseUser.getQuery();
                    query.orderByDescending("updatedAt");
                    // Pattern.quote wraps the text in \Q...\E, so characters such as "." or "*"
                    // match literally; with the "i" option, "AB" and "ab" both match a name that
                    // contains "ab" anywhere.
                    query.whereMatches("additional", "(" + Pattern.quote(searchText) + ")", "i");  //case insensitive

                    // count and find run in the background, each a separate request with the
                    // same constraints, so the label and the grid can disagree if users change
                    // in between.
                    query.countInBackground(new CountCallback() {
                        public void done(int n, ParseException e) {
                            // On a count error the label keeps its previous number.
                            if (e == null) {
                                Log.v(null, "Count: " + n);
                                String count = Integer.toString(n);
                                countLabel.setText(count);
                            }
                        }
                    });
                    query.findInBackground(new FindCallback<ParseUser>() {
                        public void done(List<ParseUser> found, ParseException e) {
                            // The list is created before the error check, so a failed find still
                            // hands an empty list to the adapter below.
                            imagearraylist = new ArrayList<ImageList>();
                            if (e == null) {
                                users = found;
                                for (ParseUser user : users) {
                                    // Up to four picture files per user; a missing file leaves
                                    // that image of the row unset.
                                    ParseFile image = user.getParseFile("imageFile");
                                    ParseFile image2 = user.getParseFile("imageFile2");
                                    ParseFile image3 = user.getParseFile("imageFile3");
                                    ParseFile image4 = user.getParseFile("imageFile4");
                                    ImageList map = new ImageList();

                                    if (image != null) {
                                        map.setImage(image.getUrl());
                                    }
                                    if (image2 != null) {
                                        map.setImage2(image2.getUrl());
                                    }
                                    if (image3 != null) {
                                        map.setImage3(image3.getUrl());
                                    }
                                    if (image4 != null) {
                                        map.setImage4(image4.getUrl());
                                    }

                                    map.setcountry((String) user.get("country"));
                                    map.setlocation((String) user.get("location"));

                                    // The row gets latitude and longitude as text only when the
                                    // user has a stored location.
                                    usergeopoint = (ParseGeoPoint) user.get("pflocation");
                                    if (usergeopoint != null) {
                                        Double userLat = usergeopoint.getLatitude();
                                        Double userLng = usergeopoint.getLongitude();
                                        map.setLatitude(userLat.toString());
                                        map.setLongitude(userLng.toString());
                                    }

                                    map.setname((String) user.get("additional"));

                                    // The row's final name is the user's "additional" text, or
                                    // "Ask Me" when it is absent.
                                    if (user.get("additional") != null) {
                                        map.setname((String)user.get("additional"));
                                    } else {
                                        map.setname("Ask Me");
                                    }

                                    // updatedAt is shown as the last login: day, English month
                                    // abbreviation, year, English weekday and 24-hour time, in the
                                    // device's default time zone.
                                    Date parseDate = user.getUpdatedAt();
                                    DateFormat formatter = new SimpleDateFormat("dd MMM yyyy (EEE) HH:mm:ss", Locale.ENGLISH);
                                    String date = formatter.format(parseDate);

                                    // String concatenation prints a missing timeZone or appVersion
                                    // as the text "null".
                                    if (user.get("description") != null) {
                                        map.setdescription(user.get("description") + "\n\n" +
                                                "Last login: " +date +"\n" +
                                                user.get("timeZone") +"\n" +
                                                user.get("appVersion"));
                                    } else {
                                        map.setdescription("No other { fastr } details shared yet.\n\n" +
                                                "Last login: " + date + "\n" +
                                                user.get("timeZone") + "\n" +
                                                user.get("appVersion")
                                        );
                                    }

                                    // Each of these three profile fields falls back to "Ask Me"
                                    // when unset.
                                    if (user.get("relationshipStatus") != null) {
                                        map.setrelationship((String)user.get("relationshipStatus"));
                                    } else {
                                        map.setrelationship("Ask Me");
                                    }

                                    if (user.get("myBedRole") != null) {
                                        map.setbedrole((String)user.get("myBedRole"));
                                    } else {
                                        map.setbedrole("Ask Me");
                                    }

                                    if (user.get("moodStatus") != null) {
                                        map.setmood((String)user.get("moodStatus"));
                                    } else {
                                        map.setmood("Ask Me");
                                    }

                                    // The From values describe the current user and the To values
                                    // the listed user; objectId repeats idTo.
                                    map.setnameFrom((String)ParseUser.getCurrentUser().get("additional"));
                                    if (user.get("additional") != null) {
                                        map.setnameTo((String)user.get("additional"));
                                    } else {
                                        map.setnameTo("Ask Me");
                                    }
                                    map.setidFrom(ParseUser.getCurrentUser().getObjectId());
                                    map.setidTo(user.getObjectId());
                                    map.setobjectId(user.getObjectId());

                                    imagearraylist.add(map);
                                }
                            } else {
                                Log.e("Error", e.getMessage());
                                Toast.makeText(GridviewActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                            }

                            gridview = (GridView) findViewById(R.id.gridview);
                            // A new adapter is made for each search instead of updating the old
                            // one, so the grid always shows only the latest result list. On an
                            // error the list is empty, and that is what is shown.
                            adapter = new GridviewAdapter(GridviewActivity.this, imagearraylist);
                            gridview.setAdapter(adapter);
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    adapter.notifyDataSetChanged();
                                }
                            });
                            // Clearing focus keeps the typed text but takes the cursor off the
                            // field.
                            myFilter.clearFocus();
                        }
                    });
                }
                // Reached for every editor action, including too-short input, so the keyboard
                // always closes.
                EditText myEditText = (EditText) findViewById(R.id.myFilter);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(myEditText.getWindowToken(), 0);
                // Returning false does not consume the action, so the TextView's default handling
                // for it still runs.
                return false;
            }
        });

        // Add AdView
        mAdView = (AdView) findViewById(R.id.ad_view);
        // Only the emulator is registered as a test device; real devices request normal ads.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        mAdView.loadAd(adRequest);
    }

    /**
     * The ad pauses before the activity pauses, and onResume resumes it only after the activity
     * has resumed.
     */
    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onDestroy() {
        // The ad is destroyed before super.onDestroy, while its view still exists.
        if (mAdView != null) {
            mAdView.destroy();
        }
        // A nearby load still running would leave its dialog on a closed screen
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Does no work off the UI thread: doInBackground only posts refreshContent back to the swipe
     * layout's thread.
     */
    private class RemoteSwipeTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Despite its name, this method only posts; the work it schedules happens in
         * refreshContent.
         */
        @Override
        protected Void doInBackground(Void... params) {
            // when swipe is triggered, refresh the data
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshContent();
                }
            });
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
        }
    }

    /**
     * Starts a new nearby load and, if the spinner is showing, stops it and resets the search
     * field; the load's own progress dialog then covers the wait.
     */
    private void refreshContent() {
        Log.v(null, "Swipe refresh");
        // This already runs on the UI thread through the posted Runnable, so runOnUiThread starts
        // the task immediately, as execute requires.
        runOnUiThread(new Runnable() {
            public void run() {
                new RemoteDataTask().execute();
            }
        });
        // After a swipe isRefreshing is true, because onRefresh set it before RemoteSwipeTask
        // started.
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
            myFilter.setHint("Search People");
            // Clearing the text drops the search term too, since the refresh shows the nearby list
            // again.
            myFilter.setText(null);
            myFilter.clearFocus();
        }
    }

    /**
     * Acts only for a button labelled "Search"; any other label does nothing. Unlike the keyboard
     * path, it hides the keyboard first and checks no minimum length.
     */
    public void showButton(View view) {
        // Gets the text on the button that was clicked
        String button_text;
        // The cast expects the clicked view to be a Button.
        button_text = ((Button) view).getText().toString();

        if (button_text.equals("Search")) {
            EditText myEditText = (EditText) findViewById(R.id.myFilter);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(myEditText.getWindowToken(), 0);

            String searchText = myFilter.getText().toString();
            Log.v(null, "Search Button Pressed, String: " +searchText);

            String[] searchList = new String[2];
            searchList[0] = searchText.toUpperCase();
            searchList[1] = searchText.toLowerCase();
            Log.v(null, "searchList: " +searchList);

            ParseQuery<ParseUser> query = ParseUser.getQuery();
            query.orderByDescending("updatedAt");
            // Same quoted, case-insensitive pattern as the keyboard search; for example, "Ab"
            // matches a name containing "xaby".
            query.whereMatches("additional", "(" + Pattern.quote(searchText) + ")", "i");  //case insensitive

            // count and find run in the background, as for the keyboard's search
            query.countInBackground(new CountCallback() {
                public void done(int n, ParseException e) {
                    if (e == null) {
                        Log.v(null, "Count: " +n);
                        String count = Integer.toString(n);
                        countLabel.setText(count);
                    }
                }
            });
            query.findInBackground(new FindCallback<ParseUser>() {
                public void done(List<ParseUser> found, ParseException e) {
                    // Built as in the keyboard search: an error leaves the list empty, and each
                    // found user becomes one row.
                    imagearraylist = new ArrayList<ImageList>();
                    if (e == null) {
                        users = found;
                        for (ParseUser user : users) {
                            ParseFile image = user.getParseFile("imageFile");
                            ParseFile image2 = user.getParseFile("imageFile2");
                            ParseFile image3 = user.getParseFile("imageFile3");
                            ParseFile image4 = user.getParseFile("imageFile4");
                            ImageList map = new ImageList();


                            if (image != null) {
                                map.setImage(image.getUrl());
                            }
                            if (image2 != null) {
                                map.setImage2(image2.getUrl());
                            }
                            if (image3 != null) {
                                map.setImage3(image3.getUrl());
                            }
                            if (image4 != null) {
                                map.setImage4(image4.getUrl());
                            }

                            map.setcountry((String) user.get("country"));
                            map.setlocation((String) user.get("location"));

                            usergeopoint = (ParseGeoPoint) user.get("pflocation");
                            if (usergeopoint != null) {
                                Double userLat = usergeopoint.getLatitude();
                                Double userLng = usergeopoint.getLongitude();
                                map.setLatitude(userLat.toString());
                                map.setLongitude(userLng.toString());
                            }

                            map.setname((String) user.get("additional"));

                            if (user.get("additional") != null) {
                                map.setname((String)user.get("additional"));
                            } else {
                                map.setname("Ask Me");
                            }

                            Date parseDate = user.getUpdatedAt();
                            DateFormat formatter = new SimpleDateFormat("dd MMM yyyy (EEE) HH:mm:ss", Locale.ENGLISH);
                            String date = formatter.format(parseDate);

                            if (user.get("description") != null) {
                                map.setdescription(user.get("description") + "\n\n" +
                                        "Last login: " + date + "\n" +
                                        user.get("timeZone") + "\n" +
                                        user.get("appVersion")
                                );
                            } else {
                                map.setdescription("No other { fastr } details shared yet.\n\n" +
                                        "Last login: " + date + "\n" +
                                        user.get("timeZone") + "\n" +
                                        user.get("appVersion")
                                );
                            }

                            if (user.get("relationshipStatus") != null) {
                                map.setrelationship((String)user.get("relationshipStatus"));
                            } else {
                                map.setrelationship("Ask Me");
                            }

                            if (user.get("myBedRole") != null) {
                                map.setbedrole((String)user.get("myBedRole"));
                            } else {
                                map.setbedrole("Ask Me");
                            }

                            if (user.get("moodStatus") != null) {
                                map.setmood((String)user.get("moodStatus"));
                            } else {
                                map.setmood("Ask Me");
                            }

                            // The current user fills the From side and the found user the To side.
                            map.setnameFrom((String)ParseUser.getCurrentUser().get("additional"));
                            if (user.get("additional") != null) {
                                map.setnameTo((String)user.get("additional"));
                            } else {
                                map.setnameTo("Ask Me");
                            }
                            map.setidFrom(ParseUser.getCurrentUser().getObjectId());
                            map.setidTo(user.getObjectId());
                            map.setobjectId(user.getObjectId());

                            imagearraylist.add(map);
                        }
                    } else {
                        Log.e("Error", e.getMessage());
                        Toast.makeText(GridviewActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    // A fresh adapter per result, so the grid shows only this search's rows.
                    gridview = (GridView) findViewById(R.id.gridview);
                    adapter = new GridviewAdapter(GridviewActivity.this, imagearraylist);
                    gridview.setAdapter(adapter);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });
                    myFilter.clearFocus();
                }
            });
       }
     }

    /**
     * Loads up to 300 users that have a stored location, shows a progress dialog while it runs,
     * and hands its own list to a new adapter in onPostExecute on the UI thread. Each start uses a
     * new instance, because an AsyncTask runs only once.
     */
    private class RemoteDataTask extends AsyncTask<Void, Void, Void> {
        // The task's own list, apart from the searches' one, which the UI thread fills meanwhile
        private List<ImageList> imagearraylist;
        /**
         * Set when count or find fails; onPostExecute shows its message after the grid has been
         * set.
         */
        ParseException error;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Create a progressdialog
            mProgressDialog = new ProgressDialog(GridviewActivity.this);
            // Set progressdialog title
            mProgressDialog.setTitle("{ fastr }");
            // Set progressdialog message
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(false);
            // Show progressdialog
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Create the array
            adapter = null;
            // A new list for each run; it stays empty when count or find throws before any row is
            // added.
            imagearraylist = new ArrayList<ImageList>();
            try {
                // Built from the fields that onCreate filled; without a GPS fix this is the point
                // 0,0.
                ParseGeoPoint userLocation = new ParseGeoPoint(latitude, longitude);

                ParseQuery<ParseUser> query = ParseUser.getQuery();
                // 100000 km is more than any distance between two points on Earth (at most about
                // 20,000 km), so the filter keeps every user with a stored "pflocation"; setLimit
                // caps the rows at 300.
                query.whereWithinKilometers("pflocation", userLocation, 100000);
                query.setLimit(300);
                // count() is a separate blocking request, and its result is only logged.
                Log.v(null, "Count: " +query.count());

                // find blocks, which this background thread allows; its result also replaces the
                // shared users field.
                users = query.find();
                for (ParseUser user : users) {
                    ParseFile image = user.getParseFile("imageFile");
                    ParseFile image2 = user.getParseFile("imageFile2");
                    ParseFile image3 = user.getParseFile("imageFile3");
                    ParseFile image4 = user.getParseFile("imageFile4");
                    ImageList map = new ImageList();


                    if (image != null) {
                        map.setImage(image.getUrl());
                    }
                    if (image2 != null) {
                        map.setImage2(image2.getUrl());
                    }
                    if (image3 != null) {
                        map.setImage3(image3.getUrl());
                    }
                    if (image4 != null) {
                        map.setImage4(image4.getUrl());
                    }

                    map.setcountry((String) user.get("country"));
                    map.setlocation((String) user.get("location"));

                    usergeopoint = (ParseGeoPoint) user.get("pflocation");
                    if(usergeopoint != null) {
                        Double userLat = usergeopoint.getLatitude();
                        Double userLng = usergeopoint.getLongitude();
                        map.setLatitude(userLat.toString());
                        map.setLongitude(userLng.toString());
                    }

                    // Read again for the distance; the location filter above matches only users
                    // that have this field.
                    ParseGeoPoint userGeoPoint = (ParseGeoPoint) user.get("pflocation");
                    // For example, a distance of 12.3456 km formats as "12.35km", and a user with
                    // "additional" text gets the name "12.35km ~ " followed by that text.
                    // String.format uses the default locale, so some devices print a comma as the
                    // decimal mark.
                    double distance = userGeoPoint.distanceInKilometersTo(userLocation);
                    String result = String.format("%.2fkm", distance);

                    if (user.get("additional") != null) {
                        map.setname(result+" ~ "+user.get("additional"));
                    } else {
                        // Without "additional" the distance is not shown at all.
                        map.setname("Ask Me");
                    }

                    // Same last-login format as in the searches, in the device's default time
                    // zone.
                    Date parseDate = user.getUpdatedAt();
                    DateFormat formatter = new SimpleDateFormat("dd MMM yyyy (EEE) HH:mm:ss", Locale.ENGLISH);
                    String date = formatter.format(parseDate);

                    if (user.get("description") != null) {
                        map.setdescription(user.get("description") + "\n\n" +
                                "Last login: " + date + "\n" +
                                user.get("timeZone") + "\n" +
                                user.get("appVersion")
                        );
                    } else {
                        map.setdescription("No other { fastr } details shared yet.\n\n" +
                                "Last login: " + date + "\n" +
                                user.get("timeZone") + "\n" +
                                user.get("appVersion")
                        );
                    }

                    if (user.get("relationshipStatus") != null) {
                        map.setrelationship((String)user.get("relationshipStatus"));
                    } else {
                        map.setrelationship("Ask Me");
                    }

                    if (user.get("myBedRole") != null) {
                        map.setbedrole((String)user.get("myBedRole"));
                    } else {
                        map.setbedrole("Ask Me");
                    }

                    if (user.get("moodStatus") != null) {
                        map.setmood((String)user.get("moodStatus"));
                    } else {
                        map.setmood("Ask Me");
                    }

                    map.setnameFrom((String)ParseUser.getCurrentUser().get("additional"));
                    if (user.get("additional") != null) {
                        map.setnameTo((String)user.get("additional"));
                    } else {
                        map.setnameTo("Ask Me");
                    }
                    map.setidFrom(ParseUser.getCurrentUser().getObjectId());
                    map.setidTo(user.getObjectId());
                    map.setobjectId(user.getObjectId());

                    Log.v(null, "GridviewActivity nameFrom: " +ParseUser.getCurrentUser().get("additional"));
                    Log.v(null, "GridviewActivity nameTo: " +user.get("additional"));
                    Log.v(null, "GridviewActivity idFrom: " +ParseUser.getCurrentUser().getObjectId());
                    Log.v(null, "GridviewActivity idTo: " +user.getObjectId());
                    Log.v(null, "GridviewActivity objectId: " +user.getObjectId());
                    Log.v(null, "GridviewActivity imagearraylist: " +user.getObjectId());

                    // The row is added only after all its fields are set, so the list holds
                    // finished rows.
                    imagearraylist.add(map);
                }
            } catch (ParseException e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
                error = e;
            }
            return null;
        }

       @Override
        protected void onPostExecute(Void result) {
            // Locate the gridview in activity_gridview.xml
            gridview = (GridView) findViewById(R.id.gridview);
            // Runs on the UI thread after doInBackground; the task's own list goes to a new
            // adapter, so any search rows are replaced by the nearby list.
            adapter = new GridviewAdapter(GridviewActivity.this, imagearraylist);
            gridview.setAdapter(adapter);
            // The dialog from onPreExecute is closed whether or not the load failed.
            mProgressDialog.dismiss();
            if (error != null) {
                // When the error is shown, the grid is already set, and it is empty because the
                // load failed.
                Toast.makeText(GridviewActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
