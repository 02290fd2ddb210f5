/*
 * Task for User/UserLogin: execute sends the UserName and Password fields, which the caller sets
 * before start, and returns MOACommonAction.request's reply; MSBLoginActivity fills both from its
 * form.
 */
package com.quaralia.wssb.task;

import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

public class Task_userLogin extends BaseTask {
    public String UserName;
    public String Password;

    public Task_userLogin(int taskId, BaseTaskCallBack callBack) {
        super(taskId, callBack);
    }

    @Override
    public Object execute() {
        String method = "User/UserLogin";
        JsonObject paras = new JsonObject();
        paras.addProperty("UserName", UserName);
        paras.addProperty("Password", Password);

        return MOACommonAction.request(paras, method);
    }
}
