package com.gardevik.gmm;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Robolectric's own shadows of TabHost and TabActivity keep the tabs in a list and start no tab
 * content, and the framework's LocalActivityManager can't launch an activity under it. These
 * shadows let the framework's tab code run as on a device: the empty ones leave TabHost,
 * TabSpec and TabActivity to their real code, and the LocalActivityManager one starts each tab's
 * activity as Robolectric starts activities and hands its window to the TabHost.
 */
public class DeviceTabs {

	@Implements(TabHost.class)
	public static class DeviceTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class DeviceTabSpec {
	}

	@Implements(TabActivity.class)
	public static class DeviceTabActivity extends ShadowActivityGroup {
	}

	@Implements(LocalActivityManager.class)
	public static class DeviceLocalActivityManager {
		private final Map<String, ActivityController<? extends Activity>> activities = new LinkedHashMap<>();
		private String currentId;

		@Implementation
		protected Window startActivity(String id, Intent intent) {
			ActivityController<? extends Activity> current = currentId == null ? null : activities.get(currentId);
			if (current != null && !id.equals(currentId)) {
				current.pause();
			}
			ActivityController<? extends Activity> controller = activities.get(id);
			if (controller == null) {
				controller = build(intent).create().start().postCreate(null).resume();
				activities.put(id, controller);
			} else if (!id.equals(currentId)) {
				controller.resume();
			}
			currentId = id;
			return controller.get().getWindow();
		}

		@SuppressWarnings("unchecked")
		private static ActivityController<? extends Activity> build(Intent intent) {
			try {
				return Robolectric.buildActivity(
						(Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return currentId == null ? null : activities.get(currentId).get();
		}

		@Implementation
		protected String getCurrentId() {
			return currentId;
		}

		@Implementation
		protected Activity getActivity(String id) {
			ActivityController<? extends Activity> controller = activities.get(id);
			return controller == null ? null : controller.get();
		}

		@Implementation
		protected void dispatchResume() {
			if (currentId != null && activities.get(currentId).get().isFinishing() == false) {
				activities.get(currentId).resume();
			}
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
			if (currentId != null) {
				activities.get(currentId).pause();
			}
		}

		@Implementation
		protected void dispatchStop() {
		}

		@Implementation
		protected void dispatchDestroy(boolean finishing) {
			for (ActivityController<? extends Activity> controller : activities.values()) {
				controller.destroy();
			}
			activities.clear();
			currentId = null;
		}
	}
}
