/*
 * Drives the account screens end to end under Robolectric: two-step registration, login from the
 * Me tab, automatic login from saved preferences, a forgotten password, logout, and the phone,
 * password and response-code rules. The @Before hook calls Screens.useServer before every test,
 * and most tests first create an account with Screens.register so later steps have one to log
 * into. Tests move between screens by tapping visible labels and taking the activity started next
 * with Screens.next(). They wait for asynchronous replies by idling the main looper until a toast
 * or a new SMS appears. The helpers open the Me tab, log in and expect a toast, and read a
 * verification code from the last SMS Backend holds for a number.
 */
package cn.ralmelor.aiyou;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import cn.ralmelor.aiyou.activity.ForgetPWDActivity;
import cn.ralmelor.aiyou.activity.LoginActivity;
import cn.ralmelor.aiyou.activity.MainActivity;
import cn.ralmelor.aiyou.activity.RegisterOneActivity;
import cn.ralmelor.aiyou.activity.RegisterTwoActivity;
import cn.ralmelor.aiyou.activity.RestPwdActivity;
import cn.ralmelor.aiyou.activity.SettingActivity;
import cn.ralmelor.aiyou.activity.base.AiyouApplication;
import cn.ralmelor.aiyou.utils.CommonUtils;
import cn.ralmelor.aiyou.utils.ErrorCode;
import cn.ralmelor.android.common.util.StringUtils;
import standin.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, log in, automatic login, forgotten password, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Runs before each test, so every screen built afterwards works with the setup
	 * Screens.useServer makes.
	 */
	@Before
	public void server() {
		Screens.useServer();
	}

	@Test
	public void registerInTwoStepsThenLogin() throws Exception {
		// The flow starts at the login screen. Each Screens.next() returns the activity the
		// previous tap started, so the instanceof checks confirm the order of screens.
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Screens.tap(login, "注册");
		Activity one = Screens.next();
		assertTrue(one instanceof RegisterOneActivity);
		Screens.type(one, R.id.reg_phone, "13900003001");
		Screens.type(one, R.id.reg_pwd, "secret1");
		Screens.tap(one, "获取验证码");
		// The code field is filled with the code from the first SMS to this number (null accepts
		// any message) before the gender button is tapped; that tap moves on to step two.
		Screens.type(one, R.id.reg_verification, code("13900003001", null));
		Screens.tap(one, "我是女生");
		Activity two = Screens.next();
		assertTrue(two instanceof RegisterTwoActivity);
		// 相册选图, 再裁剪
		two.findViewById(R.id.reg_photo).performClick();
		Screens.choose("从相册中选择");
		// The gallery pick must return a content Uri before the activity starts its crop intent.
		// The test then answers the crop with a 200x200 bitmap under the "data" extra.
		Intent pick = shadowOf(two).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(two).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Intent crop = shadowOf(two).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		shadowOf(two).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		Screens.type(two, R.id.reg_nickname, "小雨");
		Screens.tap(two, "完成注册");
		Activity back = Screens.next();
		// Finishing registration returns to the login screen with the new phone number already in
		// the username field.
		assertTrue(back instanceof LoginActivity);
		assertEquals("13900003001", Screens.text(back, R.id.edittext_username));
		// 自动登录
		Screens.waitFinished(back);
		// The nickname and sex are read from the application-wide userBean after the login screen
		// finishes. Choosing the girl button in step one gives sex "2".
		assertEquals("小雨", AiyouApplication.userBean.getNick());
		assertEquals("2", AiyouApplication.userBean.getSex());
	}

	@Test
	public void loginFromTheMeTab() throws Exception {
		// Screens.register takes phone, password, sex and nickname, so the account exists before
		// the login path is tested.
		Screens.register("13900003002", "secret2", "1", "小林");
		ActivityController<MainActivity> main = meTab();
		Screens.tap(main.get(), "登录");
		Activity login = Screens.next();
		assertTrue(login instanceof LoginActivity);
		// Each row holds a phone, a password and the toast expected: a ten-digit phone, a
		// three-character password, a wrong password and an unregistered number. All of them must
		// leave the login screen open.
		String[][] tries = { { "1390000300", "secret2", "请输入正确的手机号码" }, { "13900003002", "abc", "密码须为6到16位字母或数字" },
				{ "13900003002", "secret9", "登录失败，账号或密码错误" }, { "13900003099", "secret2", "登录失败，账号或密码错误" } };
		for (int i = 0; i < tries.length; i++) {
			loginAs(login, tries[i][0], tries[i][1], tries[i][2]);
			assertFalse(login.isFinishing());
		}
		loginAs(login, "13900003002", "secret2", "登录成功");
		assertTrue(login.isFinishing());
		// The test pauses and resumes main before reading its text. The phone is expected with its
		// middle four digits masked, so 13900003002 shows as 139****3002.
		main.pause().resume();
		String shown = Screens.texts(main.get());
		assertTrue(shown, shown.contains("小林") && shown.contains("139****3002") && shown.contains("爱呦ID 8"));
	}

	@Test
	public void automaticLoginWithStoredCredentials() throws Exception {
		Screens.register("13900003003", "secret3", "1", "阿杰");
		// 上次注册留下的账号和密码, 应用重新启动时读出
		RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).edit().putString("userName", "13900003003")
				.putString("psw", "secret3").commit();
		RuntimeEnvironment.getApplication().onCreate();
		ActivityController<MainActivity> main = meTab();
		Screens.tap(main.get(), "登录");
		Activity login = Screens.next();
		// The login screen opens with the stored password already filled in, then finishes by
		// itself once the login succeeds.
		assertEquals("secret3", Screens.text(login, R.id.edittext_pwd));
		Screens.waitFinished(login);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		main.pause().resume();
		assertTrue(Screens.texts(main.get()).contains("阿杰"));
	}

	@Test
	public void forgottenPasswordThenLoginWithTheNewOne() throws Exception {
		Screens.register("13900003004", "secret4", "1", "阿芳");
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Screens.tap(login, "忘记密码");
		Activity forget = Screens.next();
		assertTrue(forget instanceof ForgetPWDActivity);
		Screens.type(forget, R.id.forget_phone, "13900003004");
		// The last SMS is captured before tapping the code button, so code() waits for a newer
		// message and does not return one already sent to this number.
		String sms = Backend.lastSms("13900003004");
		Screens.tap(forget, "获取验证码");
		Screens.type(forget, R.id.forget_verification, code("13900003004", sms));
		Screens.tap(forget, "下一步");
		Activity reset = Screens.next();
		assertTrue(reset instanceof RestPwdActivity);
		Screens.type(reset, R.id.find_newpwd, "newpass4");
		Screens.type(reset, R.id.find_repeatpwd, "newpass4");
		Screens.tap(reset, "确定");
		login = Screens.next();
		assertEquals("密码已重置，请重新登录", ShadowToast.getTextOfLatestToast());
		// After the reset the app is back on a login screen: the old password must now fail and
		// the new one succeed, both on that same screen.
		loginAs(login, "13900003004", "secret4", "登录失败，账号或密码错误");
		loginAs(login, "13900003004", "newpass4", "登录成功");
	}

	@Test
	public void logoutFromSettings() throws Exception {
		Screens.register("13900003005", "secret5", "1", "阿明");
		loginAs(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13900003005", "secret5", "登录成功");
		ActivityController<MainActivity> main = meTab();
		assertTrue(Screens.texts(main.get()).contains("阿明"));
		Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		Screens.tap(setting, "退出登录");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Pressing the dialog's negative button above is what logs out in this test. The login
		// screen starts, settings finishes and the saved user's uid becomes null.
		assertTrue(Screens.next() instanceof LoginActivity);
		assertTrue(setting.isFinishing());
		assertEquals(null, CommonUtils.getUser(setting).getUid());
		main.pause().resume();
		String shown = Screens.texts(main.get());
		assertFalse(shown, shown.contains("阿明"));
		// Logged out, the Me tab's text no longer contains the nickname and shows the login entry
		// again.
		assertTrue(shown, shown.contains("爱呦 | ") && shown.contains("登录"));
	}

	@Test
	public void registerStepOneChecksAndCountdown() throws Exception {
		Screens.register("13900003006", "secret6", "1", "阿东");
		Activity one = Robolectric.buildActivity(RegisterOneActivity.class).setup().get();
		Button codeBtn = (Button) one.findViewById(R.id.reg_verification_btn);
		// A ten-digit number starting with 2 fails the phone check on the device, so the button
		// stays enabled and no countdown starts.
		Screens.type(one, R.id.reg_phone, "2390000300");
		Screens.tap(one, "获取验证码");
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		assertTrue(codeBtn.isEnabled());
		// 已注册的号码: 倒计时开始, 服务器答 501
		Screens.type(one, R.id.reg_phone, "13900003006");
		Screens.tap(one, "获取验证码");
		assertFalse(codeBtn.isEnabled());
		// The countdown label starts at 90 seconds, and 89 is also accepted in case a tick has
		// already run. After 30 idle seconds it reads 59 or 60; after 61 more, the button is
		// enabled again with the plain retry label.
		assertTrue(codeBtn.getText().toString().matches("(89|90)秒后重新获取"));
		Screens.waitToast("该手机号已注册");
		// idleFor advances the paused main looper's clock, so the countdown's delayed ticks run
		// without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30));
		assertTrue(codeBtn.getText().toString().matches("(59|60)秒后重新获取"));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
		assertEquals("重新获取", codeBtn.getText().toString());
		assertTrue(codeBtn.isEnabled());
		// 新号码: 验证码, 密码, 错误的验证码
		Screens.type(one, R.id.reg_phone, "13900003007");
		// The button now reads "重新获取", so the tap targets that label. code() is called here only
		// to wait until an SMS for the new number exists.
		Screens.tap(one, "重新获取");
		code("13900003007", null);
		// Rows hold a code, a password and the toast expected: an empty code, a three-character
		// password, and a five-digit code. Toasts are reset before each try so waitToast sees this
		// attempt's toast. After each try the boy button must be enabled again for the next tap.
		String[][] tries = { { "", "secret7", "请输入验证码" }, { "123456", "abc", "密码须为6到16位字母或数字" },
				{ "12345", "secret7", "网络连接失败，请稍后再试" } };
		for (int i = 0; i < tries.length; i++) {
			Screens.type(one, R.id.reg_verification, tries[i][0]);
			Screens.type(one, R.id.reg_pwd, tries[i][1]);
			ShadowToast.reset();
			Screens.tap(one, "我是男生");
			Screens.waitToast(tries[i][2]);
			assertTrue(one.findViewById(R.id.reg_boy).isEnabled());
		}
		// 没同意协议: 不发请求, 按钮也不关
		((CheckBox) one.findViewById(R.id.reg_notice_check)).setChecked(false);
		Screens.tap(one, "我是女生");
		assertTrue(one.findViewById(R.id.reg_girl).isEnabled());
		// null here means that tapping the girl button started no activity from this screen.
		assertNull(shadowOf(one).getNextStartedActivity());
	}

	@Test
	public void registerStepTwoPhotoFromCamera() throws Exception {
		// Step two is built directly with only a uid extra, which skips step one.
		Intent intent = new Intent().putExtra("uid", "0");
		Activity two = Robolectric.buildActivity(RegisterTwoActivity.class, intent).setup().get();
		Screens.type(two, R.id.reg_nickname, "小月");
		Screens.tap(two, "完成注册");
		// Submitting before any photo is chosen is refused on the device.
		assertEquals("请先选择照片", ShadowToast.getTextOfLatestToast());
		two.findViewById(R.id.reg_photo).performClick();
		Screens.choose("拍照");
		// The external storage state is not mounted at first, so choosing the camera is refused.
		// The test then sets it to mounted and registers MediaScanner under the "media" authority
		// before retrying.
		assertEquals("没有SD卡", ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.buildContentProvider(MediaScanner.class).create("media");
		two.findViewById(R.id.reg_photo).performClick();
		Screens.choose("拍照");
		Intent camera = shadowOf(two).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// 相机把照片写进 EXTRA_OUTPUT 指的文件
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The camera's output file is named "temp". The test writes a 400x300 JPEG there with
		// ImageIO so the crop step has a real image.
		assertEquals("temp", shot.getName());
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(400, 300, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", shot);
		shadowOf(two).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(two).getNextStartedActivity();
		// The crop request must point at the same file the camera wrote.
		assertEquals(Uri.fromFile(shot), crop.getData());
		shadowOf(two).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
		// 没有这个 uid 的账号
		Screens.tap(two, "完成注册");
		// The server refuses the registration, so the screen shows the network error toast and
		// starts nothing.
		Screens.waitToast("网络连接失败，请稍后再试");
		assertNull(shadowOf(two).getNextStartedActivity());
	}

	@Test
	public void forgottenPasswordRefusals() throws Exception {
		Screens.register("13900003008", "secret8", "1", "阿兰");
		Activity forget = Robolectric.buildActivity(ForgetPWDActivity.class).setup().get();
		// The next button starts disabled. Each pass presses the code button before it types the
		// code and taps next.
		assertFalse(forget.findViewById(R.id.forget_now).isEnabled());
		// Rows hold an unregistered number, then the registered number with a five-digit code,
		// each with the toast expected.
		String[][] tries = { { "13900003098", "123456", "该手机号尚未注册" }, { "13900003008", "12345", "验证码不正确" } };
		for (int i = 0; i < tries.length; i++) {
			Screens.type(forget, R.id.forget_phone, tries[i][0]);
			forget.findViewById(R.id.forget_verification_btn).performClick();
			Screens.type(forget, R.id.forget_verification, tries[i][1]);
			ShadowToast.reset();
			Screens.tap(forget, "下一步");
			Screens.waitToast(tries[i][2]);
		}
		// The reset screen is opened directly with only the phone extra.
		Activity reset = Robolectric.buildActivity(RestPwdActivity.class, new Intent().putExtra("phoneNum", "13900003008"))
				.setup().get();
		Screens.type(reset, R.id.find_newpwd, "newpass8");
		Screens.type(reset, R.id.find_repeatpwd, "newpass9");
		Screens.tap(reset, "确定");
		// A repeat password that differs gives the same toast as an invalid password.
		assertEquals("密码须为6到16位字母或数字", ShadowToast.getTextOfLatestToast());
		// 没有验证过验证码时服务器不改密码
		Screens.type(reset, R.id.find_repeatpwd, "newpass8");
		Screens.tap(reset, "确定");
		Screens.waitToast("网络连接失败，请稍后再试");
	}

	@Test
	public void phonePasswordAndCodeRules() throws Exception {
		// Phone rule: eleven digits, with a second digit of 3 or 9 accepted and 2 refused. Twelve
		// digits or a letter also fail.
		assertTrue(StringUtils.isPhoneNumberValid("13900003001") && StringUtils.isPhoneNumberValid("19900003001"));
		assertFalse(StringUtils.isPhoneNumberValid("12900003001") || StringUtils.isPhoneNumberValid("139000030011")
				|| StringUtils.isPhoneNumberValid("1390000300a"));
		// Password rule: 6 to 16 letters or digits. Five or seventeen characters, a space, or
		// Chinese characters fail.
		assertTrue(CommonUtils.matchPwd("abc123") && CommonUtils.matchPwd("ABCdef1234567890"));
		assertFalse(CommonUtils.matchPwd("abc12") || CommonUtils.matchPwd("ABCdef12345678901") || CommonUtils.matchPwd("abc 123")
				|| CommonUtils.matchPwd("密码abc123"));
		String[] codes = { "200", "201", "202", "500", "404", "" };
		ErrorCode[] mapped = { ErrorCode.responseOK, ErrorCode.error, ErrorCode.accountRefuse, ErrorCode.responseFailed, null, null };
		// Each code is put under "code" in a JSON object and passed to parseCode. The pairs are
		// "200" responseOK, "201" error, "202" accountRefuse and "500" responseFailed, while "404"
		// and the empty code give null. The code string is the assertion message.
		for (int i = 0; i < codes.length; i++)
			assertEquals(codes[i], mapped[i], CommonUtils.parseCode(new org.json.JSONObject().put("code", codes[i])));
	}

	/** The device's media scanner: a camera's file:// output is handed to it before the camera starts. */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Wraps the path given as arg in a file Uri and returns it under EXTRA_STREAM.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * The remaining overrides only satisfy ContentProvider and return null, 0 or true.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The main screen on its Me tab. */
	private static ActivityController<MainActivity> meTab() {
		// setup() takes the activity to resumed. The controller is returned so tests can pause and
		// resume it to refresh the tab.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		Screens.tap(main.get(), "我的");
		return main;
	}

	/** Types phone and password, taps login and waits for the toast that tells the outcome. */
	private static void loginAs(Activity login, String phone, String pwd, String toast) {
		// Toasts are cleared first, so waitToast(null) waits for this attempt's toast and not an
		// earlier one.
		ShadowToast.reset();
		Screens.logIn(login, phone, pwd);
		Screens.waitToast(null);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Idles until Backend holds an SMS for phone that differs from before, then returns the code
	 * Screens.smsCode reads from it.
	 */
	private static String code(final String phone, final String before) {
		Screens.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				String sms = Backend.lastSms(phone);
				return sms != null && !sms.equals(before);
			}
		});
		return Screens.smsCode(Backend.lastSms(phone));
	}
}
