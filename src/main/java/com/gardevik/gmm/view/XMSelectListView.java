/*
 * Shows the stored project list in a list view, usually inside a popup, and reports the project
 * the user taps. The constructor inflates the layout and looks up the project controller. setData
 * must then be called to load the list and attach the click handling. A tap either saves the
 * project as current or posts it to a caller's handler. It then closes the popup given through
 * setPopwin, if there is one.
 */
package com.gardevik.gmm.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.gardevik.gmm.GmmApplication;
import com.gardevik.gmm.R;
import com.gardevik.store.controller.XMController;
import com.gardevik.store.dto.xm.XM;

import java.util.List;

public class XMSelectListView extends LinearLayout {
	private ListView clListView;
	private PopupWindow win;
	/**
	 * Kept so setData can build the adapter with it.
	 */
	Context context;
	/**
	 * Optional; it must be set before a tap for the popup to be dismissed after the selection is
	 * handled.
	 */
	public void setPopwin(PopupWindow win) {
		this.win = win;
	}

	private Handler handler;
	private XMController xmCon;

	public XMSelectListView(Context context)

	{
		// The two-argument constructor runs first and stores context too.
		this(context, null);
		this.context = context;

	}

	/**
	 * Inflates the layout into this view itself, since attach is true, so findViewById in setData
	 * can find the list; the controller is looked up once here.
	 */
	public XMSelectListView(Context context, AttributeSet attrs)

	{
		super(context, attrs);
		this.context = context;
		xmCon = GmmApplication.getInstance().getController(XMController.class);		
		LayoutInflater.from(context).inflate(R.layout.xmlistview, this, true);
		
	}

	/**
	 * Reads the projects once, and later tap positions index this same list, so it is not
	 * refreshed until setData is called again. The click listener uses the handler passed here,
	 * which shadows the field.
	 */
	public void setData(Handler handler) {
		this.handler = handler;
		final List<XM> list = getXMList();
		clListView = (ListView) findViewById(R.id.cl_list);
		XMAdapter xmAdapter = new XMAdapter(context, list);
		clListView.setAdapter(xmAdapter);
		clListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				XM xm = list.get(arg2);
				// Without a handler the selection is stored as the current project
				if(handler==null){
					xm.setCurrxm("currxm");
					xmCon.saveXM(xm);
				}else{
					// obtainMessage ties the message to this handler; the receiver gets the XM as
					// msg.obj.
					Message msg = handler.obtainMessage();
					msg.obj = xm;
					handler.sendMessage(msg);
				}
				
				
				if (win != null) {
					win.dismiss();
					
				}

			}

		});

	}

	private List<XM> getXMList() {
		return xmCon.getXMList();

	}
	
	

}
