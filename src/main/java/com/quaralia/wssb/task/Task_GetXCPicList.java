/*
 * Task for XC/GetXCPicList that sends an empty parameter object and returns
 * MOACommonAction.request's reply as its result.
 */
package com.quaralia.wssb.task;

import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

public class Task_GetXCPicList extends BaseTask {
    public Task_GetXCPicList(int taskId, BaseTaskCallBack callBack) {
        super(taskId, callBack);
    }

    @Override
    public Object execute() {
        String method = "XC/GetXCPicList";
        JsonObject paras = new JsonObject();

        return MOACommonAction.request(paras, method);
    }
}
