/*
 * Runs one screen that either builds a new record or shows an existing SLD read-only; an intent
 * sldid of zero or more selects the read-only mode. The new record is made from a GYS, a KF, a
 * GYLX choice, a list of CLDTO rows and picture attachments. onCreate runs initListener, which
 * reads the intent extras (including an SLDTO snapshot under SER_KEY), wires every handler and
 * fills the row list through buildData. Rows arrive from CLSelectActivity, from scanned JSON codes
 * (request 5) or from the amount dialog. Pictures arrive from the camera (request 6) and from
 * MSG_ACTION broadcasts. The complete button writes a DJ, an SLD with its SLDMX rows, and a
 * FILEINFO and DJFJ per picture; the picture viewer's back button restarts the activity with a
 * snapshot so the form survives.
 */
package com.gardevik.gmm.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevik.common.GApplication;
import com.gardevik.gmm.Constant;
import com.gardevik.gmm.GmmApplication;
import com.gardevik.gmm.R;
import com.gardevik.gmm.activity.menu.CaremaQuickSetMenu;
import com.gardevik.gmm.model.GmmSystemInfo;
import com.gardevik.gmm.uploadimage.Bimp;
import com.gardevik.store.controller.CLController;
import com.gardevik.store.controller.CLLBController;
import com.gardevik.store.controller.DJController;
import com.gardevik.store.controller.DJFJController;
import com.gardevik.store.controller.FileInfoController;
import com.gardevik.store.controller.HZDWController;
import com.gardevik.store.controller.SLDController;
import com.gardevik.store.controller.SLDMXController;
import com.gardevik.store.controller.XMController;
import com.gardevik.store.dto.cl.CL;
import com.gardevik.store.dto.cl.CLDTO;
import com.gardevik.store.dto.dj.DJ;
import com.gardevik.store.dto.dj.DJFJ;
import com.gardevik.store.dto.dj.FILEINFO;
import com.gardevik.store.dto.dj.SLDTO;
import com.gardevik.store.dto.hzdw.HZDW;
import com.gardevik.store.dto.kf.SLD;
import com.gardevik.store.dto.kf.SLDMX;
import com.gardevik.store.dto.xm.XM;
import com.gardevik.store.services.SysDataTask;
import com.gardevik.util.ConnectivityMaster;
import com.gardevik.util.IdUtils;
import com.gardevik.util.StringUtil;
import com.gardevik.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all form state in fields shared by the anonymous listeners, the three inner classes and
 * the lifecycle callbacks; most handlers read and write these fields directly instead of passing
 * values.
 */
public class SLDDetailActivity extends Activity {

	private Button btnComeBack;
	private Button btnAddCl;
	private Button btnComplete;
	private Button btnviewpic;
	private TextView tvGYS;
	private TextView tvKF;
	private TextView tvGYLX;
	private ListView lvCL;
	private CLController clCon;
	private CLLBController cllbCon;
	private HZDWController hzdwCon;
	private SLDController sldCon;
	private SLDMXController sldmxCon;
	private XMController xmCon;

	private SLDCLAdapter sldclAdapter;
	private List<CLDTO> listCL = new ArrayList<CLDTO>();
	private List<SLDMX> sld_mx = new ArrayList<SLDMX>();
	private Dialog dialogGYLX;
	private Button btncaremarelated;
	/**
	 * Labels for the two GYLX choices; index 0 is stored as gylxid "1" and index 1 as "2", both
	 * when picking from the dialog and when buildData maps a stored value back to a label.
	 */
	private static final String[] GYXLS = new String[] { "自采", "甲供" };
	private View layoutGYLXDialog;
	/**
	 * gysid, kfid and gylxid are the ids behind the three header text views; they are set from
	 * selector results, scan results or the SLDTO snapshot and copied into the SLD by makeSLD.
	 */
	private String gysid;
	private String kfid;
	private String gylxid;
	/**
	 * Cached by makeDJ: once built, later calls return this same object without refreshing its
	 * fields.
	 */
	private DJ dj;
	/**
	 * Reused by makeSLD, so every later build keeps the SLDID assigned on the first one.
	 */
	private SLD sld;
	private DJController djCon;
	/**
	 * Content view of the latest amount dialog built by toshowdialog; both confirm handlers read
	 * txt_dj and txt_sl from it.
	 */
	private View view;
	private Dialog selfdialog;
	private LayoutInflater inflater;
	private String djstr;
	private String slstr;
	private DJFJController djfjCon;
	private FileInfoController fileinfoCon;
	/**
	 * Time of the last unsaved-changes toast; EditFlag finishes only when back is pressed again
	 * within 2500 ms of it.
	 */
	private long mExitTime;
	private Context mContext;
	/**
	 * Turns true on any text change of the three header views once their watchers exist, whether
	 * the change comes from the user's pick or from setText in buildData or onActivityResult.
	 */
	private Boolean editflag = false;
	/**
	 * Cleared by buildData when an existing SLD is shown, so EditFlag then finishes without
	 * asking.
	 */
	private Boolean idflg = true;
	/**
	 * Replaced by the id list of each MSG_ACTION broadcast and written into the restart snapshot.
	 */
	private List<String> fileidlist = new ArrayList<String>();
	/**
	 * One map per pending picture with the keys fileid (String) and iscaremaimage (Boolean); true
	 * means the file ends in .jpg and false in .jpeg.
	 */
	private List<Map<String, Object>> filedatalist = new ArrayList<Map<String, Object>>();
	/**
	 * A value of -1 or below means a new record. Zero or more names an existing SLD, and that SLD
	 * is shown read-only.
	 */
	private int SLDId;
	private boolean sldviewflag;
	private ViewGroup picPageView;

	private ViewPager viewPager;
	/**
	 * Page indicator dots, one per entry in pageViews, built by initPicBySldid and toggled by
	 * PicFileChangeListener.
	 */
	private ImageView[] imageViews;
	private ImageView imageView;
	private ViewGroup group;
	/**
	 * One ImageView per picture, tagged with its full file path; PicFilePageAdapter serves its
	 * pages straight from this list.
	 */
	private ArrayList<View> pageViews;
	private PicFilePageAdapter picFilePageAdapter;
	private Button comebackbtn;
	private TextView tvdelete;
	private int picsite;
	/**
	 * Row of the last long click; the row's delete and edit buttons act on the row stored here
	 * rather than on the one they sit in.
	 */
	private int position;
	private Button btnedit;
	private TextView btndel;
	SLDTO sldto = new SLDTO();
	public static final String SER_KEY = "com.gardevik.sldactivity";
	/**
	 * File paths of the pictures shown in the viewer, rebuilt each time the view-pictures button
	 * is pressed.
	 */
	private List<String> paths = new ArrayList<String>();

	private static final String MSG_ACTION = "com.gardevik.activty.SLDDetailActivity";
	/**
	 * Each broadcast with a non-empty imagepath list replaces fileidlist and appends one entry per
	 * id to filedatalist, marked as non-camera, so those pictures get the .jpeg extension.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle extras = intent.getExtras();
			ArrayList<String> imagepath = extras == null ? null : extras.getStringArrayList("imagepath");
			if (imagepath != null && imagepath.size() > 0) {
				fileidlist = imagepath;
				for (String fileinfoid : fileidlist) {
					putFileData(fileinfoid, false);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initListener runs right after setContentView because it looks views up by id. The
		// receiver is registered on the application context to match the unregister in onDestroy.
		// From TIRAMISU onward, RECEIVER_NOT_EXPORTED accepts only broadcasts sent from within
		// this app.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_slddetail);
		initListener();
		IntentFilter filter = new IntentFilter(MSG_ACTION);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.getApplicationContext().registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.getApplicationContext().registerReceiver(broadcastReceiver, filter);
		}

		// Created after initListener; it is first filled when the view-pictures button is pressed.
		pageViews = new ArrayList<View>();

		GApplication.getInstance().getActivityList().add(this);
	}

	/**
	 * For a new record only, preselects GYXLS[0] with id "1"; a snapshot read later in initParams
	 * overrides both values.
	 */
	private void setdefaultGYLX() {
		if (SLDId <= -1) {
			tvGYLX.setText(GYXLS[0]);
			gylxid = "1";
		}
	}

	// 获得xml中的控件
	public void initParams() {
		// Read before setdefaultGYLX and buildData, which both branch on SLDId.
		SLDId = getIntent().getIntExtra("sldid", -1);
		sldviewflag = getIntent().getBooleanExtra("sldviewflag", false);
		btnComeBack = (Button) findViewById(R.id.comeback_btn);
		btnAddCl = (Button) findViewById(R.id.add_cl_btn);
		btnComplete = (Button) findViewById(R.id.complete_sld_btn);
		btnviewpic = (Button) findViewById(R.id.viewattachment_sld_btn);
		tvGYS = (TextView) findViewById(R.id.tv_gys);
		tvKF = (TextView) findViewById(R.id.tv_kf);
		tvGYLX = (TextView) findViewById(R.id.tv_gylx);
		lvCL = (ListView) findViewById(R.id.lv_sldcl);
		clCon = GmmApplication.getInstance().getController(CLController.class);
		cllbCon = GmmApplication.getInstance().getController(CLLBController.class);
		hzdwCon = GmmApplication.getInstance().getController(HZDWController.class);
		sldCon = GmmApplication.getInstance().getController(SLDController.class);
		sldmxCon = GmmApplication.getInstance().getController(SLDMXController.class);
		xmCon = GmmApplication.getInstance().getController(XMController.class);
		djCon = GmmApplication.getInstance().getController(DJController.class);
		fileinfoCon = GmmApplication.getInstance().getController(FileInfoController.class);
		djfjCon = GmmApplication.getInstance().getController(DJFJController.class);
		btncaremarelated = (Button) findViewById(R.id.add_picture_image);
		setdefaultGYLX();
		// The snapshot is present when the activity was restarted from the picture viewer. It
		// restores header texts and ids, the row list and picture data, and it also overwrites the
		// shared Bimp.drr and Constant.fileidlist.
		sldto = (SLDTO) getIntent().getSerializableExtra(SER_KEY);
		if (sldto != null) {
			tvGYS.setText(sldto.getGysmc());
			gysid = sldto.getGysid();
			tvKF.setText(sldto.getKfmc());
			kfid = sldto.getKfid();
			tvGYLX.setText(sldto.getGylxmc());
			gylxid = sldto.getGylxid();
			filedatalist = sldto.getFiledatalist();
			Bimp.drr = sldto.getDrr();
			Constant.fileidlist = sldto.getFileidlist();
			listCL = sldto.getListcl();
			// The snapshot's id is used only when the intent carried none, so a new record stays
			// in new-record mode (-1) across the restart.
			if (SLDId < 0) {
				SLDId = sldto.getSldid();
			}
		}
		mContext = getApplicationContext();
	}

	private void initListener() {
		initParams();
		// initParams must come first because every setter below uses the views and controllers it
		// assigns.
		setBtnComeBackClick();
		setBtnAddCLClick();
		setBtnCompleteClick();
		setTVGYLXClick();
		setTVKFClick();
		setTVGYSClick();
		buildCLList();
		buildData();
		// buildGYLXDialog also assigns the inflater that initPicBySldid uses later, so it must run
		// before the picture viewer can be opened.
		buildGYLXDialog();
		// buildData has already run by here, so the view-only layout and the SLDId mode are
		// settled before the camera, long-click and short-click handlers are attached.
		setCaremaQuickSetClick();
		handleItemLongClick();
		handleItemClick();
		addViewPicListener();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate on the same application context.
		getApplicationContext().unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	public void addDeletePicListener() {
		tvdelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing when the viewer has no pages.
				if (pageViews != null && pageViews.size() > 0) {
					// The adapter stores the current page in setPrimaryItem, and its tag holds the
					// picture's full path.
					ImageView view = (ImageView) picFilePageAdapter.getPrimaryItem();
					String path = (String) view.getTag();
					// The file id is the text between the last slash and the last dot, so a path
					// ending in /1234.jpg gives 1234.
					String fileidStr = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
					// Existing record: removes the FILEINFO with that id and then its DJFJ from
					// storage, and drops the page only if the FILEINFO was found.
					if (SLDId > -1) {
						if (fileidStr != null) {
							FILEINFO file = fileinfoCon.getFileInfoById(fileidStr);
							if (file != null) {
								fileinfoCon.deleteObj(file);
								DJFJ djfj = djfjCon.getDjfjById(file.getFILEID());
								djfjCon.deleteObj(djfj);
								pageViews.remove(view);
							}
						}
					} else {
						// New record: drops the path and page, then every filedatalist entry with
						// the same fileid; matches are gathered first so filedatalist is not
						// changed while it is being iterated.
						paths.remove(path);
						pageViews.remove(view);
						List<Map<String, Object>> del_fileidlist = new ArrayList<Map<String, Object>>();
						if (filedatalist != null && filedatalist.size() > 0) {
							for (Map<String, Object> mapfileid : filedatalist) {
								if (mapfileid.get("fileid").equals(fileidStr)) {
									del_fileidlist.add(mapfileid);
								}
							}
						}
						for (Map<String, Object> fileidmap : del_fileidlist) {
							filedatalist.remove(fileidmap);
						}
					}
					// A fresh adapter makes the pager rebuild from the shortened pageViews; its
					// constructor also rebinds the delete label and back button.
					picFilePageAdapter = new PicFilePageAdapter();
					viewPager.setAdapter(picFilePageAdapter);
					viewPager.setOnPageChangeListener(new PicFileChangeListener());
					picFilePageAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	public void addComebackListener() {
		comebackbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes this instance and starts a new one whose SLDTO snapshot holds the
				// current header texts and ids, rows, picture data and SLDId. initParams then
				// restores the form in its normal layout instead of the picture page.
				finish();
				Intent intent = new Intent(SLDDetailActivity.this, SLDDetailActivity.class);
				SLDTO sldto = new SLDTO();
				sldto.setGysid(gysid);
				sldto.setGysmc(tvGYS.getText().toString());
				sldto.setListcl(listCL);
				sldto.setKfid(kfid);
				sldto.setKfmc(tvKF.getText().toString());
				sldto.setGylxid(gylxid);
				sldto.setGylxmc(tvGYLX.getText().toString());
				sldto.setDrr(Bimp.drr);
				sldto.setFiledatalist(filedatalist);
				sldto.setFileidlist(fileidlist);
				sldto.setSldid(SLDId);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable(SER_KEY, sldto);
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		});
	}

	private List<FILEINFO> getFileInfoBySldid() {
		// Loads the SLD, finds every DJFJ of its DJID and builds a quoted, comma-separated id list
		// for one FILEINFO query. For ids a and b the loop gives 'a','b', and the trailing comma
		// is cut off. With no DJFJ rows the id list stays empty.
		SLD file_sld = sldCon.getSLDBySLDId(SLDId);
		List<DJFJ> djfjs = djfjCon.getDJFJListByIds("'" + file_sld.getDJID() + "'");
		String fileinfoid = "";
		for (DJFJ djfjss : djfjs) {
			fileinfoid = fileinfoid + "'" + djfjss.getFileID() + "',";
		}
		if (fileinfoid != null && fileinfoid.length() > 0) {
			fileinfoid = fileinfoid.trim().substring(0, fileinfoid.length() - 1);
		}
		List<FILEINFO> fileinfos = fileinfoCon.getFileInfoListByIds(fileinfoid);
		return fileinfos;
	}

	private void getFilePathList() {
		// Paths for an existing record are saveDir plus each FILEINFO's original file name.
		List<FILEINFO> fileinfos = getFileInfoBySldid();
		paths = new ArrayList<String>();
		for (FILEINFO file : fileinfos) {
			String pathstr = Constant.saveDir + "/" + file.getOriginalFileName();
			paths.add(pathstr);
		}
	}

	private void getFilePathListOfAdd() {
		// Paths for a new record come from filedatalist as saveDir/fileid plus .jpg or .jpeg.
		// These are the same names that saveImageFromCarema records, and every map must hold a
		// Boolean under iscaremaimage.
		paths = new ArrayList<String>();
		if (filedatalist != null && filedatalist.size() > 0) {
			String imagetype;
			for (Map<String, Object> map : filedatalist) {
				if ((Boolean) map.get("iscaremaimage")) {
					imagetype = ".jpg";
				} else {
					imagetype = ".jpeg";
				}
				String pathstr = Constant.saveDir + "/" + map.get("fileid") + imagetype;
				paths.add(pathstr);
			}
		}
	}

	public Bitmap getSmallPic(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// This first decode reads only the image size into opts.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		float realWidth = opts.outWidth;
		float realHeight = opts.outHeight;
		// 根据最长边计算压缩比(取整)
		if (!(realHeight > realWidth)) {
			realHeight = realWidth;
		}
		// 按照固定宽度
		int ssize = (int) (realHeight / 250f);
		// ssize is the longer side divided by 250, floored, and never below 1. A 3000x2000 picture
		// asks for a sample size of 12, while a 200-pixel picture floors to 0 and is kept at full
		// size.
		if (ssize <= 0) {
			ssize = 1;
		}
		opts.inSampleSize = ssize;
		// 注意这次要把options.inJustDecodeBounds 设为 false,这次图片是要读取出来的。
		opts.inJustDecodeBounds = false;
		// The second decode, with the same options, returns the scaled bitmap.
		opts.inDither = false;
		opts.inPreferredConfig = null;
		return BitmapFactory.decodeFile(path, opts);
	}

	public void initPicBySldid() {
		// Appends one tagged ImageView per path to pageViews, then inflates pic_page and adds one
		// 20x20 dot per page with the first one focused. It uses the inflater assigned in
		// buildGYLXDialog or toshowdialog.
		for (String path : paths) {
			ImageView iv = new ImageView(mContext);
			Bitmap bitmap = getSmallPic(path);
			iv.setImageBitmap(bitmap);
			iv.setTag(path);
			pageViews.add(iv);
		}
		imageViews = new ImageView[pageViews.size()];
		picPageView = (ViewGroup) inflater.inflate(R.layout.pic_page, null);
		picPageView.setBackgroundColor(Color.GRAY);
		group = (ViewGroup) picPageView.findViewById(R.id.viewGroup);
		viewPager = (ViewPager) picPageView.findViewById(R.id.guidePages);
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(this);
			imageView.setLayoutParams(new LayoutParams(20, 20));
			imageView.setPadding(20, 0, 20, 0);
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.page_indicator);
			}
			group.addView(imageViews[i]);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press without repeat acts like the viewer's back button once a pager adapter
		// exists, which restarts the form. Otherwise it finishes the activity, and other keys get
		// the default handling.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (picFilePageAdapter != null) {
				comebackbtn.performClick();
			} else {
				finish();
			}
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	class PicFileChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Marks the selected page's dot focused and every other dot plain.
		 */
		@Override
		public void onPageSelected(int arg0) {
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[arg0].setBackgroundResource(R.drawable.page_indicator_focused);
				if (arg0 != i) {
					imageViews[i].setBackgroundResource(R.drawable.page_indicator);
				}
			}
		}

	}

	public void addViewPicListener() {
		btnviewpic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An existing record reads its paths from storage and a new one from filedatalist.
				// The page view then replaces the whole content view, and the adapter constructor
				// binds the buttons on it.
				if (SLDId > -1) {
					getFilePathList();
				} else {
					getFilePathListOfAdd();
				}
				initPicBySldid();
				setContentView(picPageView);
				picFilePageAdapter = new PicFilePageAdapter();
				viewPager.setAdapter(picFilePageAdapter);
				viewPager.setOnPageChangeListener(new PicFileChangeListener());
			}
		});
	}

	class PicFilePageAdapter extends PagerAdapter {
		private View mCurrentView;

		/**
		 * Must be built after initPicBySldid has inflated picPageView, since it looks up the
		 * delete label and back button there.
		 */
		public PicFilePageAdapter() {
			tvdelete = (TextView) picPageView.findViewById(R.id.btndelete);
			// The delete label is hidden for an existing record.
			if (SLDId > -1) {
				tvdelete.setVisibility(View.GONE);
			}
			addDeletePicListener();
			comebackbtn = (Button) picPageView.findViewById(R.id.comeback_btn);
			addComebackListener();
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			// Remembers the current page for the delete handler.
			mCurrentView = (View) object;
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		public View getPrimaryItem() {
			return mCurrentView;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			// Positions at or past the end of pageViews are ignored.
			if (arg1 < pageViews.size())
				((ViewPager) arg0).removeView(pageViews.get(arg1));
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) // 初始化view
		{
			// Adds the page at this position to the pager and returns that same view as its key,
			// which isViewFromObject compares by identity.
			if (arg1 < pageViews.size()) {
				((ViewPager) arg0).addView(pageViews.get(arg1));
				picsite = arg1;
			} else {
				picsite = pageViews.size();
			}
			return pageViews.get(picsite);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		/**
		 * No pager state is saved, and restoreState ignores what it is given.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}
	}

	private void putFileData(String fileinfoid, boolean iscaremaimage) {
		// Appends one picture entry; iscaremaimage chooses the .jpg or .jpeg name used by
		// getFilePathListOfAdd and saveImageFromCarema.
		HashMap<String, Object> filedatamap = new HashMap<String, Object>();
		filedatamap.put("fileid", fileinfoid);
		filedatamap.put("iscaremaimage", iscaremaimage);
		filedatalist.add(filedatamap);
	}

	private void buildCLList() {
		// Binds a new adapter over the current listCL object so the list shows its latest
		// contents.
		sldclAdapter = new SLDCLAdapter(listCL);
		lvCL.setAdapter(sldclAdapter);
	}

	private void handleItemClick() {
		// Outside view-only mode, a short click hides the delete and edit buttons that a long
		// click revealed on that row.
		if (!sldviewflag) {
			lvCL.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int arg2, long arg3) {
					LinearLayout ItemLayout = (LinearLayout) view;
					btndel = (Button) ItemLayout.findViewById(R.id.btnitemdel);
					btnedit = (Button) ItemLayout.findViewById(R.id.btnitemedit);
					if (btndel.getVisibility() == View.VISIBLE) {
						btndel.setVisibility(View.GONE);
					}
					if (btnedit.getVisibility() == View.VISIBLE) {
						btnedit.setVisibility(View.GONE);
					}
				}
			});
		}
	}

	private void handleItemLongClick() {
		if (!sldviewflag) {
			lvCL.setOnItemLongClickListener(new OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
					// Stored in a field because the button handlers run later and read the row
					// from it.
					position = pos;
					LinearLayout ItemLayout = (LinearLayout) view;
					btndel = (Button) ItemLayout.findViewById(R.id.btnitemdel);
					btnedit = (Button) ItemLayout.findViewById(R.id.btnitemedit);

					// Each long click toggles both buttons of the row; listeners are attached only
					// when the buttons are being shown.
					if (btndel.getVisibility() == View.VISIBLE) {
						btndel.setVisibility(View.GONE);
					} else {
						btndel.setVisibility(View.VISIBLE);
						btndel.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// The row is removed by equality, so among equal rows the first
								// match goes.
								CLDTO cldto = (CLDTO) sldclAdapter.getItem(position);
								if (listCL.contains(cldto)) {
									listCL.remove(cldto);
								}
								buildCLList();
							}
						});
					}

					if (btnedit.getVisibility() == View.VISIBLE) {
						btnedit.setVisibility(View.GONE);
					} else {
						btnedit.setVisibility(View.VISIBLE);
						btnedit.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Edit opens a fresh amount dialog; confirm formats the two
								// entries and writes them into the chosen row.
								final CLDTO cldto = (CLDTO) sldclAdapter.getItem(position);
								toshowdialog();
								final Button btnConfirm = (Button) selfdialog.findViewById(R.id.add_tk_ok);
								final Button btnCancel = (Button) selfdialog.findViewById(R.id.add_tk_cancel);
								// Reads the fields from the view that toshowdialog just assigned.
								final EditText tv_dj = (EditText) SLDDetailActivity.this.view.findViewById(R.id.txt_dj);
								final EditText tv_sl = (EditText) SLDDetailActivity.this.view.findViewById(R.id.txt_sl);

								btnConfirm.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										djstr = tv_dj.getText().toString();
										slstr = tv_sl.getText().toString();
										// Both strings are formatted by StringUtil.DataToString
										// with 4 and 5, the same values that handleAddSLDJ uses.
										djstr = StringUtil.DataToString(djstr, 4);
										slstr = StringUtil.DataToString(slstr, 5);
										selfdialog.dismiss();
										// Removing and re-adding moves the edited row to the end
										// of listCL.
										listCL.remove(cldto);
										cldto.setDj(djstr);
										cldto.setSl(slstr);
										listCL.add(cldto);
										sldclAdapter = new SLDCLAdapter(listCL);
										lvCL.setAdapter(sldclAdapter);
										sldclAdapter.notifyDataSetChanged();
									}
								});

								btnCancel.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										selfdialog.dismiss();
									}
								});

							}
						});
					}
					return true;
				}

			});
		}
	}

	private void setCaremaQuickSetClick() {
		btncaremarelated.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CaremaQuickSetMenu quicksetmenu = CaremaQuickSetMenu.getInstance();
				// Sets the shared Constant.filedjtype flag before the menu opens.
				Constant.filedjtype = true;
				// The menu position has y at one and a half times the button's bottom minus 23 (a
				// bottom of 100 gives 127). x is four fifths of the display width plus 25, so a
				// 1080-pixel display gives 889.
				int y = (btncaremarelated.getBottom() * 3 / 2) - 23;
				int x = getWindowManager().getDefaultDisplay().getWidth()
						- getWindowManager().getDefaultDisplay().getWidth() / 5 + 25;
				quicksetmenu.setContext(SLDDetailActivity.this);
				quicksetmenu.show(x, y, R.id.activity_slddetail);
			}
		});

	}

	private void buildGYLXDialog() {
		// Assigns the inflater field that initPicBySldid later needs.
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		layoutGYLXDialog = inflater.inflate(R.layout.dialg_gylx, null);
		dialogGYLX = new Dialog(this, R.style.DialogStyle);
		dialogGYLX.setContentView(layoutGYLXDialog);
		dialogGYLX.getWindow().setBackgroundDrawable(new BitmapDrawable());

		ListView lvgylx = (ListView) dialogGYLX.findViewById(R.id.lv_gylx);
		ArrayAdapter<String> adaptergylx = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, GYXLS);
		lvgylx.setAdapter(adaptergylx);
		lvgylx.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				tvGYLX.setText(GYXLS[position]);
				// Maps the list position to a stored id: 0 becomes "1" and 1 becomes "2", matching
				// setdefaultGYLX and buildData.
				gylxid = String.valueOf(position);
				if (gylxid.equals("0")) {
					gylxid = "1";
				} else if (gylxid.equals("1")) {
					gylxid = "2";
				}
				dialogGYLX.dismiss();
			}
		});
	}

	private void setBtnComeBackClick() {
		btnComeBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EditFlag();
			}
		});
	}

	private void EditFlag() {
		// Only a new, changed form asks for confirmation. The first press shows a toast (mExitTime
		// starts at 0, so the gap exceeds 2500 ms), and a second press within 2500 ms finishes. An
		// existing record or an untouched form finishes at once.
		if (idflg) {
			if (editflag) {
				if (System.currentTimeMillis() - mExitTime > 2500) {
					Toast.makeText(SLDDetailActivity.this, "当前单据未保存，再次点击返回该单据将丢失", Toast.LENGTH_SHORT).show();
					mExitTime = System.currentTimeMillis();
				} else {
					finish();
				}
			} else {
				finish();
			}
		} else {
			finish();
		}
	}

	private void setBtnAddCLClick() {
		btnAddCl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SLDDetailActivity.this, CLSelectActivity.class);
				startActivityForResult(intent, 0);
			}
		});
	}

	private void setBtnCompleteClick() {
		btnComplete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sldto = new SLDTO();
				final String kf = tvKF.getText().toString();
				String gylx = tvGYLX.getText().toString();
				String gys = tvGYS.getText().toString();
				// All three header texts must be non-empty before anything is saved.
				if (kf.equals("") || gylx.equals("") || gys.equals("")) {
					Toast.makeText(SLDDetailActivity.this, "单据录入不完整！", Toast.LENGTH_LONG).show();
				} else {
					// The DJ is saved first and read back through saveDJ; the DJID and BZRQ of
					// that returned DJ go into the SLD.
					DJ dj = saveDJ(makeDJ());
					SLD sld = makeSLD(dj.getDJID(), dj.getBZRQ());
					Double djje = 0.0;
					// Each row becomes an SLDMX with its quantity in RKSL, SL and BZSL and its
					// price in DJ and BZDJ. JE is set only when both strings are non-empty, so sl
					// "2" with dj "3.5" gives 7.0.
					for (int i = 0; i < listCL.size(); i++) {
						CLDTO cldto = listCL.get(i);
						SLDMX mx = new SLDMX();
						mx.setCLID(cldto.getId());
						mx.setSLDMXID(IdUtils.getInstance().getSLDMXId());
						mx.setRKSL(cldto.getSl());
						mx.setSL(cldto.getSl());
						mx.setBZSL(cldto.getSl());
						mx.setDJ(cldto.getDj());
						mx.setBZDJ(cldto.getDj());
						Double mxje = 0.0;
						if(cldto.getSl()!=null&&cldto.getSl().length()>0&&cldto.getDj()!=null&&cldto.getDj().length()>0){
							mxje = Double.valueOf(cldto.getSl())*Double.valueOf(cldto.getDj());
							mx.setJE(mxje + "");
						}
						sld_mx.add(mx);
						// saveSldMxList receives the whole accumulated sld_mx list on every pass,
						// under the SLD's id and the DJID.
						sldmxCon.saveSldMxList(sld_mx, sld.getSLDID(), dj == null ? 0 : dj.getDJID());
						djje += mxje;
					}
					// The SLD total is the sum of row amounts, formatted by
					// StringUtil.DataToString with 2, and it replaces the value getJE gave in
					// makeSLD.
					sld.setJE(StringUtil.DataToString(djje + "", 2));
					// The SLD is saved after its rows, and then the pictures are linked to the DJ.
					saveSLD(sld);
					saveImageFromCarema(dj);
					// When the shared system settings ask for it, a SysDataTask starts right away,
					// before the activity finishes.
					if (GmmSystemInfo.getInstance().isAlowaysSubmit()) {
						SysDataTask sdt = new SysDataTask(null);
						sdt.execute();
					}
					SLDDetailActivity.this.finish();
				}
			}
		});
	}

	private void saveImageFromCarema(DJ dj) {
		// For each pending picture, saves a FILEINFO named fileid plus .jpg or .jpeg, and a DJFJ
		// with the same id that links it to the DJ's id, type and BZRQ. One FILEINFO and one DJFJ
		// object are refilled and saved for every entry.
		if (filedatalist.size()>0) {
			FILEINFO fileinfo = new FILEINFO();
			DJFJ djfj = new DJFJ();
			for (Map<String, Object> filedatamap : filedatalist) {
				String y_extname;
				String fileid = (String) filedatamap.get("fileid");
				boolean iscaremaimage = (Boolean) filedatamap.get("iscaremaimage");
				if (iscaremaimage) {
					y_extname = ".jpg";
				} else {
					y_extname = ".jpeg";
				}
				// The stored extension drops the dot, so .jpg becomes jpg.
				String m_extname = y_extname.substring(1, y_extname.length());
				fileinfo.setExtName(m_extname);
				fileinfo.setFILEID(fileid);
				fileinfo.setIscaremaimage(iscaremaimage);
				fileinfo.setOriginalFileName(fileid + y_extname);
				fileinfoCon.saveFileInfo(fileinfo);

				djfj.setDJFJID(fileid);
				djfj.setBZRQ(dj.getBZRQ());
				djfj.setDJID(dj.getDJID()+"");
				djfj.setDJLX(dj.getDJLX());
				djfj.setFileID(fileid);
				djfj.setMC(fileid + y_extname);
				djfjCon.saveDjFj(djfj);
				
			}
		}


	}
	private SLD makeSLD(int dJID, String bzrq) {
		// Creates the SLD and its SLDID only once; later calls overwrite the header fields, dates,
		// total and state "0" on that same object.
		if (sld == null) {
			sld = new SLD();
			sld.setSLDID(IdUtils.getInstance().getSLDId());
		}
		sld.setGYSID(gysid);
		sld.setGYSMC(tvGYS.getText().toString());
		sld.setKFID(kfid);
		sld.setKFMC(tvKF.getText().toString());
		sld.setGYLX(gylxid);
		sld.setDJID(dJID);
		sld.setSLRQ(getCurrDate());
		// Sums sld_mx, which setBtnCompleteClick has not filled yet at this point; its own total
		// replaces this value later.
		sld.setJE(getJE());
		sld.setState("0");
		sld.setBZRQ(bzrq);
		return sld;
	}

	private void saveSLD(SLD sld) {
		sldCon.saveSLD(sld);
	}

	public DJ makeDJ() {
		// Builds the DJ only on the first call; later calls return the cached object as it is.
		if (dj == null) {
			dj = new DJ();
		} else {
			return dj;
		}
		dj.setBZRQ(getCurrDate());
		dj.setDJID(IdUtils.getInstance().getDJId());
		dj.setDJLX("SLD");
		dj.setBizTypeID(23);
		XM xm = xmCon.getXM();
		dj.setXMID(xm == null ? "" : xm.getXMID());
		// The display time string is used both as SJC and as the suffix of DJBH.
		String sjc = new StringBuilder().append(Utils.toDisplayString(new Date())).toString();
		dj.setDJBH("[手机助手]" + sjc);
		dj.setSJC(sjc);
		return dj;
	}

	private DJ saveDJ(DJ dj) {
		// Returns the controller's last DJ rather than the argument, and the caller takes DJID and
		// BZRQ from that object.
		djCon.saveDJ(dj);
		return djCon.getLastDJ();
	}

	private String getCurrDate() {
		// Calendar.MONTH counts from 0, so the +1 gives 1 to 12. No part is zero-padded, so the
		// seventh day is written as 7, not 07.
		Calendar c = Calendar.getInstance();
		return new StringBuilder().append(c.get(Calendar.YEAR)).append("-").append(c.get(Calendar.MONTH) + 1)
				.append("-").append(c.get(Calendar.DAY_OF_MONTH)).toString();
	}

	private String getJE() {
		// Sums RKSL times DJ over sld_mx, and every value must parse as a number. An empty list
		// gives 0.0.
		double je = 0.0;
		for (SLDMX mx : sld_mx) {
			je += Double.valueOf(mx.getRKSL()) * Double.valueOf(mx.getDJ());
		}
		return new StringBuilder().append(je).toString();
	}

	private void setTVGYLXClick() {
		tvGYLX.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogGYLX.show();
			}
		});
		// Any text change marks the form as edited, for EditFlag.
		tvGYLX.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				editflag = true;
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});
	}

	private void setTVKFClick() {
		tvKF.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 1; the result carries the display text in content and the id in id.
				Intent intent = new Intent(SLDDetailActivity.this, KFSelectActivity.class);
				startActivityForResult(intent, 1);
			}
		});
		tvKF.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				editflag = true;
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void setTVGYSClick() {
		tvGYS.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 2, passing hzdwlb1 "1" and hzdwlb2 "3" to the selector.
				Intent intent = new Intent(SLDDetailActivity.this, GYSSelectActivity.class);
				intent.putExtra("hzdwlb1", "1");
				intent.putExtra("hzdwlb2", "3");
				startActivityForResult(intent, 2);
			}
		});
		tvGYS.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				editflag = true;
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		CLDTO cldto;
		// Request 0 appends the selected CLDTO and rebinds the list.
		if (0 == requestCode) {
			if (RESULT_OK == resultCode) {
				cldto = (CLDTO) data.getExtras().getSerializable("CL");
				listCL.add(cldto);
				sldclAdapter = new SLDCLAdapter(listCL);
				lvCL.setAdapter(sldclAdapter);
				sldclAdapter.notifyDataSetChanged();
			}
		} else if (1 == requestCode) {
			if (RESULT_OK == resultCode) {
				tvKF.setText(data.getExtras().getString("content"));
				kfid = data.getExtras().getString("id");
			}
		} else if (2 == requestCode) {
			if (RESULT_OK == resultCode) {
				tvGYS.setText(data.getExtras().getString("content"));
				gysid = data.getExtras().getString("id");
			}
		} else if (5 == requestCode) {
			// Request 5 handles a scan result, which arrives under the key result.
			if (resultCode == RESULT_OK) {
				String clmc;
				String ggxh;
				String dj;
				String sl;
				String jldw;
				String scanResult = data.getExtras().getString("result");
				int index;
				// The presence of the text CL_Detail picks the branch. The result's chars are
				// taken back to ISO-8859-1 bytes and decoded as GBK when it is present, and as
				// UTF-8 otherwise.
				index = scanResult.indexOf("CL_Detail");
				try {
					if (index != -1) {
						scanResult = new String(scanResult.getBytes("ISO-8859-1"), "gbk");
					} else {
						scanResult = new String(scanResult.getBytes("ISO-8859-1"), "utf-8");
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				try {
					JSONObject GysJsonObj = new JSONObject(scanResult);
					// Each GYS entry's MC is matched or created through controlGys and shown, so
					// the last entry ends up in the header.
					if (index != -1) {
						JSONArray GysJsonObjArray = GysJsonObj.getJSONArray("GYS");
						for (int i = 0; i < GysJsonObjArray.length(); i++) {
							JSONObject gysjsonObj = (JSONObject) GysJsonObjArray.opt(i);
							String gysmc = gysjsonObj.getString("MC");
							if (gysmc != null && gysmc.length() > 0) {
								HZDW hzdw = hzdwCon.getGYSByNameAndType(gysmc);
								controlGys(gysmc, hzdw);
							}
							tvGYS.setText(gysmc);
						}

					}
					if (index != -1) {
						JSONArray CLJsonObjArray = GysJsonObj.getJSONArray("CL_Detail");
						for (int i = 0; i < CLJsonObjArray.length(); i++) {
							String value = CLJsonObjArray.getString(i);
							// The -1 limit keeps empty fields, so "a@@b@1@2" gives five parts with
							// an empty GGXH: name, GGXH, unit, dj and sl. Strings with fewer than
							// five parts are skipped.
							String[] clinfo = value.split("@", -1);
							if (clinfo.length < 5) {
								continue;
							}
							clmc = clinfo[0];
							ggxh = clinfo[1];
							jldw = clinfo[2];
							dj = clinfo[3];
							sl = clinfo[4];
							CLDTO cldto1 = new CLDTO();
							cldto1 = InsertQrcodeCl(clmc, ggxh, jldw, cldto1, dj, sl);
							listCL.add(cldto1);
						}
						sldclAdapter.notifyDataSetChanged();
						// Returning here means the Type handling below runs only for codes without
						// CL_Detail.
						return;
					}
					// Type 1 sets the GYS by name, type 2 opens the amount dialog for one row, and
					// type 3 only shows a toast.
					String type = (String) GysJsonObj.get("Type");
					if (type != null && type.length() > 0) {
						if ("1".equals(type)) {
							String sgdw = (String) GysJsonObj.get("MC");
							HZDW hzdw = hzdwCon.getHZDWByName(sgdw);
							controlGys(sgdw, hzdw);
							tvGYS.setText(sgdw);
						}
						if ("2".equals(type)) {
							clmc = (String) GysJsonObj.get("MC");
							ggxh = (String) GysJsonObj.get("GGXH");
							jldw = (String) GysJsonObj.get("JLDW");
							initAddDJAndSL(clmc, ggxh, jldw);
						}
						if ("3".equals(type)) {
							Toast.makeText(this, "二维码与当前单据不匹配", Toast.LENGTH_SHORT).show();

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else if (requestCode == 6) {
			// For a camera result, success adds the id in Constant.fileid as a camera picture.
			// Otherwise a zero-length .jpg with that id is deleted. Either way the shared id is
			// cleared afterwards.
			String fileid = Constant.fileid;
			if (resultCode == RESULT_OK) {
				putFileData(fileid, true);
				Constant.fileid = "";
			} else {
				try {
					String filepath = Constant.saveDir + "/" + fileid + ".jpg";
					FileInputStream fis = new FileInputStream(filepath);
					if (fis.available() <= 0) {
						new File(filepath).delete();
					}
					fis.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				Constant.fileid = "";// 生成的camera文件ID，空值初始化
			}
		}
	}

	private void initAddDJAndSL(String clmc, String ggxh, String jldw) {
		// The dialog must exist first because handleAddSLDJ looks up its buttons in selfdialog.
		toshowdialog();
		handleAddSLDJ(clmc, ggxh, jldw);
	}

	private void toshowdialog() {
		// Builds a new dialog on each call and stores it in selfdialog and view, which the confirm
		// handlers read; it also reassigns inflater.
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.activity_slddetail_slanddj, null);
		selfdialog = new Dialog(this, R.style.DialogStyle);
		selfdialog.setContentView(view);
		// 设置dialog背景为透明
		selfdialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
		selfdialog.show();
	}

	public void handleAddSLDJ(final String clmc, final String ggxh, final String jldw) {
		final Button btnConfirm = (Button) selfdialog.findViewById(R.id.add_tk_ok);
		final Button btnCancel = (Button) selfdialog.findViewById(R.id.add_tk_cancel);
		final EditText tv_dj = (EditText) view.findViewById(R.id.txt_dj);
		final EditText tv_sl = (EditText) view.findViewById(R.id.txt_sl);

		btnConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				djstr = tv_dj.getText().toString();
				slstr = tv_sl.getText().toString();
				djstr = StringUtil.DataToString(djstr, 4);
				slstr = StringUtil.DataToString(slstr, 5);
				selfdialog.dismiss();
				CLDTO cldto = new CLDTO();
				// Confirm resolves or creates the CL through InsertQrcodeCl and appends the row.
				// notifyDataSetChanged is enough here because the adapter was built over listCL
				// itself.
				cldto = InsertQrcodeCl(clmc, ggxh, jldw, cldto, djstr, slstr);
				listCL.add(cldto);
				sldclAdapter.notifyDataSetChanged();
			}
		});

		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selfdialog.dismiss();
			}
		});

	}

	private String getDefaultClId() {
		// Takes the last CL's CLLBID and passes it through getCLLBByPid twice, feeding the first
		// result into the second. The result becomes the CLLBID of CLs created from codes, and a
		// CL must already exist.
		CL firstCl = clCon.getLastCL();
		String cllbid = cllbCon.getCLLBByPid(firstCl.getCLLBID());
		return cllbCon.getCLLBByPid(cllbid);
	}

	@SuppressLint("DefaultLocale")
	public CLDTO InsertQrcodeCl(String clmc, String ggxh, String jldw, CLDTO cldto, String dj, String sl) {
		// Fills cldto from a CL matched by name and GGXH. When none matches and GGXH is empty, it
		// retries with the fixed suffix appended. If there is still no match, it saves a new CL in
		// the default category; the returned Kj is the GGXH actually used.
		CL cl = clCon.getCLByOther(clmc, ggxh);
		CL newcl;
		String clid;
		if (cl != null) {
			cldto.setId(cl.getCLID());
			cldto.setMc(clmc);
			cldto.setDj(dj);
			cldto.setSl(sl);
			cldto.setDw(jldw);
			cldto.setKj(ggxh);
		} else {
			cl = null;
			if (ggxh.equals("")) {
				ggxh = ggxh + "无";
				cl = clCon.getCLByOther(clmc, ggxh);
			}
			if (cl == null) {
				newcl = new CL();
				Calendar calendar = Calendar.getInstance();
				clid = new StringBuilder().append(calendar.getTimeInMillis()).toString();
				// The id drops the first six digits of the current milliseconds, so 1234567890123
				// gives 7890123.
				clid = clid.substring(6, clid.length());
				newcl.setCLID(clid);
				String cllbid = getDefaultClId();
				newcl.setCLLBID(cllbid);
				newcl.setMC(clmc);
				newcl.setGGXH(ggxh);
				newcl.setJLDW(jldw);
				clCon.saveCL(newcl);
				cldto.setId(newcl.getCLID());
				cldto.setMc(clmc);
				cldto.setDj(dj);
				cldto.setSl(sl);
				cldto.setDw(jldw);
				cldto.setKj(ggxh);
			} else {
				cldto.setId(cl.getCLID());
				cldto.setMc(clmc);
				cldto.setDj(dj);
				cldto.setSl(sl);
				cldto.setDw(jldw);
				cldto.setKj(ggxh);
			}
		}
		return cldto;
	}

	@SuppressWarnings("resource")
	public String uncompress(String str) throws IOException {
		if (str == null || str.length() == 0) {
			return str;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayInputStream in = new ByteArrayInputStream(str.getBytes("ISO-8859-1"));
		GZIPInputStream gunzip = new GZIPInputStream(in);
		byte[] buffer = new byte[256];
		int n;
		// read returns -1 at the end of the stream, which ends the loop.
		while ((n = gunzip.read(buffer)) >= 0) {
			out.write(buffer, 0, n);
		}
		// Returns null or empty input unchanged. Otherwise each char is taken as one ISO-8859-1
		// byte of a gzip stream and inflated in 256-byte chunks, and the bytes are returned the
		// same way, one char each.
		return out.toString("ISO-8859-1");
	}

	private void buildData() {
		// For an existing record, header texts come from the SLD and the three header views stop
		// responding to clicks. The rows are rebuilt from its SLDMX entries, with name, unit and
		// GGXH taken from each CL.
		listCL = new ArrayList<CLDTO>();
		if (SLDId > -1) {
			SLD sld = sldCon.getSLDBySLDId(SLDId);
			idflg = false;
			// A stored GYLX of "1" shows GYXLS[0], and any other non-empty value shows GYXLS[1].
			if (sld.getGYLX() != null && sld.getGYLX().length() > 0) {
				if (sld.getGYLX().equals("1")) {
					tvGYLX.setText(GYXLS[0]);
				} else {
					tvGYLX.setText(GYXLS[1]);
				}
			}
			tvGYLX.setClickable(false);
			tvGYS.setText(sld.getGYSMC());
			tvGYS.setClickable(false);
			tvKF.setText(sld.getKFMC());
			tvKF.setClickable(false);
			List<SLDMX> lx = sldmxCon.getSldMxListBySLDId(SLDId);
			for (SLDMX mx : lx) {
				CLDTO cldto = new CLDTO();
				cldto.setDj(mx.getDJ());
				cldto.setSl(mx.getSL());
				CL cl = clCon.getCL(mx.getCLID());
				cldto.setDw(cl.getJLDW());
				cldto.setMc(cl.getMC());
				cldto.setKj(cl.getGGXH());
				listCL.add(cldto);
			}
			// The add, complete and camera buttons are disabled and hidden, leaving the record
			// view-only.
			btnAddCl.setClickable(false);
			btnComplete.setClickable(false);
			btncaremarelated.setClickable(false);
			btnAddCl.setVisibility(View.INVISIBLE);
			btnComplete.setVisibility(View.INVISIBLE);
			btncaremarelated.setVisibility(View.INVISIBLE);
		}
		// Without a snapshot, the picture lists, including the shared Bimp.drr and
		// Constant.fileidlist, start empty. With a snapshot, its row list replaces the one just
		// built.
		if (sldto == null) {
			filedatalist = new ArrayList<Map<String, Object>>();
			Bimp.drr = new ArrayList<String>();
			Constant.fileidlist = new ArrayList<String>();
		} else {
			listCL = sldto.getListcl();
		}
		sldclAdapter = new SLDCLAdapter(listCL);
		lvCL.setAdapter(sldclAdapter);
		sldclAdapter.notifyDataSetChanged();
	}

	public void controlGys(String gysmc, HZDW hzdw) {
		HZDW hzdw1;
		// A found HZDW supplies gysid. Otherwise a new HZDW named gysmc is saved, with BZ "auto
		// add", a BM made of the fixed prefix and the current milliseconds, and an id trimmed like
		// the CL ids in InsertQrcodeCl.
		if (hzdw != null) {
			gysid = hzdw.getHZDWID();
		} else {
			hzdw1 = new HZDW();
			hzdw1.setMC(gysmc);
			hzdw1.setGLJGID(null);
			hzdw1.setBZ("auto add");
			Calendar calendar = Calendar.getInstance();
			String hzdwid = new StringBuilder().append(calendar.getTimeInMillis()).toString();
			hzdwid = hzdwid.substring(6, hzdwid.length());
			hzdw1.setBM("[手机助手]" + System.currentTimeMillis());
			hzdw1.setHZDWID(hzdwid);
			hzdwCon.saveOrUpdateHZDW(hzdw1);
			gysid = hzdw1.getHZDWID();
		}
	}

	class SLDCLAdapter extends BaseAdapter {
		private List<CLDTO> cls;
		private LayoutInflater inflater;

		/**
		 * Shows one item_sldcl row per CLDTO and keeps a reference to the list it is given; a null
		 * list counts as empty.
		 */
		public SLDCLAdapter(List<CLDTO> cls) {
			this.cls = cls;
			inflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			return cls == null ? 0 : cls.size();
		}

		@Override
		public Object getItem(int arg0) {
			return cls.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			ViewHolder holder;
			// A recycled row reuses the ViewHolder stored in its tag, so findViewById runs only
			// for newly inflated rows.
			if (arg1 == null) {
				holder = new ViewHolder();
				arg1 = inflater.inflate(R.layout.item_sldcl, null);
				holder.tvclmc = (TextView) arg1.findViewById(R.id.tvclmc);
				holder.tvcldj = (TextView) arg1.findViewById(R.id.tvcldj);
				holder.tvcldw = (TextView) arg1.findViewById(R.id.tvcldw);
				holder.tvclsl = (TextView) arg1.findViewById(R.id.tvclsl);
				holder.tvclkj = (TextView) arg1.findViewById(R.id.tvclkj);
				// The price text is centered both horizontally and vertically.
				holder.tvcldj.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				arg1.setTag(holder);
			} else {
				holder = (ViewHolder) arg1.getTag();
			}
			CLDTO cl = cls.get(arg0);
			holder.tvclmc.setText(cl.getMc());
			holder.tvcldj.setText(cl.getDj());
			holder.tvclsl.setText(cl.getSl());
			holder.tvcldw.setText(cl.getDw());
			holder.tvclkj.setText(cl.getKj());
			return arg1;
		}

		class ViewHolder {

			TextView tvclmc;
			TextView tvcldw;
			TextView tvcldj;
			TextView tvclsl;
			TextView tvclkj;
		}
	}

	@Override
	protected void onResume() {
		// Registration with ConnectivityMaster is paired with the unregister in onPause, so it
		// covers only the time the screen is in the foreground.
		super.onResume();
		ConnectivityMaster.getInstance().register(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Passes the change straight to the default handling.
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onPause() {
		// Removes the registration made in onResume.
		super.onPause();
		ConnectivityMaster.getInstance().unregister(this);
	}

}
