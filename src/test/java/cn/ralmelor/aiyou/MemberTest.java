package cn.ralmelor.aiyou;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.ralmelor.aiyou.activity.LoginActivity;
import cn.ralmelor.aiyou.activity.MemberOrderActivity;
import cn.ralmelor.aiyou.activity.MemberPayActivity;
import cn.ralmelor.aiyou.activity.WebContentActivity;
import cn.ralmelor.aiyou.activity.base.AiyouApplication;
import cn.ralmelor.aiyou.utils.CommonUtils;

import com.unionpay.UPPayAssistEx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 18: a card bought from the member page, its order paid by WeChat or UnionPay (both unpaid). */
@RunWith(RobolectricTestRunner.class)
public class MemberTest {

	private static final String PWD = "abc123";
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void server() {
		Screens.useServer();
	}

	@Test
	public void memberPageBuysACardAndPaymentsStayUnpaid() throws Exception {
		String phone = signIn();
		// the member page (Me tab, VIP) calls aiyoujs.pay() from its button
		Bundle page = new Bundle();
		page.putString("url", "http://app.example/huiyuan/huiyuan.html");
		Activity web = Robolectric.buildActivity(WebContentActivity.class, new Intent(app, WebContentActivity.class)
				.putExtras(page)).setup().get();
		Object js = shadowOf(Screens.find(web.getWindow().getDecorView(), WebView.class)).getJavascriptInterface("aiyoujs");
		Method pay = js.getClass().getMethod("pay");
		assertNotNull(pay.getAnnotation(JavascriptInterface.class));
		pay.invoke(js);
		Screens.idleFor(0);
		Activity buy = Screens.follow();
		assertTrue(buy instanceof MemberPayActivity);
		assertEquals("5000", text(buy, R.id.member_order_price));
		Screens.tap(buy, "铂金会员");
		assertEquals("2000", text(buy, R.id.member_order_price));

		buy.findViewById(R.id.member_order_pay).performClick();
		Activity order = next();
		assertTrue(order instanceof MemberOrderActivity);
		assertEquals("会员卡：铂金卡", text(order, R.id.order_card));
		assertTrue(text(order, R.id.order_num).matches("订单号：AY\\d+"));
		assertEquals("金额：2000元", text(order, R.id.order_price));

		Screens.tap(order, "立即支付");
		toast("微信支付未完成，订单未支付");
		Screens.tap(order, "银联支付");
		Screens.tap(order, "立即支付");
		toast("银联支付未完成，订单未支付");
		assertFalse(order.isFinishing());
		// nothing made the user a member
		String login = post("login", "{\"phoneNo\":\"" + phone + "\",\"pwd\":\"" + PWD + "\"}", null);
		assertTrue(login, login.contains("\"member\":\"1\""));
	}

	/** UnionPay answers paid here: a stand-in set to paid by this test only. */
	@Implements(UPPayAssistEx.class)
	public static class PaidUnionPay {
		@Implementation
		public static String startPay(Activity activity, String tn, String mode) {
			return tn.length() > 0 ? "success" : "fail";
		}
	}

	@Test
	@Config(shadows = PaidUnionPay.class, instrumentedPackages = "com.unionpay")
	public void orderAndPayAnswers() throws Exception {
		// logged out: the server refuses the order
		CommonUtils.DeleteUser(app);
		Activity buy = Robolectric.buildActivity(MemberPayActivity.class).setup().get();
		buy.findViewById(R.id.member_order_pay).performClick();
		toast("请重新下单");
		assertTrue(shadowOf(app).peekNextStartedActivity() == null);

		signIn();
		// no order, an order the server does not know: no payment is asked for
		ShadowToast.reset();
		Activity none = Robolectric.buildActivity(MemberOrderActivity.class).setup().get();
		Screens.tap(none, "立即支付");
		assertEquals("请重新下单", ShadowToast.getTextOfLatestToast());
		Bundle unknown = new Bundle();
		unknown.putString("order", "AY0");
		Activity wrong = Robolectric.buildActivity(MemberOrderActivity.class,
				new Intent(app, MemberOrderActivity.class).putExtras(unknown)).setup().get();
		Screens.tap(wrong, "立即支付");
		toast("支付请求失败，请重试");
		ShadowToast.reset();
		Screens.tap(wrong, "银联支付");
		Screens.tap(wrong, "立即支付");
		toast("支付请求失败，请重试");

		// gold card: a paid UnionPay payment closes the order screen
		buy = Robolectric.buildActivity(MemberPayActivity.class).setup().get();
		Screens.tap(buy, "黄金会员");
		buy.findViewById(R.id.member_order_pay).performClick();
		Activity order = next();
		assertEquals("金额：1000元", text(order, R.id.order_price));
		Screens.tap(order, "银联支付");
		Screens.tap(order, "立即支付");
		toast("支付成功");
		assertTrue(order.isFinishing());
	}

	/**
	 * Registers a new user as a person would (the code read off the SMS the server prints) and
	 * logs in on the login screen. Returns the phone number.
	 */
	private String signIn() throws Exception {
		String phone = "139" + (10000000 + new Random().nextInt(89999999));
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		post("getVerificationCode", "{\"phoneNo\":\"" + phone + "\",\"type\":\"1\"}", printed);
		Matcher sms = Pattern.compile("\\[SMS to " + phone + "\\] \\D*(\\d{6})").matcher(printed.toString("UTF-8"));
		assertTrue(sms.find());
		post("setVerification", "{\"phoneNo\":\"" + phone + "\",\"type\":\"1\",\"code\":\"" + sms.group(1)
				+ "\",\"pwd\":\"" + PWD + "\",\"sex\":\"1\"}", null);
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edittext_username)).setText(phone);
		((EditText) login.findViewById(R.id.edittext_pwd)).setText(PWD);
		login.findViewById(R.id.login_btn).performClick();
		Screens.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return AiyouApplication.userBean != null && AiyouApplication.userBean.getUid() != null;
			}
		});
		return phone;
	}

	/** Posts a call to the server as the app does, keeping what the server prints meanwhile. */
	private static String post(String method, String json, OutputStream printed) throws Exception {
		PrintStream console = System.out;
		if (printed != null) {
			System.setOut(new PrintStream(printed, true, "UTF-8"));
		}
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/webUser/" + method).openConnection();
			c.setDoOutput(true);
			OutputStream out = c.getOutputStream();
			out.write(("params=" + URLEncoder.encode(json, "UTF-8")).getBytes("UTF-8"));
			out.close();
			InputStream in = c.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) > 0) {
				answer.write(buf, 0, n);
			}
			in.close();
			return answer.toString("UTF-8");
		} finally {
			System.setOut(console);
		}
	}

	private Activity next() {
		Screens.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(app).peekNextStartedActivity() != null;
			}
		});
		return Screens.follow();
	}

	private static void toast(final String text) {
		Screens.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
