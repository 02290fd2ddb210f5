/*
 * Robolectric tests that drive the app's screens against the local service stub, which is started
 * before each test and stopped after it. Each test launches a screen, types or clicks, and then
 * checks toasts, started intents, config values or what the stub recorded. The `waitFor` calls
 * poll condition callables built by `toast` and `count`. `scan` stands in for the camera by
 * building a QR frame and handing it to the capture screen.
 */
package com.quaralia.wssb;

import static com.quaralia.TestSupport.*;
import static com.quaralia.frame.core.db.service.FrmDBService.*;
import static com.quaralia.wssb.constant.MSBConfigKeys.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.content.pm.*;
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

import java.util.*;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	/**
	 * A fresh stub from `startStub` for every test; `consult` reads back what it recorded through
	 * `consults()`.
	 */
	MobileServiceStub stub;

	@Before
	public void up() throws Exception {
		stub = startStub();
	}

	@After
	public void down() {
		stub.stop();
	}

	/**
	 * `setup()` takes the activity through create, start and resume, so views exist and start-up
	 * work has been queued when this returns.
	 */
	static <T extends Activity> T launch(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static void idle() {
		// Runs the tasks queued on the main looper, so work posted by a click, scan or bridge call
		// takes effect before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static String title(Activity screen) {
		return ((BaseActivity) screen).getNbBar().nbTitle.getText().toString();
	}

	/**
	 * Checked again on each poll and compares only the latest toast, so an earlier toast with
	 * other text does not stop the wait.
	 */
	static Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	static Callable<Boolean> count(final ListView list, final int n) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() == n;
			}
		};
	}

	/**
	 * Builds a YUV 4:2:0 preview frame: width*height luma bytes followed by half that many chroma
	 * bytes. For example, a 640x480 preview gives 307200 + 153600 = 460800 bytes.
	 */
	static void scan(CaptureActivity capture, String text) throws Exception {
		Camera camera = Camera.open();
		Camera.Size size = camera.getParameters().getPreviewSize();
		int width = size.width, height = size.height;
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
		byte[] frame = new byte[width * height * 3 / 2];
		// The value 128 leaves the chroma neutral; the loop below then overwrites only the luma
		// plane.
		Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				frame[y * width + x] = (byte) (code.get(x, y) ? 0 : 255);
		// The frame is fed in as if the camera had delivered it; the following `idle` lets the
		// screen's reaction run.
		capture.onPreviewFrame(frame, camera);
		idle();
	}

	@Test
	public void login() throws Exception {
		Activity screen = launch(MSBLoginActivity.class, new Intent());
		type(screen, R.id.msb_scr_login_name, "zhangsan");
		type(screen, R.id.msb_scr_login_pwd, "123456");
		screen.findViewById(R.id.msb_scr_login_btn).performClick();
		waitFor(toast("登录成功"));
		assertTrue(screen.isFinishing());
		assertEquals("zhangsan|123456|1|u-zhangsan", getConfigValue(loginId) + "|" + getConfigValue(password) + "|"
				+ getConfigValue(isLogin) + "|" + getConfigValue(userGuid));
		// The second part expects `userGuid` to be empty after the rejected login, even though the
		// first part stored "u-zhangsan".
		screen = launch(MSBLoginActivity.class, new Intent());
		type(screen, R.id.msb_scr_login_name, "lisi");
		type(screen, R.id.msb_scr_login_pwd, "bad");
		screen.findViewById(R.id.msb_scr_login_btn).performClick();
		waitFor(toast("用户名或密码错误"));
		assertFalse(screen.isFinishing());
		assertNotEquals("1", getConfigValue(isLogin));
		assertEquals("", getConfigValue(userGuid));
	}

	@Test
	public void consult() throws Exception {
		// Stores a logged-in user in config, because the submitted consult must carry these asker
		// fields.
		setConfigValue(loginId, "zhangsan");
		setConfigValue(userGuid, "u-zhangsan");
		setConfigValue(isLogin, "1");
		// Type "31" must give the complaint title, and `TaskGuid` must be passed through to the
		// submitted consult.
		Activity screen = launch(MSBZiXunTouSuActiviy.class, new Intent().putExtra("type", "31").putExtra("TaskGuid", "t02"));
		assertEquals("我要投诉", title(screen));
		type(screen, R.id.msb_scr_zixun_question, "何时办结？");
		screen.findViewById(R.id.msb_scr_zixun_submit).performClick();
		waitFor(toast("提交成功"));
		JsonObject consult = stub.consults().get(0);
		for (String[] field : new String[][] { { "ConsultType", "31" }, { "Question", "何时办结？" },
				{ "AskerLoginId", "zhangsan" }, { "AskerUserGuid", "u-zhangsan" }, { "TaskGuid", "t02" } })
			assertEquals(field[1], consult.get(field[0]).getAsString());
	}

	@Test
	public void guide() throws Exception {
		Activity screen = launch(MSBServiceGuidActiviy.class, new Intent());
		ListView list = (ListView) screen.findViewById(R.id.msb_scr_list);
		// The first page holds 10 rows; selecting the last one (position 9) must load the next
		// page, for 12 rows in all.
		waitFor(count(list, 10));
		assertEquals("居民身份证换领", list.getItemAtPosition(0));
		list.setSelection(9);
		waitFor(count(list, 12));
		assertEquals("建设用地规划许可", list.getItemAtPosition(10));
		// Clicking row 10 must open the detail screen for that row's task, "t11".
		list.performItemClick(null, 10, 10);
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(MSBShiXiangDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("t11", intent.getStringExtra("TaskGuid"));
	}

	@Test
	public void plainScreens() {
		Class<?>[] screens = { MSBWindowPhoneActivity.class, MSBBsrsLobbyActivity.class, MSBHallActivity.class,
				MSBBsjdActivity.class, MSBShiXiangDetailActivity.class };
		String[] titles = { "窗口电话", "办事人数", "大厅简介", "办事进度", "事项详情" };
		// The first four screens need no extras; the fifth, the detail screen, is given `TaskGuid`
		// "t01".
		for (int i = 0; i < 5; i++)
			assertEquals(titles[i], title(launch((Class<Activity>) screens[i], i < 4 ? new Intent() : new Intent().putExtra("TaskGuid", "t01"))));
	}

	@Test
	public void scanFromMain() throws Exception {
		CaptureActivity capture = launch(CaptureActivity.class, new Intent().putExtra("from", "main"));
		scan(capture, "https://example.org/p?q=1");
		// A scanned URL opens the web loader on that URL and closes the capture screen.
		Intent intent = shadowOf(capture).getNextStartedActivity();
		assertEquals(BaseWebLoader.class.getName(), intent.getComponent().getClassName());
		assertEquals("https://example.org/p?q=1", intent.getStringExtra("PAGE_URL"));
		assertTrue(capture.isFinishing());
		capture = launch(CaptureActivity.class, new Intent().putExtra("from", "main"));
		// Text that is not a URL shows it in a dialog instead, and the capture screen stays open.
		scan(capture, "NO-URL 42");
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("扫描结果|NO-URL 42", dialog.getTitle() + "|" + dialog.getMessage());
		assertFalse(capture.isFinishing());
	}

	@Test // the camera opens only once the user grants it
	public void cameraAfterGrant() {
		CaptureActivity capture = launch(CaptureActivity.class, new Intent());
		String[] camera = { Manifest.permission.CAMERA };
		assertArrayEquals(camera, shadowOf(capture).getLastRequestedPermission().requestedPermissions);
		// A surface that is ready before the grant must still leave the camera field null.
		capture.surfaceCreated(null);
		assertNull(ReflectionHelpers.getField(capture, "camera"));
		// The permission is granted in the shadow application and also reported through the
		// callback, so the screen gets it whichever way it checks.
		shadowOf(capture.getApplication()).grantPermissions(camera);
		capture.onRequestPermissionsResult(1, camera, new int[] { PackageManager.PERMISSION_GRANTED });
		assertNotNull(ReflectionHelpers.getField(capture, "camera"));
	}

	@Test
	public void openScan() throws Exception {
		Activity page = launch(BaseWebLoader.class, new Intent().putExtra("PAGE_URL", "http://p/"));
		EJSFragment fragment = (EJSFragment) page.getFragmentManager().findFragmentById(R.id.frgContent);
		// Bridge callback id 7 is what the reply script below must carry back.
		JSBridge.callJava(fragment, fragment.wv, "EpointJSBridge://epoint_bridge:7/openScan?{}");
		idle();
		ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), request.intent.getComponent().getClassName());
		// The intent the page requested is launched by hand. The test checks that it asks for
		// portrait and, once given a calling activity, returns a result rather than opening a
		// page.
		CaptureActivity capture = launch(CaptureActivity.class, request.intent);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, capture.getRequestedOrientation());
		shadowOf(capture).setCallingActivity(page.getComponentName());
		scan(capture, "T-42");
		assertTrue(capture.isFinishing());
		// Robolectric does not link separately built activities, so the capture's result code and
		// intent are handed to the page here.
		shadowOf(page).receiveResult(request.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		idle();
		String url = shadowOf(fragment.wv).getLastLoadedUrl(), prefix = "javascript:onBridgeCallback('7',";
		assertTrue(url, url.startsWith(prefix));
		// Strips the prefix and the last character, the closing parenthesis, leaving the JSON
		// argument whose `result.resultData` must be the scanned text.
		assertEquals("T-42", new JSONObject(url.substring(prefix.length(), url.length() - 1)).getJSONObject("result")
				.getString("resultData"));
	}
}
