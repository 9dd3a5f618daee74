/*
 * Lists locally stored SLD and ZRZC documents in one list view and lets the user add, open, delete
 * and upload them. BuildData reloads both lists from their controllers, builds a fresh adapter for
 * each and attaches the one picked by showSLD. It runs on create, on every resume, after a
 * successful upload and after each delete. A swipe or tap on imgChange swaps adapters and flips
 * showSLD, which also decides which detail screen the add and item-click handlers open. A long
 * press reveals a row's delete button, whose handler removes the document with its DJ, detail
 * rows, DJFJ rows and FILEINFO records.
 */
package com.gardevik.gmm.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevik.gmm.Constant;
import com.gardevik.gmm.GmmApplication;
import com.gardevik.gmm.R;
import com.gardevik.gmm.activity.exit.FinishApplication;
import com.gardevik.gmm.activity.menu.MainMenu;
import com.gardevik.gmm.view.GardevikListView;
import com.gardevik.store.controller.CLController;
import com.gardevik.store.controller.DJController;
import com.gardevik.store.controller.DJFJController;
import com.gardevik.store.controller.FileInfoController;
import com.gardevik.store.controller.SLDController;
import com.gardevik.store.controller.SLDMXController;
import com.gardevik.store.controller.XMController;
import com.gardevik.store.controller.ZRZCController;
import com.gardevik.store.controller.ZRZCMXController;
import com.gardevik.store.dto.cl.CL;
import com.gardevik.store.dto.dj.DJ;
import com.gardevik.store.dto.dj.DJFJ;
import com.gardevik.store.dto.dj.FILEINFO;
import com.gardevik.store.dto.kf.SLD;
import com.gardevik.store.dto.kf.SLDMX;
import com.gardevik.store.dto.kf.ZRZC;
import com.gardevik.store.dto.kf.ZRZCMX;
import com.gardevik.store.dto.kf.ZRZCServ;
import com.gardevik.store.dto.xm.XM;
import com.gardevik.store.services.DownloadDataTask;
import com.gardevik.store.services.SysDataTask;
import com.gardevik.util.ConnectivityMaster;
import com.gardevik.util.WaitDialog;

import java.util.List;

/**
 * 描述：收料单和直入直出单列表
 */
public class ReceiptActivity extends Activity implements
		DownloadDataTask.DownLoadResultListener ,SysDataTask.SysDateFinishListener{

	private Button btnAdd;
	private Button btnQuickSet;
	private Button btnupload;
	private Button btndel;
	/**
	 * imgChange doubles as the list switch, and its drawable shows which list is active.
	 */
	private ImageView imgChange;
	private GardevikListView receiptList;
	private LinearLayout mainlayout;

	/**
	 * Holds the x of the last ACTION_DOWN on imgChange; it is NaN until the first touch and is
	 * read on the matching ACTION_UP.
	 */
	private float historicX = Float.NaN;
	/**
	 * True while the SLD list is shown and false for ZRZC; it chooses the adapter, the add target,
	 * the detail screen opened on click and which record a delete removes.
	 */
	private boolean showSLD = true;
	private List<SLD> slds;
	private SLDRecordAdapter sldRecordAdapter;
	private List<ZRZC> zrzcItems;
	private ZRZCRecordAdapter zrzcRecordAdapter;
	private List<ZRZCServ> zrzcServItems;
	private SLDController sldCon;
	private DJFJController djfjCon;
	private ZRZCController zrzcCon;
	private XMController xmCon;
	/**
	 * Position of the last long-pressed row, saved so the delete button's click handler, which
	 * runs later, can find the record through the adapter's getItem.
	 */
	private int position;
	/**
	 * Minimum horizontal travel in pixels for a touch on imgChange to count as a swipe rather than
	 * a tap.
	 */
	private static final float TRIGGER_DELTA = 60;
	/**
	 * Time of the last back press that showed the exit hint; starting at 0 makes the first press
	 * always show the hint.
	 */
	private long mExitTime;
	private SLDMXController sldmxCon;
	private FileInfoController fileCon;
	private DJController djCon;
	private ZRZCMXController zrzcmxCon;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receipt);
		// init must run before BuildData and initListener, since both use the views and
		// controllers it looks up.
		init();
		BuildData();
		initListener();
	}

	/**
	 * 初始化监听事件
	 */
	private void initListener() {
		setAddClick();
		setQuickSetClick();
		setOnTouchEventToimgChange();
		handleItemClick();
		handleItemLongClickListener();
		setUploadClick();
	}

	/**
	 * 初始化组件
	 */
	private void init() {
		btnAdd = (Button) findViewById(R.id.add_receipt_btn);
		btnupload = (Button) findViewById(R.id.upload_receipt_btn);
		btnQuickSet = (Button) findViewById(R.id.quick_set_image);
		imgChange = (ImageView) findViewById(R.id.receipt_chang_image);
		receiptList = (GardevikListView) findViewById(R.id.receipt_list);
		mainlayout = (LinearLayout) findViewById(R.id.main_click);
		// Controllers come from the application object; zrzcCon is looked up in BuildData instead,
		// so it is only set once BuildData has run.
		sldCon = GmmApplication.getInstance().getController(
				SLDController.class);
		xmCon = GmmApplication.getInstance().getController(
				XMController.class);
		djCon = GmmApplication.getInstance().getController(DJController.class);
		sldmxCon=GmmApplication.getInstance().getController(SLDMXController.class);
		zrzcmxCon=GmmApplication.getInstance().getController(ZRZCMXController.class);
		djfjCon=GmmApplication.getInstance().getController(DJFJController.class);
		fileCon=GmmApplication.getInstance().getController(FileInfoController.class);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		MainMenu mainMenu = MainMenu.getInstance();
		// The shared MainMenu instance gets this activity as its context before handling the item,
		// so whatever it starts is tied to the current screen.
		mainMenu.setContext(this);
		mainMenu.optionItemSelected(item);
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 更新ListView内容
	 */
	private void BuildData() {
		// 收料单列表
		slds = sldCon.getAllSLDList();
		// Both lists are reloaded on every call and new adapters replace the old ones, so changes
		// made by a detail screen, an upload or a delete show up once this runs.
		sldRecordAdapter = null;
		// The count is fixed from the list size now, and the adapter keeps reporting it until
		// BuildData replaces the adapter.
		sldRecordAdapter = new SLDRecordAdapter(this, slds, slds.size());
		// 直入直出单列表
		zrzcCon = GmmApplication.getInstance().getController(
				ZRZCController.class);
		zrzcItems = zrzcCon.getAllZrzcList();
		zrzcRecordAdapter = null;
		zrzcRecordAdapter = new ZRZCRecordAdapter(this, zrzcItems, zrzcItems
				.size());
		// 按当前选择显示收料单或直入直出单列表
		if (showSLD) {
			// The adapter matching the current selection is attached, so a refresh keeps the list
			// the user was viewing.
			if (sldRecordAdapter != null) {
				receiptList.setAdapter(sldRecordAdapter);
			}
		} else {
			if (zrzcRecordAdapter != null) {
				receiptList.setAdapter(zrzcRecordAdapter);
			}
		}
	}

	/**
	 * 描述：监听快速设置
	 */
	private void setQuickSetClick() {
		btnQuickSet.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(ReceiptActivity.this,
						SystemSettingActivity.class);
				startActivity(intent);
			}
		});
	}

	private void setUploadClick() {
		btnupload.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Upload asks for confirmation first because it sends data over the network.
				uploadWarning();
			}
		});
	}

	// 上传提示
	private void uploadWarning() {
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("提交单据会产生部分流量，建议您在wifi环境下使用!")
				.setPositiveButton("提交",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// 显示等待页面
								WaitDialog.getInstance().showWaitDialog(
										ReceiptActivity.this, "正在上传数据，请稍后");
								// The activity is passed as handler, so onSysDateFinishListener
								// receives the result and rebuilds the lists on "success".
								SysDataTask sysDataTask = new SysDataTask(ReceiptActivity.this);
								sysDataTask.setHandler(ReceiptActivity.this);
								sysDataTask.execute();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						}).show();
	}

	/**
	 * 描述：监听新增
	 */
	private void setAddClick() {
		btnAdd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				XM curxm = null;
				try {
					// A missing XM, or an exception while reading it, is treated as no data yet
					// and leads to the download prompt instead of a detail screen.
					curxm = xmCon.getXM();
					if (curxm == null) {
						initUpdate();
						return;
					}
				} catch (Exception e) {
					initUpdate();
					return;
				}
				XM xm = xmCon.getXM();
				if (showSLD) {
					// The XM flags grant permission to create each document type only when equal
					// to "1"; any other value shows a toast instead.
					if (xm.getSLD().equals("1")) {
						Intent intent = new Intent(ReceiptActivity.this,
								SLDDetailActivity.class);
						startActivity(intent);
					} else {
						Toast.makeText(ReceiptActivity.this, "您没有收料单的新增权限", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					if (xm.getZRZCD().equals("1")) {
						Intent intent = new Intent(ReceiptActivity.this,
								ZRZCDetailActivity.class);
						startActivity(intent);
					} else {
						Toast.makeText(ReceiptActivity.this, "您没有直入直出单的新增权限", Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		});
	}

	private void initUpdate() {
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("当前没有项目,是否更新数据？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								WaitDialog.getInstance().showWaitDialog(
										ReceiptActivity.this, "正在更新数据，请稍后");
								DownloadDataTask downDataTask = new DownloadDataTask(
										ReceiptActivity.this);
								// The download is started with type 0 and this activity as
								// listener; onDownLoadFinished does nothing, so the lists refresh
								// on the next onResume rather than here.
								downDataTask.setType(0);
								downDataTask.setHandler(ReceiptActivity.this);
								downDataTask.execute();
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).show();
	}

	/**
	 * 描述：监听touch事件,切换收料单和直入直出单列表内容
	 */
	private void setOnTouchEventToimgChange() {

		imgChange.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				// Returning true for ACTION_DOWN claims the gesture so the view also receives
				// ACTION_UP.
				case MotionEvent.ACTION_DOWN:
					historicX = event.getX();
					return true;
				case MotionEvent.ACTION_UP:
					// Travel is end x minus start x: a move left by more than 60 px selects SLD
					// and right by more than 60 selects ZRZC, so down at 200 and up at 120 gives
					// -80 and selects SLD.
					if (event.getX() - historicX < -TRIGGER_DELTA) {
						imgChange.setImageResource(R.drawable.sld_selected);
						receiptList.setAdapter(sldRecordAdapter);
						receiptList.notifyListViewDataFinished();
						showSLD = true;
					} else if (event.getX() - historicX > TRIGGER_DELTA) {
						imgChange.setImageResource(R.drawable.zrzc_selected);
						receiptList.setAdapter(zrzcRecordAdapter);
						receiptList.notifyListViewDataFinished();
						showSLD = false;
					} else if (event.getX() <= v.getWidth() / 2) {
						imgChange.setImageResource(R.drawable.sld_selected);
						receiptList.setAdapter(sldRecordAdapter);
						receiptList.notifyListViewDataFinished();
						showSLD = true;
					} else {
						imgChange.setImageResource(R.drawable.zrzc_selected);
						receiptList.setAdapter(zrzcRecordAdapter);
						receiptList.notifyListViewDataFinished();
						showSLD = false;
					}
					return true;
				}
				// Other actions, such as ACTION_MOVE, return false.
				return false;
			}
		});

	}

	/**
	 * Adapter for SLD rows; each row shows supplier, store, date, the names of its materials and
	 * the submit state.
	 */
	class SLDRecordAdapter extends BaseAdapter {
		private Context mContext;
		private List<SLD> sldItems;
		/**
		 * Row count captured at construction; getCount returns it even if sldItems changes later.
		 */
		private int count;
		private SLDMXController sldmxCon;
		private CLController clCon;

		public SLDRecordAdapter(Context context, List<SLD> items, int count) {
			sldmxCon = GmmApplication.getInstance()
					.getController(SLDMXController.class);
			clCon = GmmApplication.getInstance().getController(
					CLController.class);
			mContext = context;
			sldItems = items;
			this.count = count;
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			SLD sldItem = null;
			// getItem treats position as one higher than the list index, so position 3 returns
			// sldItems.get(2); the delete handler uses this mapping with the long-press position.
			if (sldItems.size() >= position) {
				sldItem = sldItems.get(position - 1);
			}
			return sldItem;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			SLD sldItem = null;
			if (sldItems.size() >= position) {
				// getView, unlike getItem, indexes the list directly with position.
				sldItem = sldItems.get(position);
			}
			// New rows are inflated once and keep their TextViews in a ViewHolder tag, so recycled
			// rows reuse them without findViewById.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(mContext);
				convertView = inflater.inflate(R.layout.recorditem, null);
				viewHolder = new ViewHolder();
				viewHolder.first = (TextView) convertView
						.findViewById(R.id.first);
				viewHolder.second = (TextView) convertView
						.findViewById(R.id.second);
				viewHolder.third = (TextView) convertView
						.findViewById(R.id.third);
				viewHolder.fourth = (TextView) convertView
						.findViewById(R.id.fourth);
				viewHolder.fifth = (TextView) convertView
						.findViewById(R.id.fifth);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if (sldItem != null) {
				viewHolder.first.setText("供应商："+sldItem.getGYSMC());
				viewHolder.second.setText("库房："+sldItem.getKFMC());
				viewHolder.third.setText("日期："+sldItem.getSLRQ());
				viewHolder.fifth.setTextColor(Color.rgb(255, 165, 0));
				// State "0" is shown as unsubmitted and any other value as submitted, both in
				// orange.
				if (sldItem.getState().equals("0")) {
					viewHolder.fifth.setText("(未提交)");
				} else {
					viewHolder.fifth.setText("(已提交)");
				}
				// The material text is built from the SLD's SLDMX rows, each resolved to its CL
				// name and followed by a full-width semicolon, so rows naming A and B give
				// "材料：A；B；".
				List<SLDMX> lists = sldmxCon.getSldMxListBySLDId(sldItem
						.getSLDID());
				String strCl = "";
				for (SLDMX mxItem : lists) {
					CL cl = clCon.getCL(mxItem.getCLID());
					strCl += cl.getMC() + "；";
				}
				viewHolder.fourth.setText("材料："+strCl);
			}
			return convertView;
		}

		class ViewHolder {
			TextView first;
			TextView second;
			TextView third;
			TextView fourth;
			TextView fifth;
		}
	}

	/**
	 * Adapter for ZRZC rows, laid out like the SLD rows but showing the receiving unit in place of
	 * the store.
	 */
	class ZRZCRecordAdapter extends BaseAdapter {
		private Context mContext;
		private List<ZRZC> zrzcItems;
		private int count;
		private ZRZCMXController zrzcmxCon;
		private CLController clCon;

		public ZRZCRecordAdapter(Context context, List<ZRZC> zrzcItems,
				int count) {
			zrzcmxCon = GmmApplication.getInstance()
					.getController(ZRZCMXController.class);
			clCon = GmmApplication.getInstance().getController(
					CLController.class);
			this.mContext = context;
			this.zrzcItems = zrzcItems;
			this.count = count;
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			ZRZC zrzcItem = null;
			// Same one-based mapping as SLDRecordAdapter.getItem: position n returns
			// zrzcItems.get(n - 1).
			if (zrzcItems.size() >= position) {
				zrzcItem = zrzcItems.get(position - 1);
			}
			return zrzcItem;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ZRZC zrzcItem = null;
			ViewHolder viewHolder;
			// Positions at or past the list end leave zrzcItem null, and the row is returned
			// without new text.
			if (zrzcItems.size() > position) {
				zrzcItem = zrzcItems.get(position);
			}
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(mContext);
				convertView = inflater.inflate(R.layout.recorditem, null);
				viewHolder = new ViewHolder();
				viewHolder.first =(TextView) convertView.findViewById(R.id.first);
				viewHolder.second =(TextView) convertView.findViewById(R.id.second);
				viewHolder.third =(TextView) convertView.findViewById(R.id.third);
				viewHolder.fourth =(TextView) convertView.findViewById(R.id.fourth);
				viewHolder.fifth =(TextView) convertView.findViewById(R.id.fifth);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if (zrzcItem != null) {
				viewHolder.first.setText("供应商："+zrzcItem.getGYSMC());
				viewHolder.second.setText("领料单位："+zrzcItem.getLLDWMC());
				viewHolder.third.setText("日期："+zrzcItem.getRKRQ());
				List<ZRZCMX> lists = zrzcmxCon.getZrzcMxListByZRZCId(zrzcItem
						.getZRZCDID());
				String strCL = "";
				for (ZRZCMX mxItem : lists) {
					CL cl = clCon.getCL(mxItem.getCLID());
					strCL += cl.getMC() + "；";
				}
				viewHolder.fourth.setText("材料："+strCL);
				viewHolder.fifth.setTextColor(Color.rgb(255, 165, 0));
				if (zrzcItem.getState().equals("0")) {
					viewHolder.fifth.setText("(未提交)");
				} else {
					viewHolder.fifth.setText("(已提交)");
				}
			}
			return convertView;
		}

		class ViewHolder {
			TextView first;
			TextView second;
			TextView third;
			TextView fourth;
			TextView fifth;
		}
	}

	/**
	 * 描述：点击事件
	 */
	private void handleItemClick() {
		receiptList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				LinearLayout ItemLayout = (LinearLayout)arg1;
				btndel= (Button) ItemLayout.findViewById(R.id.btndel);
				// If the row's delete button is showing, a click only hides it; otherwise the
				// detail screen opens.
				if(btndel.getVisibility()==View.VISIBLE)
				{
					btndel.setVisibility(View.GONE);
				}else{
					if (showSLD) {
						Intent intent = new Intent(ReceiptActivity.this,
								SLDDetailActivity.class);
						// The clicked position minus one is used as the list index, so position 1
						// opens slds.get(0); the view flag tells the detail screen to open the
						// record for viewing.
						int sldid = getSLDID(arg2 - 1);
						intent.putExtra("sldid", sldid);
						intent.putExtra("sldviewflag", true);
						startActivity(intent);
					} else {
						Intent intent = new Intent(ReceiptActivity.this,
								ZRZCDetailActivity.class);
						int zrzcid = getZRZCID(arg2 - 1);
						intent.putExtra("zrzcid", zrzcid);
						intent.putExtra("zrzcviewflag", true);
						startActivity(intent);
					}
				}
			}
		});

	}
	/**
	 * 实现点击长按事件
	 */
	private void handleItemLongClickListener() {
		receiptList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> arg0,View arg1, int arg2, long arg3) {
				// Saved for the delete click, which runs after this callback returns.
				position=arg2;
				LinearLayout ItemLayout = (LinearLayout)arg1;
				btndel= (Button) ItemLayout.findViewById(R.id.btndel);
				if(btndel.getVisibility()==View.VISIBLE)
				{
					btndel.setVisibility(View.GONE);
				}else{
					btndel.setVisibility(View.VISIBLE);
					// The listener is set each time the button is revealed and reads position and
					// showSLD when the button is clicked, not when the row was long-pressed.
					btndel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							int djid;
							if (showSLD) {
								// getItem subtracts one from the saved position, matching the
								// offset used for item clicks.
								SLD sld=(SLD)sldRecordAdapter.getItem(position);
								djid=sld.getDJID();
								int sldid=sld.getSLDID();
								// Deletion runs in order: the DJ linked by DJID, the record
								// itself, then every detail row found by the record's id.
								DJ dj=djCon.getDJById(djid);
								djCon.deleteDJ(dj);
								sldCon.deleteObj(sld);
								List<SLDMX> sldmxlist=sldmxCon.getSldMxListBySLDId(sldid);
								if(sldmxlist!=null&&sldmxlist.size()>0)
								{
									for(SLDMX sldmx:sldmxlist)
									{
										sldmxCon.deleteObj(sldmx);
									}
								}
							}else
							{
								ZRZC zrzc=(ZRZC)zrzcRecordAdapter.getItem(position);
								int zrzcdjid=zrzc.getDJID();
								djid=zrzcdjid;
								int zrzcid=zrzc.getZRZCDID();
								DJ dj=djCon.getDJById(zrzcdjid);
								djCon.deleteDJ(dj);
								zrzcCon.deleteObj(zrzc);
								List<ZRZCMX> zrzcmxlist=zrzcmxCon.getZrzcMxListByZRZCId(zrzcid);
								if(zrzcmxlist!=null&&zrzcmxlist.size()>0)
								{
									for(ZRZCMX zrzcmx:zrzcmxlist)
									{
										zrzcmxCon.deleteObj(zrzcmx);
									}
								}
							}
							// DJFJ rows are fetched by the DJ id wrapped in single quotes, so DJID
							// 12 is passed as '12'.
							List<DJFJ> djfjs=djfjCon.getDJFJListByIds("'"+djid+"'");
							if(djfjs!=null&&djfjs.size()>0)
							{
								for(DJFJ djfj:djfjs)
								{
									djfjCon.deleteObj(djfj);
								}
							}
							// File ids are joined as quoted, comma-separated values and the
							// trailing comma is cut off: ids 5 and 7 give "'5','7',", then
							// "'5','7'"; the result is also stored in Constant.fileids.
							String fileinfoid="";
							for(DJFJ djfjss:djfjs)
							{
								fileinfoid+="'"+ djfjss.getFileID()+"',";
							}
							if (fileinfoid != null && fileinfoid.length() > 0) {
								fileinfoid = fileinfoid.trim().substring(0, fileinfoid.length()-1);
								Constant.fileids=fileinfoid;
							}
							// When no DJFJ rows exist, the id string stays empty and is passed as
							// is.
							List<FILEINFO> fileinfos=fileCon.getFileInfoListByIds(fileinfoid);
							if(fileinfos!=null&&fileinfos.size()>0)
							{
								for(FILEINFO fileinfo:fileinfos)
								{
									fileCon.deleteObj(fileinfo);
								}
							}
							// Reloads both lists so the deleted row disappears.
							BuildData();
						}
					});
				}
				// Returning true consumes the long press so no item click follows it.
				return true;
			}
		});
	}

	private int getSLDID(int position) {
		// Returns 0 when the index is past the end of slds.
		return slds.size() > position ? slds.get(position).getSLDID() : 0;
	}

	private int getZRZCID(int position) {
		// An index within zrzcItems returns that record's id; beyond it the index continues into
		// zrzcServItems when that list is set, so with 4 items index 5 reads zrzcServItems.get(1),
		// and 0 is returned when it is null.
		return zrzcItems.size() > position ? zrzcItems.get(position).getZRZCDID()
				: zrzcServItems == null ? 0 : Integer.valueOf(zrzcServItems.get(position - zrzcItems.size())
						.getZRZCDID());
	}

	/**
	 * 两次返回键退出
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A back press more than 2000 ms after the last hint shows the hint again and restarts
			// the window; a second press within it calls FinishApplication.exit.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				FinishApplication.exit();
			}
			// Back is consumed in both cases, so the default finish does not run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilding on resume picks up records created or changed in the detail screens.
		BuildData();
		// Registers this activity with the ConnectivityMaster singleton each time it comes to the
		// foreground.
		ConnectivityMaster.getInstance().register(this);
	}

	@Override
	public void onDownLoadFinished() {
		//暂不处理
	}

	@Override
	public void onSysDateFinishListener(String result) {
		// Only the exact result "success" refreshes the lists; any other result leaves them
		// unchanged.
		if ("success".equals(result)) {
			BuildData();
		}
	}
}
