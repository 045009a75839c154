/*
 * Tracks the total zoom in scale, clamped to between 1 and 5, and applies each pinch step and drag
 * to one matrix shown through setImageMatrix. The first touch copies the current image matrix and
 * switches to the MATRIX scale type, so zooming starts from where the layout placed the image.
 * Each new drawable or resource resets scale and restores the scale type recorded at construction,
 * which puts the view back into layout placement.
 */
package com.weldatec.fastr2;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that zooms with a pinch and, while zoomed in, pans with a drag. Each new image
 * starts unzoomed, placed as the layout's scale type places it.
 */
public class ZoomableImageView extends ImageView {
	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private float lastX;
	private float lastY;
	private float scale = 1f;
	private final ScaleType layoutScaleType;

	public ZoomableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						// Clamps the total scale, not the step. At scale 4, a gesture factor of
						// 1.5 would reach 6, so factor becomes 5 / 4 = 1.25 and scale ends at 5.
						float factor = Math.max(1f, Math.min(5f, scale * detector.getScaleFactor())) / scale;
						scale *= factor;
						matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
						setImageMatrix(matrix);
						return true;
					}
				});
		// Read after super() has applied the layout's scaleType attribute, so this is the type
		// each new image returns to.
		layoutScaleType = getScaleType();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		unzoom();
		super.setImageDrawable(drawable);
	}

	@Override
	public void setImageResource(int resId) {
		unzoom();
		super.setImageResource(resId);
	}

	private void unzoom() {
		// Null while ImageView's constructor sets the layout's image.
		if (layoutScaleType != null) {
			scale = 1f;
			setScaleType(layoutScaleType);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getScaleType() != ScaleType.MATRIX) {
			// Starts the matrix from the layout's placement, so the first pinch does not make the
			// image jump.
			matrix.set(getImageMatrix());
			setScaleType(ScaleType.MATRIX);
		}
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Panning is off at scale 1 and during a pinch, but the last position is still updated
			// so the next drag does not jump.
			if (scale > 1f && !scaleDetector.isInProgress()) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				setImageMatrix(matrix);
			}
			lastX = event.getX();
			lastY = event.getY();
			break;
		}
		// Consumes every event, so the detector and the pan see the whole gesture.
		return true;
	}
}
