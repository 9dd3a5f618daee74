/*
 * Shows a list of messages that starts from the locally stored set returned by the shared
 * controller and is refilled whenever a background MessageTask reports a non-empty result. A long
 * press switches an edit mode on or off. While it is on, tapping a row marks its message in
 * selectedMessageList, and the delete buttons take messages off the displayed list. exitDeleteMode
 * then passes the selection to the controller, clears it and reloads. The adapter reads the
 * activity's selection and edit mode each time it binds a row. When the activity pauses, every
 * listed message is written back through the controller.
 */
package com.gardevik.gmm.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevik.common.GApplication;
import com.gardevik.gmm.GmmApplication;
import com.gardevik.gmm.R;
import com.gardevik.gmm.activity.exit.FinishApplication;
import com.gardevik.gmm.activity.menu.MainMenu;
import com.gardevik.gmm.activity.service.AtomicMessageProperty;
import com.gardevik.gmm.activity.task.MessageTask;
import com.gardevik.gmm.controller.MessageController;
import com.gardevik.gmm.model.Message;
import com.gardevik.gmm.model.comparator.MessageComparator;
import com.gardevik.gmm.view.GardevikListView;
import com.gardevik.util.ConnectivityMaster;
import com.gardevik.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class MessageActivity extends Activity implements
		MessageTask.MessageUpdateListener {

	private MessageListAdapter adapter;
	private List<Message> messageList;
	private GardevikListView lvMessages;
	/**
	 * Messages marked while editing. It is emptied only after the controller's delete call in
	 * exitDeleteMode, and getView checks membership in it to set each row's checkbox.
	 */
	private List<Message> selectedMessageList;
	private Button btnQuickSet;
	private Button btnDeleteSelected;
	private Button btnDeleteAll;

	/**
	 * Static and set once when the class loads, so every instance of this activity shares the same
	 * controller.
	 */
	private static MessageController mc = GmmApplication.getInstance().getController(MessageController.class);

	private final static String TAG = "MessageActivity";
	/**
	 * EDITING and FINISHED are the values editMode takes; EDITING makes checkboxes visible and
	 * makes item taps select rows.
	 */
	private final static int EDITING = 0;
	private final static int FINISHED = 1;
	private final static int CHECKED = 2;
	private final static String DELETE_FAILED = "删除失败";
	private final static String DELETE_SUCCESFULLY = "删除成功";

	private long mExitTime; // 退出时间
	private AtomicInteger editMode;
	private LinearLayout itemDeleteLayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		itemDeleteLayout = (LinearLayout) findViewById(R.id.item_delete_layout);
		initMessageListView();
		// Nothing reads editMode until an event or a layout pass happens, and both come after
		// onCreate returns, so setting it after the list view is initialised is enough.
		editMode = new AtomicInteger(FINISHED);
		btnQuickSet = (Button) findViewById(R.id.quick_set_image);
		selectedMessageList = new LinkedList<Message>();
		AtomicMessageProperty.setCount(0);
		GApplication.getInstance().getActivityList().add(this);
		setQuickSetClick();
		loadMessage(); // load messages from web service
	}

	/**
	 * Sorts the list the controller returns in place with MessageComparator; the adapter is then
	 * built on this same list object.
	 */
	private void loadDefaultMessage() {// load local message
		LogUtil.i(TAG, "loadDefaultMessage");
		messageList = mc.getMessages();
		Collections.sort(messageList, new MessageComparator());
	}

	private void initMessageListView() {
		lvMessages = (GardevikListView) findViewById(R.id.message_list);
		btnDeleteSelected = (Button) findViewById(R.id.button_message_delete_selected);
		btnDeleteAll = (Button) findViewById(R.id.button_message_delete_all);
		loadDefaultMessage();
		// The adapter keeps a reference to messageList rather than its own list, so in-place
		// changes appear after notifyDataSetChanged.
		adapter = new MessageListAdapter(messageList, this);
		lvMessages.setScrollBarStyle(1);
		lvMessages.setAdapter(adapter);
		bundleEvents();
	}

	private void bundleEvents() {
		setOnRefreshListener();
		setOnClickEventToItem();
		setOnLongClickEventToItem();
		setOnClickToBtnDeleteSelected();
		setOnClickToBtnDeleteAll();
	}

	/**
	 * Pull-to-refresh just reloads; the list's refresh indicator is closed in
	 * onLoadServiceDataFinished.
	 */
	private void setOnRefreshListener() {
		lvMessages.setOnRefreshListener(new GardevikListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadMessage();
			}
		});
	}

	private void setQuickSetClick() {
		btnQuickSet.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MessageActivity.this,
						SystemSettingActivity.class);
				startActivity(intent);
			}
		});
	}

	private void setOnClickToBtnDeleteSelected() {
		LogUtil.i(TAG, "setOnClickToBtnDeleteSelected");
		btnDeleteSelected.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rows are removed only in edit mode with something selected, but exitDeleteMode
				// runs in every case, so the controller delete and the reload also happen when the
				// selection is empty.
				if (selectedMessageList.size() > 0 && editMode.get() == EDITING) {
					messageList.removeAll(selectedMessageList);
				}
				exitDeleteMode();
			}
		});
	}

	private void setOnClickToBtnDeleteAll() {
		LogUtil.i(TAG, "setOnClickToBtnDeleteAll");
		btnDeleteAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirmation dialog appears only in edit mode. Confirming copies every
				// listed message into the selection before clearing the list, so exitDeleteMode
				// passes all of them to the controller.
				if (editMode.get() == EDITING) {
					new AlertDialog.Builder(MessageActivity.this).setTitle("删除所有")
							.setMessage("确定删除所有消息吗？")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									selectedMessageList.addAll(messageList);
									messageList.clear();
									exitDeleteMode();
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							}).show();
				}
			}
		});
	}

	/**
	 * Leaves edit mode, hides the delete controls, then deletes the selection through the
	 * controller and shows a toast with the result. The selection is cleared only after the
	 * controller has received it, and then the list is redrawn and reloaded.
	 */
	private void exitDeleteMode() {
		LogUtil.i(TAG, "exitDeleteMode");
		editMode.set(FINISHED);
		itemDeleteLayout.setVisibility(View.GONE);
		btnDeleteSelected.setVisibility(View.GONE);
		boolean isSuccess = mc.delete(selectedMessageList);
		if (isSuccess) {
			Toast.makeText(this, DELETE_SUCCESFULLY, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, DELETE_FAILED, Toast.LENGTH_SHORT).show();
		}
		selectedMessageList.clear();
		adapter.notifyDataSetChanged();
		loadMessage();
	}

	private void setOnClickEventToItem() {
		LogUtil.i(TAG, "setOnClickEventToItem");
		lvMessages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (editMode.get() == EDITING) {
					doEditting(view);
				}
			}
		});
	}

	/**
	 * The message comes from the tapped row's holder, which getView sets on every bind. Each tap
	 * toggles both the checkbox and the message's membership in the selection, so the two stay in
	 * step.
	 */
	private void doEditting(View view) {
		MessageListAdapter.ViewHolder vh = (MessageListAdapter.ViewHolder) view
				.getTag();
		if (!vh.deleteBox.isChecked()) {
			vh.deleteBox.setChecked(true);
			selectedMessageList.add(vh.message);
			vh.contentView.setBackgroundResource(R.drawable.message_selected);
			vh.message_photo.setImageResource(R.drawable.message_selected_photo);
		} else {
			vh.deleteBox.setChecked(false);
			selectedMessageList.remove(vh.message);
			vh.contentView.setBackgroundResource(R.drawable.message_unselected);
			// Resource id 0 removes any background from the photo view before the unselected image
			// is set.
			vh.message_photo.setBackgroundResource(0);
			vh.message_photo.setImageResource(R.drawable.message_unselected_photo);
		}
	}

	private void setOnLongClickEventToItem() {
		LogUtil.i(TAG, "setOnLongClickEventToItem");
		lvMessages.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parentView, View view,
					int position, long id) {
				showLongClickStyle();
				return true;
			}
		});
	}

	/**
	 * Toggles edit mode. Unlike exitDeleteMode, turning it off here neither deletes nor clears the
	 * selection. The adapter is not notified, so rows pick up the new checkbox visibility only
	 * when they are next bound.
	 */
	private void showLongClickStyle() {
		if (editMode.get() == FINISHED) {
			editMode.set(EDITING);
			itemDeleteLayout.setVisibility(View.VISIBLE);
			btnDeleteSelected.setVisibility(View.VISIBLE);
		} else {
			editMode.set(FINISHED);
			itemDeleteLayout.setVisibility(View.GONE);
			btnDeleteSelected.setVisibility(View.GONE);
		}

	}

    /**
     * When a connection is reported, starts a MessageTask that calls back
     * onLoadServiceDataFinished on this activity. Offline, that callback is called directly with
     * an empty list, which keeps the current messages and only ends the refresh indicator.
     */
    private void loadMessage() {
        LogUtil.i(TAG, "loadServiceMessage");
        if (ConnectivityMaster.getInstance().isConnected()) {
            String params[] = new String[1];
            params[0] = "";
            MessageTask messageTask = new MessageTask();
            messageTask.setHandler(this);
            messageTask.execute(params);
        } else {
            onLoadServiceDataFinished(new ArrayList<Message>());
        }
    }


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		LogUtil.i(TAG, "onCreateOptionsMenu");
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Points the shared MainMenu instance at this activity before handing it the item, then
	 * returns the superclass result.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		LogUtil.i(TAG, "onOptionsItemSelected");
		MainMenu mainMenu = MainMenu.getInstance();
		mainMenu.setContext(this);
		mainMenu.optionItemSelected(item);
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDestroy() {
		LogUtil.i(TAG, "onDestroy");
		super.onDestroy();
	}

	/**
	 * An empty result leaves the displayed messages as they are. A non-empty one replaces the
	 * contents of the same list object the adapter holds and sorts it again. In both cases the
	 * pull-to-refresh indicator is closed.
	 */
	@Override
	public void onLoadServiceDataFinished(List<Message> lstMsgs) {
		LogUtil.i(TAG, "onLoadServiceDataFinished");
		if (lstMsgs.size() > 0) {
			messageList.clear();
			messageList.addAll(lstMsgs);
			Collections.sort(messageList, new MessageComparator());
			adapter.notifyDataSetChanged();
		}
		lvMessages.notifyRefreshComplete();
	}

	/**
	 * Binds messageList to rows and reads the enclosing activity's selectedMessageList and
	 * editMode to decide checkbox state and visibility.
	 */
	public class MessageListAdapter extends BaseAdapter {
		List<Message> messageList;
		LayoutInflater inflater;

		private MessageListAdapter(List<Message> lst, Context context) {
			super();
			messageList = lst;
			// The inflater comes from the enclosing activity, not from the context argument.
			inflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			return messageList.size();
		}

		@Override
		public Object getItem(int position) {
			return messageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position is used as the id, so ids follow the current sort order rather than
			// the messages.
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder viewHolder;
			// New rows store a ViewHolder as their tag and recycled rows reuse it; doEditting also
			// depends on this tag.
			if (view == null) {
				viewHolder = new ViewHolder();
				view = inflater.inflate(R.layout.message_item, null);
				viewHolder.contentView = (TextView) view
						.findViewById(R.id.message_content);
				viewHolder.timeView = (TextView) view
						.findViewById(R.id.message_created_time);
				viewHolder.deleteBox = (CheckBox) view
						.findViewById(R.id.cb_message_delete);
				viewHolder.deleteBoxLayout = (LinearLayout) view
						.findViewById(R.id.item_checkbox_layout);
				viewHolder.message_photo = (ImageView) view
						.findViewById(R.id.message_photo);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			viewHolder.contentView.setText("" + messageList.get(position).getContent());
			// Read messages use the same drawables that doEditting uses for selected rows, and new
			// messages use the unselected ones.
			if (!messageList.get(position).isIsNew()) { // displaying the normal style for read messages
				viewHolder.message_photo.setImageResource(R.drawable.message_selected_photo);
				viewHolder.contentView.setBackgroundResource(R.drawable.message_selected);
			} else {
				viewHolder.message_photo.setImageResource(R.drawable.message_unselected_photo);
				viewHolder.contentView.setBackgroundResource(R.drawable.message_unselected);
			}
			viewHolder.timeView.setText(messageList.get(position).getCreatedTime());
			// The checkbox is set again from the selection on every bind, so a recycled row never
			// keeps a previous row's check.
			if (selectedMessageList.contains(messageList.get(position))) {
				viewHolder.deleteBox.setChecked(true);
			} else {
				viewHolder.deleteBox.setChecked(false);
			}
			viewHolder.message = messageList.get(position);
			if (editMode.get() == EDITING) {// show check box
				viewHolder.deleteBoxLayout.setVisibility(View.VISIBLE);
				viewHolder.deleteBox.setVisibility(View.VISIBLE);
			} else {
				viewHolder.deleteBoxLayout.setVisibility(View.GONE);
				viewHolder.deleteBox.setVisibility(View.GONE);
			}
			return view;
		}

		class ViewHolder {
			TextView contentView;
			TextView timeView;
			Message message;
			CheckBox deleteBox;
			LinearLayout deleteBoxLayout;
			ImageView message_photo;
		}
	}

	// handles the back key
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In edit mode, back runs exitDeleteMode, so the current selection is deleted. Otherwise,
		// two presses within 2000 ms exit the application: the first press shows a toast and
		// records its time in mExitTime.
		LogUtil.i(TAG, "onKeyDown");
		boolean result;
		if ( keyCode == KeyEvent.KEYCODE_BACK ) {
			if (editMode.get() == EDITING) {
				exitDeleteMode();
			} else {
				// mExitTime starts at 0, so the first press always shows the toast. If that press
				// is at time t, a second press at t+1500 gives 1500, which is not over 2000, so
				// the app exits; a second press at t+2500 shows the toast again.
				if ((System.currentTimeMillis() - mExitTime) > 2000) {
					Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
					mExitTime = System.currentTimeMillis();
				} else {
					FinishApplication.exit();
				}
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Each resume rebuilds the list view with a new adapter over the local messages and then loads
	 * again. On first launch this repeats what onCreate has just done.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.v(TAG, "onResume()");
		ConnectivityMaster.getInstance().register(this);
		initMessageListView();
		loadMessage();
	}

	/**
	 * Connectivity registration is released here to pair with onResume, and each listed message is
	 * passed to updateMessageChecked; an empty list skips the loop.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		LogUtil.v(TAG, "onPause()");
		ConnectivityMaster.getInstance().unregister(this);
		if (messageList.size() > 0) {
			for (int i = 0, count = messageList.size(); i < count; i++) {
				mc.updateMessageChecked(messageList.get(i));
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
