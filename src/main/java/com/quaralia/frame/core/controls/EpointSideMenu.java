/*
 * Reuses the grid popup as a single-column menu, with icon and title side by side, 160 dp wide
 * instead of full width.
 */
package com.quaralia.frame.core.controls;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 锚点下方弹出的单列菜单
 */
public class EpointSideMenu extends EpointGridPopView {

	public EpointSideMenu(Context context, View anchor, String[] titles, int[] icons,
			IconClickListener listener) {
		super(context, anchor, titles, icons, listener);
		setNumColumns(1);
		// Takes effect because cells are only built when the grid draws them.
		cellOrientation = LinearLayout.HORIZONTAL;
		popupWindow.setWidth(dp(160));
	}
}
