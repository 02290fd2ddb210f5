/*
 * Builds a dialog anchored to the bottom of the screen from a list of item titles, with one button
 * per item and a final cancel button. Titles and the listener are collected first. showMenu then
 * builds the buttons, stretches the window to full width and shows it. Items add up across
 * addItems calls and are never cleared.
 */
package com.quaralia.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 底部弹出的菜单：每项一个按钮，最后是取消按钮
 */
public class ActionSheet extends Dialog {

	public interface MenuItemClickListener {
		void onItemClick(int index);
	}

	/**
	 * Titles in display order. A title's position is the index passed to the listener.
	 */
	private List<String> items = new ArrayList<String>();
	private String cancelTitle = "取消";
	private MenuItemClickListener listener;

	public ActionSheet(Context context) {
		super(context);
		// A window feature must be requested before any content is set, so this happens here
		// rather than in showMenu.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public void setCancelButtonTitle(String title) {
		cancelTitle = title;
	}

	public void addItems(String... titles) {
		items.addAll(Arrays.asList(titles));
	}

	public void setItemClickListener(MenuItemClickListener listener) {
		this.listener = listener;
	}

	public void setCancelableOnTouchMenuOutside(boolean cancelable) {
		setCanceledOnTouchOutside(cancelable);
	}

	public void showMenu() {
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		// Runs items.size() + 1 times. With two items, i is 0 and 1 for the items and 2 for the
		// cancel button.
		for (int i = 0; i <= items.size(); i++) {
			final int index = i;
			Button btn = new Button(getContext());
			btn.setText(i < items.size() ? items.get(i) : cancelTitle);
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Every button closes the sheet first. Only item buttons, whose index is below
					// the item count, report a click, so the cancel button just dismisses.
					dismiss();
					if (index < items.size() && listener != null) {
						listener.onItemClick(index);
					}
				}
			});
			layout.addView(btn);
		}
		setContentView(layout);
		// Pins the dialog to the bottom of the screen and stretches it across the width; its
		// height follows the buttons.
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		show();
	}
}
