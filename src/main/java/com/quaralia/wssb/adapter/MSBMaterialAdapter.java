/*
 * Binds a list of material entries to list rows, each showing a numbered material name and an
 * attachment label. Tapping a row's download area opens the attachment list screen for that entry.
 * Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.quaralia.wssb.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.wssb.actys.MSBAttachListActivity;
import com.quaralia.wssb.models.MatericalDetailModel;

import java.util.List;

public class MSBMaterialAdapter extends BaseAdapter {
	private List<MatericalDetailModel> list;
	private Context context;

	public MSBMaterialAdapter(List<MatericalDetailModel> list, Context context) {
		super();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The three child views are looked up only when a new row is inflated; a recycled row gets
		// its holder back from its tag.
		ViewHolder holder = null;
		LayoutInflater mInflater = LayoutInflater.from(context);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.msb_material_adapter, null);
			holder.title = (TextView) convertView.findViewById(R.id.msb_material_name);
			holder.downTitle = (TextView) convertView.findViewById(R.id.msb_material_downloadtx);
			holder.downLayout = (LinearLayout) convertView.findViewById(R.id.msb_material_download);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MatericalDetailModel model = list.get(position);
		// Numbering is 1-based: position 0 shows "1、" followed by the name.
		holder.title.setText(String.valueOf(position + 1) + "、" + model.MaterialName);
		// An empty or "0" count shows the bare label; a count of "3" shows the label followed by
		// "(3)".
		if(model.AttachCount.isEmpty() || model.AttachCount.equals("0")){
			holder.downTitle.setText("附件");
		}else{
			holder.downTitle.setText("附件(" + model.AttachCount + ")");
		}
		// The listener is set again on every bind, so a recycled row opens the attachments of the
		// entry it now shows, passing that entry's ClientGuid under "guid".
		holder.downLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MSBAttachListActivity.class);
				intent.putExtra("guid", model.ClientGuid);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	public class ViewHolder {
		public TextView title;
		public TextView downTitle;
		public LinearLayout downLayout;
	}

}
