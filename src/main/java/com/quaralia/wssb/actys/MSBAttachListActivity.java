/*
 * Lets the user pick images and upload them as attachments for the record named by the guid extra.
 * The choose button opens the photo album screen. Each time this screen resumes, onResume drains
 * the shared SelectPhotosAction.tempSelectBitmap into attachList and into the parallel names list
 * that the adapter shows. The right navigation text starts Task_UpLoadFile with a copy of
 * attachList, and refresh reports the result with a toast.
 */
package com.quaralia.wssb.actys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.app.BaseActivity;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.utils.FrmPhotoAlbumActivity;
import com.quaralia.wssb.models.AttachFileModel;
import com.quaralia.wssb.task.Task_UpLoadFile;
import com.selectphotos.action.SelectPhotosAction;
import com.selectphotos.model.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 附件列表：选择文件后上传
 */
public class MSBAttachListActivity extends BaseActivity implements BaseTask.BaseTaskCallBack {

	private static final int TaskId_Upload = 1;
	private String guid;
	/**
	 * attachList and names grow together, one entry each per picked image, so row i of the list
	 * view matches attachList entry i.
	 */
	private List<AttachFileModel> attachList = new ArrayList<AttachFileModel>();
	private List<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		guid = getIntent().getStringExtra("guid");
		getNbBar().setNBTitle(getString(R.string.msb_scr_attach_title));
		getNbBar().nbRightText.setVisibility(View.VISIBLE);
		getNbBar().nbRightText.setText(getString(R.string.msb_scr_attach_upload));
		setLayout(R.layout.msb_scr_attach);
		ListView lv = (ListView) findViewById(R.id.msb_scr_attach_list);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
		lv.setAdapter(adapter);
		findViewById(R.id.msb_scr_attach_choose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), FrmPhotoAlbumActivity.class));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one after onCreate; with nothing picked the
		// shared list is empty and nothing is added.
		for (ImageItem item : SelectPhotosAction.tempSelectBitmap) {
			AttachFileModel model = new AttachFileModel();
			model.LocalPath = item.imagePath;
			model.AttachFileName = new File(item.imagePath).getName();
			attachList.add(model);
			names.add(model.AttachFileName);
		}
		// Clearing the shared list after copying keeps the same picks from being added again on
		// the next resume.
		SelectPhotosAction.tempSelectBitmap.clear();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onNBRight() {
		Task_UpLoadFile task = new Task_UpLoadFile(TaskId_Upload, this);
		// The task gets its own copy, so images picked while an upload runs do not change the list
		// being sent.
		task.attachList = new ArrayList<AttachFileModel>(attachList);
		task.ClientGuid = guid;
		task.start();
	}

	@Override
	public void refresh(int taskId, Object obj) {
		// Only a Boolean TRUE result counts as success; null or any other object shows the failure
		// toast.
		if (Boolean.TRUE.equals(obj)) {
			EpointToast.showShort(this, getString(R.string.msb_scr_upload_ok));
		} else {
			EpointToast.showShort(this, getString(R.string.msb_scr_upload_fail));
		}
	}
}
