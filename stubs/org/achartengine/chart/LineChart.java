/*
 * Stand-in for the org.achartengine chart library, which no registry serves. It holds only what
 * the app calls.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Each series as a line through its points in the order added, with the series' point style
 * marking every point.
 */
public class LineChart extends XYChart {

	/** Sizes in pixels. */
	private static final float LINE_WIDTH = 2;
	private static final float MARKER_RADIUS = 4;

	public LineChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(dataset, renderer);
	}

	@Override
	protected void drawSeries(Canvas canvas, Paint paint, XYSeries series,
			XYSeriesRenderer seriesRenderer, int seriesIndex, int seriesCount) {
		paint.setColor(seriesRenderer.getColor());
		paint.setStyle(Paint.Style.STROKE);
		// The stroke width is fixed at two pixels in this stub, whereas achartengine's LineChart
		// takes it from the series renderer's line width setting.
		paint.setStrokeWidth(LINE_WIDTH);
		Path line = new Path();
		boolean started = false;
		for (int k = 0; k < series.getItemCount(); k++) {
			double x = series.getX(k);
			double y = series.getY(k);
			if (Double.isNaN(x) || Double.isNaN(y)) {
				started = false;
				continue;
			}
			if (started) {
				line.lineTo(toScreenX(x), toScreenY(y));
			} else {
				line.moveTo(toScreenX(x), toScreenY(y));
				started = true;
			}
		}
		canvas.drawPath(line, paint);

		paint.setStyle(Paint.Style.FILL);
		for (int k = 0; k < series.getItemCount(); k++) {
			double x = series.getX(k);
			double y = series.getY(k);
			if (Double.isNaN(x) || Double.isNaN(y)) {
				continue;
			}
			float sx = toScreenX(x);
			float sy = toScreenY(y);
			drawMarker(canvas, paint, seriesRenderer.getPointStyle(), sx, sy, MARKER_RADIUS);
			RectF area = new RectF(sx - MARKER_RADIUS, sy - MARKER_RADIUS, sx + MARKER_RADIUS,
					sy + MARKER_RADIUS);
			addHitArea(area, sx, sy - MARKER_RADIUS, seriesIndex, k, x, y);
		}
	}

	@Override
	protected void drawLegendShape(Canvas canvas, Paint paint, XYSeriesRenderer seriesRenderer,
			float left, float centerY, float size) {
		paint.setColor(seriesRenderer.getColor());
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(LINE_WIDTH);
		canvas.drawLine(left, centerY, left + size, centerY, paint);
		paint.setStyle(Paint.Style.FILL);
		drawMarker(canvas, paint, seriesRenderer.getPointStyle(), left + size / 2, centerY,
				MARKER_RADIUS);
	}

	/** A filled marker of the given style centred on (cx, cy); none for a null style. */
	private static void drawMarker(Canvas canvas, Paint paint, PointStyle style, float cx,
			float cy, float r) {
		if (style == null) {
			return;
		}
		switch (style) {
		case CIRCLE:
			canvas.drawCircle(cx, cy, r, paint);
			break;
		case SQUARE:
			canvas.drawRect(cx - r, cy - r, cx + r, cy + r, paint);
			break;
		case TRIANGLE: {
			Path p = new Path();
			p.moveTo(cx, cy - r * 1.2f);
			p.lineTo(cx + r * 1.1f, cy + r * 0.8f);
			p.lineTo(cx - r * 1.1f, cy + r * 0.8f);
			p.close();
			canvas.drawPath(p, paint);
			break;
		}
		case DIAMOND: {
			Path p = new Path();
			p.moveTo(cx, cy - r * 1.3f);
			p.lineTo(cx + r * 1.3f, cy);
			p.lineTo(cx, cy + r * 1.3f);
			p.lineTo(cx - r * 1.3f, cy);
			p.close();
			canvas.drawPath(p, paint);
			break;
		}
		default:
			break;
		}
	}
}
