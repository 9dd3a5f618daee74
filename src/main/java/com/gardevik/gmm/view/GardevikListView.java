/*
 * Tracks one touch gesture at a time in onTouchEvent. ACTION_DOWN records where a pull began, but
 * only if the list shows its first position. Moves update the header text, and ACTION_UP either
 * fires the listener or resets the text. The refreshing flag blocks further pulls until the owner
 * calls notifyRefreshComplete. Every event is still passed to ListView for normal scrolling.
 */
package com.gardevik.gmm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Pull-to-refresh list. Its one header row, which can't be selected, shows the refresh state, so
 * the rows of the data start at position 1. Pulling the top of the list down further than the
 * header's height and letting go starts a refresh.
 */
public class GardevikListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final String PULL_TEXT = "下拉刷新";
	private static final String RELEASE_TEXT = "松开刷新";
	private static final String REFRESHING_TEXT = "正在刷新...";

	private final TextView header;
	private OnRefreshListener refreshListener;
	private boolean refreshing;
	/**
	 * -1 means the current gesture did not start at the top, so no pull is tracked.
	 */
	private float downY = -1;

	public GardevikListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		// 12 dp converted to pixels for the current screen.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		header.setPadding(0, pad, 0, pad);
		header.setText(PULL_TEXT);
		addHeaderView(header, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!refreshing && downY >= 0) {
				header.setText(pulledFarEnough(ev) ? RELEASE_TEXT : PULL_TEXT);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!refreshing && downY >= 0 && pulledFarEnough(ev) && refreshListener != null) {
				refreshing = true;
				header.setText(REFRESHING_TEXT);
				refreshListener.onRefresh();
			} else if (!refreshing) {
				header.setText(PULL_TEXT);
			}
			downY = -1;
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	private boolean pulledFarEnough(MotionEvent ev) {
		// Example: with a header 48 px tall, a finger down at y 100 and up at y 160 gives 60 > 48,
		// so the release starts a refresh.
		return ev.getY() - downY > header.getHeight();
	}

	public void notifyRefreshComplete() {
		refreshing = false;
		header.setText(PULL_TEXT);
	}

	public void notifyListViewDataFinished() {
		notifyRefreshComplete();
	}
}
