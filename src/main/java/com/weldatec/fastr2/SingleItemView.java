package com.weldatec.fastr2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows one item from the extras "flag", "name", "message" and "date"; any missing extra comes
 * back as null.
 */
public class SingleItemView extends Activity {
	// Declare Variables
	String image;
	String name;
	String message;
	String date;
	/**
	 * Built in a field initializer, so the loader receives the activity before onCreate has run.
	 */
	ImageLoader imageLoader = new ImageLoader(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Get the view from singleitemview.xml
		setContentView(R.layout.singleitemview);

		// Retrieve data from the item click event
		Intent i = getIntent();
		// Get the flag
		image = i.getStringExtra("flag");
		// Get the name
		name = i.getStringExtra("name");
		// Get the message
		message = i.getStringExtra("message");
		// Get the date
		date = i.getStringExtra("date");

		// Locate the ImageView in singleitemview.xml
		ImageView img = (ImageView) findViewById(R.id.imageView);

		// Locate the TextViews in singleitemview.xml
		TextView txtname = (TextView) findViewById(R.id.textView_name);
		TextView txtmessage = (TextView) findViewById(R.id.message);
		TextView txtdate = (TextView) findViewById(R.id.date);

		// Load the image into ImageView
		imageLoader.DisplayImage(image, img);

		// Set results to the TextViews

		txtname.setText(name);
		txtmessage.setText(message);
		txtdate.setText(date);

	}
}
