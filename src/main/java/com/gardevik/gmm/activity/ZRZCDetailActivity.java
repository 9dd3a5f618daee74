/*
 * Edits a new ZRZC document or shows a saved one: three pickers fill tvGYS, tvSGBW and tvLLDW and
 * their ids, listCL holds the material rows shown through ZRZCCLAdapter, and filedatalist holds
 * attached image ids. onCreate runs initListener, which reads the intent extras, wires listeners
 * and then calls buildData, which loads and locks a saved record when ZRZCId is zero or more.
 * Picker results, scanned QR payloads and camera captures come back through onActivityResult and
 * add to this shared state. The complete button writes a DJ, its ZRZC, ZRZCMX rows and attachment
 * records through the controllers, may start a sync task, and finishes. The image viewer replaces
 * the content view with a ViewPager, and its back button restarts this activity with a ZRZCDTO
 * snapshot so the form is rebuilt with its unsaved state.
 */
package com.gardevik.gmm.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.gardevik.store.controller.XMController;
import com.gardevik.store.controller.ZRZCController;
import com.gardevik.store.controller.ZRZCMXController;
import com.gardevik.store.dto.cl.CL;
import com.gardevik.store.dto.cl.CLDTO;
import com.gardevik.store.dto.dj.DJ;
import com.gardevik.store.dto.dj.DJFJ;
import com.gardevik.store.dto.dj.FILEINFO;
import com.gardevik.store.dto.dj.ZRZCDTO;
import com.gardevik.store.dto.hzdw.HZDW;
import com.gardevik.store.dto.kf.ZRZC;
import com.gardevik.store.dto.kf.ZRZCMX;
import com.gardevik.store.dto.xm.XM;
import com.gardevik.store.services.SysDataTask;
import com.gardevik.util.ConnectivityMaster;
import com.gardevik.util.IdUtils;
import com.gardevik.util.StringUtil;
import com.gardevik.util.Utils;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZRZCDetailActivity extends Activity {
    private Button btnAddCl;
    private Button btnComeBack, btnComplete;
    /*本次调出的材料List*/
    private List<CLDTO> listCL = new ArrayList<CLDTO>();
    /*本次明细列表*/
    private List<ZRZCMX> zrzc_mx = new ArrayList<ZRZCMX>();
    /*供应商，施工部位，领料单位本次调出的材料*/
    private TextView tvGYS;
    private TextView tvSGBW;
    private TextView tvLLDW;
    private ListView lvCL;
    /*项目控制器*/
    private XMController xmCon;
    /*单据控制器*/
    private DJController djCon;
    /*自然组材控制器*/
    private ZRZCController zrzcCon;
    /*自然组材明细控制器*/
    private ZRZCMXController zrzcmxCon;
    /*供应商、工程部位、领料单位控制器*/
    private HZDWController hzdwCon;
    /*材料控制器*/
    private CLController clCon;
    /*材料类别控制器*/
    private CLLBController cllbCon;
    /*附件控制器*/
    private FileInfoController fileinfoCon;
    /*单据附件控制器*/
    private DJFJController djfjCon;
    /*当前自然组材单ID*/
    private int ZRZCId;
    /*编辑操作*/
    private Button btndel, btnedit;
    /*编辑的Item位置*/
    private int position;
    /*编辑对话框*/
    private Dialog selfdialog;
    /*编辑对话框LayoutInflater*/
    private LayoutInflater inflater;
    /*编辑对话框视图*/
    private View view;
    /*单价与数量*/
    private String djstr;
    private String slstr;
    /*单据*/
    private DJ dj;
    /*自然组材*/
    private ZRZC zrzc;
    /*施工部位ID*/
    private String sgbwid;
    /*领料单位ID*/
    private String lydwid;
    /*供应商ID*/
    private String gysid;
    /*自然组材修改标志*/
    private boolean editEnable;
    /**
     * Read from the "zrzcviewflag" extra; when true, handleItemClick and handleItemLongClick
     * attach no row listeners, so rows can be neither deleted nor edited.
     */
    private boolean zrzcviewflag;
    /**
     * Back button inside the image viewer layout; it is looked up only when a PicFilePageAdapter
     * is built, which is why onKeyDown clicks it only after picFilePageAdapter has been set.
     */
    private Button comebackbtn;
    /**
     * Delete control of the image viewer, hidden by the adapter constructor when a saved record is
     * shown.
     */
    private TextView tvdelete;
    /**
     * Replaced by a new instance whenever the list is rebuilt; it keeps a reference to listCL
     * itself, so adding to listCL and calling notifyDataSetChanged is enough to show a new row.
     */
    private ZRZCCLAdapter zrzcclAdapter;
    /*返回键第一次点击的时间*/
    private long mExitTime;
    private boolean chosefileflag = false;
    /**
     * Inflated by initPicBySldid and set as the whole content view while images are shown, so the
     * form views are detached during that time.
     */
    private ViewGroup picPageView;
    private ViewPager viewPager;
    private ViewGroup group;
    private ImageView imageView;
    /**
     * Indicator dots, one for each entry of pageViews and at the same index as its page.
     */
    private ImageView[] imageViews;
    /**
     * Position recorded by the most recent instantiateItem call.
     */
    private int picsite;
    private PicFilePageAdapter picFilePageAdapter;
    /**
     * One ImageView per image path; created empty in onCreate and added to by initPicBySldid.
     */
    private ArrayList<View> pageViews;
    private Button btnviewpic;
    /*保存单据信息的序列化Key*/
    public static final String SER_KEY = "com.gardevik.zrzcdetailactivity";
    /*附加图片列表*/
    private List<String> fileidlist = new ArrayList<String>();
    /*图片Map信息*/
    private List<Map<String,Object>> filedatalist = new ArrayList<Map<String, Object>>();
    /**
     * The application context, used to create the pager ImageViews.
     */
    private Context mContext;
    /*调用系统关联按钮*/
    private Button btncaremarelated;
    /**查看图片时各图片文件的绝对路径*/
    private List<String> paths = new ArrayList<String>();
    /*在序列化中保存关于自然组材单据信息的对象*/
    private ZRZCDTO zrzcdto = new ZRZCDTO();
    /*单据内容编辑标志*/
    private Boolean editflag = new Boolean(false);
    /*新建单据标志位，查看已有单据时为false*/
    private Boolean idflag = new Boolean(true);
	/**
	 * initListener runs first, so the views, controllers and intent state exist before the
	 * receiver can deliver anything. The receiver is registered on the application context, which
	 * is why onDestroy unregisters it from that same context.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zrzcdetail);
        initListener();
        pageViews = new ArrayList<View>();
        /*增加广播接收信息*/
        IntentFilter filter = new IntentFilter("com.gardevik.activty.ZRZCDetailActivity");
        // From API 33 a dynamically registered receiver must state whether it is exported;
        // RECEIVER_NOT_EXPORTED lets only broadcasts from this app's own package reach it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            this.getApplicationContext().registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            this.getApplicationContext().registerReceiver(broadcastReceiver, filter);
        // Adds this instance to the activity list held by GApplication.
        GApplication.getInstance().getActivityList().add(this);
	}

    /**
     * initParams must run first because every later setter uses the views and controllers it looks
     * up. The text watchers are attached before buildData, so the texts buildData sets for a saved
     * record also set editflag; buildData clears idflag in that case, so EditFlag does not warn.
     * buildCLList runs before buildData, and buildData replaces its adapter.
     */
    private void initListener(){
        initParams();
        setBtnAddCLClick();
        setTVGYSClick();
        setSGBWClick();
        setTVLLDWClick();
        setBtnComeBackClick();
        buildCLList();
        buildData();
        setBtnCompleteClick();
        setCaremaQuickSetClick();
        handleItemLongClick();
        handleItemClick();
        addViewPicListener();
    }

    /**广播接收者 用于自然组材接收附加图片列表的选择*/
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<String> imagepath = intent.getStringArrayListExtra("imagepath");
            if(imagepath != null && imagepath.size()>0){
                fileidlist = imagepath;
                for(String fileinfoid:fileidlist){
                    putFileData(fileinfoid, false);
                }
            }
        }
    };
    /**
     * Unregisters from the application context, matching the registration in onCreate.
     */
    @Override
    protected void onDestroy() {
        this.getApplicationContext().unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    /**
     * "zrzcid" defaults to -1, which the rest of the class treats as an unsaved document;
     * "ZRZCEditEnable" defaults to true. Controllers come from GmmApplication by class.
     */
    public void initParams(){
        /*读取启动参数*/
        ZRZCId = this.getIntent().getIntExtra("zrzcid", -1);
        zrzcviewflag = this.getIntent().getBooleanExtra("zrzcviewflag", false);
        editEnable = this.getIntent().getBooleanExtra("ZRZCEditEnable", true);

        btnComeBack = (Button)findViewById(R.id.comeback_btn);
		btnComplete = (Button)findViewById(R.id.complete_zrzc_btn);
        btnAddCl = (Button)findViewById(R.id.add_cl_btn);
        tvGYS = (TextView)findViewById(R.id.tv_gys);
        tvSGBW = (TextView)findViewById(R.id.tv_sgbw);
        tvLLDW = (TextView)findViewById(R.id.tv_lldw);
        lvCL = (ListView)findViewById(R.id.lv_zrzccl);
        btnviewpic = (Button)findViewById(R.id.viewattachment_zrzc_btn);
        xmCon = GmmApplication.getInstance().getController(XMController.class);
        djCon = GmmApplication.getInstance().getController(DJController.class);
        zrzcCon = GmmApplication.getInstance().getController(ZRZCController.class);
        zrzcmxCon = GmmApplication.getInstance().getController(ZRZCMXController.class);
        hzdwCon = GmmApplication.getInstance().getController(HZDWController.class);
        clCon = GmmApplication.getInstance().getController(CLController.class);
        cllbCon = GmmApplication.getInstance().getController(CLLBController.class);
        fileinfoCon = GmmApplication.getInstance().getController(FileInfoController.class);
        djfjCon = GmmApplication.getInstance().getController(DJFJController.class);
        btncaremarelated = (Button)findViewById(R.id.add_picture_image);
        /*序列化获得原有单据Model数据*/
        zrzcdto = (ZRZCDTO)this.getIntent().getSerializableExtra(SER_KEY);
        // A snapshot under SER_KEY is what the viewer's back button sends. Header texts and ids,
        // attachments, the material list and the shared Bimp.drr and Constant.fileidlist are
        // restored from it, overwriting those static fields for the whole app.
        if(zrzcdto != null){
            tvGYS.setText(zrzcdto.getGysmc());
            gysid = zrzcdto.getGysid();
            tvSGBW.setText(zrzcdto.getSgbwmc());
            sgbwid = zrzcdto.getSgbwid();
            tvLLDW.setText(zrzcdto.getLydwmc());
            lydwid = zrzcdto.getLydwid();
            filedatalist = zrzcdto.getFiledatalist();
            Bimp.drr = zrzcdto.getDrr();
            Constant.fileidlist = zrzcdto.getFileidlist();
            listCL = zrzcdto.getListcl();
            // The snapshot id is used only when the intent gave none; for example, an absent extra
            // gives -1 and a snapshot id of 12 then makes ZRZCId 12.
            if(ZRZCId < 0){
                ZRZCId = zrzcdto.getZrzcdid();
            }
        }
        mContext = this.getApplicationContext();
    }

    public void addComebackListener(){
        comebackbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*1.页面跳转*/
                ZRZCDetailActivity.this.finish();
                // finish only schedules closing, so the lines after it still run on this instance
                // and start the replacement.
                Intent intent = new Intent(ZRZCDetailActivity.this,ZRZCDetailActivity.class);
                /*2.关于ZRZC单据相关的对象*/
                ZRZCDTO zrzcdto = new ZRZCDTO();
                zrzcdto.setGysid(gysid);
                zrzcdto.setGysmc(tvGYS.getText().toString());
                zrzcdto.setListcl(listCL);
                zrzcdto.setSgbwid(sgbwid);
                zrzcdto.setSgbwmc(tvSGBW.getText().toString());
                zrzcdto.setLydwid(lydwid);
                zrzcdto.setLydwmc(tvLLDW.getText().toString());
                zrzcdto.setDrr(Bimp.drr);
                zrzcdto.setFiledatalist(filedatalist);
                zrzcdto.setFileidlist(fileidlist);
                zrzcdto.setZrzcdid(ZRZCId);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable(SER_KEY, zrzcdto);
                intent.putExtras(mBundle);
                ZRZCDetailActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * 查看关联图片信息
     */
    public void addViewPicListener(){
        // Each click rebuilds paths, adds new pages and replaces the content view with
        // picPageView. Building the adapter also binds tvdelete and comebackbtn, so the viewer's
        // delete and back controls work only after this listener has run once.
        btnviewpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A saved record (id zero or more) reads its image files from the database; a new
                // one uses the in-memory filedatalist.
                if(ZRZCId > -1)
                    getFilePathList();
                else
                    getFilePathListOfAdd();
                initPicBySldid();                       //初始化图片逻辑
                setContentView(picPageView);
                picFilePageAdapter = new PicFilePageAdapter();
                viewPager.setAdapter(picFilePageAdapter);
                viewPager.setOnPageChangeListener(new PicFileChangeListener());
            }
        });
    }

    private void getFilePathList(){
        List<FILEINFO> fileinfos = getFileInfoByZrzcid(); //获得当前单据相关联的附件信息
        paths = new ArrayList<String>();
        for(FILEINFO file:fileinfos){
            // Each FILEINFO linked to the record through a DJFJ row gives saveDir + "/" + its
            // original file name; the list is rebuilt from scratch on each call.
            String pathstr = Constant.saveDir+"/"+file.getOriginalFileName();
            paths.add(pathstr);//获取每个图片的绝对路径
        }
    }

    private void getFilePathListOfAdd(){
        paths = new ArrayList<String>();
        // With no attachments paths stays empty, and the viewer opens with no pages and no dots.
        if(filedatalist == null || filedatalist.size()<=0)
            return;
        for(Map<String,Object> map : filedatalist){
            String imagetype;
            // Maps made by putFileData always carry both keys; camera captures use ".jpg" and
            // other images ".jpeg", the same rule saveImageFromCarema uses when it names the
            // stored file.
            if((Boolean)map.get("iscaremaimage"))
                imagetype = ".jpg";
            else
                imagetype = ".jpeg";
            // For example, id a1 with iscaremaimage true gives saveDir/a1.jpg.
            String pathstr = Constant.saveDir+"/"+ map.get("fileid")+imagetype;
            paths.add(pathstr);
        }
    }

    /**
     * 根据图片所在路径的大小来按照比例生成一个缩小的图片
     * @param path      图片的绝对路径
     * @return  Bitmap
     */
    public Bitmap getSmallPic(String path){
        // Decodes in two passes so a large photo is never loaded at full size just to measure it.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set this call returns no bitmap and only fills outWidth and
        // outHeight.
        Bitmap bitmap = BitmapFactory.decodeFile(path,options);
        float realWidth = options.outWidth;    //原始图片的长度
        float realHeight = options.outHeight;
        float tmp = realWidth;
        if(realHeight > realWidth)
            tmp = realHeight;
        // The sample size is the longer side divided by 250, truncated. A 3000x2000 image gives
        // 12, and BitmapFactory rounds that down to a power of two, 8, giving 375x250; a 200-pixel
        // image gives 0, which becomes 1 for full size.
        int be = (int)(tmp/250f);              //缩放的比例
        if(be <= 0)
            be = 1;
        // If the file cannot be decoded the sizes are -1, the factor becomes 1, and the second
        // decode returns null, so the page shows nothing.
        options.inSampleSize = be;
        options.inJustDecodeBounds = false;
        options.inDither = false;
        // A null config lets the decoder choose the pixel format from the source.
        options.inPreferredConfig = null;
        bitmap = BitmapFactory.decodeFile(path,options);
        return bitmap;
    }

    /**
     * 根据图片路径列表生成图片页面及页面指示点
     */
    public void initPicBySldid(){

        /*genImageList for pic_viewpager*/
        for(String path:paths){
            // One page per path, created with the application context; the pages are added to
            // whatever pageViews already holds.
            ImageView iv = new ImageView(mContext);
            Bitmap bitmap = getSmallPic(path); //从文件获取Bitmap并缩小
            iv.setImageBitmap(bitmap);
            // The tag keeps the absolute path; addDeletePicListener reads it back to find the file
            // id of the page being deleted.
            iv.setTag(path);
            pageViews.add(iv);
        }

        // Sized from pageViews after the pages are added, so each dot index matches a page index
        // for onPageSelected.
        imageViews = new ImageView[pageViews.size()];
        inflater = (LayoutInflater)getSystemService(this.LAYOUT_INFLATER_SERVICE);
        // A fresh pic_page layout is inflated on every call, so group, viewPager and picPageView
        // always refer to the newest one.
        picPageView = (ViewGroup) inflater.inflate(R.layout.pic_page,null);
        group = (ViewGroup) picPageView.findViewById(R.id.viewGroup);
        viewPager = (ViewPager) picPageView.findViewById(R.id.guidePages);
        /*put the viewPager`s circles*/
        for (int i = 0; i < pageViews.size(); i++) {
            imageView = new ImageView(this);
            // Each dot is 20x20 pixels with 20 pixels of horizontal padding; only the first starts
            // focused.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
            imageView.setPadding(20, 0, 20, 0);
            imageViews[i] = imageView;
            if (i == 0) {
                // 默认选中第一张图片
                imageViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                imageViews[i].setBackgroundResource(R.drawable.page_indicator);
            }
            group.addView(imageViews[i]);
        }
    }

    /**
     * 根据自然组材Id获取关联附件
     * @return
     */
    private List<FILEINFO> getFileInfoByZrzcid(){
        // Goes from the record to its DJ id, from there to the DJFJ rows, and from their file ids
        // to FILEINFO rows.
        ZRZC file_zrzc = zrzcCon.getZrzcById(ZRZCId);   //自然组材单
        // The DJ id is wrapped in single quotes because the controller takes a quoted id list.
        List<DJFJ> djfjs = djfjCon.getDJFJListByIds("'"+file_zrzc.getDJID()+"'"); //单据ID获得对应单据附件
        // Builds a list of the form 'v1','v2', for getFileInfoListByIds; for example, ids f1 and
        // f2 give "'f1','f2',".
        String fileinfoid = "";
        for(DJFJ djfjss:djfjs){
            fileinfoid += "'"+djfjss.getFileID()+"',";//附件ID
        }

        /*把附件ID变成 'v1','v2',...格式进行字符串的拼接工作*/
        if(fileinfoid != null && fileinfoid.length()>0){
            // The built string has no surrounding spaces, so trimming does not change its length
            // and the substring drops only the final comma; with no attachments the empty string
            // is passed on unchanged.
            fileinfoid = fileinfoid.trim().substring(0,fileinfoid.length()-1);
        }
        List<FILEINFO> fileinfos = fileinfoCon.getFileInfoListByIds(fileinfoid); //根据单据附件ID获取相应的文件信息
        return fileinfos;
    }

    /**
     * 删除显示的图片
     */
    public void addDeletePicListener(){
        tvdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pageViews!=null && pageViews.size()>0){
                    // Acts on the page the adapter last reported through setPrimaryItem.
                    ImageView view = (ImageView)picFilePageAdapter.getPrimaryItem();
                    picFilePageAdapter.getItemPosition(view);
                    String path = (String)view.getTag();
                    // The file id is the file name without its extension; saveDir/abc.jpg gives
                    // abc.
                    String fileidStr = path.substring(path.lastIndexOf("/")+1,path.lastIndexOf("."));
                    // For an unsaved document only the in-memory state changes; the image file
                    // itself stays on disk.
                    if(ZRZCId <= -1){
                        paths.remove(path);
                        // Matching maps are collected first and removed afterwards, because
                        // removing from filedatalist inside its own for-each loop would throw
                        // ConcurrentModificationException.
                        List<Map<String,Object>> del_fileidlist = new ArrayList<Map<String,Object>>();
                        if(filedatalist != null && filedatalist.size() > 0){
                            for(Map<String,Object> mapfileid: filedatalist){
                                if(mapfileid.get("fileid").equals(fileidStr)){
                                    del_fileidlist.add(mapfileid);
                                }
                            }
                        }
                        for(Map<String,Object> fileidmap : del_fileidlist){
                            filedatalist.remove(fileidmap);
                        }
                        pageViews.remove(view);
                    }else{
                        // For a saved document the FILEINFO row and its DJFJ row are deleted
                        // through the controllers; the adapter constructor hides tvdelete in this
                        // case.
                        if(fileidStr != null){
                            FILEINFO file = fileinfoCon.getFileInfoById(fileidStr);
                            if(file != null){
                                fileinfoCon.deleteObj(file);
                                // Looking up the DJFJ by the file id works because
                                // saveImageFromCarema stores every DJFJ with DJFJID equal to its
                                // file id.
                                DJFJ djfj = djfjCon.getDjfjById(file.getFILEID());
                                djfjCon.deleteObj(djfj);
                                pageViews.remove(view);
                            }
                        }
                    }
                    // A new adapter makes the pager redraw from the shortened pageViews, and its
                    // constructor binds the delete and back listeners again.
                    picFilePageAdapter = new PicFilePageAdapter();
                    viewPager.setAdapter(picFilePageAdapter);
                    viewPager.setOnPageChangeListener(new PicFileChangeListener());
                    picFilePageAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Only the first event of a held key counts, so auto-repeat does not fire twice.
        if(keyCode==KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
            // A non-null adapter means the viewer was opened in this instance, so back goes
            // through the viewer's relaunch path; otherwise the activity closes directly, without
            // EditFlag's unsaved-data warning. The event is consumed in both cases.
            if(picFilePageAdapter!=null){
                comebackbtn.performClick();
            }else
                ZRZCDetailActivity.this.finish();
            flag = true;
        }else
            flag = super.onKeyDown(keyCode, event);
        return flag;
    }

    /**
     * 把图片放入总的Model数据中
     * @param fileinfoid
     * @param iscaremaimage
     */
    private void putFileData(String fileinfoid, boolean iscaremaimage){
        // Each call adds a new map; both the viewer path code and saveImageFromCarema read these
        // two keys.
        HashMap<String,Object> filedatamap = new HashMap<String,Object>();
        filedatamap.put("fileid",fileinfoid);
        filedatamap.put("iscaremaimage",iscaremaimage);
        filedatalist.add(filedatamap);
    }

    /**
     * 配置关联Bar
     */
    private void setCaremaQuickSetClick(){
        // Shows the shared CaremaQuickSetMenu instance for this screen.
        btncaremarelated.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CaremaQuickSetMenu quicksetmenu = CaremaQuickSetMenu.getInstance();
                // Constant.filedjtype is set to false before the menu is shown.
                Constant.filedjtype = false;
                // The menu position comes from the button and display sizes. With the button
                // bottom at 100 and a 1080-wide display, y = 150 - 23 = 127 and x = 1080 - 216 +
                // 25 = 889.
                int y = btncaremarelated.getBottom()*3/2-23;
                int x = getWindowManager().getDefaultDisplay().getWidth() - getWindowManager().getDefaultDisplay().getWidth()/5+25;
                quicksetmenu.setContext(ZRZCDetailActivity.this);
                quicksetmenu.show(x, y, R.id.activity_zrzcdetail);
            }
        });
    }

    /**
     * 处理点击事件
     */
    private void handleItemClick(){
        // A short tap hides the delete and edit buttons that a long press may have revealed on
        // that row; in view mode no listener is attached.
        if(!zrzcviewflag){
            lvCL.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    /*隐藏删除按钮和编辑按钮*/
                    LinearLayout ItemLayout = (LinearLayout)view;
                    btndel = (Button)ItemLayout.findViewById(R.id.btnitemdel);
                    btnedit = (Button)ItemLayout.findViewById(R.id.btnitemedit);
                    btndel.setVisibility(View.GONE);
                    btnedit.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * 处理Item长点击事件
     */
    private void handleItemLongClick(){
        // Each long press toggles both of the row's buttons, and showing a button also attaches
        // its click handler.
        if(!zrzcviewflag) {
            lvCL.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // Stored in a field that the button handlers read when clicked, so they act on
                    // the most recently long-pressed row.
                    ZRZCDetailActivity.this.position = position;
                    /*获取子项布局*/
                    LinearLayout ItemLayout = (LinearLayout)view;
                    btndel = (Button)ItemLayout.findViewById(R.id.btnitemdel);
                    btnedit = (Button)ItemLayout.findViewById(R.id.btnitemedit);

                    /*删除按钮点击事件*/
                    if(btndel.getVisibility()==View.VISIBLE){
                        btndel.setVisibility(View.GONE);
                    }
                    else{
                        btndel.setVisibility(View.VISIBLE);
                        btndel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Removes the row by equals and sets a new adapter through
                                // buildCLList.
                                CLDTO cldto = (CLDTO) zrzcclAdapter.getItem(ZRZCDetailActivity.this.position);
                                if (listCL.contains(cldto))
                                    listCL.remove(cldto);
                                buildCLList();
                            }
                        });
                    }

                    /*编辑按钮点击事件*/
                    if(btnedit.getVisibility()==View.VISIBLE){
                        btnedit.setVisibility(View.GONE);
                    }
                    else{
                        btnedit.setVisibility(View.VISIBLE);
                        btnedit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The row object is captured now, so the confirm handler changes
                                // this instance even if another row is long-pressed later.
                                final CLDTO cldto = (CLDTO)zrzcclAdapter.getItem(ZRZCDetailActivity.this.position);

                                // toshowdialog must run before the lookups below, because it
                                // creates selfdialog and inflates the view they search.
                                toshowdialog();

                                Button btnConfirm = (Button) selfdialog.findViewById(R.id.add_tk_ok);
                                Button btnCancel = (Button) selfdialog.findViewById(R.id.add_tk_cancel);
                                // The EditTexts come from the view field that toshowdialog has
                                // just inflated.
                                final EditText tv_dj = (EditText) ZRZCDetailActivity.this.view.findViewById(R.id.txt_dj);
                                final EditText tv_sl = (EditText) ZRZCDetailActivity.this.view.findViewById(R.id.txt_sl);

                                btnConfirm.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        djstr = tv_dj.getText().toString();
                                        slstr = tv_sl.getText().toString();
                                        djstr = StringUtil.DataToString(djstr,4);
                                        slstr = StringUtil.DataToString(slstr,5);
                                        selfdialog.dismiss();
                                        // The row is removed and added again, so an edited row
                                        // moves to the end of the list.
                                        listCL.remove(cldto);

                                        cldto.setDj(djstr);
                                        cldto.setSl(slstr);

                                        // Price is formatted with 4 and quantity with 5 as the
                                        // DataToString argument before they are stored.
                                        listCL.add(cldto);

                                        zrzcclAdapter = new ZRZCCLAdapter(listCL);
                                        lvCL.setAdapter(zrzcclAdapter);
                                        zrzcclAdapter.notifyDataSetChanged();
                                    }
                                });
                                btnCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        selfdialog.dismiss();
                                    }
                                });
                            }
                        });
                    }
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });
        }
    }

    /**
     * 完成按钮
     */
	private void setBtnCompleteClick(){
		// Saving follows a fixed order: the DJ is saved first, and the DJ returned by saveDJ
		// supplies the id and date for the ZRZC and its detail rows; the ZRZC itself is saved
		// after its total is known, followed by the attachments.
		btnComplete.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				String gys = tvGYS.getText().toString();
				String sgbw = tvSGBW.getText().toString();
				String lldw = tvLLDW.getText().toString();
				// All three header texts must be non-empty; otherwise nothing is saved and the
				// screen stays open.
				if(sgbw.equals("") || lldw.equals("") || gys.equals("")){
					Toast.makeText(ZRZCDetailActivity.this, "单据录入不完整！", Toast.LENGTH_LONG).show();
				}else{
					//获得单据  
					DJ dj = makeDJ();
					//保存单据到本地数据库        
					dj = saveDJ(dj);
					//获取自然组材信息
					zrzc = makeZRZC(dj.getDJID(), dj.getBZRQ());
					// djje adds up each row's amount into the document total.
					Double djje = 0.00;
					Double mxje = 0.00;
					// Each material row becomes a ZRZCMX with a new id; quantity and price are
					// copied into both the plain and the BZ fields.
					for (int i=0;i < listCL.size();i++){
						mxje = 0.00;
						CLDTO cldto = listCL.get(i);
						ZRZCMX mx = new ZRZCMX();
						mx.setCLID(cldto.getId());
						mx.setZRZCDMXID(IdUtils.getInstance().getZRZCMXId());						
						mx.setSL(cldto.getSl());
						mx.setBZSL(cldto.getSl());
						mx.setDJ(cldto.getDj());
						mx.setBZDJ(cldto.getDj());
						// The amount is set only when both quantity and price are non-empty;
						// otherwise the row adds 0 to the total.
						if (cldto.getSl()!=null && cldto.getSl().length()>0 && cldto.getDj()!=null && cldto.getDj().length()>0) {
							// For example, quantity "2.5" and price "4" give 10.0; non-numeric
							// text would make Double.valueOf throw NumberFormatException.
							mxje = Double.valueOf(cldto.getSl()) * Double.valueOf(cldto.getDj()); 
							mx.setJE(""+mxje);
						}
						zrzc_mx.add(mx);
						/*保存自然组材明细信息*/
						zrzcmxCon.saveZRZCMXList(zrzc_mx, zrzc.getZRZCDID(), dj==null?0:dj.getDJID());
						djje += mxje;
					}
					/*添加自然组材金额*/
					zrzc.setJE(StringUtil.DataToString(""+djje ,2));
					saveZRZC(zrzc);
                    /*将关联图片保存到本机*/
                    saveImageFromCarema(dj);
                    /*设置为总是提交时同步数据*/
                    if(GmmSystemInfo.getInstance().isAlowaysSubmit()){
                        // Runs only when the system info setting is on; the task is created with a
                        // null argument and executed.
                        SysDataTask sdt = new SysDataTask(null);
                        sdt.execute();
                    }
                    ZRZCDetailActivity.this.finish();
				}
			}
		});
	}

    /**
     * 自然组材中保存关联图片
     * @param dj
     */
    private void saveImageFromCarema(DJ dj){
        // With no attachments nothing is written.
        if(filedatalist.size() > 0){
            FILEINFO  fileinfo = new FILEINFO();
            DJFJ djfj = new DJFJ();
            for(Map<String,Object> filedatamap : filedatalist){
                String fileid = (String)filedatamap.get("fileid");
                boolean iscaremaimage = (Boolean)filedatamap.get("iscaremaimage");

                // The suffix follows the same camera rule as getFilePathListOfAdd, so the stored
                // names match the files the viewer opens.
                String y_extname;
                if(iscaremaimage)
                    y_extname = ".jpg";
                else
                    y_extname = ".jpeg";
                // Removes the leading dot, so ".jpeg" becomes "jpeg" for the extension field.
                String m_extname =  y_extname.substring(1,y_extname.length());
                fileinfo.setExtName(m_extname);
                fileinfo.setFILEID(fileid);
                fileinfo.setIscaremaimage(iscaremaimage);
                // The original file name is id plus suffix, which getFilePathList later joins to
                // saveDir.
                fileinfo.setOriginalFileName(fileid+y_extname);
                //保存文件相关记录
                fileinfoCon.saveFileInfo(fileinfo);

                //创建单据附件关联
                djfj.setDJFJID(fileid);
                // The attachment row reuses the file id as its own id, takes the date and type
                // from the DJ, and stores the DJ id as a string.
                djfj.setBZRQ(dj.getBZRQ());
                djfj.setDJID(""+dj.getDJID());
                djfj.setDJLX(dj.getDJLX());
                djfj.setFileID(fileid);
                djfj.setMC(fileid + y_extname);
                //保存单据附件
                djfjCon.saveDjFj(djfj);
            }
        }
    }

	/**
	 * Sets up the material list and locks the screen for saved records.
	 */
	private void buildData(){		
		/*获得自然组材所有明细*/
		listCL = new ArrayList<CLDTO>();
		// A saved record loads its stored header names and detail rows, and the three pickers are
		// made unclickable.
		if (ZRZCId > -1) {		
			ZRZC zrzc = zrzcCon.getZrzcById(ZRZCId);
			tvSGBW.setText(zrzc.getBWMC());
			tvSGBW.setClickable(false);
			tvGYS.setText(zrzc.getGYSMC());
			tvGYS.setClickable(false);
			tvLLDW.setText(zrzc.getLLDWMC());
			tvLLDW.setClickable(false);
            // Marks the screen as showing a saved record, so EditFlag closes without a warning.
            idflag = false;
			// Each detail row is joined with its CL to fill unit, name and spec; price and
			// quantity come from the detail row.
			List<ZRZCMX> lx = zrzcmxCon.getZrzcMxListByZRZCId(ZRZCId);
			for (ZRZCMX mx:lx){
				CLDTO cldto = new CLDTO();
				cldto.setDj(mx.getDJ());
				cldto.setSl(mx.getSL());
				CL cl = clCon.getCL(mx.getCLID());
				cldto.setDw(cl.getJLDW());
				cldto.setMc(cl.getMC());
				cldto.setKj(cl.getGGXH());
				
				listCL.add(cldto);
			}
			// Add, complete and camera buttons are both disabled and hidden for a saved record.
			btnAddCl.setClickable(false);
			btnComplete.setClickable(false);
            btncaremarelated.setClickable(false);
            btnAddCl.setVisibility(View.INVISIBLE);
            btnComplete.setVisibility(View.INVISIBLE);
            btncaremarelated.setVisibility(View.INVISIBLE);
		}
        // Without a snapshot the attachment state, including the static Bimp.drr and
        // Constant.fileidlist, starts empty.
        if(zrzcdto == null){
            filedatalist = new ArrayList<Map<String, Object>>();
            Bimp.drr = new ArrayList<String>();
            Constant.fileidlist = new ArrayList<String>();
        }
        else{
            // With a snapshot, its list replaces any rows just loaded, so the material list kept
            // during the viewer round trip wins.
            listCL = zrzcdto.getListcl();
        }
		// The adapter keeps a reference to listCL; later additions appear after
		// notifyDataSetChanged.
		zrzcclAdapter = new ZRZCCLAdapter(listCL);

		lvCL.setAdapter(zrzcclAdapter);
		zrzcclAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Builds the DJ once per activity instance; later calls return the same object with the same
	 * id.
	 */
	public DJ makeDJ() {
		DJ dj = null;
		if (this.dj != null)
			dj = this.dj;
		else {
			// The date comes from getCurrDate, the id from IdUtils, the type is "ZRZCD" and the
			// business type id is 24.
			this.dj = new DJ();
			this.dj.setBZRQ(getCurrDate());
			this.dj.setDJID(IdUtils.getInstance().getDJId());
			this.dj.setDJLX("ZRZCD");
			this.dj.setBizTypeID(24);
			XM xm = xmCon.getXM();
			// Uses the current XM's id, or an empty string when there is none.
			this.dj.setXMID(xm == null ? "" : xm.getXMID());
			// The same display timestamp is used in the DJ number after a fixed prefix and stored
			// as SJC.
			String sjc = Utils.toDisplayString(new Date())+"";
			this.dj.setDJBH("[手机助手]" + sjc);
			this.dj.setSJC(sjc);      //添加时间戳
		}
		return this.dj;
	}

	private DJ saveDJ(DJ dj){
		djCon.saveDJ(dj);
		// Returns the controller's last DJ instead of the object passed in, so the caller goes on
		// with whatever the controller reports as last saved.
		return djCon.getLastDJ();
	}
	
	private ZRZC makeZRZC(int dJID, String bzrq){
		// The ZRZC id is assigned only on first creation; later calls update the same object.
		if (zrzc == null){
			zrzc = new ZRZC();
			zrzc.setZRZCDID(IdUtils.getInstance().getZRZCId());
		}
		zrzc.setDJID(dJID);							   		       //DJID
		zrzc.setGYSID(gysid);
		zrzc.setGYSMC(tvGYS.getText().toString());
		zrzc.setLYDWID(lydwid);
		zrzc.setLLDWMC(tvLLDW.getText().toString());
		zrzc.setSGBWID(sgbwid);
		zrzc.setBWMC(tvSGBW.getText().toString());
		// The state is fixed at "0", and the record date and RKRQ both take the DJ date.
		zrzc.setState("0"); 						    		      //单据状态
		zrzc.setBZRQ(bzrq);							              //制单日期
		zrzc.setRKRQ(bzrq);
		return zrzc;
	}
	
	private void saveZRZC(ZRZC zrzc){
		zrzcCon.saveZrzc(zrzc);
	}


	/**
	 * Builds year-month-day without zero padding; a month index of 2 becomes 3 and day 5 stays 5,
	 * giving YYYY-3-5.
	 */
	private String getCurrDate(){
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-"
				+ c.get(Calendar.DAY_OF_MONTH);
	}

	/**按钮后退按钮*/
	private void setBtnComeBackClick(){
		// The on-screen back button goes through EditFlag; the hardware back key is handled in
		// onKeyDown instead.
		btnComeBack.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				EditFlag();
			}
		});
	}

    /**
     * 判断当前正在编辑的状态
     */
    private void EditFlag(){
        // Only a new document whose header texts have changed needs a second press; editflag is
        // set only by the header text watchers, not by material or image changes.
        if(idflag){
            if(editflag){
                // The first press shows a toast and records the time; a second press within 2500
                // ms closes. For example, presses 1000 ms apart close the screen, while 3000 ms
                // apart shows the toast again.
                if((System.currentTimeMillis() - mExitTime) > 2500){
                    Toast.makeText(this, "当前单据未保存，再次点击返回该单据将丢失", Toast.LENGTH_SHORT).show();
                    mExitTime = System.currentTimeMillis();
                }else{
                    finish();
                }
            }else{
                finish();
            }
        }else{
            finish();
        }
    }
	
	/**
	 * Opens GYSSelectActivity with request code 2; onActivityResult fills the text and gysid.
	 */
	private void setTVGYSClick(){
		tvGYS.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ZRZCDetailActivity.this,GYSSelectActivity.class);
				// Passes the values "1" and "3" as hzdwlb1 and hzdwlb2 for this picker.
				intent.putExtra("hzdwlb1", "1");
				intent.putExtra("hzdwlb2", "3");
				startActivityForResult(intent, 2);
			}
		});
        // Any text change, from a picker, a QR scan or a snapshot restored after setup, marks the
        // document as edited.
        tvGYS.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                editflag = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
	}

	/**
	 * Opens SGBWSelectActivity with request code 4; the result fills tvSGBW and sgbwid, and the
	 * watcher below sets editflag.
	 */
	private void setSGBWClick(){
		tvSGBW.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ZRZCDetailActivity.this,SGBWSelectActivity.class);
				startActivityForResult(intent, 4);
			}
		});
        tvSGBW.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                editflag = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
	}
	
	/**
	 * Opens the same picker as tvGYS but with hzdwlb1 "2" and request code 3; the result fills
	 * tvLLDW and lydwid.
	 */
	private void setTVLLDWClick(){
		tvLLDW.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ZRZCDetailActivity.this,GYSSelectActivity.class);
				intent.putExtra("hzdwlb1", "2");
				intent.putExtra("hzdwlb2", "3");
				startActivityForResult(intent, 3);
			}
		});
        tvLLDW.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                editflag = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
	}
		
	/**按钮添加材料按钮*/
	private void setBtnAddCLClick(){
		// Request code 0; the chosen CLDTO comes back in onActivityResult and is added to listCL.
		btnAddCl.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ZRZCDetailActivity.this,CLSelectActivity.class);
				startActivityForResult(intent, 0);
			}
		});
	}
	
	
	/**
	 * setAdapter redraws the list by itself, so no separate notify call is needed here.
	 */
	private void buildCLList(){		
		zrzcclAdapter = new ZRZCCLAdapter(listCL);
		lvCL.setAdapter(zrzcclAdapter);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatches by request code: 0 adds a material row, 2, 3 and 4 set a header text and its
		// id, 5 handles a scanned QR payload, and 6 handles a camera capture.
		if (requestCode == 0) {
			if (Activity.RESULT_OK == resultCode) {
						 
				// Expects the row under the "CL" extra; any OK result is added, duplicates
				// included.
				CLDTO cldto = (CLDTO)data.getExtras().getSerializable("CL");
						
				listCL.add(cldto);
				zrzcclAdapter = new ZRZCCLAdapter(listCL);
				lvCL.setAdapter(zrzcclAdapter);	
				zrzcclAdapter.notifyDataSetChanged();
			}
		}else if (2 == requestCode) {
			if (Activity.RESULT_OK == resultCode) {
				
				// Picker results carry the display name under "content" and the id under "id".
				tvGYS.setText(data.getExtras().getString("content"));   //供应商
				gysid = data.getExtras().getString("id");
			}
		}else if (3 == requestCode) {
			if (Activity.RESULT_OK == resultCode) {
				
				tvLLDW.setText(data.getExtras().getString("content"));   //领料单位
				lydwid = data.getExtras().getString("id");
			}
		}else if (4 == requestCode) {
			if (Activity.RESULT_OK == resultCode) {
				
				tvSGBW.setText(data.getExtras().getString("content"));  //施工部位
				sgbwid = data.getExtras().getString("id");	
			}
		}else if (5 == requestCode) {
			if (resultCode == Activity.RESULT_OK) {
				// The scan result arrives as a string under "result".
				String scanResult = data.getExtras().getString("result");	
				
				// The presence of "CL_Detail" decides both the charset and which JSON layout is
				// parsed below.
				int index = scanResult.indexOf("CL_Detail");
				// getBytes with ISO-8859-1 maps each char from 0 to 255 back to one byte, so the
				// original bytes can be decoded again as GBK or UTF-8.
				try {
					//含材料明细的二维码按gbk解码，其余按utf-8解码
					if (index != -1)
						scanResult = new String(scanResult.getBytes("ISO-8859-1"), "gbk");
					else
						scanResult = new String(scanResult.getBytes("ISO-8859-1"), "utf-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}

				JSONObject GysJsonObj;
				try {
					// Any missing key or malformed JSON throws JSONException, which is caught at
					// the end and leaves any changes already made in place.
					GysJsonObj = new JSONObject(scanResult);
				
				JSONArray GysJsonObjArray;
				// Each "GYS" entry resolves or creates a HZDW through controlGys and sets tvGYS,
				// so the last entry is the one that stays.
				if (index!=-1){
					GysJsonObjArray = GysJsonObj.getJSONArray("GYS");
					for (int i = 0; i < GysJsonObjArray.length(); i++) {  					 
						JSONObject gysjsonObj = (JSONObject) GysJsonObjArray.opt(i);  					 
				        String gysmc = gysjsonObj.getString("MC");    //供应商
				        if (gysmc!=null && gysmc.length() >0){
				        	HZDW hzdw = hzdwCon.getGYSByNameAndType(gysmc);
				        	controlGys(gysmc, hzdw, "gys");  
				        }
				        tvGYS.setText(gysmc);
				    }
				}
				 
					JSONArray CLJsonObjArray;
					if (index!=-1){
						CLJsonObjArray = GysJsonObj.getJSONArray("CL_Detail");
						for (int i = 0; i < CLJsonObjArray.length(); i++) {  					 
							String jsonObj = CLJsonObjArray.getString(i);
					    
							// Splitting with limit -1 keeps trailing empty fields; for example,
							// "name@@unit@3@2" gives five fields with an empty spec, which
							// InsertQrcodeCl then handles.
							String[] clinfo = jsonObj.split("@", -1);
							// Entries with fewer than five fields are skipped without notice.
							if (clinfo.length < 5)
								continue;
							String clmc = clinfo[0];
							String ggxh = clinfo[1];
							String jldw = clinfo[2];
							String dj = clinfo[3];
							String sl = clinfo[4];
							CLDTO cldto = new CLDTO();
							cldto = InsertQrcodeCl(clmc, ggxh, jldw, cldto, dj, sl);
							listCL.add(cldto);
						}
						// The existing adapter already points at listCL, so notifying is enough;
						// the return skips the "Type" branch for this layout.
						zrzcclAdapter.notifyDataSetChanged();
						return;
					}
					
					//Type为1、2或3的时候
					String type = (String)GysJsonObj.get("Type");
					// Without "CL_Detail" the payload carries one item: Type "1" sets tvGYS, "2"
					// asks for price and quantity for one material, and "3" sets tvLLDW.
					if (type!=null && type.length() > 0){
					    if ("1".equals(type)){
							String sgdw = (String)GysJsonObj.get("MC");   //供应商
							HZDW hzdw = hzdwCon.getGYSByNameAndType(sgdw);
							controlGys(sgdw, hzdw, "gys");
							tvGYS.setText(sgdw);
						}
					    
					    if ("2".equals(type)){
					    	String clmc = (String)GysJsonObj.get("MC");  
					    	String ggxh = (String)GysJsonObj.get("GGXH");
					    	String jldw = (String)GysJsonObj.get("JLDW");
					    	
					    	initAddDJAndSL(clmc, ggxh, jldw);
					    }
					    
					    if ("3".equals(type)){
					    	String lldw = (String)GysJsonObj.get("MC");  //领料单位 
					    	// This branch uses the LLDW lookup instead of the GYS lookup and
					    	// stores the id in lydwid through controlGys.
					    	HZDW hzdw = hzdwCon.getLLDWByNameAndType(lldw);
							controlGys(lldw, hzdw, "lldw");
							tvLLDW.setText(lldw);
					    }
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
        /**关联图片的回调函数*/
        else if(requestCode == 6){
            // Constant.fileid holds the id of the capture in progress and is cleared after either
            // outcome.
            String fileid = Constant.fileid;
            // On success the capture is added as a camera image, so it is later named id.jpg.
            if(resultCode == Activity.RESULT_OK){
                putFileData(fileid, true);
                Constant.fileid = "";
            }else{
                try{
                    // On cancel, a file of zero length left at saveDir/id.jpg is deleted; a
                    // missing file only logs the exception.
                    String filepath = Constant.saveDir+"/"+fileid+".jpg";
                    FileInputStream fis = new FileInputStream(filepath);
                    // available is used as the emptiness test here; a file with content is left in
                    // place.
                    if(fis.available() <= 0){
                        new File(filepath).delete();
                    }
                    fis.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }catch(IOException e){
                    e.printStackTrace();
                }
                Constant.fileid = "";
            }
        }

	}

	/**
	 * toshowdialog must run first, because handleAddSLDJ reads selfdialog and view, which it
	 * creates.
	 */
	private void initAddDJAndSL(String clmc, String ggxh, String jldw){
		toshowdialog();
		
		handleAddSLDJ(clmc, ggxh, jldw);	
	}
	
	/**
	 * Each call inflates a new price and quantity layout into the view field and shows a new
	 * Dialog, replacing the references from any earlier dialog.
	 */
	private void toshowdialog(){
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.activity_slddetail_slanddj, null);
		selfdialog = new Dialog(this, R.style.DialogStyle);
		selfdialog.setContentView(view);
		// An empty BitmapDrawable gives the dialog window a transparent background.
		selfdialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
		selfdialog.show();
	}
	
	public void handleAddSLDJ(final String clmc, final String ggxh, final String jldw){
		Button btnConfirm = (Button) selfdialog.findViewById(R.id.add_tk_ok);
		Button btnCancel = (Button) selfdialog.findViewById(R.id.add_tk_cancel);
		// The fields are looked up in the view most recently inflated by toshowdialog.
		final EditText tv_dj = (EditText) view.findViewById(R.id.txt_dj);
		final EditText tv_sl = (EditText) view.findViewById(R.id.txt_sl);

		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				djstr = tv_dj.getText().toString();
				slstr = tv_sl.getText().toString();
				
				djstr = StringUtil.DataToString(djstr,4);
				slstr = StringUtil.DataToString(slstr,5);
				
				selfdialog.dismiss();
				CLDTO cldto = new CLDTO();
				// InsertQrcodeCl may save a new CL before the row is added; cancelling adds
				// nothing.
				cldto = InsertQrcodeCl(clmc, ggxh, jldw, cldto, djstr, slstr);
				listCL.add(cldto);
				zrzcclAdapter.notifyDataSetChanged();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selfdialog.dismiss();
			}
		});
	}
	
	/**
	 * type "gys" writes gysid and any other value writes lydwid, whether the HZDW is found or
	 * newly created.
	 */
	public void controlGys(String gysmc, HZDW hzdw, String type){
		if (hzdw!=null){
        	if ("gys".equals(type))
        		gysid = hzdw.getHZDWID();
        	else
        		lydwid = hzdw.getHZDWID();
        }
        else{
        	// A name with no match creates a new HZDW with a null GLJGID, the note "auto add" and
        	// a code made from a prefix and the current millis.
        	HZDW hzdw1 = new HZDW();
        	hzdw1.setMC(gysmc);
        	hzdw1.setGLJGID(null);
        	hzdw1.setBZ("auto add");
        	
        	Calendar calendar = Calendar.getInstance();
        	// The id is the current millisecond value from index 6 on; a 13-digit value keeps its
        	// last 7 digits.
        	String hzdwid = String.valueOf(calendar.getTimeInMillis());
        	hzdwid = hzdwid.substring(6, hzdwid.length());
        	hzdw1.setBM("[手机助手]" + System.currentTimeMillis());
        	hzdw1.setHZDWID(hzdwid);
			hzdwCon.saveOrUpdateHZDW(hzdw1);
			if ("gys".equals(type))
				gysid = hzdw1.getHZDWID();
			else
				lydwid = hzdw1.getHZDWID();
        }
	}
	
	/* 获取默认的材料类别ID*/
	private String getDefaultClId(){
		// Starts from the category of the CL returned by getLastCL and applies getCLLBByPid twice,
		// returning the second result.
		CL firstCl = clCon.getLastCL();
		String cllbid = cllbCon.getCLLBByPid(firstCl.getCLLBID());
		return cllbCon.getCLLBByPid(cllbid);
	}
	
	public CLDTO InsertQrcodeCl(String clmc, String ggxh, String jldw, CLDTO cldto, String dj, String sl){
		// Looks up the material by name and spec first; a match fills the DTO with the scanned
		// values and the found id.
		CL cl = clCon.getCLByOther(clmc, ggxh);

		if(cl != null){
			cldto.setId(cl.getCLID());
			cldto.setMc(clmc);
			cldto.setDj(dj);
			cldto.setSl(sl);
			cldto.setDw(jldw);
			cldto.setKj(ggxh);
		}
		else{
			// An empty spec is retried as "无"; for example, name "pipe" with spec "" and no match
			// looks up "pipe" with spec "无".
			if (ggxh.equals("")){
				ggxh = ggxh + "无";
			}
			// If this second lookup also fails, a new CL is saved with the same millis-tail id
			// scheme as controlGys and a category from getDefaultClId.
			cl = clCon.getCLByOther(clmc, ggxh);
			if (cl==null){
				CL newcl = new CL();
				
				Calendar calendar = Calendar.getInstance();
		        String clid = String.valueOf(calendar.getTimeInMillis());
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
			}
			else{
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
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Registered with ConnectivityMaster on resume and unregistered on pause, so the activity is
	 * registered only while in the foreground.
	 */
	@Override
    protected void onResume() {
		super.onResume();		
	    ConnectivityMaster.getInstance().register(this);
	}	

	@Override
    protected void onPause() {
		super.onPause();
		ConnectivityMaster.getInstance().unregister(this);
	}

//-------------------------------------------Inner Class----------------------------------------------
    /**
	 * 自然组材使用的材料兼数量单价的内部适配器
	 */
	class ZRZCCLAdapter extends BaseAdapter{
		
		/**
		 * Holds the list passed in by reference, not a copy.
		 */
		private List<CLDTO> cls;
		private LayoutInflater inflater;
		
		public ZRZCCLAdapter(List<CLDTO> cls){
			super();
			this.cls = cls;
			this.inflater = ZRZCDetailActivity.this.getLayoutInflater();
		}
		
		@Override
		public int getCount() {
			// A null list counts as empty.
			return cls == null? 0 : cls.size();
		}

		@Override
		public Object getItem(int position) {
			return cls.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The item id is just the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse their ViewHolder from the tag; new rows inflate item_sldcl, the
			// row layout whose delete and edit buttons handleItemLongClick looks up.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_sldcl, null);
				holder.tvclmc = (TextView)convertView.findViewById(R.id.tvclmc);
				holder.tvcldj = (TextView)convertView.findViewById(R.id.tvcldj);
				holder.tvcldw = (TextView)convertView.findViewById(R.id.tvcldw);
				holder.tvclsl = (TextView)convertView.findViewById(R.id.tvclsl);
				holder.tvclkj = (TextView)convertView.findViewById(R.id.tvclkj);
				// Only the price column is centered.
				holder.tvcldj.setGravity(Gravity.CENTER);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder)convertView.getTag();
			} 
			CLDTO cl = cls.get(position);
			holder.tvclmc.setText(cl.getMc());
			holder.tvcldj.setText(cl.getDj());
			holder.tvclsl.setText(cl.getSl());
			holder.tvcldw.setText(cl.getDw());
			holder.tvclkj.setText(cl.getKj());
			return convertView;
		}
		
		/**
		 * Holds the five text views of one row so getView avoids repeated findViewById calls.
		 */
		class ViewHolder{
			TextView tvclmc;
			TextView tvcldj;
			TextView tvcldw;
			TextView tvclsl;
			TextView tvclkj;
		}
	}
	
	/**
     * 自然组材编辑关联图片监听器
     */
    class PicFileChangeListener implements ViewPager.OnPageChangeListener{
        public void onPageSelected(int position) {
            // The selected dot is set focused on every pass and every other dot plain; with three
            // pages and position 1, dots 0 and 2 end plain and dot 1 focused.
            for(int i=0; i < imageViews.length; i++){
                imageViews[position].setBackgroundResource(R.drawable.page_indicator_focused);
                if(position != i){
                    imageViews[i].setBackgroundResource(R.drawable.page_indicator);
                }
            }
        }
        public void onPageScrolled(int state, float positionOffset, int positionOffsetPixels) {
        }
        public void onPageScrollStateChanged(int arg0) {
        }

    }
    /**
     * 自然组材具有关联图片查看功能Adapter
     */
     class PicFilePageAdapter extends PagerAdapter{
         /**
          * The page reported by the last setPrimaryItem call, used by the delete action.
          */
         private View mCurrentView;
        /**
         * picPageView must already be inflated by initPicBySldid; the delete control is hidden for
         * saved records, and both viewer listeners are bound here.
         */
        public PicFilePageAdapter(){
            tvdelete = (TextView)picPageView.findViewById(R.id.btndelete);
            if(ZRZCId > -1){
                tvdelete.setVisibility(View.GONE);
            }
            addDeletePicListener();
            comebackbtn = (Button)picPageView.findViewById(R.id.comeback_btn);
            addComebackListener();
        }

        /**
         * 设置主要行的View
         * @param container The containing View in which the page will be shown.
         * @param position The page position to be instantiated.
         * @param object mCurrentView View
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // ViewPager passes the object instantiateItem returned, which here is the ImageView
            // itself.
            mCurrentView = (View)object;
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        /**
         * 获取mCurrentView
         * @return  mCurrentView
         */
        public View getPrimaryItem(){
            return mCurrentView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by their own views.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // The range check skips positions that a deletion has already removed from pageViews.
            if(position<pageViews.size())
                ((ViewPager)container).removeView(pageViews.get(position));
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Adds the page view to the pager and records its position in picsite.
            if(position<pageViews.size()){
                ((ViewPager)container).addView(pageViews.get(position));
                picsite = position;
            }else{
                picsite = pageViews.size();
            }
            return pageViews.get(picsite);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved or restored.
            return null;
        }
    }





}
