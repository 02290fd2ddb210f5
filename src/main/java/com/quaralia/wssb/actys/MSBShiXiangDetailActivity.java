/*
 * Shows the materials of one service item. onResume requests the list for the TaskGuid extra, and
 * refresh replaces the contents of materials, the list handed to the adapter, with
 * MSBBanShiAction.getMaterialList's result.
 */
package com.quaralia.wssb.actys;

import android.os.Bundle;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmTaskDealFlow;
import com.quaralia.frame.core.app.BaseActivity;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.wssb.action.MSBBanShiAction;
import com.quaralia.wssb.adapter.MSBMaterialAdapter;
import com.quaralia.wssb.models.MatericalDetailModel;
import com.quaralia.wssb.task.Task_GetTaskMaterialList;

import java.util.ArrayList;
import java.util.List;

/**
 * 事项详情：事项的材料，每项可打开附件列表
 */
public class MSBShiXiangDetailActivity extends BaseActivity implements BaseTask.BaseTaskCallBack {

	private static final int TaskId_Material = 1;
	private List<MatericalDetailModel> materials = new ArrayList<MatericalDetailModel>();
	private MSBMaterialAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getNbBar().setNBTitle(getString(R.string.msb_scr_detail_title));
		setLayout(R.layout.msb_scr_list);
		// The adapter is given the materials list, which refresh later changes in place and never
		// replaces.
		adapter = new MSBMaterialAdapter(materials, this);
		((ListView) findViewById(R.id.msb_scr_list)).setAdapter(adapter);
	}

	/** 每次回到本页重新加载，附件数随上传更新 */
	@Override
	protected void onResume() {
		super.onResume();
		// onCreate requests nothing, so this call also does the first load after the screen opens.
		Task_GetTaskMaterialList task = new Task_GetTaskMaterialList(TaskId_Material, this);
		task.TaskGuid = getIntent().getStringExtra("TaskGuid");
		task.start();
	}

	@Override
	public void refresh(int taskId, final Object obj) {
		new FrmTaskDealFlow(this, (JsonObject) obj, new FrmTaskDealFlow.BusinessOperation() {
			@Override
			public void deal() {
				// Clearing first keeps a reload from appending copies of the rows already shown.
				materials.clear();
				materials.addAll(MSBBanShiAction.getMaterialList(obj));
				adapter.notifyDataSetChanged();
			}
		}, null, null, null).dealFlow();
	}
}
