/*
 * Tests the job tab's article list through the UI, the controller's answer to an empty first load,
 * and the date helpers. The UI test loads a first page of 10, pages to 12, pulls the list down to
 * reload and pages again, then opens a row's web page. It also checks that an offline start shows
 * the cached 10. The controller test builds its listener as a dynamic proxy that records each
 * method name.
 */
package cn.ralmelor.aiyou;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.ralmelor.aiyou.activity.MainActivity;
import cn.ralmelor.aiyou.activity.WebContentActivity;
import cn.ralmelor.aiyou.controller.FragmentJobController;
import cn.ralmelor.aiyou.controller.impl.FragmentJobListener;
import cn.ralmelor.aiyou.utils.CommonUtils;
import cn.ralmelor.aiyou.view.XListView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The job tab's workspace articles, paging, pull refresh and cache; a row opens its page. */
@RunWith(RobolectricTestRunner.class)
public class JobTest {

	@Before
	public void server() {
		Screens.useServer();
	}

	@Test
	public void jobTabListsPagesRefreshesCachesAndOpensARow() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Screens.tap(main, "约圈");
		XListView list = (XListView) main.findViewById(R.id.fragmentjob_list);
		waitRows(list, 10);
		// Child 0 is the pull header, so child 1 is the first article row.
		View first = list.getChildAt(1);
		assertEquals("01", Screens.text(first, R.id.item_fragmentjob_day));
		assertEquals("Dec 2026", Screens.text(first, R.id.item_fragmentjob_monthyear));
		assertEquals("五险一金，周末双休，高新区。", Screens.text(first, R.id.item_fragmentjob_content));
		// Reaching the end loads the rest, then tells it was the last page
		Screens.scrollToEnd(list);
		waitRows(list, 12);
		Screens.scrollToEnd(list);
		assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
		// A pull down reloads the first page, and the rest can be loaded again
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// The finger drags from y 100 to 500. The reload then shows 10 rows, and paging brings the
		// count back to 12.
		pull(list, 100, 500);
		waitRows(list, 10);
		Screens.idleFor(300);
		Screens.scrollToEnd(list);
		waitRows(list, 12);
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();

		// The header shifts adapter positions by one, so position 2 with id 1 is the second
		// article.
		list.performItemClick(list.getChildAt(2), 2, 1);
		Activity page = Screens.follow();
		assertTrue(page instanceof WebContentActivity);
		assertEquals("http://api.example/page/work2.html", page.getIntent().getStringExtra("url"));

		// The next start shows the cached articles, even with no network
		Screens.offline();
		Activity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		Screens.tap(again, "约圈");
		// Two of the adapter's items are the header and the footer, hence the minus 2.
		assertEquals(10, ((XListView) again.findViewById(R.id.fragmentjob_list)).getAdapter().getCount() - 2);
	}

	@Test
	public void anEmptyFirstAnswerShowsNoData() throws Exception {
		final List<String> calls = new ArrayList<String>();
		// A dynamic proxy implements FragmentJobListener, records the name of every method called
		// on it and returns null.
		FragmentJobListener l = (FragmentJobListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { FragmentJobListener.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) {
						calls.add(m.getName());
						return null;
					}
				});
		Method parse = FragmentJobController.class.getDeclaredMethod("parseResult", String.class);
		parse.setAccessible(true);
		// An answer of code "201" to the first load must call loadNodata and nothing else.
		parse.invoke(new FragmentJobController(l), "{\"code\":\"201\"}");
		assertEquals("[loadNodata]", calls.toString());
	}

	@Test
	public void dateHelpersReadDayMonthAndYear() {
		// Day, month and year come from the date part. A single-digit month and day followed by a
		// time still give "Jan" and "31". Month 13 gives "", and so do empty and null input.
		assertEquals("05", CommonUtils.getDay("2026-03-05"));
		assertEquals("Mar", CommonUtils.getEngMonth("2026-03-05"));
		assertEquals("Jan", CommonUtils.getEngMonth("2026-1-31 10:00"));
		assertEquals("31", CommonUtils.getDay("2026-1-31 10:00"));
		assertEquals("2026", CommonUtils.getYear("2026-12-01"));
		assertEquals("", CommonUtils.getEngMonth("2026-13-01"));
		assertEquals("", CommonUtils.getDay(""));
		assertEquals("", CommonUtils.getYear(null));
	}

	/** Rows besides the pull header and the load footer. */
	private static void waitRows(final XListView list, final int rows) {
		Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() - 2 == rows;
			}
		});
	}

	/** A finger pulls the list down from one height to another. */
	private static void pull(XListView list, float from, float to) {
		// All events share one down time t. For the arguments used here, the loop sends moves at y
		// = 100, 150, ..., 500, and an up follows at the final height.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
		for (float y = from; y <= to; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, to, 0));
		// Idling after the release runs whatever the list posted in response to the gesture.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
