/*
 * Uploads each attachment's local file in turn to Attach/AttachUpload, building a per-file URL
 * from the client GUID and the URL-encoded attachment name. The result is true only when every
 * post answers "success", and an empty list yields true.
 */
package com.quaralia.wssb.task;

import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.wssb.models.AttachFileModel;
import com.quaralia.wssb.utils.MSBHttpUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class Task_UpLoadFile extends BaseTask {
    public List<AttachFileModel> attachList;
    public String ClientGuid;

    public Task_UpLoadFile(int taskId, BaseTaskCallBack callBack) {
        super(taskId, callBack);
    }

    @Override
    public Object execute() {
        boolean isUploadSuccess = true;
        for (AttachFileModel model : attachList) {
            String url = MOACommonAction.getMobileOARequestUrl("Attach/AttachUpload") + "?CliengGuid=%s&AttachName=%s";
            String filePath = model.LocalPath;
            String uploadUrl = null;
            try {
                // Encoding the name keeps spaces or non-ASCII characters from breaking the query
                // string.
                uploadUrl = String.format(url, ClientGuid, URLEncoder.encode(model.AttachFileName,  "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // A failure only clears the flag, and the loop still uploads the remaining files.
            if(!MSBHttpUtil.PostFileToService(filePath, uploadUrl).equals("success")){
                isUploadSuccess = false;
            }
        }
        return isUploadSuccess;
    }
}
