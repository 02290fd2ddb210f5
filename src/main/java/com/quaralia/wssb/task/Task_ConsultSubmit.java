/*
 * Submits a consultation question by copying the public fields into a JSON object and sending it
 * to Consult/ConsultSubmit through MOACommonAction.request, returning that call's result. Callers
 * set the fields before the task runs, because execute reads them only then.
 */
package com.quaralia.wssb.task;

import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

public class Task_ConsultSubmit extends BaseTask {

    public String ConsultType;
    public String Question;
    public String AskerLoginId;
    public String AskerUserGuid;
    public String AskerUserName;
    public String TaskGuid;

    public Task_ConsultSubmit(int taskId, BaseTaskCallBack callBack) {
        super(taskId, callBack);
    }

    @Override
    public Object execute() {
        String method = "Consult/ConsultSubmit";
        // Each key matches its field name, and Gson writes an unset field as JSON null rather than
        // leaving it out.
        JsonObject paras = new JsonObject();
        paras.addProperty("ConsultType", ConsultType);
        paras.addProperty("Question", Question);
        paras.addProperty("AskerLoginId", AskerLoginId);
        paras.addProperty("AskerUserGuid", AskerUserGuid);
        paras.addProperty("AskerUserName", AskerUserName);
        paras.addProperty("TaskGuid", TaskGuid);

        return MOACommonAction.request(paras, method);
    }
}
