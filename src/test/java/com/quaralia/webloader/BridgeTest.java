package com.quaralia.webloader;

import static android.content.Context.*;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.provider.Settings.Secure.*;
import static android.view.View.*;
import static com.quaralia.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.drawable.ColorDrawable;
import android.net.*;
import android.net.wifi.*;
import android.os.*;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.quaralia.frame.R;
import com.quaralia.frame.actys.common.*;
import com.quaralia.frame.core.app.*;
import com.quaralia.frame.core.db.service.*;
import com.quaralia.mobileoa.utils.*;
import com.quaralia.webloader.jsbridge.*;
import com.quaralia.webloader.view.*;
import com.selectphotos.action.*;

import java.util.concurrent.Callable;

import org.json.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
	public static class Api {
		public static void echo(EJSFragment f, WebView w, JSONObject j, Callback c) {
			c.apply(JSBridge.getSuccessJSONObject(j));
		}
	}

	ActivityController<BaseWebLoader> ac;
	Activity a;
	EJSFragment f;
	WebView wv;
	int id;
	String api = "epoint_bridge";

	@Before
	public void start() {
		start(new Intent());
	}

	void start(Intent i) {
		ac = Robolectric.buildActivity(BaseWebLoader.class, i.putExtra("PAGE_URL", "http://p/")).setup();
		a = ac.get();
		f = (EJSFragment) a.getFragmentManager().findFragmentById(R.id.frgContent);
		wv = f.wv;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	void go(String m, String j) {
		wv.loadUrl("-");
		JSBridge.callJava(f, wv, "EpointJSBridge://" + api + ":" + ++id + "/" + m + "?" + j);
		idle();
	}

	JSONObject ans() {
		final String p = "javascript:onBridgeCallback('" + id + "',";
		try {
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return url().startsWith(p);
				}
			});
			return new JSONObject(Uri.decode(url().substring(p.length(), url().length() - 1)));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	String url() {
		return shadowOf(wv).getLastLoadedUrl();
	}

	JSONObject res(String m, String j) {
		go(m, j);
		JSONObject o = ans();
		is(1, o.opt("code"));
		return o.optJSONObject("result");
	}

	static void is(Object e, Object v) {
		assertEquals(e, v);
	}

	void eq(Object e, String m, String j, String k) {
		is(e, res(m, j).opt(k));
	}

	void no(String m, String j) {
		go(m, j);
		is(0, ans().opt("code"));
	}

	JSONObject r() {
		return ans().optJSONObject("result");
	}

	Intent nx(Object c) {
		Intent i = shadowOf(a).getNextStartedActivity();
		ComponentName n = i.getComponent();
		is(c instanceof Class ? ((Class<?>) c).getName() : c, n == null ? i.getAction() : n.getClassName());
		return i;
	}

	AlertDialog dlg() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	JSONObject ok() {
		btn();
		return r();
	}

	void btn() {
		dlg().getButton(BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void bar() {
		BaseNavigationBar nb = f.getNbBar();
		res("hideNavigation", "");
		is(GONE, nb.root.getVisibility());
		res("showNavigation", "");
		res("setNaigationTitle", "{PAGE_TITLE:'T'}");
		res("hideBackButton", "");
		res("setNBRightText", "{nbRightText:'R'}");
		is(VISIBLE, nb.root.getVisibility());
		is("T", "" + nb.nbTitle.getText());
		is(GONE, nb.nbBack.getVisibility());
		is("R", "" + nb.nbRightText.getText());
		res("setNBRightImage", "{nbRightImage:'msb_rm_icon'}");
		is(INVISIBLE, nb.nbRightText.getVisibility());
		is(R.drawable.msb_rm_icon, shadowOf(nb.nbRight.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void pages() {
		go("openPage", "{data:{PAGE_URL:'u1'}}");
		is("u1", nx(BaseWebLoader.class).getStringExtra("PAGE_URL"));
		go("openPage", "{data:[{PAGE_URL:'u1',PAGE_TITLE:'a'},{PAGE_URL:'u2',PAGE_TITLE:'b'}]}");
		Intent i = nx(BaseWebLoaders.class);
		assertArrayEquals(new String[] { "u1", "u2" }, i.getStringArrayExtra("PAGE_URLS"));
		assertArrayEquals(new String[] { "a", "b" }, i.getStringArrayExtra("PAGE_TITLES"));
		no("openPage", "{data:'{x'}");
		go("openLocal", "{localPageClassName:'" + VideoPlayActivity.class.getName() + "',data:{url:'v',n:2}}");
		i = nx(VideoPlayActivity.class);
		is("v", i.getStringExtra("url"));
		is(2, i.getIntExtra("n", 0));
		no("openLocal", "{localPageClassName:'no.Such'}");
		go("openPage", "{requestCode:'5',data:{PAGE_URL:'u3'}}");
		i = nx(BaseWebLoader.class);
		Activity o = a;
		WebView w = wv;
		int k = id;
		start(i);
		res("closePage", "{resultData:'R1'}");
		assertTrue(a.isFinishing());
		shadowOf(o).receiveResult(i, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		wv = w;
		id = k;
		is("R1", r().opt("resultData"));
	}

	@Test
	public void config() {
		res("setConfigValue", "{config_key:'k',config_value:'v'}");
		eq("v", "getConfigValue", "{config_key:'k'}", "value");
	}

	@Test
	public void dialogs() {
		res("toast", "{message:'hi'}");
		is("hi", ShadowToast.getTextOfLatestToast());
		res("showMsgDialog", "{message:'m'}");
		is("m", shadowOf(dlg()).getMessage());
		go("showConfirmDialog", "{message:'q',btn1:'Y',btn2:'N'}");
		is(BUTTON_POSITIVE, ok().opt("which"));
		go("showSelectedDialog", "{items:'a,b,c'}");
		shadowOf(dlg()).clickOnItem(1);
		is(1, r().opt("which"));
		no("showSelectedDialog", "{items:'a,b',isMultiSelect:true,checkState:'1'}");
		go("showSelectedDialog", "{items:'a,b,c',isMultiSelect:true,checkState:'1,0,0'}");
		shadowOf(dlg()).clickOnItem(2);
		is("1,0,1", ok().opt("choiceState"));
		go("showEditTextDialog", "{text:'x'}");
		((EditText) shadowOf(dlg()).getView()).setText(" typed ");
		is("typed", ok().opt("content"));
		go("showActionsheet", "{items:'a,b'}");
		((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0))
				.getChildAt(1).performClick();
		is(1, r().opt("which"));
		no("showPopupWindow", "{titleItems:'a,b',iconItems:'x'}");
		go("showPopupWindow", "{titleItems:'a,b',iconItems:',msb_rm_icon'}");
		((GridView) shadowOf(a.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 1, 1);
		is(1, r().opt("which"));
	}

	@Test
	public void pickers() {
		go("showDatePickDialog", "{datetime:'2020-03-05'}");
		is("2020-03-05", ok().opt("date"));
		go("showTimePickDialog", "{datetime:'07:05'}");
		is("07:05", ok().opt("time"));
		go("showDateTimePickDialog", "{datetime:'2020-03-05 07:05'}");
		btn();
		is("2020-03-05 07:05", ok().opt("datetime"));
	}

	@Test
	public void progress() {
		View pb = f.findViewById(R.id.ejs_loading);
		res("hideProgress", "");
		is(GONE, pb.getVisibility());
		res("showProgress", "");
		is(VISIBLE, pb.getVisibility());
		SwipeRefreshLayout sw = (SwipeRefreshLayout) f.findViewById(R.id.ejs_swipe);
		res("setSwipeRefreshEnable", "{swipeRefreshEnable:true}");
		assertTrue(sw.isEnabled());
		sw.setRefreshing(true);
		ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(sw, "mListener").onRefresh();
		ans();
		res("stopSwipeRefresh", "");
		assertFalse(sw.isRefreshing());
		res("reloadPage", "");
		is(1, shadowOf(wv).getReloadInvocations());
		res("setResumeCallback", "");
		wv.loadUrl("-");
		ac.pause().resume();
		ans();
	}

	void net(int t) {
		eq(t, "getNetWorkType", "", "NetWorkType");
	}

	@Test
	public void device() {
		putString(a.getContentResolver(), ANDROID_ID, "d1");
		eq("d1", "getDeviceid", "", "deviceId");
		WifiInfo wi = ShadowWifiInfo.newInstance();
		shadowOf(wi).setMacAddress("m1");
		shadowOf((WifiManager) a.getApplication().getSystemService(WIFI_SERVICE)).setConnectionInfo(wi);
		eq("m1", "getMacAddress", "", "macAddress");
		eq("msb_app_standard_v6", "getAppGuid", "", "appGuid");
		eq(false, "isTablet", "", "isTablet");
		RuntimeEnvironment.setQualifiers("+large");
		eq(true, "isTablet", "", "isTablet");
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) a.getSystemService(CONNECTIVITY_SERVICE));
		net(0);
		cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, 1, 0, true, NetworkInfo.State.CONNECTED));
		net(1);
		cm.setActiveNetworkInfo(null);
		net(-1);
	}

	@Test
	public void pictures() {
		no("previewPics", "{url:'[\"a\"]',index:1}");
		go("previewPics", "{url:'[\"http://x/a.jpg\",\"file:///p/b.jpg\"]',index:1}");
		is(1, nx(FrmGalleryPreviewActivity.class).getIntExtra("ID", 0));
		is(1, SelectPhotosAction.tempSelectBitmap.get(1).type);
		no("selectPics", "{maxPic:0}");
		go("selectPics", "{maxPic:2}");
		nx(FrmPhotoAlbumActivity.class);
		is(2, SelectPhotosAction.num);
		ac.pause().resume();
		JSONArray p = ans().optJSONObject("result").optJSONArray("pics");
		is("http://x/a.jpg", p.opt(0));
		is("/p/b.jpg", p.opt(1));
	}

	@Test
	public void intents() {
		res("call", "{phoneNum:'123'}");
		is("tel:123", nx(Intent.ACTION_DIAL).getDataString());
		res("sendMsg", "{phoneNum:'123',message:'hi'}");
		Intent i = nx(Intent.ACTION_SENDTO);
		is("smsto:123", i.getDataString());
		is("hi", i.getStringExtra("sms_body"));
		res("sysShare", "{shareTitle:'T',shareURL:'U'}");
		i = nx(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
		is("T\nU", i.getStringExtra(Intent.EXTRA_TEXT));
		res("openApp", "{PackageName:'p',ClassName:'p.C',Param:'x'}");
		i = nx("p.C");
		is("x", i.getStringExtra("param"));
		res("openApp", "{ActionName:'p.A'}");
		nx("p.A");
		no("openApp", "{PackageName:'p.none'}");
	}

	@Test
	public void collections() {
		FrmDBService.setConfigValue("MOA_KEY_UserGuid", "u1");
		res("saveLocalCollections", "{MsgGuid:'m1',Title:'A'}");
		res("saveLocalCollections", "{MsgGuid:'m2'}");
		JSONArray l = res("getLocalCollections", "{pageSize:1,pageIndex:2}").optJSONArray("collectionInfo");
		is(1, l.length());
		is("A", l.optJSONObject(0).opt("Title"));
		eq("1", "isCollection", "{MsgGuid:'m1'}", "isCollection");
		res("delCollection", "{MsgGuid:'m1'}");
		eq("0", "isCollection", "{MsgGuid:'m1'}", "isCollection");
		no("delCollection", "{MsgGuid:'m1'}");
		res("delAllCollections", "");
		no("delAllCollections", "");
		is(0, res("getLocalCollections", "").optJSONArray("collectionInfo").length());
	}

	@Test
	public void look() throws Exception {
		res("setBgColor", "{Color:'ff0000'}");
		is("#ff0000", FrmDBService.getConfigValue("FrmConfigKeys_EjsBgColor"));
		no("setBgColor", "{Color:'zz'}");
		res("setNbBarTheme", "{ThemeId:'red'}");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ColorDrawable) f.getNbBar().root.getBackground()).getColor() == 0xffc62828;
			}
		});
		no("setNbBarTheme", "{ThemeId:'nope'}");
	}

	@Test
	public void search() {
		go("historySearch", "{hint:'h'}");
		Activity s = sa();
		is("h", s.getIntent().getStringExtra("hint"));
		((EditText) s.findViewById(R.id.ctl_search_et)).setText("kw");
		s.findViewById(R.id.ctl_search_btn).performClick();
		JSONObject o = ans();
		is(4, o.opt("code"));
		is("kw", o.optJSONObject("result").opt("keyWord"));
		go("historySearch", "");
		sa().finish();
		is(0, ans().opt("code"));
	}

	Activity sa() {
		return Robolectric.buildActivity(EpointCommonSearchActivity.class, nx(EpointCommonSearchActivity.class)).setup().get();
	}

	@Test
	public void video() {
		res("playVideo", "{videoUrl:'http://v/a b.mp4',title:'t'}");
		Intent i = nx(VideoPlayActivity.class);
		is("http://v/a%20b.mp4", i.getStringExtra("url"));
		is("t", i.getStringExtra("title"));
		ActivityController<VideoPlayActivity> v = Robolectric.buildActivity(VideoPlayActivity.class, i).setup();
		fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard p = (fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard) v.get().findViewById(R.id.ejs_video_player);
		p.prepareMediaPlayer();
		v.pause();
		is(0, p.currentState);
		no("playVideo", "");
	}

	@Test
	public void custom() {
		start(new Intent().putExtra("customAPIPath", Api.class.getName()));
		api = "custom_epoint_bridge";
		eq("5%41", "echo", "{x:'5%41'}", "x");
		no("none", "");
	}
}
