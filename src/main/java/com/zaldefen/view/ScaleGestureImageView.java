/*
 * Image view that lets the user pinch-zoom and drag its picture while canScale is set. Every touch
 * goes to both a scale detector and a gesture detector, and both edit one shared Matrix. onDraw
 * applies that matrix to the canvas before drawing the image. recovery replaces it with a new
 * identity matrix to undo all zoom and pan.
 */
package com.zaldefen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

public class ScaleGestureImageView extends AppCompatImageView {
	/**
	 * While false, touches are still consumed but the matrix stays unchanged.
	 */
	public boolean canScale = false;
	public Matrix matrix = new Matrix();
	public ScaleGestureDetector scaleDetector;
	public GestureDetector gestureDetector;

	public ScaleGestureImageView(Context context, AttributeSet attr) {
		super(context, attr);

		scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		gestureDetector = new GestureDetector(context, new GestureListener());
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		canvas.save();
		// The matrix is applied on top of the view's own image drawing, and save and restore keep
		// it from affecting later drawing.
		canvas.concat(matrix);
		super.onDraw(canvas);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);

		// Returning true lets both detectors see the whole gesture, starting with the down event.
		return true;
	}

	public void recovery() {
		matrix = new Matrix();
		invalidate();
	}
	
	public void setCanScale(boolean canScale) {
		this.canScale = canScale;
	}
	
	public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			if (canScale) {
				float scale = detector.getScaleFactor();
				// The factor is relative to the previous event and is applied around the focus
				// point, so steps compound: 1.1 then 1.1 gives 1.21.
				matrix.postScale(scale, scale, detector.getFocusX(), detector.getFocusY());
				invalidate();
			}
			
			return true;
		}
	}

	public class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (canScale) {
				// The distances are previous minus current position, so they are negated to make
				// the content follow the finger.
				matrix.postTranslate(-distanceX, -distanceY);
				invalidate();
			}
			
			return true;
		}
	}
}
