/*
 * Shows a bar chart of balance amounts per supplier for one project, with a drop-down for picking
 * the project and a button that opens the same data as a table. Project names and ids are read
 * from the shared BalanceController into a name-to-id map, and the chosen project's rows fill
 * chart_data, from which the renderer and dataset are rebuilt on each repaint. When a connection
 * is up, a BalanceTask refreshes the data once in the background. On success its callback reloads
 * the map and rebinds the menu, which also redraws the chart.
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
import com.gardevik.gmm.activity.task.BalanceTask;
import com.gardevik.gmm.controller.BalanceController;
import com.gardevik.gmm.model.BalanceChartData;
import com.gardevik.gmm.model.GmmSystemInfo;
import com.gardevik.gmm.model.Project;
import com.gardevik.util.Chart;
import com.gardevik.util.ConnectivityMaster;
import com.gardevik.util.LogUtil;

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

public class BalanceChartActivity extends Activity 
									implements BalanceTask.BalanceUpdateListener {	
    
	private static final String TAG = "BalanceChartActivity";
    
    private static final String CHART_TITLE="结算支付情况";
    private static final String CHART_X_LABLE="供应商";
    private static final String CHART_Y_LABLE="金额";
    private static final String[] CHART_TITLES = new String[] { "发生", "结算", "支付" };
    private static final int CHART_BACKGROUND_COLOR=Color.WHITE;
    private static final int CHART_AXES_COLOR=0xFF656565;

    /**
     * Bar colours and point styles are matched to CHART_TITLES by index, so the three arrays must
     * keep the same length and order.
     */
    private static final int[] CHART_TITLE_COLORS = new int[] { -10000388, -115909, -12846021 };
    private static final PointStyle[] CHART_TITLE_POINT = new PointStyle[] { PointStyle.CIRCLE,PointStyle.DIAMOND, PointStyle.TRIANGLE };

    /**
     * Maps each series title to a numeric type code; nothing in this class reads it.
     */
    public static final Map<String, Integer> TITLE_TYPES = new HashMap<String, Integer>();
    static {
        TITLE_TYPES.put("发生", 1);
        TITLE_TYPES.put("结算", 2);
        TITLE_TYPES.put("支付", 3);
    }
    
    private LinearLayout layout;
    private Button btnTable;
    private Button btnComeBack;
    private ProgressBar progressBar;
    private ImageView dropdownImg;
    private EditText     etproject;
    
    private GraphicalView mChartView;
    /**
     * Static, so every instance of this activity shares the one controller taken from the
     * application in the static block below.
     */
    private static BalanceController bc;
    
    private String projectid;
    private DropMenu projectMenu;

    private Map<String, Integer> project_id_map; //数据库中读出的所有项目项目信息   
    private BalanceChartData chart_data = new BalanceChartData();

    /**
     * Static, so whether bar values are drawn carries over to later instances of this activity
     * within the same process; it starts as true.
     */
    private static boolean displayChartValue;

    /**
     * Set only after a successful background load, and it keeps runUpdateBalanceTask from starting
     * a second load in this instance.
     */
    private boolean _balance_data_inited = false;
    
    static{
		bc = GmmApplication.getInstance().getController(BalanceController.class);
		displayChartValue=true;
    }


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
    	setContentView(R.layout.activity_balance);

    	// The order matters: the map must be filled before bundleProjectSelectHandler reads its
    	// keys, and the views must be found before any handler is attached.
    	initParams();
    	reloadProjectFromDataBase();
    	bundleProjectSelectHandler();
    	setBtnTableClick();
    	setBtnComeBackClick();
    	setImgDropdownClick();
    	
    	runUpdateBalanceTask();
    	GApplication.getInstance().getActivityList().add(this);
	}

	private void initParams() {

		Bundle bundle = this.getIntent().getExtras();//接收参数
	    if(null != bundle){
	   	    // The incoming value is treated as a project name: bundleProjectSelectHandler shows it
	   	    // in the text field and uses it as a key into project_id_map.
	   	    projectid = bundle.getString("ProjectID");
	    }

    	progressBar=(ProgressBar)this.findViewById(R.id.progress_bar);
		btnTable = (Button)findViewById(R.id.table_chart);
		dropdownImg = (ImageView) findViewById(R.id.project_dropdown_img);  
		layout = (LinearLayout) findViewById(R.id.chart);
		btnComeBack=(Button)findViewById(R.id.comeback_btn);
		etproject = (EditText) findViewById(R.id.projectEditText);
		projectMenu = DropMenu.getInstance();
	}


	private void setBtnTableClick() {

		btnTable.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {							
				String[] project_names = project_id_map.keySet().toArray(
						new String[project_id_map.size()]);
				// Passes the ids as the collection's string form, for example "[3, 7]", rather
				// than as an array.
				String project_ids = project_id_map.values().toString();
				//跳转到另外一个窗口
				 Intent intent = new Intent(BalanceChartActivity.this, TableChartActivity.class);
				 // 设置数据表头
		        intent.putExtra("XTITLES", CHART_TITLES);	        
			    intent.putExtra("YTITLES", chart_data.getxLabels());
			    intent.putExtra("AMOUNT", chart_data.getStrYValues());
		        intent.putExtra("TITLE", CHART_TITLE);
		        intent.putExtra("XTITLE", CHART_X_LABLE);
		        //将目录列表传给下一页面
		        intent.putExtra("GroupName", "BalanceChartActivity");
		        intent.putExtra("ProjectNames", project_names);
		        intent.putExtra("ProjectIDs", project_ids);
		        intent.putExtra("ProjectName", etproject.getText().toString());
				startActivity(intent);
				overridePendingTransition(
						android.R.anim.slide_in_left,
						android.R.anim.slide_out_right
						);
				// The table screen replaces this one instead of stacking on top of it.
				finish();
			}
		});		
	}

	private void setBtnComeBackClick() {
		btnComeBack.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {							
				BalanceChartActivity.this.finish();
			}
		});			
	}
	
	/**
	 * The arrow image and the text field open the menu the same way, at the field's position moved
	 * by layout-dependent offsets, and the arrow changes to its up state while the menu is shown.
	 */
	private void setImgDropdownClick() {
		dropdownImg.setOnClickListener(new View.OnClickListener() {	
			
			@SuppressLint("NewApi")
			@Override
			public void onClick(View arg0) {
				dropdownImg.setImageResource(R.drawable.dropup_icon);
				projectMenu.show(Math.round(etproject.getX() + PageSetting.getProjectMenuX()), 
						         Math.round(etproject.getY()) + PageSetting.getProjectMenuY(), etproject);
			}
		});			
		
		etproject.setOnClickListener(new View.OnClickListener() {			
			@SuppressLint("NewApi")
			@Override
			public void onClick(View arg0) {
				dropdownImg.setImageResource(R.drawable.dropup_icon);
				projectMenu.show(Math.round(etproject.getX() + PageSetting.getProjectMenuX()), 
						         Math.round(etproject.getY()) + PageSetting.getProjectMenuY(), etproject);
			}
		});
	}

	/**
	 * Can run more than once, from onCreate and again after a successful load. Each run resets the
	 * singleton menu's content, selects either the passed-in project or the first key, and draws
	 * that project.
	 */
	private void bundleProjectSelectHandler() {
		
		// Menu positions index this array, so the click listener below captures it rather than
		// reading the map's key order again later.
		final String[] project_names = project_id_map.keySet().toArray(
	            new String[project_id_map.size()]);	  
			        
        projectMenu.setContext(this);
        projectMenu.setEditText(etproject);
        projectMenu.setImageView(dropdownImg);
        projectMenu.setMenuContent(project_names);
        if (project_names.length > 0) {
        	
        	if(projectid==null)
        	{
        		etproject.setText(project_names[0]);
        		
        		buildBalanceData(project_id_map.get(project_names[0]));
        	}
        	else
        	{
        		etproject.setText(projectid);
        		
        		buildBalanceData(project_id_map.get(projectid));
        	}
        	
        	repaintChartView();
        }
        
        // Size comes from PageSetting, so it follows the current layout type.
        projectMenu.setHeight(PageSetting.getMenuHeight());
        projectMenu.setWidth(PageSetting.getMenuWidth());
        
        projectMenu.setItemClickListener(new DropMenu.ServerAddressItemClickLinstener() {			
			@Override
			public void onItemClick(int position) {
							
				//点击选择项目后，更新项目的结算数据
				String pro_name = project_names[position];
				buildBalanceData(project_id_map.get(pro_name));   					
				repaintChartView();
			} 
		}); 	
		
	}
	
	private void reloadProjectFromDataBase() {
		List<Project> projects = bc.getProjectList();
		project_id_map = new HashMap<String, Integer>();
		for (Project pro : projects) {
			project_id_map.put(pro.getProject(), pro.getProjectID());			
		}		
	}	

	private void buildBalanceData(int project_id) {
		
		// An id of 0 is skipped, which leaves the previously loaded chart data in place.
		if (project_id != 0) {
			//每次更新项目将原先累积的数据清空	 			
			chart_data.update(bc.getBalanceFromDataBase(project_id));			
		}	
	}

    protected void repaintChartView() {
    	
    	// With no balance rows nothing happens, so any chart already in the layout stays on
    	// screen.
    	if (chart_data.getBalanceCount() > 0) {
    		final XYMultipleSeriesRenderer renderer = getRenderer();
    		XYMultipleSeriesDataset dataset=Chart.builddataset(chart_data);
    		
    		// The old chart view is removed first, so the layout holds only the newly built chart.
    		if (layout.getChildCount() > 0) {
    			layout.removeAllViews();
    		}
    		
    		mChartView = null;
    	    mChartView = getChartView(dataset,renderer); 	    
    	    mChartView.setClickable(true);
    	    
    	    mChartView.setOnClickListener(new View.OnClickListener() {    	    	
    			@Override
    			public void onClick(View v) {
    				// Tapping a bar turns value labels on or off. A tap that hits no series
    				// changes nothing, but the chart is still repainted.
    				SeriesSelection seriesSelection = mChartView.getCurrentSeriesAndPoint();
    				if (seriesSelection != null) {
    					if (displayChartValue) {
    						displayChartValue=false;
    					}
    					else {
    						displayChartValue=true;
						}
    					renderer.setDisplayChartValues(displayChartValue);
    				}
    				mChartView.repaint();
    			}		
    		});    	        
    	                   	    
    	    // This overrides the true set in setRendererFont, so zoom buttons are hidden on the
    	    // drawn chart.
    	    renderer.setZoomButtonsVisible(false);
    	    layout.addView(mChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT)); 
    	    mChartView.repaint();
    	}
    }
    
    private XYMultipleSeriesRenderer getRenderer(){
    	
    	XYMultipleSeriesRenderer renderer=Chart.getRenderer(CHART_TITLE_COLORS, CHART_TITLE_POINT);  		
        setRendererColor(renderer);
        setRendererFont(renderer);
        
        // Setting the x range to -0.5 through count-0.5 centres each bar on its integer index; for
        // 3 suppliers the axis runs from -0.5 to 2.5. The y maximum is the largest amount plus a
        // tenth, so a maximum of 1000 gives an axis top of 1100.
        Chart.setChartSettings(renderer, CHART_TITLE, CHART_X_LABLE, 
      		  CHART_Y_LABLE,-0.5, chart_data.getXLabelCount() - 0.5, 0,
      		  chart_data.getMaxAmount() + chart_data.getMaxAmount() / 10.0, 
      		  Color.LTGRAY, Color.LTGRAY);              
	    
	   renderer.setDisplayChartValues(displayChartValue);
	   renderer.setChartValuesTextSize(15);
       renderer.setClickEnabled(true);       
       // With one supplier a fixed bar width of 40 is set, instead of leaving the bar to fill the
       // whole axis.
       if (chart_data.getXLabelCount() == 1) {
   	     renderer.setBarWidth(40);   
       }
       
        return renderer;
    	
    }
    
    private void setRendererColor(XYMultipleSeriesRenderer renderer) {
    	
        renderer.setApplyBackgroundColor(true);
        renderer.setMarginsColor(CHART_BACKGROUND_COLOR);
        renderer.setBackgroundColor(CHART_BACKGROUND_COLOR);
        
        renderer.setAxesColor(CHART_AXES_COLOR);
        renderer.setXLabelsColor(CHART_AXES_COLOR);
        // Each y scale gets its own label colour, so the loop covers every scale the renderer
        // reports.
        int count=renderer.getScalesCount();
        
        for(int i=0 ;i<count; i++){
        	renderer.setYLabelsColor(i, CHART_AXES_COLOR);
        }
        renderer.setGridColor(CHART_AXES_COLOR);    
	}
	
	private void setRendererFont(XYMultipleSeriesRenderer renderer) {
	
		// Zero numeric x labels means only the supplier names added below appear, each at the
		// index of its bar.
		renderer.setXLabels(0);
	    renderer.setYLabels(10);
		
		renderer.setShowGrid(true);
		
		renderer.setXLabelsAlign(Paint.Align.RIGHT);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		renderer.setZoomButtonsVisible(true);

		renderer.setBarSpacing(0.2);		
		for(int i=0;i<chart_data.xLabels.size();i++){
			renderer.addXTextLabel(i, chart_data.xLabels.get(i));
		}	
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items, so the menu is shown with whatever it already
		// holds.
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Item handling is passed to the shared MainMenu singleton, which first gets this activity
		// as its context.
		MainMenu mainMenu = MainMenu.getInstance();
		mainMenu.setContext(this);
		mainMenu.optionItemSelected(item);
		return super.onOptionsItemSelected(item);
	}

    private GraphicalView getChartView(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) { 
    	return ChartFactory.getBarChartView(this, dataset, renderer, BarChart.Type.DEFAULT);   
    }

    /**
     * While the load runs, the chart and the table button are hidden and the progress bar is
     * shown. Without a connection, or after a successful load, the chart built from local data
     * stays as it is.
     */
    private void runUpdateBalanceTask() {
		if ((ConnectivityMaster.getInstance().isConnected()
			&&(!_balance_data_inited))) {
			progressBar.setVisibility(View.VISIBLE);	
			btnTable.setVisibility(View.GONE);
			layout.setVisibility(View.GONE);	
			// The task receives a single empty string as its only parameter.
			String[] params = {""};		
			BalanceTask balanceTask = new BalanceTask();
			balanceTask.setHandler(this);
			balanceTask.execute(params);
		}
	}
    
	@Override
	public void onLoadServiceDataFinished(Boolean isSuccess) {
		// On failure the table button stays hidden, and the chart area shows whatever was drawn
		// from local data before the load.
		if (isSuccess) {
			_balance_data_inited = true;
			reloadProjectFromDataBase();
			bundleProjectSelectHandler();
			btnTable.setVisibility(View.VISIBLE);

		}
		layout.setVisibility(View.VISIBLE);	
		progressBar.setVisibility(View.GONE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.v(TAG, "onResume()");
		// Registration with ConnectivityMaster lasts only while the activity is in the foreground,
		// because onPause removes it.
		ConnectivityMaster.getInstance().register(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtil.v(TAG, "onPause()");
		ConnectivityMaster.getInstance().unregister(this);
	}
	
	/*
	 * 页面布局常量类 
	 */
	private static class PageSetting {
		
		/**
		 * Each getter in this class returns one of two fixed values, depending on whether the
		 * system layout type equals "layout".
		 */
		private static int getProjectMenuX() {
			int res = 0;
			if (GmmSystemInfo.getInstance().getLayoutType().equals("layout")) {
				res = 160;
			}
			else {
				res = 290;
			} 
			return res;
		}
		
		private static int getProjectMenuY() {
			int res = 0;
			if (GmmSystemInfo.getInstance().getLayoutType().equals("layout")) {
				res = 80;
			}
			else {
				res = 149;
			}
			return res;
		}
		
		private static int getMenuWidth() {
			int res = 0;
			if (GmmSystemInfo.getInstance().getLayoutType().equals("layout")) {
				res = 300;
			}
			else {
				res = 220;
			}
			return res;
		}
		
		private static int getMenuHeight() {
			int res = 0;
			if (GmmSystemInfo.getInstance().getLayoutType().equals("layout")) {
				res = 400;
			}
			else {
				res = 284;
			}
			return res;
		}
	}
}
