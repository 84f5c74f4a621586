package cn.ralmelor.aiyou;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import standin.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests and the start command share: the stand-in server in this JVM, the main looper run
 * until an answer has come, and screens found, tapped and followed as a person would.
 */
public final class Screens {

	public static final int PORT = Integer.getInteger("standin.port", 18765);
	private static BackendServer server;

	private Screens() {
	}

	/**
	 * Starts the stand-in server once per JVM, unless one already listens on the port, and points
	 * this JVM's HTTP at it.
	 */
	public static synchronized void useServer() {
		try {
			if (server == null) {
				try {
					server = BackendServer.start(PORT);
				} catch (java.net.BindException e) {
					System.out.println("using the stand-in server already on port " + PORT);
				}
			}
			BackendServer.useFrom(PORT);
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void idleUntil(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting");
				}
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper for the given real time, so that timers and requests can finish. */
	public static void idleFor(final long millis) {
		final long end = System.currentTimeMillis() + millis;
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return System.currentTimeMillis() >= end;
			}
		});
	}

	/** The next activity that the app started, created and resumed, or null. */
	@SuppressWarnings("unchecked")
	public static Activity follow() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null || intent.getComponent() == null) {
			return null;
		}
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** The shown view whose text is the given one, or null. */
	public static View findText(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the shown view with that text; ">" swipes the first shown pager to its next page. */
	public static void tap(Activity activity, String text) {
		if (">".equals(text)) {
			ViewPager pager = find(activity.getWindow().getDecorView(), ViewPager.class);
			pager.setCurrentItem(pager.getCurrentItem() + 1);
			shadowOf(Looper.getMainLooper()).idle();
			return;
		}
		View view = findText(activity.getWindow().getDecorView(), text);
		if (view == null) {
			throw new AssertionError("no \"" + text + "\" on " + activity.getClass().getSimpleName() + ": " + texts(activity));
		}
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts a person sees on the screen, in order. */
	public static String texts(Activity activity) {
		StringBuilder builder = new StringBuilder();
		collect(activity.getWindow().getDecorView(), builder);
		return builder.toString().trim();
	}

	/** The first shown view of that type, or null. */
	public static <T extends View> T find(View view, Class<T> type) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void collect(View view, StringBuilder builder) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof ViewPager && ((ViewPager) view).getAdapter() != null) {
			ViewPager pager = (ViewPager) view;
			builder.append("[page ").append(pager.getCurrentItem() + 1).append('/')
					.append(pager.getAdapter().getCount()).append("] | ");
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				builder.append(text).append(" | ");
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), builder);
			}
		}
	}
}
