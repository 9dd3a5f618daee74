/*
 * Tracks whether the device has a connected active network, stored as a single int code, and tells
 * registered listeners when that code changes. register keeps the context, subscribes mReceiver to
 * connectivity-change broadcasts and computes the status at once. Each broadcast then re-runs
 * updateConnectivityStatus, which asks ConnectivityManager for the active network and passes the
 * derived code to fireConnectivityChanged. That method stores and broadcasts a code only when it
 * differs from the stored one. A listener added later is handed the current code immediately, and
 * unregister must be given the context the receiver was registered with.
 */
package com.gardevik.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class ConnectivityMaster {
	/**
	 * Reported when the active network is absent or not connected, and also when no context or
	 * ConnectivityManager is available.
	 */
	public static final int No_ACTIVE_CONN = 0;
	// ACTIVE_OFFSET plus the ConnectivityManager network type
	public static final int ACTIVE_MOBILE = 100;
	public static final int ACTIVE_WIFI = 101;
	public static final int ACTIVE_WIMAX = 106;
	public static final int ACTIVE_BLUETOOTH = 107;
	public static final int ACTIVE_ETHERNET = 109;

	private static final int ACTIVE_OFFSET = 100;

	public interface ConnectivityListener {
		public void onConnectionChanged(int conn);
	}

	private static final String TAG = "ConnectivityMaster";

	private static final ConnectivityMaster instance = new ConnectivityMaster();

	private Context mContext;
	/**
	 * Copy-on-write so listeners can be added or removed while doFireConnectivityChanged iterates;
	 * each loop walks a snapshot taken when it starts.
	 */
	private final List<ConnectivityListener> listeners = new CopyOnWriteArrayList<ConnectivityListener>();
	/**
	 * Atomic so callers on any thread read the latest code written by the broadcast receiver.
	 */
	private final AtomicInteger connection_status = new AtomicInteger(No_ACTIVE_CONN);

	private ConnectivityMaster() {
	}

	public static ConnectivityMaster getInstance() {
		return instance;
	}

	public boolean isConnected() {
		return connection_status.get() != No_ACTIVE_CONN;
	}

	public int getConnectionStatus() {
		return connection_status.get();
	}

	public void register(Context context) {
		setContext(context);
		context.registerReceiver(mReceiver, mFilter);
		// Computes the status right away instead of waiting for the first broadcast.
		updateConnectivityStatus();
	}

	public void unregister(Context context) {
		context.unregisterReceiver(mReceiver);
	}

	public void addConnectivityListener(ConnectivityListener listener) {
		listeners.add(listener);
		// The new listener gets the current code on the caller's thread, even if nothing changed
		// since the last broadcast.
		listener.onConnectionChanged(getConnectionStatus());
	}

	public void removeConnectivityListener(ConnectivityListener listener) {
		listeners.remove(listener);
	}

	private void updateConnectivityStatus() {
		int conn_status = No_ACTIVE_CONN;

		Context context = getContext();
		if (context == null) {
			Log.e(TAG, "context is NULL!");
			fireConnectivityChanged(conn_status);
			return;
		}

		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			Log.e(TAG, "ConnectivityManager is NULL!");
			fireConnectivityChanged(conn_status);
			return;
		}

		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			// The code is the offset plus the platform network type. For example, Wi-Fi is
			// ConnectivityManager.TYPE_WIFI = 1, so 100 + 1 = 101 = ACTIVE_WIFI. Types without a
			// named constant still produce a code here.
			conn_status = ACTIVE_OFFSET + networkInfo.getType();
		}
		Log.i(TAG, "network status is " + conn_status);
		fireConnectivityChanged(conn_status);
	}

	private void fireConnectivityChanged(int conn) {
		// Repeated broadcasts that yield the same code notify no one.
		if (connection_status.get() == conn) {
			return;
		}
		connection_status.set(conn);
		doFireConnectivityChanged(conn);
	}

	private void doFireConnectivityChanged(int conn) {
		for (ConnectivityListener listener : listeners) {
			try {
				// An exception thrown by one listener is swallowed, so the listeners after it are
				// still called.
				listener.onConnectionChanged(conn);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Synchronized so the context set in register is visible to the receiver's thread.
	 */
	private synchronized Context getContext() {
		return mContext;
	}

	private synchronized void setContext(Context context) {
		mContext = context;
	}

	/**
	 * Registered through the two-argument registerReceiver, so onReceive, and with it every
	 * listener callback, runs on the main thread.
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateConnectivityStatus();
		}
	};

	private final IntentFilter mFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

}
