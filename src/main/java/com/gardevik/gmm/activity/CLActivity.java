/*
 * Lists purchasable materials and returns one chosen material, with a quantity and unit price, to
 * the activity that started it. onCreate reads a category id, a name filter and an add flag from
 * the intent extras, fills the list, then builds the select dialog before the add dialog, wiring
 * each dialog's buttons once. Tapping a row and saving a new material both set selectedCL and open
 * the same count-and-price dialog. That dialog's OK button puts a CLDTO into the result intent
 * under "CL" with RESULT_OK and finishes. A non-empty add flag hides the add button, leaving
 * selection only.
 */
package com.gardevik.gmm.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevik.gmm.GmmApplication;
import com.gardevik.gmm.R;
import com.gardevik.store.controller.CLController;
import com.gardevik.store.controller.CLLBController;
import com.gardevik.store.dto.cl.CL;
import com.gardevik.store.dto.cl.CLDTO;
import com.gardevik.store.dto.zd.CLLB;
import com.gardevik.util.StringUtil;

import java.util.Calendar;
import java.util.List;

/**
 * 采购材料，添加材料活动
 * 
 */
public class CLActivity extends Activity {
	private Button btnComeBack;
	private Button btnAddCL;
	private ListView lvCL;

	private Dialog dlgAddCL;
	private View lyAddCL;
	private LayoutInflater inflater;
	private Dialog dlgSelectCL;
	private View lySelectCL;// 选择材料布局

	private CLAdapter cladapter;
	private String cllbid;
	private String clname;
	/**
	 * Set from the "addclflag" extra; any non-empty value hides the add button, and an absent
	 * extra leaves it null.
	 */
	private String addclflag = "";// 添加到采购单添加材料标记，但不显示添加按钮
	private CLLB cllb;
	private List<CLLB> cllbs;
	/**
	 * Materials currently shown; row positions from item clicks index into this list, so it has to
	 * stay the list the adapter was built on.
	 */
	private List<CL> cls;

	private CLController clController;
	private CLLBController cllbController;

	/**
	 * Shared by the item-click and add flows: whichever ran last decides which material the select
	 * dialog's OK button returns.
	 */
	private CL selectedCL;
	private CLDTO cldto;

	private static final String AddCLErr = "存在相同材料，不可添加！";
	private static final String AddCLErr2 = "请填写完整！";
	private static final String AddCLErr3 = "请填写完整！";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cl);
		btnComeBack = (Button) findViewById(R.id.comeback_btn);
		btnAddCL = (Button) findViewById(R.id.add_cl_btn);
		lvCL = (ListView) findViewById(R.id.cllist);

		Bundle bundle = getIntent().getExtras();
		// The starting intent must carry extras, since getExtras() returns null without them and
		// these calls would then throw.
		cllbid = bundle.getString("cllbid");// 材料类别id
		clname = bundle.getString("clname");
		addclflag = bundle.getString("addclflag");
		if (addclflag != null && addclflag.length() > 0) {
			btnAddCL.setVisibility(View.GONE);
		}
		// buildData runs first because it fetches the controllers the click handlers use and
		// attaches the adapter to the list.
		buildData();
		handleCLItemClick();
		setBtnComeBackClick();
		setBtnAddCLClick();
	}

	private void setBtnComeBackClick() {
		btnComeBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	// 点击添加后弹出对话框
	private void setBtnAddCLClick() {
		// The dialog is inflated once and reused, and nothing clears its three input fields, so
		// text typed earlier is still there when it reopens.
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		lyAddCL = inflater.inflate(R.layout.dialog_add_cl, null);
		dlgAddCL = new Dialog(this, R.style.DialogStyle);
		dlgAddCL.setContentView(lyAddCL);
		dlgAddCL.getWindow().setBackgroundDrawable(new BitmapDrawable());
		btnAddCL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dlgAddCL.show();
			}
		});
		handleAddCL();
	}

	private void handleAddCL() {
		Button btnOK = (Button) dlgAddCL.findViewById(R.id.add_cl_ok);
		Button btnCancel = (Button) dlgAddCL.findViewById(R.id.add_cl_cancel);

		final EditText etCLMC = (EditText) dlgAddCL.findViewById(R.id.et_clmc);
		final EditText etCLDW = (EditText) dlgAddCL.findViewById(R.id.et_cldw);
		final EditText etCLGG = (EditText) dlgAddCL
				.findViewById(R.id.et_clggxh);

		btnOK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only exactly empty text is rejected below; a field holding only spaces passes
				// the check.
				String clmc = etCLMC.getText().toString();
				String cldw = etCLDW.getText().toString();
				String clgg = etCLGG.getText().toString();
				// 判断材料名称、单位、规格是否为空，是则弹出提示框提示填写完整
				if (clmc.equals("") || cldw.equals("") || clgg.equals("")) {
					Toast.makeText(CLActivity.this, AddCLErr2,
							Toast.LENGTH_SHORT).show();
				} else {
					CL cl = new CL();
					// The id is the current time in milliseconds with its first six digits cut
					// off, so a value of 1234567890123 becomes "7890123".
					Calendar calendar = Calendar.getInstance();
					String clid = (new StringBuilder(String.valueOf(calendar
							.getTimeInMillis()))).toString();
					clid = clid.substring(6, clid.length());
					// 判断是否存在相同材料名称，规格，单位，是则弹出提示框提示存在相同材料
					if (clController.haveSameCL(clmc, clgg, cldw)) {
						Toast.makeText(CLActivity.this, AddCLErr,
								Toast.LENGTH_SHORT).show();
					} else {
						cl.setCLID(clid);
						// The new material takes the category of the last material in the list.
						// When the list is empty or absent, the category is looked up from cllbid instead.
						if (cls != null && cls.size() > 0) {
							cl.setCLLBID(cls.get(cls.size() - 1).getCLLBID());
						} else {
							String lbid = cllbController
									.getCLCLLBID(cllbid);
							cl.setCLLBID(lbid);
						}
						cl.setMC(clmc);
						cl.setGGXH(clgg);
						cl.setJLDW(cldw);
						// 加入数据库
						clController.saveCL(cl);// 保存到数据
						dlgAddCL.dismiss();// 关闭第一个页面
						// 弹出第二个页面
						selectedCL = cl;
						dlgSelectCL.show();
					}
				}
			}
		});

		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dlgAddCL.dismiss();
			}
		});
	}

	/**
	 * 从listview显示材料列表
	 */
	private void buildData() {
		// 获取controller
		cllbController = GmmApplication.getInstance().getController(
				CLLBController.class);
		clController = GmmApplication.getInstance()
				.getController(CLController.class);
		// With a category id the list holds the materials of the categories that get4LevelCllbs
		// returns for it; a name then replaces that list because its query runs second, and with
		// neither cls stays null and the adapter shows no rows.
		if (cllbid != null) {
			// Integer.valueOf throws NumberFormatException if the id is not a decimal integer
			// string.
			cllb = cllbController.getCLLB(Integer.valueOf(cllbid));
			cllbs = cllbController.get4LevelCllbs(cllb);
			cls = clController.getCLList(cllbs);
		}
		if (clname != null) {
			cls = clController.getCLListByName(clname);
		}
		cladapter = new CLAdapter(cls);
		lvCL.setAdapter(cladapter);
	}

	/**
	 * 重新加载材料列表
	 */
	private void refreshData() {
		// Both branches query by cllbs, and a new adapter replaces the old one because CLAdapter
		// keeps the list it was constructed with rather than reading the cls field.
		if (cllbs != null && cllbs.size() > 0) {
			cls = clController.getCLList(cllbs);// 返回批量材料列表
		} else {
			cls = clController.getCLList(cllbs);// 返回批量材料列表
		}

		cladapter = new CLAdapter(cls);
		lvCL.setAdapter(cladapter);
		cladapter.notifyDataSetChanged();
	}

	/**
	 * 对条目点击方法
	 */
	private void handleCLItemClick() {
		// The select dialog is created here, before setBtnAddCLClick runs, and its buttons are
		// wired once by handleSelectCL at the end.
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		lySelectCL = inflater.inflate(R.layout.dialog_select_cl, null);
		dlgSelectCL = new Dialog(this, R.style.DialogStyle);
		dlgSelectCL.setContentView(lySelectCL);
		dlgSelectCL.getWindow().setBackgroundDrawable(new BitmapDrawable());
		lvCL.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped row's position, which matches an index in cls because the
				// adapter was built on that list.
				selectedCL = cls.get(arg2); // 点击材料
				dlgSelectCL.show();
			}
		});
		handleSelectCL();
	}

	// 对选择材料界面的处理
	private void handleSelectCL() {
		Button btnOK = (Button) dlgSelectCL.findViewById(R.id.select_cl_ok);
		Button btnCancel = (Button) dlgSelectCL
				.findViewById(R.id.select_cl_cancel);
		final EditText etCLCount = (EditText) dlgSelectCL
				.findViewById(R.id.et_clcount);
		final EditText etCLPrice = (EditText) dlgSelectCL
				.findViewById(R.id.et_clprice);
		btnOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String clcount = etCLCount.getText().toString();
				String clprice = etCLPrice.getText().toString();
				// Only completely empty fields are rejected; the text is not parsed as a number
				// here.
				if (clcount.equals("") || clprice.equals("")) {
					Toast.makeText(CLActivity.this, AddCLErr3,
							Toast.LENGTH_SHORT).show();
				} else {
					cldto = new CLDTO();
					cldto.setId(selectedCL.getCLID());
					cldto.setMc(selectedCL.getMC());
					cldto.setDj(StringUtil.DataToString(clprice, 4));
					cldto.setSl(StringUtil.DataToString(clcount, 5));
					cldto.setDw(selectedCL.getJLDW());
					cldto.setKj(selectedCL.getGGXH());

					dlgSelectCL.dismiss();
					// 传递材料
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// The caller finds the material under the "CL" key of the returned extras when
					// the result is delivered.
					bundle.putSerializable("CL", cldto);
					intent.putExtras(bundle);
					// 设置返回值
					CLActivity.this.setResult(Activity.RESULT_OK, intent);
					// 结束添加活动
					CLActivity.this.finish();
				}
			}
		});

		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dlgSelectCL.dismiss();
			}
		});
	}

	/**
	 * Adapter over the list given at construction; a null list yields zero rows, so getItem and
	 * getView are reached only for a non-null list.
	 */
	class CLAdapter extends BaseAdapter {
		private List<CL> cls;
		private LayoutInflater inflater;

		public CLAdapter(List<CL> cls) {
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
			// The row position doubles as the item id.
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CL item = cls.get(position);
			ViewHolder viewHolder;
			// A recycled row reuses the ViewHolder stored in its tag, so the findViewById lookups
			// run once per inflated row.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.cl_detail_item, null);
				viewHolder = new ViewHolder();
				viewHolder.clMC = (TextView) convertView
						.findViewById(R.id.clname_tv);
				viewHolder.clGG = (TextView) convertView
						.findViewById(R.id.clgg_tv);
				viewHolder.clDW = (TextView) convertView
						.findViewById(R.id.cldw_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.clMC.setText(item.getMC());
			viewHolder.clGG.setText("规格：" + item.getGGXH());
			viewHolder.clDW.setText("单位：" + item.getJLDW());

			return convertView;
		}

	}

	/**
	 * Holds the three text views of one cl_detail_item row.
	 */
	class ViewHolder {
		TextView clMC;
		TextView clGG;
		TextView clDW;
	}
}
