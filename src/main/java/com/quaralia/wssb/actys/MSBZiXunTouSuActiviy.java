/*
 * Form for sending a consultation or a complaint about a service item. The type and TaskGuid
 * extras choose the title and are sent with the typed question through Task_ConsultSubmit, with
 * the asker fields read from the config store. When the reply is handled, deal shows the server's
 * Message and closes the screen.
 */
package com.quaralia.wssb.actys;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmTaskDealFlow;
import com.quaralia.frame.core.app.BaseActivity;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.wssb.constant.MSBConfigKeys;
import com.quaralia.wssb.task.Task_ConsultSubmit;
import com.google.gson.JsonObject;

/**
 * 我要咨询（type 21）/ 我要投诉（type 31）
 */
public class MSBZiXunTouSuActiviy extends BaseActivity implements BaseTask.BaseTaskCallBack {

	private static final int TaskId_Submit = 1;
	private String type;
	private String taskGuid;
	private EditText etQuestion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getIntent().getStringExtra("type");
		taskGuid = getIntent().getStringExtra("TaskGuid");
		// Only "31" gives the complaint title; any other value, null included, falls back to the
		// consultation title.
		if ("31".equals(type)) {
			getNbBar().setNBTitle(getString(R.string.msb_scr_complaint_title));
		} else {
			getNbBar().setNBTitle(getString(R.string.msb_scr_consult_title));
		}
		setLayout(R.layout.msb_scr_zixun);
		etQuestion = (EditText) findViewById(R.id.msb_scr_zixun_question);
		findViewById(R.id.msb_scr_zixun_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit() {
		// The stored login id fills both AskerLoginId and AskerUserName, and the user guid also
		// comes from config.
		String loginId = FrmDBService.getConfigValue(MSBConfigKeys.loginId);
		Task_ConsultSubmit task = new Task_ConsultSubmit(TaskId_Submit, this);
		task.ConsultType = type;
		task.Question = etQuestion.getText().toString();
		task.TaskGuid = taskGuid;
		task.AskerLoginId = loginId;
		task.AskerUserGuid = FrmDBService.getConfigValue(MSBConfigKeys.userGuid);
		task.AskerUserName = loginId;
		task.start();
	}

	@Override
	public void refresh(int taskId, final Object obj) {
		new FrmTaskDealFlow(this, (JsonObject) obj, new FrmTaskDealFlow.BusinessOperation() {
			@Override
			public void deal() {
				// The reply must carry a Message string here; finish follows, so the form closes
				// right after the toast.
				EpointToast.showShort(getActivity(), ((JsonObject) obj).get("Message").getAsString());
				finish();
			}
		}, null, null, null).dealFlow();
	}
}
