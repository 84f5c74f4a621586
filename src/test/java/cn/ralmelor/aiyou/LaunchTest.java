/*
 * Robolectric tests of the welcome screen's two launch paths. With empty preferences it shows a
 * three-page guide whose last page asks for the sex. With "sex" and "versioncode" stored in the
 * "appinfo" preferences it shows the cover and starts the main screen only after the looper has
 * idled.
 */
package cn.ralmelor.aiyou;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.ralmelor.aiyou.activity.MainActivity;
import cn.ralmelor.aiyou.activity.WelcomeActivity;
import cn.ralmelor.aiyou.activity.base.AiyouApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The first open shows the guides and saves the sex; a later open moves on by itself. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	/**
	 * Runs before each test so that every request the screens make goes to the server Screens sets
	 * up.
	 */
	@Before
	public void server() {
		Screens.useServer();
	}

	@Test
	public void firstOpenShowsGuidesAndSavesTheSex() {
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		ViewPager guides = Screens.find(welcome.getWindow().getDecorView(), ViewPager.class);
		assertEquals(3, guides.getAdapter().getCount());
		assertNull(Screens.findText(welcome.getWindow().getDecorView(), "我是女生"));
		// Two taps on ">" page through the guide; the sex button is found only on the last of the
		// three pages, as the null check above shows.
		Screens.tap(welcome, ">");
		Screens.tap(welcome, ">");
		Screens.tap(welcome, "我是女生");
		assertEquals("2", AiyouApplication.sex);
		assertEquals("2", RuntimeEnvironment.getApplication().getSharedPreferences("appinfo", Context.MODE_PRIVATE)
				.getString("sex", null));
		assertTrue(Screens.follow() instanceof MainActivity);
	}

	@Test
	public void laterOpenShowsTheCoverAndMovesOn() {
		// commit() writes synchronously, so the welcome screen built next already reads a stored
		// sex and version code and takes the later-open path.
		RuntimeEnvironment.getApplication().getSharedPreferences("appinfo", Context.MODE_PRIVATE).edit()
				.putString("sex", "1").putString("versioncode", "1.0").commit();
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.img_cover).getVisibility());
		// Nothing has been started yet: the move to the main screen waits for the 1000 ms of idle
		// time below.
		assertNull(Screens.follow());
		Screens.idleFor(1000);
		assertTrue(Screens.follow() instanceof MainActivity);
	}
}
