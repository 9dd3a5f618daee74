/*
 * Shows a grid of three image tiles and opens a different chart activity for each tile position.
 * The titles and image ids are parallel arrays indexed by grid position, and
 * MonitorTypeItemClickListener maps positions 0, 1 and 2 to their screens. The quick-set button
 * opens system settings. The back key needs two presses within 2000 ms to exit the application.
 * Connectivity registration is held from resume to pause.
 */
package com.gardevik.gmm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevik.common.GApplication;
import com.gardevik.gmm.R;
import com.gardevik.gmm.activity.exit.FinishApplication;
import com.gardevik.gmm.activity.menu.MainMenu;
import com.gardevik.util.ConnectivityMaster;
import com.gardevik.util.LogUtil;

public class MonitorActivity extends Activity {

	private MonitorTypeGridAdapter adapter;

	/**
	 * typeTitles and typeImageIds must stay the same length with matching order, because getCount
	 * uses the title count and getView indexes both arrays by the same position.
	 */
	private String[] typeTitles;

	private Integer[] typeImageIds;

	private GridView monitorTypeGridListView;

	private Button btnQuickSet;
	
	private final static String TAG = "MonitorActivity";
	
	private long mExitTime;			// 退出时间

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_monitor);
		
		// The order of these entries must match the position checks in
		// MonitorTypeItemClickListener, or a tile will open another tile's chart.
		typeTitles = new String[] { "材料成本分析", "库房收发存汇总", "结算支付情况" };
		typeImageIds = new Integer[] { R.drawable.cost_btn_background,
				R.drawable.store_btn_background, R.drawable.balance_btn_background };
		
		btnQuickSet =(Button)findViewById(R.id.quick_set_image);
		monitorTypeGridListView = (GridView) findViewById(R.id.monitor_type_grid);
		adapter = new MonitorTypeGridAdapter(typeTitles, typeImageIds, this);
		// A transparent selector keeps the grid from drawing its default highlight over the tile
		// images.
		monitorTypeGridListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		monitorTypeGridListView.setAdapter(adapter);
		monitorTypeGridListView
				.setOnItemClickListener(new MonitorTypeItemClickListener());
		GApplication.getInstance().getActivityList().add(this);
		setQuickSetClick();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		LogUtil.i(TAG, "onCreateOptionsMenu");
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		LogUtil.i(TAG, "onOptionsItemSelected");
		MainMenu mainMenu = MainMenu.getInstance();
		mainMenu.setContext(this);
		mainMenu.optionItemSelected(item);
		return super.onOptionsItemSelected(item);
	}

	private void setQuickSetClick(){
		btnQuickSet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MonitorActivity.this, SystemSettingActivity.class);
				startActivity(intent);
			}
		});
	}

	private class MonitorTypeGridAdapter extends BaseAdapter {

		private String[] typeTitles;

		private Integer[] typeImageIds;

		private Context context;

		public MonitorTypeGridAdapter(String[] typeTitles,
				Integer[] typeImageIds, Context context) {
			this.typeTitles = typeTitles;
			this.typeImageIds = typeImageIds;
			this.context = context;
		}

		@Override
		public int getCount() {
			return typeTitles.length;
		}

		@Override
		public Object getItem(int position) {
			return typeTitles[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a new tile only when there is no view to recycle, and hides the title only
		 * then. A recycled view keeps the GONE visibility from its first inflation, so titles stay
		 * hidden while the text is still set for each position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View monitorTypeView;
			if (convertView == null) {
				LayoutInflater layoutInflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				monitorTypeView = layoutInflater.inflate(R.layout.monitor_item,
						null);
				ImageView imageView = (ImageView) monitorTypeView
						.findViewById(R.id.monitor_type_image);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setImageResource(typeImageIds[position]);
				TextView textView = (TextView) monitorTypeView
						.findViewById(R.id.monitor_type_title);
				textView.setText(typeTitles[position]);
				textView.setVisibility(View.GONE);
			} else {
				monitorTypeView = convertView;
				ImageView imageView = (ImageView) monitorTypeView
						.findViewById(R.id.monitor_type_image);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setImageResource(typeImageIds[position]);
				TextView textView = (TextView) monitorTypeView
						.findViewById(R.id.monitor_type_title);
				textView.setText(typeTitles[position]);
			}
			return monitorTypeView;
		}
	}

	/**
	 * Positions outside 0 to 2 open nothing.
	 */
	private class MonitorTypeItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (position == 0) {
				Intent intent = new Intent(MonitorActivity.this,
						CostChartActivity.class);
				startActivity(intent);
			} else if (position == 1) {
				Intent intent = new Intent(MonitorActivity.this,
						StoreChartActivity.class);
				startActivity(intent);
			}else if (position == 2) {
				Intent intent = new Intent(MonitorActivity.this,
						BalanceChartActivity.class);
				startActivity(intent);
			}
		}
	}

	// handles the back key
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back never passes on to the superclass. The first press, or any press more than 2000 ms
		// after the last recorded one, shows a toast and records the time; a press within that
		// window exits the application.
		LogUtil.i(TAG, "onKeyDown");
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				FinishApplication.exit();
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Registers with the connectivity monitor while visible; onPause unregisters, so the two calls
	 * stay balanced.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.v(TAG, "onResume()");
		ConnectivityMaster.getInstance().register(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtil.v(TAG, "onPause()");
		ConnectivityMaster.getInstance().unregister(this);
	}
}
