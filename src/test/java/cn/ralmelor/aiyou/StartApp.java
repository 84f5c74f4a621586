package cn.ralmelor.aiyou;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.ralmelor.aiyou.activity.WelcomeActivity;

/**
 * The start command (see README): runs the app in Robolectric as the launcher would, follows the
 * screens it opens and prints each one's class and texts. -Dtaps="a,b" taps those texts in turn.
 * Not a test: surefire runs it only when named with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		Screens.useServer();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity screen = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
		String[] taps = System.getProperty("taps", "").split(",");
		int next = 0;
		while (true) {
			Screens.idleFor(1500);
			System.out.println("== " + screen.getClass().getSimpleName() + ": " + Screens.texts(screen));
			Activity started = Screens.follow();
			if (started != null) {
				screen = started;
			} else if (next < taps.length && taps[next].length() > 0) {
				System.out.println("-- tap " + taps[next]);
				Screens.tap(screen, taps[next++]);
			} else {
				return;
			}
		}
	}
}
