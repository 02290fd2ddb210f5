/*
 * Runs the main activity against the stub service and checks the home fragment: banner pager and
 * dots, hot-service grid, area picker, saved-login renewal, entry buttons, scanning, material
 * uploads and the service-down case. The stub is started before each test and stopped after it.
 * launch builds the activity, and shows polls until the banner text, eight grid cells with the
 * expected first cell, and one area label in the bar have appeared, because these arrive from
 * background requests.
 */
package com.quaralia.wssb;

import static android.os.Looper.getMainLooper;
import static com.quaralia.TestSupport.waitFor;
import static com.quaralia.frame.core.db.service.FrmDBService.*;
import static com.quaralia.wssb.constant.MSBConfigKeys.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import com.quaralia.TestSupport;
import com.quaralia.frame.R;
import com.quaralia.stubs.MobileServiceStub;
import com.quaralia.wssb.actys.*;
import com.quaralia.wssb.frags.MSBMainFragment;
import com.quaralia.wssb.qr.CaptureActivity;
import com.selectphotos.action.SelectPhotosAction;
import com.selectphotos.model.ImageItem;

import java.io.File;
import java.nio.file.*;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
	static final String SUZHOU_BANNER = "苏州市区：", FIRST_HOT_SERVICE = "居民身份证换领";
	MobileServiceStub stub;
	Activity a;
	MSBMainFragment f;

	@Before
	public void setUp() throws Exception {
		stub = TestSupport.startStub();
	}

	@After
	public void tearDown() {
		stub.stop();
	}

	void launch() {
		a = Robolectric.buildActivity(MSBMainActivity.class).setup().get();
		f = (MSBMainFragment) a.getFragmentManager().findFragmentById(R.id.frm_base_content);
	}

	void start(String banner, String hot) throws Exception {
		launch();
		shows(banner, hot);
	}

	void shows(final String banner, final String hot) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(view(R.id.msb_main_bannerTitle)).equals(banner) && grid().getCount() == 8 && cell(0).equals(hot)
						&& f.getNbBar().navLeftCustom.getChildCount() == 1;
			}
		});
	}

	void home() throws Exception {
		start(SUZHOU_BANNER + "网上办事大厅上线", FIRST_HOT_SERVICE);
	}

	void awaitConfig(final String key, final String value) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return getConfigValue(key).equals(value);
			}
		});
	}

	View view(int id) {
		return f.findViewById(id);
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	GridView grid() {
		return (GridView) view(R.id.msb_main_gv_rmfw);
	}

	String cell(int i) {
		// Builds a fresh cell view from the adapter, so cells are read without depending on
		// layout.
		return text(grid().getAdapter().getView(i, null, grid()).findViewById(R.id.msb_rm_name));
	}

	String areaName() {
		return text(f.getNbBar().navLeftCustom.getChildAt(0));
	}

	/**
	 * Each dot is a LinearLayout whose first child ImageView shows either the selected or the
	 * plain dot drawable.
	 */
	int pointDrawable(int i) {
		LinearLayout point = (LinearLayout) ((ViewGroup) view(R.id.msb_main_llPoint)).getChildAt(i);
		return shadowOf(((ImageView) point.getChildAt(0)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Exactly one of the three dots may show the selected drawable.
	 */
	void points(int selected) {
		for (int i = 0; i < 3; i++)
			assertEquals(i == selected ? R.drawable.msb_main_point_selected : R.drawable.msb_main_point, pointDrawable(i));
	}

	Intent opened(Class<?> screen) {
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	Intent click(int id, Class<?> screen) {
		view(id).performClick();
		return opened(screen);
	}

	ListView openAreaList() {
		f.getNbBar().navLeftCustom.performClick();
		// Clicking the area label opens a popup whose list holds the areas.
		PopupWindow popup = shadowOf(a.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return (ListView) popup.getContentView().findViewById(R.id.msb_main_area_listView);
	}

	@Test
	public void bannersFollowSelectedPageAndAdvanceEvery5s() throws Exception {
		home();
		ViewPager pager = (ViewPager) view(R.id.msb_main_vpBanner);
		assertEquals(3, ((ViewGroup) view(R.id.msb_main_llPoint)).getChildCount());
		points(0);
		// Page 4 shows the second banner and dot 1, and page 5 shows dot 2. This fits banners
		// repeating by position modulo 3 (4 % 3 = 1).
		pager.setCurrentItem(4);
		assertEquals(SUZHOU_BANNER + "不动产登记一窗受理", text(view(R.id.msb_main_bannerTitle)));
		points(1);
		// Five seconds of looper time advance the pager by one page, from 4 to 5.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(5, pager.getCurrentItem());
		assertEquals(SUZHOU_BANNER + "周末延时服务", text(view(R.id.msb_main_bannerTitle)));
		points(2);
	}

	@Test
	public void hotServiceCellsOpenDetailOrGuide() throws Exception {
		home();
		assertEquals("出入境证件办理", cell(2));
		grid().performItemClick(null, 2, 2);
		assertEquals("t03", opened(MSBShiXiangDetailActivity.class).getStringExtra("TaskGuid"));
		// Cell 2 opened the detail for t03. Cell 7 opens the guide screen instead.
		grid().performItemClick(null, 7, 7);
		opened(MSBServiceGuidActiviy.class);
	}

	@Test
	public void areaPickLogsOutSavesAndReloads() throws Exception {
		home();
		assertEquals("苏州市区", areaName());
		setConfigValue(isLogin, "1");
		ListView areas = openAreaList();
		assertEquals(2, areas.getCount());
		// Picking the current area (row 0) keeps the login flag. Picking row 1 clears the flag,
		// closes the popup, stores that area's URL and name, and reloads the home content.
		areas.performItemClick(null, 0, 0);
		assertEquals("1", getConfigValue(isLogin));
		openAreaList().performItemClick(null, 1, 1);
		assertFalse(shadowOf(a.getApplication()).getLatestPopupWindow().isShowing());
		assertEquals("", getConfigValue(isLogin));
		assertEquals(stub.host() + "/area/wj", getConfigValue(AreaUrl));
		assertEquals("吴江区", getConfigValue(AreaName));
		assertEquals("吴江区", areaName());
		shows("吴江区：政务服务中心搬迁公告", "失业保险金申领");
		// Relaunching the activity keeps the saved area.
		start("吴江区：政务服务中心搬迁公告", "失业保险金申领");
		assertEquals("吴江区", areaName());
	}

	@Test
	public void savedLoginIsRenewedOrClearedAtStart() throws Exception {
		setConfigValue(isLogin, "1");
		setConfigValue(loginId, "lisi");
		setConfigValue(password, "abc123");
		home();
		// A saved login with the right password renews the user guid under both keys. A wrong
		// password clears the login state and shows the error toast.
		awaitConfig("MOA_KEY_UserGuid", "u-lisi");
		assertEquals("u-lisi", getConfigValue(userGuid));
		setConfigValue(password, "bad");
		home();
		awaitConfig(isLogin, "");
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals("", getConfigValue(loginId) + getConfigValue(userGuid) + getConfigValue("MOA_KEY_UserGuid"));
	}

	@Test
	public void entriesOpenTheirScreensBehindLogin() throws Exception {
		home();
		int[] ids = { R.id.msb_main_Ckdh, R.id.msb_main_Bszn, R.id.msb_main_Bsrs, R.id.msb_main_Dtjj,
				R.id.msb_main_Bsjd, R.id.msb_main_Bsyy, R.id.msb_main_Wyzx, R.id.msb_main_Wyts };
		Class<?>[] screens = { MSBWindowPhoneActivity.class, MSBServiceGuidActiviy.class, MSBBsrsLobbyActivity.class,
				MSBHallActivity.class, MSBBsjdActivity.class };
		// Without login, the first five entries open their own screens and the last three open
		// login.
		for (int i = 0; i < 8; i++)
			click(ids[i], i < 5 ? screens[i] : MSBLoginActivity.class);
		setConfigValue(isLogin, "1");
		// Once logged in, booking opens the guide with from=bsyy, and the last two entries open
		// the consult screen with type 21 or 31 and an empty TaskGuid.
		assertEquals("bsyy", click(R.id.msb_main_Bsyy, MSBServiceGuidActiviy.class).getStringExtra("from"));
		for (int i = 6; i < 8; i++) {
			Intent intent = click(ids[i], MSBZiXunTouSuActiviy.class);
			assertEquals(i == 6 ? "21" : "31", intent.getStringExtra("type"));
			assertEquals("", intent.getStringExtra("TaskGuid"));
		}
	}

	@Test
	public void scanButtonOpensCapture() throws Exception {
		home();
		f.getNbBar().nbRight.performClick();
		assertEquals("main", opened(CaptureActivity.class).getStringExtra("from"));
	}

	static String row(ListView rows, int i, int id) {
		return text(rows.getAdapter().getView(i, null, rows).findViewById(id));
	}

	@Test // hot service → its materials → a row's files picked and sent → the row counts them
	public void detailListsMaterialsAndCountsUploads() throws Exception {
		home();
		grid().performItemClick(null, 1, 1);
		ActivityController<MSBShiXiangDetailActivity> detail = Robolectric
				.buildActivity(MSBShiXiangDetailActivity.class, opened(MSBShiXiangDetailActivity.class)).setup();
		final ListView rows = (ListView) detail.get().findViewById(R.id.msb_scr_list);
		// Waits until the detail lists three materials.
		waitFor(ScreensTest.count(rows, 3));
		assertEquals("2、居民户口簿", row(rows, 1, R.id.msb_material_name));
		assertEquals("附件", row(rows, 1, R.id.msb_material_downloadtx));
		// Row 1's button opens the attachment list for guid c-t02-2.
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.msb_material_download).performClick();
		Intent attach = shadowOf(detail.get()).getNextStartedActivity();
		assertEquals("c-t02-2", attach.getStringExtra("guid"));
		// Empties the shared selection list, then fills it with two temp files: a .jpg whose name
		// contains a space, and a .txt. Each file holds its own name as its content.
		SelectPhotosAction.tempSelectBitmap.clear();
		File dir = Files.createTempDirectory("pick").toFile();
		for (String name : new String[] { "照片 1.jpg", "b.txt" }) {
			File file = new File(dir, name);
			Files.write(file.toPath(), name.getBytes("UTF-8"));
			ImageItem item = new ImageItem();
			item.type = 1;
			item.imagePath = file.getPath();
			SelectPhotosAction.tempSelectBitmap.add(item);
		}
		Robolectric.buildActivity(MSBAttachListActivity.class, attach).setup().get().getNbBar().nbRightText.performClick();
		waitFor(ScreensTest.toast("上传成功"));
		for (String path : stub.uploads().get("c-t02-2"))
			assertEquals(new File(path).getName(), new String(Files.readAllBytes(Paths.get(path)), "UTF-8"));
		// Resuming the detail makes row 1 show a count of two attachments once it reloads.
		detail.pause().resume();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return row(rows, 1, R.id.msb_material_downloadtx).equals("附件(2)");
			}
		});
	}

	@Test
	public void serviceDownShowsNoNetworkAndDropsSavedLogin() throws Exception {
		// With the stub stopped, launching gives four toasts, the last one the network error. The
		// grid and the area label stay empty, and the saved login flag and id are cleared.
		stub.stop();
		setConfigValue(isLogin, "1");
		setConfigValue(loginId, "lisi");
		launch();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.shownToastCount() == 4;
			}
		});
		assertEquals("网络异常，请检查网络连接", ShadowToast.getTextOfLatestToast());
		assertEquals(0, grid().getCount() + f.getNbBar().navLeftCustom.getChildCount());
		assertEquals("", getConfigValue(isLogin) + getConfigValue(loginId));
	}
}
