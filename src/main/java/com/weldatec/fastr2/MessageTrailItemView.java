package com.weldatec.fastr2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * Shows one message from a trail, full screen, using only the extras put on the Intent by
 * MessageTrailListViewAdapter; it queries nothing itself.
 */
public class MessageTrailItemView extends Activity{
	
	ZoomableImageView touch;
    /**
     * The loader is built at field-init time with this activity as its context, before onCreate
     * runs.
     */
    ImageLoader imageLoader=new ImageLoader(MessageTrailItemView.this);
    String image;
    String name;
    String nameFrom;
    String nameTo;
    String idFrom;
    String idTo;
    String objectId;
    String date;
    String message;
    ImageButton messageButton;

	private AdView mAdView;
	
	// Google Analytics (GA)
	public static GoogleAnalytics analytics;
	// Tracker
	public static Tracker tracker;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.messagetrail_itemview);
		
		// Initialize GA
		analytics = GoogleAnalytics.getInstance(this);
		
		// Analytics hits are batched on the device and sent every 1800 seconds (30 minutes).
		analytics.setLocalDispatchPeriod(1800);

		tracker = analytics.newTracker("UA-00000000-0");  // Replace with actual tracker/property Id

		tracker.enableExceptionReporting(true);

		tracker.enableAdvertisingIdCollection(true);

		tracker.enableAutoActivityTracking(true);
		
        // Any extra the sender did not put comes back as null; "latitude" and "longitude" are sent
        // but never read here.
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
        // Get the result of message
        message = i.getStringExtra("message");
        // Get the result of date
        date = i.getStringExtra("date");
 
        // Locate the ImageView in messagetrail_itemview.xml
        ImageView view = (ImageView) findViewById(R.id.imageView);

        // Locate the TextViews in messagetrail_itemview.xml
        TextView txtname = (TextView) findViewById(R.id.textView_name);
        TextView txtmessage = (TextView) findViewById(R.id.message);
        TextView txtdate = (TextView) findViewById(R.id.date);
        
        // The image goes into the zoomable view, not the plain ImageView found above, which is
        // left unused.
        touch = (ZoomableImageView) findViewById(R.id.zoomableimageview);
        // Passes flag images URL into ImageLoader.class
        imageLoader.DisplayImage(image, touch);
        
        
        // Set results to the TextViews
        txtname.setText(name);
        txtmessage.setText(message);
        txtdate.setText(date);
	    
	    // Find the AdView as defined in the activity's layout.
        mAdView = (AdView) findViewById(R.id.ad_view);

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder()
        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)       // All emulators
        .build();
        
        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);
}

	/** Called when leaving the activity */
	@Override
	public void onPause() {
	  // mAdView is null if the activity pauses before onCreate reached findViewById for the ad.
	  if (mAdView != null) {
	    mAdView.pause();
	  }
	  // The ad is paused before the superclass call and resumed after it, so it only runs while
	  // the activity is in the foreground.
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
	  // The ad is released before the superclass tears the activity down.
	  if (mAdView != null) {
	    mAdView.destroy();
	  }
	  super.onDestroy();
	}

	
}
