/*
 * Stand-in for the org.achartengine chart library, which no registry serves. It holds only what
 * the app calls.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.chart.XYChart;
import org.achartengine.model.SeriesSelection;

/**
 * A view that draws one chart inside its padding. It remembers where it was last touched, so a
 * click listener can ask which bar or point was hit. There is no zoom or pan.
 */
public class GraphicalView extends View {

	private final XYChart chart;
	private boolean touched;
	private float touchX;
	private float touchY;

	GraphicalView(Context context, XYChart chart) {
		super(context);
		this.chart = chart;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int width = getWidth() - left - getPaddingRight();
		int height = getHeight() - top - getPaddingBottom();
		if (width > 0 && height > 0) {
			chart.draw(canvas, left, top, width, height);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() != MotionEvent.ACTION_CANCEL) {
			touched = true;
			touchX = event.getX();
			touchY = event.getY();
		}
		return super.onTouchEvent(event);
	}

	/**
	 * The bar or point, as last drawn, nearest the last touch; null when nothing was touched
	 * or nothing lies near the touch.
	 */
	public SeriesSelection getCurrentSeriesAndPoint() {
		if (!touched) {
			return null;
		}
		return chart.getSeriesAndPointForScreenCoordinate(touchX, touchY);
	}

	/** Draws the chart again, with the renderer's current settings. Any thread may call it. */
	public void repaint() {
		postInvalidate();
	}
}
