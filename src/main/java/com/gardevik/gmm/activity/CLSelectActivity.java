/*
 * Lets the user pick an item by drilling down through a three-level category tree, or by searching
 * by name, and returns the chosen CLDTO to the caller. The top-level categories fill the list.
 * Tapping one loads its children into a second popup menu. Tapping a child either opens CLActivity
 * directly, when it has no children, or shows a third popup listing them. Every CLActivity launch
 * uses request code 0, and onActivityResult forwards a successful "CL" extra as this activity's
 * own result. Popup sizes come from PageSetting, which reads the screen size stored by
 * initWindowData.
 */
package com.gardevik.gmm.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gardevik.gmm.GmmApplication;
import com.gardevik.gmm.R;
import com.gardevik.gmm.activity.menu.CLMenu;
import com.gardevik.gmm.model.GmmSystemInfo;
import com.gardevik.store.controller.CLLBController;
import com.gardevik.store.dto.cl.CLDTO;
import com.gardevik.store.dto.zd.CLLB;

import java.util.List;

@SuppressLint("NewApi")
public class CLSelectActivity extends Activity {
	private CLDTO cldto;
	private ListView parentlv;
	private CLLBController cllbCon;
	private ArrayAdapter<String> firstAdapter;
	private CLMenu secondclMenu;
	private CLMenu thirdclMenu;
	private List<CLLB> parentcllbs;
	private List<CLLB> childcllbs;
	private List<CLLB> cllbs;
	private Button btncomeback;
	private EditText etsearchcl;
	private Button btnsearch;
	/**
	 * Static, so shared by all instances. Zero until initWindowData runs, and read only by
	 * PageSetting when a menu is shown.
	 */
	private static int windowWidth, windowHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clselect);
		parentlv = (ListView) findViewById(R.id.cllb_firstlv);
		btncomeback = (Button) findViewById(R.id.comeback_btn);
		etsearchcl = (EditText) findViewById(R.id.search_cl);
		btnsearch = (Button) findViewById(R.id.search_btn);
		cllbCon = GmmApplication.getInstance().getController(
				CLLBController.class);
		// Both menu fields come from the same getInstance factory.
		secondclMenu = CLMenu.getInstance();
		thirdclMenu = CLMenu.getInstance();
		buildParentCLData();
		addBackListener();
		addSearchListener();
		// Runs after the list is built, which is fine because the stored size is read only on a
		// later item click.
		initWindowData();
	}
	
	public void initWindowData() {
		// 获取屏幕宽度和高度，以便用在第二菜单和第三菜单中
		Display mDisplay = getWindowManager().getDefaultDisplay();
		windowWidth = mDisplay.getWidth();
		windowHeight = mDisplay.getHeight();
	}

	public void addBackListener() {
		btncomeback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	public void addSearchListener() {
		btnsearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String clname = etsearchcl.getText().toString();
				// An empty search box does nothing, so CLActivity is never opened with an empty
				// name.
				if (clname == null || clname.length() <= 0)
					return;
				Intent intent = new Intent(CLSelectActivity.this,
						CLActivity.class);
				intent.putExtra("clname", clname);
				intent.putExtra("addclflag", "noadd");
				startActivityForResult(intent, 0);
			}
		});
	}
	
	/**
	 * Gives popup positions and sizes for the two layout types. Type "layout" scales to the
	 * screen; any other type uses fixed pixel values.
	 */
	private static class PageSetting {
    	private static int getSecondMenuX() {
    		return GmmSystemInfo.getInstance().getLayoutType().equals("layout") ? 200 : 150;
    	}
    	
    	private static int getThirdMenuX() {
    		return GmmSystemInfo.getInstance().getLayoutType().equals("layout") ? 600 : 300;
    	}
		
    	private static int getThirdMenuWidth() {
    		// The multiply happens before the integer division. For example, a width of 1280 gives
    		// 1280*3/5 = 768.
    		return GmmSystemInfo.getInstance().getLayoutType().equals("layout") ? windowWidth * 3/5 : 500;
    	}
    	
    	private static int getThirdMenuHeight() {
    		return GmmSystemInfo.getInstance().getLayoutType().equals("layout") ? windowHeight * 3/4 : 1030;
    	}
    	
    	private static int getSecondMenuHeight() {
    		return GmmSystemInfo.getInstance().getLayoutType().equals("layout") ? windowHeight * 3/4 : 1030;
    	}
    	
    	private static int getSecondMenuWidth() {
    		// For example, a width of 1280 gives 1280*3/4+50 = 960+50 = 1010.
    		return GmmSystemInfo.getInstance().getLayoutType().equals("layout") ? windowWidth * 3/4+50 : 700;
    	}
	}
	
	@SuppressLint("NewApi")
	private void buildParentCLData() {
		secondclMenu.setContext(this);
		thirdclMenu.setContext(this);
		// Names are copied in the same order as parentcllbs, so a list position also indexes
		// parentcllbs.
		parentcllbs = cllbCon.getCllbs("");
		String[] firstcllbmcs = new String[parentcllbs.size()];
		int parentCount = parentcllbs.size();
		for (int i = 0; i < parentCount; i++) {
			firstcllbmcs[i] = parentcllbs.get(i).getMC();
		}
		// The "layout" type uses FirstLvAdapter with a custom row layout; other types use the
		// platform's simple one-line row.
		if (GmmSystemInfo.getInstance().getLayoutType().equals("layout")) {
			parentlv.setAdapter(new FirstLvAdapter(firstcllbmcs));
		} else {
			firstAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, firstcllbmcs);
			parentlv.setAdapter(firstAdapter);
		}

		parentlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped position, which matches parentcllbs because the names array
				// kept its order.
				String cllbID = parentcllbs.get(arg2).getCLLBID();
				childcllbs = cllbCon.getCllbs(cllbID);
				String[] childcllbmcs = new String[childcllbs.size()];
				int childCount = childcllbs.size();

				// Hides the keyboard left open by the search box before the popup covers the
				// screen.
				InputMethodManager imm = (InputMethodManager) getApplicationContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(etsearchcl.getWindowToken(), 0);

				for (int i = 0; i < childCount; i++) {
					childcllbmcs[i] = childcllbs.get(i).getMC();
				}
				// childcllbs is replaced on every top-level tap, and the listener below reads the
				// field at tap time, so it always indexes the latest children.
				secondclMenu.setMenuContent(childcllbmcs);
				secondclMenu
						.setItemClickListener(new CLMenu.CLItemClickLinstener() {
							@Override
							public void onItemClick(int position) {
								String cllbID = childcllbs.get(position)
										.getCLLBID();
								cllbs = cllbCon.getCllbs(cllbID);
								String[] cllbmcs = new String[cllbs.size()];
								int Count = cllbs.size();
								for (int i = 0; i < Count; i++) {
									cllbmcs[i] = cllbs.get(i).getMC();
								}
								// A category with no children is a leaf, so CLActivity opens for
								// that child's id and no third menu is shown.
								if (cllbmcs.length == 0) {
									Intent intent = new Intent(
											CLSelectActivity.this,
											CLActivity.class);
									intent.putExtra("cllbid", cllbID);
									startActivityForResult(intent, 0);
								} else {
									thirdclMenu.setMenuContent(cllbmcs);
									thirdclMenu
											.setItemClickListener(new CLMenu.CLItemClickLinstener() {
												@Override
												public void onItemClick(
														int position) {
													// Indexes the cllbs field, whose order matches the
													// names shown in the third menu.
													CLLB cllb = cllbs
															.get(position);
													Intent intent = new Intent(
															CLSelectActivity.this,
															CLActivity.class);
													intent.putExtra("cllbid",
															cllb.getCLLBID());
													startActivityForResult(
															intent, 0);
												}
											});
									thirdclMenu.setWidth(PageSetting.getThirdMenuWidth());
									thirdclMenu.setHeight(PageSetting.getThirdMenuHeight());
									// The third menu is shown at a larger x offset, anchored to
									// the same list as the second.
									thirdclMenu.show(PageSetting.getThirdMenuX(), 0, parentlv);// 显示第三菜单
								}
							}
						});
				secondclMenu.setHeight(PageSetting.getSecondMenuHeight());
				secondclMenu.setWidth(PageSetting.getSecondMenuWidth());// 设置第二菜单宽高
				// Size is set before show, so the popup opens with the PageSetting dimensions.
				secondclMenu.show(PageSetting.getSecondMenuX(), 0, parentlv);// 显示第二菜单
			}
		});
	}

	@Override
	protected void onDestroy() {
		// 退出activity前关闭菜单
		if (this.thirdclMenu.getPopupWindow() != null) {
			this.thirdclMenu.dismiss();
		}
		if (this.secondclMenu.getPopupWindow() != null) {
			this.secondclMenu.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results from CLActivity (code 0) are handled. A cancelled or non-OK result leaves
		// this screen open for another choice.
		if (requestCode == 0)
			if (RESULT_OK == resultCode) {
				cldto = (CLDTO) (data.getExtras().getSerializable("CL"));
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The same "CL" key is re-wrapped in a new bundle, so the caller reads it exactly
				// as CLActivity sent it.
				bundle.putSerializable("CL", cldto);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
	}
	
	/**
	 * Shows the top-level names, reusing row views through a ViewHolder kept in each view's tag.
	 */
	public class FirstLvAdapter extends BaseAdapter {
		String[] firstcllbmcs;
		LayoutInflater inflater;

		private FirstLvAdapter(String[] firstcllbmcs) {
			this.firstcllbmcs = firstcllbmcs;
			inflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			return firstcllbmcs.length;
		}

		@Override
		public Object getItem(int position) {
			return firstcllbmcs[position];
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id, matching how the click listener indexes parentcllbs.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				//通过setTag将converView与holder绑定在一起  
				holder = new ViewHolder();
				// Inflates the row only when no recycled view is passed in; later calls reuse the
				// holder's TextView.
				convertView = inflater.inflate(R.layout.item_clselect_menu, null);
				holder.textView = (TextView) convertView
						.findViewById(R.id.clselectItemContent);
				convertView.setTag(holder);
			} else {
				//重新获取converView所绑定的holder  
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textView.setText(firstcllbmcs[position]);
			return convertView;
		}

		class ViewHolder {
			TextView textView;
		}
	}
	
}
