/*
 * Shows one member's profile, handed over by the launching intent as string extras, and lets the
 * viewer open a map, open a message trail, zoom into photos, or give the member a Gold, Silver or
 * Bronze rank. onCreate does all the work: it copies the extras into fields, writes a Visitors row
 * to Parse, fills or hides the views, and attaches click listeners that read those same fields
 * later. Each rank dialog compares the shown member's id with the current ParseUser's mygold,
 * mysilver and mybronze values. It then writes a Ranking history row and updates the user, and
 * only after the user save succeeds does it show a toast and push a notification to the member's
 * installations. The pause, resume and destroy overrides pass the activity lifecycle on to the
 * banner ad.
 */
package com.weldatec.fastr2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParsePush;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.SendCallback;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is filled once in onCreate from the launching intent. The anonymous listeners built
 * there read those fields through the enclosing instance when clicked, so they always see the
 * values left after onCreate's blank-value fallbacks.
 */
public class SingleGridView extends Activity {

	/**
	 * Built during field initialisation with the activity as its context, before onCreate runs;
	 * onCreate then hands it each photo URL together with the ImageView to fill.
	 */
	ImageLoader imageLoader = new ImageLoader(this);

	/**
	 * Raw string extras from the intent; any key the caller did not put comes back null. imagebg
	 * and image are both read from the "image" key, so the background shows the first photo.
	 * relationship, bedrole, mood and description are replaced with fallback text in onCreate when
	 * blank, so after onCreate those four are non-null.
	 */
	String imagebg;
	String image;
	String image2;
	String image3;
	String image4;
	String country;
	String location;
	String name;
	String description;
	/**
	 * idFrom is the viewer's Parse user id and idTo the shown profile's. They set the visit ACL,
	 * are matched against the current user's three rank fields, fill the Ranking rows and pick the
	 * push target. If idTo were null, every equals check against it would fail, and each rank
	 * dialog would take its "new" branch.
	 */
	String idFrom;
	String idTo;
	/**
	 * The two names travel only as labels: into the Visitors and Ranking rows, the message-trail
	 * intent and the push text. No decision in this class depends on them.
	 */
	String nameFrom;
	String nameTo;
	/**
	 * Kept as strings and compared with "0.0" as text, so only that exact spelling counts as no
	 * coordinate; "0" or "0.00" would leave the map button enabled. They are passed on to the map
	 * screen unchanged.
	 */
	String latitude;
	String longitude;
	String objectId;
	String relationship;
	String bedrole;
	String mood;
	
	/**
	 * Held as fields so their listeners can be set after lookup. Of all the buttons, only
	 * mapButton has its alpha and enabled state changed by the data checks in onCreate.
	 */
	ImageButton messageButton;
	ImageButton imageButton1;
	ImageButton imageButton2;
	ImageButton imageButton3;
	ImageButton imageButton4;
    Button mapButton;
    
    /**
     * Each rank button opens a YES/NO dialog. YES compares idTo with the current user's three rank
     * fields and takes one of four paths: already at this rank, moved from one of the two other
     * ranks, or new.
     */
    Button goldButton;
    Button silverButton;
    Button bronzeButton;
    
    // Google Analytics
	public static GoogleAnalytics analytics;
	/**
	 * Static, so every instance of this activity shares one GoogleAnalytics and one Tracker; each
	 * onCreate replaces both, leaving the pair from the most recently created screen in place.
	 */
	public static Tracker tracker;
	/**
	 * Assigned only at the very end of onCreate; the lifecycle overrides test it for null before
	 * passing calls on to it.
	 */
	private AdView mAdView;
	
    /**
     * Builds the whole screen in one pass: read extras, record the visit, look up views, apply
     * blank checks, set text and images, attach listeners, then request an ad. The blank checks
     * must come before setText so that the fallback strings are what appears.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout has to be inflated before any findViewById call below; a lookup made before
        // it would find no views at all.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.singlegridview);
		
		// Google Analytics
		analytics = GoogleAnalytics.getInstance(this);
	    analytics.setLocalDispatchPeriod(1800); // 1800 dispatch every 30 mins
	    tracker = analytics.newTracker("UA-00000000-0"); // Replace with actual tracker/property Id
        // Each call switches on one collection feature for the tracker just created: uncaught
        // exceptions are sent as hits, the advertising id is attached to hits, and a screen view
        // is recorded as activities start.
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);

        // Get the profile data passed in the intent
        Intent i = getIntent();
        
        // Image loading
        imagebg = i.getStringExtra("image");
        // image through image4 may each be null. All four go to the loader without a check, and
        // each zoom button uses its own null test to decide whether to open.
        image = i.getStringExtra("image");
        image2 = i.getStringExtra("image2");
        image3 = i.getStringExtra("image3");
        image4 = i.getStringExtra("image4");        
        // country and location decide whether their text is visible and, together with latitude
        // and longitude, whether the map button stays usable.
        country = i.getStringExtra("country");
        location = i.getStringExtra("location");
        latitude = i.getStringExtra("latitude");
        longitude = i.getStringExtra("longitude");

        name = i.getStringExtra("name");
        nameFrom = i.getStringExtra("nameFrom");
        nameTo = i.getStringExtra("nameTo");
        idFrom = i.getStringExtra("idFrom");
        idTo = i.getStringExtra("idTo");
        description = i.getStringExtra("description");
        relationship = i.getStringExtra("relationship");
        bedrole = i.getStringExtra("bedrole");
        mood = i.getStringExtra("mood");
        objectId = i.getStringExtra("objectId");
        
        // Visitors
        ParseObject visitors = new ParseObject("Visitors");
        // The row names the visited profile and the visitor by both id and display name, so
        // reading it back needs no lookup of either user.
        visitors.put("visitedProfileId", idTo);
        visitors.put("visitedProfileName", nameTo);
        visitors.put("visitorProfileId", idFrom);
        visitors.put("visitorProfileName", nameFrom);
        
        // Get timestamp of the visit
        //Format SimpleDateFormat
        DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy (EEE) HH:mm:ss",
                Locale.ENGLISH);
        //Create a date object with current time
        Date date = new Date();
        //Format now
        String datetime = dateFormat.format(date);
        // The visit time is stored as text, not as a Date: day, short month name, four-digit year,
        // weekday in brackets, then 24-hour time. Locale.ENGLISH fixes the month and weekday names
        // whatever the device language. Because the day comes first, sorting these strings does
        // not sort them by time.
        visitors.put("timeStamp", datetime);

	    // Set ACL
	    ParseACL groupACL = new ParseACL();
	    // A new ParseACL grants no access on its own, so after these four calls only the viewer
	    // and the viewed member can read or change the row; any other user's query on Visitors
	    // will not return it.
	    groupACL.setReadAccess(idFrom, true);
	    groupACL.setWriteAccess(idFrom, true);
	    groupACL.setReadAccess(idTo, true);
	    groupACL.setWriteAccess(idTo, true);
	    visitors.setACL(groupACL);
        // Save to Parse, once a visit: a screen recreated (after a rotation, say) has saved it
        if (savedInstanceState == null) visitors.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                // A failed save is only logged: the screen carries on, nothing is retried and the
                // viewer is not told.
                if (e == null) {
                    // Success!
                    Log.v(null, "Visit saved!");
                } else {
                    // Failed.
                    Log.v(null, "Visit save error: " + e);
                }
            }
        });
        
        // Locate the ImageViews
        ImageView imgbg = (ImageView) findViewById(R.id.imageViewBG); 
        // Five image targets: the background plus four photo slots, each paired below with the URL
        // of the same number.
        ImageView img = (ImageView) findViewById(R.id.imageView);
        ImageView img2 = (ImageView) findViewById(R.id.imageView2);
        ImageView img3 = (ImageView) findViewById(R.id.imageView3);
        ImageView img4 = (ImageView) findViewById(R.id.imageView4);
        
        // Locate the TextViews
        TextView txtcountry = (TextView) findViewById(R.id.textView_country);
        // Text targets for each profile field; country and location are also shown or hidden by
        // alpha below.
        TextView txtlocation = (TextView) findViewById(R.id.textView_location);
        TextView txtname = (TextView) findViewById(R.id.textView_name);
        TextView txtdescription = (TextView) findViewById(R.id.textView_description);
        TextView txtrelationship = (TextView) findViewById(R.id.textView_relationship);    
        TextView txtbedrole = (TextView) findViewById(R.id.textView_bedrole);  
        TextView txtmood = (TextView) findViewById(R.id.textView_mood);
        
        // Locate the map Buttons
        mapButton = (Button) findViewById(R.id.button_map);
        
        // Locate the ranking Buttons
        goldButton = (Button) findViewById(R.id.button_gold);
        silverButton = (Button) findViewById(R.id.button_silver);
        bronzeButton = (Button) findViewById(R.id.button_bronze);
                 
        // Locate the chat / message Button
        messageButton = (ImageButton) findViewById(R.id.imageButton_message);
        
        // country
        Log.v(null, "Country: " + country);
        
        // The coordinates are logged as received, before any check, so the log shows the raw
        // strings even when the map button ends up hidden.
        Log.v(null, "lat: " + latitude);
        Log.v(null, "lng: " + longitude);

        // A value of length 0 or 1 counts as missing, so a one-character placeholder is hidden
        // too. Example: " " has length 1, so the country text goes transparent and the map button
        // is disabled; "UK" has length 2 and is shown.
        if (country == null || country.isEmpty() || country.length() == 1)
        {
            // Alpha 0 only makes the view transparent: it keeps its layout space and still
            // receives setText below.
            txtcountry.setAlpha(0);
            // Once any of the three checks disables the map button, nothing in this class enables
            // it again, because the else branches touch only the text views.
            mapButton.setAlpha(0);
            mapButton.setEnabled(false);
        }
        else 
        {
            // Set explicitly rather than left to the layout, so the view is fully opaque whenever
            // the value is present.
            txtcountry.setAlpha(1);
        }
        
        // location
        if (location == null || location.isEmpty() || location.length() == 1)
        {
            // Same length rule as country: a location of length 0 or 1 hides its own text and also
            // the map button.
            txtlocation.setAlpha(0);
            mapButton.setAlpha(0);
            mapButton.setEnabled(false);
        }
        else 
        {
            txtlocation.setAlpha(1);
        }
        
        // location (again)
        if (latitude == null || latitude.equals("0.0") || longitude == null || longitude.equals("0.0"))
        {
            // A third, separate test: both coordinates must be non-null and not exactly "0.0".
            // Example: latitude "48.85" with longitude "0.0" still hides the button, since either
            // coordinate alone is enough.
            mapButton.setAlpha(0);
            mapButton.setEnabled(false);
        }
                
        // relationship
        if (relationship == null || relationship.isEmpty() || relationship.length() == 1)
        {
        	// Same length rule as above; a missing or one-character value such as "-" is shown as
        	// "Ask Me". bedrole and mood below follow the same rule and fallback.
        	relationship = "Ask Me";
        }
        
        // bedrole
        if (bedrole == null || bedrole.isEmpty() || bedrole.length() == 1)
        {
        	bedrole = "Ask Me";
        }
        
        // mood
        if (mood == null || mood.isEmpty() || mood.length() == 1)
        {
        	mood = "Ask Me";
        }

        // description
        if (description == null || description.isEmpty() || description.length() == 1)
        {
        	// Same length rule, so a single character such as "." shows this sentence instead of
        	// the member's text.
        	description = "No other { fastr } details shared yet.";
        }
        
        // Load image into ImageView 
        if (imagebg != null) 
        {
        	// Only the background URL is checked for null; the four photo URLs go to the loader
        	// whatever their value. imagebg and image hold the same URL, so that picture is loaded
        	// into two views.
        	imageLoader.DisplayImage(imagebg, imgbg);
        }
        imageLoader.DisplayImage(image, img);
        imageLoader.DisplayImage(image2, img2);
        imageLoader.DisplayImage(image3, img3);
        imageLoader.DisplayImage(image4, img4);
        
        // Set the results to the TextViews
        txtcountry.setText(country);
        // Runs after the fallbacks, so relationship, bedrole, mood and description never appear
        // blank, while country and location receive their text even when transparent.
        txtlocation.setText(location);
        txtname.setText(name);
        txtdescription.setText(description);
        txtrelationship.setText(relationship);
        txtbedrole.setText(bedrole);
        txtmood.setText(mood);
            
        // displaying user on map.......
        mapButton.setOnClickListener(new OnClickListener() {

			// A disabled button does not fire its click listener, so this runs only when country,
			// location and both coordinates passed their checks. The coordinates go on as the same
			// strings, not parsed numbers.
			@Override
			public void onClick(View v)
			{
				Log.v(null, "mapButton pressed."); 
				Intent i = new Intent(SingleGridView.this, UserMapActivity.class);
	            i.putExtra("latitude", latitude);
	            i.putExtra("longitude", longitude);
	            startActivity(i);
			}	            
        });

        //start message trail.......
        messageButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				Log.v(null, "messageButton pressed.");
				Log.v(null, "nameFrom: " + nameFrom);
				Log.v(null, "nameTo: " + nameTo);
				Log.v(null, "idFrom: " + idFrom);
				Log.v(null, "idTo: " + idTo);
				// nameTo is sent twice, as "recipient" and as "nameTo", alongside both ids, so the
				// message screen gets both sides of the conversation from this one intent.
				Intent i = new Intent(SingleGridView.this, MessageTrailActivity.class);
				i.putExtra("recipient", nameTo);
	            i.putExtra("nameFrom", nameFrom);
	            i.putExtra("nameTo", nameTo);
	            i.putExtra("idTo", idTo);
	            i.putExtra("idFrom", idFrom);
	            startActivity(i);
			}	            
        });
        
        // ranking.......
        goldButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				Log.v(null, "goldButton pressed.");
				// Built with create() rather than shown straight from the builder, so both buttons
				// can be attached with setButton before the show() at the end of this listener.
				final AlertDialog ad = new AlertDialog.Builder(SingleGridView.this).create();
		    	ad.setTitle("{ fastr } Gold");
		    	ad.setMessage("Bestow this profile a Gold and 5 more points to rise up the Leaderboard!");
		    	// YES reads the current user's rank fields at click time, not when the dialog
		    	// opened, and takes the first matching branch in the order Gold, Silver, Bronze.
		    	ad.setButton(AlertDialog.BUTTON_POSITIVE, "YES", new DialogInterface.OnClickListener() {
		    		
		            public void onClick(DialogInterface dialog, int id)
		            {
						Log.v(null, "goldButton YES pressed.");
		                // cancel() closes the confirmation before any work starts; the alerts and
		                // toasts that follow appear on their own.
		                dialog.cancel();
						// The rank fields are read from the locally held current user with no
						// refetch here, and the puts below change this same object before it is
						// saved.
						final ParseUser userRank = ParseUser.getCurrentUser();
	    				Log.v(null, "mygold: " +  userRank.get("mygold"));
	    				Log.v(null, "mysilver: " +  userRank.get("mysilver"));
	    				Log.v(null, "mybronze: " +  userRank.get("mybronze"));
	    				
	    				// Already Gold: only an information alert; no Ranking row, no user update
	    				// and no push.
	    				if (userRank.get("mygold") !=null && userRank.get("mygold").equals(idTo)) {
		    				new AlertDialog.Builder(SingleGridView.this)
						    .setTitle("ALERT")
						    .setMessage("This profile is already your Gold. You like this profile alot! :)")
						    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						        public void onClick(DialogInterface dialog, int which) { 
						        	
						        }
						     })
						    .setIcon(android.R.drawable.ic_dialog_alert)
						     .show();
		    				} 
	    				else if (userRank.get("mysilver") !=null && userRank.get("mysilver").equals(idTo)) {
	    					// Silver to Gold: the alert appears at once, then a Ranking row and a
	    					// user save start in the background independently; the alert does not
	    					// wait for either of them.
	    					new AlertDialog.Builder(SingleGridView.this)
						    .setTitle("ALERT")
						    .setMessage("This profile was your Silver. Now upgrading to Gold! :)")
						    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						        public void onClick(DialogInterface dialog, int which) { 
						        	
						        }
						     })
						    .setIcon(android.R.drawable.ic_dialog_alert)
						     .show();
	    					
	    					// Save history of ranking changes
	    					ParseObject ranking = new ParseObject("Ranking");
	    					// Each Ranking row stores the old and new rank, the kind of change,
	    					// the new rank's full points (Gold 5, Silver 3, Bronze 1) and the
	    					// difference from the old rank's points, plus both ids and names.
	    					ranking.put("previousRank", "Silver");
	    					ranking.put("newRank", "Gold");
	    					ranking.put("rankStatus", "Upgrade");
	    					// New points minus old points: Gold 5 minus Silver 3 gives 2.
	    					ranking.put("pointsChange", 2);
	    					ranking.put("points", 5);
	    					ranking.put("mygold", idTo);
	    					ranking.put("mygoldName", nameTo);
	    					ranking.put("rankeeId", idTo);
	    					ranking.put("rankeeName", nameTo);
	    					ranking.put("rankerId", idFrom);
	    					ranking.put("rankerName", nameFrom);
	    			        // Either outcome is only logged. The user update below does not wait
	    			        // for this save, and a failure in one does not undo the other.
	    			        ranking.saveInBackground(new SaveCallback() { 
	    			            @Override
	    			            public void done(ParseException e) {
	    			                if (e == null) {
	    			                    // Success!
	    			                    Log.v(null, "Gold ranking saved");
	    			                } else {
	    			                    Log.v(null, "Gold ranking save error: " + e);
	    			                }
	    			            }
	    			        }); 
	    			        // Update the current user's ranks
	    					userRank.put("mysilver","");
	    					// The Silver slot is emptied with "" rather than removed. "" never
	    					// equals a real id, so later checks treat it as an empty slot, and the
	    					// profile ends up held in a single slot.
	    					userRank.put("mysilverName","");	    					
	    					// Gold now points at this profile; the profile that held Gold before,
	    					// if any, is overwritten without a Ranking row of its own.
	    					userRank.put("mygold", idTo);
	    					userRank.put("mygoldName", nameTo);
	    			        // The toast and the push depend on this save alone: they run in its
	    			        // callback and only when it succeeded.
	    			        userRank.saveInBackground(new SaveCallback() {
	    			            @Override
	    			            public void done(ParseException e) {
	    			                if (e == null) {
	    			                    // Success!
	    			                    Log.v(null, "Gold userRank saved");
	    	        				  	// Shown only after the user record has been saved, so its
	    	        				  	// wording matches what the server holds.
	    	        				  	Toast.makeText(SingleGridView.this,
	    	        			            "Gold has been bestowed upon this profile!",
	    	        			            Toast.LENGTH_LONG).show();
	    	        				  	
		    				  			// Find the installation record that belongs to the ranked user
		    				  			ParsePush parsePush = new ParsePush();
		    				  			// Installations are matched through their "user" pointer.
		    				  			// The inner query selects the user whose objectId is idTo,
		    				  			// and the push goes to every installation pointing at that
		    				  			// user, so someone signed in on several devices gets it on
		    				  			// each.
		    				  			ParseQuery<ParseInstallation> query = ParseInstallation.getQuery();
		    				  			ParseQuery<ParseUser> userQuery = ParseUser.getQuery(); 
		    				  			userQuery.whereEqualTo("objectId", idTo);
		    				  			query.whereMatchesQuery("user", userQuery);
		    							parsePush.setQuery(query);
		    				  			// Send a push notification
		    				  			JSONObject data;
		    				  			try {
		    				  				data = new JSONObject();
		    				  				// nameTo comes first, addressing the recipient, then a
		    				  				// comma, then nameFrom as the giver and the rest of
		    				  				// the sentence. A null name formats as the word
		    				  				// "null".
		    				  				data.put("alert", String.format("%s, %s has bestowed a { fastr } medal upon you!", nameTo, nameFrom));
		    				  				// The Parse value "Increment" raises the recipient's
		    				  				// badge count by one instead of setting a fixed
		    				  				// number.
		    				  				data.put("badge", "Increment");
		    				  				data.put("sound", "default");
		    				  				data.put("title", "Someone has shown an interest in you!");
		    				  				parsePush.setData(data);
		    				  				// The send result is only logged; the toast already
		    				  				// shown does not depend on it.
		    				  				parsePush.sendInBackground(new SendCallback() {
		    				  					@Override
		    				  					public void done(ParseException e) {
		    				  						if (e == null) {
		    				  							// Push was successful
		    				  							Log.v(null, "Push sent to User: " + idTo);
		    				  						}
		    				  						else {
		    				  							// Something went wrong.
		    					                        Log.v(null, "Push error: " + e);
		    				  						}
		    				  					}
		    				  				});
		    				  			} catch (JSONException err) {
		    				  				// JSONObject.put throws only for a null key or a
		    				  				// non-finite number, and these constant keys and
		    				  				// string values are neither. If it did throw, no push
		    				  				// would be sent and only a stack trace would be
		    				  				// printed.
		    				  				err.printStackTrace();
		    				  			}
	    			                } else {
	    			                    // The user save failed, so no toast of success and no push
	    			                    // follow; the Ranking row is saved separately and is not
	    			                    // rolled back here.
	    			                    Toast.makeText(SingleGridView.this, e.getMessage(), Toast.LENGTH_LONG).show();
	    			                }
	    			            }
	    			        });
	    				} 
	    				else if (userRank.get("mybronze") !=null && userRank.get("mybronze").equals(idTo)) {
	    					// Bronze to Gold takes the same steps as the Silver case, but clears
	    					// mybronze instead.
	    					new AlertDialog.Builder(SingleGridView.this)
						    .setTitle("ALERT")
						    .setMessage("This profile was your Bronze. Now upgrading to Gold! :)")
						    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						        public void onClick(DialogInterface dialog, int which) { 
						        	
						        }
						     })
						    .setIcon(android.R.drawable.ic_dialog_alert)
						     .show();
		    					
	    					// Save history of ranking changes
	    					ParseObject ranking = new ParseObject("Ranking");
	    					ranking.put("previousRank", "Bronze");
	    					ranking.put("newRank", "Gold");
	    					ranking.put("rankStatus", "Upgrade");
	    					// Gold 5 minus Bronze 1 gives 4.
	    					ranking.put("pointsChange", 4);
	    					ranking.put("points", 5);
	    					ranking.put("mygold", idTo);
	    					ranking.put("mygoldName", nameTo);
	    					ranking.put("rankeeId", idTo);
	    					ranking.put("rankeeName", nameTo);
	    					ranking.put("rankerId", idFrom);
	    					ranking.put("rankerName", nameFrom);
	    			        ranking.saveInBackground(new SaveCallback() { 
	    			            @Override
	    			            public void done(ParseException e) {
	    			                if (e == null) {
	    			                    // Success!
	    			                    Log.v(null, "Gold ranking saved");
	    			                } else {
	    			                    Log.v(null, "Gold ranking save error: " + e);
	    			                }
	    			            }
	    			        }); 
	    			        // Update the current user's ranks
	    					userRank.put("mybronze", "");
	    					// Empties the Bronze slot so that the profile is held only as Gold.
	    					userRank.put("mybronzeName", "");	    					
	    					userRank.put("mygold", idTo);
	    					userRank.put("mygoldName", nameTo);
	    			        userRank.saveInBackground(new SaveCallback() {
	    			            @Override
	    			            public void done(ParseException e) {
	    			                if (e == null) {
	    			                    // Success!
	    			                    Log.v(null, "Gold userRank saved");
	    	        				  	Toast.makeText(SingleGridView.this,
	    	        			            "Gold has been bestowed upon this profile!",
	    	        			            Toast.LENGTH_LONG).show();
	    	        				  	
		    				  			// Find the installation record that belongs to the ranked user
		    				  			ParsePush parsePush = new ParsePush();
		    				  			ParseQuery<ParseInstallation> query = ParseInstallation.getQuery();
		    				  			ParseQuery<ParseUser> userQuery = ParseUser.getQuery(); 
		    				  			userQuery.whereEqualTo("objectId", idTo);
		    				  			query.whereMatchesQuery("user", userQuery);
		    							parsePush.setQuery(query);
		    				  			// Send a push notification
		    				  			JSONObject data;
		    				  			try {
		    				  				data = new JSONObject();
		    				  				data.put("alert", String.format("%s, %s has bestowed a { fastr } medal upon you!", nameTo, nameFrom));
		    				  				data.put("badge", "Increment");
		    				  				data.put("sound", "default");
		    				  				data.put("title", "Someone has shown an interest in you!");
		    				  				parsePush.setData(data);
		    				  				parsePush.sendInBackground(new SendCallback() {
		    				  					@Override
		    				  					public void done(ParseException e) {
		    				  						if (e == null) {
		    				  							// Push was successful
		    				  							Log.v(null, "Push sent to User: " + idTo);
		    				  						}
		    				  						else {
		    				  							// Something went wrong.
		    					                        Log.v(null, "Push error: " + e);
		    				  						}
		    				  					}
		    				  				});
		    				  			} catch (JSONException err) {
		    				  				err.printStackTrace();
		    				  			}
	    			                } else {
	    			                    Toast.makeText(SingleGridView.this, e.getMessage(), Toast.LENGTH_LONG).show();
	    			                }
	    			            }
	    			        });
	    				} 
	    				else {
	    					// Not held at any rank: previousRank is "-" and pointsChange equals
	    					// the full 5 points. No slot is cleared, because the profile was in
	    					// none.
	    					Log.v(null, "No previous ranking records");   					
	    					// Save history of ranking changes
	    					ParseObject ranking = new ParseObject("Ranking");
	    					ranking.put("previousRank", "-");
	    					ranking.put("newRank", "Gold");
	    					ranking.put("rankStatus", "New");
	    					ranking.put("pointsChange", 5);
	    					ranking.put("points", 5);
	    					ranking.put("mygold", idTo);
	    					ranking.put("mygoldName", nameTo);
	    					ranking.put("rankeeId", idTo);
	    					ranking.put("rankeeName", nameTo);
	    					ranking.put("rankerId", idFrom);
	    					ranking.put("rankerName", nameFrom);
	    			        ranking.saveInBackground(new SaveCallback() { 
	    			            @Override
	    			            public void done(ParseException e) {
	    			                if (e == null) {
	    			                    // Success!
	    			                    Log.v(null, "Gold ranking saved");
	    			                } else {
	    			                    Log.v(null, "Gold ranking save error: " + e);
	    			                }
	    			            }
	    			        }); 
	    			        
	    					// Update the current user's ranks
	    					userRank.put("mygold", idTo);
	    					// Overwrites mygold; a profile that held Gold before loses it without
	    					// a Ranking row or a notice of its own.
	    					userRank.put("mygoldName", nameTo);
	    			        userRank.saveInBackground(new SaveCallback() {
	    			            @Override
	    			            public void done(ParseException e) {
	    			                if (e == null) {
	    			                    // Success!
	    			                    Log.v(null, "Gold userRank saved");
	    	        				  	Toast.makeText(SingleGridView.this,
	    	        			            "Gold has been bestowed upon this profile!",
	    	        			            Toast.LENGTH_LONG).show();
	    	        				  	
		    				  			// Find the installation record that belongs to the ranked user
		    				  			ParsePush parsePush = new ParsePush();
		    				  			ParseQuery<ParseInstallation> query = ParseInstallation.getQuery();
		    				  			ParseQuery<ParseUser> userQuery = ParseUser.getQuery(); 
		    				  			userQuery.whereEqualTo("objectId", idTo);
		    				  			query.whereMatchesQuery("user", userQuery);
		    							parsePush.setQuery(query);
		    				  			// Send a push notification
		    				  			JSONObject data;
		    				  			try {
		    				  				data = new JSONObject();
		    				  				data.put("alert", String.format("%s, %s has bestowed a { fastr } medal upon you!", nameTo, nameFrom));
		    				  				data.put("badge", "Increment");
		    				  				data.put("sound", "default");
		    				  				data.put("title", "Someone has shown an interest in you!");
		    				  				parsePush.setData(data);
		    				  				parsePush.sendInBackground(new SendCallback() {
		    				  					@Override
		    				  					public void done(ParseException e) {
		    				  						if (e == null) {
		    				  							// Push was successful
		    				  							Log.v(null, "Push sent to User: " + idTo);
		    				  						}
		    				  						else {
		    				  							// Something went wrong.
		    					                        Log.v(null, "Push error: " + e);
		    				  						}
		    				  					}
		    				  				});
		    				  			} catch (JSONException err) {
		    				  				err.printStackTrace();
		    				  			}
	    	        				  	
	    			                } else {
	    			                    Toast.makeText(SingleGridView.this, e.getMessage(), Toast.LENGTH_LONG).show();
	    			                }
	    			            }
	    			        });
						}
		            }
		    	});
		    	// NO only closes the dialog; nothing is read or written.
		    	ad.setButton(AlertDialog.BUTTON_NEGATIVE, "NO", new DialogInterface.OnClickListener() {
		    		
		            public void onClick(DialogInterface dialog, int id)
		            {
						Log.v(null, "goldButton NO pressed.");
		                dialog.cancel();
		            }
		    	});
		    	// Shown only after both buttons are attached, so either choice is handled.
		    	ad.show();
			}	            
        });
        
        // ranking.......
        silverButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				Log.v(null, "silverButton pressed.");
				// Same confirmation shape as Gold, but this YES handler checks Silver first, then
				// Gold, then Bronze.
				final AlertDialog ad = new AlertDialog.Builder(SingleGridView.this).create();
		    	ad.setTitle("{ fastr } Silver");
		    	ad.setMessage("Bestow this profile a Silver and 3 more points to rise up the Leaderboard!");
		    	ad.setButton(AlertDialog.BUTTON_POSITIVE, "YES", new DialogInterface.OnClickListener() {
		    		
		            public void onClick(DialogInterface dialog, int id)
		            {
						Log.v(null, "silverButton YES pressed.");
		                dialog.cancel();
						final ParseUser userRank = ParseUser.getCurrentUser();
	    				Log.v(null, "mygold: " +  userRank.get("mygold"));
	    				Log.v(null, "mysilver: " +  userRank.get("mysilver"));
	    				Log.v(null, "mybronze: " +  userRank.get("mybronze"));
	    				
	    				// Already Silver: an alert only, nothing saved and no push.
	    				if (userRank.get("mysilver") !=null && userRank.get("mysilver").equals(idTo)) {
		    				new AlertDialog.Builder(SingleGridView.this)
						    .setTitle("ALERT")
						    .setMessage("This profile is already your Silver. You like this profile! :)")
						    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						        public void onClick(DialogInterface dialog, int which) { 
						        	
						        }
						     })
						    .setIcon(android.R.drawable.ic_dialog_alert)
						     .show();
		    				} 	    				
	    				else if (userRank.get("mygold") !=null && userRank.get("mygold").equals(idTo)) {
	    					// Gold to Silver is a downgrade; the alert says so before any save has
	    					// started.
	    					new AlertDialog.Builder(SingleGridView.this)
						    .setTitle("ALERT")
						    .setMessage("This profile was your Gold. Now downgrading to Silver! :(")
						    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						        public void onClick(DialogInterface dialog, int which) { 
						        	
						        }
						     })
						    .setIcon(android.R.drawable.ic_dialog_alert)
						     .show();
	    					
	    					// Save history of ranking changes
	    					ParseObject ranking = new ParseObject("Ranking");
	    					ranking.put("previousRank", "Gold");
	    					ranking.put("newRank", "Silver");
	    					ranking.put("rankStatus", "Downgrade");
	    					// Silver 3 minus Gold 5 gives -2, while points stays at Silver's full
	    					// 3.
	    					ranking.put("pointsChange", -2);
	    					ranking.put("points", 3);
	    					ranking.put("mysilver", idTo);
	    					ranking.put("mysilverName", nameTo);
	    					ranking.put("rankeeId", idTo);
	    					ranking.put("rankeeName", nameTo);
	    					ranking.put("rankerId", idFrom);
	    					ranking.put("rankerName", nameFrom);
	    			        ranking.saveInBackground(new SaveCallback() { 
	    			            @Override
	    			            public void done(ParseException e) {
	    			                if (e == null) {
	    			                    // Success!
	    			                    Log.v(null, "Silver ranking saved");
	    			                } else {
	    			                    Log.v(null, "Silver ranking save error: " + e);
	    			                }
	    			            }
	    			        }); 
	    			        // Update the current user's ranks
	    					userRank.put("mygold","");
	    					// Empties the Gold slot so that the profile is held only as Silver.
	    					userRank.put("mygoldName","");	    					
	    					userRank.put("mysilver", idTo);
	    					userRank.put("mysilverName", nameTo);
	    			        // As in the Gold dialog, the toast and push wait on this save's
	    			        // success alone.
	    			        userRank.saveInBackground(new SaveCallback() {
	    			            @Override
	    			            public void done(ParseException e) {
	    			                if (e == null) {
	    			                    // Success!
	    			                    Log.v(null, "Silver userRank saved");
	    	        				  	Toast.makeText(SingleGridView.this,
	    	        			            "Silver has been bestowed upon this profile!",
	    	        			            Toast.LENGTH_LONG).show();
	    	        				  	
		    				  			// Find the installation record that belongs to the ranked user
		    				  			ParsePush parsePush = new ParsePush();
		    				  			ParseQuery<ParseInstallation> query = ParseInstallation.getQuery();
		    				  			ParseQuery<ParseUser> userQuery = ParseUser.getQuery(); 
		    				  			userQuery.whereEqualTo("objectId", idTo);
		    				  			query.whereMatchesQuery("user", userQuery);
		    							parsePush.setQuery(query);
		    				  			// Send a push notification
		    				  			JSONObject data;
		    				  			try {
		    				  				data = new JSONObject();
		    				  				data.put("alert", String.format("%s, %s has bestowed a { fastr } medal upon you!", nameTo, nameFrom));
		    				  				data.put("badge", "Increment");
		    				  				data.put("sound", "default");
		    				  				data.put("title", "Someone has shown an interest in you!");
		    				  				parsePush.setData(data);
		    				  				parsePush.sendInBackground(new SendCallback() {
		    				  					@Override
		    				  					public void done(ParseException e) {
		    				  						if (e == null) {
		    				  							// Push was successful
		    				  							Log.v(null, "Push sent to User: " + idTo);
		    				  						}
		    				  						else {
		    				  							// Something went wrong.
		    					                        Log.v(null, "Push error: " + e);
		    				  						}
		    				  					}
		    				  				});
		    				  			} catch (JSONException err) {
		    				  				err.printStackTrace();
		    				  			}
	    			                } else {
	    			                    Toast.makeText(SingleGridView.this, e.getMessage(), Toast.LENGTH_LONG).show();
	    			                }
	    			            }
	    			        });
	    				} 
	    				else if (userRank.get("mybronze") !=null && userRank.get("mybronze").equals(idTo)) {
	    					// Bronze to Silver is an upgrade and clears mybronze.
	    					new AlertDialog.Builder(SingleGridView.this)
						    .setTitle("ALERT")
						    .setMessage("This profile was your Bronze. Now upgrading to Silver! :)")
						    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						        public void onClick(DialogInterface dialog, int which) { 
						        	
						        }
						     })
						    .setIcon(android.R.drawable.ic_dialog_alert)
						     .show();
		    					
	    					// Save history of ranking changes
	    					ParseObject ranking = new ParseObject("Ranking");
	    					ranking.put("previousRank", "Bronze");
	    					ranking.put("newRank", "Silver");
	    					ranking.put("rankStatus", "Upgrade");
	    					// Silver 3 minus Bronze 1 gives 2.
	    					ranking.put("pointsChange", 2);
	    					ranking.put("points", 3);
	    					ranking.put("mysilver", idTo);
	    					ranking.put("mysilverName", nameTo);
	    					ranking.put("rankeeId", idTo);
	    					ranking.put("rankeeName", nameTo);
	    					ranking.put("rankerId", idFrom);
	    					ranking.put("rankerName", nameFrom);
	    			        ranking.saveInBackground(new SaveCallback() { 
	    			            @Override
	    			            public void done(ParseException e) {
	    			                if (e == null) {
	    			                    // Success!
	    			                    Log.v(null, "Silver ranking saved");
	    			                } else {
	    			                    Log.v(null, "Silver ranking save error: " + e);
	    			                }
	    			            }
	    			        }); 
	    			        // Update the current user's ranks
	    					userRank.put("mybronze", "");
	    					// Empties the Bronze slot so that the profile is held only as Silver.
	    					userRank.put("mybronzeName", "");	    					
	    					userRank.put("mysilver", idTo);
	    					userRank.put("mysilverName", nameTo);
	    			        userRank.saveInBackground(new SaveCallback() {
	    			            @Override
	    			            public void done(ParseException e) {
	    			                if (e == null) {
	    			                    // Success!
	    			                    Log.v(null, "Silver userRank saved");
	    	        				  	Toast.makeText(SingleGridView.this,
	    	        			            "Silver has been bestowed upon this profile!",
	    	        			            Toast.LENGTH_LONG).show();
	    	        				  	
		    				  			// Find the installation record that belongs to the ranked user
		    				  			ParsePush parsePush = new ParsePush();
		    				  			ParseQuery<ParseInstallation> query = ParseInstallation.getQuery();
		    				  			ParseQuery<ParseUser> userQuery = ParseUser.getQuery(); 
		    				  			userQuery.whereEqualTo("objectId", idTo);
		    				  			query.whereMatchesQuery("user", userQuery);
		    							parsePush.setQuery(query);
		    				  			// Send a push notification
		    				  			JSONObject data;
		    				  			try {
		    				  				data = new JSONObject();
		    				  				data.put("alert", String.format("%s, %s has bestowed a { fastr } medal upon you!", nameTo, nameFrom));
		    				  				data.put("badge", "Increment");
		    				  				data.put("sound", "default");
		    				  				data.put("title", "Someone has shown an interest in you!");
		    				  				parsePush.setData(data);
		    				  				parsePush.sendInBackground(new SendCallback() {
		    				  					@Override
		    				  					public void done(ParseException e) {
		    				  						if (e == null) {
		    				  							// Push was successful
		    				  							Log.v(null, "Push sent to User: " + idTo);
		    				  						}
		    				  						else {
		    				  							// Something went wrong.
		    					                        Log.v(null, "Push error: " + e);
		    				  						}
		    				  					}
		    				  				});
		    				  			} catch (JSONException err) {
		    				  				err.printStackTrace();
		    				  			}
	    			                } else {
	    			                    Toast.makeText(SingleGridView.this, e.getMessage(), Toast.LENGTH_LONG).show();
	    			                }
	    			            }
	    			        });
	    				}
	    				else {
	    					// New Silver: previousRank "-", and pointsChange 3 equals the full
	    					// points.
	    					Log.v(null, "No previous ranking records");
	    					// Save history of ranking changes
	    					ParseObject ranking = new ParseObject("Ranking");
	    					ranking.put("previousRank", "-");
	    					ranking.put("newRank", "Silver");
	    					ranking.put("rankStatus", "New");
	    					ranking.put("pointsChange", 3);
	    					ranking.put("points", 3);
	    					ranking.put("mysilver", idTo);
	    					ranking.put("mysilverName", nameTo);
	    					ranking.put("rankeeId", idTo);
	    					ranking.put("rankeeName", nameTo);
	    					ranking.put("rankerId", idFrom);
	    					ranking.put("rankerName", nameFrom);
	    			        ranking.saveInBackground(new SaveCallback() { 
	    			            @Override
	    			            public void done(ParseException e) {
	    			                if (e == null) {
	    			                    // Success!
	    			                    Log.v(null, "Silver ranking saved");
	    			                } else {
	    			                    Log.v(null, "Silver ranking save error: " + e);
	    			                }
	    			            }
	    			        }); 
	    					// Overwrites mysilver; any profile held there before is replaced
	    					// without a Ranking row of its own.
	    					userRank.put("mysilver", idTo);
	    					userRank.put("mysilverName", nameTo);
	    			        userRank.saveInBackground(new SaveCallback() {
	    			            @Override
	    			            public void done(ParseException e) {
	    			                if (e == null) {
	    			                    // Success!
	    			                    Log.v(null, "Silver userRank saved");
	    	        				  	Toast.makeText(SingleGridView.this,
	    	        			            "Silver has been bestowed upon this profile!",
	    	        			            Toast.LENGTH_LONG).show();
	    	        				  	
		    				  			// Find the installation record that belongs to the ranked user
		    				  			ParsePush parsePush = new ParsePush();
		    				  			ParseQuery<ParseInstallation> query = ParseInstallation.getQuery();
		    				  			ParseQuery<ParseUser> userQuery = ParseUser.getQuery(); 
		    				  			userQuery.whereEqualTo("objectId", idTo);
		    				  			query.whereMatchesQuery("user", userQuery);
		    							parsePush.setQuery(query);
		    				  			// Send a push notification
		    				  			JSONObject data;
		    				  			try {
		    				  				data = new JSONObject();
		    				  				data.put("alert", String.format("%s, %s has bestowed a { fastr } medal upon you!", nameTo, nameFrom));
		    				  				data.put("badge", "Increment");
		    				  				data.put("sound", "default");
		    				  				data.put("title", "Someone has shown an interest in you!");
		    				  				parsePush.setData(data);
		    				  				parsePush.sendInBackground(new SendCallback() {
		    				  					@Override
		    				  					public void done(ParseException e) {
		    				  						if (e == null) {
		    				  							// Push was successful
		    				  							Log.v(null, "Push sent to User: " + idTo);
		    				  						}
		    				  						else {
		    				  							// Something went wrong.
		    					                        Log.v(null, "Push error: " + e);
		    				  						}
		    				  					}
		    				  				});
		    				  			} catch (JSONException err) {
		    				  				err.printStackTrace();
		    				  			}
	    			                } else {
	    			                    Toast.makeText(SingleGridView.this, e.getMessage(), Toast.LENGTH_LONG).show();
	    			                }
	    			            }
	    			        });
						}
		            }
		    	});
		    	ad.setButton(AlertDialog.BUTTON_NEGATIVE, "NO", new DialogInterface.OnClickListener() {
		    		
		            public void onClick(DialogInterface dialog, int id)
		            {
						Log.v(null, "silverButton NO pressed.");
		                dialog.cancel();
		            }
		    	});
		    	ad.show();
			}	            
        });
        
        // ranking.......
        bronzeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				Log.v(null, "bronzeButton pressed.");
				// Same confirmation shape again; this YES handler checks Bronze, then Gold, then
				// Silver.
				final AlertDialog ad = new AlertDialog.Builder(SingleGridView.this).create();
		    	ad.setTitle("{ fastr } Bronze");
		    	ad.setMessage("Bestow this profile a Bronze and 1 more point to rise up the Leaderboard!");
		    	ad.setButton(AlertDialog.BUTTON_POSITIVE, "YES", new DialogInterface.OnClickListener() {
		    		
		            public void onClick(DialogInterface dialog, int id)
		            {
						Log.v(null, "bronzeButton YES pressed.");
		                dialog.cancel();
						final ParseUser userRank = ParseUser.getCurrentUser();
	    				Log.v(null, "mygold: " +  userRank.get("mygold"));
	    				Log.v(null, "mysilver: " +  userRank.get("mysilver"));
	    				Log.v(null, "mybronze: " +  userRank.get("mybronze"));
	    				
	    				// Already Bronze: an alert only, nothing saved and no push.
	    				if (userRank.get("mybronze") !=null && userRank.get("mybronze").equals(idTo)) {
		    				new AlertDialog.Builder(SingleGridView.this)
						    .setTitle("ALERT")
						    .setMessage("This profile is already your Bronze. You like this profile! :)")
						    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						        public void onClick(DialogInterface dialog, int which) { 
						        	
						        }
						     })
						    .setIcon(android.R.drawable.ic_dialog_alert)
						     .show();
		    				} 
	    				else if (userRank.get("mygold") !=null && userRank.get("mygold").equals(idTo)) {
	    					// Gold to Bronze is the largest drop of the six moves between ranks.
	    					new AlertDialog.Builder(SingleGridView.this)
						    .setTitle("ALERT")
						    .setMessage("This profile was your Gold. Now downgrading to Bronze! :(")
						    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						        public void onClick(DialogInterface dialog, int which) { 
						        	
						        }
						     })
						    .setIcon(android.R.drawable.ic_dialog_alert)
						     .show();
	    					
	    					// Save history of ranking changes
	    					ParseObject ranking = new ParseObject("Ranking");
	    					ranking.put("previousRank", "Gold");
	    					ranking.put("newRank", "Bronze");
	    					ranking.put("rankStatus", "Downgrade");
	    					// Bronze 1 minus Gold 5 gives -4.
	    					ranking.put("pointsChange", -4);
	    					ranking.put("points", 1);
	    					ranking.put("mybronze", idTo);
	    					ranking.put("mybronzeName", nameTo);
	    					ranking.put("rankeeId", idTo);
	    					ranking.put("rankeeName", nameTo);
	    					ranking.put("rankerId", idFrom);
	    					ranking.put("rankerName", nameFrom);
	    			        ranking.saveInBackground(new SaveCallback() { 
	    			            @Override
	    			            public void done(ParseException e) {
	    			                if (e == null) {
	    			                    // Success!
	    			                    Log.v(null, "Bronze ranking saved");
	    			                } else {
	    			                    Log.v(null, "Bronze ranking save error: " + e);
	    			                }
	    			            }
	    			        }); 
	    			        // Update the current user's ranks
	    					userRank.put("mygold","");
	    					// Empties the Gold slot so that the profile is held only as Bronze.
	    					userRank.put("mygoldName","");	    					
	    					userRank.put("mybronze", idTo);
	    					userRank.put("mybronzeName", nameTo);
	    			        userRank.saveInBackground(new SaveCallback() {
	    			            @Override
	    			            public void done(ParseException e) {
	    			                if (e == null) {
	    			                    // Success!
	    			                    Log.v(null, "Bronze userRank saved");
	    	        				  	Toast.makeText(SingleGridView.this,
	    	        			            "Bronze has been bestowed upon this profile!",
	    	        			            Toast.LENGTH_LONG).show();
	    	        				  	
		    				  			// Find the installation record that belongs to the ranked user
		    				  			ParsePush parsePush = new ParsePush();
		    				  			ParseQuery<ParseInstallation> query = ParseInstallation.getQuery();
		    				  			ParseQuery<ParseUser> userQuery = ParseUser.getQuery(); 
		    				  			userQuery.whereEqualTo("objectId", idTo);
		    				  			query.whereMatchesQuery("user", userQuery);
		    							parsePush.setQuery(query);
		    				  			// Send a push notification
		    				  			JSONObject data;
		    				  			try {
		    				  				data = new JSONObject();
		    				  				data.put("alert", String.format("%s, %s has bestowed a { fastr } medal upon you!", nameTo, nameFrom));
		    				  				data.put("badge", "Increment");
		    				  				data.put("sound", "default");
		    				  				data.put("title", "Someone has shown an interest in you!");
		    				  				parsePush.setData(data);
		    				  				parsePush.sendInBackground(new SendCallback() {
		    				  					@Override
		    				  					public void done(ParseException e) {
		    				  						if (e == null) {
		    				  							// Push was successful
		    				  							Log.v(null, "Push sent to User: " + idTo);
		    				  						}
		    				  						else {
		    				  							// Something went wrong.
		    					                        Log.v(null, "Push error: " + e);
		    				  						}
		    				  					}
		    				  				});
		    				  			} catch (JSONException err) {
		    				  				err.printStackTrace();
		    				  			}
	    			                } else {
	    			                    Toast.makeText(SingleGridView.this, e.getMessage(), Toast.LENGTH_LONG).show();
	    			                }
	    			            }
	    			        });
	    				} 
	    				else if (userRank.get("mysilver") !=null && userRank.get("mysilver").equals(idTo)) {
	    					// Silver to Bronze is a downgrade and clears mysilver.
	    					new AlertDialog.Builder(SingleGridView.this)
						    .setTitle("ALERT")
						    .setMessage("This profile was your Silver. Now downgrading to Bronze! :(")
						    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						        public void onClick(DialogInterface dialog, int which) { 
						        	
						        }
						     })
						    .setIcon(android.R.drawable.ic_dialog_alert)
						     .show();
	    					
	    					// Save history of ranking changes
	    					ParseObject ranking = new ParseObject("Ranking");
	    					ranking.put("previousRank", "Silver");
	    					ranking.put("newRank", "Bronze");
	    					ranking.put("rankStatus", "Downgrade");
	    					// Bronze 1 minus Silver 3 gives -2.
	    					ranking.put("pointsChange", -2);
	    					ranking.put("points", 1);
	    					ranking.put("mybronze", idTo);
	    					ranking.put("mybronzeName", nameTo);
	    					ranking.put("rankeeId", idTo);
	    					ranking.put("rankeeName", nameTo);
	    					ranking.put("rankerId", idFrom);
	    					ranking.put("rankerName", nameFrom);
	    			        ranking.saveInBackground(new SaveCallback() { 
	    			            @Override
	    			            public void done(ParseException e) {
	    			                if (e == null) {
	    			                    // Success!
	    			                    Log.v(null, "Bronze ranking saved");
	    			                } else {
	    			                    Log.v(null, "Bronze ranking save error: " + e);
	    			                }
	    			            }
	    			        }); 
	    			        // Update the current user's ranks
	    					userRank.put("mysilver","");
	    					// Empties the Silver slot so that the profile is held only as Bronze.
	    					userRank.put("mysilverName","");	    					
	    					userRank.put("mybronze", idTo);
	    					userRank.put("mybronzeName", nameTo);
	    			        userRank.saveInBackground(new SaveCallback() {
	    			            @Override
	    			            public void done(ParseException e) {
	    			                if (e == null) {
	    			                    // Success!
	    			                    Log.v(null, "Bronze userRank saved");
	    	        				  	Toast.makeText(SingleGridView.this,
	    	        			            "Bronze has been bestowed upon this profile!",
	    	        			            Toast.LENGTH_LONG).show();
	    	        				  	
		    				  			// Find the installation record that belongs to the ranked user
		    				  			ParsePush parsePush = new ParsePush();
		    				  			ParseQuery<ParseInstallation> query = ParseInstallation.getQuery();
		    				  			ParseQuery<ParseUser> userQuery = ParseUser.getQuery(); 
		    				  			userQuery.whereEqualTo("objectId", idTo);
		    				  			query.whereMatchesQuery("user", userQuery);
		    							parsePush.setQuery(query);
		    				  			// Send a push notification
		    				  			JSONObject data;
		    				  			try {
		    				  				data = new JSONObject();
		    				  				data.put("alert", String.format("%s, %s has bestowed a { fastr } medal upon you!", nameTo, nameFrom));
		    				  				data.put("badge", "Increment");
		    				  				data.put("sound", "default");
		    				  				data.put("title", "Someone has shown an interest in you!");
		    				  				parsePush.setData(data);
		    				  				parsePush.sendInBackground(new SendCallback() {
		    				  					@Override
		    				  					public void done(ParseException e) {
		    				  						if (e == null) {
		    				  							// Push was successful
		    				  							Log.v(null, "Push sent to User: " + idTo);
		    				  						}
		    				  						else {
		    				  							// Something went wrong.
		    					                        Log.v(null, "Push error: " + e);
		    				  						}
		    				  					}
		    				  				});
		    				  			} catch (JSONException err) {
		    				  				err.printStackTrace();
		    				  			}
	    			                } else {
	    			                    Toast.makeText(SingleGridView.this, e.getMessage(), Toast.LENGTH_LONG).show();
	    			                }
	    			            }
	    			        });
	    				}
	    				else {
	    					// New Bronze: previousRank "-", and pointsChange 1 equals the full
	    					// points.
	    					Log.v(null, "No previous ranking records");

		    				// Save history of ranking changes
	    					ParseObject ranking = new ParseObject("Ranking");
	    					ranking.put("previousRank", "-");
	    					ranking.put("newRank", "Bronze");
	    					ranking.put("rankStatus", "New");
	    					ranking.put("pointsChange", 1);
	    					ranking.put("points", 1);
	    					ranking.put("mybronze", idTo);
	    					ranking.put("mybronzeName", nameTo);
	    					ranking.put("rankeeId", idTo);
	    					ranking.put("rankeeName", nameTo);
	    					ranking.put("rankerId", idFrom);
	    					ranking.put("rankerName", nameFrom);
	    			        ranking.saveInBackground(new SaveCallback() { 
	    			            @Override
	    			            public void done(ParseException e) {
	    			                if (e == null) {
	    			                    // Success!
	    			                    Log.v(null, "Bronze ranking saved");
	    			                } else {
	    			                    Log.v(null, "Bronze ranking save error: " + e);
	    			                }
	    			            }
	    			        }); 
		    				// Update the current user's ranks
	    					userRank.put("mybronze", idTo);
	    					// Overwrites mybronze; any profile held there before is replaced
	    					// without a Ranking row of its own.
	    					userRank.put("mybronzeName", nameTo);
	    			        userRank.saveInBackground(new SaveCallback() {
	    			            @Override
	    			            public void done(ParseException e) {
	    			                if (e == null) {
	    			                    // Success!
	    			                    Log.v(null, "Bronze userRank saved");
	    	        				  	Toast.makeText(SingleGridView.this,
	    	        			            "Bronze has been bestowed upon this profile!",
	    	        			            Toast.LENGTH_LONG).show();
	    	        				  	
		    				  			// Find the installation record that belongs to the ranked user
		    				  			ParsePush parsePush = new ParsePush();
		    				  			ParseQuery<ParseInstallation> query = ParseInstallation.getQuery();
		    				  			ParseQuery<ParseUser> userQuery = ParseUser.getQuery(); 
		    				  			userQuery.whereEqualTo("objectId", idTo);
		    				  			query.whereMatchesQuery("user", userQuery);
		    							parsePush.setQuery(query);
		    				  			// Send a push notification
		    				  			JSONObject data;
		    				  			try {
		    				  				data = new JSONObject();
		    				  				data.put("alert", String.format("%s, %s has bestowed a { fastr } medal upon you!", nameTo, nameFrom));
		    				  				data.put("badge", "Increment");
		    				  				data.put("sound", "default");
		    				  				data.put("title", "Someone has shown an interest in you!");
		    				  				parsePush.setData(data);
		    				  				parsePush.sendInBackground(new SendCallback() {
		    				  					@Override
		    				  					public void done(ParseException e) {
		    				  						if (e == null) {
		    				  							// Push was successful
		    				  							Log.v(null, "Push sent to User: " + idTo);
		    				  						}
		    				  						else {
		    				  							// Something went wrong.
		    					                        Log.v(null, "Push error: " + e);
		    				  						}
		    				  					}
		    				  				});
		    				  			} catch (JSONException err) {
		    				  				err.printStackTrace();
		    				  			}
	    			                } else {
	    			                    Toast.makeText(SingleGridView.this, e.getMessage(), Toast.LENGTH_LONG).show();
	    			                }
	    			            }
	    			        });
						}
		            }
		    	});
		    	ad.setButton(AlertDialog.BUTTON_NEGATIVE, "NO", new DialogInterface.OnClickListener() {
		    		
		            public void onClick(DialogInterface dialog, int id)
		            {
						Log.v(null, "bronzeButton NO pressed.");
		                dialog.cancel();
		            }
		    	});
		    	// Shown only after both buttons are attached.
		    	ad.show();
			}	            
        });
        
        // displaying zoomed image.......
        imageButton1 = (ImageButton) findViewById(R.id.imageButton1);
        // Each photo button opens the zoom screen with all four URLs, so the other photos are at
        // hand there, plus a photoIndex naming the one tapped.
        imageButton1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				Log.v(null, "imageButton1 pressed.");
				Intent i = new Intent(SingleGridView.this, ImageZoomActivity.class);
	            // photoIndex is put as a String, "1" to "4", not as an int, so it travels as a
	            // string extra.
	            i.putExtra("photoIndex", "1");
	            i.putExtra("image", image);
	            i.putExtra("image2", image2);
	            i.putExtra("image3", image3);
	            i.putExtra("image4", image4);
	            // The zoom screen opens only when this button's own URL is non-null; a tap on an
	            // empty slot does nothing beyond the log line.
	            if (image != null) {
	            	startActivity(i);
	            }
			}	            
        });
        
        imageButton2 = (ImageButton) findViewById(R.id.imageButton2);
        imageButton2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				Log.v(null, "imageButton2 pressed.");
				Intent i = new Intent(SingleGridView.this, ImageZoomActivity.class);
	            i.putExtra("photoIndex", "2");
	            i.putExtra("image", image);
	            i.putExtra("image2", image2);
	            i.putExtra("image3", image3);
	            i.putExtra("image4", image4);
	            // Same rule as the first button, tested on image2.
	            if (image2 != null) {
	            	startActivity(i);
	            }
			}	            
        });
        
        imageButton3 = (ImageButton) findViewById(R.id.imageButton3);
        imageButton3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				Log.v(null, "imageButton3 pressed.");
				Intent i = new Intent(SingleGridView.this, ImageZoomActivity.class);
	            i.putExtra("photoIndex", "3");
	            i.putExtra("image", image);
	            i.putExtra("image2", image2);
	            i.putExtra("image3", image3);
	            i.putExtra("image4", image4);
	            // Same rule, tested on image3.
	            if (image3 != null) {
	            	startActivity(i);
	            }
			}	            
        });
        
        imageButton4 = (ImageButton) findViewById(R.id.imageButton4);
        imageButton4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				Log.v(null, "imageButton4 pressed.");
				Intent i = new Intent(SingleGridView.this, ImageZoomActivity.class);
	            i.putExtra("photoIndex", "4");
	            i.putExtra("image", image);
	            i.putExtra("image2", image2);
	            i.putExtra("image3", image3);
	            i.putExtra("image4", image4);
	            // Same rule, tested on image4.
	            if (image4 != null) {
	            	startActivity(i);
	            }
			}	            
        });
        
		// Look up the AdView as a resource and load a request.
		mAdView = (AdView) this.findViewById(R.id.ad_view);

	    // Create an ad request with the emulator as a test device.
	    AdRequest adRequest = new AdRequest.Builder()
	        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	        .build();

	    // Start loading the ad in the background.
	    mAdView.loadAd(adRequest);

    }
    /** Called when leaving the activity */
    @Override
    public void onPause() {
      // The ad is paused before the activity's own pause and resumed after its resume, so it does
      // not run while the activity is leaving or not yet back.
      if (mAdView != null) {
        mAdView.pause();
      }
      super.onPause();
    }

    /** Called when returning to the activity */
    @Override
    public void onResume() {
      // super comes first here, the reverse of onPause, so the activity is fully resumed before
      // the ad restarts.
      super.onResume();
      if (mAdView != null) {
        mAdView.resume();
      }
    }
 
    /** Called before the activity is destroyed */
    @Override
    public void onDestroy() {
      // The ad is destroyed before super.onDestroy, so it is released while the activity it
      // belongs to still exists.
      if (mAdView != null) {
        mAdView.destroy();
      }
      super.onDestroy();
    }
}
