package com.weldatec.fastr2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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
 * Detail screen for one RSVP row. It shows the fields passed in the intent, a like toggle backed
 * by an "RSVPMessage" row, the fScore counter kept on the RSVP row, and the list of messages tied
 * to that row.
 */
public class RsvpItemView extends Activity {

    RSVPMessageListViewAdapter adapter;
    ProgressDialog mProgressDialog;
    ListView listview;
    List<ParseObject> ob;
    String vaultObjectId;
    String image;
    String name;
    String country;
    String cost;
    String message;
    String date;
    private List<ImageList> imagelist = null;
    private EditText comment_editText;
    private Button send_button;
    private Button like_button;
    private Button photo_button;
    private String idFrom, idTo, nameFrom, nameTo;
    ZoomableImageView touch;
    ImageLoader imageLoader = new ImageLoader(this);
    // Google Analytics
    public static GoogleAnalytics analytics;
    public static Tracker tracker;
    private String myLog;
    private TextView countLabel;
    SwipeRefreshLayout mSwipeRefreshLayout;
    private String recipient;
    private FrameLayout progressBarHolder;
    private AlphaAnimation inAnimation;
    private AlphaAnimation outAnimation;
    private ProgressDialog progressDialog;
    private EditText myFilter;

    private AdView mAdView;

    String fScore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rsvp_itemview);

        //Google Analytics
        // Obtain the shared GoogleAnalytics instance.
        analytics = GoogleAnalytics.getInstance(this);
        // Set dispatch period in seconds
        analytics.setLocalDispatchPeriod(1800);
        //Analytics for master account
        tracker = analytics.newTracker("UA-XXXXXXXX-X");

        // Enable Advertising Features.
        //allow force close reporting
        tracker.enableExceptionReporting(true);
        //allow to UA collect Advertising Ids
        tracker.enableAdvertisingIdCollection(true);
        //start tracking by calling
        tracker.enableAutoActivityTracking(true);

        progressBarHolder = (FrameLayout) findViewById(R.id.progressBarHolder);
        /**
         * Get all required variables passed in the intent
         */
        Intent i = getIntent();

        // Get the result of image
        image = i.getStringExtra("flag");
        // Get the result of name
        name = i.getStringExtra("name");
        // Get the result of country
        country = i.getStringExtra("country");
        // Get the result of cost
        cost = i.getStringExtra("cost");
        // Get the result of message
        message = i.getStringExtra("message");
        // Get the result of date
        date = i.getStringExtra("date");

        // This id names the RSVP row. It keys the fScore lookup, the like queries and the message
        // list, and is saved as idTo on every new message.
        vaultObjectId = i.getStringExtra("vaultObjectId");
        Log.v(null, "vaultObjectId: " + vaultObjectId);

        //Get the nameFrom and idFrom values from the current user account and set them as values for current logged-in user
        idFrom = ParseUser.getCurrentUser().getObjectId();
        // This screen needs a logged-in Parse user. getCurrentUser() is dereferenced here, in the
        // like queries and on every send.
        nameFrom = (String) ParseUser.getCurrentUser().get("additional");

        /**
         *  Get Fscore from Parse to display countLabel and compute after like button is pressed
         */

        //The "vaultObjectId" passed in the intent is the idTo value of the messages in this view
        idTo = vaultObjectId;

        //Get the count from Parse
        ParseQuery<ParseObject> query = ParseQuery.getQuery("RSVP");

        query.getInBackground(vaultObjectId, new GetCallback<ParseObject>() {
            public void done(ParseObject object, ParseException e) {
                // On failure the label keeps whatever the layout gives it.
                if (e == null) {
                    // The object was retrieved.
                    fScore = (String) object.get("fScore");
                    Log.v(null, "server fScore: " + fScore);
                    //Tell countLabel to use latest count from Parse
                    countLabel = (TextView) findViewById(R.id.countLabel);
                    Log.v(null, "fScore: " + fScore);
                    // A row without fScore is shown as 0.
                    if (fScore == null) {
                        fScore = "0";
                    }
                    countLabel.setText(fScore);
                    Log.v(null, "countLabel: " + countLabel.getText());
                } else {
                    //Do nothing... if something fails or record was not found for update the record will continue with current countLabel display
                }
            }
        });

        Log.v(null, "nameFrom: " + nameFrom);
        Log.v(null, "nameTo: " + nameTo);
        Log.v(null, "idFrom: " + idFrom);
        Log.v(null, "idTo: " + idTo);

        ImageView view = (ImageView) findViewById(R.id.imageView);

        TextView txttitle = (TextView) findViewById(R.id.textView_title);

        TextView txtcountry = (TextView) findViewById(R.id.textView_country);

        TextView txtcost = (TextView) findViewById(R.id.textView_cost);

        TextView txtmessage = (TextView) findViewById(R.id.message);

        TextView txtdate = (TextView) findViewById(R.id.date);

        comment_editText = (EditText) findViewById(R.id.editText_comment);
        send_button = (Button) findViewById(R.id.button_send);
        // Found before either callback can use it. The fScore callback looks it up again, which
        // gives the same view.
        countLabel = (TextView) findViewById(R.id.countLabel);
        photo_button = (Button) findViewById(R.id.button_photo);

        like_button = (Button) findViewById(R.id.button_like);

        //Gray = not liked yet, blue = liked, check on server and set button appropriately

        like_button.setTag("gray");

        //Check if current user already had/has interested in this fast R
        //If current user "likes" by pressing the like button, set button state to interested for this current User
        //Implies that the user checks if an object already exists for that user and if so,
        //then loads it as "is already interested" otherwise is never interested
        ParseQuery<ParseObject> queryL = new ParseQuery<ParseObject>("RSVPMessage");
        queryL.whereEqualTo("idFrom", ParseUser.getCurrentUser().getObjectId());
        queryL.whereEqualTo("idTo", idTo);
        // This exact description is what marks a like. The like save and the unlike lookup use the
        // same text, so if one copy changes, likes are no longer found or removed.
        queryL.whereEqualTo("description", "I'm interested! Keep me updated!");
        // This answers asynchronously. A press that comes before the answer still finds the tag
        // "gray".
        queryL.getFirstInBackground(new GetCallback<ParseObject>() {
            public void done(ParseObject object, ParseException e) {
                if (e == null) {
                    // Object found - Set interest state to "already liked", set button to blue
                    like_button.setBackgroundResource(R.drawable.likebuttonblue);
                    // With the tag "blue", the next press takes the unlike path.
                    like_button.setTag("blue");
                } else {
                    // Do nothing
                    //Current user has not shown interest in this fast R before so should stay "Not interested yet"
                }
            }
        });

        // Locate the ZoomableImageView
        touch = (ZoomableImageView) findViewById(R.id.zoomableimageview);
        imageLoader.DisplayImage(image, touch);

        txttitle.setText(name);

        txtcountry.setText(country);

        txtcost.setText(cost);

        txtmessage.setText(message);

        txtdate.setText(date);

        /** AdMob set up adView */
        // Look up the AdView as a resource and load a request.
        mAdView = (AdView) this.findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder()
                // Set test devices.
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        mAdView.loadAd(adRequest);

        //SwipeRefreshLayout - allow pulling the list down to reload
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        //Set listener for refreshing
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.v(null, "VIW Listen Swipe refresh");
                // post defers the start to the UI queue. setRefreshing keeps the spinner shown
                // until a refresh turns it off.
                mSwipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(true);
                        //Reload the data and display the refreshed view
                        new RemoteSwipeTask().execute();
                    }
                }
                );
            }
        });

        // Capture button clicks when message image is pushed
        photo_button.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                Log.v(null, "photo button pressed");
                // Start SingleItemView
                Intent myIntent = new Intent(RsvpItemView.this,
                        SingleItemView.class);
                // Pass the image
                myIntent.putExtra("flag", image);

                startActivity(myIntent);
            }
        });

        /**
         * ==========Like button logic is as follows:=============================
         * Check in server if user has already shown interest then when pressed, create an RSVPMessage object with description
         * containing "I'm interested", or delete that object when the like is removed
         *
         * The fScore of the RSVP record tracks the count for this fast R
         *
         * "gray" = Not liked yet, "blue" = liked
         */
        //Like button is selected - add current user as interested
        like_button.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                Log.v(null, "like button pressed");
                inAnimation = new AlphaAnimation(0f, 1f);
                inAnimation.setDuration(200);
                progressBarHolder.setAnimation(inAnimation);
                progressBarHolder.setVisibility(View.VISIBLE);
                // The tag, not the drawable, holds the state, and any tag other than "gray" is
                // taken as liked. The button flips before the server answers, and the failure
                // branches put it back.
                if (like_button.getTag().equals("gray")) {
                    like_button.setBackgroundResource(R.drawable.likebuttonblue);
                    //Set state for toggle
                    like_button.setTag("blue");
                    ParseObject openchat = new ParseObject("RSVPMessage");
                    openchat.put("description", "I'm interested! Keep me updated!");
                    openchat.put("nameFrom", ParseUser.getCurrentUser().getString("additional"));
                    openchat.put("idFrom", ParseUser.getCurrentUser().getObjectId());
                    // Add foreign key of fast R
                    openchat.put("idTo", vaultObjectId);
                    //Mark the message as sent from Android
                    openchat.put("deviceUUID", "Android");

                    // Locale.ENGLISH keeps the month and weekday abbreviations in English whatever
                    // the device language. The pattern gives a two-digit day, a three-letter
                    // month, a four-digit year, the weekday in brackets and 24-hour time.
                    DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy (EEE) HH:mm:ss", Locale.ENGLISH);

                    //Get time stamp
                    String timeStamp;
                    //Generate time stamp
                    Date nowTime = new Date();
                    timeStamp = dateFormat.format(nowTime);

                    openchat.put("timeStamp", timeStamp);
                    // The score is raised and the list reloaded only once the interest row is
                    // saved. On failure nothing was written, so only the button and throbber are
                    // reset.
                    openchat.saveInBackground(new SaveCallback() {

                        public void done(ParseException e) {

                            if (e == null) {
                                //Update server copy of fastscore
                                // Retrieve the object by id
                                ParseQuery<ParseObject> query = ParseQuery.getQuery("RSVP");

                                query.getInBackground(vaultObjectId, new GetCallback<ParseObject>() {
                                    public void done(ParseObject item, ParseException e) {
                                        if (e == null) {
                                            //Update fastscore on server switching between blue and gray like buttons
                                            //Counted from the server's own copy, so another user's change made since this screen opened is kept
                                            String score = item.getString("fScore");
                                            // fScore is stored as a string. A missing value counts
                                            // as 0, and a non-numeric one makes Integer.valueOf
                                            // throw. Example: "3" is saved back as "4".
                                            int likeCounter = Integer.valueOf(score == null ? "0" : score);
                                            likeCounter = likeCounter + 1;
                                            //Update fScore after increasing countLabel by 1
                                            fScore = String.valueOf(likeCounter);
                                            item.put("fScore", fScore);
                                            item.saveInBackground();
                                        }
                                    }
                                });
                                //Also call refreshContent to update the comments and countLabel
                                refreshContent();
                            } else {
                                // There was a problem, check e.getMessage()
                                //Nothing was saved: back to "Not liked yet" and hide the throbber
                                like_button.setBackgroundResource(R.drawable.likebuttongray);
                                like_button.setTag("gray");
                                progressBarHolder.setVisibility(View.GONE);
                                Toast.makeText(RsvpItemView.this, e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    });

                } else {
                    //Like has been selected but removed by toggle:
                    //Update fastscore on server switching between blue and gray like buttons
                    like_button.setBackgroundResource(R.drawable.likebuttongray);
                    //Set state for toggle:
                    like_button.setTag("gray");
                    //First check if user has previously specified interest in the event
                    ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("RSVPMessage");
                    query.whereEqualTo("idFrom", ParseUser.getCurrentUser().getObjectId());
                    query.whereEqualTo("idTo", idTo);
                    query.whereEqualTo("description", "I'm interested! Keep me updated!");
                    query.getFirstInBackground(new GetCallback<ParseObject>() {
                        public void done(ParseObject object, ParseException e) {
                            if (e == null) {
                                //Delete the matched object immediately once match is found
                                object.deleteInBackground(new DeleteCallback() {

                                    @Override
                                    public void done(ParseException e) {
                                        if (e == null) {
                                            //Update server copy of fastscore
                                            // Retrieve the object by id
                                            ParseQuery<ParseObject> query = ParseQuery.getQuery("RSVP");

                                            query.getInBackground(vaultObjectId, new GetCallback<ParseObject>() {
                                                public void done(ParseObject item, ParseException e) {
                                                    if (e == null) {
                                                        //Update fastscore on server switching between blue and gray like buttons
                                                        String score = item.getString("fScore");
                                                        // Same parsing as a like, but one lower: "4" becomes
                                                        // "3". No floor is applied, so "0" becomes "-1".
                                                        int likeCounter = Integer.valueOf(score == null ? "0" : score);
                                                        likeCounter = likeCounter - 1;
                                                        //Update fScore after decreasing countLabel by 1
                                                        fScore = String.valueOf(likeCounter);
                                                        item.put("fScore", fScore);
                                                        item.saveInBackground();
                                                    }
                                                }
                                            });
                                            //Also call refreshContent to update the comments and countLabel
                                            refreshContent();
                                        } else {
                                            // Something went wrong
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

        // Capture button clicks when send is pushed
        send_button.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                Log.v(null, "send button pressed");
                EditText myEditText = (EditText) findViewById(R.id.editText_comment);
                //Hide soft keyboard
                InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(myEditText.getWindowToken(), 0);

                boolean validationError = false;

                StringBuilder validationErrorMessage = new StringBuilder(getResources().getString(R.string.error_intro));

                // isEmpty trims, so a comment of only spaces or newlines is refused.
                if (isEmpty(comment_editText)) {
                    // error_join goes between messages only when an earlier check has already
                    // failed.
                    if (validationError) {
                        validationErrorMessage.append(getResources().getString(R.string.error_join));
                    }
                    validationError = true;
                    validationErrorMessage.append("Type in a comment to send");
                }
                // error_end is always appended, but the message is shown only when a check failed.
                validationErrorMessage.append(getResources().getString(R.string.error_end));

                // If there is a validation error, display the error
                if (validationError) {
                    Toast.makeText(RsvpItemView.this, validationErrorMessage.toString(), Toast.LENGTH_LONG).show();
                    return;
                } else {

                    //Show Progress Dialog
                    final ProgressDialog dlg = new ProgressDialog(RsvpItemView.this);
                    dlg.setTitle("Please wait.");
                    dlg.setMessage("Sending...");
                    // dlg is dismissed in both branches of the save callback.
                    dlg.show();

                    //Update fastscore on server
                    //Table name is actually named "RSVP"
                    // Retrieve the object by id
                    ParseQuery<ParseObject> query = ParseQuery.getQuery("RSVP");

                    query.getInBackground(vaultObjectId, new GetCallback<ParseObject>() {
                        public void done(ParseObject item, ParseException e) {
                            if (e == null) {
                                //One more than the server's own copy, as on a like
                                String score = item.getString("fScore");
                                // A sent comment raises fScore the same way a like does, so the
                                // score counts likes and comments together. This query starts
                                // before the comment is saved and does not wait for that save.
                                int likeCounter = Integer.valueOf(score == null ? "0" : score);
                                likeCounter = likeCounter + 1;
                                //Update fScore after increasing countLabel by 1
                                fScore = String.valueOf(likeCounter);
                                item.put("fScore", fScore);
                                item.saveInBackground();
                            }
                        }
                    });
                    ParseObject rsvpmessage = new ParseObject(
                            "RSVPMessage");
                    rsvpmessage.put("description",
                            comment_editText.getText().toString());
                    rsvpmessage.put("nameFrom", ParseUser.getCurrentUser()
                            .getString("additional"));
                    rsvpmessage.put("idFrom", ParseUser.getCurrentUser()
                            .getObjectId());
                    // Add foreign key of fast R
                    rsvpmessage.put("idTo", vaultObjectId);
                    //Mark the message as sent from Android
                    rsvpmessage.put("deviceUUID","Android");

                    // Same stamp pattern and locale as a like, so every stored timeStamp reads
                    // alike.
                    DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy (EEE) HH:mm:ss", Locale.ENGLISH);

                    //Get time stamp
                    String timeStamp;
                    //Generate time stamp
                    Date nowTime = new Date();
                    timeStamp = dateFormat.format(nowTime);

                    rsvpmessage.put("timeStamp", timeStamp);
                    rsvpmessage.saveInBackground(new SaveCallback() {

                        public void done(ParseException e) {

                            if (e == null) {
                                //Clear the editText field after sending to prevent duplicates from being sent
                                comment_editText.setText(null);
                                // Dismiss Progress Dialog
                                dlg.dismiss();
                                //Clean focus from the comment edit text box
                                comment_editText.clearFocus();
                                //Also call refreshContent to update the comments and countLabel
                                refreshContent();

                            } else {
                                // There was a problem, check e.getMessage()
                                dlg.dismiss();
                                Toast.makeText(RsvpItemView.this, e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }
        });

        Log.v(null, "Load comments");

        // First load of the comments. Later loads go through refreshContent.
        new MyTask().execute();
    }

    @Override
    public void onPause() {
        // The ad view is paused before super.onPause, resumed after super.onResume and destroyed
        // before super.onDestroy.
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

    /**
     * Called before the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * First load. Shows the throbber, runs the blocking queries off the UI thread, then fills the
     * list and hides the throbber on the UI thread.
     */
    private class MyTask extends AsyncTask<Void, Void, Void> {
        ParseException error;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //Handle visuals to hide UI and show throbber
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            //Clear the editText field after sending to prevent duplicates from being sent
            comment_editText.setText(null);
            //Clean focus from the comment edit text box
            comment_editText.clearFocus();
            //Hide soft keyboard
            EditText myEditText = (EditText) findViewById(R.id.editText_comment);
            InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(myEditText.getWindowToken(), 0);
        }

        //Off the main thread: only the Parse queries, no views
        @Override
        protected Void doInBackground(Void... params) {

            // A fresh list is built on each run. After a ParseException it holds only the rows
            // added before the failure, and it is still shown.
            adapter = null;
            imagelist = new ArrayList<ImageList>();
            try {
                // Locate the class table named "RSVPMessage" in Parse.com
                ParseQuery<ParseObject> subQuery1 = ParseQuery
                        .getQuery("RSVPMessage");
                subQuery1.whereEqualTo("idFrom", idTo);

                ParseQuery<ParseObject> subQuery2 = ParseQuery
                        .getQuery("RSVPMessage");
                subQuery2.whereEqualTo("idTo", idTo);

                List<ParseQuery<ParseObject>> queries = new ArrayList<ParseQuery<ParseObject>>();

                //Add queries to get messages user created vs from other users
                queries.add(subQuery1);
                queries.add(subQuery2);
                // Matches messages whose idFrom or whose idTo equals this RSVP's id, so rows sent
                // to it and rows sent from it are both listed.
                ParseQuery<ParseObject> query = ParseQuery.or(queries);

                // Limit the number of comments displayed to 100
                query.setLimit(100);

                query.orderByDescending("createdAt");

                //Only pull up messages that don't have a deleteStatus flag added yet
                query.whereDoesNotExist("deleteStatus");

                //Debug check for count
                Log.v(null, "Count: " + query.count());

                ob = query.find();
                for (ParseObject comment : ob) {
                    ImageList map = new ImageList();
                    //Get the names from Parse
                    map.setname((String) comment.get("nameFrom"));

                    map.setdescription((String) comment.get("description"));

                    //Get the creation date from Parse
                    Date d = comment.getCreatedAt();

                    //Custom format
                    DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy (EEE) HH:mm:ss", Locale.ENGLISH);

                    // The shown date comes from createdAt, set by the server, not from the
                    // timeStamp field the app writes.
                    String date = dateFormat.format(d);
                    //Pass the formatted date
                    map.setdate(date);

                    map.setnameFrom((String) comment.get("nameFrom"));

                    map.setidFrom((String) comment.get("idFrom"));

                    map.setidTo((String)comment.get("idTo"));

                    //Get object id for display if necessary
                    map.setobjectId(comment.getObjectId());

                    imagelist.add(map);
                }
            } catch (ParseException e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
                // error is read in onPostExecute, which AsyncTask runs only after doInBackground
                // has returned.
                error = e;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            //Handle visuals to show UI and hide throbber
            outAnimation = new AlphaAnimation(1f, 0f);
            outAnimation.setDuration(200);
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
            if (error != null) {
                Toast.makeText(RsvpItemView.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }
            // Locate the listview
            listview = (ListView) findViewById(R.id.listView);
            //Populate listview
            adapter = new RSVPMessageListViewAdapter(
                    RsvpItemView.this, imagelist);
            listview.setAdapter(adapter);
            // onPostExecute already runs on the UI thread, so runOnUiThread runs this at once.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });

            //Turn off animation after list is refreshed
            mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
            if (mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Reloads the count and the list with background queries. It touches views before querying, so
     * it must run on the UI thread.
     */
    private void refreshContent() {
        Log.v(null, "Swipe refresh");
        //Clear count label before updating in case of errors to prevent duplicate additions
        countLabel.setText("");
        //Also make sure comment is empty for next pass
        //Clear the editText field after sending to prevent duplicates from being sent
        comment_editText.setText(null);
        //Clean focus from the comment edit text box
        comment_editText.clearFocus();
        //Hide soft keyboard
        EditText myEditText = (EditText) findViewById(R.id.editText_comment);
        InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(myEditText.getWindowToken(), 0);

        adapter = null;
        imagelist = new ArrayList<ImageList>();
        // Locate the class table named "RSVPMessage" in Parse.com
        ParseQuery<ParseObject> subQuery1 = ParseQuery
                .getQuery("RSVPMessage");
        subQuery1.whereEqualTo("idFrom", idTo);

        ParseQuery<ParseObject> subQuery2 = ParseQuery
                .getQuery("RSVPMessage");
        subQuery2.whereEqualTo("idTo", idTo);
        List<ParseQuery<ParseObject>> queries = new ArrayList<ParseQuery<ParseObject>>();

        //Add queries to get messages user created vs from other users
        queries.add(subQuery1);
        queries.add(subQuery2);
        ParseQuery<ParseObject> query = ParseQuery.or(queries);

        // No limit is set here, unlike the 100 in MyTask, so find gets the Parse default limit
        // while countInBackground counts every match.
        query.orderByDescending("createdAt");

        //Only pull up messages that don't have a deleteStatus flag added yet
        query.whereDoesNotExist("deleteStatus");

        //Count and find in the background, so the screen is not held while the server answers
        query.countInBackground(new CountCallback() {
            public void done(int n, ParseException e) {
                if (e == null) {
                    //Debug check for count
                    Log.v(null, "Count: " + n);

                    //Show comment count:
                    String count = Integer.toString(n);
                    countLabel.setText(count);
                }
            }
        });

        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    ob = objects;
                    for (ParseObject comment : ob) {
                        ImageList map = new ImageList();
                        //Get the names from Parse
                        map.setname((String) comment.get("nameFrom"));

                        map.setdescription((String) comment.get("description"));

                        //Get the creation date from Parse
                        Date d = comment.getCreatedAt();

                        //Custom format
                        DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy (EEE) HH:mm:ss", Locale.ENGLISH);

                        String date = dateFormat.format(d);
                        //Pass the formatted date
                        map.setdate(date);

                        map.setnameFrom((String) comment.get("nameFrom"));

                        map.setidFrom((String) comment.get("idFrom"));

                        map.setidTo((String)comment.get("idTo"));

                        //Get object id for display if necessary
                        map.setobjectId(comment.getObjectId());

                        imagelist.add(map);
                    }
                } else {
                    Log.e("Error", e.getMessage());
                    Toast.makeText(RsvpItemView.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
                // Locate the listview
                listview = (ListView) findViewById(R.id.listView);
                //Populate listview
                adapter = new RSVPMessageListViewAdapter(
                        RsvpItemView.this, imagelist);
                // This runs on success and on failure alike, so the list, spinner and throbber are
                // always reset. After a failure the list is empty.
                listview.setAdapter(adapter);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });

                //Turn off animation after list is refreshed
                mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                //Handle visuals to show UI and hide throbber
                outAnimation = new AlphaAnimation(1f, 0f);
                outAnimation.setDuration(200);
                progressBarHolder.setAnimation(outAnimation);
                // This is also where the throbber shown by a like press is hidden after a like or
                // unlike goes through.
                progressBarHolder.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Runs a pull-to-refresh by handing refreshContent to the UI thread.
     */
    private class RemoteSwipeTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // refreshContent touches views, so it is posted to the UI thread. post returns at
            // once, so this method and onPostExecute finish before refreshContent's queries
            // answer.
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshContent();
                }
            }
            );

            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            // Locate the swipe refresh layout
            mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
            //Stop animation when list is populated
            if (mSwipeRefreshLayout.isRefreshing()) {
                // Whichever runs first, this or the find callback in refreshContent, turns the
                // spinner off.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * After trim(), only text with a visible character counts as not empty.
     */
    private boolean isEmpty(EditText etText) {
        if (etText.getText().toString().trim().length() > 0) {
            return false;
        }
        return true;
    }

    //An unlike that failed: hide the throbber and, unless there was no interest to remove,
    //the interest still stands, so the button shows it again
    private void likeStands(ParseException e) {
        progressBarHolder.setVisibility(View.GONE);
        // From getFirstInBackground, OBJECT_NOT_FOUND means no interest row matched. The button
        // then stays gray and no toast is shown. Any other code leaves the row possibly in place,
        // so the liked look comes back.
        if (e.getCode() != ParseException.OBJECT_NOT_FOUND) {
            like_button.setBackgroundResource(R.drawable.likebuttonblue);
            like_button.setTag("blue");
            Toast.makeText(RsvpItemView.this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

}
