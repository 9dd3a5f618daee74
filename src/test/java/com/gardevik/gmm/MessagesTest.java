/*
 * Drives the messages tab of a signed-in AppRun. It covers rows drawn unread then read, long-press
 * edit mode with its deletes, and the background update service raising notifications and tab
 * badges. It also covers retention by age and by count. Each test starts a fresh signed-in run in
 * start and ends it in stop. openMessages switches to tab 3 and waits for its list to load; rows
 * are then found by message text, with PAUSE and UPKEEP being two of the messages the run
 * provides.
 */
package com.gardevik.gmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.gardevik.gmm.activity.MainActivity;
import com.gardevik.gmm.activity.service.MessageUpdateService;
import com.gardevik.gmm.controller.MessageController;
import com.gardevik.gmm.activity.enumeration.MessageSaveCount;
import com.gardevik.gmm.model.GmmSystemInfo;
import com.gardevik.gmm.model.Message;
import com.gardevik.gmm.model.MessageProvider;
import com.gardevik.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;
import java.util.Date;

/**
 * Job: the messages tab, its edit mode, the background updates with their notifications and
 * badges, and the retention settings.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessagesTest {
	private static final String PAUSE = "滨江花园二期5月10日起钢筋堆场暂停收料，请提前安排";
	private static final String UPKEEP = "系统将于今晚22:00维护";

	private AppRun run;

	@Before
	public void start() {
		run = new AppRun();
		run.startSignedIn();
	}

	@After
	public void stop() {
		run.stop();
	}

	private ListView openMessages() {
		Activity messages = run.tab(3);
		final ListView list = (ListView) messages.findViewById(R.id.message_list);
		// Every list count here is written as the messages plus one extra adapter item, so more
		// than one item means at least one message has loaded.
		AppRun.waitFor(() -> list.getAdapter().getCount() > 1);
		return list;
	}

	private static int background(View view) {
		// Drawables are compared by the resource id they were created from, which the shadow
		// records.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	private int newMessages() {
		return GmmApplication.getInstance().getController(MessageController.class).getNewMessageCount();
	}

	@Test
	public void messagesShowUnreadThenRead() {
		ListView list = openMessages();
		// Three messages plus the one extra adapter item.
		assertEquals(3 + 1, list.getAdapter().getCount());
		assertEquals(R.drawable.message_unselected, background(AppRun.row(list, PAUSE).findViewById(R.id.message_content)));
		AppRun.screen(run.main, "messages-new");
		// Leaving for tab 0 and coming back redraws the list, and PAUSE now has the read
		// background.
		run.tab(0);
		run.tab(3);
		assertEquals(R.drawable.message_selected, background(AppRun.row(list, PAUSE).findViewById(R.id.message_content)));
		AppRun.screen(run.main, "messages-read");
	}

	@Test
	public void deleteSelectedThenAll() {
		ListView list = openMessages();
		// The long press enters edit mode and shows each row's delete checkbox; the click that
		// follows ticks PAUSE's box.
		AppRun.longClickRow(list, PAUSE);
		assertEquals(View.VISIBLE, AppRun.row(list, PAUSE).findViewById(R.id.cb_message_delete).getVisibility());
		AppRun.clickRow(list, PAUSE);
		AppRun.screen(run.main, "messages-edit");
		run.main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.button_message_delete_selected).performClick();
		// Deleting the one selected message leaves two messages plus the extra item.
		AppRun.waitFor(() -> list.getAdapter().getCount() == 2 + 1);
		assertTrue(!AppRun.texts(list).contains(PAUSE));

		// Edit mode again, this time for delete all, which asks for a confirmation before the
		// controller's list is emptied.
		AppRun.longClickRow(list, UPKEEP);
		run.main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.button_message_delete_all).performClick();
		AppRun.confirm();
		assertEquals(0, GmmApplication.getInstance().getController(MessageController.class).getMessages().size());
	}

	@Test
	public void backgroundUpdateNotifiesAndShowsBadges() throws Exception {
		// The app is in the background when the update comes; its running service ranks its process.
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
				"com.gardevik.gmm", android.os.Process.myPid(), null);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
		ActivityManager am = (ActivityManager) run.main.getSystemService(Context.ACTIVITY_SERVICE);
		// Only this process is reported, so any check of running processes sees the service
		// ranking.
		shadowOf(am).setProcesses(Collections.singletonList(process));

		// This is the service intent the app started when the run signed in. Building the service
		// from it runs the update as the app would.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(MessageUpdateService.class, started).create().startCommand(0, 1);
		// The service sleeps for the update frequency; waking it starts its next pass at once.
		AppRun.waitFor(() -> serviceThread() != null);
		serviceThread().interrupt();
		NotificationManager nm = (NotificationManager) run.main.getSystemService(Context.NOTIFICATION_SERVICE);
		// Two notifications come up: id 0 for messages and id 100 for approvals, which are read
		// back below by those ids.
		AppRun.waitFor(() -> shadowOf(nm).size() == 2);
		assertEquals("你有 3 条新消息", shadowOf(nm).getNotification(0).extras.getString("android.title"));
		assertEquals("你有新的单据需要审批", shadowOf(nm).getNotification(100).extras.getString("android.title"));
		assertEquals(3, newMessages());
		// The intents behind both notifications' pending intents are saved here and replayed as
		// taps at the end.
		Intent messagesTapped = shadowOf(shadowOf(nm).getNotification(0).contentIntent).getSavedIntent();
		Intent auditTapped = shadowOf(shadowOf(nm).getNotification(100).contentIntent).getSavedIntent();

		// Pausing and resuming main refreshes the tab badges from the new counts.
		run.mainController.pause().resume();
		View messagesTab = run.main.getTabHost().getTabWidget().getChildTabViewAt(3);
		View badge = messagesTab.findViewById(R.id.tab_text_count);
		assertEquals(View.VISIBLE, badge.getVisibility());
		// Three new messages select the redpoint_3 drawable, and tab 2 shows the same count.
		assertEquals(R.drawable.redpoint_3, background(badge));
		assertEquals(R.drawable.redpoint_3,
				background(run.main.getTabHost().getTabWidget().getChildTabViewAt(2).findViewById(R.id.tab_text_count)));
		AppRun.screen(run.main, "messages-badges");
		run.tab(3);
		// Opening the messages tab hides its badge.
		assertEquals(View.GONE, badge.getVisibility());

		// Tapping a notification opens the tab that it names.
		assertEquals(3, Robolectric.buildActivity(MainActivity.class, messagesTapped).setup().get().getTabHost().getCurrentTab());
		assertEquals(2, Robolectric.buildActivity(MainActivity.class, auditTapped).setup().get().getTabHost().getCurrentTab());
	}

	private static Thread serviceThread() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Only a thread in TIMED_WAITING is returned, so a worker still busy with a pass is
			// not the one interrupted.
			if (thread.getName().equals("IntentService[MessageUpdateService]") && thread.getState() == Thread.State.TIMED_WAITING) {
				return thread;
			}
		}
		return null;
	}

	@Test
	public void retentionDropsOlderMessages() {
		Activity monitor = run.main.getLocalActivityManager().getCurrentActivity();
		monitor.findViewById(R.id.quick_set_image).performClick();
		Activity settings = run.follow(monitor);
		// 消息保存时间: 一天
		((Spinner) settings.findViewById(R.id.spn_setting_message_save_time)).setSelection(0);
		// Lets the spinner's selection handling run before settings is left.
		AppRun.idle();
		// Going back saves the one-day retention. The tab then shows two messages plus the extra
		// item, with UPKEEP the one dropped.
		settings.findViewById(R.id.btnsyscomeback).performClick();
		run.close(settings);
		ListView list = openMessages();
		assertEquals(2 + 1, list.getAdapter().getCount());
		assertTrue(!AppRun.texts(list).contains(UPKEEP));
	}

	@Test
	public void retentionKeepsTheNewestByCount() {
		MessageController mc = GmmApplication.getInstance().getController(MessageController.class);
		MessageProvider provider = GmmApplication.getInstance().getProvider(MessageProvider.class);
		// Fifty-one messages with ids 101 to 151, where message i was created i minutes ago, so
		// 第51条 is the oldest of them.
		for (int i = 1; i <= 51; i++) {
			Message message = new Message();
			message.setMessageID(100 + i);
			message.setUserID(1);
			message.setContent("第" + i + "条");
			message.setCreatedTime(Utils.toDisplayString(new Date(System.currentTimeMillis() - i * 60000L)));
			provider.insertOrUpdate(message);
		}
		GmmSystemInfo info = GmmSystemInfo.getInstance();
		// The save age, update frequency and the two trailing flags are passed as given here; the
		// save count becomes LAST_FIFTY.
		info.setSystemSetting(info.getAuditSaveTime(), info.getMessageSaveTime(), MessageSaveCount.LAST_FIFTY,
				info.getMessageUpdateFrequency(), true, false);
		// updateMessages applies the count: fifty stored messages remain, and the oldest inserted
		// one is not on the tab.
		mc.updateMessages();
		assertEquals(50, mc.getMessages().size());
		assertTrue(!AppRun.texts(openMessages()).contains("第51条"));
	}
}
