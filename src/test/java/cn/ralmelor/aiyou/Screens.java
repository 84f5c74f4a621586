package cn.ralmelor.aiyou;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.ralmelor.aiyou.view.WheelView;
import standin.Backend;
import standin.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests and the start command share: the stand-in server in this JVM, the main looper run
 * until an answer has come, and screens found, tapped and followed as a person would.
 */
public final class Screens {

	public static final int PORT = Integer.getInteger("standin.port", 18765);
	private static BackendServer server;
	private static final Random RANDOM = new Random();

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

	/** The text of the view with that id on the screen. */
	public static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The text of the view with that id under the given view. */
	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Types the text into the edit field with that id. */
	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Types a number into a number picker and confirms it as the keyboard would. */
	public static void typeNumber(View picker, String number) {
		EditText input = (EditText) picker.findViewById(R.id.np__numberpicker_input);
		input.setText(number);
		input.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	/** Taps a text that is not clickable itself: the touch goes to the row that holds it. */
	public static void tapRow(Activity activity, String text) {
		View view = findText(activity.getWindow().getDecorView(), text);
		while (!view.isClickable()) {
			view = (View) view.getParent();
		}
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a button of the dialog. */
	public static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the entry with that text of a list. */
	public static void pick(ListView list, String text) {
		for (int i = 0; i < list.getCount(); i++) {
			if (text.equals(String.valueOf(list.getItemAtPosition(i)))) {
				list.performItemClick(null, i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no " + text);
	}

	/** Taps the item with that text in the list dialog shown last. */
	public static void choose(String item) {
		pick(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), item);
	}

	/** Rolls a wheel to the 1-based item, as a finger would, and lets it settle. */
	public static void roll(WheelView wheel, int item) {
		wheel.scrollTo(0, (item - 1) * ((ViewGroup) wheel.getChildAt(0)).getChildAt(0).getLayoutParams().height);
		wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
	}

	/** A fling that stops at the last row. */
	public static void scrollToEnd(AbsListView list) {
		// The last row that can be selected: a list's footer cannot
		list.setSelection(list.getCount() - 1 - (list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0));
		shadowOf(Looper.getMainLooper()).idle();
		ReflectionHelpers.callInstanceMethod(AbsListView.class, list, "reportScrollStateChange",
				ReflectionHelpers.ClassParameter.from(int.class, AbsListView.OnScrollListener.SCROLL_STATE_FLING));
		ReflectionHelpers.callInstanceMethod(AbsListView.class, list, "reportScrollStateChange",
				ReflectionHelpers.ClassParameter.from(int.class, AbsListView.OnScrollListener.SCROLL_STATE_IDLE));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the latest toast says that text (null: until any toast). */
	public static void waitToast(final String text) {
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				String shown = ShadowToast.getTextOfLatestToast();
				return text == null ? shown != null : text.equals(shown);
			}
		});
	}

	/** Runs the main looper until a view with that text shows. */
	public static void waitShown(final Activity activity, final String text) {
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return findText(activity.getWindow().getDecorView(), text) != null;
			}
		});
	}

	/** Runs the main looper until the list holds that many rows (-1: any). */
	public static void waitCount(final AdapterView<?> list, final int n) {
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && (n < 0 ? list.getAdapter().getCount() > 0 : list.getAdapter().getCount() == n);
			}
		});
	}

	/** Runs the main looper until the activity finishes. */
	public static void waitFinished(final Activity activity) {
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
	}

	/** The next started activity, once the app has started one. */
	public static Activity next() {
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
		return follow();
	}

	/** Makes every request fail, as when the server cannot be reached, until useServer runs again. */
	public static void serverDown() {
		System.setProperty("http.proxyPort", "1");
		System.setProperty("https.proxyPort", "1");
	}

	/** Takes the device's network away. */
	public static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** Types phone and password on the login screen and taps login. */
	public static void logIn(Activity login, String phone, String pwd) {
		type(login, R.id.edittext_username, phone);
		type(login, R.id.edittext_pwd, pwd);
		login.findViewById(R.id.login_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A phone number no one has used yet, most likely. */
	public static String phone() {
		return "139" + (10000000 + RANDOM.nextInt(89999999));
	}

	/** The six-digit code in an SMS. */
	public static String smsCode(String sms) {
		assertTrue(sms, sms != null && sms.matches("\\D*\\d{6}.*"));
		return sms.replaceAll("\\D*(\\d{6}).*", "$1");
	}

	/** Register step 1 as another phone would do it: the SMS code, then phone, password and sex. The new id. */
	public static String verify(String phone, String pwd, String sex) throws Exception {
		// The server's outbox, read where this class loader started the server; a test with its own
		// Robolectric config has its own loader, so there the code is read off what the server prints.
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			post("getVerificationCode", "{\"phoneNo\":\"" + phone + "\",\"type\":\"1\"}", null);
		} finally {
			System.setOut(console);
		}
		String sms = Backend.lastSms(phone);
		Matcher m = Pattern.compile("\\[SMS to " + phone + "\\] (.*)").matcher(printed.toString("UTF-8"));
		if (sms == null && m.find()) {
			sms = m.group(1);
		}
		return new JSONObject(post("setVerification", "{\"phoneNo\":\"" + phone + "\",\"type\":\"1\",\"code\":\""
				+ smsCode(sms) + "\",\"pwd\":\"" + pwd + "\",\"sex\":\"" + sex + "\"}", null)).getString("id");
	}

	/** Both register steps, the second with a photo and the nickname. The new id. */
	public static String register(String phone, String pwd, String sex, String nick) throws Exception {
		String id = verify(phone, pwd, sex);
		assertEquals("200", post("register", "{\"uid\":\"" + id + "\",\"nick\":\"" + nick + "\"}", jpeg()));
		return id;
	}

	/** One call to the stand-in server as another device makes it; with a file, as an upload. */
	public static String post(String method, String json, byte[] file) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/webUser/" + method).openConnection();
		c.setDoOutput(true);
		String b = "----b" + System.nanoTime();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (file == null) {
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			body.write(("params=" + URLEncoder.encode(json, "UTF-8")).getBytes("UTF-8"));
		} else {
			c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
			body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"params\"\r\n\r\n" + json + "\r\n--" + b
					+ "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"p.jpg\"\r\n\r\n").getBytes("UTF-8"));
			body.write(file);
			body.write(("\r\n--" + b + "--\r\n").getBytes("UTF-8"));
		}
		OutputStream o = c.getOutputStream();
		o.write(body.toByteArray());
		o.close();
		return new String(read(c.getInputStream()), "UTF-8");
	}

	/** All the bytes of a stream, which is then closed. */
	public static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/** A small real JPEG, made with plain Java. */
	public static byte[] jpeg() throws Exception {
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(40, 40, java.awt.image.BufferedImage.TYPE_INT_RGB);
		img.setRGB(3, 3, 0xff0000);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(img, "jpg", out);
		return out.toByteArray();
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
