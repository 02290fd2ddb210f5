/*
 * Builds a row of text segments for the navigation bar, with one segment selected at a time. The
 * selected flag drives the text color. A click moves the selection and reports the new index to
 * the callback.
 */
package com.quaralia.frame.core.controls;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 导航栏上的分段选择
 */
public class ActionBarSeg {

	private Activity activity;
	private SegActionCallBack callBack;
	private String[] titles;
	private int bgDrawable;
	/**
	 * Index of the selected segment. A starting value out of range leaves every segment unselected
	 * until a click.
	 */
	private int selected;
	private TextView[] segs;

	public ActionBarSeg(Activity activity, SegActionCallBack callBack, String[] titles, int bgDrawable,
			int selected) {
		this.activity = activity;
		this.callBack = callBack;
		this.titles = titles;
		this.bgDrawable = bgDrawable;
		this.selected = selected;
	}

	/**
	 * Builds a new set of views on each call and replaces segs, so clicks only update the segments
	 * from the latest call.
	 */
	public View create() {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER);
		// Density converts dp to pixels for the padding below. The color list that follows matches
		// states in order, so the selected entry is checked before the empty default.
		float density = activity.getResources().getDisplayMetrics().density;
		// 选中：浅底深蓝字；未选中：深蓝底白字
		ColorStateList textColor = new ColorStateList(
				new int[][] { new int[] { android.R.attr.state_selected }, new int[0] },
				new int[] { 0xFF164A8A, Color.WHITE });
		segs = new TextView[titles.length];
		for (int i = 0; i < titles.length; i++) {
			final int index = i;
			TextView tv = new TextView(activity);
			tv.setText(titles[i]);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(textColor);
			tv.setBackgroundResource(bgDrawable);
			// Padding is 12 dp on the sides and 4 dp top and bottom. At density 2 that is 24 and 8
			// pixels.
			tv.setPadding((int) (12 * density), (int) (4 * density), (int) (12 * density), (int) (4 * density));
			tv.setSelected(i == selected);
			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clears every segment and then selects the clicked one, so exactly one stays
					// selected.
					for (int j = 0; j < segs.length; j++) {
						segs[j].setSelected(j == index);
					}
					selected = index;
					// Fires even when the segment that is already selected is clicked again.
					callBack.segAction(index);
				}
			});
			segs[i] = tv;
			layout.addView(tv);
		}
		return layout;
	}
}
