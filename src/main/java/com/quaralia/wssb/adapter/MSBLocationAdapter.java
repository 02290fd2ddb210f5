/*
 * List adapter for area choices that shows each TaskKindModel's ItemText in one row.
 */
package com.quaralia.wssb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.wssb.models.TaskKindModel;

import java.util.List;

/** 区域选择列表 */
public class MSBLocationAdapter extends BaseAdapter {
	/**
	 * The list is held by reference, so the owner's later changes show once notifyDataSetChanged
	 * is called.
	 */
	private List<TaskKindModel> list;
	private Context context;

	public MSBLocationAdapter(List<TaskKindModel> list, Context context) {
		this.list = list;
		this.context = context;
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
			// Recycled rows are reused as they are; the root is cast to TextView below, so
			// msb_location_adapter must be a bare TextView.
			convertView = LayoutInflater.from(context).inflate(R.layout.msb_location_adapter, parent, false);
		}
		((TextView) convertView).setText(list.get(position).ItemText);
		return convertView;
	}
}
