/*
 * Checks the web loader screens built from JSON models. putIntentExtra turns a model into intent
 * extras. BaseWebLoaders shows one EJSFragment per URL and switches between them with bar
 * segments. BaseWebLoader shows a single fragment with its own bar. Each check reads the last URL
 * loaded into a fragment's WebView to see which javascript: callback the page received.
 */
package com.quaralia.webloader;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static com.quaralia.webloader.action.WebloaderAction.getEJSModel;
import static com.quaralia.webloader.action.WebloaderAction.putIntentExtra;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.app.BaseNavigationBar;
import com.quaralia.webloader.model.EJSModel;
import com.quaralia.webloader.view.EJSFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WebLoadersTest {

	private static <T extends Activity> T start(Class<T> screen, String json, String... pages) throws Exception {
		Intent intent = putIntentExtra(new JSONObject(json), new Intent(RuntimeEnvironment.getApplication(), screen));
		String[] urls = new String[pages.length];
		for (int k = 0; k < pages.length; k++) urls[k] = "http://h/" + pages[k];
		// Single-page tests pass no pages, so only the model's extras are set.
		if (pages.length > 0) intent.putExtra(BaseWebLoaders.PAGE_TITLES, pages).putExtra(BaseWebLoaders.PAGE_URLS, urls);
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return activity;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static EJSFragment fragment(Activity a, int i) {
		// A negative index selects the single-page fragment in frgContent. Any other index selects
		// the tag made of the class name with the index appended, such as ...EJSFragment1.
		return (EJSFragment) (i < 0 ? a.getFragmentManager().findFragmentById(R.id.frgContent)
				: a.getFragmentManager().findFragmentByTag(EJSFragment.class.getName() + i));
	}

	private static String lastUrl(EJSFragment f) {
		return shadowOf(f.wv).getLastLoadedUrl();
	}

	private static String javascript(String s) {
		return "javascript:" + s;
	}

	// Opens a custom view, presses system back: only the view closes.
	private static void customViewClosesFirst(Activity a, EJSFragment f) {
		final boolean[] hidden = { false };
		String before = lastUrl(f);
		// Shows a plain view through the WebView's chrome client and records when its callback is
		// told to hide it.
		shadowOf(f.wv).getWebChromeClient().onShowCustomView(new View(a), new WebChromeClient.CustomViewCallback() {
			public void onCustomViewHidden() {
				hidden[0] = true;
			}
		});
		a.onBackPressed();
		assertTrue(hidden[0]);
		assertNull(f.customView);
		// The back press taken by the custom view loads nothing into the page and leaves the
		// screen open.
		assertEquals(before, lastUrl(f));
		assertFalse(a.isFinishing());
	}

	// Pages per URL, segments switch them and tell the page, the activity bar follows the model.
	@Test
	public void pagesSegmentsAndBar() throws Exception {
		// Bar settings in the model go to the activity's bar, while each page fragment's own bar
		// is hidden.
		BaseWebLoaders a = start(BaseWebLoaders.class,
				"{PAGE_TITLE:'T',nbRightText:'R',nbRightImage:'msb_nav_qr',showBackButton:false}", "A", "B");
		BaseNavigationBar bar = a.getNbBar();
		assertEquals("T", bar.nbTitle.getText().toString());
		assertEquals(GONE, bar.nbBack.getVisibility());
		assertEquals(VISIBLE, bar.nbRightText.getVisibility());
		assertEquals("R", bar.nbRightText.getText().toString());
		assertEquals(VISIBLE, bar.nbRight.getVisibility());
		assertNotNull(bar.nbRight.getDrawable());
		EJSFragment f0 = fragment(a, 0);
		assertEquals("http://h/A", lastUrl(f0));
		assertEquals(GONE, f0.getNbBar().root.getVisibility());
		// Page B's fragment is only created when its segment is first picked.
		assertNull(fragment(a, 1));
		ViewGroup segments = (ViewGroup) ((ViewGroup) bar.root.findViewById(R.id.frm_nb_custom)).getChildAt(0);
		assertEquals("B", ((TextView) segments.getChildAt(1)).getText().toString());
		segments.getChildAt(1).performClick();
		idle();
		EJSFragment f1 = fragment(a, 1);
		assertEquals("http://h/B", lastUrl(f1));
		assertTrue(f0.isHidden());
		segments.getChildAt(0).performClick();
		idle();
		// Returning to an already created page tells it its index through onChangeSegEJS instead
		// of loading its URL again.
		assertEquals(javascript("onChangeSegEJS('0')"), lastUrl(f0));
		assertTrue(f1.isHidden() && !f0.isHidden());
		segments.getChildAt(1).performClick();
		idle();
		assertEquals(javascript("onChangeSegEJS('1')"), lastUrl(f1));
		bar.nbRightText.performClick();
		// A right-text click goes to the visible page, here page 1.
		assertEquals(javascript("onClickNBRightEJS()"), lastUrl(f1));
	}

	// Back buttons: listened to by the page when the model says so, else the activity finishes.
	@Test
	public void multiPageBack() throws Exception {
		// isListenerSysBack given as the string 'TRUE' counts as true.
		BaseWebLoaders a = start(BaseWebLoaders.class, "{isListenerNBBack:true,isListenerSysBack:'TRUE'}", "A", "B");
		EJSFragment f = fragment(a, 0);
		a.getNbBar().nbBack.performClick();
		assertEquals(javascript("onClickBackEJS('0')"), lastUrl(f));
		customViewClosesFirst(a, f);
		a.onBackPressed();
		// The bar back button passes '0' and system back passes '1', so the page can tell the two
		// apart.
		assertEquals(javascript("onClickBackEJS('1')"), lastUrl(f));
		assertFalse(a.isFinishing());
		// With navigation hidden, system back finishes the screen even though bar back is listened
		// to.
		BaseWebLoaders b = start(BaseWebLoaders.class, "{showNavigation:false,isListenerNBBack:true}", "A");
		assertEquals(GONE, b.getNbBar().root.getVisibility());
		b.onBackPressed();
		assertTrue(b.isFinishing());
		// When only system back is listened to, the bar's back button still finishes the screen.
		BaseWebLoaders c = start(BaseWebLoaders.class, "{isListenerSysBack:true}", "A");
		c.getNbBar().nbBack.performClick();
		assertTrue(c.isFinishing());
	}

	// One page through its own bar; back handling as on several pages.
	@Test
	public void singlePage() throws Exception {
		BaseWebLoader a = start(BaseWebLoader.class,
				"{PAGE_URL:'http://h/A',PAGE_TITLE:'T',nbRightText:'R',isListenerNBBack:true}");
		EJSFragment f = fragment(a, -1);
		BaseNavigationBar bar = f.getNbBar();
		// For a single page the activity bar is hidden, and the fragment's own bar carries the
		// model.
		assertEquals(GONE, a.getNbBar().root.getVisibility());
		assertEquals(VISIBLE, bar.root.getVisibility());
		assertEquals("T", bar.nbTitle.getText().toString());
		assertEquals("http://h/A", lastUrl(f));
		bar.nbRightText.performClick();
		assertEquals(javascript("onClickNBRightEJS()"), lastUrl(f));
		bar.nbBack.performClick();
		assertEquals(javascript("onClickBackEJS('0')"), lastUrl(f));
		a.onBackPressed();
		// System back is not listened to here, so it finishes the screen while bar back went to
		// the page.
		assertTrue(a.isFinishing());
		// showNavigation given as the string 'false' hides the fragment's bar.
		BaseWebLoader b = start(BaseWebLoader.class, "{isListenerSysBack:true,showNavigation:'false'}");
		f = fragment(b, -1);
		assertEquals(GONE, f.getNbBar().root.getVisibility());
		customViewClosesFirst(b, f);
		b.onBackPressed();
		assertEquals(javascript("onClickBackEJS('1')"), lastUrl(f));
		assertFalse(b.isFinishing());
		f.getNbBar().nbBack.performClick();
		assertTrue(b.isFinishing());
	}

	// A recreated screen keeps its restored pages, shows page 0 and acts on it.
	@Test
	public void recreated() throws Exception {
		// Builds a second screen from the first one's intent, so a controller exists that can
		// recreate it.
		ActivityController<BaseWebLoaders> screen = Robolectric.buildActivity(BaseWebLoaders.class,
				start(BaseWebLoaders.class, "{}", "A", "B").getIntent()).setup();
		screen.get().segAction(1);
		idle();
		BaseWebLoaders a = screen.recreate().get();
		idle();
		// After recreation page 0 is shown again although page 1 was selected, and bar clicks
		// still reach page 0.
		assertTrue(fragment(a, 1).isHidden() && !fragment(a, 0).isHidden());
		a.getNbBar().nbRightText.performClick();
		assertEquals(javascript("onClickNBRightEJS()"), lastUrl(fragment(a, 0)));
		BaseWebLoader b = start(BaseWebLoader.class, "{isListenerSysBack:true}");
		// A recreated single page keeps listening to system back.
		b = Robolectric.buildActivity(BaseWebLoader.class, b.getIntent()).setup().recreate().get();
		b.onBackPressed();
		assertEquals(javascript("onClickBackEJS('1')"), lastUrl(fragment(b, -1)));
	}

	// Extras copied by value type; model flags from Boolean or string, defaults otherwise.
	@Test
	public void extrasAndModel() throws Exception {
		// Boolean, string, int and double values become extras of the same types, and the nested
		// object is left out.
		Intent intent = putIntentExtra(new JSONObject("{b:true,s:'x',i:3,d:1.5,o:{},showSearchBar:'TRUE',"
				+ "showNavigation:'1',showBackButton:false,hrefEnable:1}"), new Intent());
		assertTrue(intent.getBooleanExtra("b", false));
		assertEquals("x", intent.getStringExtra("s"));
		assertEquals(3, intent.getIntExtra("i", 0));
		assertEquals(1.5, intent.getDoubleExtra("d", 0), 0);
		assertFalse(intent.hasExtra("o"));
		assertNull(putIntentExtra(null, new Intent()));
		EJSModel model = getEJSModel(intent);
		assertTrue(model.showSearchBar && model.hrefEnable);
		// 'TRUE' and the number 1 read as true, but the string '1' for showNavigation reads as
		// false.
		assertFalse(model.showNavigation || model.showBackButton);
		model = getEJSModel(new Intent());
		// An empty intent gives the defaults: navigation, back button and links on, search bar
		// off, orientation "1".
		assertTrue(model.showNavigation && model.showBackButton && model.hrefEnable && !model.showSearchBar);
		assertEquals("1", model.orientation);
		assertTrue(getEJSModel(null).showNavigation);
	}
}
