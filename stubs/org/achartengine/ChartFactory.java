/*
 * Stand-in for the org.achartengine chart library, which no registry serves. It holds only what
 * the app calls.
 */
package org.achartengine;

import android.content.Context;

import org.achartengine.chart.BarChart;
import org.achartengine.chart.LineChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Makes chart views. Each needs as many series renderers as the dataset has series.
 */
public final class ChartFactory {

	private ChartFactory() {
	}

	public static GraphicalView getBarChartView(Context context,
			XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer,
			BarChart.Type type) {
		check(dataset, renderer);
		return new GraphicalView(context, new BarChart(dataset, renderer, type));
	}

	public static GraphicalView getLineChartView(Context context,
			XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		check(dataset, renderer);
		return new GraphicalView(context, new LineChart(dataset, renderer));
	}

	private static void check(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		if (dataset == null || renderer == null) {
			throw new IllegalArgumentException("Dataset and renderer must not be null");
		}
		if (dataset.getSeriesCount() != renderer.getSeriesRendererCount()) {
			throw new IllegalArgumentException("The dataset has " + dataset.getSeriesCount()
					+ " series but the renderer has " + renderer.getSeriesRendererCount()
					+ " series renderers");
		}
	}
}
