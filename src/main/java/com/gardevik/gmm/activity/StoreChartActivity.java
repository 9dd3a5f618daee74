/*
 * Shows a line chart of store receipts, issues and balance for one project and category, and lets
 * the user switch either one from drop-down menus. onCreate loads the project and category
 * name-to-ID maps from the local database, draws the chart for the names from the intent or the
 * first names in each map, and, when the device is online, starts a StoreTask that fetches server
 * data. When that task reports success, the maps, menus and chart are rebuilt from the refreshed
 * database. Each selection runs buildData, which refills the shared chart_data, and then
 * repaintChartView, which builds a new chart view from it.
 */
package com.gardevik.gmm.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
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
import com.gardevik.gmm.activity.task.StoreTask;
import com.gardevik.gmm.controller.StoreController;
import com.gardevik.gmm.model.Category;
import com.gardevik.gmm.model.GmmSystemInfo;
import com.gardevik.gmm.model.Project;
import com.gardevik.gmm.model.StoreChartData;
import com.gardevik.util.Chart;
import com.gardevik.util.ConnectivityMaster;
import com.gardevik.util.LogUtil;
import com.gardevik.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

@SuppressLint("NewApi")
public class StoreChartActivity extends Activity implements
		StoreTask.StoreUpdateListener {
	private static final String TAG = "StoreChartActivity";

	// chart
	private static final String CHART_TITLE = "库房收发存汇总";
	private static final String CHART_X_LABLE = "月份";
	private static final String CHART_Y_LABLE = "金额";

	/**
	 * Series titles in plotting order; indexes 0..2 line up with CHART_TITLE_COLORS and
	 * CHART_TITLE_POINT, so the three arrays must keep the same length and order.
	 */
	private static final String[] CHART_TITLES = new String[] { "收入", "发出",
			"结存" };
	private static final int[] CHART_TITLE_COLORS = new int[] {
			-10000388, -115909, -12846021 };
	private static final PointStyle[] CHART_TITLE_POINT = new PointStyle[] {
			PointStyle.CIRCLE, PointStyle.DIAMOND, PointStyle.TRIANGLE };
	/**
	 * Maps each series title to its type number 1, 2 or 3, in the same order as CHART_TITLES.
	 */
	public static final Map<String, Integer> TITLE_TYPES = new HashMap<String, Integer>();
	static {
		TITLE_TYPES.put(CHART_TITLES[0], 1);
		TITLE_TYPES.put(CHART_TITLES[1], 2);
		TITLE_TYPES.put(CHART_TITLES[2], 3);
	}
	private static final int CHART_BACKGROUND_COLOR = Color.WHITE;
	private static final int CHART_AXES_COLOR = 0xFF656565;

	/**
	 * Holds the data of the current selection; buildData replaces it, and the renderer, dataset
	 * and table screen all read from it.
	 */
	private StoreChartData chart_data = new StoreChartData();
	private GraphicalView mChartView;
	private LinearLayout layout;
	private ProgressBar progressBar;
	/**
	 * Static, so it is fetched from the application singleton once when the class loads and shared
	 * by every instance.
	 */
	private static StoreController sc = GmmApplication.getInstance()
			.getController(StoreController.class);

	/**
	 * Keys are display names shown in the menus and edit texts, values are database IDs; a later
	 * entry with a duplicate name overwrites the earlier one.
	 */
	private Map<String, Integer> project_id_map, category_id_map;
	private String projectid, categoryid;

	private EditText etProject, etCategory;
	private DropMenu projectMenu = new DropMenu(), categoryMenu = new DropMenu();

	private Button btnTable, btnComeBack;
	private ImageView projectdropdownImg, categorydropdownImg;

	/**
	 * Static, so a toggle of point values survives this activity being finished and opened again.
	 */
	private static boolean displayChartValue = true;

	private boolean _store_data_inited = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initParams, whose findViewById calls would otherwise
		// return null.
		setContentView(R.layout.activity_store);
		initParams();
		// Must run before setBtnTableClick's handler and bundleSpinnerSelectHandler, which both
		// read the two maps.
		reloadDataFromDataBase();
		setBtnTableClick();
		setBtnComeBackClick();
		setProjectDropdownClick();
		setCategoryDropdownClick();
		runUpdateStoreTask();
		// Draws from whatever is already in the local database; the task started above may redraw
		// later through onLoadServiceDataFinished.
		bundleSpinnerSelectHandler();
		GApplication.getInstance().getActivityList().add(this);
	}

	private void initParams() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			projectid = bundle.getString("ProjectID");
			categoryid = bundle.getString("CategoryID");
		}
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		projectdropdownImg = (ImageView) findViewById(R.id.project_dropdown_img);
		categorydropdownImg = (ImageView) findViewById(R.id.category_dropdown_img);
		btnTable = (Button) findViewById(R.id.table_chart);
		btnComeBack = (Button) findViewById(R.id.comeback_btn);
		etCategory = (EditText) findViewById(R.id.categoryEditText);
		etProject = (EditText) findViewById(R.id.projectEditText);
		layout = (LinearLayout) findViewById(R.id.chart);
	}

	private void setBtnTableClick() {
		btnTable.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// keySet and values of the same unmodified HashMap iterate in the same order, so
				// names and IDs pair up by position.
				String[] project_names = project_id_map.keySet().toArray(
						new String[project_id_map.size()]);
				// AbstractCollection.toString gives a bracketed, comma-separated list, for example
				// "[3, 7]", not an array.
				String project_ids = project_id_map.values().toString();
				String[] category_names = category_id_map.keySet().toArray(
						new String[category_id_map.size()]);
				String category_ids = category_id_map.values().toString();
				Intent intent = new Intent(StoreChartActivity.this,
						TableChartActivity.class);
				intent.putExtra("XTITLES", CHART_TITLES);
				intent.putExtra("YTITLES", chart_data.getxLabels());
				intent.putExtra("AMOUNT", chart_data.getStrYValues());
				intent.putExtra("TITLE", CHART_TITLE);
				intent.putExtra("XTITLE", CHART_X_LABLE);
				intent.putExtra("GroupName", TAG);
				intent.putExtra("ProjectNames", project_names);
				intent.putExtra("ProjectIDs", project_ids);
				intent.putExtra("CategoryNames", category_names);
				intent.putExtra("CategoryIDs", category_ids);
				intent.putExtra("ProjectName", etProject.getText().toString());
				intent.putExtra("CategoryName", etCategory.getText().toString());
				startActivity(intent);
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
				// This screen closes after starting the table screen, so Back does not return to
				// it.
				StoreChartActivity.this.finish();
			}
		});
	}

	private void setBtnComeBackClick() {
		btnComeBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				StoreChartActivity.this.finish();
			}
		});
	}

	/**
	 * View.getX and getY need API 11, which this annotation declares.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setProjectDropdownClick() {
		projectdropdownImg.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View arg0) {
				projectdropdownImg.setImageResource(R.drawable.dropup_icon);
				// X is rounded after the offset is added to the float position, while Y is rounded
				// first and the offset added as an int; offsets depend on the layout type through
				// PageSetting.
				projectMenu.show(
						Math.round(etProject.getX()
								+ PageSetting.getProjectMenuX()),
						Math.round(etProject.getY())
								+ PageSetting.getProjectMenuY(), etProject);
			}
		});
		etProject.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				projectdropdownImg.setImageResource(R.drawable.dropup_icon);
				projectMenu.show(
						Math.round(etProject.getX()
								+ PageSetting.getProjectMenuX()),
						Math.round(etProject.getY())
								+ PageSetting.getProjectMenuY(), etProject);
			}
		});
	}

	private void setCategoryDropdownClick() {
		categorydropdownImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				categorydropdownImg.setImageResource(R.drawable.dropup_icon);
				// The category menu uses fixed offsets of 290 and 220, not the PageSetting values
				// the project menu uses.
				categoryMenu.show(Math.round(etCategory.getX() + 290),
						Math.round(etCategory.getY()) + 220, etCategory);
			}
		});
		etCategory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				categorydropdownImg.setImageResource(R.drawable.dropup_icon);
				categoryMenu.show(Math.round(etCategory.getX() + 290),
						Math.round(etCategory.getY()) + 220, etCategory);
			}
		});
	}

	/**
	 * Sets the initial texts, draws the first chart and configures both menus; it runs again after
	 * each successful server load, so the menus get the refreshed names.
	 */
	private void bundleSpinnerSelectHandler() {
		final String[] project_names = project_id_map.keySet().toArray(
				new String[project_id_map.size()]);
		final String[] category_names = category_id_map.keySet().toArray(
				new String[category_id_map.size()]);

		// Intent values are used only when both are non-null and non-empty; they are names, looked
		// up in the maps to get IDs.
		if (categoryid != null && projectid != null && !categoryid.equals("")
				&& !projectid.equals("")) {
			etCategory.setText(categoryid);
			etProject.setText(projectid);
			buildData(project_id_map.get(projectid),
					category_id_map.get(categoryid));
			repaintChartView();
		} else if (project_names.length > 0 && category_names.length > 0) {
			etCategory.setText(category_names[0]);
			etProject.setText(project_names[0]);
			buildData(project_id_map.get(project_names[0]),
					category_id_map.get(category_names[0]));
			repaintChartView();
		}
		projectMenu.setContext(this);
		projectMenu.setEditText(etProject);
		projectMenu.setImageView(projectdropdownImg);
		projectMenu.setMenuContent(project_names);
		projectMenu.setHeight(PageSetting.getMenuHeight());
		projectMenu.setWidth(PageSetting.getMenuWidth());
		projectMenu
				.setItemClickListener(new DropMenu.ServerAddressItemClickLinstener() {
					@Override
					public void onItemClick(int position) {
						// The other selection is read from its edit text, so a chart is built only
						// when both names are present.
						String pro_name = project_names[position];
						String category = etCategory.getText().toString();
						if (!StringUtil.isEmpty(pro_name)
								&& !StringUtil.isEmpty(category)) {
							buildData(project_id_map.get(pro_name),
									category_id_map.get(category));
							repaintChartView();
						}
					}
				});
		categoryMenu.setContext(this);
		categoryMenu.setEditText(etCategory);
		categoryMenu.setImageView(categorydropdownImg);
		categoryMenu.setMenuContent(category_names);
		categoryMenu.setHeight(PageSetting.getMenuHeight());
		categoryMenu.setWidth(PageSetting.getMenuWidth());
		categoryMenu
				.setItemClickListener(new DropMenu.ServerAddressItemClickLinstener() {
					@Override
					public void onItemClick(int position) {
						String pro_name = etProject.getText().toString();
						String category = category_names[position];
						if (!StringUtil.isEmpty(pro_name)
								&& !StringUtil.isEmpty(category)) {
							buildData(project_id_map.get(pro_name),
									category_id_map.get(category));
							repaintChartView();
						}
					}
				});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true so the options menu is shown; no items are added here.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Item handling is passed to the MainMenu singleton, which needs this activity as its
		// context first.
		MainMenu mainMenu = MainMenu.getInstance();
		mainMenu.setContext(this);
		mainMenu.optionItemSelected(item);
		return super.onOptionsItemSelected(item);
	}

	// ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	// --------------------------Chart DataBase stuff----------------------------
	// ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

	// query from data base
	private void reloadDataFromDataBase() {
		// Maps are rebuilt from scratch, so names removed from the database also leave the menus.
		List<Project> projects = sc.getProjectList();
		project_id_map = new HashMap<String, Integer>();
		for (Project pro : projects) {
			project_id_map.put(pro.getProject(), pro.getProjectID());
		}

		List<Category> categorys = sc.getCategoryList();
		category_id_map = new HashMap<String, Integer>();
		for (Category category : categorys) {
			category_id_map.put(category.getCategory(), category.getCategoryID());
		}
	}

	private void buildData(int project_id, int category_id) {
		// An ID of 0 skips the query, leaving chart_data holding the previous selection.
		if (project_id != 0 && category_id != 0) {
			chart_data.update(sc
					.getStoreFromDataBase(project_id, category_id));
		}
	}

	// ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	// --------------------------Chart View Stuff----------------------------
	// ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	// Redraw the chart view.
	protected void repaintChartView() {
		// A chart is built only when the current data has at least one store record; otherwise the
		// old chart is cleared.
		if (chart_data.getStoreCount() > 0) {
			// Get renders and datasets to paint.
			final XYMultipleSeriesRenderer renderer = getRenderer();
			final XYMultipleSeriesDataset dataset = Chart
					.builddataset(chart_data);

			// Each repaint makes a fresh GraphicalView, so the old one must be removed or both
			// would be stacked in the layout.
			if (layout.getChildCount() > 0) {
				layout.removeAllViews();
			}
			mChartView = null;
			mChartView = getChartView(dataset, renderer);
			mChartView.setClickable(true);
			mChartView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Change display status of each point in value.(Press the
					// point will change the status.)
					SeriesSelection seriesSelection = mChartView
							.getCurrentSeriesAndPoint();
					// Value labels toggle only when the tap hits a series point; the view is
					// redrawn either way.
					if (seriesSelection != null) {
						if (displayChartValue == true) {
							displayChartValue = false;
						} else {
							displayChartValue = true;
						}
						renderer.setDisplayChartValues(displayChartValue);
					}
					mChartView.repaint();
				}
			});
			// Overrides the true set in setRendererFont, so zoom buttons are never shown.
			renderer.setZoomButtonsVisible(false);
			layout.addView(mChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			mChartView.repaint();
		} else {
			// If there are not data, then clean the chart.
			layout.removeAllViews();
		}
	}

	private XYMultipleSeriesRenderer getRenderer() {
		XYMultipleSeriesRenderer renderer = Chart.getRenderer(
				CHART_TITLE_COLORS, CHART_TITLE_POINT);
		setRendererFont(renderer);
		setRendererColor(renderer);
		// The x range runs from -0.5 to count - 0.5 so points sit on integer indexes with half a
		// slot of margin; with 12 labels it is -0.5..11.5. The y maximum adds 10 %: a maximum of
		// 500 gives 550.
		Chart.setChartSettings(renderer, CHART_TITLE, CHART_X_LABLE,
				CHART_Y_LABLE, -0.5, chart_data.getXLabelCount() - 0.5, 0,
				chart_data.getMaxAmount() + chart_data.getMaxAmount() / 10.0,
				Color.LTGRAY, Color.LTGRAY);
		renderer.setDisplayChartValues(displayChartValue);
		renderer.setChartValuesTextSize(15);
		return renderer;
	}

	private void setRendererColor(XYMultipleSeriesRenderer renderer) {
		renderer.setApplyBackgroundColor(true);
		renderer.setMarginsColor(CHART_BACKGROUND_COLOR);
		renderer.setBackgroundColor(CHART_BACKGROUND_COLOR);
		renderer.setAxesColor(CHART_AXES_COLOR);
		renderer.setXLabelsColor(CHART_AXES_COLOR);
		// Y label colour is set per scale, since each scale of the renderer has its own label
		// colour.
		int count = renderer.getScalesCount();
		for (int i = 0; i < count; i++)
			renderer.setYLabelsColor(i, CHART_AXES_COLOR);
		renderer.setGridColor(CHART_AXES_COLOR);
	}

	private void setRendererFont(XYMultipleSeriesRenderer renderer) {
		// Zero numeric x labels hides the default ticks, so only the text labels added below at
		// indexes 0..n-1 appear.
		renderer.setXLabels(0);
		renderer.setYLabels(10);
		renderer.setShowGrid(true);
		renderer.setXLabelsAlign(Paint.Align.RIGHT);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		renderer.setZoomButtonsVisible(true);
		for (int i = 0; i < chart_data.xLabels.size(); i++) {
			renderer.addXTextLabel(i, chart_data.xLabels.get(i));
		}
	}

	private GraphicalView getChartView(XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer) {
		return ChartFactory.getLineChartView(this, dataset, renderer);
	}

	// ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	// -------------------A task work for fetch chart
	// data-------------------------------------------
	// ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	// run the task to fetch server service data
	private void runUpdateStoreTask() {
		// Runs only when the device is online and the data is not yet marked as loaded; otherwise
		// the chart drawn from the local database stays as it is.
		if (ConnectivityMaster.getInstance().isConnected()
				&& !_store_data_inited) {
			// The table button and chart stay hidden until onLoadServiceDataFinished runs.
			progressBar.setVisibility(View.VISIBLE);
			btnTable.setVisibility(View.GONE);
			layout.setVisibility(View.GONE);
			// StoreTask receives a single empty string as its only parameter.
			String[] params = { "" };
			StoreTask storeTask = new StoreTask();
			storeTask.setHandler(this);
			storeTask.execute(params);
		}
	}

	@Override
	public void onLoadServiceDataFinished(Boolean success) {
		// On success the maps are reloaded and bundleSpinnerSelectHandler redraws with the new
		// data; on failure only the progress bar is hidden and the chart shown again, while the
		// table button stays hidden.
		if (success) {
			_store_data_inited = false;
			reloadDataFromDataBase();
			bundleSpinnerSelectHandler();
			btnTable.setVisibility(View.VISIBLE);
		}
		progressBar.setVisibility(View.GONE);
		layout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.v(TAG, "onResume()");
		// Registration here is paired with unregister in onPause, so connectivity updates reach
		// this activity only while it is in the foreground.
		ConnectivityMaster.getInstance().register(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtil.v(TAG, "onPause()");
		ConnectivityMaster.getInstance().unregister(this);
	}

	/**
	 * Menu offsets and sizes, picked by whether the system's layout type is exactly "layout"; any
	 * other value gets the second set of numbers.
	 */
	private static class PageSetting {
		private static int getProjectMenuX() {
			if (GmmSystemInfo.getInstance().getLayoutType()
					.equals("layout")) {
				return 160;
			}
			return 290;
		}

		private static int getProjectMenuY() {
			if (GmmSystemInfo.getInstance().getLayoutType()
					.equals("layout")) {
				return 80;
			}
			return 149;
		}

		private static int getMenuWidth() {
			if (GmmSystemInfo.getInstance().getLayoutType()
					.equals("layout")) {
				return 300;
			}
			return 220;
		}

		private static int getMenuHeight() {
			if (GmmSystemInfo.getInstance().getLayoutType()
					.equals("layout")) {
				return 400;
			}
			return 284;
		}
	}
}
