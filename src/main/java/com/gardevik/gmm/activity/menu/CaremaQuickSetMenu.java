/*
 * Shows a three-item popup that launches CaptureActivity, the camera, or PicMainActivity. Each
 * launch goes through startActivityForResult on the stored activity, so its onActivityResult
 * receives request code 5, 6 or 7. One shared instance comes from getInstance, and setContext must
 * be called before show because every action uses that activity. The camera path prepares an empty
 * file under Constant.saveDir and stores its id in Constant.fileid before launching.
 */
package com.gardevik.gmm.activity.menu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.gardevik.gmm.Constant;
import com.gardevik.gmm.R;
import com.gardevik.gmm.model.GmmSystemInfo;
import com.gardevik.gmm.uploadimage.PicMainActivity;
import com.zxing.activity.CaptureActivity;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

public class CaremaQuickSetMenu {
    /**
     * Item order matters: the click handler in show dispatches positions 0, 1 and 2 to
     * qucodeEntry, carema and toSelectFile.
     */
    private static final String[] menuContent={"二维码","拍照","附件"};
    private Activity ac;
    private File file;
    private PopupWindow popupWindow;
    private LinearLayout layout;
    private ListView listView;
    private String saveDir = Constant.saveDir;
    private static int openfileDialogId = 0;

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public static CaremaQuickSetMenu getInstance(){
        return QuickSetMenuHolder.instance;
    }

    public void setContext(Activity ac){
        this.ac=ac;
    }

    private static class QuickSetMenuHolder{
        private static CaremaQuickSetMenu instance=new CaremaQuickSetMenu();
    }

    public void show(int x,int y,int id){
        layout=(LinearLayout)LayoutInflater.from(ac).inflate(R.layout.quickset_dialog, null);
        listView=(ListView)layout.findViewById(R.id.quickSetListView);
        listView.setAdapter(new ArrayAdapter<String>(ac,R.layout.item_quickset,R.id.quickSetItemContent,menuContent));
        popupWindow = new PopupWindow(ac);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Width is a fraction of the display, a quarter when the layout type equals "layout" and a
        // sixth otherwise; height is 280 or 200.
        popupWindow.setWidth(ac.getWindowManager().getDefaultDisplay().getWidth()/PageSetting.getWidthBL());
        popupWindow.setHeight(PageSetting.getHeight());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(layout);
        // Placed at x, y from the top-left, using the view with the given id in the stored
        // activity as the anchor.
        popupWindow.showAtLocation((View) ac.findViewById(id), Gravity.TOP | Gravity.LEFT, x, y);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        qucodeEntry();
                        break;
                    case 1:
                        carema();
                        break;
                    case 2:
                        toSelectFile();
                        break;
                }
                // Every tap closes the popup and drops the reference, so getPopupWindow returns
                // null until show runs again.
                popupWindow.dismiss();
                popupWindow=null;
            }
        });
    }

    public void qucodeEntry(){
        Intent intent=new Intent(ac, CaptureActivity.class);
        ac.startActivityForResult(intent, 5);
    }

    public void carema(){
        // Without mounted external storage, no file is prepared and only a toast is shown.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))	{
            File savePath = new File(saveDir);
            if(!savePath.exists()){
                savePath.mkdirs();
            }
            Calendar cal = Calendar.getInstance();
            String fileid = cal.getTimeInMillis() + "";
            // The id is the current time in milliseconds minus its first four digits;
            // 1234567890123, for example, becomes 567890123.
            fileid = fileid.substring(4,fileid.length());
            file = new File(saveDir,fileid + ".jpg");
            // If creating the empty file fails, a toast is shown and the camera is not started.
            if(!file.exists())	{
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(ac, "照片创建失败!", Toast.LENGTH_LONG).show();
                    return;
                }
            }
            Intent intent=new Intent("android.media.action.IMAGE_CAPTURE");
            // EXTRA_OUTPUT makes the camera write the full picture into the prepared file instead
            // of returning a thumbnail.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            intent.putExtra("chosefileflag", false);
            // Set before the camera starts, so the id is already in place when request code 6
            // returns.
            Constant.fileid=fileid;
            ac.startActivityForResult(intent, 6);
        } else {
            Toast.makeText(ac, "sdcard无效或没有插入!", Toast.LENGTH_SHORT).show();
        }
    }

    public void toSelectFile(){
        Intent intent=new Intent(ac, PicMainActivity.class);
        ac.startActivityForResult(intent, 7);
    }

    private static class PageSetting{
        private static int getWidthBL(){
            return GmmSystemInfo.getInstance().getLayoutType().equals("layout")?4:6;
        }
        private static int getHeight(){
            return GmmSystemInfo.getInstance().getLayoutType().equals("layout")?280:200;
        }
    }
}
