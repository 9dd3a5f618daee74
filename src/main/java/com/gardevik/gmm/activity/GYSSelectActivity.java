/*
 * Lists HZDW records from HZDWController for the hzdwlb1/hzdwlb2 pair given by the launching
 * intent, keeping only those with no GLJGID. The user can filter them by keyword or add a new one
 * through a dialog, and the picked entry is returned to the caller. gysList holds the records and
 * datalist their MC names at matching positions; the adapter reads datalist by reference. Every
 * change therefore refills datalist from gysList and then calls notifyDataSetChanged. Tapping row
 * i finishes with RESULT_OK and extras content (the name) and id (that record's HZDWID).
 */
package com.gardevik.gmm.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevik.gmm.GmmApplication;
import com.gardevik.gmm.R;
import com.gardevik.gmm.model.GmmSystemInfo;
import com.gardevik.store.controller.HZDWController;
import com.gardevik.store.dto.hzdw.HZDW;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class GYSSelectActivity extends Activity {
	// UI
	private Button btnComeBack,btnSearch,btnAdd;
	private EditText etSearch;
	private ListView lvGYS;
	
	private TextView tvTitle;
	// data handler
	private HZDWController gysCon;
	// data set
	private List<HZDW> gysList = new ArrayList<HZDW>();
	private String hzdwlb1,hzdwlb2;
	// util
	private static final String AddGYSErr = "该单位已经存在！";
	private static final String AddGYSErr2 = "请填写名称！";
	private BaseAdapter adapter;
	private static final String sLLDW = "领料单位";
	/**
	 * The adapter holds this exact list, so it is only cleared and refilled, never reassigned.
	 */
	private List<String> datalist = new ArrayList<String>();
	private LayoutInflater inflater;
	// dialog for adding gys
	private View lyAddGYS;
	private Dialog dlgAddGYS;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gysselect);
		this.tvTitle = (TextView) findViewById(R.id.gys_title);
		this.lvGYS=(ListView)findViewById(R.id.lv_gys);
		this.btnComeBack = (Button) findViewById(R.id.comeback_btn);
		this.btnSearch = (Button) findViewById(R.id.search_btn);
		this.btnAdd=(Button)findViewById(R.id.add_gys_btn);
		this.etSearch = (EditText) findViewById(R.id.search_content_edittext);
		this.gysCon = GmmApplication.getInstance().getController(
				HZDWController.class);
		// Both extras are read unconditionally; any hzdwlb1 other than "1" switches the title to
		// sLLDW.
		hzdwlb1 = getIntent().getStringExtra("hzdwlb1");
		hzdwlb2 = getIntent().getStringExtra("hzdwlb2");
		// 判断界面的类型
		if (!hzdwlb1.equals("1")) {
			this.tvTitle.setText(sLLDW);
		}
		// buildGYSData must precede search and add, which both call adapter.notifyDataSetChanged
		// on the adapter it creates.
		buildGYSData();
		buildAddDlg();
		setBtnAddClick();
		setBtnComeBackClick();
		setBtnSearchClick();
	}
	/**
	 * 返回点击事件
	 */
	private void setBtnComeBackClick() {
		this.btnComeBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GYSSelectActivity.this.finish();
			}
		});
	}
	/**
	 * Add点击事件
	 */
	private void setBtnAddClick() {
		this.btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dlgAddGYS.show();
			}
		});
	}
	/**
	 * Search点击事件
	 */
	private void setBtnSearchClick() {
		this.btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				refreshGYSData(etSearch.getText().toString());
			}
		});
	}
	/**
	 * 根据hzdwlb1和hzdwlb2加载供应商/领料单位的数据
	 */
	private void buildGYSData() {
		// datalist is appended to without clearing, which relies on this running only once, from
		// onCreate, while datalist is empty.
		gysList.clear();
		gysList.addAll(getGYSList(hzdwlb1, hzdwlb2, ""));
		for (HZDW gys : gysList) {
			datalist.add(gys.getMC());

		}
		// Layout type "layout" uses GysAdapter rows from item_menu; any other type uses the
		// platform's simple one-line item.
		if (GmmSystemInfo.getInstance().getLayoutType().equals("layout")) {
			adapter = new GysAdapter(datalist);
			lvGYS.setAdapter(adapter);
		} else {
			adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, datalist);
			lvGYS.setAdapter(adapter);
		}
		// 点击的时候
		lvGYS.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				// Position arg2 indexes both lists, which stay aligned because each refill
				// rebuilds datalist from gysList.
				intent.putExtra("content", datalist.get(arg2));
				//获取选中的HZDWID
				intent.putExtra("id", gysList.get(arg2).getHZDWID());
				GYSSelectActivity.this.setResult(RESULT_OK, intent);
				GYSSelectActivity.this.finish();
			}
		});
	}
	/**
	 * search listview
	 */
	private void refreshGYSData(String keyword) {
		gysList.clear();
		gysList.addAll(getGYSList(hzdwlb1, hzdwlb2, keyword));
		datalist.clear();
		for (HZDW gys : gysList) {
			datalist.add(gys.getMC());
		}
		adapter.notifyDataSetChanged();
		
	}
	/**
	 * 构造新增分包单位的Dialog
	 */
	private void buildAddDlg() {
		// The dialog is built once and reused, so the name typed in it persists between shows.
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		lyAddGYS = inflater.inflate(R.layout.dialog_add_kf, null);
		dlgAddGYS = new Dialog(GYSSelectActivity.this, R.style.DialogStyle);
		dlgAddGYS.setContentView(lyAddGYS);
		dlgAddGYS.getWindow().setBackgroundDrawable(new BitmapDrawable());
		Button btnOk = (Button) dlgAddGYS.findViewById(R.id.add_kf_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				handleAdd();
			}
		});
		Button btnCancel = (Button) dlgAddGYS.findViewById(R.id.add_kf_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dlgAddGYS.dismiss();
			}
		});
	}
	/**
	 * 确定添加分包单位事件
	 */
	private void handleAdd() {
		EditText etName = (EditText) dlgAddGYS.findViewById(R.id.et_kfmc);
		// Only an exactly empty name is rejected; a name of spaces passes.
		if (!etName.getText().toString().equals("")) {
			HZDW newHzdw = makeHZDW(etName.getText().toString());
			// On a duplicate a toast is shown and the dialog stays open.
			if (!gysCon.haveSameHZDW(newHzdw)) {
				gysCon.saveOrUpdateHZDW(newHzdw);
				newHzdw.getMC();
				// The record is re-read by name after saving, so the list keeps what the store
				// returns.
				newHzdw= gysCon.getHzdwByMC(etName.getText().toString());
				datalist.clear();
				// The new record is appended to the current, possibly filtered, list, and datalist
				// is rebuilt from scratch to stay aligned.
				gysList.add(newHzdw);
				for (HZDW gys : gysList) {
					datalist.add(gys.getMC());

				}
				adapter.notifyDataSetChanged();
				// Only fills the search box with the new name; the list is not re-queried.
				etSearch.setText(etName.getText().toString());
				dlgAddGYS.dismiss();
			} else {
				Toast.makeText(this, AddGYSErr, Toast.LENGTH_SHORT).show();
			}
		}else {
			Toast.makeText(this, AddGYSErr2, Toast.LENGTH_SHORT).show();
		}
	}
	// 构造一个新的HZDW
	public HZDW makeHZDW(String mc) {
		HZDW hzdw = new HZDW();
		Calendar calendar = Calendar.getInstance();
		// The id is the current milliseconds with the first six digits cut off, e.g. 1234567890123
		// gives "7890123".
		String hzdwid = calendar.getTimeInMillis() + "";
		hzdwid = hzdwid.substring(6, hzdwid.length());
		hzdw.setHZDWID(hzdwid);
		hzdw.setMC(mc);
		// The clock is read again here, so the millisecond value in BM can differ from the one in
		// the id.
		hzdw.setBM("[手机助手]" + System.currentTimeMillis());
		hzdw.setHZDWTYPE("3");
		return hzdw;
	}
	/**
	 * 返回未关联GLJGID的往来单位列表
	 * 
	 * @param hzdwlb1
	 *            hzdwlb2
	 * @return List<HZDW>
	 */
	private List<HZDW> getGYSList(String hzdwlb1, String hzdwlb2, String keyword) {
		List<HZDW> list = gysCon.getHZDWList(hzdwlb1, hzdwlb2, keyword);
		List<HZDW> list2 = new ArrayList<HZDW>();
		for (HZDW h : list) {
			// Records whose GLJGID is null or empty are kept; all others are dropped.
			if (h.getGLJGID() == null || "".equals(h.getGLJGID())) {
				list2.add(h);
			}
		}
		return list2;
	}
	// 自定义adapter
		public  class  GysAdapter extends BaseAdapter {
			List<String> datalist;
			LayoutInflater inflater;

			/**
			 * Shares the activity's datalist, so refills show after notifyDataSetChanged.
			 */
			private GysAdapter(List<String> datalist) {
				this.datalist = datalist;
				inflater = getLayoutInflater();
			}

			@Override
			public int getCount() {
				return datalist.size();
			}

			@Override
			public Object getItem(int position) {
				return this.datalist.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses recycled row views and caches their TextView in the tag, so findViewById
				// runs only when a row is first inflated.
				ViewHolder holder = null;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.item_menu, null);
					holder.textView = (TextView) convertView
							.findViewById(R.id.clselectItemContent);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.textView.setText(this.datalist.get(position));
				return convertView;
			}

			class ViewHolder {
				TextView textView;
			}
		}
}
