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

@RunWith(RobolectricTestRunner.class)
public class WebLoadersTest {

	private static <T extends Activity> T start(Class<T> c, String json, String... pages) throws Exception {
		Intent i = putIntentExtra(new JSONObject(json), new Intent(RuntimeEnvironment.getApplication(), c));
		String[] urls = new String[pages.length];
		for (int k = 0; k < pages.length; k++) urls[k] = "http://h/" + pages[k];
		if (pages.length > 0) i.putExtra(BaseWebLoaders.PAGE_TITLES, pages).putExtra(BaseWebLoaders.PAGE_URLS, urls);
		T a = Robolectric.buildActivity(c, i).setup().get();
		idle();
		return a;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static EJSFragment frag(Activity a, int i) {
		return (EJSFragment) (i < 0 ? a.getFragmentManager().findFragmentById(R.id.frgContent)
				: a.getFragmentManager().findFragmentByTag(EJSFragment.class.getName() + i));
	}

	private static String last(EJSFragment f) {
		return shadowOf(f.wv).getLastLoadedUrl();
	}

	private static String js(String s) {
		return "javascript:" + s;
	}

	// Opens a custom view, presses system back: only the view closes.
	private static void customViewClosesFirst(Activity a, EJSFragment f) {
		final boolean[] hidden = { false };
		String before = last(f);
		shadowOf(f.wv).getWebChromeClient().onShowCustomView(new View(a), new WebChromeClient.CustomViewCallback() {
			public void onCustomViewHidden() {
				hidden[0] = true;
			}
		});
		a.onBackPressed();
		assertTrue(hidden[0]);
		assertNull(f.customView);
		assertEquals(before, last(f));
		assertFalse(a.isFinishing());
	}

	// Pages per URL, segments switch them and tell the page, the activity bar follows the model.
	@Test
	public void pagesSegmentsAndBar() throws Exception {
		BaseWebLoaders a = start(BaseWebLoaders.class,
				"{PAGE_TITLE:'T',nbRightText:'R',nbRightImage:'msb_nav_qr',showBackButton:false}", "A", "B");
		BaseNavigationBar nb = a.getNbBar();
		assertEquals("T", nb.nbTitle.getText().toString());
		assertEquals(GONE, nb.nbBack.getVisibility());
		assertEquals(VISIBLE, nb.nbRightText.getVisibility());
		assertEquals("R", nb.nbRightText.getText().toString());
		assertEquals(VISIBLE, nb.nbRight.getVisibility());
		assertNotNull(nb.nbRight.getDrawable());
		EJSFragment f0 = frag(a, 0);
		assertEquals("http://h/A", last(f0));
		assertEquals(GONE, f0.getNbBar().root.getVisibility());
		assertNull(frag(a, 1));
		ViewGroup seg = (ViewGroup) ((ViewGroup) nb.root.findViewById(R.id.frm_nb_custom)).getChildAt(0);
		assertEquals("B", ((TextView) seg.getChildAt(1)).getText().toString());
		seg.getChildAt(1).performClick();
		idle();
		EJSFragment f1 = frag(a, 1);
		assertEquals("http://h/B", last(f1));
		assertTrue(f0.isHidden());
		seg.getChildAt(0).performClick();
		idle();
		assertEquals(js("onChangeSegEJS('0')"), last(f0));
		assertTrue(f1.isHidden() && !f0.isHidden());
		seg.getChildAt(1).performClick();
		idle();
		assertEquals(js("onChangeSegEJS('1')"), last(f1));
		nb.nbRightText.performClick();
		assertEquals(js("onClickNBRightEJS()"), last(f1));
	}

	// Back buttons: listened to by the page when the model says so, else the activity finishes.
	@Test
	public void multiPageBack() throws Exception {
		BaseWebLoaders a = start(BaseWebLoaders.class, "{isListenerNBBack:true,isListenerSysBack:'TRUE'}", "A", "B");
		EJSFragment f = frag(a, 0);
		a.getNbBar().nbBack.performClick();
		assertEquals(js("onClickBackEJS('0')"), last(f));
		customViewClosesFirst(a, f);
		a.onBackPressed();
		assertEquals(js("onClickBackEJS('1')"), last(f));
		assertFalse(a.isFinishing());
		BaseWebLoaders b = start(BaseWebLoaders.class, "{showNavigation:false,isListenerNBBack:true}", "A");
		assertEquals(GONE, b.getNbBar().root.getVisibility());
		b.onBackPressed();
		assertTrue(b.isFinishing());
		BaseWebLoaders c = start(BaseWebLoaders.class, "{isListenerSysBack:true}", "A");
		c.getNbBar().nbBack.performClick();
		assertTrue(c.isFinishing());
	}

	// One page through its own bar; back handling as on several pages.
	@Test
	public void singlePage() throws Exception {
		BaseWebLoader a = start(BaseWebLoader.class,
				"{PAGE_URL:'http://h/A',PAGE_TITLE:'T',nbRightText:'R',isListenerNBBack:true}");
		EJSFragment f = frag(a, -1);
		BaseNavigationBar nb = f.getNbBar();
		assertEquals(GONE, a.getNbBar().root.getVisibility());
		assertEquals(VISIBLE, nb.root.getVisibility());
		assertEquals("T", nb.nbTitle.getText().toString());
		assertEquals("http://h/A", last(f));
		nb.nbRightText.performClick();
		assertEquals(js("onClickNBRightEJS()"), last(f));
		nb.nbBack.performClick();
		assertEquals(js("onClickBackEJS('0')"), last(f));
		a.onBackPressed();
		assertTrue(a.isFinishing());
		BaseWebLoader b = start(BaseWebLoader.class, "{isListenerSysBack:true,showNavigation:'false'}");
		f = frag(b, -1);
		assertEquals(GONE, f.getNbBar().root.getVisibility());
		customViewClosesFirst(b, f);
		b.onBackPressed();
		assertEquals(js("onClickBackEJS('1')"), last(f));
		assertFalse(b.isFinishing());
		f.getNbBar().nbBack.performClick();
		assertTrue(b.isFinishing());
	}

	// Extras copied by value type; model flags from Boolean or string, defaults otherwise.
	@Test
	public void extrasAndModel() throws Exception {
		Intent i = putIntentExtra(new JSONObject("{b:true,s:'x',i:3,d:1.5,l:12345678901,o:{},a:[],showSearchBar:'TRUE',"
				+ "showNavigation:'1',autoHideLoading:'yes',showBackButton:false,hrefEnable:1,orientation:''}"), new Intent());
		assertTrue(i.getBooleanExtra("b", false));
		assertEquals("x", i.getStringExtra("s"));
		assertEquals(3, i.getIntExtra("i", 0));
		assertEquals(1.5, i.getDoubleExtra("d", 0), 0);
		assertFalse(i.hasExtra("l") || i.hasExtra("o") || i.hasExtra("a"));
		assertNull(putIntentExtra(null, new Intent()));
		assertNull(putIntentExtra(new JSONObject(), null));
		EJSModel m = getEJSModel(i);
		assertTrue(m.showSearchBar && m.hrefEnable);
		assertFalse(m.showNavigation || m.autoHideLoading || m.showBackButton);
		assertEquals("1", m.orientation);
		m = getEJSModel(new Intent());
		assertTrue(m.showNavigation && m.showBackButton && m.hrefEnable && !m.showSearchBar);
		assertEquals("1", m.orientation);
		assertTrue(getEJSModel(null).showNavigation);
	}
}
