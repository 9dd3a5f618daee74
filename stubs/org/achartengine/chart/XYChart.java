/*
 * Stand-in for the org.achartengine chart library, which no registry serves. It holds only what
 * the app calls.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Draws what bar and line charts share: background, grid, axes, axis labels, titles, legend and
 * the values above bars or points. Subclasses draw the series themselves and record where each
 * bar or point landed, so a touch can be matched to it. Series i is drawn with series renderer i;
 * series without a renderer are not drawn.
 */
public abstract class XYChart {

	/** Sizes in pixels. */
	private static final float PADDING = 8;
	private static final float TITLE_TEXT_SIZE = 18;
	private static final float AXIS_TITLE_TEXT_SIZE = 14;
	private static final float LABELS_TEXT_SIZE = 12;
	private static final float LEGEND_TEXT_SIZE = 14;
	/** How far outside a bar or point a touch still selects it. */
	private static final float TOUCH_TOLERANCE = 20;

	protected final XYMultipleSeriesDataset dataset;
	protected final XYMultipleSeriesRenderer renderer;

	/** Where the last draw put each bar or point. */
	private final List<HitArea> hitAreas = new ArrayList<HitArea>();

	/** The plot area and ranges of the current draw, for the coordinate conversions. */
	private float plotLeft, plotTop, plotRight, plotBottom;
	private double xMin, xMax, yMin, yMax;

	protected XYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		this.dataset = dataset;
		this.renderer = renderer;
	}

	/**
	 * Draws one series. Use {@link #toScreenX}, {@link #toScreenY} and {@link #addHitArea}.
	 * The canvas is clipped to the plot area.
	 */
	protected abstract void drawSeries(Canvas canvas, Paint paint, XYSeries series,
			XYSeriesRenderer seriesRenderer, int seriesIndex, int seriesCount);

	/** Draws the legend mark of a series in a size x size square whose left centre is given. */
	protected abstract void drawLegendShape(Canvas canvas, Paint paint,
			XYSeriesRenderer seriesRenderer, float left, float centerY, float size);

	/** Whether a Y range taken from the data must reach down or up to 0. */
	protected boolean isYRangeFromZero() {
		return false;
	}

	/** Extra room on each side of an X range taken from the data, given the X step. */
	protected double getXRangePadding(double xStep) {
		return 0;
	}

	/**
	 * Draws the chart into the given rectangle of the canvas.
	 */
	public void draw(Canvas canvas, int x, int y, int width, int height) {
		hitAreas.clear();
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		int seriesCount = getDrawnSeriesCount();
		computeRanges(seriesCount);

		String chartTitle = renderer.getChartTitle();
		String xTitle = renderer.getXTitle();
		String yTitle = renderer.getYTitle();
		boolean hasChartTitle = chartTitle != null && chartTitle.length() > 0;
		boolean hasXTitle = xTitle != null && xTitle.length() > 0;
		boolean hasYTitle = yTitle != null && yTitle.length() > 0;

		// Y labels decide the width of the left margin.
		List<Double> yTicks = ticks(yMin, yMax, renderer.getYLabels());
		paint.setTextSize(LABELS_TEXT_SIZE);
		float yLabelsWidth = 0;
		for (double t : yTicks) {
			yLabelsWidth = Math.max(yLabelsWidth, paint.measureText(format(t)));
		}

		// The legend rows decide the height of the bottom margin.
		paint.setTextSize(LEGEND_TEXT_SIZE);
		List<List<Integer>> legendRows = layoutLegend(paint, seriesCount, width - 2 * PADDING);
		float legendRowHeight = LEGEND_TEXT_SIZE + PADDING / 2;
		float legendHeight = legendRows.size() * legendRowHeight;

		plotTop = y + PADDING + (hasChartTitle ? TITLE_TEXT_SIZE + PADDING : 0);
		plotLeft = x + PADDING + (hasYTitle ? AXIS_TITLE_TEXT_SIZE + PADDING : 0)
				+ (yLabelsWidth > 0 ? yLabelsWidth + PADDING : 0);
		plotRight = x + width - 2 * PADDING;
		plotBottom = y + height - PADDING - LABELS_TEXT_SIZE - PADDING
				- (hasXTitle ? AXIS_TITLE_TEXT_SIZE + PADDING : 0)
				- (legendHeight > 0 ? legendHeight + PADDING : 0);
		if (plotRight <= plotLeft || plotBottom <= plotTop) {
			return;
		}

		// Background: margins colour all over, background colour in the plot area.
		if (renderer.isApplyBackgroundColor()) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(renderer.getMarginsColor());
			canvas.drawRect(x, y, x + width, y + height, paint);
			paint.setColor(renderer.getBackgroundColor());
			canvas.drawRect(plotLeft, plotTop, plotRight, plotBottom, paint);
		}

		List<Double> xTicks = ticks(xMin, xMax, renderer.getXLabels());
		Map<Double, String> xTextLabels = renderer.getXTextLabels();

		// Grid.
		if (renderer.isShowGrid()) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(1);
			paint.setColor(renderer.getGridColor());
			for (double t : yTicks) {
				float sy = toScreenY(t);
				canvas.drawLine(plotLeft, sy, plotRight, sy, paint);
			}
			List<Double> gridX = new ArrayList<Double>(xTicks);
			gridX.addAll(xTextLabels.keySet());
			for (double t : gridX) {
				if (t >= xMin && t <= xMax) {
					float sx = toScreenX(t);
					canvas.drawLine(sx, plotTop, sx, plotBottom, paint);
				}
			}
		}

		// Series, clipped to the plot area.
		canvas.save();
		canvas.clipRect(plotLeft, plotTop, plotRight, plotBottom);
		for (int i = 0; i < seriesCount; i++) {
			paint.reset();
			paint.setAntiAlias(true);
			drawSeries(canvas, paint, dataset.getSeriesAt(i), renderer.getSeriesRendererAt(i), i,
					seriesCount);
		}
		canvas.restore();
		paint.reset();
		paint.setAntiAlias(true);

		// Values above (or, when negative, below) each bar or point.
		if (renderer.isDisplayChartValues()) {
			paint.setStyle(Paint.Style.FILL);
			paint.setTextSize(renderer.getChartValuesTextSize());
			paint.setTextAlign(Paint.Align.CENTER);
			for (HitArea area : hitAreas) {
				if (area.anchorX < plotLeft || area.anchorX > plotRight) {
					continue;
				}
				paint.setColor(renderer.getSeriesRendererAt(area.seriesIndex).getColor());
				float ty = area.value < 0
						? area.anchorY + PADDING / 2 + renderer.getChartValuesTextSize()
						: area.anchorY - PADDING / 2;
				canvas.drawText(format(area.value), area.anchorX, ty, paint);
			}
		}

		// Axes.
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setColor(renderer.getAxesColor());
		canvas.drawLine(plotLeft, plotBottom, plotRight, plotBottom, paint);
		canvas.drawLine(plotLeft, plotTop, plotLeft, plotBottom, paint);

		// Y labels, lined up in the column left of the axis.
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(LABELS_TEXT_SIZE);
		paint.setColor(renderer.getYLabelsColor(0));
		Paint.Align yAlign = renderer.getYLabelsAlign();
		paint.setTextAlign(yAlign);
		float columnRight = plotLeft - PADDING;
		float yLabelX = yAlign == Paint.Align.LEFT ? columnRight - yLabelsWidth
				: yAlign == Paint.Align.CENTER ? columnRight - yLabelsWidth / 2 : columnRight;
		for (double t : yTicks) {
			canvas.drawText(format(t), yLabelX, toScreenY(t) + LABELS_TEXT_SIZE / 3, paint);
		}

		// X labels: the numeric ones, then the text ones.
		paint.setColor(renderer.getXLabelsColor());
		paint.setTextAlign(renderer.getXLabelsAlign());
		float xLabelY = plotBottom + PADDING + LABELS_TEXT_SIZE;
		for (double t : xTicks) {
			canvas.drawText(format(t), toScreenX(t), xLabelY, paint);
		}
		for (Map.Entry<Double, String> label : xTextLabels.entrySet()) {
			double t = label.getKey();
			if (t >= xMin && t <= xMax && label.getValue() != null) {
				canvas.drawText(label.getValue(), toScreenX(t), xLabelY, paint);
			}
		}

		// Titles.
		paint.setColor(renderer.getLabelsColor());
		paint.setTextAlign(Paint.Align.CENTER);
		if (hasChartTitle) {
			paint.setTextSize(TITLE_TEXT_SIZE);
			canvas.drawText(chartTitle, x + width / 2f, y + PADDING + TITLE_TEXT_SIZE, paint);
		}
		paint.setTextSize(AXIS_TITLE_TEXT_SIZE);
		if (hasXTitle) {
			canvas.drawText(xTitle, (plotLeft + plotRight) / 2,
					xLabelY + PADDING + AXIS_TITLE_TEXT_SIZE, paint);
		}
		if (hasYTitle) {
			float cx = x + PADDING + AXIS_TITLE_TEXT_SIZE / 2;
			float cy = (plotTop + plotBottom) / 2;
			canvas.save();
			canvas.rotate(-90, cx, cy);
			canvas.drawText(yTitle, cx, cy + AXIS_TITLE_TEXT_SIZE * 0.4f, paint);
			canvas.restore();
		}

		// Legend: rows of mark and series title, centred, at the bottom.
		paint.setTextSize(LEGEND_TEXT_SIZE);
		paint.setTextAlign(Paint.Align.LEFT);
		float rowTop = y + height - PADDING - legendHeight;
		for (List<Integer> row : legendRows) {
			float rowWidth = 0;
			for (int i : row) {
				rowWidth += legendEntryWidth(paint, i);
			}
			float left = x + (width - rowWidth) / 2;
			float centerY = rowTop + LEGEND_TEXT_SIZE / 2;
			for (int i : row) {
				XYSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(i);
				drawLegendShape(canvas, paint, seriesRenderer, left, centerY, LEGEND_TEXT_SIZE);
				paint.reset();
				paint.setAntiAlias(true);
				paint.setTextSize(LEGEND_TEXT_SIZE);
				paint.setColor(renderer.getLabelsColor());
				canvas.drawText(titleOf(i), left + LEGEND_TEXT_SIZE + PADDING / 2,
						centerY + LEGEND_TEXT_SIZE / 3, paint);
				left += legendEntryWidth(paint, i);
			}
			rowTop += legendRowHeight;
		}
	}

	/**
	 * The bar or point of the last draw nearest to the given view coordinate, or null when none
	 * lies within a small distance of it.
	 */
	public SeriesSelection getSeriesAndPointForScreenCoordinate(float x, float y) {
		HitArea best = null;
		double bestDistance = Double.MAX_VALUE;
		double bestCentreDistance = Double.MAX_VALUE;
		for (HitArea area : hitAreas) {
			RectF r = area.rect;
			double dx = Math.max(0, Math.max(r.left - x, x - r.right));
			double dy = Math.max(0, Math.max(r.top - y, y - r.bottom));
			double distance = Math.hypot(dx, dy);
			double centreDistance = Math.hypot(r.centerX() - x, r.centerY() - y);
			if (distance <= TOUCH_TOLERANCE && (distance < bestDistance
					|| (distance == bestDistance && centreDistance < bestCentreDistance))) {
				best = area;
				bestDistance = distance;
				bestCentreDistance = centreDistance;
			}
		}
		if (best == null) {
			return null;
		}
		return new SeriesSelection(best.seriesIndex, best.pointIndex, best.xValue, best.value);
	}

	// ---- for subclasses

	protected float toScreenX(double value) {
		return (float) (plotLeft + (value - xMin) * (plotRight - plotLeft) / (xMax - xMin));
	}

	protected float toScreenY(double value) {
		return (float) (plotBottom - (value - yMin) * (plotBottom - plotTop) / (yMax - yMin));
	}

	/** The screen Y of 0, or of the nearest end of the Y range when 0 is outside it. */
	protected float getScreenBaseline() {
		return toScreenY(Math.max(yMin, Math.min(yMax, 0)));
	}

	/** Pixels per X unit. */
	protected double getXScale() {
		return (plotRight - plotLeft) / (xMax - xMin);
	}

	/**
	 * Records where a bar or point was drawn. rect is its touch area; the value text goes at
	 * (anchorX, anchorY).
	 */
	protected void addHitArea(RectF rect, float anchorX, float anchorY, int seriesIndex,
			int pointIndex, double xValue, double value) {
		hitAreas.add(new HitArea(rect, anchorX, anchorY, seriesIndex, pointIndex, xValue, value));
	}

	/** The smallest distance between neighbouring distinct X values of all series, or 1. */
	protected double getXStep() {
		List<Double> xs = new ArrayList<Double>();
		for (int i = 0; i < dataset.getSeriesCount(); i++) {
			XYSeries s = dataset.getSeriesAt(i);
			for (int k = 0; k < s.getItemCount(); k++) {
				xs.add(s.getX(k));
			}
		}
		Collections.sort(xs);
		double step = Double.MAX_VALUE;
		for (int k = 1; k < xs.size(); k++) {
			double d = xs.get(k) - xs.get(k - 1);
			if (d > 0 && d < step) {
				step = d;
			}
		}
		return step == Double.MAX_VALUE ? 1 : step;
	}

	// ---- helpers

	private int getDrawnSeriesCount() {
		return Math.min(dataset.getSeriesCount(), renderer.getSeriesRendererCount());
	}

	/** The renderer's ranges; where unset (NaN), the data's. */
	private void computeRanges(int seriesCount) {
		double dataXMin = Double.NaN, dataXMax = Double.NaN;
		double dataYMin = Double.NaN, dataYMax = Double.NaN;
		for (int i = 0; i < seriesCount; i++) {
			XYSeries s = dataset.getSeriesAt(i);
			for (int k = 0; k < s.getItemCount(); k++) {
				double px = s.getX(k);
				double py = s.getY(k);
				dataXMin = Double.isNaN(dataXMin) ? px : Math.min(dataXMin, px);
				dataXMax = Double.isNaN(dataXMax) ? px : Math.max(dataXMax, px);
				dataYMin = Double.isNaN(dataYMin) ? py : Math.min(dataYMin, py);
				dataYMax = Double.isNaN(dataYMax) ? py : Math.max(dataYMax, py);
			}
		}
		double xPadding = Double.isNaN(dataXMin) ? 0 : getXRangePadding(getXStep());
		if (isYRangeFromZero() && !Double.isNaN(dataYMin)) {
			dataYMin = Math.min(dataYMin, 0);
			dataYMax = Math.max(dataYMax, 0);
		}
		xMin = pick(renderer.getXAxisMin(), dataXMin - xPadding, 0);
		xMax = pick(renderer.getXAxisMax(), dataXMax + xPadding, xMin + 1);
		yMin = pick(renderer.getYAxisMin(), dataYMin, 0);
		yMax = pick(renderer.getYAxisMax(), dataYMax, yMin + 1);
		if (!(xMax > xMin)) {
			xMax = xMin + 1;
		}
		if (!(yMax > yMin)) {
			yMax = yMin + 1;
		}
	}

	private static double pick(double set, double fromData, double fallback) {
		if (!Double.isNaN(set) && !Double.isInfinite(set)) {
			return set;
		}
		return Double.isNaN(fromData) ? fallback : fromData;
	}

	/** About count round values from min to max; none when count is 0 or less. */
	static List<Double> ticks(double min, double max, int count) {
		List<Double> out = new ArrayList<Double>();
		if (count <= 0 || !(max > min) || Double.isInfinite(max - min)) {
			return out;
		}
		double raw = (max - min) / count;
		double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
		double norm = raw / magnitude;
		double step = (norm <= 1.5 ? 1 : norm <= 3 ? 2 : norm <= 7 ? 5 : 10) * magnitude;
		double first = Math.ceil(min / step - 1e-9) * step;
		for (int i = 0; i <= 4 * count; i++) {
			double v = first + i * step;
			if (v > max + step * 1e-9) {
				break;
			}
			out.add(v + 0.0);
		}
		return out;
	}

	/** At most two decimals, no trailing zeros: 1100, 12.5, 0.35. */
	static String format(double value) {
		DecimalFormat f = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
		String s = f.format(value);
		return "-0".equals(s) ? "0" : s;
	}

	private String titleOf(int seriesIndex) {
		String title = dataset.getSeriesAt(seriesIndex).getTitle();
		return title == null ? "" : title;
	}

	private float legendEntryWidth(Paint paint, int seriesIndex) {
		return LEGEND_TEXT_SIZE + PADDING / 2 + paint.measureText(titleOf(seriesIndex))
				+ 2 * PADDING;
	}

	/** The series indexes of each legend row, filling rows up to the given width. */
	private List<List<Integer>> layoutLegend(Paint paint, int seriesCount, float width) {
		List<List<Integer>> rows = new ArrayList<List<Integer>>();
		List<Integer> row = null;
		float used = 0;
		for (int i = 0; i < seriesCount; i++) {
			float w = legendEntryWidth(paint, i);
			if (row == null || (used + w > width && !row.isEmpty())) {
				row = new ArrayList<Integer>();
				rows.add(row);
				used = 0;
			}
			row.add(i);
			used += w;
		}
		return rows;
	}

	private static final class HitArea {
		final RectF rect;
		final float anchorX;
		final float anchorY;
		final int seriesIndex;
		final int pointIndex;
		final double xValue;
		final double value;

		HitArea(RectF rect, float anchorX, float anchorY, int seriesIndex, int pointIndex,
				double xValue, double value) {
			this.rect = rect;
			this.anchorX = anchorX;
			this.anchorY = anchorY;
			this.seriesIndex = seriesIndex;
			this.pointIndex = pointIndex;
			this.xValue = xValue;
			this.value = value;
		}
	}
}
