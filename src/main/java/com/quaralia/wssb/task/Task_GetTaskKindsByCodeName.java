/*
 * Task that sends CodeName to Code/GetTaskKindsByCodeName and returns MOACommonAction.request's
 * reply; execute reads the field, so the caller must set CodeName before start.
 */
package com.quaralia.wssb.task;

import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

public class Task_GetTaskKindsByCodeName extends BaseTask {
    public String CodeName;

    public Task_GetTaskKindsByCodeName(int taskId, BaseTaskCallBack callBack) {
        super(taskId, callBack);
    }

    @Override
    public Object execute() {
        String method = "Code/GetTaskKindsByCodeName";
        JsonObject paras = new JsonObject();
        paras.addProperty("CodeName", CodeName);

        return MOACommonAction.request(paras, method);
    }
}
