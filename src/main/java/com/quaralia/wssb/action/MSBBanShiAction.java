package com.quaralia.wssb.action;

import com.quaralia.wssb.models.TaskKindModel;

import java.util.List;

public class MSBBanShiAction {

	/** 代码项列表 */
	public static List<TaskKindModel> getKindNameList(Object reply) {
		return MSBMainAction.getDataList(reply, TaskKindModel[].class);
	}
}
