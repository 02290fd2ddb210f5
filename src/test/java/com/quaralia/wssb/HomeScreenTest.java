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
import com.quaralia.wssb.adapter.*;
import com.quaralia.wssb.frags.MSBMainFragment;
import com.quaralia.wssb.models.MatericalDetailModel;
import com.quaralia.wssb.qr.CaptureActivity;

import java.time.Duration;
import java.util.*;
import java.util.concurrent.Callable;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
	static final String SZ = "苏州市区：", H0 = "居民身份证换领";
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
		start(SZ + "网上办事大厅上线", H0);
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
		return text(grid().getAdapter().getView(i, null, grid()).findViewById(R.id.msb_rm_name));
	}

	String left() {
		return text(f.getNbBar().navLeftCustom.getChildAt(0));
	}

	int pointDrawable(int i) {
		LinearLayout point = (LinearLayout) ((ViewGroup) view(R.id.msb_main_llPoint)).getChildAt(i);
		return shadowOf(((ImageView) point.getChildAt(0)).getDrawable()).getCreatedFromResId();
	}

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

	ListView pop() {
		f.getNbBar().navLeftCustom.performClick();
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
		pager.setCurrentItem(4);
		assertEquals(SZ + "不动产登记一窗受理", text(view(R.id.msb_main_bannerTitle)));
		points(1);
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(5, pager.getCurrentItem());
		assertEquals(SZ + "周末延时服务", text(view(R.id.msb_main_bannerTitle)));
		points(2);
	}

	@Test
	public void hotServiceCellsOpenDetailOrGuide() throws Exception {
		home();
		assertEquals("出入境证件办理", cell(2));
		grid().performItemClick(null, 2, 2);
		assertEquals("t03", opened(MSBShiXiangDetailActivity.class).getStringExtra("TaskGuid"));
		grid().performItemClick(null, 7, 7);
		opened(MSBServiceGuidActiviy.class);
	}

	@Test
	public void areaPickLogsOutSavesAndReloads() throws Exception {
		home();
		assertEquals("苏州市区", left());
		setConfigValue(isLogin, "1");
		ListView areas = pop();
		assertEquals(2, areas.getCount());
		areas.performItemClick(null, 0, 0);
		assertEquals("1", getConfigValue(isLogin));
		pop().performItemClick(null, 1, 1);
		assertFalse(shadowOf(a.getApplication()).getLatestPopupWindow().isShowing());
		assertEquals("", getConfigValue(isLogin));
		assertEquals(stub.host() + "/area/wj", getConfigValue(AreaUrl));
		assertEquals("吴江区", getConfigValue(AreaName));
		assertEquals("吴江区", left());
		shows("吴江区：政务服务中心搬迁公告", "失业保险金申领");
		start("吴江区：政务服务中心搬迁公告", "失业保险金申领");
		assertEquals("吴江区", left());
	}

	@Test
	public void savedLoginIsRenewedOrClearedAtStart() throws Exception {
		setConfigValue(isLogin, "1");
		setConfigValue(loginId, "lisi");
		setConfigValue(password, "abc123");
		home();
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
		for (int i = 0; i < 8; i++)
			click(ids[i], i < 5 ? screens[i] : MSBLoginActivity.class);
		setConfigValue(isLogin, "1");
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

	@Test
	public void materialRowsShowAttachCountAndOpenAttachList() throws Exception {
		home();
		List<MatericalDetailModel> l = new ArrayList<>();
		String[] counts = { "0", "3" };
		for (int i = 0; i < 2; i++) {
			MatericalDetailModel m = new MatericalDetailModel();
			m.MaterialName = "材料" + i;
			m.AttachCount = counts[i];
			m.ClientGuid = "c" + i;
			l.add(m);
		}
		MSBMaterialAdapter ad = new MSBMaterialAdapter(l, a);
		for (int i = 0; i < 2; i++) {
			View row = ad.getView(i, null, null);
			assertEquals((i + 1) + "、材料" + i, text(row.findViewById(R.id.msb_material_name)));
			assertEquals(i < 1 ? "附件" : "附件(3)", text(row.findViewById(R.id.msb_material_downloadtx)));
			row.findViewById(R.id.msb_material_download).performClick();
			assertEquals("c" + i, opened(MSBAttachListActivity.class).getStringExtra("guid"));
		}
	}

	@Test
	public void serviceDownShowsNoNetworkAndDropsSavedLogin() throws Exception {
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
