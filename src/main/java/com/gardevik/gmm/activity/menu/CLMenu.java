/*
 * Builds a popup list menu in the window of a given view, near its bottom-left corner, and reports
 * taps by position to a listener. Callers create a fresh menu with getInstance, then call
 * setContext and setMenuContent before show, and optionally setItemClickListener. Size defaults
 * come from the layout type in GmmSystemInfo and can be overridden before show. Taps do not close
 * the popup, so the caller closes it through dismiss, which needs show to have run first.
 */
package com.gardevik.gmm.activity.menu;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.gardevik.gmm.R;
import com.gardevik.gmm.model.GmmSystemInfo;

public class CLMenu {
    private Activity ac;
    private PopupWindow popupWindow;
    private LinearLayout layout;
    private ListView listView;
    private String menuContent[];
    private CLItemClickLinstener cl;
    private int background;
    /**
     * Defaults to 950 when the layout type equals "layout" and 1100 otherwise; the width likewise
     * defaults to 600 or 700.
     */
    private int height=PageSetting.getMenuHeight();
    private int width=PageSetting.getMenuWidth();

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public static CLMenu getInstance(){
        return new CLMenu();
    }

    public void setContext(Activity ac){
        this.ac=ac;
    }

    public void setMenuContent(String cont[]){
        this.menuContent=cont;
    }

    public void setItemClickListener(CLItemClickLinstener sacl){
        this.cl=sacl;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void show(int x,int y,View v){
        layout=(LinearLayout)LayoutInflater.from(ac).inflate(R.layout.cl_select_menu, null);
        listView=(ListView)layout.findViewById(R.id.clselectListView);
        listView.setAdapter(new ArrayAdapter<String>(ac,R.layout.item_clselect_menu,R.id.clselectItemContent,menuContent));
        popupWindow = new PopupWindow(ac);
        // A background drawable, together with the outside-touchable and focusable settings below,
        // lets touches outside the popup dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(layout);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        // The x argument is an offset from the left edge; the vertical offset is fixed at 10 above
        // the bottom edge of the window holding v.
        popupWindow.showAtLocation(v, Gravity.LEFT | Gravity.BOTTOM, x, 10);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener set, taps are ignored and the popup stays open.
                if(cl!=null){
                    cl.onItemClick(position);
                }
            }
        });
    }

    public void dismiss(){

        popupWindow.dismiss();

    }

    public interface CLItemClickLinstener{
        public void onItemClick(int position);
    }
    private static class CLMenuHolder{
        private static CLMenu instance=new CLMenu();
    }

    private static class PageSetting{
        private static int getMenuHeight(){
            return GmmSystemInfo.getInstance().getLayoutType().equals("layout")?950:1100;
        }

        private static int getMenuWidth(){
            return GmmSystemInfo.getInstance().getLayoutType().equals("layout")?600:700;
        }
    }

}
