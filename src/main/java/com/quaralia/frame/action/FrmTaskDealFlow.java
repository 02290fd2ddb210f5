/*
 * Turns one service reply into either the caller's success action or a short toast. A null reply
 * shows a network-failure toast, and a Code of "1" runs the operation. Anything else shows the
 * reply's Message, or a generic failure text when there is none.
 */
package com.quaralia.frame.action;

import com.google.gson.JsonObject;
import com.quaralia.frame.core.app.BaseActivity;
import com.quaralia.frame.core.controls.EpointToast;

/**
 * 处理服务返回：成功时执行业务操作，失败时提示服务返回的信息，无返回时提示网络异常。
 * 三个提示参数只有 null 一种用法，均使用默认提示。
 */
public class FrmTaskDealFlow {

	public interface BusinessOperation {
		void deal();
	}

	private final BaseActivity activity;
	private final JsonObject reply;
	private final BusinessOperation operation;

	public FrmTaskDealFlow(BaseActivity activity, JsonObject reply, BusinessOperation operation,
			String successMessage, String failMessage, String noNetworkMessage) {
		this.activity = activity;
		this.reply = reply;
		this.operation = operation;
	}

	public void dealFlow() {
		if (reply == null) {
			EpointToast.showShort(activity, "网络异常，请检查网络连接");
		} else if (reply.has("Code") && "1".equals(reply.get("Code").getAsString())) {
			// A null operation makes success silent.
			if (operation != null) {
				operation.deal();
			}
		} else {
			EpointToast.showShort(activity, reply.has("Message") ? reply.get("Message").getAsString() : "请求失败");
		}
	}
}
