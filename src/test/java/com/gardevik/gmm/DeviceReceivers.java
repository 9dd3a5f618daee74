package com.gardevik.gmm;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * On a device each activity keeps its own receiver registrations, so one receiver object can be
 * registered by a tab's activity and by the tab host, and each unregisters its own. Under
 * Robolectric the activities share one context, in which unregistering a receiver drops every
 * registration of it. This shadow counts the registrations of a receiver and drops it with the
 * last one.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class DeviceReceivers extends ShadowContextImpl {
	private final Map<BroadcastReceiver, Integer> registrations = new HashMap<>();

	@Implementation
	protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		Integer count = registrations.get(receiver);
		registrations.put(receiver, count == null ? 1 : count + 1);
		return count == null ? super.registerReceiver(receiver, filter) : null;
	}

	@Implementation
	protected void unregisterReceiver(BroadcastReceiver receiver) {
		Integer count = registrations.get(receiver);
		if (count != null && count > 1) {
			registrations.put(receiver, count - 1);
		} else {
			registrations.remove(receiver);
			super.unregisterReceiver(receiver);
		}
	}
}
