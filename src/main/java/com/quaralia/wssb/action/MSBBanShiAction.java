/*
 * Turns a service reply into typed lists of code items and item materials, by passing
 * MSBMainAction.getDataList the matching array class.
 */
package com.quaralia.wssb.action;

import com.quaralia.wssb.models.MatericalDetailModel;
import com.quaralia.wssb.models.TaskKindModel;

import java.util.List;

public class MSBBanShiAction {

	/** 代码项列表 */
	public static List<TaskKindModel> getKindNameList(Object reply) {
		return MSBMainAction.getDataList(reply, TaskKindModel[].class);
	}

	/** 事项材料列表 */
	public static List<MatericalDetailModel> getMaterialList(Object reply) {
		return MSBMainAction.getDataList(reply, MatericalDetailModel[].class);
	}
}
