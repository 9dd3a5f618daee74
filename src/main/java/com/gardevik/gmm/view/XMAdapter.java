/*
 * Adapts a list of projects for a ListView, one stock single-line row per project with its MC as
 * text. The list is held, not copied, so the caller must call notifyDataSetChanged after changing
 * it.
 */
package com.gardevik.gmm.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardevik.store.dto.xm.XM;

import java.util.List;

/**
 * One row per project, showing its name.
 */
public class XMAdapter extends BaseAdapter {
	private final Context context;
	private final List<XM> list;

	public XMAdapter(Context context, List<XM> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(list.get(position).getMC());
		return convertView;
	}
}
