/*
 * Wraps the views of a navigation bar found under a given root and wires their clicks to a
 * listener. The back view calls onNBBack, and both the right icon and the right text call
 * onNBRight. The constructor also colors the bar from the saved theme. The title text and a custom
 * center view share the middle slot.
 */
package com.quaralia.frame.core.app;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.action.theme.ThemeConfig;
import com.quaralia.frame.action.theme.ThemeItem;
import com.quaralia.frame.core.db.service.FrmDBService;

/**
 * 导航栏：返回、标题（或自定义视图）、右侧图标与文字、左侧自定义区域。
 */
public class BaseNavigationBar {

	public interface NBListener {
		void onNBBack();

		void onNBRight();
	}

	public View root;
	public TextView nbBack;
	public ImageView nbRight;
	public TextView nbTitle;
	public TextView nbRightText;
	public LinearLayout navLeftCustom;
	/**
	 * Container in the center of the bar. Views added here take the place of the title.
	 */
	private FrameLayout nbCustom;

	public BaseNavigationBar(View barRoot, final NBListener listener) {
		root = barRoot;
		nbBack = (TextView) root.findViewById(R.id.frm_nb_back);
		nbRight = (ImageView) root.findViewById(R.id.frm_nb_right);
		nbTitle = (TextView) root.findViewById(R.id.frm_nb_title);
		nbRightText = (TextView) root.findViewById(R.id.frm_nb_right_text);
		navLeftCustom = (LinearLayout) root.findViewById(R.id.frm_nb_left_custom);
		nbCustom = (FrameLayout) root.findViewById(R.id.frm_nb_custom);
		nbBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onNBBack();
			}
		});
		// One listener is shared by the icon and the text, so both behave the same.
		View.OnClickListener right = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onNBRight();
			}
		};
		nbRight.setOnClickListener(right);
		nbRightText.setOnClickListener(right);
		// Applying the theme here means every new bar follows the current setting without extra
		// calls.
		applyTheme();
	}

	public void show() {
		root.setVisibility(View.VISIBLE);
	}

	public void hide() {
		root.setVisibility(View.GONE);
	}

	public void setNBTitle(String title) {
		nbTitle.setText(title);
	}

	/** 在导航栏中间放入自定义视图，代替标题 */
	public void addNBCustomView(View view) {
		// The title is hidden but not removed, and each call adds another view to the container.
		nbTitle.setVisibility(View.GONE);
		nbCustom.addView(view);
	}

	/** 按所选主题设置导航栏颜色 */
	public void applyTheme() {
		// Returns an empty string when no theme has been chosen, which matches no theme.
		String themeId = FrmDBService.getConfigValue(ThemeConfig.getThemeKey());
		for (ThemeItem item : ThemeConfig.getThemes()) {
			// When no id matches, the bar keeps the background from its layout. The ids in the
			// list are distinct, so at most one color is applied.
			if (item.themeId.equals(themeId)) {
				root.setBackgroundColor(item.nbBarColor);
			}
		}
	}
}
