/*
 * Shows chart data as a grid table on an Android screen. Intent extras supply the initial titles,
 * amounts, project list and, for store charts, a category list. The first grid row holds XTitle
 * and the X titles, and each later row holds a Y title followed by its amounts. Picking a project
 * or category in a DropMenu reloads data through the controller that groupName selects, pushes the
 * new arrays into the adapter and redraws. The graphic button opens the matching chart activity,
 * and the activity registers with ConnectivityMaster in onResume and unregisters in onPause.
 */
package com.gardevik.gmm.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.gardevik.common.GApplication;
import com.gardevik.gmm.GmmApplication;
import com.gardevik.gmm.R;
import com.gardevik.gmm.activity.menu.DropMenu;
import com.gardevik.gmm.activity.menu.MainMenu;
import com.gardevik.gmm.controller.BalanceController;
import com.gardevik.gmm.controller.CostController;
import com.gardevik.gmm.controller.StoreController;
import com.gardevik.gmm.model.BalanceChartData;
import com.gardevik.gmm.model.CostChartData;
import com.gardevik.gmm.model.GmmSystemInfo;
import com.gardevik.gmm.model.StoreChartData;
import com.gardevik.util.ConnectivityMaster;
import com.gardevik.util.LogUtil;

import java.util.Arrays;

@SuppressLint("NewApi")
public class TableChartActivity extends Activity 
{	
	private static final String TAG = "TableChartActivity";

	/**
	 * The controllers are static, so they are looked up once when the class is initialised and
	 * shared by every instance. GmmApplication.getInstance() must already return a usable
	 * application at that point.
	 */
	private static CostController cc = GmmApplication.getInstance().getController(CostController.class);
	private static StoreController sc = GmmApplication.getInstance().getController(StoreController.class);
	private static BalanceController bc = GmmApplication.getInstance().getController(BalanceController.class);

	private TextView textTitle;
	private Button btnComeBack;
	private Button btnGraphicTable;
	private Spinner pro_spinner;
	private Spinner category_spinner;
	private GridView tableGridListView;
	private ImageView projectdropdownImg;
	private ImageView categorydropdownImg;
	private EditText projectEditText;
	private EditText categoryEditText;
	private DropMenu projectMenu;
	private DropMenu categoryMenu;

	//- Declare the using data.
	private String Title;
	private String XTitle;
	private String XTitles[];
	private String YTitles[];
	private String Amount[];
	private String groupName;
	private String projectNames[];
	private String projectIDs[];
	private String categoryNames[];
	private String categoryIDs[];
	private String projectName;
	private String categoryName;
	
	/**
	 * The three chart-data objects are reused across selections. Each build method calls update()
	 * on one of them, and the adapter is then handed that object's arrays.
	 */
	private CostChartData cc_chart_data= new CostChartData();
	private StoreChartData sc_chart_data= new StoreChartData();
	private BalanceChartData bc_chart_data= new BalanceChartData();
	
	private ArrayAdapter<String> pro_adapter;
	private ArrayAdapter<String> category_adapter;
	
	private TableGridAdapter adapter;	

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		LogUtil.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_table_chart);

		// initParams must run first because it looks up every view and menu that the click setters
		// and bundleProjectSelectHandler below use.
		initParams();
        setBtnComeBackClick();
		setBtnGraphicTableClick();
		setImgProjectClick();
		
		//- Show the project select menu.
		 bundleProjectSelectHandler(this.pro_spinner);
		
		// add this activity to acitivity list for exit in future
        GApplication.getInstance().getActivityList().add(this);
	}
	
	//- Initiate the objects.
	private void initParams()
	{
		//- Get the using data from activity which start this one.
		Bundle bundle = this.getIntent().getExtras();
		
		// The extras bundle must be present. XTITLES, YTITLES and AMOUNT must be non-null, because
		// the grid setup below reads their lengths.
		this.XTitles = bundle.getStringArray("XTITLES");
		this.YTitles = bundle.getStringArray("YTITLES");
		this.Amount = bundle.getStringArray("AMOUNT");
		this.Title = bundle.getString("TITLE");
		this.XTitle= bundle.getString("XTITLE");
		// GroupName must be non-null, because equals() is called on it here and in every listener.
		this.groupName= bundle.getString("GroupName");
		this.projectNames = bundle.getStringArray("ProjectNames");
		this.projectName= bundle.getString("ProjectName");
		// ProjectIDs arrives as one bracketed, comma-separated string. For example "[3, 7]"
		// becomes {"3", " 7"}, and the leading spaces are trimmed where the IDs are parsed. The
		// IDs line up by index with projectNames.
		this.projectIDs = bundle.getString("ProjectIDs").replace("[", "").replace("]", "").split(",");
		//- Get objects from layout.
		this.textTitle=(TextView)this.findViewById(R.id.table_title);
		btnComeBack=(Button) findViewById(R.id.comeback_btn);
		btnGraphicTable=(Button)findViewById(R.id.graphic_table_btn);
		category_spinner=(Spinner)this.findViewById(R.id.category);
		projectdropdownImg=(ImageView)this.findViewById(R.id.project_dropdown);
		categorydropdownImg=(ImageView)this.findViewById(R.id.category_dropdown);
		this.projectEditText=(EditText)this.findViewById(R.id.projectEditText);
		this.categoryEditText=(EditText)this.findViewById(R.id.categoryEditText);
		this.projectMenu=DropMenu.getInstance();
		this.categoryMenu=DropMenu.getInstance();

		//- Show the title of table.
		this.textTitle.setText(Title);

		//- Show the table contents.
		this.tableGridListView = (GridView) this.findViewById(R.id.table_chart_grid);
		// One extra column is added for the Y-title column. For example, 3 X titles give 4
		// columns, which matches TableGridAdapter.getXCount().
		this.tableGridListView.setNumColumns(XTitles.length+1); 
		adapter = new TableGridAdapter(XTitles, YTitles, Amount, XTitle,this);    
		this.tableGridListView.setAdapter(adapter);
		this.tableGridListView.setClickable(false);	
		final LinearLayout topLayout=(LinearLayout) this.findViewById(R.id.top); 
		//---SetClickListener---
		if(this.groupName.equals("StoreChartActivity")){
			this.categoryNames = bundle.getStringArray("CategoryNames");
			// CategoryIDs is parsed the same way as ProjectIDs and lines up by index with
			// categoryNames.
			this.categoryIDs = bundle.getString("CategoryIDs").replace("[", "").replace("]", "").split(",");
			this.categoryName= bundle.getString("CategoryName");
			//-Set category menu.
			 topLayout.setVisibility(View.VISIBLE);
			 bundleCategorySelectHandler(category_spinner);
			 setImgCategoryClick();
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override  
	public boolean onCreateOptionsMenu(Menu menu) {  
		LogUtil.i(TAG, "onCreateOptionsMenu");
		// Returning true lets the options menu show, although no items are added here. Selections
		// are handled in onOptionsItemSelected.
		return true;
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override  
	public boolean onOptionsItemSelected(MenuItem item) {  
		LogUtil.i(TAG, "onOptionsItemSelected");
        // Menu handling is delegated to the shared MainMenu instance, which is given this activity
        // as its context first.
        MainMenu mainMenu = MainMenu.getInstance();
        mainMenu.setContext(this);
        mainMenu.optionItemSelected(item); 
		return super.onOptionsItemSelected(item);  
	}

	//- Set click listener for "返回" button.
	private void setBtnComeBackClick()
	{	
		btnComeBack.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) 
			{ 
				TableChartActivity.this.finish();
				return;
			}}); 
	}
	//- Set click listener for the graphic table button.
	private void setBtnGraphicTableClick()
	{	
		btnGraphicTable.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) 
			{ 
				//-Return to the corresponding chart activity.
				Intent intent=null;
				// The target activity depends on groupName. Each branch passes the text currently
				// in the project field, and the store branch also passes the category field's
				// text. If groupName matches none of the three names, intent stays null.
				if(TableChartActivity.this.groupName.equals("CostChartActivity")){
					intent=new Intent(TableChartActivity.this,CostChartActivity.class);
					intent.putExtra("ProjectID", projectEditText.getText().toString());
				}else if(TableChartActivity.this.groupName.equals("StoreChartActivity")){
					intent=new Intent(TableChartActivity.this,StoreChartActivity.class);
					intent.putExtra("ProjectID", projectEditText.getText().toString());
					intent.putExtra("CategoryID", categoryEditText.getText().toString());
				}else if(TableChartActivity.this.groupName.equals("BalanceChartActivity")){
					intent=new Intent(TableChartActivity.this,BalanceChartActivity.class);
					intent.putExtra("ProjectID", projectEditText.getText().toString());
				}
				TableChartActivity.this.startActivity(intent);						
				//- Animation effect.
				TableChartActivity.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				//- Exit this activity.
				TableChartActivity.this.finish();
				return; 
			}}); 
	}	
	//- Set click listener for "ImgCategory" button.
	private void setImgCategoryClick()
	{	
		categorydropdownImg.setOnClickListener(new View.OnClickListener(){
			@SuppressLint("NewApi")
			public void onClick(View arg0) 
			{ 
				// The arrow image switches to the up icon while the menu is open. The menu is
				// shown at fixed offsets from the field (+290 x, +200 y), and both the image and
				// the field open it.
				categorydropdownImg.setImageResource(R.drawable.dropup_icon);
				categoryMenu.show(Math.round(categoryEditText.getX()+290),
						Math.round(categoryEditText.getY())+200,categoryEditText);
			}});   
		categoryEditText.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				categorydropdownImg.setImageResource(R.drawable.dropup_icon);
				categoryMenu.show(Math.round(categoryEditText.getX()+290),
						Math.round(categoryEditText.getY())+200,categoryEditText);
			}});
	}
	//- Set click listener for "ImgProject" button.
	private void setImgProjectClick()
	{	
		projectdropdownImg.setOnClickListener(new View.OnClickListener(){
			@SuppressLint("NewApi")
			public void onClick(View arg0) 
			{
					projectdropdownImg.setImageResource(R.drawable.dropup_icon);   
					// The project menu uses a smaller vertical offset (+129) than the category
					// menu (+200).
					projectMenu.show(Math.round(projectEditText.getX()+290),Math.round(projectEditText.getY())+129,projectEditText);
					
			}});	   
		projectEditText.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				projectdropdownImg.setImageResource(R.drawable.dropup_icon);
				projectMenu.show(Math.round(projectEditText.getX()+290),Math.round(projectEditText.getY())+129,projectEditText);
			}});
	}
	//Set data adapter for the project spinner.
	private void bundleProjectSelectHandler(Spinner spinner){

		// The menu is given the field to write the chosen name into and the arrow image to update.
		// Its contents are the project names.
		this.projectMenu.setContext(this);
		this.projectMenu.setEditText(projectEditText);
		this.projectMenu.setImageView(projectdropdownImg);
		this.projectMenu.setMenuContent(projectNames);
		// The menu size depends on the layout type; see PageSetting.
		this.projectMenu.setHeight(PageSetting.getMenuHeight());
		this.projectMenu.setWidth(PageSetting.getMenuWidth());			
		projectEditText.setText(projectName);
		this.projectMenu.setItemClickListener(new DropMenu.ServerAddressItemClickLinstener(){

			// position indexes projectNames and projectIDs in parallel. The ID string is trimmed
			// and parsed as an integer before it is passed to the build method.
			public void onItemClick(int position) {
				String pro_name = projectNames[position];
				if(TableChartActivity.this.groupName.equals("CostChartActivity")){
					buildProjectCostData(Integer.valueOf(projectIDs[position].trim()));
					// The chart's x labels become the table's row titles. The column titles stay
					// as they were passed in, so the row count follows the new data.
					adapter.setAmount(cc_chart_data.getStrYValues());
					adapter.setYTitles(cc_chart_data.getxLabels());
				}else if(TableChartActivity.this.groupName.equals("BalanceChartActivity")){
					buildProjectBalanceData(Integer.valueOf(projectIDs[position].trim()));
					adapter.setAmount(bc_chart_data.getStrYValues());
					adapter.setYTitles(bc_chart_data.getxLabels());
				}else if (TableChartActivity.this.groupName.equals("StoreChartActivity")){
					String category = categoryEditText.getText().toString();
					// The current category text must exactly match an entry in categoryNames.
					// Otherwise indexOf returns -1 and categoryIDs[-1] throws.
					int index= Arrays.asList(categoryNames).indexOf(category);
					buildProjectStoreData(Integer.valueOf(projectIDs[position].trim()),
							Integer.valueOf(categoryIDs[index].trim()));
					adapter.setAmount(sc_chart_data.getStrYValues());
					adapter.setYTitles(sc_chart_data.getxLabels());
				}
				// This makes the GridView call getCount and getView again with the replaced
				// arrays.
				adapter.notifyDataSetChanged();
			}		
		});	
	}
	private void bundleCategorySelectHandler(Spinner spinner){
		
		// This mirrors the project menu setup, using the category field, the category image and
		// the category names.
		this.categoryMenu.setContext(this);
		this.categoryMenu.setEditText(categoryEditText);
		this.categoryMenu.setImageView(categorydropdownImg);
		this.categoryMenu.setMenuContent(categoryNames);
		this.categoryMenu.setHeight(PageSetting.getMenuHeight());
		this.categoryMenu.setWidth(PageSetting.getMenuWidth());			
		categoryEditText.setText(categoryName);
		this.categoryMenu.setItemClickListener(new DropMenu.ServerAddressItemClickLinstener(){

			public void onItemClick(int position) {
					if(TableChartActivity.this.groupName.equals("StoreChartActivity")){
						String pro_name= projectEditText.getText().toString();
						// The selected project is recovered by finding the project field's text in
						// projectNames. That index then picks the matching ID from projectIDs.
						int index= Arrays.asList(projectNames).indexOf(pro_name);
						buildProjectStoreData(Integer.valueOf(projectIDs[index].trim()),
									Integer.valueOf(categoryIDs[position].trim()));
						adapter.setAmount(sc_chart_data.getStrYValues());
						adapter.setYTitles(sc_chart_data.getxLabels());
					}
				adapter.notifyDataSetChanged();
			}		
		});	
	}
	//- Build the cost data of the chosen project.
	private void buildProjectCostData(int project_id){
		
		// A project ID of 0 skips the reload. The chart object then keeps its previous values, and
		// those values are what the adapter receives.
		if(project_id!=0){//根据选中的项目id从数据库获取数据
			this.cc_chart_data.update(cc.getCostFromDataBase(project_id));
		}
	}
	/**
	 * The store data is filtered by both project and category.
	 */
	private void buildProjectStoreData(int project_id,int category_id){
		
		if(project_id!=0)
			this.sc_chart_data.update(sc.getStoreFromDataBase(project_id,category_id));
	}
	private void buildProjectBalanceData(int project_id){
		
		if(project_id!=0)
			this.bc_chart_data.update(bc.getBalanceFromDataBase(project_id));
	}
	//- Set the size of menu and fonts of layout file for different screen.
	private static class PageSetting{
		
		//- Get the size of menu depends on the screen.
		private static int getMenuWidth(){
			
			// Every PageSetting method returns one value when the layout type is "layout" and
			// another value otherwise.
			int value=0;
			
			if(GmmSystemInfo.getInstance().getLayoutType().equals("layout"))
			{
				value=300;
			}
			else
			{
				value=220;
			}
			return value;
		}
		private static int getMenuHeight(){
			
			int value=0;
			
			if(GmmSystemInfo.getInstance().getLayoutType().equals("layout"))
			{
				value=400;
			}
			else
			{
				value=284;
			}
			return value;
		}	
		//- Get the size of font depends on the screen.
		private static int getTextSize(){
			
			int value=0;
			if(GmmSystemInfo.getInstance().getLayoutType().equals("layout"))
			{
				value=12;
			}
			else
			{
				value=18;
			}
			return value;
		}
		//- Get the height of the list_item.
		private static int getTextHeight(){
			
			int value=0;
			if(GmmSystemInfo.getInstance().getLayoutType().equals("layout"))
			{
				value=160;
			}
			else
			{
				value=55;
			}
			return value;
		}
	}
	//- Custom the class of table item.
	private class TableGridAdapter extends BaseAdapter
	{
		/**
		 * These accessors read and write the adapter's own arrays, which shadow the activity
		 * fields of the same names. Setting a new value here does not change the activity's copy.
		 */
		public String[] getXTitles() {
			return XTitles;
		}
		public void setXTitles(String[] xTitles) {
			XTitles = xTitles;
		}

		public String[] getYTitles() {
			return YTitles;
		}

		public void setYTitles(String[] yTitles) {
			YTitles = yTitles;
		}

		public String[] getAmount() {
			return Amount;
		}

		public void setAmount(String[] amount) {
			Amount = amount;
		}



		public Context getContext() {
			return context;
		}

		public void setContext(Context context) {
			this.context = context;
		}

		private String[] XTitles;
		private String[] YTitles;
		private String[] Amount;
		private Context context;
		public String getXTitle() {
			return XTitle;
		}

		public void setXTitle(String xTitle) {
			XTitle = xTitle;
		}

		private String XTitle;
		public TableGridAdapter(String[] XTitles,String[] YTitles,String[] Amount, String XTitle, Context context)
		{
			super();
			this.XTitles = XTitles;
			this.YTitles = YTitles;
			this.Amount = Amount;
			this.XTitle = XTitle;
			this.context = context;
			// Amount must hold one value per X-Y pair. This assert is checked only when assertions
			// are enabled.
			assert (XTitles.length*YTitles.length==Amount.length);
		}
		private int getXCount()
		{
			// The +1 accounts for the Y-title column. getYCount's +1 accounts for the header row.
			return XTitles.length+1;
		}
		private int getYCount()
		{
			return YTitles.length+1;
		}
		@Override
		public int getCount() 
		{
			// For example, 3 X titles and 2 Y titles give 4 × 3 = 12 cells.
			return getXCount()*getYCount();
		}
		//- Item information.
		@Override
		public Object getItem(int position) 
		{
			return XTitles[position];
		}
		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// A new TextView is built on every call, and convertView is never reused.
			return createTextView(position);
		}
		//- Item layout.
		private View createTextView(int position){
			

			TextView view = new TextView(context);
			
			view.setClickable(false);
			// Every cell uses the same height, taken from PageSetting.
			view.setHeight(PageSetting.getTextHeight());
			
			
			String value;
			view.setGravity(Gravity.CENTER);

			// Position 0 is the top-left corner cell, which shows XTitle in the header style.
			if(position==0){
				value=this.XTitle;
				view.setTextSize(PageSetting.getTextSize());
				view.setTextColor(Color.WHITE);
				view.setBackgroundResource(R.drawable.gridtitleshape);
			}else if(position<getXCount())
			{
				value=XTitles[position-1];
				
				view.setTextSize(PageSetting.getTextSize());
				view.setTextColor(Color.WHITE);
				view.setBackgroundResource(R.drawable.gridtitleshape);
			}else if(position%getXCount()==0)
			{
				value=YTitles[position/getXCount()-1];
				view.setBackgroundResource(R.drawable.gridshape);
			}else
			{
				// For a value cell, the column is position % xCount and the row is position /
				// xCount - 1. For example, with 4 columns, position 9 gives x = 1 and y = 1.
				int XAmount=position%getXCount();
				int YAmount=position/getXCount()-1;
				value=getAmountValue(XAmount, YAmount);
				view.setBackgroundResource(R.drawable.gridshape);
			}
			view.setText(value);
			return view;
		}
		
		private String getAmountValue(int x,int y)
		{
			// Amount is stored row by row, with each row holding one entry per X title. Tracing
			// position 9 with 3 X titles: 3 * 1 + 1 - 1 = 3, so the cell shows Amount[3].
			return Amount[(getXCount()-1)*y+x-1];
		}
}
	@Override
	protected void onResume() {
		super.onResume();
		// Registration happens on every resume and is paired with the unregister in onPause.
		ConnectivityMaster.getInstance().register(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		ConnectivityMaster.getInstance().unregister(this);
	}
}
