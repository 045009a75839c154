/*
 * Shows one chat entry in full. onCreate reads the image address, name, message, date and user id
 * from the launching intent's extras, fills the text views, loads the image into a zoomable view
 * and requests a banner ad. The button opens UserProfileActivity with the same user id. The ad
 * view follows the activity's lifecycle through pause, resume and destroy.
 */
package com.weldatec.fastr2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class ChatroomItemView extends Activity	{
	 ImageLoader imageLoader = new ImageLoader(this); 
	 String name;
	 String message;
	 String date;
	 String image;
	 String userObjectId;
	 private Button userprofile_button;
	 ZoomableImageView touch;
	 public static GoogleAnalytics analytics;
	 public static Tracker tracker;
	 private AdView mAdView;
	 
		@Override
		public void onCreate(Bundle savedInstanceState) {
			// Get the view from chatroom_itemview.xml
			super.onCreate(savedInstanceState);
			setContentView(R.layout.chatroom_itemview);
			
			// The analytics and tracker fields are static, so each new instance of this screen
			// replaces the ones set by the previous one; hits are dispatched locally every 1800
			// seconds.
			analytics = GoogleAnalytics.getInstance(this);
            analytics.setLocalDispatchPeriod(1800);

            tracker =  analytics.newTracker("UA-XXXXXXXX-X");
            tracker.enableExceptionReporting(true);
            tracker.enableAdvertisingIdCollection(true);
            tracker.enableAutoActivityTracking(true);

			// Each extra is null if the launching intent did not set it; ChatroomListViewAdapter
			// sets all five that are read here.
			Intent i = getIntent();
			// Get the result of flag
			image = i.getStringExtra("flag");
			// Get the result of name
			name = i.getStringExtra("name");
			// Get the result of message
			message = i.getStringExtra("message");
			// Get the result of date
			date = i.getStringExtra("date");
			userObjectId = i.getStringExtra("userObjectId");
			Log.v(null, "userObjectId: " + userObjectId);
			
			ImageView shareimageView = (ImageView) findViewById(R.id.imageView);
			TextView txtname = (TextView) findViewById(R.id.textView_name);
			TextView txtmessage = (TextView) findViewById(R.id.message);
			TextView txtdate = (TextView) findViewById(R.id.date);
			userprofile_button = (Button) findViewById(R.id.button_userprofile);
			touch = (ZoomableImageView) findViewById(R.id.zoomableimageview);
						
			// Show the image in ZoomableImageView
			imageLoader.DisplayImage(image, touch);
			// Show the name in TextView
			txtname.setText(name);
			// Show the message in TextView
			txtmessage.setText(message);
			// Show the date in TextView
			txtdate.setText(date);
			
			mAdView = (AdView) findViewById(R.id.ad_view);
			// The emulator is registered as a test device, so it receives test ads.
			AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
			mAdView.loadAd(adRequest);
			
			userprofile_button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					  Log.v(null, "userprofile_button pressed.");
					  
					  // Passes on the user id received in the intent, unchanged.
					  Intent intent = new Intent(ChatroomItemView.this,UserProfileActivity.class);
						intent.putExtra("userObjectId", userObjectId);
					  startActivity(intent);
					
				}
				
			});

		}

	@Override
	public void onPause() {
		// Each lifecycle hook checks for null because findViewById returns null when the layout
		// has no view with that id.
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
		if (mAdView != null) {
			mAdView.destroy();
		}
		super.onDestroy();
	}
}
