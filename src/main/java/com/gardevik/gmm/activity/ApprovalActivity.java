/*
 * Shows audits either awaiting approval or already approved in a pull-to-refresh list, and lets
 * the user switch between the two lists, open one audit, or leave the application. onCreate loads
 * pending audits from AuditController into one list that the adapter wraps. getAudit later clears
 * and refills that same list before notifyDataSetChanged, and the registered DataSetObserver then
 * shows or hides the empty-list notice. runAuditTask starts an AuditTask when the network is up,
 * and onLoadAuditDataFinished reloads the list and stops the spinner and refresh indicator. The
 * choice of list lives in the static isShowApproval flag.
 */
package com.gardevik.gmm.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevik.common.GApplication;
import com.gardevik.gmm.GmmApplication;
import com.gardevik.gmm.R;
import com.gardevik.gmm.activity.exit.FinishApplication;
import com.gardevik.gmm.activity.menu.MainMenu;
import com.gardevik.gmm.activity.task.AuditTask;
import com.gardevik.gmm.controller.AuditController;
import com.gardevik.gmm.model.Audit;
import com.gardevik.gmm.view.GardevikListView;
import com.gardevik.util.ConnectivityMaster;
import com.gardevik.util.LogUtil;

import java.util.List;

public class ApprovalActivity extends Activity implements AuditTask.AuditUpdateListener 
{
	private static final String TAG = "ApprovalActivity";

	private GardevikListView lvApproval;

	private ProgressBar progressBar;

	private ApprovalListAdapter adapter;

	private long mExitTime;
	
	// 待审批或已审批界面切换Img
	private ImageView ApprovalImg;

	// 快速启动
	private Button btnQuickSet;

	// 第一次触碰的X坐标
	private float historicX = Float.NaN;

	// 触发滑屏事件的最小位移
	private static final float TRIGGER_DELTA = 60.0f;
	
	// 没有数据提示
	private RelativeLayout noAuditNotify;
	// 是否有数据
	private boolean hasAuditData = false;

	/**
	 * The one list object the adapter also holds. getAudit changes it in place with clear and
	 * addAll, so it must not be reassigned after the adapter is built, or the adapter would keep
	 * showing the old list.
	 */
	private List<Audit> audits;

	/**
	 * Static, so it is shared by every instance of this activity. onCreate assigns it each time,
	 * and getAudit and onPause rely on it being set.
	 */
	private static AuditController auditController;

	// 是否显示已审批项
	private static boolean isShowApproval = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audit);
		// isShowApproval is static and keeps its value from an earlier instance, so it is reset
		// here to match the pending list that loadDefaultAudit loads below.
		isShowApproval = false;
		
		auditController = GmmApplication.getInstance().getController(AuditController.class);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);

		ApprovalImg = (ImageView) findViewById(R.id.audit_chang_list);
		btnQuickSet = (Button) findViewById(R.id.quick_set_image);
		setQuickSetClick();

		// The list must exist before the adapter is built, since the adapter keeps this reference
		// and getCount reads its size.
		loadDefaultAudit();
		adapter = new ApprovalListAdapter(audits);
		// Registered before the first refresh, so every notifyDataSetChanged updates the empty
		// notice.
		DataSetObserver observer = createDataSetObserver();
		adapter.registerDataSetObserver(observer);
			
		lvApproval = (GardevikListView) findViewById(R.id.approval_list);
		noAuditNotify = (RelativeLayout) findViewById(R.id.no_audit_notify);
		lvApproval.setAdapter(adapter);
		lvApproval.setOnRefreshListener(new GardevikListView.OnRefreshListener()
		{

			@Override
			public void onRefresh()
			{
				runAuditTask();
			}
		});

		setOnClickEventToItem();
		setOnTouchEventToApprovalImg();

		// Refreshes once on open; the same task also runs on each pull-down refresh.
		runAuditTask();
		
		// Adds this activity to the application-wide activity list held by GApplication.
		GApplication.getInstance().getActivityList().add(this);
	}
	
	private DataSetObserver createDataSetObserver()
	{
		DataSetObserver observer = new DataSetObserver()
		{
			@Override
			public void onChanged()
			{
				// The adapter's count is the size of the shared list, read after getAudit has
				// refilled it.
				if ( adapter.getCount() == 0 )
				{
					hasAuditData = false;
				}
				else
				{
					hasAuditData = true;
				}
				
				if (hasAuditData) 
				{
					noAuditNotify.setVisibility(View.GONE);
					lvApproval.setBackgroundResource(R.drawable.audit_list_bg);
				}
				else 
				{
					noAuditNotify.setVisibility(View.VISIBLE);
					// Resource id 0 clears the list background while the empty notice is shown.
					lvApproval.setBackgroundResource(0);
				}
			}
		};
		return observer;
	}
	
	
	// 处理快速启动按钮
	private void setQuickSetClick()
	{
		btnQuickSet.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				Intent intent = new Intent(ApprovalActivity.this, SystemSettingActivity.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Flips isShowApproval, swaps the image, then reloads the list from the database and notifies
	 * the adapter.
	 */
	private void approvalChange()
	{
		if (isShowApproval)
		{
			isShowApproval = false;
			ApprovalImg.setImageResource(R.drawable.approval_selected);
		}
		else
		{
			isShowApproval = true;
			ApprovalImg.setImageResource(R.drawable.unapproval_selected);
		}

		// 重新取出审批事项列表
		getAudit();
		adapter.notifyDataSetChanged();
		return;
	}
	
	/**
	 * 点击待审批/已审批时调用的函数
	 */
	private void setOnTouchEventToApprovalImg()
	{
		ApprovalImg.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					// Returning true on ACTION_DOWN is what makes the view deliver the later
					// ACTION_UP to this listener.
					historicX = event.getX();
					return true;
				case MotionEvent.ACTION_UP:
					// A move of more than 60 px to the left selects the pending list, and more
					// than 60 px to the right selects the approved list. A shorter move counts as
					// a tap, and the tapped half decides. Example: down at 200 and up at 120 gives
					// -80, below -60, so the pending list shows. Down at 100 and up at 130 on a
					// 400 px view gives 30, a tap at 130 ≤ 200, so pending again.
					if (event.getX() - historicX < -TRIGGER_DELTA)
					{
						ApprovalImg.setImageResource(R.drawable.unapproval_selected);
						isShowApproval = false;
						getAudit();
						adapter.notifyDataSetChanged();
					}
					else if (event.getX() - historicX > TRIGGER_DELTA)
					{
						ApprovalImg.setImageResource(R.drawable.approval_selected);
						isShowApproval = true;
						getAudit();
						adapter.notifyDataSetChanged();
					}
					else if (event.getX() <= (v.getWidth() / 2))
					{
						ApprovalImg.setImageResource(R.drawable.unapproval_selected);
						isShowApproval = false;
						getAudit();
						adapter.notifyDataSetChanged();
					}
					else
					{
						ApprovalImg.setImageResource(R.drawable.approval_selected);
						isShowApproval = true;
						getAudit();
						adapter.notifyDataSetChanged();
					}
					return true;
				}
				// Other actions, such as ACTION_MOVE, are not consumed.
				return false;
			}
		});
	}

	private void setOnClickEventToItem()
	{
		lvApproval.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// getItem maps the clicked position to list index position - 1.
				Audit audit = (Audit) adapter.getItem(position);
				Intent intent = new Intent(ApprovalActivity.this, AuditBillActivity.class);

				Bundle bundle = new Bundle();
				// The audit is passed as a Serializable extra under the key "Audit", which the
				// receiver must use to read it back.
				bundle.putSerializable("Audit", audit);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	private void runAuditTask()
	{
		if (ConnectivityMaster.getInstance().isConnected())
		{
			String[] params = new String[] { "" };
			// The task gets one empty string parameter and this activity as its handler. As the
			// AuditUpdateListener, this activity receives the outcome in onLoadAuditDataFinished.
			AuditTask auditTask = new AuditTask();
			auditTask.setHandler(this);
			// 线程的参数可以为单个，也可以为数组或列表
			auditTask.execute(params);
		}
		else
		{
			progressBar.setVisibility(View.GONE);
			// Reporting failure here completes the refresh indicator without reloading the list,
			// the same as a failed load.
			onLoadAuditDataFinished(false);

			Toast.makeText(this, "检测到未连接网络！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Menu items are handled by the shared MainMenu singleton, which is given this activity as
		// its context first.
		MainMenu mainMenu = MainMenu.getInstance();
		mainMenu.setContext(ApprovalActivity.this);
		mainMenu.optionItemSelected(item);

		return super.onOptionsItemSelected(item);
	}

	private void loadDefaultAudit()
	{
		// Runs only when the controller was found; otherwise audits is left unassigned.
		if(auditController != null)
	        audits = auditController.getNOTApprovalFromDB();
	}

	public class ApprovalListAdapter extends BaseAdapter
	{
		List<Audit> audits;
		LayoutInflater inflater;

		private ApprovalListAdapter(List<Audit> audits)
		{
			// Keeps the activity's list by reference, so refills done by getAudit appear on the
			// next notifyDataSetChanged.
			this.audits = audits;

			inflater = getLayoutInflater();
		}

		@Override
		public int getCount()
		{
			return audits.size();
		}

		@Override
		public Object getItem(int position)
		{
			// Subtracts one from the position; getItemId does the same.
			return audits.get(position - 1);
		}

		@Override
		public long getItemId(int position)
		{
			return position - 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			// A recycled row already carries its ViewHolder as a tag, so the three TextViews are
			// looked up only when a row is first inflated.
			if (convertView == null)
			{
				holder = new ViewHolder();

				convertView = inflater.inflate(R.layout.approval_item, null);
				holder.titleView = (TextView) convertView.findViewById(R.id.approval_title);
				holder.triggerUserView = (TextView) convertView.findViewById(R.id.approval_trigger_user);
				holder.triggerTimeView = (TextView) convertView.findViewById(R.id.approval_trigger_time);
				convertView.setTag(holder);
			}
			else
				holder = (ViewHolder) convertView.getTag();

			holder.titleView.setText(audits.get(position).getTitle());
			holder.triggerUserView.setText(audits.get(position).getTriggerUser());
			holder.triggerTimeView.setText(audits.get(position).getTriggerTime());

			return convertView;
		}

		class ViewHolder
		{
			TextView titleView;
			TextView triggerUserView;
			TextView triggerTimeView;
		}

	}

	@Override
	public void onLoadAuditDataFinished(Boolean success)
	{
		// Only a successful load reloads the list. The spinner is hidden and the refresh indicator
		// is completed either way, so a failed load does not leave them spinning.
		if (success)
		{
			getAudit();
			adapter.notifyDataSetChanged();
		}

		progressBar.setVisibility(View.GONE);
		lvApproval.notifyRefreshComplete();
	}

	private void getAudit()
	{
		// Clears and refills the list the adapter holds instead of replacing it. Callers must call
		// notifyDataSetChanged afterwards, as each caller here does.
		audits.clear();
		if (isShowApproval)
			audits.addAll(auditController.getApprovalAudits());
		else
			audits.addAll(auditController.getNOTApprovalFromDB());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back must be pressed twice within 2000 ms to exit. The first press only shows a hint
			// and records the time. Because mExitTime starts at 0, the first press always shows
			// the hint.
			if (System.currentTimeMillis() - mExitTime > 2000)
			{
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			}
			else
			{
				FinishApplication.exit();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Reloads from the database whenever the activity returns to the foreground, so the list
		// matches the database after another screen.
		getAudit();
		adapter.notifyDataSetChanged();
		// This registration is paired with the unregister call in onPause.
		ConnectivityMaster.getInstance().register(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		LogUtil.v(TAG, "onPause()");
		ConnectivityMaster.getInstance().unregister(this);

		// 查找新显示的审批项，重新保存入数据库
		List<Audit> al = auditController.getNOTApprovalFromDB();
		// Each pending audit read from the database is passed to updateApprovalChecked when the
		// activity leaves the foreground; when there are none, nothing is updated.
		if (al.size() > 0)
		{
			for (int i = 0; i < al.size(); i++)
			{
				auditController.updateApprovalChecked(al.get(i));
			}
		}
	}
}
