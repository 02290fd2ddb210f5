/*
 * Receives the position of the clicked cell in a popup menu.
 */
package com.quaralia.frame.core.controls;

/**
 * 弹出菜单的点击回调
 */
public interface IconClickListener {
	void iconClick(int index);
}
