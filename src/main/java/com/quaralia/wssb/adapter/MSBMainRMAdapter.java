/*
 * Grid adapter for hot services that shows TaskName in each cell; when seven or more services
 * exist it shows the first seven plus an eighth cell labelled with msb_more.
 */
package com.quaralia.wssb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.wssb.models.HotserviceModel;

import java.util.List;

/** 热门服务：最多七项，有七项时第八格为“更多” */
public class MSBMainRMAdapter extends BaseAdapter {
	private static final int MORE_POSITION = 7;
	private List<HotserviceModel> list;
	private Context context;

	public MSBMainRMAdapter(List<HotserviceModel> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Example: 3 services give 3 cells, 7 give 8, and 20 give 8, with only positions 0 to 6
		// filled from the list.
		return list.size() >= MORE_POSITION ? MORE_POSITION + 1 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// The more cell has no item and returns null, so click handlers must test for it before
		// using the result.
		return position == MORE_POSITION ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.msb_main_rm_adapter, parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.msb_rm_name);
		if (position == MORE_POSITION) {
			tv.setText(R.string.msb_more);
		} else {
			tv.setText(list.get(position).TaskName);
		}
		return convertView;
	}
}
