/*
 * Shows one shop item passed in through the launching Intent, lets the signed-in Parse user like
 * it, comment on it or go on to buy it, and lists the messages linked to the item. onCreate binds
 * the Intent values to the views, reads the item's fScore, checks for this user's interest message
 * to set the like button, then starts MyTask for the first comment load. Later reloads go through
 * refreshContent, reached from the swipe gesture through RemoteSwipeTask and from the like, unlike
 * and send handlers after a successful write. A like, an unlike and a sent comment each fetch the
 * FastrShop row again and move its string fScore by one. The like button's tag, not its colour,
 * holds the liked state that the click handler reads.
 */
package com.weldatec.fastr2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuff.Mode;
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
 * The fields are shared by onCreate's handlers, the Parse callbacks and the two tasks; Parse
 * callbacks and the task hooks run on the main thread, while both doInBackground bodies run on a
 * worker thread.
 */
public class ShopItemView extends Activity{
    // Analytics
    public static GoogleAnalytics analytics;
    public static Tracker tracker;

    ProgressDialog mProgressDialog;
	// Declare Variable
	ImageLoader imageLoader = new ImageLoader(this);
	/**
	 * Receives the item image from imageLoader.DisplayImage in onCreate.
	 */
	ZoomableImageView touch;
	private Button photo_button, like_button, buy_button;
	/**
	 * A new adapter is built on each load rather than the old one being updated; it is null while
	 * a load is in progress.
	 */
	ShopMessageListViewAdapter adapter;

	private EditText myFilter;
    private EditText comment_editText;
    /**
     * Overlay that MyTask shows during the first load and the like handler shows during a like or
     * unlike; refreshContent's find callback hides it.
     */
    private FrameLayout progressBarHolder;
    private ProgressDialog progressDialog;
	ListView listview;
	private AdView mAdView;
	/**
	 * The message rows from the latest successful query, which are converted into imagelist.
	 */
	List<ParseObject> ob;

	private Button send_button;
	private String myLog;
	
	/**
	 * The item's Parse objectId, taken from the Intent; it is the row fetched for fScore and also
	 * the idTo/idFrom value that ties messages to the item.
	 */
	String vaultObjectId;
	/**
	 * fScore holds the score as a string; each score callback overwrites it, and it goes to the
	 * buy screen as it stands at the moment of the click.
	 */
	String image, name, country, cost, message, date, fScore;
	/**
	 * idFrom is the current user; idTo is always the item id, so the message queries filter on the
	 * item, not on a second user.
	 */
	private String nameFrom, nameTo, idFrom, idTo;

	// Refresh
	SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Written by two sources: the fScore fetch in onCreate, then the message count from each
     * refreshContent, so after a refresh it shows the count rather than the score.
     */
    private TextView countLabel;

	/**
	 * Replaced by a new list at the start of every load, so an adapter built earlier keeps the old
	 * list.
	 */
	private List<ImageList> imagelist = null;
    private AlphaAnimation inAnimation;
    private AlphaAnimation outAnimation;

    private String recipient;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_itemview);

        // Initialize GoogleAnalytics
        analytics = GoogleAnalytics.getInstance(this);
        // The value is in seconds, so locally stored hits are sent about every 30 minutes.
        analytics.setLocalDispatchPeriod(1800);

        // Provide unique tracking id
        tracker = analytics.newTracker("UA-XXXXXXXX-X");
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);

        progressBarHolder = (FrameLayout) findViewById(R.id.progressBarHolder);


		// Retrieve data from the intent
		Intent i = getIntent();

		// getStringExtra gives null for any missing extra; those nulls reach setText and the buy
		// screen as they are.
		image = i.getStringExtra("flag");
		name = i.getStringExtra("name");
		country = i.getStringExtra("country");
		cost = i.getStringExtra("cost");
		message = i.getStringExtra("message");
		date = i.getStringExtra("date");
		vaultObjectId = i.getStringExtra("vaultObjectId");

        Log.v(null, "vaultObjectId: " + vaultObjectId);

        // Needs a logged-in Parse user, because getCurrentUser() returns null when there is none
        // and the call on it would throw.
        idFrom = ParseUser.getCurrentUser().getObjectId();
        // The user's "additional" field is the display name stored as nameFrom on every message
        // sent from this screen.
        nameFrom = (String) ParseUser.getCurrentUser().get("additional");
        idTo = vaultObjectId;

        ParseQuery<ParseObject> query = ParseQuery.getQuery("FastrShop");
        // Loads the current fScore for the item to show it; a null server value is shown as "0".
        query.getInBackground(vaultObjectId, new GetCallback<ParseObject>() {
        public void done(ParseObject object, ParseException e) {
          if (e == null) {
              // The cast needs fScore to be stored as a string on the server; a number stored
              // there would throw ClassCastException.
              fScore = (String) object.get("fScore");
              Log.v(null, "server fScore: " + fScore);


              countLabel = (TextView) findViewById(R.id.countLabel);

              Log.v(null, "fScore: " + fScore);
              if (fScore == null) {
                  fScore = "0";
              }
              // Shown only until the first refreshContent, which blanks the label and then puts
              // the message count in it.
              countLabel.setText(fScore);
              Log.v(null, "countLabel: " + countLabel.getText());

          }
        }
    });

        Log.v(null, "nameFrom: " + nameFrom);
        Log.v(null, "nameTo: " + nameTo);
        Log.v(null, "idFrom: " + idFrom);
        Log.v(null, "idTo: " + idTo);






		// Locate ImageView in shop_itemview.xml
		ImageView view = (ImageView) findViewById(R.id.imageView);

		// Locate TextViews in shop_itemview.xml
		TextView txttitle = (TextView) findViewById(R.id.textView_title);
		TextView txtcountry = (TextView) findViewById(R.id.textView_country);	
		TextView txtcost = (TextView) findViewById(R.id.textView_cost);	
		TextView txtmessage = (TextView) findViewById(R.id.message);
		TextView txtdate = (TextView) findViewById(R.id.date);
		
	    // Comment input
	    comment_editText = (EditText) findViewById(R.id.editText_comment);
	    
	    send_button = (Button) findViewById(R.id.button_send);
	    countLabel = (TextView) findViewById(R.id.countLabel);

	    // Declare buttons
		photo_button = (Button) findViewById(R.id.button_photo);
		buy_button = (Button) findViewById(R.id.button_buy);
        buy_button.getBackground().setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_ATOP);
        txtcost.getBackground().setColorFilter(Color.GREEN, PorterDuff.Mode.SRC_ATOP);

		// Locate like button in shop_itemview.xml
		like_button = (Button) findViewById(R.id.button_like);
		// "gray" means not liked and "blue" means liked; the click handler branches on this tag,
		// so every change of look also has to set it.
		like_button.setTag("gray");

        // The liked state is the presence of an interest message from this user to this item,
        // marked by the fixed description. The same literal must match here, in the like save and
        // in the unlike query.
        ParseQuery<ParseObject> likeQuery = new ParseQuery<ParseObject>("FastrShopMessage");
        likeQuery.whereEqualTo("idFrom", ParseUser.getCurrentUser().getObjectId());
        likeQuery.whereEqualTo("idTo", idTo);
        likeQuery.whereEqualTo("description", "I'm interested! Contact me!");
        likeQuery.getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {
                // When no row matches, getFirstInBackground reports an error, so the button keeps
                // its gray tag; only the tint changes here, not the drawable.
                if (e == null) {

                    // Set the button red
                    like_button.getBackground().setColorFilter(Color.RED, Mode.SRC_ATOP);
                    like_button.setTag("blue");
                }
            }
        });
		

		// Locate the ZoomableImageView
		touch = (ZoomableImageView) findViewById(R.id.zoomableimageview);

        // Load image into ImageView
        imageLoader.DisplayImage(image, touch);

		// Set results to the TextViews
		txttitle.setText(name);
		txtcountry.setText(country);	
		txtcost.setText(cost);
		txtmessage.setText(message);
		txtdate.setText(date);

        mAdView = (AdView) findViewById(R.id.ad_view);
        // Marks the emulator as a test device, so ads requested on it are test ads.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        mAdView.loadAd(adRequest);
		
		// Swipe to refresh the listview
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                Log.v(null, "VIW Listen Swipe refresh");

                mSwipeRefreshLayout.post(new Runnable() {

                    @Override
                    public void run() {
                        // Shows the spinner when the refresh was not started by a swipe;
                        // refreshContent's find callback and RemoteSwipeTask each turn it off.
                        mSwipeRefreshLayout.setRefreshing(true);
                        new RemoteSwipeTask().execute();
                    }
                });
            }
        });
		

		// Capture button click
		photo_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
                Log.v(null, "photo button pressed");

				// Only the image reference is passed; the full-screen viewer gets no other item
				// data.
				Intent i = new Intent(ShopItemView.this, SingleItemView.class);
				i.putExtra("flag", image);
				startActivity(i);
			}

		});
		// End capture button click

        // Capture button click
        buy_button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.v(null, "buy button pressed");

                System.out.println("buy button pressed");
                // Logs the cost with every non-digit removed, so "$12.50" prints as "1250". The
                // extra has to be present, since replaceAll on a null cost throws.
                System.out.println(cost.replaceAll("\\D+", ""));
                Intent i = new Intent(ShopItemView.this, ShopBuyPayPal.class);
                i.putExtra("name", name);
                i.putExtra("country", country);
                i.putExtra("cost", cost);
                i.putExtra("message", message);
                i.putExtra("date", date);
                i.putExtra("flag", image);
                i.putExtra("vaultObjectId", vaultObjectId);
                // The score at click time: the value loaded in onCreate, a later like or comment
                // update, or null if the first fetch has not returned yet.
                i.putExtra("fScore", fScore);
                startActivity(i);
            }

        });
        // End capture button click



        // Capture button click
		like_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                Log.v(null, "like button pressed");

                    // Fades in the overlay over 200 ms; refreshContent hides it again after a save
                    // or delete, and a failure hides it at once.
                    inAnimation = new AlphaAnimation(0f, 1f);
                    inAnimation.setDuration(200);
                    progressBarHolder.setAnimation(inAnimation);
                    progressBarHolder.setVisibility(View.VISIBLE);

                    // The button state flips at once, before the server answers; a failed save or
                    // delete puts the tag and colour back.
                    if (like_button.getTag().equals("gray")) {

                        // Changes the drawable first, then tints the new background, to give the
                        // same look as the onCreate check.
                        like_button.setBackgroundResource(R.drawable.likebuttonblue);

                        like_button.getBackground().setColorFilter(Color.RED, Mode.SRC_ATOP);
                        like_button.setTag("blue");

                        // Upload an interest message to Parse
                        ParseObject openchat = new ParseObject("FastrShopMessage");
                        // This exact string is the marker that the onCreate check and the unlike
                        // query search for.
                        openchat.put("description", "I'm interested! Contact me!");
                        openchat.put("nameFrom", ParseUser.getCurrentUser().getString("additional"));
                        openchat.put("idFrom", ParseUser.getCurrentUser().getObjectId());
                        openchat.put("idTo", vaultObjectId);
                        // A fixed platform marker rather than a device id; every message from this
                        // screen carries it.
                        openchat.put("deviceUUID", "Android");
                        // Locale.ENGLISH keeps the month and weekday names in English whatever the
                        // device language; the pattern gives day, short month, year, weekday in
                        // brackets and 24-hour time.
                        final DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy (EEE) HH:mm:ss", Locale.ENGLISH);
                        String date = dateFormat.format(new Date());
                        openchat.put("timeStamp", date);
                        openchat.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                if (e == null) {

                                    // Save to server

                                    ParseQuery<ParseObject> query = ParseQuery.getQuery("FastrShop");

                                    // Retrieve the object by id
                                    query.getInBackground(vaultObjectId, new GetCallback<ParseObject>() {
                                        public void done(ParseObject item, ParseException e) {
                                            if (e == null) {
                                                // Adds to the score the server holds now, not to
                                                // the one read when this screen opened, so a change
                                                // another user made since is kept; a missing score
                                                // counts as "0". Example: "4" becomes "5".
                                                String score = item.getString("fScore");
                                                int likeCounter = Integer.valueOf(score == null ? "0" : score);
                                                likeCounter = likeCounter + 1;
                                                fScore = String.valueOf(likeCounter);
                                                item.put("fScore", fScore);
                                                // Saved without a callback; the screen neither waits
                                                // for this write nor checks it.
                                                item.saveInBackground();
                                            }
                                        }
                                    });

                                    // Refresh listview
                                    refreshContent();

                                } else {
                                    // Nothing was saved: the button is not liked after all
                                    like_button.setBackgroundResource(R.drawable.likebuttongray);
                                    like_button.setTag("gray");
                                    progressBarHolder.setVisibility(View.GONE);
                                    Toast.makeText(ShopItemView.this, e.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }
                        });



                    } else {

                        // The unlike is shown at once; likeStands puts the liked look back if the
                        // lookup or delete fails.
                        like_button.setBackgroundResource(R.drawable.likebuttongray);
                        like_button.setTag("gray");

                        // Remove row from ParseObject "FastrShopMessage"
                        ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("FastrShopMessage");
                        query.whereEqualTo("idFrom", ParseUser.getCurrentUser().getObjectId());
                        query.whereEqualTo("idTo", idTo);
                        query.whereEqualTo("description", "I'm interested! Contact me!");
                        query.getFirstInBackground(new GetCallback<ParseObject>() {
                            @Override
                            public void done(ParseObject object, ParseException e) {
                                if (e == null) {
                                    // delete
                                    object.deleteInBackground(new DeleteCallback() {
                                        @Override
                                        public void done(ParseException e) {
                                            if (e == null) {

                                                // Save to server

                                                ParseQuery<ParseObject> query = ParseQuery.getQuery("FastrShop");

                                                // Retrieve the object by id
                                                query.getInBackground(vaultObjectId, new GetCallback<ParseObject>() {
                                                    public void done(ParseObject item, ParseException e) {
                                                        if (e == null) {
                                                            // Counterpart of the like path, on the
                                                            // server's score: "5" becomes "4".
                                                            // Nothing stops the value going below
                                                            // zero if the server count was already 0.
                                                            String score = item.getString("fScore");
                                                            int likeCounter = Integer.valueOf(score == null ? "0" : score);
                                                            likeCounter = likeCounter - 1;
                                                            fScore = String.valueOf(likeCounter);
                                                            item.put("fScore", fScore);
                                                            item.saveInBackground();
                                                        }
                                                    }
                                                });

                                                // Refresh listview
                                                refreshContent();


                                            } else {
                                                likeStands(e);
                                            }
                                        }
                                    });

                                } else {
                                    // A lookup that finds no interest message arrives here with
                                    // OBJECT_NOT_FOUND, so the button stays gray and no toast
                                    // appears.
                                    likeStands(e);
                                }
                            }
                        });

                    }

                }

		});
		// End capture button click

        send_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Log.v(null, "send button pressed");

                //Hide the software keyboard
                EditText myEditText = (EditText) findViewById(R.id.editText_comment);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard before validation, so it is gone even when the send is
                // rejected.
                imm.hideSoftInputFromWindow(myEditText.getWindowToken(), 0);

                //Validate incoming data from the editText Views
                boolean validationError = false;
                // The message is built as intro, then each failed check, joined by error_join,
                // then the ending. With only the comment check, the join is added only if an
                // earlier check has already set validationError.
                StringBuilder validationErrorMessage = new StringBuilder(getResources().getString(R.string.error_intro));
                // isEmpty trims first, so a comment made only of spaces is rejected too.
                if (isEmpty(comment_editText)) {

                    if (validationError) {
                        validationErrorMessage.append(getResources().getString(R.string.error_join));
                    }
                    validationError = true;
                    validationErrorMessage.append("Type in a comment to send");
                }

                validationErrorMessage.append(getResources().getString(R.string.error_end));

                if (validationError) {
                    Toast.makeText(ShopItemView.this, validationErrorMessage.toString(), Toast.LENGTH_LONG).show();
                    return;
                }

                // Show progressDialog
                final ProgressDialog dlg = new ProgressDialog(ShopItemView.this);
                dlg.setTitle("Please wait.");
                dlg.setMessage("Sending...");
                dlg.show();

                // The score is raised before the comment is saved, so a failed save still leaves
                // it one higher, once the fetch below succeeds.

                // Save to server

                ParseQuery<ParseObject> query = ParseQuery.getQuery("FastrShop");

                // Retrieve the object by id
                query.getInBackground(vaultObjectId, new GetCallback<ParseObject>() {
                    public void done(ParseObject item, ParseException e) {
                        if (e == null) {
                            // As on a like: one more than the score the server holds now
                            String score = item.getString("fScore");
                            int likeCounter = Integer.valueOf(score == null ? "0" : score);
                            likeCounter = likeCounter + 1;
                            fScore = String.valueOf(likeCounter);
                            item.put("fScore", fScore);
                            item.saveInBackground();
                        }
                    }
                });

                //Upload the typed description of the status message to Parse
                ParseObject openchat = new ParseObject("FastrShopMessage");
                // The text is stored untrimmed, with any leading or trailing spaces kept.
                openchat.put("description", comment_editText.getText().toString());
                openchat.put("nameFrom", ParseUser.getCurrentUser().getString("additional"));
                openchat.put("idFrom", ParseUser.getCurrentUser().getObjectId());
                openchat.put("idTo", vaultObjectId);
                openchat.put("deviceUUID", "Android");
                final DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy (EEE) HH:mm:ss", Locale.ENGLISH);
                String date = dateFormat.format(new Date());
                openchat.put("timeStamp", date);
                openchat.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        if (e == null) {

                            // Clear the comment_editText
                            comment_editText.setText(null);

                            //Dismiss progressDialog
                            dlg.dismiss();

                            // Clear focus from comment_editText
                            comment_editText.clearFocus();

                            // Refresh listview
                            refreshContent();

                        } else {
                            dlg.dismiss();
                            Toast.makeText(ShopItemView.this, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });

            }
        });

		// ---------------------------------------------------------------------------------------------------------------------
        //Retrieve the objects

        Log.v(null, "Load comments");

        // The first load runs as an AsyncTask with blocking queries; later loads use
        // refreshContent's callback queries.
        new MyTask().execute();
        // ---------------------------------------------------------------------------------------------------------------------
	}

	// ---------------------------------------------------------------------------
	// Admob functions
	// ---------------------------------------------------------------------------
	@Override
	public void onPause() {
		// The ad is paused before the Activity pauses and resumed after it resumes, so it only
		// refreshes while the screen is in the foreground.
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
		// Releases the ad view's resources before the Activity is torn down.
		if (mAdView != null) {
			mAdView.destroy();
		}
		super.onDestroy();
	}
	// ---------------------------------------------------------------------------
	// End of admob functions
	// ---------------------------------------------------------------------------

    private void refreshContent() {

        // Reloads the item's messages and their count without blocking, and is called only on the
        // main thread because it touches views directly. It returns at once; the work finishes in
        // the two callbacks below.
        Log.v(null, "Swipe refresh");

        // Blanked so an old number is not shown while the count is pending; if the count fails,
        // the label stays empty.
        countLabel.setText("");

        // Clear the comment_editText
        comment_editText.setText(null);

        // Clear focus from comment_editText
        comment_editText.clearFocus();

        //Hide the keyboard
        EditText myEditText = (EditText) findViewById(R.id.editText_comment);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(myEditText.getWindowToken(), 0);

        // The list is replaced here, on the main thread, before the queries start; the find
        // callback fills this new instance.
        adapter = null;
        imagelist = new ArrayList<ImageList>();

        // count and find run in the background; their callbacks fill the label and the list on
        // the main thread.
        // Query messages sent from or to this item
        // -------------------------------------------------------------------------------------------------------------
        ParseQuery<ParseObject> query1 = ParseQuery.getQuery("FastrShopMessage");
        // Matches messages where the item is the sender or the recipient; both use the item id,
        // not the user id.
        query1.whereEqualTo("idFrom", idTo);
        ParseQuery<ParseObject> query2 = ParseQuery.getQuery("FastrShopMessage");
        query2.whereEqualTo("idTo", idTo);

        List<ParseQuery<ParseObject>> queries = new ArrayList<ParseQuery<ParseObject>>();
        queries.add(query1);
        queries.add(query2);
        ParseQuery<ParseObject> mainQuery = ParseQuery.or(queries);
        // Newest first; rows that have any deleteStatus value are left out. No limit is set,
        // unlike MyTask, so the server's default limit applies.
        mainQuery.orderByDescending("createdAt");
        mainQuery.whereDoesNotExist("deleteStatus");

        // Count and find are separate requests and may finish in either order; the label and the
        // list are updated independently.
        mainQuery.countInBackground(new CountCallback() {
            public void done(int count, ParseException e) {
                if (e == null) {
                    Log.v(null, "Count: " + count);

                    String countString = Integer.toString(count);
                    countLabel.setText(countString);
                }
            }
        });

        mainQuery.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    ob = objects;

                    for (ParseObject comment : ob) {

                        ImageList map = new ImageList();
                        // nameFrom fills both the row's name and its nameFrom, so the list shows
                        // the sender's display name.
                        map.setname((String) comment.get("nameFrom"));
                        map.setdescription((String) comment.get("description"));
                        Date createdAt = comment.getCreatedAt();
                        // Same pattern as the saved timeStamp, but applied to Parse's createdAt,
                        // so rows show the server's creation time.
                        final DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy (EEE) HH:mm:ss", Locale.ENGLISH);
                        String date = dateFormat.format(createdAt);
                        map.setdate(date);
                        map.setnameFrom((String) comment.get("nameFrom"));
                        map.setidFrom((String) comment.get("idFrom"));
                        map.setidTo((String) comment.get("idTo"));
                        map.setobjectId(comment.getObjectId());
                        imagelist.add(map);

                    }

                } else {
                    Log.e("Error", e.getMessage());
                    Toast.makeText(ShopItemView.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }


                listview = (ListView) findViewById(R.id.listView);
                // A new adapter on each reload; setAdapter makes the ListView show the new rows.
                adapter = new ShopMessageListViewAdapter(ShopItemView.this, imagelist);
                listview.setAdapter(adapter);
                runOnUiThread(new Runnable() {
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });



                // Stop the refresh indicator
                mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
                // Only stopped if still running; RemoteSwipeTask may have stopped it already.
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }


                outAnimation = new AlphaAnimation(1f, 0f);
                outAnimation.setDuration(200);
                progressBarHolder.setAnimation(outAnimation);
                // This is where the overlay from a like or unlike is hidden, after the list has
                // been rebuilt.
                progressBarHolder.setVisibility(View.GONE);
            }
        });

    }

	/**
	 * Does the first load with blocking Parse calls: onPreExecute shows the overlay and clears the
	 * input, doInBackground fills imagelist, and onPostExecute builds the adapter and hides the
	 * overlay.
	 */
	private class MyTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Set on the worker thread and read in onPostExecute; AsyncTask makes writes in
		 * doInBackground visible there.
		 */
		ParseException error;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

            // Same fade-in as the like handler; onPostExecute fades it out.
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);

            // Clear the comment_editText
            comment_editText.setText(null);

            // Clear focus from comment_editText
            comment_editText.clearFocus();

            //Hide the keyboard
            EditText myEditText = (EditText) findViewById(R.id.editText_comment);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(myEditText.getWindowToken(), 0);
		}

		/**
		 * Runs off the main thread, so only the Parse queries are here; the views are set before
		 * and after it, on the main thread.
		 */
		@Override
		protected Void doInBackground(Void... params) {

			// Only fields are replaced here, no views; the new list reaches the ListView through
			// the adapter built in onPostExecute.
			adapter = null;
            imagelist = new ArrayList<ImageList>();
			
			try {
				// Query messages sent from or to this item
				// -------------------------------------------------------------------------------------------------------------
				ParseQuery<ParseObject> query1 = ParseQuery.getQuery("FastrShopMessage");
                query1.whereEqualTo("idFrom", idTo);
				ParseQuery<ParseObject> query2 = ParseQuery.getQuery("FastrShopMessage");
                query2.whereEqualTo("idTo", idTo);

				List<ParseQuery<ParseObject>> queries = new ArrayList<ParseQuery<ParseObject>>();
				queries.add(query1);
				queries.add(query2);
				ParseQuery<ParseObject> mainQuery = ParseQuery.or(queries);
				// At most the 100 newest messages are loaded on this first pass.
				mainQuery.setLimit(100);
				mainQuery.orderByDescending("createdAt");
                 mainQuery.whereDoesNotExist("deleteStatus");

                // A separate blocking request whose result is only logged; a failure here throws
                // before find() runs.
                Log.v(null, "Count: " + mainQuery.count());

                // Blocks the worker thread until the rows arrive or a ParseException is thrown.
                ob = mainQuery.find();

                for (ParseObject comment : ob) {

                    ImageList map = new ImageList();
                    map.setname((String) comment.get("nameFrom"));
                    map.setdescription((String) comment.get("description"));
                    Date createdAt = comment.getCreatedAt();
                    final DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy (EEE) HH:mm:ss", Locale.ENGLISH);
                    String date = dateFormat.format(createdAt);
                    map.setdate(date);
                    map.setnameFrom((String)comment.get("nameFrom"));
                    map.setidFrom((String)comment.get("idFrom"));
                    map.setidTo((String)comment.get("idTo"));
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

            // Hidden on both success and error, before any toast.
            outAnimation = new AlphaAnimation(1f, 0f);
            outAnimation.setDuration(200);
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
            if (error != null) {
                Toast.makeText(ShopItemView.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }

            // Locate the listview
            // -------------------------------------------------------------------------------------------------------------
			listview = (ListView) findViewById(R.id.listView);
			// The adapter shows whatever imagelist holds now, which is empty after an error.
			adapter = new ShopMessageListViewAdapter(ShopItemView.this, imagelist);
			listview.setAdapter(adapter);
			runOnUiThread(new Runnable() {
		        public void run() {
		        	adapter.notifyDataSetChanged();      	
		        }
			});

			// Stop the refresh indicator
                mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
				if (mSwipeRefreshLayout.isRefreshing()) {
				    mSwipeRefreshLayout.setRefreshing(false);
                }

        }
	}

	/**
	 * Trims before measuring, so "  " becomes "" with length 0 and counts as empty.
	 */
	private boolean isEmpty(EditText etText) {
		return etText.getText().toString().trim().length() <= 0;
	}

	// An unlike that failed: the overlay goes and, unless no like was there to remove, the like
	// still stands and the button shows it again.
	private void likeStands(ParseException e) {
		// The overlay goes in every case, including the silent OBJECT_NOT_FOUND case.
		progressBarHolder.setVisibility(View.GONE);
		// Any other error code means the interest message may still exist, so the liked look and
		// tag come back along with the server's message.
		if (e.getCode() != ParseException.OBJECT_NOT_FOUND) {
			like_button.setBackgroundResource(R.drawable.likebuttonblue);
			like_button.getBackground().setColorFilter(Color.RED, Mode.SRC_ATOP);
			like_button.setTag("blue");
			Toast.makeText(ShopItemView.this, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

    /**
     * Used only by the swipe listener. Its background step just hands refreshContent back to the
     * main thread, since refreshContent touches views and starts its own background Parse calls.
     */
    private class RemoteSwipeTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {

            // post runs refreshContent on the main thread, because the view methods it calls must
            // not run on this worker thread.
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {

                    refreshContent();

                }
            });

            // Returns at once, without waiting for the posted refresh or its queries.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // Can run before refreshContent's find callback returns, so the spinner may stop while
            // the list is still loading; the callback's isRefreshing check then finds it already
            // stopped.
            mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
            if (mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }

        }
    }
}
