/*
 * Turns a service reply into typed lists for the home screen: each public method names a model
 * array class and hands the reply to getDataList, which converts the reply's Data array with Gson.
 */
package com.quaralia.wssb.action;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quaralia.wssb.models.BannerModel;
import com.quaralia.wssb.models.HotserviceModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MSBMainAction {

	/** 宣传图片列表 */
	public static List<BannerModel> getXCPicList(Object reply) {
		return getDataList(reply, BannerModel[].class);
	}

	/** 热门服务列表 */
	public static List<HotserviceModel> getHotserviceList(Object reply) {
		return getDataList(reply, HotserviceModel[].class);
	}

	/** 返回数据中 Data 数组转为对象列表，没有时为空列表 */
	static <T> List<T> getDataList(Object reply, Class<T[]> arrayClass) {
		List<T> list = new ArrayList<T>();
		// Anything that is not a JsonObject, null included, yields the empty list instead of an
		// exception, as does a missing or non-array Data.
		if (reply instanceof JsonObject) {
			JsonElement data = ((JsonObject) reply).get("Data");
			if (data != null && data.isJsonArray()) {
				// Gson builds an array of the given element type, and addAll copies it into the
				// mutable result list.
				list.addAll(Arrays.asList(new Gson().fromJson(data, arrayClass)));
			}
		}
		return list;
	}
}
