/*
 * Shows a drop-down list below an anchor view, copies the tapped entry into an EditText, notifies
 * an optional listener by position, and then closes. Callers take a fresh instance from
 * getInstance and set the activity, the EditText and the entries before show. An optional
 * ImageView has its icon reset to dropdown_icon whenever the popup closes. Height defaults to -2
 * and width to 320 or 220 depending on the layout type, and both can be changed before show.
 */
package com.gardevik.gmm.activity.menu;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.gardevik.gmm.R;
import com.gardevik.gmm.model.GmmSystemInfo;

public class DropMenu {
    private Activity ac;
    private PopupWindow popupWindow;
    private LinearLayout layout;
    private ListView listView;
    private EditText et;
    private ImageView iv;
    /**
     * Default entry list, used when setMenuContent is never called.
     */
    private String menuContent[]={"server.example!demo"};
    private ServerAddressItemClickLinstener cl;
    private int background;
    private int height=-2;
    private int width=PageSetting.getMenuWidth();

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public static DropMenu getInstance(){
        return new DropMenu();
    }

    public void setContext(Activity ac){
        this.ac=ac;
    }

    public void setEditText(EditText et){
        this.et=et;
    }

    public void setImageView(ImageView iv){
        this.iv=iv;
    }

    public void setMenuContent(String cont[]){
        this.menuContent=cont;
    }

    public void setItemClickListener(ServerAddressItemClickLinstener sacl){
        this.cl=sacl;
    }

    public int getHeight() {
        return height;
    }

    /**
     * set popup height
     * @param height -2 means wrap_content, -1 means match_parent
     */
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
        layout=(LinearLayout)LayoutInflater.from(ac).inflate(R.layout.server_address_menu, null);
        listView=(ListView)layout.findViewById(R.id.serverAddressListView);
        // The adapter and the click handler read the same menuContent array, so the position a tap
        // reports indexes straight into it.
        listView.setAdapter(new ArrayAdapter<String>(ac,R.layout.item_serveraddress_menu,R.id.serverAddressItemContent,menuContent));
        popupWindow = new PopupWindow(ac);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(layout);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            	// Runs on every dismissal, whether it follows a tap or an outside touch, so the
            	// icon is restored however the popup closes.
            	if(iv != null){
            		iv.setImageResource(R.drawable.dropdown_icon);
            	}
            	
            }
        });
        popupWindow.showAsDropDown(v);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // et must have been set, since it is used without a null check; the text is
                // written before the listener runs, so the listener sees the new value.
                et.setText(menuContent[position]);
                if(cl!=null){
                    cl.onItemClick(position);
                }
                popupWindow.dismiss();
                // Cleared after dismissal, so getPopupWindow returns null after a tap but not
                // after an outside touch.
                popupWindow=null;
            }
        });
    }

    public interface ServerAddressItemClickLinstener{
        public void onItemClick(int position);
    }
    private static class ServerAddressMenuHolder{
        private static DropMenu instance=new DropMenu();
    }

    private static class PageSetting{
        private static int getMenuWidth(){
            return GmmSystemInfo.getInstance().getLayoutType().equals("layout")?320:220;
        }
    }

}
