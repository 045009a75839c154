/*
 * Shows one inbox message opened from MessagesListViewAdapter: reads its fields from intent
 * extras, fills the name, text and date views, hands the image URL to ImageLoader for the zoomable
 * view, and loads a banner ad. On creation it also fetches the Message object by objectId in the
 * background, stamps readTime and removes readStatus, the field MessagesListViewAdapter uses to
 * highlight unread rows. The profile and message buttons both open another screen with the other
 * party as recipient, swapping the from and to names and ids when the shown name contains "From:".
 * The ad view is paused, resumed and destroyed along with the activity.
 */
package com.weldatec.fastr2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MessagesItemView extends Activity{
	
	ZoomableImageView touch;
    ImageLoader imageLoader=new ImageLoader(MessagesItemView.this);
    String image;
    String name;
    String nameFrom;
    String nameTo;
    String idFrom;
    String idTo;
    String objectId;
    String readStatus;
    String date;
    String message;
    ImageButton messageButton;
    
    /**
     * Assigned only at the end of onCreate, which is why the lifecycle methods check it for null.
     */
    private AdView mAdView;
    
    // Google Analytics (GA)
    public static GoogleAnalytics analytics;
    // Tracker
    public static Tracker tracker;
    
	Button profileButton;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      
      setContentView(R.layout.messages_itemview);
      
      // Initialize GA
      analytics = GoogleAnalytics.getInstance(this);
      
      // Hits are batched and sent every 1800 seconds, i.e. every 30 minutes.
      analytics.setLocalDispatchPeriod(1800);
      
      tracker = analytics.newTracker("UA-00000000-0");  // Replace with actual tracker/property Id
      
      tracker.enableExceptionReporting(true);
      
      tracker.enableAdvertisingIdCollection(true);
      
      tracker.enableAutoActivityTracking(true);
      
      Intent i = getIntent();
      // Get the result of flag
      image = i.getStringExtra("flag");
      // Get the result of name
      name = i.getStringExtra("name");
      // Get the result of nameFrom
      nameFrom = i.getStringExtra("nameFrom");
      // Get the result of nameTo
      nameTo = i.getStringExtra("nameTo");
      // Get the result of idFrom
      idFrom = i.getStringExtra("idFrom");
      // Get the result of idTo
      idTo = i.getStringExtra("idTo");
      // Get the result of objectId
      objectId = i.getStringExtra("objectId");
      // Get the result of readStatus
      readStatus = i.getStringExtra("readStatus");
      // Get the result of message
      message = i.getStringExtra("message");
      // Get the result of date
      date = i.getStringExtra("date");
      
      // Locate the ImageView in messages_itemview.xml
      ImageView view = (ImageView) findViewById(R.id.imageView);
      
      // Locate the TextViews in messages_itemview.xml
      TextView txtname = (TextView) findViewById(R.id.textView_name);
      TextView txtmessage = (TextView) findViewById(R.id.message);
      TextView txtdate = (TextView) findViewById(R.id.date);
      

	    Log.v(null, "objectId: " + objectId);
	    	
	    // Query the message and mark it as read
	    ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("Message");
	
	    // The fetch runs off the main thread and its callback never touches the views, so the
	    // screen fills in without waiting; if the fetch fails, nothing is marked read.
	    query.getInBackground(objectId, new GetCallback<ParseObject>() {
	      public void done(ParseObject object, ParseException e) {
	        if (e == null) {
	        	
	         	// The English locale keeps month and weekday names the same on every device; the
	         	// pattern gives a two-digit day, short month, four-digit year, weekday in
	         	// parentheses and 24-hour time in the device's time zone.
	         	DateFormat newDf = new SimpleDateFormat("dd MMM yyyy (EEE) HH:mm:ss", Locale.ENGLISH);
	         	String currentDate = newDf.format(new Date());
	         	
	        	object.put("readTime", currentDate);
	        	// With the field gone, MessagesListViewAdapter's null check treats this message as
	        	// read.
	        	object.remove("readStatus");
	         	// Only a successful save is logged; a failed save leaves readStatus in place on
	         	// the server.
	         	object.saveInBackground(new SaveCallback() {
	         		public void done(ParseException e) {
	         			if (e == null) {
	         				Log.v(null, "readStatus read saved");
	         			}
	         		}
	         	});
	         	
	        }
	      }
	    });
	    
      touch = (ZoomableImageView) findViewById(R.id.zoomableimageview);
      // Passes flag images URL into ImageLoader.class
      imageLoader.DisplayImage(image, touch);
      
      
      // Set results to the TextViews
      txtname.setText(name);
      txtmessage.setText(message);
      txtdate.setText(date);
      

	    // User Profile
	    profileButton = (Button) findViewById(R.id.button_profile);
	    // When name contains "From:", the sender becomes the recipient: with idFrom A and idTo B,
	    // the intent gets idTo A, idFrom B and userObjectId A, and the names swap the same way.
	    // Otherwise every value passes through unchanged and userObjectId is idTo.
	    profileButton.setOnClickListener(new View.OnClickListener() {

	    		@Override
	    		public void onClick(View v) {
	    		
		    		Intent intent = new Intent(MessagesItemView.this,UserProfileActivity.class);
		    		if (name.contains("From:")){
		    			intent.putExtra("recipient", nameFrom);
		    			intent.putExtra("nameTo", nameFrom);
		    			intent.putExtra("nameFrom", nameTo);
		    			intent.putExtra("idTo", idFrom);
		    			intent.putExtra("idFrom", idTo);
		    			intent.putExtra("userObjectId", idFrom);
		    		} else {
		    			intent.putExtra("recipient", nameTo);
		    			intent.putExtra("nameFrom", nameFrom);
		    			intent.putExtra("nameTo", nameTo);
		    			intent.putExtra("idTo", idTo);
		    			intent.putExtra("idFrom", idFrom);
		    			intent.putExtra("userObjectId", idTo);
		    		}
		    		startActivity(intent);
		    	}

	    	});
      
      
      messageButton = (ImageButton) findViewById(R.id.imageButton_message);
      // Uses the same from/to swap as the profile button, so both screens agree on who the other
      // party is, but sends no userObjectId.
      messageButton.setOnClickListener(new View.OnClickListener() {
        
        @Override
          public void onClick(View v) {
          
            Log.v(null, "messageButton pressed.");
            Log.v(null, "nameFrom: " + nameFrom);
            Log.v(null, "nameTo: " + nameTo);
            Log.v(null, "idFrom: " + idFrom);
            Log.v(null, "idTo: " + idTo);
            
          Intent intent = new Intent(MessagesItemView.this,MessageTrailActivity.class);
            if (name.contains("From:")){
            intent.putExtra("recipient", nameFrom);
            intent.putExtra("nameTo", nameFrom);
            intent.putExtra("nameFrom", nameTo);
            intent.putExtra("idTo", idFrom);
            intent.putExtra("idFrom", idTo);
            } else {
              intent.putExtra("recipient", nameTo);
              intent.putExtra("nameFrom", nameFrom);
              intent.putExtra("nameTo", nameTo);
              intent.putExtra("idTo", idTo);
              intent.putExtra("idFrom", idFrom);
            }
              startActivity(intent);
          }
        
      });
      
      // Find the AdView as defined in the activity's layout.
      mAdView = (AdView) findViewById(R.id.ad_view);
      
      // Create an ad request.
      AdRequest adRequest = new AdRequest.Builder()
      .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)        // All emulators
      .build();
      
      // Start loading the ad in the background.
      mAdView.loadAd(adRequest);
      
    }
    
    /** Called when leaving the activity */
    @Override
    public void onPause() {
      // The ad is paused before super.onPause and resumed after super.onResume, so it only runs
      // while the activity is in the foreground.
      if (mAdView != null) {
        mAdView.pause();
      }
      super.onPause();
    }
    
    /** Called when returning to the activity */
    @Override
    public void onResume() {
      super.onResume();
      if (mAdView != null) {
        mAdView.resume();
      }
    }
    
    /** Called before the activity is destroyed */
    @Override
    public void onDestroy() {
      // Destroying the ad view before super.onDestroy releases it while the activity is still
      // intact.
      if (mAdView != null) {
        mAdView.destroy();
      }
      super.onDestroy();
    }
    
}
