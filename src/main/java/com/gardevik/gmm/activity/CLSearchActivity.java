/*
 * A material picker that always loads its list from a category: onCreate requires the "cllbid"
 * extra, shows every material of the categories derived from it, and keeps the add button visible.
 * Tapping a row and saving a new material both set selectedCL and open the count-and-price dialog.
 * That dialog's OK button returns a CLDTO under "CL" with RESULT_OK and finishes. Unlike
 * CLActivity, the entered count and price go into the DTO exactly as typed.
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

import java.util.Calendar;
import java.util.List;

/**
 * 采购材料，添加材料活动
 * 
 */
public class CLSearchActivity extends Activity {
	private Button btnComeBack;
	private Button btnAddCL;
	private ListView lvCL;

	private Dialog dlgAddCL;
	private View lyAddCL;
	private LayoutInflater inflater;
	private Dialog dlgSelectCL;
	private View lySelectCL;

	private CLAdapter cladapter;
	private String cllbid;
	private String clname;
	private CLLB cllb;
	private List<CLLB> cllbs;
	private List<CL> cls;

	private CLController clController;
	private CLLBController cllbController;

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
		// cllbid must be a decimal integer string, because buildData parses it with
		// Integer.valueOf, which throws on null or non-numeric input.
		cllbid = bundle.getString("cllbid");
		clname = bundle.getString("clname");

		// buildData runs first so the controllers and adapter exist before any handler is wired.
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

	private void setBtnAddCLClick() {
		// The add dialog is inflated once and reused, so entries typed before a cancel remain when
		// it is opened again.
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
				String clmc = etCLMC.getText().toString();
				String cldw = etCLDW.getText().toString();
				String clgg = etCLGG.getText().toString();
				// Only exactly empty text counts as missing; whitespace-only input is accepted.
				if (clmc.equals("") || cldw.equals("") || clgg.equals("")) {
					Toast.makeText(CLSearchActivity.this, AddCLErr2,
							Toast.LENGTH_SHORT).show();
				} else {
					CL cl = new CL();
					// The id keeps the digits after the sixth of the millisecond time, so
					// 9876543210987 gives "3210987".
					Calendar calendar = Calendar.getInstance();
					String clid = (new StringBuilder(String.valueOf(calendar
							.getTimeInMillis()))).toString();
					clid = clid.substring(6, clid.length());
					if (clController.haveSameCL(clmc, clgg, cldw)) {
						Toast.makeText(CLSearchActivity.this, AddCLErr,
								Toast.LENGTH_SHORT).show();
					} else {
						cl.setCLID(clid);
						// The new material joins the category of the last listed material; when
						// the list is empty, a category id is looked up from cllbid instead.
						if (cls.size() > 0) {
							cl.setCLLBID(cls.get(cls.size() - 1).getCLLBID());
						} else {
							String lbid = cllbController
									.getCLCLLBID(cllbid);
							cl.setCLLBID(lbid);
						}
						cl.setMC(clmc);
						cl.setGGXH(clgg);
						cl.setJLDW(cldw);

						clController.saveCL(cl);
						dlgAddCL.dismiss();

						// Setting selectedCL before showing the select dialog makes its OK button
						// return the material just saved.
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

	private void buildData() {
		cllbController = GmmApplication.getInstance().getController(
				CLLBController.class);
		// The chosen category and the category list derived from it by get4LevelCllbs decide which
		// materials getCLList returns.
		cllb = cllbController.getCLLB(Integer.valueOf(cllbid));
		cllbs = cllbController.get4LevelCllbs(cllb);

		clController = GmmApplication.getInstance()
				.getController(CLController.class);
		cls = clController.getCLList(cllbs);
		cladapter = new CLAdapter(cls);
		lvCL.setAdapter(cladapter);
	}

	private void refreshData() {
		cls = clController.getCLList(cllbs);
		cladapter.notifyDataSetChanged();
	}

	private void handleCLItemClick() {
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		lySelectCL = inflater.inflate(R.layout.dialog_select_cl, null);
		dlgSelectCL = new Dialog(this, R.style.DialogStyle);
		dlgSelectCL.setContentView(lySelectCL);
		dlgSelectCL.getWindow().setBackgroundDrawable(new BitmapDrawable());
		lvCL.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the row position, valid as an index into cls because the adapter shows
				// that same list.
				selectedCL = cls.get(arg2);
				dlgSelectCL.show();
			}
		});
		handleSelectCL();
	}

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
				// Both count and price must be non-empty; no numeric parsing happens before they
				// are stored.
				if (clcount.equals("") || clprice.equals("")) {
					Toast.makeText(CLSearchActivity.this, AddCLErr3,
							Toast.LENGTH_SHORT).show();
				} else {
					cldto = new CLDTO();
					cldto.setId(selectedCL.getCLID());
					cldto.setMc(selectedCL.getMC());
					// Price and count are stored as the raw entered strings, without conversion.
					cldto.setDj(clprice);
					cldto.setSl(clcount);
					cldto.setDw(selectedCL.getJLDW());
					cldto.setKj(selectedCL.getGGXH());

					dlgSelectCL.dismiss();
					// 传递材料
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// The caller reads the chosen material from the "CL" key of the result extras.
					bundle.putSerializable("CL", cldto);
					intent.putExtras(bundle);
					// 设置返回值
					CLSearchActivity.this.setResult(Activity.RESULT_OK, intent);
					// 结束添加活动
					CLSearchActivity.this.finish();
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
	 * Adapter over the list passed to its constructor; a null list gives zero rows, and
	 * reassigning the activity's cls field does not change what it shows.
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
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CL item = cls.get(position);
			ViewHolder viewHolder;
			// Recycled rows reuse the ViewHolder kept in the view's tag, so each inflated row
			// looks up its text views once.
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

	class ViewHolder {
		TextView clMC;
		TextView clGG;
		TextView clDW;
	}
}
