/*
 * Robolectric tests of buying a member card. The member web page's JavaScript interface opens the
 * card screen, the card screen creates an order, and the order screen asks for payment. The first
 * test shows that unfinished payments leave the login answer's member field at "1". The second
 * covers an order refused while logged out, missing and unknown orders and, through a shadow of
 * UPPayAssistEx, a paid payment. Users are made fresh by signIn().
 */
package cn.ralmelor.aiyou;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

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

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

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

/** A card bought from the member page, its order paid by WeChat or UnionPay (both unpaid). */
@RunWith(RobolectricTestRunner.class)
public class MemberTest {

	private static final String PWD = "abc123";
	/**
	 * The Robolectric application, used to build intents and to read its started-activity queue.
	 */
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
		// The page's bridge is looked up under the name aiyoujs and pay() is called by reflection,
		// as the page would; the annotation check makes sure the method is exposed to JavaScript.
		Object js = shadowOf(Screens.find(web.getWindow().getDecorView(), WebView.class)).getJavascriptInterface("aiyoujs");
		Method pay = js.getClass().getMethod("pay");
		assertNotNull(pay.getAnnotation(JavascriptInterface.class));
		pay.invoke(js);
		// Runs the pending tasks so that the card screen is started.
		Screens.idleFor(0);
		Activity buy = Screens.follow();
		assertTrue(buy instanceof MemberPayActivity);
		// The default card costs 5000; the order below is for the card tapped next.
		assertEquals("5000", Screens.text(buy, R.id.member_order_price));
		Screens.tap(buy, "铂金会员");
		assertEquals("2000", Screens.text(buy, R.id.member_order_price));

		buy.findViewById(R.id.member_order_pay).performClick();
		// Screens.next() gives the screen the click started; its order number is AY followed by
		// digits.
		Activity order = Screens.next();
		assertTrue(order instanceof MemberOrderActivity);
		assertEquals("会员卡：铂金卡", Screens.text(order, R.id.order_card));
		assertTrue(Screens.text(order, R.id.order_num).matches("订单号：AY\\d+"));
		assertEquals("金额：2000元", Screens.text(order, R.id.order_price));

		// The first payment uses the default method and the second switches to 银联支付 before paying;
		// neither completes, so the order screen stays open.
		Screens.tap(order, "立即支付");
		Screens.waitToast("微信支付未完成，订单未支付");
		Screens.tap(order, "银联支付");
		Screens.tap(order, "立即支付");
		Screens.waitToast("银联支付未完成，订单未支付");
		assertFalse(order.isFinishing());
		// nothing made the user a member
		String login = Screens.post("login", "{\"phoneNo\":\"" + phone + "\",\"pwd\":\"" + PWD + "\"}", null);
		assertTrue(login, login.contains("\"member\":\"1\""));
	}

	/** UnionPay answers paid here: a stand-in set to paid by this test only. */
	@Implements(UPPayAssistEx.class)
	public static class PaidUnionPay {
		@Implementation
		public static String startPay(Activity activity, String tn, String mode) {
			// Any non-empty tn is answered as paid, and an empty one as fail.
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
		Screens.waitToast("请重新下单");
		assertTrue(shadowOf(app).peekNextStartedActivity() == null);

		signIn();
		// no order, an order the server does not know: no payment is asked for
		ShadowToast.reset();
		// An order screen without an order extra refuses at once; the toast is read right after
		// the tap, with no wait on the server.
		Activity none = Robolectric.buildActivity(MemberOrderActivity.class).setup().get();
		Screens.tap(none, "立即支付");
		assertEquals("请重新下单", ShadowToast.getTextOfLatestToast());
		Bundle unknown = new Bundle();
		// AY0 is an order number the server does not know, so both payment methods fail.
		unknown.putString("order", "AY0");
		Activity wrong = Robolectric.buildActivity(MemberOrderActivity.class,
				new Intent(app, MemberOrderActivity.class).putExtras(unknown)).setup().get();
		Screens.tap(wrong, "立即支付");
		Screens.waitToast("支付请求失败，请重试");
		// Reset so that the second wait cannot be satisfied by the first toast.
		ShadowToast.reset();
		Screens.tap(wrong, "银联支付");
		Screens.tap(wrong, "立即支付");
		Screens.waitToast("支付请求失败，请重试");

		// gold card: a paid UnionPay payment closes the order screen
		buy = Robolectric.buildActivity(MemberPayActivity.class).setup().get();
		Screens.tap(buy, "黄金会员");
		buy.findViewById(R.id.member_order_pay).performClick();
		Activity order = Screens.next();
		assertEquals("金额：1000元", Screens.text(order, R.id.order_price));
		Screens.tap(order, "银联支付");
		Screens.tap(order, "立即支付");
		// With the shadow answering success the order screen finishes.
		Screens.waitToast("支付成功");
		assertTrue(order.isFinishing());
	}

	/** Registers a new user (register step 1 only) and logs in on the login screen. Returns the phone number. */
	private String signIn() throws Exception {
		String phone = Screens.phone();
		// Only the first register step, with sex "1"; the user is ready once the bean holds a uid
		// after the login screen has run.
		Screens.verify(phone, PWD, "1");
		Screens.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), phone, PWD);
		Screens.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return AiyouApplication.userBean != null && AiyouApplication.userBean.getUid() != null;
			}
		});
		return phone;
	}
}
