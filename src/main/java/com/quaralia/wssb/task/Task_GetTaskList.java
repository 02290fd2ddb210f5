/*
 * Fetches one page of audit tasks by packing the filter and paging fields into a JSON object and
 * sending it to AuditTask/GetTaskList through MOACommonAction.request. The fields are read only
 * when execute runs, so callers set them beforehand, and the paging values travel as strings, not
 * numbers.
 */
package com.quaralia.wssb.task;

import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

public class Task_GetTaskList extends BaseTask {
    public String ApplyerType;
    public String TaskName;
    public String LIFECYCLE_FORPERSION; //生命周期 公民
    public String LIFECYCLE_FORCOMPANY; //生命周期 法人
    public String APPLYERCLASS_FORPERSION; //服务对象 公民
    public String APPLYERCLASS_FORCOMPANY; //服务对象 法人
    /**
     * Task-class filters for the person and company applicant kinds, paired the same way as the
     * lifecycle and applicant-class fields above.
     */
    public String TASKCLASS_FORPERSION;
    public String TASKCLASS_FORCOMPANY;
    public String OUGuid; //机构Guid
    public String CurrentPageIndex;
    public String PageSize;

    public Task_GetTaskList(int taskId, BaseTaskCallBack callBack) {
        super(taskId, callBack);
    }

    @Override
    public Object execute() {
        String method = "AuditTask/GetTaskList";
        // Keys mirror the field names exactly, including the FORPERSION spelling, and Gson writes
        // a null field as JSON null rather than omitting it.
        JsonObject paras = new JsonObject();
        paras.addProperty("ApplyerType", ApplyerType);
        paras.addProperty("TaskName", TaskName);
        paras.addProperty("LIFECYCLE_FORPERSION", LIFECYCLE_FORPERSION);
        paras.addProperty("LIFECYCLE_FORCOMPANY", LIFECYCLE_FORCOMPANY);
        paras.addProperty("APPLYERCLASS_FORPERSION", APPLYERCLASS_FORPERSION);
        paras.addProperty("APPLYERCLASS_FORCOMPANY", APPLYERCLASS_FORCOMPANY);
        paras.addProperty("TASKCLASS_FORPERSION", TASKCLASS_FORPERSION);
        paras.addProperty("TASKCLASS_FORCOMPANY", TASKCLASS_FORCOMPANY);
        paras.addProperty("OUGuid", OUGuid);
        paras.addProperty("CurrentPageIndex", CurrentPageIndex);
        paras.addProperty("PageSize", PageSize);

        return MOACommonAction.request(paras, method);
    }
}
