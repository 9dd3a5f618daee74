/*
 * Stand-in for the org.achartengine chart library, which no registry serves. It holds only what
 * the app calls.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Bars from 0 to each value. At each X the bars of all series stand side by side, series 0 on
 * the left, the group centred on the X.
 */
public class BarChart extends XYChart {

	public enum Type {
		/** The series' bars side by side. */
		DEFAULT
	}

	/** Only DEFAULT exists, so the type changes nothing yet. */
	private final Type type;

	public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
		super(dataset, renderer);
		this.type = type == null ? Type.DEFAULT : type;
	}

	@Override
	protected boolean isYRangeFromZero() {
		return true;
	}

	@Override
	protected double getXRangePadding(double xStep) {
		return xStep / 2;
	}

	@Override
	protected void drawSeries(Canvas canvas, Paint paint, XYSeries series,
			XYSeriesRenderer seriesRenderer, int seriesIndex, int seriesCount) {
		float barWidth = renderer.getBarWidth();
		if (barWidth <= 0) {
			double spacing = Math.max(0, renderer.getBarSpacing());
			double groupWidth = getXStep() * getXScale() / (1 + spacing);
			barWidth = (float) (groupWidth / seriesCount);
		}
		float offset = -seriesCount * barWidth / 2 + seriesIndex * barWidth;
		float baseline = getScreenBaseline();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(seriesRenderer.getColor());
		for (int k = 0; k < series.getItemCount(); k++) {
			double x = series.getX(k);
			double y = series.getY(k);
			if (Double.isNaN(x) || Double.isNaN(y)) {
				continue;
			}
			float left = toScreenX(x) + offset;
			float valueY = toScreenY(y);
			RectF bar = new RectF(left, Math.min(valueY, baseline), left + barWidth,
					Math.max(valueY, baseline));
			canvas.drawRect(bar, paint);
			addHitArea(bar, bar.centerX(), valueY, seriesIndex, k, x, y);
		}
	}

	@Override
	protected void drawLegendShape(Canvas canvas, Paint paint, XYSeriesRenderer seriesRenderer,
			float left, float centerY, float size) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(seriesRenderer.getColor());
		canvas.drawRect(left, centerY - size / 2, left + size, centerY + size / 2, paint);
	}
}
