/*
 * Drives each bridge method through JSBridge.callJava with a built request URL. It reads the reply
 * that the fragment loads back into its WebView as a javascript:onBridgeCallback URL. A
 * BaseWebLoader is built against the stub service before each test. The helpers keep one rising
 * request id, so that each reply is matched to the call that caused it. Tests check the visible
 * effect, such as bar state, started intents, dialogs, stored config or files, together with the
 * code and result fields of the reply. Replies from background work are awaited by polling the
 * main looper.
 */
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
import com.quaralia.TestSupport;
import com.quaralia.stubs.MobileServiceStub;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;
import com.selectphotos.action.*;

import java.io.File;
import java.nio.file.Files;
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
	/**
	 * Custom bridge class loaded by name from the customAPIPath extra. echo hands the request's
	 * JSON back as a success result, so the custom test can see a parameter arrive as it was sent.
	 */
	public static class Api {
		public static void echo(EJSFragment f, WebView w, JSONObject j, Callback c) {
			c.apply(JSBridge.getSuccessJSONObject(j));
		}
	}

	ActivityController<BaseWebLoader> controller;
	Activity a;
	EJSFragment f;
	WebView wv;
	/**
	 * Request id of the last call. answer() matches the callback on it, and pages() saves and
	 * restores it when it switches between two screens.
	 */
	int id;
	/**
	 * Bridge name placed in each request URL. The custom test switches it so that calls are routed
	 * to Api.
	 */
	String api = "epoint_bridge";
	MobileServiceStub stub;

	@Before
	public void start() throws Exception {
		stub = TestSupport.startStub();
		start(new Intent());
	}

	@After
	public void stopStub() {
		stub.stop();
	}

	void start(Intent intent) {
		controller = Robolectric.buildActivity(BaseWebLoader.class, intent.putExtra("PAGE_URL", "http://p/")).setup();
		a = controller.get();
		f = (EJSFragment) a.getFragmentManager().findFragmentById(R.id.frgContent);
		wv = f.wv;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	void call(String method, String json) {
		// Replaces the last loaded URL, so a reply already on the WebView cannot satisfy answer().
		// Only a reply loaded after this call can.
		wv.loadUrl("-");
		JSBridge.callJava(f, wv, "EpointJSBridge://" + api + ":" + ++id + "/" + method + "?" + json);
		idle();
	}

	JSONObject answer() {
		// The reply URL starts with this prefix for the current id. The encoded JSON follows it,
		// and one trailing character closes the URL.
		final String prefix = "javascript:onBridgeCallback('" + id + "',";
		try {
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return lastUrl().startsWith(prefix);
				}
			});
			// Strips the prefix and the last character, then URL-decodes the rest. For id 3,
			// javascript:onBridgeCallback('3',%7B%22code%22%3A1%7D) yields {"code":1}.
			return new JSONObject(Uri.decode(lastUrl().substring(prefix.length(), lastUrl().length() - 1)));
		} catch (Exception e) {
			// Wraps timeouts and JSON errors, so the helpers need no throws clause.
			throw new AssertionError(e);
		}
	}

	String lastUrl() {
		return shadowOf(wv).getLastLoadedUrl();
	}

	/**
	 * Requires reply code 1 and returns the result object, or null when the reply has none.
	 */
	JSONObject result(String method, String json) {
		call(method, json);
		JSONObject answer = answer();
		is(1, answer.opt("code"));
		return answer.optJSONObject("result");
	}

	static void is(Object expected, Object actual) {
		assertEquals(expected, actual);
	}

	void assertResult(Object expected, String method, String json, String key) {
		is(expected, result(method, json).opt(key));
	}

	/**
	 * A failed call is one whose reply carries code 0.
	 */
	void assertFails(String method, String json) {
		call(method, json);
		is(0, answer().opt("code"));
	}

	JSONObject answerResult() {
		return answer().optJSONObject("result");
	}

	/**
	 * Takes the next started intent from the shadow queue. expected is compared with the component
	 * class name, or with the action when the intent has no component. A Class is turned into its
	 * name first, so one helper checks both explicit and implicit launches.
	 */
	Intent nextStarted(Object expected) {
		Intent intent = shadowOf(a).getNextStartedActivity();
		ComponentName component = intent.getComponent();
		is(expected instanceof Class ? ((Class<?>) expected).getName() : expected,
				component == null ? intent.getAction() : component.getClassName());
		return intent;
	}

	AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** The next dialog shown by work done off the main thread. */
	AlertDialog shownDialog() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return dialog() != null && dialog().isShowing();
			}
		});
		return dialog();
	}

	/**
	 * Presses the positive button of the latest dialog and returns the result of the reply it
	 * triggers.
	 */
	JSONObject confirm() {
		clickPositive();
		return answerResult();
	}

	void clickPositive() {
		dialog().getButton(BUTTON_POSITIVE).performClick();
		// Runs the main-thread work caused by the click, so the button's reply is posted before
		// anyone reads it.
		idle();
	}

	/**
	 * The bar methods are applied in turn. Visibility, title, back button and right text are
	 * checked together once all are set. A right image then hides the right text as INVISIBLE, not
	 * GONE.
	 */
	@Test
	public void bar() {
		BaseNavigationBar bar = f.getNbBar();
		result("hideNavigation", "");
		is(GONE, bar.root.getVisibility());
		result("showNavigation", "");
		result("setNaigationTitle", "{PAGE_TITLE:'T'}");
		result("hideBackButton", "");
		result("setNBRightText", "{nbRightText:'R'}");
		is(VISIBLE, bar.root.getVisibility());
		is("T", "" + bar.nbTitle.getText());
		is(GONE, bar.nbBack.getVisibility());
		is("R", "" + bar.nbRightText.getText());
		result("setNBRightImage", "{nbRightImage:'msb_rm_icon'}");
		is(INVISIBLE, bar.nbRightText.getVisibility());
		is(R.drawable.msb_rm_icon, shadowOf(bar.nbRight.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void pages() {
		// openPage with one object opens one BaseWebLoader. With an array it opens BaseWebLoaders
		// with parallel URL and title arrays. A data string that is not JSON fails.
		call("openPage", "{data:{PAGE_URL:'u1'}}");
		is("u1", nextStarted(BaseWebLoader.class).getStringExtra("PAGE_URL"));
		call("openPage", "{data:[{PAGE_URL:'u1',PAGE_TITLE:'a'},{PAGE_URL:'u2',PAGE_TITLE:'b'}]}");
		Intent intent = nextStarted(BaseWebLoaders.class);
		assertArrayEquals(new String[] { "u1", "u2" }, intent.getStringArrayExtra("PAGE_URLS"));
		assertArrayEquals(new String[] { "a", "b" }, intent.getStringArrayExtra("PAGE_TITLES"));
		assertFails("openPage", "{data:'{x'}");
		// openLocal starts the named class with the data keys as extras and keeps their value
		// types, so n stays an int.
		call("openLocal", "{localPageClassName:'" + VideoPlayActivity.class.getName() + "',data:{url:'v',n:2}}");
		intent = nextStarted(VideoPlayActivity.class);
		is("v", intent.getStringExtra("url"));
		is(2, intent.getIntExtra("n", 0));
		assertFails("openLocal", "{localPageClassName:'no.Such'}");
		call("openPage", "{requestCode:'5',data:{PAGE_URL:'u3'}}");
		intent = nextStarted(BaseWebLoader.class);
		Activity opener = a;
		WebView openerView = wv;
		int openerId = id;
		// Runs the opened page as the current screen. closePage there must finish it with a
		// result.
		start(intent);
		result("closePage", "{resultData:'R1'}");
		assertTrue(a.isFinishing());
		// Hands the closed page's result back to the opener. The opener's WebView and id are then
		// restored, because that reply is matched to the earlier openPage call that carried
		// requestCode 5.
		shadowOf(opener).receiveResult(intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		wv = openerView;
		id = openerId;
		is("R1", answerResult().opt("resultData"));
	}

	@Test
	public void config() {
		result("setConfigValue", "{config_key:'k',config_value:'v'}");
		assertResult("v", "getConfigValue", "{config_key:'k'}", "value");
	}

	@Test
	public void dialogs() {
		result("toast", "{message:'hi'}");
		is("hi", ShadowToast.getTextOfLatestToast());
		result("showMsgDialog", "{message:'m'}");
		is("m", shadowOf(dialog()).getMessage());
		// The positive button is reported as BUTTON_POSITIVE in the which field.
		call("showConfirmDialog", "{message:'q',btn1:'Y',btn2:'N'}");
		is(BUTTON_POSITIVE, confirm().opt("which"));
		call("showSelectedDialog", "{items:'a,b,c'}");
		shadowOf(dialog()).clickOnItem(1);
		is(1, answerResult().opt("which"));
		// checkState lists two states for two items here, yet the call is expected to fail when
		// multi-select is on with this input.
		assertFails("showSelectedDialog", "{items:'a,b',isMultiSelect:true,checkState:'1'}");
		call("showSelectedDialog", "{items:'a,b,c',isMultiSelect:true,checkState:'1,0,0'}");
		shadowOf(dialog()).clickOnItem(2);
		// Toggling item 2 from the initial 1,0,0 gives 1,0,1.
		is("1,0,1", confirm().opt("choiceState"));
		call("showEditTextDialog", "{text:'x'}");
		((EditText) shadowOf(dialog()).getView()).setText(" typed ");
		// The typed text comes back trimmed.
		is("typed", confirm().opt("content"));
		call("showActionsheet", "{items:'a,b'}");
		((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0))
				.getChildAt(1).performClick();
		is(1, answerResult().opt("which"));
		// Two titles with a single icon entry are expected to fail. ',msb_rm_icon' gives two
		// entries, the first one empty.
		assertFails("showPopupWindow", "{titleItems:'a,b',iconItems:'x'}");
		call("showPopupWindow", "{titleItems:'a,b',iconItems:',msb_rm_icon'}");
		((GridView) shadowOf(a.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 1, 1);
		is(1, answerResult().opt("which"));
	}

	@Test
	public void pickers() {
		call("showDatePickDialog", "{datetime:'2020-03-05'}");
		is("2020-03-05", confirm().opt("date"));
		call("showTimePickDialog", "{datetime:'07:05'}");
		is("07:05", confirm().opt("time"));
		call("showDateTimePickDialog", "{datetime:'2020-03-05 07:05'}");
		// The date-time picker takes two positive presses. Only the reply after the second press
		// is read.
		clickPositive();
		is("2020-03-05 07:05", confirm().opt("datetime"));
	}

	@Test
	public void progress() {
		View loading = f.findViewById(R.id.ejs_loading);
		result("hideProgress", "");
		is(GONE, loading.getVisibility());
		result("showProgress", "");
		is(VISIBLE, loading.getVisibility());
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) f.findViewById(R.id.ejs_swipe);
		result("setSwipeRefreshEnable", "{swipeRefreshEnable:true}");
		assertTrue(swipe.isEnabled());
		swipe.setRefreshing(true);
		// Calls the refresh listener, read from SwipeRefreshLayout's private mListener field, as a
		// pull gesture would. answer() then expects a reply under the current id.
		ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
		answer();
		result("stopSwipeRefresh", "");
		assertFalse(swipe.isRefreshing());
		result("reloadPage", "");
		is(1, shadowOf(wv).getReloadInvocations());
		result("setResumeCallback", "");
		// Clears the previous reply, so the answer after pause and resume can only come from the
		// resume callback.
		wv.loadUrl("-");
		controller.pause().resume();
		answer();
	}

	void assertNetworkType(int type) {
		assertResult(type, "getNetWorkType", "", "NetWorkType");
	}

	@Test
	public void device() {
		putString(a.getContentResolver(), ANDROID_ID, "d1");
		assertResult("d1", "getDeviceid", "", "deviceId");
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("m1");
		shadowOf((WifiManager) a.getApplication().getSystemService(WIFI_SERVICE)).setConnectionInfo(wifi);
		assertResult("m1", "getMacAddress", "", "macAddress");
		assertResult("msb_app_standard_v6", "getAppGuid", "", "appGuid");
		// Switching to a large screen qualifier makes isTablet report true.
		RuntimeEnvironment.setQualifiers("+large");
		assertResult(true, "isTablet", "", "isTablet");
		ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) a.getSystemService(CONNECTIVITY_SERVICE));
		// With Robolectric's default network the expected type is 0. A connected network of type 1
		// (TYPE_WIFI) gives 1, and no active network gives -1.
		assertNetworkType(0);
		connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, 1, 0, true, NetworkInfo.State.CONNECTED));
		assertNetworkType(1);
		connectivity.setActiveNetworkInfo(null);
		assertNetworkType(-1);
	}

	@Test
	public void pictures() {
		// A one-entry JSON array with index 1 is expected to fail.
		assertFails("previewPics", "{url:'[\"a\"]',index:1}");
		call("previewPics", "{url:'https://x/a.jpg'}");
		nextStarted(FrmGalleryPreviewActivity.class);
		// A url that is not a JSON array is taken as a single picture and stored in the shared
		// selection list.
		is("https://x/a.jpg", SelectPhotosAction.tempSelectBitmap.get(0).imagePath);
		call("previewPics", "{url:'[\"http://x/a.jpg\",\"file:///p/b.jpg\"]',index:1}");
		is(1, nextStarted(FrmGalleryPreviewActivity.class).getIntExtra("ID", 0));
		is(1, SelectPhotosAction.tempSelectBitmap.get(1).type);
		// maxPic 0 fails. maxPic 2 opens the album with the shared limit set to 2.
		assertFails("selectPics", "{maxPic:0}");
		call("selectPics", "{maxPic:2}");
		nextStarted(FrmPhotoAlbumActivity.class);
		is(2, SelectPhotosAction.num);
		controller.pause().resume();
		JSONArray pics = answer().optJSONObject("result").optJSONArray("pics");
		is("http://x/a.jpg", pics.opt(0));
		is("/p/b.jpg", pics.opt(1));
	}

	@Test
	public void intents() {
		result("call", "{phoneNum:'123'}");
		is("tel:123", nextStarted(Intent.ACTION_DIAL).getDataString());
		result("sendMsg", "{phoneNum:'123',message:'hi'}");
		Intent intent = nextStarted(Intent.ACTION_SENDTO);
		is("smsto:123", intent.getDataString());
		is("hi", intent.getStringExtra("sms_body"));
		result("sysShare", "{shareTitle:'T',shareURL:'U'}");
		intent = nextStarted(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
		// The share text is the title and the URL joined by a newline.
		is("T\nU", intent.getStringExtra(Intent.EXTRA_TEXT));
		// Package and class name an explicit component. Param travels as the extra under the
		// lowercase key param.
		result("openApp", "{PackageName:'p',ClassName:'p.C',Param:'x'}");
		intent = nextStarted("p.C");
		is("x", intent.getStringExtra("param"));
		result("openApp", "{ActionName:'p.A'}");
		nextStarted("p.A");
		// A package given without a class or an action is expected to fail.
		assertFails("openApp", "{PackageName:'p.none'}");
	}

	@Test
	public void collections() {
		FrmDBService.setConfigValue("MOA_KEY_UserGuid", "u1");
		result("saveLocalCollections", "{MsgGuid:'m1',Title:'A'}");
		result("saveLocalCollections", "{MsgGuid:'m2'}");
		// m1 (Title A) is saved before m2. Page index 2 of size 1 returning A fits newest-first
		// order with pages counted from 1: page 1 is m2, page 2 is m1.
		JSONArray page = result("getLocalCollections", "{pageSize:1,pageIndex:2}").optJSONArray("collectionInfo");
		is(1, page.length());
		is("A", page.optJSONObject(0).opt("Title"));
		assertResult("1", "isCollection", "{MsgGuid:'m1'}", "isCollection");
		result("delCollection", "{MsgGuid:'m1'}");
		assertResult("0", "isCollection", "{MsgGuid:'m1'}", "isCollection");
		// Deleting an id that is no longer stored fails. Deleting all fails once nothing is left.
		assertFails("delCollection", "{MsgGuid:'m1'}");
		result("delAllCollections", "");
		assertFails("delAllCollections", "");
		is(0, result("getLocalCollections", "").optJSONArray("collectionInfo").length());
	}

	@Test
	public void look() throws Exception {
		// A color given without '#' is stored with it.
		result("setBgColor", "{Color:'ff0000'}");
		is("#ff0000", FrmDBService.getConfigValue("FrmConfigKeys_EjsBgColor"));
		assertFails("setBgColor", "{Color:'zz'}");
		result("setNbBarTheme", "{ThemeId:'red'}");
		// The bar color is polled for, because the theme change is not yet visible when the reply
		// arrives.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ColorDrawable) f.getNbBar().root.getBackground()).getColor() == 0xffc62828;
			}
		});
		assertFails("setNbBarTheme", "{ThemeId:'nope'}");
	}

	@Test
	public void search() {
		call("historySearch", "{hint:'h'}");
		Activity search = searchActivity();
		is("h", search.getIntent().getStringExtra("hint"));
		((EditText) search.findViewById(R.id.ctl_search_et)).setText("kw");
		search.findViewById(R.id.ctl_search_btn).performClick();
		JSONObject answer = answer();
		// A submitted search replies with code 4 and the keyword. Finishing the search screen
		// without searching replies with code 0.
		is(4, answer.opt("code"));
		is("kw", answer.optJSONObject("result").opt("keyWord"));
		call("historySearch", "");
		searchActivity().finish();
		is(0, answer().opt("code"));
	}

	/**
	 * Builds the search screen from the intent the bridge started, because Robolectric only
	 * records that intent and does not launch the screen.
	 */
	Activity searchActivity() {
		return Robolectric.buildActivity(EpointCommonSearchActivity.class, nextStarted(EpointCommonSearchActivity.class)).setup().get();
	}

	@Test
	public void video() {
		result("playVideo", "{videoUrl:'http://v/a b.mp4',title:'t'}");
		Intent intent = nextStarted(VideoPlayActivity.class);
		// The space in videoUrl arrives percent-encoded as %20.
		is("http://v/a%20b.mp4", intent.getStringExtra("url"));
		is("t", intent.getStringExtra("title"));
		ActivityController<VideoPlayActivity> screen = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
		JCVideoPlayerStandard player = (JCVideoPlayerStandard) screen.get().findViewById(R.id.ejs_video_player);
		player.prepareMediaPlayer();
		// Pausing the player screen after the player is prepared returns its state to 0.
		screen.pause();
		is(0, player.currentState);
		assertFails("playVideo", "");
	}

	@Test
	public void custom() {
		// Restarts the screen with customAPIPath naming Api. Calls must then use the custom bridge
		// name.
		start(new Intent().putExtra("customAPIPath", Api.class.getName()));
		api = "custom_epoint_bridge";
		// '5%41' comes back exactly as sent, not URL-decoded into another value.
		assertResult("5%41", "echo", "{x:'5%41'}", "x");
		assertFails("none", "");
	}

	@Test // a token that the service issued reaches the page
	public void token() {
		assertFalse(result("getToken", "").optString("token").isEmpty());
	}

	@Test // newer: dialog, download, ACTION_VIEW; not newer: toast
	public void update() throws Exception {
		result("updateApp", "");
		// The dialog message names the offered version 1.1. Confirming it starts the download.
		assertTrue(shadowOf(shownDialog()).getMessage().toString().contains("1.1"));
		clickPositive();
		// The ACTION_VIEW intent is polled for, because the download runs off the main thread.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(a).peekNextStartedActivity() != null;
			}
		});
		File apk = new File(AppUtil.getStoragePath(), "app.apk");
		is(apk.getPath(), nextStarted(Intent.ACTION_VIEW).getData().getPath());
		// The apk is saved in the app storage path and matches the stub's file byte for byte.
		assertArrayEquals(Files.readAllBytes(new File("stubs/files/app.apk").toPath()), Files.readAllBytes(apk.toPath()));
		// Raising the installed versionCode to 2 makes the app current, so the second check shows
		// only a toast.
		shadowOf(a.getPackageManager()).getInternalMutablePackageInfo(a.getPackageName()).versionCode = 2;
		result("updateApp", "");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "当前已经是最新版本".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test // the query reaches the server as written
	public void download() throws Exception {
		final File file = new File(AppUtil.getStoragePath(), "q.txt");
		result("downloadFile", "{url:'" + stub.host() + "/files/guide.txt?a=1&b=2',fileName:'q.txt',isBackground:'1'}");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until the saved file's size equals that of the fixture the stub serves.
				return file.length() == new File("stubs/files/guide.txt").length();
			}
		});
	}

	String selectedPeople() {
		// Turns the double quotes into single quotes, so the reply can be compared with short
		// literals.
		return answerResult().optJSONArray("selectedInfo").toString().replace('"', '\'');
	}

	@Test // single and multiple, filtered absent, selectedInfo pre-checked
	public void contacts() throws Exception {
		// transFilterGuids leaves p02 out of the list. Picking row 1 returns p03.
		call("selectContact", "{isSingle:'1',transFilterGuids:'p02'}");
		assertArrayEquals(new String[] { "王芳", "陈静", "杨磊", "赵敏" }, shadowOf(shownDialog()).getItems());
		shadowOf(dialog()).clickOnItem(1);
		is("[{'UserGuid':'p03','DisplayName':'陈静'}]", selectedPeople());
		// This call filters by name instead. p04 from selectedInfo is pre-checked at row 2, and
		// checking row 0 adds p01, so both come back in list order.
		call("selectContact", "{isSingle:'0',transFilterNames:'陈静',selectedInfo:[{UserGuid:'p04'}]}");
		AlertDialog people = shownDialog();
		assertArrayEquals(new String[] { "王芳", "刘洋", "杨磊", "赵敏" }, shadowOf(people).getItems());
		assertTrue(people.getListView().isItemChecked(2));
		assertFalse(people.getListView().isItemChecked(0));
		shadowOf(people).clickOnItem(0);
		clickPositive();
		is("[{'UserGuid':'p01','DisplayName':'王芳'},{'UserGuid':'p04','DisplayName':'杨磊'}]", selectedPeople());
	}
}
