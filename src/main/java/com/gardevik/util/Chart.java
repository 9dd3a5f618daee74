package com.gardevik.util;

import java.util.List;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Builds the datasets and renderers of the monitoring charts.
 */
public class Chart {

	/**
	 * The series of one chart: series i is titled getTitles()[i] and has the points
	 * (getXValues().get(i)[k], getYValues().get(i)[k]).
	 */
	public interface ChartDataProvider {
		String[] getTitles();

		List<double[]> getXValues();

		List<double[]> getYValues();
	}

	/**
	 * One series per title, in title order. Call only when the provider holds data: each title
	 * needs its X and Y arrays, of the same length.
	 */
	public static XYMultipleSeriesDataset builddataset(ChartDataProvider provider) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		String[] titles = provider.getTitles();
		List<double[]> xValues = provider.getXValues();
		List<double[]> yValues = provider.getYValues();
		for (int i = 0; i < titles.length; i++) {
			XYSeries series = new XYSeries(titles[i]);
			double[] xs = xValues.get(i);
			double[] ys = yValues.get(i);
			for (int k = 0; k < xs.length; k++) {
				series.add(xs[k], ys[k]);
			}
			dataset.addSeries(series);
		}
		return dataset;
	}

	/**
	 * One series renderer per colour, in order, each with the point style at the same index.
	 */
	public static XYMultipleSeriesRenderer getRenderer(int[] colors, PointStyle[] styles) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		for (int i = 0; i < colors.length; i++) {
			XYSeriesRenderer seriesRenderer = new XYSeriesRenderer();
			seriesRenderer.setColor(colors[i]);
			seriesRenderer.setPointStyle(styles[i]);
			renderer.addSeriesRenderer(seriesRenderer);
		}
		return renderer;
	}

	/**
	 * Titles, axis ranges and colours. labelsColor colours the titles and legend text; the axis
	 * labels keep their own colours.
	 */
	public static void setChartSettings(XYMultipleSeriesRenderer renderer, String title,
			String xTitle, String yTitle, double xMin, double xMax, double yMin, double yMax,
			int axesColor, int labelsColor) {
		renderer.setChartTitle(title);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		renderer.setAxesColor(axesColor);
		renderer.setLabelsColor(labelsColor);
	}
}
