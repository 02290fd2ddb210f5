/*
 * Paged list of service items. getTaskList requests page pageIndex with PAGE_SIZE rows, refresh
 * appends each returned item to taskList and its TaskName to names, and tapping a row opens
 * MSBShiXiangDetailActivity with that item's TaskGuid. Scrolling to the bottom asks for the next
 * page only when the previous reply was a full page and no request is running. pageIndex,
 * isLoading and lastPageFull are the state shared between the scroll listener and refresh.
 */
package com.quaralia.wssb.actys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmTaskDealFlow;
import com.quaralia.frame.core.app.BaseActivity;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.wssb.task.Task_GetTaskList;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 办事指南：事项列表，滑到底部加载下一页
 */
public class MSBServiceGuidActiviy extends BaseActivity implements BaseTask.BaseTaskCallBack {

	private static final int TaskId_List = 1;
	private static final int PAGE_SIZE = 10;
	private int pageIndex = 1;
	private boolean isLoading = false;
	/**
	 * True only after a reply with at least PAGE_SIZE rows; that is the signal that another page
	 * is worth requesting.
	 */
	private boolean lastPageFull = false;

	private List<JsonObject> taskList = new ArrayList<JsonObject>();
	private List<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getNbBar().setNBTitle(getString(R.string.msb_scr_guide_title));
		setLayout(R.layout.msb_scr_list);
		ListView lv = (ListView) findViewById(R.id.msb_scr_list);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), MSBShiXiangDetailActivity.class);
				// taskList and names are filled together in refresh, so a row's position indexes
				// its matching JSON object.
				intent.putExtra("TaskGuid", taskList.get(position).get("TaskGuid").getAsString());
				startActivity(intent);
			}
		});
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Example: with 10 rows loaded, first visible 4 and 6 visible, 4 + 6 >= 10, so
				// page 2 is requested once; isLoading blocks repeats from further scroll events
				// until refresh.
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && lastPageFull
						&& !isLoading) {
					// The index moves before the request, so the task asks for the next page
					// number.
					pageIndex++;
					getTaskList();
				}
			}
		});
		getTaskList();
	}

	private void getTaskList() {
		isLoading = true;
		Task_GetTaskList task = new Task_GetTaskList(TaskId_List, this);
		task.CurrentPageIndex = String.valueOf(pageIndex);
		task.PageSize = String.valueOf(PAGE_SIZE);
		task.start();
	}

	@Override
	public void refresh(int taskId, final Object obj) {
		isLoading = false;
		// Cleared before the reply is handled; if deal does not run, it stays false and further
		// scrolling requests nothing more.
		lastPageFull = false;
		new FrmTaskDealFlow(this, (JsonObject) obj, new FrmTaskDealFlow.BusinessOperation() {
			@Override
			public void deal() {
				JsonArray data = ((JsonObject) obj).getAsJsonArray("Data");
				for (JsonElement e : data) {
					JsonObject item = e.getAsJsonObject();
					taskList.add(item);
					names.add(item.get("TaskName").getAsString());
				}
				// Example: a page of 10 rows keeps paging open, and a page of 4 rows ends it.
				lastPageFull = data.size() >= PAGE_SIZE;
				adapter.notifyDataSetChanged();
			}
		}, null, null, null).dealFlow();
	}
}
