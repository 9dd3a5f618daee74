/*
 * Shows a bar chart of cost figures for one project picked from a drop-down menu, and hands the
 * same figures to TableChartActivity on request. onCreate reads the optional ProjectID extra and
 * fills project_id_map (project name to id) from CostController's local project list. It then
 * wires the drop-down, draws the chart for the first or requested project, and starts a CostTask
 * when ConnectivityMaster reports a connection. On success, onLoadServiceDataFinished rebuilds the
 * map and menu and redraws the chart. chart_data is the one shared model: buildProjectCostData
 * refills it and repaintChartView rebuilds the whole chart from it, so they run in that order.
 */
package com.gardevik.gmm.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.gardevik.common.GApplication;
import com.gardevik.gmm.GmmApplication;
import com.gardevik.gmm.R;
import com.gardevik.gmm.activity.menu.DropMenu;
import com.gardevik.gmm.activity.menu.MainMenu;
import com.gardevik.gmm.activity.task.CostTask;
import com.gardevik.gmm.controller.CostController;
import com.gardevik.gmm.model.CostChartData;
import com.gardevik.gmm.model.GmmSystemInfo;
import com.gardevik.gmm.model.Project;
import com.gardevik.util.Chart;
import com.gardevik.util.ConnectivityMaster;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

@SuppressLint("NewApi")
public class CostChartActivity extends Activity implements
		CostTask.CostUpdateListener {
	private static final String TAG = "CostChartActivity";
	private static final String CHART_TITLE = "材料成本分析";
	private static final String CHART_X_LABLE = "类型";
	private static final String CHART_Y_LABLE = "金额";
	/**
	 * Series titles in a fixed order: index i pairs with CHART_TITLE_COLORS[i],
	 * TITLE_TYPES_POINT[i] and the number i+1 in TITLE_TYPES, and the array also becomes the
	 * table's XTITLES.
	 */
	private static final String[] CHART_TITLES = new String[] { "预算", "总量",
			"计划", "实际" };
	private static final int CHART_BACKGROUND_COLOR = Color.WHITE;
	private static final int CHART_AXES_COLOR = -10132123;
	private static final int[] CHART_TITLE_COLORS = { -10000388, -115909,
			-12846021, -10079233 };
	private static final PointStyle[] TITLE_TYPES_POINT = { PointStyle.CIRCLE,
			PointStyle.DIAMOND, PointStyle.TRIANGLE, PointStyle.SQUARE };
	public static final Map<String, Integer> TITLE_TYPES = new HashMap<String, Integer>();
	static {
		TITLE_TYPES.put(CHART_TITLES[0], 1);
		TITLE_TYPES.put(CHART_TITLES[1], 2);
		TITLE_TYPES.put(CHART_TITLES[2], 3);
		TITLE_TYPES.put(CHART_TITLES[3], 4);
		// The controller is fetched once per class load and shared by every instance, since cc is
		// static.
		cc = GmmApplication.getInstance().getController(CostController.class);
		displayChartValue = true;
	}
	private ProgressBar progressBar;
	private ImageView dropdownImg;
	private Button btnTable, btnComeBack;
	private LinearLayout layout;
	private EditText etproject;
	private GraphicalView mChartView;

	private DropMenu projectMenu;

	private static CostController cc;
	/**
	 * A single instance for the activity's life; buildProjectCostData overwrites its contents in
	 * place rather than replacing it.
	 */
	private CostChartData chart_data = new CostChartData();
	/**
	 * Static, so a value-label toggle made by tapping a bar carries over to later instances in the
	 * same process.
	 */
	private static boolean displayChartValue;
	/**
	 * A HashMap, so the "first" project shown is whichever key iteration yields first, not the
	 * database order; a repeated project name keeps only the last id put.
	 */
	private Map<String, Integer> project_id_map;
	/**
	 * Starts false in every new instance, and runUpdateCostTask is only called from onCreate, so
	 * each creation with a connection starts one task.
	 */
	private boolean _cost_data_inited = false;
	private String projectid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cost);
		// Must run first: every later step uses the views and projectMenu looked up here.
		initParams();

		// The map has to exist before bundleProjectSelectHandler reads its keys.
		reloadProjectFromDataBase();
		bundleProjectSelectHandler();

		setBtnTableClick();
		setBtnComeBackClick();
		setImgDropdownClick();

		// Runs after the chart is drawn from local data; while the task runs, the chart and table
		// button are hidden.
		runUpdateCostTask();

		GApplication.getInstance().getActivityList().add(this);
	}


	private void getIntentParams() {
		Bundle bundle = this.getIntent().getExtras();
		// Without extras projectid stays null, and bundleProjectSelectHandler then falls back to
		// the first name.
		if(bundle != null){
			projectid  = bundle.getString("ProjectID");
		}
		
	}
	private void initParams() {
		getIntentParams();
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		dropdownImg = (ImageView) findViewById(R.id.project_dropdown_img);
		btnTable = (Button) findViewById(R.id.table_chart);
		btnComeBack = (Button) findViewById(R.id.comeback_btn);
		layout = (LinearLayout) findViewById(R.id.chart);
		etproject = (EditText) findViewById(R.id.projectEditText);
		projectMenu = DropMenu.getInstance();
	}

	private void setBtnTableClick() {
		btnTable.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String[] project_names = project_id_map.keySet().toArray(
						new String[project_id_map.size()]);
				// The ids travel as one string from the values collection's toString, e.g. ids 3
				// and 7 become "[3, 7]".
				String project_ids = project_id_map.values().toString();
				Intent intent = new Intent(CostChartActivity.this,
						TableChartActivity.class);
				intent.putExtra("XTITLES", CHART_TITLES);
				// The chart's category labels become the table's YTITLES, while the four series
				// titles are its XTITLES.
				intent.putExtra("YTITLES", chart_data.getxLabels());
				intent.putExtra("AMOUNT", chart_data.getStrYValues());
				intent.putExtra("TITLE", CHART_TITLE);
				intent.putExtra("XTITLE", CHART_X_LABLE);
				intent.putExtra("GroupName", "CostChartActivity");

				intent.putExtra("ProjectNames", project_names);
				intent.putExtra("ProjectIDs", project_ids);
				intent.putExtra("ProjectName", etproject.getText().toString());
				CostChartActivity.this.startActivity(intent);
				CostChartActivity.this.overridePendingTransition(
						android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
				// The chart is finished after the table starts, so it is not left on the back
				// stack.
				CostChartActivity.this.finish();
			}

		});
	}

	private void setBtnComeBackClick() {
		this.btnComeBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CostChartActivity.this.finish();
			}
		});
	}

	private void setImgDropdownClick() {
		this.dropdownImg.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View arg0) {
				CostChartActivity.this.dropdownImg
						.setImageResource(R.drawable.dropup_icon);
				// The X offset is added before rounding and the Y offset after: with getX() 10.4
				// and layout type "layout", x = round(170.4) = 170.
				projectMenu.show(Math.round(etproject.getX()
						+ PageSetting.getProjectMenuX()), Math.round(etproject
						.getY()) + PageSetting.getProjectMenuY(), etproject);
			}
		});
		this.etproject.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CostChartActivity.this.dropdownImg
						.setImageResource(R.drawable.dropup_icon);
				projectMenu.show(Math.round(etproject.getX()
						+ PageSetting.getProjectMenuX()), Math.round(etproject
						.getY()) + PageSetting.getProjectMenuY(), etproject);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding items; selections are handled by MainMenu in
		// onOptionsItemSelected.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		MainMenu mainMenu = MainMenu.getInstance();

		mainMenu.setContext(this);
		mainMenu.optionItemSelected(item);
		return super.onOptionsItemSelected(item);
	}

	private void bundleProjectSelectHandler() {
		// Snapshot of the names. The menu content and the item listener both index this same
		// array, so position i always maps to the name shown at i; each call installs a fresh
		// snapshot and listener.
		final String[] project_names = project_id_map.keySet().toArray(
				new String[project_id_map.size()]);
		projectMenu.setContext(this);
		projectMenu.setEditText(etproject);
		projectMenu.setImageView(dropdownImg);
		projectMenu.setMenuContent(project_names);
		if (project_names.length > 0) {
			// The ProjectID extra is used both as the shown text and as a key into project_id_map,
			// i.e. as a project name.
			if(projectid==null){
			etproject.setText(project_names[0]);
			buildProjectCostData(project_id_map.get(project_names[0]));
			}else{
				etproject.setText(projectid);
				buildProjectCostData(project_id_map.get(projectid));
			}
			// With no projects the chart is left as it was and nothing is drawn.
			repaintChartView();
		}

		projectMenu.setHeight(PageSetting.getMenuHeight());
		projectMenu.setWidth(PageSetting.getMenuWidth());
		projectMenu
				.setItemClickListener(new DropMenu.ServerAddressItemClickLinstener() {

					@Override
					public void onItemClick(int position) {
						String pro_name = project_names[position];
						buildProjectCostData(project_id_map.get(pro_name));
						repaintChartView();
					}
				});
	}

	private void reloadProjectFromDataBase() {
		List<Project> projects = cc.getProjectList();
		project_id_map = new HashMap<String, Integer>();
		for (Project pro : projects) {
			project_id_map.put(pro.getProject(), pro.getProjectID());
		}
	}

	private void buildProjectCostData(int project_id) {
		// An id of 0 leaves chart_data unchanged, so the following repaint redraws the previous
		// project's figures.
		if (project_id != 0) {
			chart_data.update(cc.getCostFromDataBase(project_id));
		}
	}

	protected void repaintChartView() {
		// With no cost rows the old chart stays, but the table button is still made visible.
		if (chart_data.getCostCount() > 0) {
			final XYMultipleSeriesRenderer renderer = getRenderer();
			XYMultipleSeriesDataset dataset = Chart.builddataset(chart_data);
			// The old chart view is dropped first, so the layout only ever holds one chart.
			if (layout.getChildCount() > 0) {
				layout.removeAllViews();
			}
			mChartView = null;
			mChartView = getChartView(dataset, renderer);
			mChartView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The selection is null when the tap is not on a bar; only a hit flips the
					// static value-display flag, and the renderer captured from this repaint is
					// updated before redrawing.
					SeriesSelection seriesSelection = mChartView
							.getCurrentSeriesAndPoint();
					if (seriesSelection != null) {
						if (displayChartValue) {
							displayChartValue = false;
						} else {
							displayChartValue = true;
						}
						renderer.setDisplayChartValues(displayChartValue);
					}
					mChartView.repaint();
				}
			});
			layout.addView(mChartView, new ViewGroup.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
			mChartView.repaint();
		}
		btnTable.setVisibility(View.VISIBLE);
	}

	private XYMultipleSeriesRenderer getRenderer() {
		XYMultipleSeriesRenderer renderer = Chart.getRenderer(CHART_TITLE_COLORS,
				TITLE_TYPES_POINT);
		setRendererColor(renderer);
		setRendererFont(renderer);
		// The x bounds -0.5 to count-0.5 centre each integer index in its slot, and the top y
		// bound adds 10% headroom: with 3 labels and a maximum of 2000 the bounds are -0.5, 2.5, 0
		// and 2200.
		Chart.setChartSettings(renderer, CHART_TITLE, CHART_X_LABLE, CHART_Y_LABLE,
				-0.5d, chart_data.getXLabelCount() - 0.5d, 0,
				chart_data.getMaxAmount() + chart_data.getMaxAmount() / 10.0d,
				Color.LTGRAY, Color.LTGRAY);
		renderer.setDisplayChartValues(displayChartValue);
		renderer.setChartValuesTextSize(15);
		renderer.setClickEnabled(true);
		// Only a single-category chart gets the fixed bar width of 40; otherwise the renderer
		// default is kept.
		if (chart_data.getXLabelCount() == 1)
			renderer.setBarWidth(40);
		return renderer;
	}

	private void setRendererColor(XYMultipleSeriesRenderer renderer) {
		// 设置背景颜色
		renderer.setApplyBackgroundColor(true);
		// 设置背景颜色为白色
		renderer.setMarginsColor(CHART_BACKGROUND_COLOR);
		// 然后设置视图颜色为白色
		renderer.setBackgroundColor(CHART_BACKGROUND_COLOR);
		// 设置坐标轴 颜色
		renderer.setAxesColor(CHART_AXES_COLOR);
		// 设置X 坐标轴颜色
		renderer.setXLabelsColor(CHART_AXES_COLOR);
		// Y label colour is set per scale, so every scale the renderer reports gets the axis
		// colour.
		int count = renderer.getScalesCount();
		for (int i = 0; i < count; i++) {
			// 设置Y轴颜色
			renderer.setYLabelsColor(i, CHART_AXES_COLOR);
		}
		renderer.setGridColor(CHART_AXES_COLOR);
	}

	private void setRendererFont(XYMultipleSeriesRenderer renderer) {
		// Numeric x labels are turned off so that only the text labels added below, one at each
		// integer index, appear under the bars.
		renderer.setXLabels(0);
		renderer.setYLabels(10);
		renderer.setShowGrid(true);
		renderer.setXLabelsAlign(Paint.Align.RIGHT);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		renderer.setBarSpacing(0.2d);
		for (int i = 0; i < chart_data.xLabels.size(); i++) {
			renderer.addXTextLabel(i, chart_data.xLabels.get(i));
		}
	}

	private GraphicalView getChartView(XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer) {
		return ChartFactory.getBarChartView(this, dataset, renderer,
				BarChart.Type.DEFAULT);
	}

	/**
	 * Only when connected and not yet loaded. The table button and chart are hidden and the
	 * progress bar shown; onLoadServiceDataFinished reverses this.
	 */
	private void runUpdateCostTask() {
		ConnectivityMaster connectivity = ConnectivityMaster.getInstance();
		if (connectivity.isConnected()) {
			if (!_cost_data_inited) {
				btnTable.setVisibility(View.GONE);
				layout.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				String[] params = { "" };
				CostTask costTask = new CostTask();
				costTask.setHandler(this);
				costTask.execute(params);
			}
		}
	}

	@Override
	public void onLoadServiceDataFinished(Boolean success) {
		// On failure the chart area comes back with the local data, but the table button stays
		// hidden because only this branch restores it.
		if (success) {
			_cost_data_inited = true;
			reloadProjectFromDataBase();
			bundleProjectSelectHandler();
			btnTable.setVisibility(View.VISIBLE);

		}
		progressBar.setVisibility(View.GONE);
		layout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registration here is paired with unregister in onPause, so the activity is registered
		// only while in the foreground.
		ConnectivityMaster.getInstance().register(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ConnectivityMaster.getInstance().unregister(this);
	}

	/**
	 * Pixel values for the project menu chosen by GmmSystemInfo's layout type: one set when it
	 * equals "layout", the other set for any other value.
	 */
	private static class PageSetting {
		private static int getProjectMenuX() {
			int value;
			if (GmmSystemInfo.getInstance().getLayoutType().equals("layout"))
				value = 160;
			else
				value = 290;

			return value;
		}

		private static int getProjectMenuY() {
			int value;
			if (GmmSystemInfo.getInstance().getLayoutType().equals("layout"))
				value = 80;
			else
				value = 149;

			return value;
		}

		private static int getMenuWidth() {
			int value;
			if (GmmSystemInfo.getInstance().getLayoutType().equals("layout"))
				value = 300;
			else
				value = 220;

			return value;
		}

		private static int getMenuHeight() {
			int value;
			if (GmmSystemInfo.getInstance().getLayoutType().equals("layout"))
				value = 400;
			else
				value = 284;

			return value;
		}
	}

}
