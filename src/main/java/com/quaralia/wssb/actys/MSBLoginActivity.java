/*
 * Login form. The button reads the name and password fields, saves both to the config store under
 * MSBConfigKeys, then starts Task_userLogin with the same values, and MSBLoginAction.checkReturn
 * handles the reply.
 */
package com.quaralia.wssb.actys;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.quaralia.frame.R;
import com.quaralia.frame.core.app.BaseActivity;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.wssb.action.MSBLoginAction;
import com.quaralia.wssb.constant.MSBConfigKeys;
import com.quaralia.wssb.task.Task_userLogin;

/**
 * 登录
 */
public class MSBLoginActivity extends BaseActivity implements BaseTask.BaseTaskCallBack {

	private static final int TaskId_Login = 1;
	private EditText etName;
	private EditText etPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getNbBar().setNBTitle(getString(R.string.msb_scr_login_title));
		setLayout(R.layout.msb_scr_login);
		etName = (EditText) findViewById(R.id.msb_scr_login_name);
		etPwd = (EditText) findViewById(R.id.msb_scr_login_pwd);
		findViewById(R.id.msb_scr_login_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
	}

	private void login() {
		String name = etName.getText().toString().trim();
		// The name is trimmed but the password is kept exactly as typed, so leading or trailing
		// spaces stay part of it.
		String pwd = etPwd.getText().toString();
		// Both values are written to config before the request is even sent.
		FrmDBService.setConfigValue(MSBConfigKeys.loginId, name);
		FrmDBService.setConfigValue(MSBConfigKeys.password, pwd);
		Task_userLogin task = new Task_userLogin(TaskId_Login, this);
		task.UserName = name;
		task.Password = pwd;
		task.start();
	}

	@Override
	public void refresh(int taskId, Object obj) {
		// The reply, the true flag and this activity go unchanged to checkReturn; this screen does
		// nothing else with the result.
		MSBLoginAction.checkReturn(obj, true, this);
	}
}
