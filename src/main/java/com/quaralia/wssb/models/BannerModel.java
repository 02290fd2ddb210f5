/*
 * Banner entry from the Data array; PicUrl is the image the banner adapter loads.
 */
package com.quaralia.wssb.models;

public class BannerModel {
	public String PicTitle;
	public String PicUrl;
}
