package com.weldatec.fastr2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.parse.CountCallback;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Shows one Vault photo with its message and date, a like toggle and the message thread for it. It
 * reads the intent extras "flag" (the image URL), "message", "date" and "vaultObjectId".
 */
public class VaultItemView extends Activity {

    private String idTo, nameTo, idFrom, nameFrom, recipient;
    private EditText myFilter, comment_editText;
    private AlphaAnimation inAnimation;
    private AlphaAnimation outAnimation;
    private FrameLayout progressBarHolder;
    ProgressDialog mProgressDialog, progressDialog;
    public static Tracker tracker;
    public static GoogleAnalytics analytics;
    private String myLog;
    private Button send_button, photo_button, like_button;
    List<ParseObject> ob;
    String image;
    String message;
    String date;
    String vaultObjectId;
    private TextView countLabel;
    String fScore;
    // Declare Variables
    ListView listview;
    VaultMessageListViewAdapter adapter;
    private List<ImageList> imagelist = null;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ImageLoader imageLoader = new ImageLoader(this);
    ZoomableImageView touch;

    private AdView mAdView;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vault_itemview);

        analytics = GoogleAnalytics.getInstance(this);
        analytics.setLocalDispatchPeriod(1800);

        tracker = analytics.newTracker("UA-00000000-0");
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);

        progressBarHolder = (FrameLayout) findViewById(R.id.progressBarHolder);

        // Retrieve data passed with the intent
        Intent i = getIntent();
        image = i.getStringExtra("flag");
        message = i.getStringExtra("message");
        date = i.getStringExtra("date");
        vaultObjectId = i.getStringExtra("vaultObjectId");

        Log.v(null, "vaultObjectId: " + vaultObjectId);

        // Needs a logged-in Parse user; getCurrentUser() is dereferenced directly here and in the
        // click handlers.
        idFrom = ParseUser.getCurrentUser().getObjectId();
        nameFrom = (String) ParseUser.getCurrentUser().get("additional");
        // idTo is the photo's Vault objectId, not a user id. Message queries match it against both
        // idFrom and idTo.
        idTo = vaultObjectId;

        // Load fScore from server
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Vault");
        // fScore is stored on the server as a string. If the read fails, countLabel keeps whatever
        // text the layout gave it.
        query.getInBackground(vaultObjectId, new GetCallback<ParseObject>() {
            public void done(ParseObject parseObject, ParseException e) {
                if (e == null) {

                    fScore = (String) parseObject.get("fScore");

                    Log.v(null, "server fScore: " + fScore);

                    // Locate like TextView
                    countLabel = (TextView) findViewById(R.id.countLabel);

                    Log.v(null, "fScore: " + fScore);

                    // If no likes are yet registered, show 0
                    if (fScore == null) {
                        fScore = "0";
                    }

                    // Set fScore
                    countLabel.setText(fScore);

                    Log.v(null, "countLabel: " + countLabel.getText());

                }
            }
        });


        Log.v(null, "nameFrom: " + nameFrom);
        Log.v(null, "nameTo: " + nameTo);
        Log.v(null, "idFrom: " + idFrom);
        Log.v(null, "idTo: " + idTo);

        // Locate the ImageView in vault_itemview.xml
        ImageView imgView = (ImageView) findViewById(R.id.imageView);
        TextView txtmessage = (TextView) findViewById(R.id.message);
        TextView txtdate = (TextView) findViewById(R.id.date);
        comment_editText = (EditText) findViewById(R.id.editText_comment);
        send_button = (Button) findViewById(R.id.button_send);
        countLabel = (TextView) findViewById(R.id.countLabel);
        photo_button = (Button) findViewById(R.id.button_photo);
        like_button = (Button) findViewById(R.id.button_like);

        // Like button starts out gray
        like_button.setTag("gray");

        // Check whether the user already liked the photo previously
        ParseQuery<ParseObject> query2 = new ParseQuery<ParseObject>("VaultMessage");
        query2.whereEqualTo("idFrom", ParseUser.getCurrentUser().getObjectId());
        query2.whereEqualTo("idTo", idTo);
        query2.whereEqualTo("description", "I like this photo!");
        query2.getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {
                // Any error, including no match, leaves the button gray.
                if (e == null) {
                    // Object Found
                    // Locate the like button and set it blue
                    like_button.setBackgroundResource(R.drawable.likebuttonblue);
                    like_button.setTag("blue");
                }
            }
        });

        touch = (ZoomableImageView) findViewById(R.id.zoomableimageview);
        // Set the images into ImageView
        imageLoader.DisplayImage(image, touch);
        // Set the string into TextView
        txtmessage.setText(message);
        txtdate.setText(date);

        // Request for banner ads

        // Load the adView view in vault_itemview.xml
        mAdView = (AdView) findViewById(R.id.ad_view);

        // Initiate a generic request to load ads
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();

        // Load ads into the adView
        mAdView.loadAd(adRequest);

        // Locate the mSwipeRefreshLayout view
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                Log.v(null, "VIW Listen Swipe refresh");

                // Posting queues the spinner start and the task on the layout's message queue
                // rather than running them inside the refresh callback.
                mSwipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(true);

                        new RemoteSwipeTask().execute();
                    }

                });
            }
        });

        photo_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Start single item activity

                Log.v(null, "photo button pressed");

                // Only the image URL is passed on, under the same "flag" key this screen reads.
                Intent i = new Intent(VaultItemView.this, SingleItemView.class);
                // Pass the image URL
                i.putExtra("flag", image);
                startActivity(i);
            }
        });

        like_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Log.v(null, "like button pressed");

                // The overlay shown here is hidden by refreshContent's find callback on success,
                // or directly on each failure path.
                inAnimation = new AlphaAnimation(0.0f, 1.0f);
                inAnimation.setDuration(200);
                progressBarHolder.setAnimation(inAnimation);
                progressBarHolder.setVisibility(View.VISIBLE);

                // The button flips before the server answers. Each failure path sets it back: gray
                // again if the like save fails, blue again through likeStands if the unlike fails.
                // The tag and the background must always change together, because the next click
                // branches on the tag alone.
                if (like_button.getTag().equals("gray")) {

                    // Locate like button and set it blue
                    like_button.setBackgroundResource(R.drawable.likebuttonblue);

                    // Save setTag
                    like_button.setTag("blue");

                    ParseObject openchat = new ParseObject("VaultMessage");
                    openchat.put("description", "I like this photo!");
                    openchat.put("nameFrom", ParseUser.getCurrentUser().getString("additional"));
                    openchat.put("idFrom", ParseUser.getCurrentUser().getObjectId());
                    openchat.put("idTo", vaultObjectId);
                    openchat.put("deviceUUID", "Android");

                    // Set up date format and hour of sending message to server
                    DateFormat df = new SimpleDateFormat("dd MMM yyyy (EEE) HH:mm:ss", Locale.ENGLISH);
                    String formattedDate = df.format(new Date()); // Will contain dd MMM yyyy (EEE) HH:mm:ss string
                    openchat.put("timeStamp", formattedDate);

                    openchat.saveInBackground(new SaveCallback() {

                        @Override
                        public void done(ParseException e) {
                            if (e == null) {
                                // Update likes on server of photo in 'Vault'
                                ParseQuery<ParseObject> query = ParseQuery.getQuery("Vault");

                                // Retrieve object from server using objectID and  make change in it and then resaving it
                                query.getInBackground(vaultObjectId, new GetCallback<ParseObject>() {
                                    public void done(ParseObject object, ParseException e) {
                                        if (e == null) {
                                            // Set 'Current number of likes' from the server's own count, which keeps
                                            // a like another user made since this screen opened
                                            String score = object.getString("fScore");
                                            // Integer.valueOf throws NumberFormatException if
                                            // fScore holds anything other than an integer string.
                                            // For example, server "4" becomes "5", and a missing
                                            // fScore becomes "1".
                                            int likeCounter = Integer.valueOf(score == null ? "0" : score);
                                            likeCounter++;
                                            fScore = String.valueOf(likeCounter);
                                            object.put("fScore", fScore);
                                            // Updated fScore on server
                                            object.saveInBackground();

                                        }
                                    }
                                });

                                // refreshContent starts at once. It does not wait for the fScore
                                // read and save above, so the two may finish in either order.
                                refreshContent();

                            } else {
                                // Nothing saved: the button goes back to gray and the overlay is hidden
                                like_button.setBackgroundResource(R.drawable.likebuttongray);
                                like_button.setTag("gray");
                                progressBarHolder.setVisibility(View.GONE);
                                Toast.makeText(VaultItemView.this, e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    });

                } else {

                    // Locate like button and set it gray
                    like_button.setBackgroundResource(R.drawable.likebuttongray);

                    // Save setTag
                    like_button.setTag("gray");

                    // Find the user's previous like so it can be removed
                    ParseQuery<ParseObject> query2 = new ParseQuery<ParseObject>("VaultMessage");
                    query2.whereEqualTo("idFrom", ParseUser.getCurrentUser().getObjectId());
                    query2.whereEqualTo("idTo", idTo);
                    query2.whereEqualTo("description", "I like this photo!");
                    query2.getFirstInBackground(new GetCallback<ParseObject>() {
                        @Override
                        public void done(ParseObject object, ParseException e) {
                            if (e == null) {
                                // Object Found

                                object.deleteInBackground(new DeleteCallback() {
                                    public void done(ParseException e) {
                                        if (e == null) {
                                            // Update likes on server of photo in 'Vault'
                                            ParseQuery<ParseObject> query = ParseQuery.getQuery("Vault");

                                            // Retrieve object from server using objectID and  make change in it and then resaving it
                                            query.getInBackground(vaultObjectId, new GetCallback<ParseObject>() {
                                                public void done(ParseObject object, ParseException e) {
                                                    if (e == null) {
                                                        // Set 'Current number of likes' from the server's own count
                                                        String score = object.getString("fScore");
                                                        int likeCounter = Integer.valueOf(score == null ? "0" : score);
                                                        // For example, server "5" becomes "4". Nothing
                                                        // clamps the value at zero, so "0" becomes "-1".
                                                        likeCounter--;
                                                        fScore = String.valueOf(likeCounter);
                                                        object.put("fScore", fScore);
                                                        // Updated fScore on server
                                                        object.saveInBackground();

                                                    }
                                                }
                                            });

                                            refreshContent();

                                        } else {
                                            likeStands(e);
                                        }
                                    }
                                });

                            } else {
                                likeStands(e);
                            }

                        }
                    });

                }
            }
        });

        // Capture send button clicks
        send_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Log.v(null, "send button pressed");

                // Hide soft keyboard
                // Locate the editText_comment
                EditText myEditText = (EditText) findViewById(R.id.editText_comment);
                // Retrieve the soft keyboard controller
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Hide soft keyboard, 0 means there are no flags.
                imm.hideSoftInputFromWindow(myEditText.getWindowToken(), 0);

                // Validate fields
                String validationErrorMessage = "";
                boolean validationError = false;
                validationErrorMessage = getResources().getString(R.string.error_intro);
                // Check if the comment field was left empty
                if (isEmpty(comment_editText)) {
                    if (validationError) {
                        validationErrorMessage += getResources().getString(R.string.error_join);
                    }
                    validationError = true;
                    validationErrorMessage += "Type in a comment to send";
                }
                validationErrorMessage += getResources().getString(R.string.error_end);
                // Comment validation completed

                // If there is a validation error, display the error
                if (validationError) {
                    Toast.makeText(VaultItemView.this, validationErrorMessage, Toast.LENGTH_LONG).show();
                    // Returning here means nothing is sent and no progress dialog is opened.
                    return;
                } else {
                    // Set up a progress dialog
                    final ProgressDialog dlg = new ProgressDialog(VaultItemView.this);
                    dlg.setTitle("Please wait.");
                    dlg.setMessage("Sending...");
                    dlg.show();
                    // If there is no validation error, proceed

                    // Update number of likes in 'Vault'

                    // Update likes on server of photo in 'Vault'
                    ParseQuery<ParseObject> query = ParseQuery.getQuery("Vault");
                    // Retrieve object from server using objectID and  make change in it and then resaving it
                    query.getInBackground(vaultObjectId, new GetCallback<ParseObject>() {
                        public void done(ParseObject object, ParseException e) {
                            if (e == null) {
                                // Set 'Current number of likes' from the server's own count
                                String score = object.getString("fScore");
                                int likeCounter = Integer.valueOf(score == null ? "0" : score);
                                likeCounter++;
                                fScore = String.valueOf(likeCounter);
                                object.put("fScore", fScore);
                                // Updated fScore on server
                                object.saveInBackground();
                            }
                        }
                    });

                    ParseObject openchat = new ParseObject("VaultMessage");
                    openchat.put("description", comment_editText.getText().toString());
                    openchat.put("nameFrom", ParseUser.getCurrentUser().getString("additional"));
                    openchat.put("idFrom", ParseUser.getCurrentUser().getObjectId());
                    openchat.put("idTo", vaultObjectId);
                    openchat.put("deviceUUID", "Android");

                    // Set up date format and hour of sending message to server
                    DateFormat df = new SimpleDateFormat("dd MMM yyyy (EEE) HH:mm:ss", Locale.ENGLISH);
                    String formattedDate = df.format(new Date()); // Will contain dd MMM yyyy (EEE) HH:mm:ss string
                    openchat.put("timeStamp", formattedDate);

                    openchat.saveInBackground(new SaveCallback() {

                        @Override
                        public void done(ParseException e) {
                            if (e == null) {
                                // Clear the text field, close the dialog and refresh view
                                comment_editText.setText(null);
                                dlg.dismiss();
                                comment_editText.clearFocus();
                                refreshContent();
                            } else {
                                dlg.dismiss();
                                Toast.makeText(VaultItemView.this, e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    });


                }
            }
        });

        // Load comments
        Log.v(null, "Load comments");
        // The initial load uses MyTask, which caps the thread at 100 messages. Later reloads go
        // through refreshContent, which sets no limit.
        new MyTask().execute();
    }

    /**
     * The ad is paused before super.onPause and resumed after super.onResume. Each is guarded
     * because mAdView is assigned only partway through onCreate.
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
        // The ad is destroyed before super.onDestroy so it does not outlive the activity.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    // Reload the comments and message count for this photo
    private void refreshContent() {

        Log.v(null, "Swipe refresh");

        // Initialize likes count
        countLabel.setText("");

        // Clear the text field
        comment_editText.setText(null);
        comment_editText.clearFocus();

        // Hide soft keyboard
        // Locate the editText_comment
        EditText myEditText = (EditText) findViewById(R.id.editText_comment);
        // Retrieve the soft keyboard controller
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hide soft keyboard, 0 means there are no flags.
        imm.hideSoftInputFromWindow(myEditText.getWindowToken(), 0);

        adapter = null;
        // Create an array
        imagelist = new ArrayList<ImageList>();

        ParseQuery<ParseObject> query1 = ParseQuery.getQuery("VaultMessage");
        query1.whereEqualTo("idFrom", idTo);
        ParseQuery<ParseObject> query2 = ParseQuery.getQuery("VaultMessage");
        query2.whereEqualTo("idTo", idTo);
        List<ParseQuery<ParseObject>> queries = new ArrayList<ParseQuery<ParseObject>>();
        queries.add(query1);
        queries.add(query2);

        ParseQuery<ParseObject> mainQuery = ParseQuery.or(queries);
        mainQuery.orderByDescending("createdAt");
        mainQuery.whereDoesNotExist("deleteStatus");

        // Count and find in the background; the callbacks update the views on the main thread
        mainQuery.countInBackground(new CountCallback() {
            public void done(int count, ParseException e) {
                if (e == null) {
                    Log.v(null, "Count: " + count);

                    // Update number of messages
                    String runningString = Integer.toString(count);
                    countLabel.setText(runningString);
                }
            }
        });

        mainQuery.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objects, ParseException e) {
                // On failure the list stays empty but is still bound. The overlay and spinner are
                // still stopped below, so a failed load never leaves them showing.
                if (e == null) {
                    ob = objects;
                    for (ParseObject comment : ob) {
                        // Copy each message into a list item
                        ImageList map = new ImageList();
                        map.setname((String) comment.get("nameFrom"));
                        map.setdescription((String) comment.get("description"));
                        Date createdDate = comment.getCreatedAt();
                        DateFormat sdf = new SimpleDateFormat("dd MMM yyyy (EEE) HH:mm:ss", Locale.ENGLISH);
                        String display_date = sdf.format(createdDate);
                        map.setdate(display_date);
                        map.setnameFrom((String) comment.get("nameFrom"));
                        map.setidFrom((String) comment.get("idFrom"));
                        map.setidTo((String) comment.get("idTo"));
                        map.setobjectId(comment.getObjectId());
                        imagelist.add(map);

                    }
                } else {
                    Log.e("Error", e.getMessage());
                    Toast.makeText(VaultItemView.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
                // Locate the listview
                listview = (ListView) findViewById(R.id.listView);
                // Pass the results into ListViewAdapter.java
                adapter = new VaultMessageListViewAdapter(VaultItemView.this, imagelist);
                // Binds the Adapter to the ListView
                listview.setAdapter(adapter);

                // Refresh listview
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });

                // Locate the mSwipeRefreshLayout view
                mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
                // Stop the refresh indicator if it is showing
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }

                outAnimation = new AlphaAnimation(1.0f, 0.0f);
                outAnimation.setDuration(200);
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The first load of the thread. It shows the overlay, then runs a count and a find as blocking
     * calls off the main thread, then binds the list on the main thread. Any ParseException is
     * carried to onPostExecute in error.
     */
    private class MyTask extends AsyncTask<Void, Void, Void> {
        ParseException error;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            inAnimation = new AlphaAnimation(0.0f, 1.0f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);

            // Clear the text field
            comment_editText.setText(null);
            comment_editText.clearFocus();

            // Hide soft keyboard
            // Locate the editText_comment
            EditText myEditText = (EditText) findViewById(R.id.editText_comment);
            // Retrieve the soft keyboard controller
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // Hide soft keyboard, 0 means there are no flags.
            imm.hideSoftInputFromWindow(myEditText.getWindowToken(), 0);
        }

        // Off the main thread: the Parse queries only, no views
        @Override
        protected Void doInBackground(Void... params) {

            adapter = null;
            // Create an array
            imagelist = new ArrayList<ImageList>();

            try {

                ParseQuery<ParseObject> query1 = ParseQuery.getQuery("VaultMessage");
                query1.whereEqualTo("idFrom", idTo);
                ParseQuery<ParseObject> query2 = ParseQuery.getQuery("VaultMessage");
                query2.whereEqualTo("idTo", idTo);
                List<ParseQuery<ParseObject>> queries = new ArrayList<ParseQuery<ParseObject>>();
                queries.add(query1);
                queries.add(query2);

                ParseQuery<ParseObject> mainQuery = ParseQuery.or(queries);
                // Because of the newest-first order, the 100 kept are the latest messages.
                mainQuery.setLimit(100);
                mainQuery.orderByDescending("createdAt");
                mainQuery.whereDoesNotExist("deleteStatus");

                // This count is a separate blocking request whose result is only logged.
                Log.v(null, "Count: " + mainQuery.count());

                ob = mainQuery.find();
                for (ParseObject comment : ob) {
                    // Copy each message into a list item
                    ImageList map = new ImageList();
                    map.setname((String) comment.get("nameFrom"));
                    map.setdescription((String) comment.get("description"));
                    Date createdDate = comment.getCreatedAt();
                    DateFormat sdf = new SimpleDateFormat("dd MMM yyyy (EEE) HH:mm:ss", Locale.ENGLISH);
                    String display_date = sdf.format(createdDate);
                    map.setdate(display_date);
                    map.setnameFrom((String) comment.get("nameFrom"));
                    map.setidFrom((String) comment.get("idFrom"));
                    map.setidTo((String) comment.get("idTo"));
                    map.setobjectId(comment.getObjectId());
                    imagelist.add(map);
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
            super.onPostExecute(result);
            outAnimation = new AlphaAnimation(1.0f, 0.0f);
            outAnimation.setDuration(200);
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
            // The error is shown, but the list is still bound with whatever was collected, which
            // is empty when find throws.
            if (error != null) {
                Toast.makeText(VaultItemView.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }

            // Locate the listview
            listview = (ListView) findViewById(R.id.listView);
            // Pass the results into ListViewAdapter.java
            adapter = new VaultMessageListViewAdapter(VaultItemView.this, imagelist);
            // Binds the Adapter to the ListView
            listview.setAdapter(adapter);

            // Refresh listview
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });

            // Locate the mSwipeRefreshLayout view
            mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
            // Stop the refresh indicator if it is showing
            if (mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Started by a swipe. doInBackground only posts refreshContent back to the UI thread, so
     * onPostExecute can stop the spinner before refreshContent's queries return. refreshContent's
     * own find callback stops it as well.
     */
    private class RemoteSwipeTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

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

            // Locate the mSwipeRefreshLayout view
            mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
            // Stop the refresh indicator if it is showing
            if (mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    private boolean isEmpty(EditText etText) {
        // Whitespace alone counts as empty.
        return etText.getText().toString().trim().length() <= 0;
    }

    // An unlike that failed: hide the overlay and, unless there was no like to remove, the like
    // still stands, so the button turns blue again
    private void likeStands(ParseException e) {
        progressBarHolder.setVisibility(View.GONE);
        // OBJECT_NOT_FOUND is the error the unlike's lookup reports when no matching like exists.
        // In that case gray is already the true state, so the button stays gray and no toast is
        // shown. Any other error leaves the like in place, so the button goes back to blue.
        if (e.getCode() != ParseException.OBJECT_NOT_FOUND) {
            like_button.setBackgroundResource(R.drawable.likebuttonblue);
            like_button.setTag("blue");
            Toast.makeText(VaultItemView.this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
