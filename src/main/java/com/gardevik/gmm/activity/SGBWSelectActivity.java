/*
 * Shows the current project's top-level list of entries and lets the user pick one, either
 * directly or by drilling down through up to four cascading popup menus, then returns the chosen
 * name and id as the activity result and closes. onCreate wires the views, controllers and menus,
 * then buildParentData loads the top list and installs nested click listeners. Each click fetches
 * the clicked entry's children; an entry with no children ends the selection at once. Otherwise
 * the next menu lists the clicked entry at row 0 followed by its children. Popup sizes come from
 * PageSetting, which reads the window size that initWindowData stores in static fields.
 */
package com.gardevik.gmm.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevik.gmm.GmmApplication;
import com.gardevik.gmm.R;
import com.gardevik.gmm.activity.menu.SGBWMenu;
import com.gardevik.gmm.model.GmmSystemInfo;
import com.gardevik.store.controller.SGBWController;
import com.gardevik.store.controller.XMController;
import com.gardevik.store.dto.xm.XM;
import com.gardevik.store.dto.xm.XMSGBW;

import java.util.List;

/**
 * 台班/人工选择页面
 */
@SuppressLint("NewApi")
public class SGBWSelectActivity extends Activity {
	
	/*
	 * 变量及组件定义
	 */
	private ListView parentlv; 								//台班/人工名称显示
	private SGBWController sgbwCon;							//台班/人工信息控制器
	private XMController xmCon;								//项目信息控制器
	/**
	 * Top-level entries in list order; a position in parentlv indexes this list directly.
	 */
	private List<XMSGBW> parentsgbw;						//父台班/人工信息集合
	/**
	 * Each level list holds the clicked parent at index 0 and its children after it, so a menu row
	 * number is also the list index.
	 */
	private List<XMSGBW> firstsgbw;							//一级台班/人工信息集合	
	private List<XMSGBW> twosgbw;							//二级台班/人工信息集合
	private List<XMSGBW> threesgbw;							//三级台班/人工信息集合
	private List<XMSGBW> foursgbw;							//四级台班/人工信息集合	
	/**
	 * One menu per drill-down level; each is shown anchored to parentlv with a larger x offset
	 * than the level before.
	 */
	private SGBWMenu secondclMenu;							//台班/人工弹出菜单一级
	private SGBWMenu thirdclMenu;							//台班/人工弹出菜单二级
	private SGBWMenu fourthclMenu;							//台班/人工弹出菜单三级
	private SGBWMenu fifthclMenu;							//台班/人工弹出菜单四级
	private ArrayAdapter<String> firstAdapter;				//台班/人工适配器
	private String xmid;									//项目id
	private Button btncomeback;								//返回按钮 
	/**
	 * Static so the static PageSetting helpers can read it; set once in initWindowData.
	 */
	private static int windowWidth;							//窗口宽度
	private static int windowHeight;						//窗口高度
	private int cengji=0;									//台班/人工选择层级
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sgbwselect);
		parentlv = (ListView) findViewById(R.id.cllb_firstlv);
		sgbwCon = GmmApplication.getInstance().getController(SGBWController.class);
		xmCon = GmmApplication.getInstance().getController(XMController.class);
		// The menus get this activity as their context only in buildParentData, after a project is
		// found.
		secondclMenu =SGBWMenu.getInstance();
		thirdclMenu =SGBWMenu.getInstance();
		fourthclMenu =SGBWMenu.getInstance();
		fifthclMenu =SGBWMenu.getInstance();
		btncomeback=(Button) findViewById(R.id.comeback_btn);
		addBackListener();
		buildParentData();
		// Runs after buildParentData, but the stored sizes are read only when a click shows a
		// menu, which is after onCreate returns.
		initWindowData();
	}
	
	/**
	 *  函数名称：addBackListener
	 *  功能： 返回按钮事件监听
	 */
	public void addBackListener(){
		btncomeback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 本活动返回按钮
				finish();
			}
		});
	}
	
	/**
	 *  函数名称：initWindowData
	 *  功能： 设置窗口大小
	 */
	public void initWindowData(){
		Display mDisplay = getWindowManager().getDefaultDisplay();
    	windowWidth =  mDisplay.getWidth(); 				//窗口宽度
    	windowHeight = mDisplay.getHeight();  				//窗口高度
	}
	
	/**
	 *  函数名称：buildParentData
	 *  功能： 创建台班/人工父窗口
	 */
	@SuppressLint("NewApi")
	private void buildParentData() {
		// With no project the method returns before setting any adapter or listener, so only the
		// back button works.
		XM xm = xmCon.getXM();
		if(xm==null){
			Toast.makeText(this, "当前没有项目，请同步数据", Toast.LENGTH_SHORT).show();
			return;
		}
		xmid=xm.getXMID();
		secondclMenu.setContext(this);
		thirdclMenu.setContext(this);
		fourthclMenu.setContext(this);
		fifthclMenu.setContext(this);
		parentsgbw=sgbwCon.getXMSGBW("",xmid);
		// Names are copied in the same order as parentsgbw so adapter position i matches
		// parentsgbw.get(i).
		String[] parentsgbwmcs = new String[parentsgbw.size()];
		for(int i =0;i<parentsgbw.size();i++)
		{
			parentsgbwmcs[i]=parentsgbw.get(i).getMC();
		}
		
		// In "layout" mode rows are inflated item_clselect_menu views holding a TextView;
		// otherwise each row view is the TextView itself, which is why the leaf case below reads
		// the text in two ways.
		if(GmmSystemInfo.getInstance().getLayoutType().equals("layout")){
			parentlv.setAdapter(new SgbwAdapter(parentsgbwmcs));
		}else{
			firstAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, parentsgbwmcs);
			parentlv.setAdapter(firstAdapter);
		}
		parentlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						final int position, long rowId) {
					String sgbwpid=parentsgbw.get(position).getSGBWID();
					firstsgbw=sgbwCon.getXMSGBW(sgbwpid,xmid);
					// cengji records the deepest level opened so far.
					cengji=1;
					int childCount = firstsgbw.size();
					// A leaf ends the selection here with the row's text and id, without opening a
					// menu.
					if(childCount ==0){
						if(GmmSystemInfo.getInstance().getLayoutType().equals("layout")){
							TextView tvsgbw_data = (TextView) view.findViewById(R.id.clselectItemContent);
							extractValue(tvsgbw_data.getText()+"",sgbwpid);
						}else{
							TextView tv = (TextView) view;
							extractValue(tv.getText()+"",sgbwpid);
						}
						return;
					}
					
					// The parent is re-fetched by id and put at index 0, so row 0 selects the
					// parent itself. For example, a parent with 3 children gives 4 rows, and row 2
					// returns firstsgbw.get(2), the second child.
					XMSGBW sgbwp=sgbwCon.getXMSGBWById(sgbwpid);
					firstsgbw.add(0, sgbwp);
					String[] childsgbwmc = new String[firstsgbw.size()];
					for(int i = 0;i<firstsgbw.size();i++)
					{
						childsgbwmc[i]=firstsgbw.get(i).getMC();
					}
					// Content is set before the listener and size, then show() pops the menu.
					secondclMenu.setMenuContent(childsgbwmc);
					secondclMenu.setItemClickListener(new SGBWMenu.CLItemClickLinstener() {
						@Override
						public void onItemClick(int position) {
							if(position==0){
								// 直接选择父级台班
								extractValue(firstsgbw.get(position).getMC(),firstsgbw.get(position).getSGBWID());
								return;
							}
							String sgbwpid=firstsgbw.get(position).getSGBWID();
							twosgbw=sgbwCon.getXMSGBW(sgbwpid,xmid);
							cengji=2;
							int Count=twosgbw.size();
							// For a leaf below the first level, the name comes from getXMSGBWById
							// rather than from the row.
							if(Count==0){
								XMSGBW xmsgbw=sgbwCon.getXMSGBWById(sgbwpid);
								extractValue(xmsgbw.getMC(),sgbwpid);
								return;
							}
							// Here the clicked list entry itself becomes row 0, instead of being
							// re-fetched by id as at the first level.
							twosgbw.add(0, firstsgbw.get(position));
							String[] sgbwmcs = new String[twosgbw.size()];
							for(int i = 0;i<twosgbw.size();i++)
							{
								sgbwmcs[i]=twosgbw.get(i).getMC();
							}
							thirdclMenu.setMenuContent(sgbwmcs);
							thirdclMenu.setItemClickListener(new SGBWMenu.CLItemClickLinstener() {
								@Override
								public void onItemClick(int position) {
									if(position==0){
										// 直接选择父级台班
										extractValue(twosgbw.get(position).getMC(),twosgbw.get(position).getSGBWID());
										return;
									}
									String sgbwpid=twosgbw.get(position).getSGBWID();
									threesgbw=sgbwCon.getXMSGBW(sgbwpid,xmid);
									cengji=3;
									int Count=threesgbw.size();
									if(Count==0){
										XMSGBW xmsgbw=sgbwCon.getXMSGBWById(sgbwpid);
										extractValue(xmsgbw.getMC(),sgbwpid);
										return;
									}
									threesgbw.add(0, twosgbw.get(position));
									String[] threesgbwmcs = new String[threesgbw.size()];
									for(int i = 0;i<threesgbw.size();i++)
									{
										threesgbwmcs[i]=threesgbw.get(i).getMC();
									}
									fourthclMenu.setMenuContent(threesgbwmcs);
									fourthclMenu.setItemClickListener(new SGBWMenu.CLItemClickLinstener() {
										@Override
										public void onItemClick(int position) {
											if(position==0){
												// 直接选择父级台班
												extractValue(threesgbw.get(position).getMC(),threesgbw.get(position).getSGBWID());
												return;
											}
											String sgbwpid=threesgbw.get(position).getSGBWID();
											foursgbw=sgbwCon.getXMSGBW(sgbwpid,xmid);
											cengji=4;
											int Count=foursgbw.size();
											if(Count==0){
												XMSGBW xmsgbw=sgbwCon.getXMSGBWById(sgbwpid);
												extractValue(xmsgbw.getMC(),sgbwpid);
												return;
											}
											foursgbw.add(0, threesgbw.get(position));
											String[] foursgbwmcs = new String[foursgbw.size()];
											for(int i = 0;i<foursgbw.size();i++)
											{
												foursgbwmcs[i]=foursgbw.get(i).getMC();
											}
											fifthclMenu.setMenuContent(foursgbwmcs);
											fifthclMenu.setItemClickListener(new SGBWMenu.CLItemClickLinstener() {
												@Override
												public void onItemClick(int position) {
													if(position==0){
														// 直接选择父级台班
														extractValue(foursgbw.get(position).getMC(),foursgbw.get(position).getSGBWID());
													}
													// The deepest menu opens no further level: the entry
													// at the chosen row is returned.
													XMSGBW sgbw=foursgbw.get(position);
													extractValue(sgbw.getMC(),sgbw.getSGBWID());
													
												}
											});
											// Width, height and x offset come from PageSetting; y
											// is always 0.
											fifthclMenu.setWidth(PageSetting.getFifthMenuWidth());
											fifthclMenu.setHeight(PageSetting.getFifthMenuHeight());
											fifthclMenu.show(PageSetting.getFifthMenuX(),0,parentlv);
										}
									});
									fourthclMenu.setWidth(PageSetting.getFourthMenuWidth());
									fourthclMenu.setHeight(PageSetting.getFourthMenuHeight());
									fourthclMenu.show(PageSetting.getFourthMenuX(),0,parentlv);
								}
							});
							thirdclMenu.setWidth(PageSetting.getThirdMenuWidth());
							thirdclMenu.setHeight(PageSetting.getThirdMenuHeight());
							thirdclMenu.show(PageSetting.getThirdMenuX(),0,parentlv);
						}
					});
					secondclMenu.setWidth(PageSetting.getSecondMenuWidth());
					secondclMenu.setHeight(PageSetting.getSecondMenuHeight());
					secondclMenu.show(PageSetting.getSecondMenuX(),0,parentlv);
				}
			});
		// A long press returns the top-level entry straight away, even when it has children, using
		// the row's text as the name.
		parentlv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long rowId) {
					String id="";
						TextView tv = (TextView) view;
						// The long press is on the top list, so its position indexes parentsgbw
						// whatever level was opened before.
						id=parentsgbw.get(position).getSGBWID();
						extractValue((String) tv.getText(),id);
						return true;
			}
		});
	}
	
	/**
	 *  函数名称：extractValue
	 *  功能： 台班/人工选择
	 *  @param name 台班/人工名称
	 *  @param id 台班Id
	 */
	private void extractValue(String name, String id) {
		// 将选中内容返回并关闭页面
		Intent intent = new Intent();
		// The result Intent carries the name under "content" and the id under "id"; finish() then
		// returns it with RESULT_OK.
		intent.putExtra("content", name);
		intent.putExtra("id", id);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	/*
	 * 台班/人工弹出框大小设置
	 */
	private static class PageSetting {
		/**
		 * In "layout" mode each deeper menu sits further right (x of 200, 350, 450, 550);
		 * otherwise the offsets are 50, 100, 240, 320.
		 */
		private static int getSecondMenuX(){
			return  (GmmSystemInfo.getInstance().getLayoutType().equals("layout"))?200:50;
		}
		private static int getThirdMenuX(){
			return (GmmSystemInfo.getInstance().getLayoutType().equals("layout"))?350:100;
		}
		private static int getFourthMenuX(){
			return (GmmSystemInfo.getInstance().getLayoutType().equals("layout"))?450:240;
		}
		private static int getFifthMenuX(){
			return (GmmSystemInfo.getInstance().getLayoutType().equals("layout"))?550:320;
		}
		private static int getSecondMenuWidth(){
			// In "layout" mode sizes scale with the window. For example, a width of 1080 gives
			// 1080*3/4+100 = 910 here, 748 for the third menu, 648 for the fourth and 1080/2-30 =
			// 510 for the fifth. A height of 1920 gives 1920*4/5 = 1536 for each menu. Other
			// layouts use fixed sizes of 500 or 550 by 1200.
			return (GmmSystemInfo.getInstance().getLayoutType().equals("layout"))?windowWidth*3/4+100:500;
		}
		private static int getSecondMenuHeight(){
			return (GmmSystemInfo.getInstance().getLayoutType().equals("layout"))?windowHeight*4/5:1200;
		}
		private static int getThirdMenuWidth(){
			return (GmmSystemInfo.getInstance().getLayoutType().equals("layout"))?windowWidth*3/5+100:500;
		}
		private static int getThirdMenuHeight(){
			return (GmmSystemInfo.getInstance().getLayoutType().equals("layout"))?windowHeight*4/5:1200;
		}
		private static int getFourthMenuWidth(){
			return (GmmSystemInfo.getInstance().getLayoutType().equals("layout"))?windowWidth*3/5:500;
		}
		private static int getFourthMenuHeight(){
			return (GmmSystemInfo.getInstance().getLayoutType().equals("layout"))?windowHeight*4/5:1200;
		}
		private static int getFifthMenuWidth(){
			return (GmmSystemInfo.getInstance().getLayoutType().equals("layout"))?windowWidth/2-30:550;
		}
		private static int getFifthMenuHeight(){
			return (GmmSystemInfo.getInstance().getLayoutType().equals("layout"))?windowHeight*4/5:1200;
		}
	}
	
	/*
	 * 窗口回收时候，先退出所有弹出窗口
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// Menus are dismissed from the deepest level up, and only where a popup window exists, so
		// menus that were never shown are skipped.
		if(fifthclMenu.getPopupWindow()!=null) fifthclMenu.dismiss();
		if(fourthclMenu.getPopupWindow()!=null) fourthclMenu.dismiss();
		if(thirdclMenu.getPopupWindow()!=null) thirdclMenu.dismiss();
		if(secondclMenu.getPopupWindow()!=null) secondclMenu.dismiss();
		super.onDestroy();
	}
	
	/**
	 * 台班/人工适配器
	 */
	public class SgbwAdapter extends BaseAdapter {
		/**
		 * The names array given by buildParentData, in the same order as parentsgbw.
		 */
		String[] firstcllbmcs;
		LayoutInflater inflater = null;
		private SgbwAdapter(String[] firstcllbmcs) {
			super();
			this.firstcllbmcs = firstcllbmcs;
			inflater= SGBWSelectActivity.this.getLayoutInflater();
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
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// ViewHolder recycling: a row layout is inflated only when no recycled view is passed
			// in. The holder is stored as the view's tag so later calls skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_clselect_menu, null);
				holder.textView = (TextView) convertView.findViewById(R.id.clselectItemContent);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The text is set on every call because a recycled row still shows its previous name.
			holder.textView.setText(firstcllbmcs[position]);
			return convertView;
		}
		class ViewHolder{
			TextView textView;
		}
	}
}
