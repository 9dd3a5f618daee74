/*
 * Lets the user pick a storeroom (KF) of the current project (XM), filter the list by keyword, or
 * add a new one, and returns the pick to the caller. buildKFData loads the project from
 * XMController and its storerooms from KFController into kflist, with their names in datalist,
 * which the adapter shows. The two lists stay index-aligned, so a tapped row maps to its KF.
 * Search and a successful add both call refreshKFData, which refills the same lists in place and
 * notifies the adapter. A tap ends the activity with RESULT_OK, the name under "content" and the
 * id under "id".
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
import com.gardevik.store.controller.KFController;
import com.gardevik.store.controller.XMController;
import com.gardevik.store.dto.xm.XM;
import com.gardevik.store.dto.zd.KF;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class KFSelectActivity extends Activity {
    private static final String AddKFErr="该库房已经存在！";
    private static final String AddKFErr2="请填写库房名称！";
    private Button btnAdd,btnComeBack,btnSearch;
    private EditText etSearch;
    private ListView lvKF;
    private BaseAdapter adapter;
    /**
     * Entry i here is the KF whose name is entry i of datalist; both are cleared and refilled
     * together.
     */
    private List<KF> kflist= new ArrayList<KF>();
    private KFController kfCon;
    private XMController xmCon;
    private XM curxm;
    private LayoutInflater inflater;
    private View lyAddKF;
    private Dialog dlgAddKF;
    /**
     * The same list object is handed to the adapter, so refilling it in refreshKFData and calling
     * notifyDataSetChanged updates the list on screen; it stays null when no project exists.
     */
    private List<String> datalist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kfselect);
        lvKF =(ListView)findViewById(R.id.lv_kf);
        btnComeBack = (Button)findViewById(R.id.comeback_btn);
        btnSearch = (Button)findViewById(R.id.search_btn);
        btnAdd = (Button)findViewById(R.id.add_kf_btn);
        etSearch=(EditText)findViewById(R.id.search_content_edittext);
        kfCon = GmmApplication.getInstance().getController(KFController.class);
        xmCon = GmmApplication.getInstance().getController(XMController.class);
        // Sets curxm, which the add dialog checks and makeKF reads when a new storeroom is built.
        buildKFData();//构造数据
        buildAddDlg();//新增库房对话框
        setBtnAddClick();//新增事件
        setBtnSearchClick();//搜索库房事件
        setBtnComeBackClick();//后退
    }

    //获取所有的库房
    private void buildKFData(){
        // Cached in the field so later clicks can use the project without fetching it again.
        curxm = xmCon.getXM();
        if(curxm!=null){
            kflist.clear();
            // Loads with an empty keyword, while refreshKFData passes the search box text instead.
            kflist.addAll(kfCon.getKFList(curxm, ""));
            datalist = new ArrayList<String>();
            for(int i=0;i<kflist.size();i++){
                datalist.add(kflist.get(i).getMC());
            }
            // The layout type is the value LoginActivity stores from its layout-type label before
            // logging in; "layout" selects the custom adapter, anything else a plain ArrayAdapter
            // over the same names.
            if(GmmSystemInfo.getInstance().getLayoutType().equals("layout")){
                adapter = new KfAdapter(datalist);
                lvKF.setAdapter(adapter);
            }else{
                adapter = new ArrayAdapter<String>
                        (this, android.R.layout.simple_expandable_list_item_1, datalist);
                lvKF.setAdapter(adapter);
            }

            // arg2 is the row position; because the two lists are index-aligned, the same index
            // yields both the shown name and the KF id.
            lvKF.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int arg2, long arg3) {
                    Intent it = new Intent();
                    it.putExtra("content", datalist.get(arg2));
                    it.putExtra("id", kflist.get(arg2).getKFID());
                    setResult(RESULT_OK,it);
                    finish();
                }
            });
        }else{
            Toast.makeText(this, "当前没有项目，请同步数据", Toast.LENGTH_SHORT).show();
        }

    }
    private void setBtnComeBackClick(){
        btnComeBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    //新增库房对话框
    private void buildAddDlg(){
        inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        lyAddKF = inflater.inflate(R.layout.dialog_add_kf, null);
        dlgAddKF =new Dialog(this, R.style.DialogStyle);
        dlgAddKF.setContentView(lyAddKF);
        // Replaces the window's default background with an empty drawable so only the inflated
        // layout is drawn.
        dlgAddKF.getWindow().setBackgroundDrawable(new BitmapDrawable());
        Button btnOk = (Button)dlgAddKF.findViewById(R.id.add_kf_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name field is looked up on each click, so the text is read at the moment OK
                // is pressed.
                EditText etName = (EditText)dlgAddKF.findViewById(R.id.et_kfmc);
                if(curxm==null){
                    Toast.makeText(KFSelectActivity.this, "当前没有项目，请同步数据", Toast.LENGTH_SHORT).show();
                }else if(!etName.getText().toString().equals("")){
                    KF kf = makeKF(etName.getText().toString());
                    // A duplicate is rejected with a toast and the dialog stays open so the name
                    // can be changed.
                    if(kfCon.haveSameKF(kf)){
                        Toast.makeText(KFSelectActivity.this, AddKFErr,Toast.LENGTH_SHORT).show();
                    }else{
                        kfCon.saveKF(kf);
                        // After saving, the list is filtered by the new name and the search box is
                        // set to the same text, so the shown filter matches the list.
                        refreshKFData(etName.getText().toString());
                        etSearch.setText(etName.getText().toString());
                        dlgAddKF.dismiss();
                    }
                }else{
                    Toast.makeText(KFSelectActivity.this, AddKFErr2,Toast.LENGTH_SHORT).show();
                }
            }
        });
        Button btnCancel = (Button)dlgAddKF.findViewById(R.id.add_kf_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dlgAddKF.dismiss();
            }
        });
    }
    //构造库房
    private KF makeKF(String newName){
        KF kf = new KF();
        Calendar calendar = Calendar.getInstance();
        // For a millisecond count such as 1234567890123, dropping the first six digits gives the
        // id "7890123".
        String kfid = calendar.getTimeInMillis()+"";
        kfid = kfid.substring(6, kfid.length());
        kf.setKFID(kfid);
        // The code is a fixed prefix followed by the full current millisecond count.
        kf.setBM("[手机助手]"+System.currentTimeMillis());
        kf.setMC(newName);
        // curxm is non-null here because the OK handler only calls makeKF after checking it.
        kf.setXMID(curxm.getXMID());
        return kf;
    }
    //刷新库房数据（点击搜索后自动调用）
    private void refreshKFData(String keyword){
        curxm = xmCon.getXM();
        if(curxm!=null){
            kflist.clear();
            kflist.addAll(kfCon.getKFList(curxm, keyword));
            datalist.clear();
            for(int i=0;i<kflist.size();i++){
                datalist.add(kflist.get(i).getMC());
            }
            // Works without a new adapter because the adapter holds the same datalist object that
            // was just refilled.
            adapter.notifyDataSetChanged();
        }else{
            Toast.makeText(this, "当前没有项目，请同步数据", Toast.LENGTH_SHORT).show();
        }
    }
    //新增事件
    private void setBtnAddClick(){
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlgAddKF.show();//显示新增对话框
            }
        });
    }
    //搜索事件
    private void setBtnSearchClick(){
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshKFData(etSearch.getText().toString());//刷新数据
            }
        });
    }
    //列表组件
    public class KfAdapter extends BaseAdapter {

        /**
         * Holds the activity's list by reference, so count and rows follow every refill.
         */
        List<String> datalist;
        LayoutInflater inflater;
        private KfAdapter( List<String> datalist) {
            this.datalist = datalist;
            inflater = getLayoutInflater();
        }
        class ViewHolder
        {
            TextView textView;

        }
        @Override
        public int getCount() {
            return datalist.size();
        }

        @Override
        public Object getItem(int i) {
            return datalist.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the item id.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row already carries its ViewHolder as its tag, so findViewById runs only
            // when a row is first inflated.
            if(convertView == null)
            {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_menu, null);
                holder.textView = (TextView) convertView
                        .findViewById(R.id.clselectItemContent);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.textView.setText(datalist.get(position));
            return convertView;
        }
    }
}
