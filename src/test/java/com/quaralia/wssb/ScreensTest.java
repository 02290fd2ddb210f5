package com.quaralia.wssb;

import static com.quaralia.TestSupport.*;
import static com.quaralia.frame.core.db.service.FrmDBService.*;
import static com.quaralia.wssb.constant.MSBConfigKeys.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.*;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quaralia.frame.R;
import com.quaralia.frame.core.app.BaseActivity;
import com.quaralia.stubs.MobileServiceStub;
import com.quaralia.webloader.BaseWebLoader;
import com.quaralia.webloader.jsbridge.JSBridge;
import com.quaralia.webloader.view.EJSFragment;
import com.quaralia.wssb.actys.*;
import com.quaralia.wssb.qr.CaptureActivity;
import com.selectphotos.action.SelectPhotosAction;
import com.selectphotos.model.ImageItem;

import java.io.File;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	MobileServiceStub stub;

	@Before
	public void up() throws Exception {
		stub = startStub();
	}

	@After
	public void down() {
		stub.stop();
	}

	static <T extends Activity> T go(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	static String title(Activity a) {
		return ((BaseActivity) a).getNbBar().nbTitle.getText().toString();
	}

	static Callable<Boolean> toast(final String s) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return s.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	static Callable<Boolean> count(final ListView l, final int n) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return l.getCount() == n;
			}
		};
	}

	static void scan(CaptureActivity a, String text) throws Exception {
		Camera cam = Camera.open();
		Camera.Size s = cam.getParameters().getPreviewSize();
		int w = s.width, h = s.height;
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, w, h);
		byte[] d = new byte[w * h * 3 / 2];
		Arrays.fill(d, (byte) 128);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				d[y * w + x] = (byte) (m.get(x, y) ? 0 : 255);
		a.onPreviewFrame(d, cam);
		idle();
	}

	@Test
	public void login() throws Exception {
		Activity a = go(MSBLoginActivity.class, new Intent());
		type(a, R.id.msb_scr_login_name, "zhangsan");
		type(a, R.id.msb_scr_login_pwd, "123456");
		a.findViewById(R.id.msb_scr_login_btn).performClick();
		waitFor(toast("登录成功"));
		assertTrue(a.isFinishing());
		assertEquals("zhangsan|123456|1|u-zhangsan", getConfigValue(loginId) + "|" + getConfigValue(password) + "|"
				+ getConfigValue(isLogin) + "|" + getConfigValue(userGuid));
		a = go(MSBLoginActivity.class, new Intent());
		type(a, R.id.msb_scr_login_name, "lisi");
		type(a, R.id.msb_scr_login_pwd, "bad");
		a.findViewById(R.id.msb_scr_login_btn).performClick();
		waitFor(toast("用户名或密码错误"));
		assertFalse(a.isFinishing());
		assertNotEquals("1", getConfigValue(isLogin));
		assertEquals("", getConfigValue(userGuid));
	}

	@Test
	public void consult() throws Exception {
		setConfigValue(loginId, "zhangsan");
		setConfigValue(userGuid, "u-zhangsan");
		setConfigValue(isLogin, "1");
		Activity a = go(MSBZiXunTouSuActiviy.class, new Intent().putExtra("type", "31").putExtra("TaskGuid", "t02"));
		assertEquals("我要投诉", title(a));
		type(a, R.id.msb_scr_zixun_question, "何时办结？");
		a.findViewById(R.id.msb_scr_zixun_submit).performClick();
		waitFor(toast("提交成功"));
		JsonObject c = stub.consults().get(0);
		for (String[] kv : new String[][] { { "ConsultType", "31" }, { "Question", "何时办结？" },
				{ "AskerLoginId", "zhangsan" }, { "AskerUserGuid", "u-zhangsan" }, { "TaskGuid", "t02" } })
			assertEquals(kv[1], c.get(kv[0]).getAsString());
	}

	@Test
	public void guide() throws Exception {
		Activity a = go(MSBServiceGuidActiviy.class, new Intent());
		ListView l = (ListView) a.findViewById(R.id.msb_scr_list);
		waitFor(count(l, 10));
		assertEquals("居民身份证换领", l.getItemAtPosition(0));
		l.setSelection(9);
		waitFor(count(l, 12));
		assertEquals("建设用地规划许可", l.getItemAtPosition(10));
		l.performItemClick(null, 10, 10);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(MSBShiXiangDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("t11", i.getStringExtra("TaskGuid"));
	}

	@Test
	public void attach() throws Exception {
		SelectPhotosAction.tempSelectBitmap.clear();
		ActivityController<MSBAttachListActivity> ac = Robolectric
				.buildActivity(MSBAttachListActivity.class, new Intent().putExtra("guid", "g1")).setup();
		File dir = Files.createTempDirectory("pick").toFile();
		for (String n : new String[] { "照片 1.jpg", "b.txt" }) {
			File f = new File(dir, n);
			Files.write(f.toPath(), n.getBytes("UTF-8"));
			ImageItem it = new ImageItem();
			it.type = 1;
			it.imagePath = f.getPath();
			SelectPhotosAction.tempSelectBitmap.add(it);
		}
		MSBAttachListActivity a = ac.pause().resume().get();
		ListView l = (ListView) a.findViewById(R.id.msb_scr_attach_list);
		assertEquals(2, l.getCount());
		assertEquals("照片 1.jpg", l.getItemAtPosition(0));
		a.getNbBar().nbRightText.performClick();
		waitFor(toast("上传成功"));
		List<String> up = stub.uploads().get("g1");
		assertEquals(2, up.size());
		for (String p : up)
			assertEquals(new File(p).getName(), new String(Files.readAllBytes(Paths.get(p)), "UTF-8"));
	}

	@Test
	public void plainScreens() {
		Class<?>[] cs = { MSBWindowPhoneActivity.class, MSBBsrsLobbyActivity.class, MSBHallActivity.class,
				MSBBsjdActivity.class, MSBShiXiangDetailActivity.class };
		String[] ts = { "窗口电话", "办事人数", "大厅简介", "办事进度", "事项详情" };
		for (int i = 0; i < 5; i++)
			assertEquals(ts[i], title(go((Class<Activity>) cs[i], i < 4 ? new Intent() : new Intent().putExtra("TaskGuid", "t01"))));
	}

	@Test
	public void scanFromMain() throws Exception {
		CaptureActivity a = go(CaptureActivity.class, new Intent().putExtra("from", "main"));
		scan(a, "https://example.org/p?q=1");
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(BaseWebLoader.class.getName(), i.getComponent().getClassName());
		assertEquals("https://example.org/p?q=1", i.getStringExtra("PAGE_URL"));
		assertTrue(a.isFinishing());
		a = go(CaptureActivity.class, new Intent().putExtra("from", "main"));
		scan(a, "NO-URL 42");
		ShadowAlertDialog d = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("扫描结果|NO-URL 42", d.getTitle() + "|" + d.getMessage());
		assertFalse(a.isFinishing());
	}

	@Test
	public void openScan() throws Exception {
		Activity w = go(BaseWebLoader.class, new Intent().putExtra("PAGE_URL", "http://p/"));
		EJSFragment f = (EJSFragment) w.getFragmentManager().findFragmentById(R.id.frgContent);
		JSBridge.callJava(f, f.wv, "EpointJSBridge://epoint_bridge:7/openScan?{}");
		idle();
		ShadowActivity.IntentForResult r = shadowOf(w).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), r.intent.getComponent().getClassName());
		CaptureActivity c = go(CaptureActivity.class, r.intent);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, c.getRequestedOrientation());
		shadowOf(c).setCallingActivity(w.getComponentName());
		scan(c, "T-42");
		assertTrue(c.isFinishing());
		shadowOf(w).receiveResult(r.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		idle();
		String u = shadowOf(f.wv).getLastLoadedUrl(), p = "javascript:onBridgeCallback('7',";
		assertTrue(u, u.startsWith(p));
		assertEquals("T-42", new JSONObject(u.substring(p.length(), u.length() - 1)).getJSONObject("result")
				.getString("resultData"));
	}
}
