/*
 * Shows a grid of icon-and-title cells in a popup under an anchor view. The constructor builds the
 * grid, its adapter and the popup. showOrDismiss toggles the popup, and a cell click closes it
 * before reporting the position. Cells are built when the grid draws them, so subclasses can still
 * change the column count, cell orientation and width after this constructor runs.
 */
package com.quaralia.frame.core.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 锚点下方弹出的图标+文字网格
 */
public class EpointGridPopView {

	protected Context context;
	protected View anchor;
	protected String[] titles;
	/**
	 * Drawable ids, matched to titles by position. There must be at least as many entries as
	 * titles.
	 */
	protected int[] icons;
	protected PopupWindow popupWindow;
	protected GridView gridView;
	/** 格子内图标与文字的排列 */
	protected int cellOrientation = LinearLayout.VERTICAL;

	public EpointGridPopView(Context context, View anchor, String[] titles, int[] icons,
			final IconClickListener listener) {
		this.context = context;
		this.anchor = anchor;
		this.titles = titles;
		this.icons = icons;
		gridView = new GridView(context);
		gridView.setAdapter(new CellAdapter());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dismissed before the listener runs, so the popup is already closed when the
				// listener is called.
				popupWindow.dismiss();
				listener.iconClick(position);
			}
		});
		popupWindow = new PopupWindow(gridView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		// Together with the background, this lets a touch outside close the popup.
		popupWindow.setOutsideTouchable(true);
	}

	public void setNumColumns(int num) {
		gridView.setNumColumns(num);
	}

	public void showOrDismiss() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		else {
			// Drops the popup below the bottom edge of the anchor.
			popupWindow.showAsDropDown(anchor);
		}
	}

	protected int dp(int v) {
		// Converts dp to pixels, rounding down: 24 dp at density 1.5 is 36 pixels.
		return (int) (v * context.getResources().getDisplayMetrics().density);
	}

	private class CellAdapter extends ArrayAdapter<String> {

		CellAdapter() {
			// Layout id 0 is never inflated, because getView builds every cell itself.
			super(context, 0, titles);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Builds a new cell on every call; convertView is not reused.
			LinearLayout cell = new LinearLayout(context);
			cell.setOrientation(cellOrientation);
			cell.setGravity(Gravity.CENTER);
			cell.setPadding(dp(8), dp(8), dp(8), dp(8));
			ImageView iv = new ImageView(context);
			iv.setImageResource(icons[position]);
			cell.addView(iv, new LinearLayout.LayoutParams(dp(24), dp(24)));
			TextView tv = new TextView(context);
			tv.setText(titles[position]);
			tv.setTextColor(0xFF333333);
			cell.addView(tv);
			return cell;
		}
	}
}
