/*
 * Opens the three charts from the monitoring tab's tile grid and checks the graph each one draws.
 * It also checks how picking a project or category redraws the graph, and what the table view
 * lists. openChart() waits for a chart's data and graph() fetches its single graph view. pick()
 * chooses from a filter's drop-down, and table() and cells() switch to the table and read its
 * cells.
 */
package com.gardevik.gmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.gardevik.gmm.activity.TableChartActivity;

import org.achartengine.GraphicalView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * Job: the monitoring tab's three charts, drawn from the server's report rows of the user's
 * projects, with their project and category filters and their tables.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartsTest {
	private static final String SCHOOL = "城南实验学校教学楼工程";

	private AppRun run;
	private Activity monitor;

	@Before
	public void start() {
		run = new AppRun();
		run.startSignedIn();
		// The monitoring tab is the one showing when the signed-in app starts.
		monitor = run.main.getLocalActivityManager().getCurrentActivity();
	}

	@After
	public void stop() {
		run.stop();
	}

	private Activity openChart(int tile) {
		GridView tiles = (GridView) monitor.findViewById(R.id.monitor_type_grid);
		tiles.performItemClick(null, tile, tile);
		final Activity chart = run.follow(monitor);
		// The chart's data has loaded once its progress bar stops showing.
		AppRun.waitFor(() -> chart.findViewById(R.id.progress_bar).getVisibility() != View.VISIBLE);
		return chart;
	}

	private static GraphicalView graph(Activity chart) {
		LinearLayout layout = (LinearLayout) chart.findViewById(R.id.chart);
		// The chart layout must hold exactly one child, the graph view.
		assertEquals(1, layout.getChildCount());
		return (GraphicalView) layout.getChildAt(0);
	}

	/** Picks the item of the drop-down that the field opens, as a user taps it. */
	private static void pick(Activity chart, int field, String item) {
		chart.findViewById(field).performClick();
		AppRun.pickFromPopup(item);
	}

	private TableChartActivity table(Activity chart, String name) {
		chart.findViewById(R.id.table_chart).performClick();
		// Opening the table finishes the chart activity, so the table replaces it.
		assertTrue(chart.isFinishing());
		TableChartActivity table = run.follow(chart);
		AppRun.screen(table, name);
		return table;
	}

	private static List<String> cells(Activity table) {
		GridView grid = (GridView) table.findViewById(R.id.table_chart_grid);
		// A GridView creates its item views only when laid out. The grid is therefore measured and
		// placed on a 1080x1920 area before its texts are read.
		grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 1080, 1920);
		return AppRun.texts(grid);
	}

	@Test
	public void costChartPerProjectAndItsTable() {
		Activity cost = openChart(0);
		GraphicalView graph = graph(cost);
		AppRun.screen(cost, "chart-cost");
		pick(cost, R.id.projectEditText, SCHOOL);
		// Picking a project replaces the graph with a new view instance.
		assertTrue(graph != graph(cost));
		AppRun.screen(cost, "chart-cost-school");
		List<String> cells = cells(table(cost, "chart-cost-table"));
		assertTrue(cells.toString(), cells.contains("管材"));
		assertTrue(cells.toString(), cells.contains("301200.00"));
		// The table follows the picked project: one category appears and the other does not.
		assertFalse(cells.toString(), cells.contains("水泥及混凝土"));
	}

	@Test
	public void storeChartPerProjectAndCategoryAndBackFromItsTable() {
		Activity store = openChart(1);
		graph(store);
		AppRun.screen(store, "chart-store");
		pick(store, R.id.projectEditText, "滨江花园二期住宅工程");
		pick(store, R.id.categoryEditText, "钢材");
		AppRun.screen(store, "chart-store-steel");
		TableChartActivity table = table(store, "chart-store-table");
		List<String> cells = cells(table);
		assertTrue(cells.toString(), cells.contains("2024-05"));
		assertTrue(cells.toString(), cells.contains("265320.50"));
		// The grid's button returns to the graph of the same project and category.
		table.findViewById(R.id.graphic_table_btn).performClick();
		Activity again = run.follow(table);
		AppRun.waitFor(() -> again.findViewById(R.id.progress_bar).getVisibility() != View.VISIBLE);
		graph(again);
		// After the round trip, the category field still reads the one picked before the table.
		assertEquals("钢材", AppRun.texts(again.findViewById(R.id.categoryEditText)).get(0));
	}

	@Test
	public void balanceChartAndItsTable() {
		Activity balance = openChart(2);
		graph(balance);
		AppRun.screen(balance, "chart-balance");
		pick(balance, R.id.projectEditText, SCHOOL);
		List<String> cells = cells(table(balance, "chart-balance-table"));
		assertTrue(cells.toString(), cells.contains("宏达建材贸易有限公司"));
		// The balance table follows the picked project as well.
		assertFalse(cells.toString(), cells.contains("海螺水泥销售有限公司"));
	}
}
