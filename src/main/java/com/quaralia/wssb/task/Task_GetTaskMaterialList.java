/*
 * Task for AuditTask/GetTaskMaterialList: execute sends the TaskGuid field, which the caller sets
 * before start, and returns MOACommonAction.request's reply.
 */
package com.quaralia.wssb.task;

import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

public class Task_GetTaskMaterialList extends BaseTask {
    public String TaskGuid;

    public Task_GetTaskMaterialList(int taskId, BaseTaskCallBack callBack) {
        super(taskId, callBack);
    }

    @Override
    public Object execute() {
        String method = "AuditTask/GetTaskMaterialList";
        JsonObject paras = new JsonObject();
        paras.addProperty("TaskGuid", TaskGuid);

        return MOACommonAction.request(paras, method);
    }
}
