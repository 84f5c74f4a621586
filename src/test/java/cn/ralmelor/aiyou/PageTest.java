/*
 * Robolectric tests of the web page screen, of launches from push notification clicks, and of the
 * info screen. The web test drives the screen's WebViewClient and ShadowWebView directly:
 * same-site links load in place, other sites go to the browser, and back walks the history before
 * closing the screen and clearing history and cookies. The push test builds intents whose data
 * carries JSON in an xgpush Uri and checks that the welcome, web and profile screens open the url
 * or the user's profile.
 */
package cn.ralmelor.aiyou;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.ralmelor.aiyou.activity.InfoContentActivity;
import cn.ralmelor.aiyou.activity.MainActivity;
import cn.ralmelor.aiyou.activity.TargetInfoActivity;
import cn.ralmelor.aiyou.activity.WebContentActivity;
import cn.ralmelor.aiyou.activity.WelcomeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web page screen, push clicks, the info page. */
@RunWith(RobolectricTestRunner.class)
public class PageTest {

	/**
	 * The address a push click carries; the screens must load it unchanged.
	 */
	private static final String AD = "http://api.example/page/ad1.html";
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void server() {
		Screens.useServer();
	}

	@Test
	public void webPageFollowsLinksAndGoesBackThenCloses() {
		// as the job tab opens a row's page
		Activity web = Robolectric.buildActivity(WebContentActivity.class, new Intent(app, WebContentActivity.class)
				.putExtra("url", "http://api.example/page/work1.html")).setup().get();
		WebView view = Screens.find(web.getWindow().getDecorView(), WebView.class);
		ShadowWebView page = shadowOf(view);
		assertEquals("http://api.example/page/work1.html", page.getLastLoadedUrl());
		// Returning true means the screen handles the link itself; a same-host link is then loaded
		// in the same WebView once the looper runs.
		assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(view, "http://api.example/page/work2.html"));
		Screens.idleFor(0);
		assertEquals("http://api.example/page/work2.html", page.getLastLoadedUrl());
		// A same-site link starts no activity.
		assertNull(shadowOf(app).peekNextStartedActivity());
		// another site's link opens in the browser, away from this page's aiyoujs
		assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(view, "http://other.example/a.html"));
		Screens.idleFor(0);
		// The other site's link is not loaded in the page, so the last loaded address is still
		// work2.
		assertEquals("http://api.example/page/work2.html", page.getLastLoadedUrl());
		Intent out = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, out.getAction());
		assertEquals("http://other.example/a.html", out.getDataString());

		// the history the page engine keeps of the two pages
		page.pushEntryToHistory("http://api.example/page/work1.html");
		page.pushEntryToHistory("http://api.example/page/work2.html");
		CookieManager.getInstance().setCookie("http://api.example", "sid=1");
		// A volume key must not clear the cookie; only closing the screen does.
		web.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals("sid=1", CookieManager.getInstance().getCookie("http://api.example"));
		View back = web.findViewById(R.id.title_back);
		back.performClick();
		// The first back press goes back one page; the second closes the screen, clears the
		// history and removes the cookie.
		assertEquals(1, page.getGoBackInvocations());
		assertFalse(web.isFinishing());
		back.performClick();
		assertTrue(web.isFinishing());
		assertTrue(page.wasClearHistoryCalled());
		assertNull(CookieManager.getInstance().getCookie("http://api.example"));
	}

	@Test
	public void pushClicksOpenTheirUrlOrProfile() throws Exception {
		// register() returns {internal id, 爱呦ID}; the push content carries the internal id as
		// userid, and the profile must show the 爱呦ID.
		final String[] user = register();
		// a later open of the app from a click
		app.getSharedPreferences("appinfo", Context.MODE_PRIVATE).edit().putString("sex", "2")
				.putString("versioncode", "1.0").commit();
		Robolectric.buildActivity(WelcomeActivity.class, click(WelcomeActivity.class, "{\"url\":\"" + AD + "\"}"))
				.setup();
		Screens.idleFor(1000);
		assertTrue(Screens.follow() instanceof MainActivity);
		// The main screen hands the push url on, so the screen after MainActivity is the web page
		// loading AD.
		assertEquals(AD, loaded(Screens.follow()));
		Robolectric.buildActivity(WelcomeActivity.class, click(WelcomeActivity.class, "{\"userid\":\"" + user[0] + "\"}"))
				.setup();
		Screens.idleFor(1000);
		assertTrue(Screens.follow() instanceof MainActivity);
		// For a userid push the screen after MainActivity is that user's profile.
		profileShows(Screens.follow(), user[1]);

		// a click that opens the web page or the profile screen itself
		assertEquals(AD, loaded(Robolectric.buildActivity(WebContentActivity.class,
				click(WebContentActivity.class, "{\"url\":\"" + AD + "\"}")).setup().get()));
		profileShows(Robolectric.buildActivity(TargetInfoActivity.class,
				click(TargetInfoActivity.class, "{\"userid\":\"" + user[0] + "\"}")).setup().get(), user[1]);
	}

	@Test
	public void infoContentOpensWithItsLayout() {
		Activity info = Robolectric.buildActivity(InfoContentActivity.class).setup().get();
		// Only checks that the layout is inflated: content visible and the image shown.
		assertEquals(View.VISIBLE, info.findViewById(R.id.infocontent_content).getVisibility());
		assertTrue(info.findViewById(R.id.infocontent_img).isShown());
	}

	/** The intent a notification click starts (push SDK stand-in): it carries the push content. */
	private Intent click(Class<?> type, String content) {
		// The JSON is the scheme-specific part of an xgpush Uri with no fragment; fromParts
		// encodes it, so quotes and braces come through.
		return new Intent(app, type).setData(Uri.fromParts("xgpush", content, null));
	}

	private static String loaded(Activity web) {
		assertTrue(web instanceof WebContentActivity);
		// The last URL the ShadowWebView was asked to load, read from the WebView found in the
		// window.
		return shadowOf(Screens.find(web.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
	}

	private static void profileShows(final Activity target, String aiyouId) {
		assertTrue(target instanceof TargetInfoActivity);
		Screens.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The profile arrives from the server, so the wait lasts until the id view has any
				// text; the exact check follows.
				return ((TextView) target.findViewById(R.id.targetinfo_id)).getText().length() > 0;
			}
		});
		assertEquals("爱呦ID " + aiyouId, ((TextView) target.findViewById(R.id.targetinfo_id)).getText().toString());
	}

	/** Registers a new user (register step 1 only). Returns its internal id and its 爱呦ID. */
	private static String[] register() throws Exception {
		String phone = Screens.phone();
		Screens.verify(phone, "abc123", "1");
		String login = Screens.post("login", "{\"phoneNo\":\"" + phone + "\",\"pwd\":\"abc123\"}", null);
		// The login answer must hold "id" before "uid"; the pattern takes the digits of each, in
		// that order.
		Matcher ids = Pattern.compile("\"id\":\"(\\d+)\".*\"uid\":\"(\\d+)\"").matcher(login);
		assertTrue(login, ids.find());
		return new String[] { ids.group(1), ids.group(2) };
	}
}
