/*
 * Static state shared by photo-picking screens and the screens that use their picks, such as the
 * attachment list, which drains tempSelectBitmap.
 */
package com.selectphotos.action;

import android.app.Activity;

import com.selectphotos.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 选图的共享状态
 */
public class SelectPhotosAction {

	/** 最多可选张数 */
	public static int num = 9;

	/** 选中或要预览的图片 */
	public static List<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();

	/** 打开着的选图界面 */
	public static List<Activity> actys = new ArrayList<Activity>();

	/**
	 * 关闭还打开着的选图界面
	 */
	public static void finishActys() {
		// Iterating over a copy lets actys change during finish without disturbing the loop.
		for (Activity a : new ArrayList<Activity>(actys)) {
			a.finish();
		}
		actys.clear();
	}
}
