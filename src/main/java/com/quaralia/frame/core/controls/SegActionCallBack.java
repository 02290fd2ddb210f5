/*
 * Receives the index of the clicked segment, even when it was already selected.
 */
package com.quaralia.frame.core.controls;

/**
 * 分段选择的点击回调
 */
public interface SegActionCallBack {
	void segAction(int index);
}
