/*
 * Shows one of four images in a ZoomableImageView and lets the user step through them. onCreate
 * reads the four image values and a starting photoIndex, "1" to "4", from the launching Intent and
 * displays the matching image. After that, photoIndex is the state that the gesture callbacks read
 * and advance. Every touch goes first to the normal view dispatch and then to a GestureDetector. A
 * left fling or a single tap moves forward, a right fling moves back, each wrapping between 4 and
 * 1, and each step updates the label and loads the new image through ImageLoaderZoom.
 */
package com.weldatec.fastr2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TextView;

public class ImageZoomActivity extends Activity {

	/**
	 * Built during field initialisation with this activity as its context, before onCreate runs.
	 */
	ImageLoaderZoom imageLoader = new ImageLoaderZoom(this);

	ZoomableImageView touch;
	TextView label;

	/**
	 * image through image4 hold photos 1 to 4, selected by the string value of photoIndex.
	 */
	String image;
	String image2;
	String image3;
	String image4;

	/**
	 * GestureDetector reports velocity in pixels per second. Example: a drag from x=400 to x=250
	 * covers 150 px, which exceeds 120, so it counts as a fling only if the horizontal speed is
	 * also over 200.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	String photoIndex;

	/**
	 * super runs first so the zoomable view still receives every event for its own pinch and pan.
	 * The detector's result, not super's, is returned.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		super.dispatchTouchEvent(ev);
		return gdt.onTouchEvent(ev);
	};

	/**
	 * Created as a field so it exists before the first touch reaches dispatchTouchEvent.
	 */
	final GestureDetector gdt = new GestureDetector(
			new GestureDetector.OnGestureListener() {

				@Override
				public boolean onDown(MotionEvent e) {
					Log.v(null, "Tap down!");
					return false;
				}

				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2,
						float velocityX, float velocityY) {

					// e1 is the down event and e2 the current one, so a positive e1 minus e2 means
					// the finger moved left. Example: 500 minus 300 is 200, which exceeds 120.
					if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
							&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
						Log.v(null, "Swiped left!");
						Log.v(null, "photoIndex: " + photoIndex);

						// A left fling moves forward 1→2→3→4→1 and sets the label to "n/4". Any
						// other photoIndex value leaves everything unchanged.
						if (photoIndex.equals("1")) {
							photoIndex = "2";
							label.setText("2/4");
							Log.v(null, "new photoIndex: " + photoIndex);
							imageLoader.DisplayImage(image2, touch);
						} else if (photoIndex.equals("2")) {
							photoIndex = "3";
							label.setText("3/4");
							Log.v(null, "new photoIndex: " + photoIndex);
							imageLoader.DisplayImage(image3, touch);
						} else if (photoIndex.equals("3")) {
							photoIndex = "4";
							label.setText("4/4");
							Log.v(null, "new photoIndex: " + photoIndex);
							imageLoader.DisplayImage(image4, touch);
						} else if (photoIndex.equals("4")) {
							photoIndex = "1";
							label.setText("1/4");
							Log.v(null, "new photoIndex: " + photoIndex);
							imageLoader.DisplayImage(image, touch);
						}

					} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
							&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

						Log.v(null, "Swiped right!");
						Log.v(null, "photoIndex: " + photoIndex);

						// A right fling moves backward 4→3→2→1→4, using the same "n/4" label
						// format.
						if (photoIndex.equals("3")) {
							photoIndex = "2";
							label.setText("2/4");
							Log.v(null, "new photoIndex: " + photoIndex);
							imageLoader.DisplayImage(image2, touch);
						} else if (photoIndex.equals("4")) {
							photoIndex = "3";
							label.setText("3/4");
							Log.v(null, "new photoIndex: " + photoIndex);
							imageLoader.DisplayImage(image3, touch);
						} else if (photoIndex.equals("1")) {
							photoIndex = "4";
							label.setText("4/4");
							Log.v(null, "new photoIndex: " + photoIndex);
							imageLoader.DisplayImage(image4, touch);
						} else if (photoIndex.equals("2")) {
							photoIndex = "1";
							label.setText("1/4");
							Log.v(null, "new photoIndex: " + photoIndex);
							imageLoader.DisplayImage(image, touch);
						}

					}

					return false;
				}

				@Override
				public void onLongPress(MotionEvent e) {

				}

				@Override
				public boolean onScroll(MotionEvent e1, MotionEvent e2,
						float distanceX, float distanceY) {

					return false;
				}

				@Override
				public void onShowPress(MotionEvent e) {
				}

				@Override
				public boolean onSingleTapUp(MotionEvent e) {

					Log.v(null, "On tap up!");
					Log.v(null, "photoIndex: " + photoIndex);

					// A single tap advances in the same order as a left fling, but the label reads
					// "Photo n/4".
					if (photoIndex.equals("1")) {
						photoIndex = "2";
						label.setText("Photo 2/4");
						Log.v(null, "new photoIndex: " + photoIndex);
						imageLoader.DisplayImage(image2, touch);
					} else if (photoIndex.equals("2")) {
						photoIndex = "3";
						label.setText("Photo 3/4");
						Log.v(null, "new photoIndex: " + photoIndex);
						imageLoader.DisplayImage(image3, touch);
					} else if (photoIndex.equals("3")) {
						photoIndex = "4";
						label.setText("Photo 4/4");
						Log.v(null, "new photoIndex: " + photoIndex);
						imageLoader.DisplayImage(image4, touch);
					} else if (photoIndex.equals("4")) {
						photoIndex = "1";
						label.setText("Photo 1/4");
						Log.v(null, "new photoIndex: " + photoIndex);
						imageLoader.DisplayImage(image, touch);
					}

					return false;
				}

			});

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Get the view from activity_imagezoom.xml
		setContentView(R.layout.activity_imagezoom);

		Intent i = getIntent();

		// The launcher must supply photoIndex: getStringExtra returns null when the key is absent,
		// and the equals calls below would then throw.
		photoIndex = i.getStringExtra("photoIndex");
		image = i.getStringExtra("image");
		image2 = i.getStringExtra("image2");
		image3 = i.getStringExtra("image3");
		image4 = i.getStringExtra("image4");
		Log.v(null, "photoIndex: " + photoIndex);

		// The label is not set here, so it keeps the layout's text until the first gesture.
		label = (TextView) findViewById(R.id.textView_Label);
		touch = (ZoomableImageView) findViewById(R.id.zoomableimageview);

		// The values are distinct, so at most one of these four checks matches. A value outside
		// "1" to "4" shows no image.
		if (photoIndex.equals("1")) {
			imageLoader.DisplayImage(image, touch);
		}

		if (photoIndex.equals("2")) {
			imageLoader.DisplayImage(image2, touch);
		}

		if (photoIndex.equals("3")) {
			imageLoader.DisplayImage(image3, touch);
		}

		if (photoIndex.equals("4")) {
			imageLoader.DisplayImage(image4, touch);
		}

	}

	// Finish the activity whenever it leaves the foreground
	@Override
	public void onPause() {

		super.onPause();
		// The activity is gone from the back stack once paused, so showing it again needs a new
		// launch with all the extras.
		this.finish();
		Log.v(null, "************* end activity");
	}
}
