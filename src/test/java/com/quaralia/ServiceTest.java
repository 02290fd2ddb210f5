package com.quaralia;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.quaralia.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmTaskDealFlow;
import com.quaralia.frame.core.app.*;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.*;
import com.quaralia.stubs.MobileServiceStub;
import com.quaralia.webloader.BaseWebLoader;
import com.quaralia.webloader.jsbridge.JSBridge;
import com.quaralia.webloader.view.EJSFragment;
import com.quaralia.wssb.action.MSBLoginAction;
import com.quaralia.wssb.constant.MSBConfigKeys;
import com.quaralia.wssb.task.*;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.json.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
	MobileServiceStub stub;
	Activity a;
	EJSFragment f;
	WebView wv;
	int id;
	Object[] got;
	AlertDialog d;
	Intent in;

	@Before
	public void up() throws Exception {
		stub = startStub();
	}

	@After
	public void down() {
		stub.stop();
	}

	Object run(BaseTask t) throws Exception {
		got = null;
		t.start();
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return got != null; }
		});
		return got[0];
	}

	BaseTask.BaseTaskCallBack cb = new BaseTask.BaseTaskCallBack() {
		public void refresh(int i, Object o) {
			got = new Object[] { o };
		}
	};

	void go(String m, String j) {
		if (a == null) {
			a = Robolectric.buildActivity(BaseWebLoader.class, new Intent().putExtra("PAGE_URL", "http://p/")).setup().get();
			f = (EJSFragment) a.getFragmentManager().findFragmentById(R.id.frgContent);
			wv = f.wv;
		}
		wv.loadUrl("-");
		JSBridge.callJava(f, wv, "EpointJSBridge://epoint_bridge:" + ++id + "/" + m + "?" + j);
	}

	JSONObject ans() throws Exception {
		final String p = "javascript:onBridgeCallback('" + id + "',";
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return url().startsWith(p); }
		});
		JSONObject o = new JSONObject(url().substring(p.length(), url().length() - 1).replace("%25", "%"));
		assertEquals(o.toString(), 1, o.getInt("code"));
		return o.optJSONObject("result");
	}

	String sel() throws Exception {
		return ans().getJSONArray("selectedInfo").toString().replace('"', '\'');
	}

	String url() { return shadowOf(wv).getLastLoadedUrl(); }

	AlertDialog dlg() throws Exception {
		final AlertDialog old = d;
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return (d = ShadowAlertDialog.getLatestAlertDialog()) != old; }
		});
		return d;
	}

	static String text(File f) {
		try {
			return new String(Files.readAllBytes(f.toPath()), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	void waitText(final File f, final String s) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return text(f).equals(s); }
		});
	}

	@Test // a filtered page of tasks; area address wins over the interface address
	public void taskListAndAddress() throws Exception {
		Task_GetTaskList t = new Task_GetTaskList(1, cb);
		t.OUGuid = "ou-ga";
		t.TaskName = "证";
		t.PageSize = "2";
		t.CurrentPageIndex = "2";
		JsonObject r = (JsonObject) run(t);
		assertEquals("[{\"TaskGuid\":\"t12\",\"TaskName\":\"机动车驾驶证换证\",\"OUName\":\"公安局\"}]", r.get("Data").toString());
		assertEquals(stub.baseUrl() + "/m", MOACommonAction.getMobileOARequestUrl("m"));
		FrmDBService.setConfigValue(MSBConfigKeys.AreaUrl, "http://h/area/wj");
		assertEquals("http://h/area/wj/m", MOACommonAction.getMobileOARequestUrl("m"));
	}

	@Test // getToken through the bridge answers a token the service issued
	public void token() throws Exception {
		go("getToken", "{}");
		String tok = ans().getString("token");
		assertTrue(stub.tokens().contains(tok));
	}

	@Test // newer: dialog, download, ACTION_VIEW; not newer: toast
	public void update() throws Exception {
		go("updateApp", "{}");
		ans();
		assertTrue(shadowOf(dlg()).getMessage().toString().contains("1.1"));
		d.getButton(BUTTON_POSITIVE).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return (in = shadowOf(a).getNextStartedActivity()) != null; }
		});
		File apk = new File(AppUtil.getStoragePath(), "app.apk");
		assertEquals(Intent.ACTION_VIEW, in.getAction());
		assertEquals(apk.getPath(), in.getData().getPath());
		assertEquals(text(new File("stubs/files/app.apk")), text(apk));
		shadowOf(a.getPackageManager()).getInternalMutablePackageInfo(a.getPackageName()).versionCode = 2;
		go("updateApp", "{}");
		ans();
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return "当前已经是最新版本".equals(ShadowToast.getTextOfLatestToast()); }
		});
	}

	@Test // background download saved; kept unless reDownloaded
	public void download() throws Exception {
		File file = new File(AppUtil.getStoragePath(), "guide.txt");
		String src = text(new File("stubs/files/guide.txt")), url = stub.host() + "/files/guide.txt";
		MOADownLoadAction dl = new MOADownLoadAction(RuntimeEnvironment.getApplication());
		dl.downloadInBackground(url, "guide.txt", "text/plain", false);
		waitText(file, src);
		Files.write(file.toPath(), "x".getBytes());
		dl.downloadInBackground(url, "guide.txt", "text/plain", false);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("x", text(file));
		dl.downloadInBackground(url, "guide.txt", "text/plain", true);
		waitText(file, src);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test // single and multiple, filtered absent, selectedInfo pre-checked
	public void contacts() throws Exception {
		go("selectContact", "{isSingle:'1',transFilterGuids:'p02'}");
		assertArrayEquals(new String[] { "王芳", "陈静", "杨磊", "赵敏" }, shadowOf(dlg()).getItems());
		shadowOf(d).clickOnItem(1);
		assertEquals("[{'UserGuid':'p03','DisplayName':'陈静'}]", sel());
		go("selectContact", "{isSingle:'0',transFilterNames:'陈静',selectedInfo:[{UserGuid:'p04'}]}");
		assertArrayEquals(new String[] { "王芳", "刘洋", "杨磊", "赵敏" }, shadowOf(dlg()).getItems());
		assertTrue(d.getListView().isItemChecked(2));
		assertFalse(d.getListView().isItemChecked(0));
		shadowOf(d).clickOnItem(0);
		d.getButton(BUTTON_POSITIVE).performClick();
		assertEquals("[{'UserGuid':'p01','DisplayName':'王芳'},{'UserGuid':'p04','DisplayName':'杨磊'}]", sel());
	}

	@Test // refused login cleared; FrmTaskDealFlow toasts failure / no network
	public void refusedLogin() throws Exception {
		String[] keys = { MSBConfigKeys.loginId, MSBConfigKeys.isLogin, MSBConfigKeys.userGuid, "MOA_KEY_UserGuid" };
		for (String k : keys) FrmDBService.setConfigValue(k, "1");
		Task_userLogin t = new Task_userLogin(2, cb);
		t.UserName = "zhangsan";
		t.Password = "bad";
		JsonObject r = (JsonObject) run(t);
		assertFalse(MSBLoginAction.checkReturn(r, false, null));
		for (String k : keys) assertEquals("", FrmDBService.getConfigValue(k));
		BaseActivity b = Robolectric.buildActivity(BaseActivity.class).setup().get();
		final boolean[] dealt = { false };
		FrmTaskDealFlow.BusinessOperation op = new FrmTaskDealFlow.BusinessOperation() {
			public void deal() {
				dealt[0] = true;
			}
		};
		new FrmTaskDealFlow(b, r, op, null, null, null).dealFlow();
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		new FrmTaskDealFlow(b, null, op, null, null, null).dealFlow();
		assertEquals("网络异常，请检查网络连接", ShadowToast.getTextOfLatestToast());
		assertFalse(dealt[0]);
	}
}
