package com.selectphotos.model;

/**
 * 一张图片：type 0 网络地址，1 文件路径，2 drawable id，3 assets路径
 */
public class ImageItem {
	public int type;
	public String imagePath;
}
