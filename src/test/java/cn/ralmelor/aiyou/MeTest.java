/*
 * End-to-end Robolectric tests of the Me tab and the screens it opens, run against the server that
 * Screens points at in the @Before method. Each test registers fresh users through Screens, logs
 * in through the real login screen, then drives activities by taps. It waits on the main looper
 * with idleUntil or waitText until the asynchronous answers reach views or
 * AiyouApplication.userBean. Started screens are rebuilt by open() from the last started intent,
 * so a test can pause and resume them to force a reload. The last test calls the edit controller
 * and CommonUtils directly.
 */
package cn.ralmelor.aiyou;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ListView;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cn.ralmelor.aiyou.activity.EditMyInfoActivity;
import cn.ralmelor.aiyou.activity.LoginActivity;
import cn.ralmelor.aiyou.activity.MailActivity;
import cn.ralmelor.aiyou.activity.MyAlbumActivity;
import cn.ralmelor.aiyou.activity.MyAttendtionActivity;
import cn.ralmelor.aiyou.activity.MyInfoActivity;
import cn.ralmelor.aiyou.activity.SettingActivity;
import cn.ralmelor.aiyou.activity.MainActivity;
import cn.ralmelor.aiyou.activity.base.AiyouApplication;
import cn.ralmelor.aiyou.controller.EditMyInfoActivityController;
import cn.ralmelor.aiyou.controller.impl.EditInfoListener;
import cn.ralmelor.aiyou.model.business.DateTargetModel;
import cn.ralmelor.aiyou.utils.ClickItem;
import cn.ralmelor.aiyou.utils.CommonUtils;
import cn.ralmelor.aiyou.view.WheelView;
import cn.ralmelor.android.common.view.BadgeView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab, my info and its edit sections, my album, mail. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {

	@Before
	public void server() {
		Screens.useServer();
	}

	@Test
	public void meTabShowsTheUserSignsInOnceAndUploadsTheAvatar() throws Exception {
		ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
		final Activity main = mc.get();
		Screens.tap(main, "我的");
		// Lets the work that the tab switch posts with a delay run before rows on the Me tab are
		// tapped.
		later(300);
		Screens.tapRow(main, "签到");
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		String[] me = register("莉莉");
		Screens.tap(main, "登录");
		// The main screen is paused while the login screen runs and resumed afterwards, so its
		// resume reloads the Me tab with the logged-in user checked below.
		mc.pause();
		login(Screens.follow(), me[0]);
		mc.resume();
		warnShows(main); // 注册时的头像, 这次答复之后才审核
		assertEquals("莉莉", Screens.text(main, R.id.fragmentme_nick));
		// The phone is masked: the first three characters and everything from index 7 on stay, and
		// indices 3 to 6 show as four asterisks.
		assertEquals(me[0].substring(0, 3) + "****" + me[0].substring(7), Screens.text(main, R.id.fragmentme_phone));
		assertEquals("爱呦ID " + AiyouApplication.userBean.getAiyouid(), Screens.text(main, R.id.fragmentme_id));
		assertEquals("普通会员", Screens.text(main, R.id.fragmentme_member));
		// 签到一天一次; 请求没到服务器时不算签到
		Screens.serverDown();
		Screens.tapRow(main, "签到");
		Screens.waitToast("网络连接失败，请稍后再试");
		Screens.useServer();
		Screens.tapRow(main, "签到");
		waitText(main, R.id.fragmentme_balancecout, "5");
		assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
		// A second sign-in on the same day is refused and must leave the balance at 5.
		Screens.tapRow(main, "签到");
		Screens.waitToast("今天已经签到过了");
		assertEquals("5", Screens.text(main, R.id.fragmentme_balancecout));
		// 别人的邀约: 回到这一页时角标显示邮件数, 再回来也还在
		invite(register("阿强")[1], AiyouApplication.userBean.getUid(), "周末一起喝咖啡");
		// Two pause/resume rounds check that the badge count of 1 survives a second reload rather
		// than being cleared once seen.
		for (int k = 0; k < 2; k++) {
			mc.pause().resume();
			Screens.idleFor(1500);
			// Screens.find may give null when no badge exists; mapping that to null makes the
			// assertion fail with a message instead of a NullPointerException.
			BadgeView badge = Screens.find(main.getWindow().getDecorView(), BadgeView.class);
			assertEquals("1", badge == null ? null : badge.getText().toString());
		}
		// By now the reloads have let the registration avatar's review finish, so the warning must
		// be hidden.
		warnGone(main);
		// 头像: 相册选图, 裁剪, 上传, 服务器存下并送回
		String before = AiyouApplication.userBean.getPhoto();
		main.findViewById(R.id.control_layout).performClick();
		Screens.choose("从相册中选择");
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The gallery pick is answered with a real JPEG file; the app then asks for a crop, whose
		// result carries the bitmap under the "data" extra.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpegFile())));
		Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// A solid 200×200 bitmap is enough for the crop result; its content is not checked.
		Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.RED);
		shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		// Polls the stored user read back through CommonUtils.getUser, not the static bean, until
		// its photo lies under the server's upload path.
		Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return CommonUtils.getUser(main).getPhoto().startsWith("http://api.example/upload/");
			}
		});
		assertTrue(!AiyouApplication.userBean.getPhoto().equals(before));
		// Fetching the new address proves the server stored the upload and serves a non-empty
		// file.
		assertTrue(get(AiyouApplication.userBean.getPhoto()).length > 0);
		mc.pause().resume(); // 刷新: 新头像审核中, 再刷新才有结果
		warnShows(main);
		mc.pause().resume();
		warnGone(main);
		// VIP 和积分页
		while (shadowOf(main).getNextStartedActivity() != null);
		main.findViewById(R.id.fragmentme_vip).performClick();
		// The VIP and balance entries open the web screen and pass the page address as the "url"
		// extra.
		assertEquals("http://app.example/huiyuan/huiyuan.html", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
		main.findViewById(R.id.fragmentme_balance).performClick();
		assertEquals("http://app.example/huiyuan/integral.html", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
		Screens.tapRow(main, "我的关注");
		assertEquals(MyAttendtionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		Screens.tapRow(main, "设置");
		assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void myInfoSectionsAreSavedAndShownAgain() throws Exception {
		// Starts logged in on the Me tab; the first open of my info happens with the server down.
		ActivityController<MainActivity> mc = loggedIn();
		Screens.serverDown();
		Screens.tapRow(mc.get(), "我的资料");
		// The failed load shows the retry text; open() also consumes that started intent, so the
		// second tap's intent is the next one in the queue.
		Screens.waitShown(open(MyInfoActivity.class).get(), "加载失败，点击重试");
		Screens.useServer();
		Screens.tapRow(mc.get(), "我的资料");
		ActivityController<MyInfoActivity> ic = open(MyInfoActivity.class);
		Activity info = ic.get();
		// Waits for the profile load before opening any section.
		waitText(info, R.id.myinfo_nickname, "莉莉");
		Activity edit = section(ic, "个人信息");
		// An empty nickname is sent but leaves the stored nick unchanged, as the check on userBean
		// after the save shows.
		Screens.type(edit, R.id.editinfo_nickname, ""); // 清空的昵称不改
		Screens.type(edit, R.id.editinfo_name, "王丽");
		// The age and constellation shown after the save come from this identity number, not from
		// separate fields.
		Screens.type(edit, R.id.editinfo_identity, "610103199001021233");
		edit.findViewById(R.id.editinfo_send).performClick();
		// Saving without a height is refused with the first missing field's toast, and the screen
		// stays open.
		assertEquals("请填写身高", ShadowToast.getTextOfLatestToast());
		edit.findViewById(R.id.editinfo_height).performClick();
		// Height uses only the end picker of the number dialog; the age range further down uses
		// both start and end.
		Screens.typeNumber(dialog().findViewById(R.id.numberPicker_end), "165");
		ok();
		edit.findViewById(R.id.editinfo_home).performClick();
		// Wheel positions are 1-based, as in pick(); the trailing comments name the place each
		// position selects.
		Screens.roll((WheelView) dialog().findViewById(R.id.wheel_view_province), 2); // 北京
		ok();
		edit.findViewById(R.id.editinfo_orgin).performClick();
		Screens.roll((WheelView) dialog().findViewById(R.id.wheel_view_city), 3); // 陕西 渭南
		ok();
		pick(edit, R.id.editinfo_blood, 4);
		send(edit);
		// Pausing and resuming the info screen makes it load again, so the checks read what the
		// server stored.
		ic.pause().resume();
		waitText(info, R.id.myinfo_height, "165");
		// The fields are read in this order and joined with single spaces by texts().
		assertEquals("莉莉 王丽 610103199001021233 1990-01-02 摩羯座 北京 渭南 O型", texts(info, R.id.myinfo_nickname,
				R.id.myinfo_name, R.id.myinfo_identity, R.id.myinfo_age, R.id.myinfo_constellation, R.id.myinfo_home,
				R.id.myinfo_orgin, R.id.myinfo_blood));
		assertEquals("莉莉", AiyouApplication.userBean.getNick());
		edit = section(ic, "基本资料");
		edit.findViewById(R.id.editinfo_send).performClick();
		assertEquals("请选择月收入", ShadowToast.getTextOfLatestToast());
		int[] base = { R.id.editinfo_income, R.id.editinfo_house, R.id.editinfo_car, R.id.editinfo_family,
				R.id.editinfo_marry, R.id.editinfo_child, R.id.editinfo_edu };
		// Each base field takes wheel item 2 except the seventh, education, which takes item 4;
		// the expected texts below follow that choice, for example 本科 for education.
		for (int k = 0; k < base.length; k++)
			pick(edit, base[k], k == 6 ? 4 : 2);
		send(edit);
		edit = section(ic, "生活状态");
		pick(edit, R.id.editinfo_smoke, 3);
		send(edit);
		edit = section(ic, "择偶条件");
		edit.findViewById(R.id.editinfo_need_age).performClick();
		Screens.typeNumber(dialog().findViewById(R.id.numberPicker_start), "25");
		Screens.typeNumber(dialog().findViewById(R.id.numberPicker_end), "30");
		ok();
		pick(edit, R.id.editinfo_need_edu, 4);
		send(edit);
		edit = section(ic, "婚恋计划");
		pick(edit, R.id.editinfo_marry_time, 2);
		send(edit);
		edit = section(ic, "爱情宣言");
		Screens.type(edit, R.id.editinfo_enunciative, "认真找一个人");
		send(edit);
		ic.pause().resume();
		waitText(info, R.id.myinfo_enunciative, "认真找一个人");
		assertEquals("2000-4000元 租房 未购车 家中老大 离异 有子女且同住 本科 经常吸烟 25-30 本科及以上 一年内", texts(info,
				R.id.myinfo_income, R.id.myinfo_house, R.id.myinfo_car, R.id.myinfo_family, R.id.myinfo_marry,
				R.id.myinfo_child, R.id.myinfo_edu, R.id.myinfo_smoke, R.id.myinfo_need_age, R.id.myinfo_need_edu,
				R.id.myinfo_marry_time));
		// 资料完整: 我的页的答复带 perm 2
		mc.pause().resume();
		// Resuming the main screen reloads the Me tab; its answer sets perm on the shared user
		// bean, which is polled here.
		Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "2".equals(AiyouApplication.userBean.getPerm());
			}
		});
	}

	@Test
	public void albumUploadsFromTheGalleryAndDeletesByLongPress() throws Exception {
		ActivityController<MainActivity> mc = loggedIn();
		// open() asserts that this tap started the album screen and rebuilds it from that intent.
		Screens.tapRow(mc.get(), "我的相册");
		final Activity album = open(MyAlbumActivity.class).get();
		// A fresh user has no photos.
		Screens.waitShown(album, "暂无数据");
		album.findViewById(R.id.title_rightbtn).performClick();
		Screens.choose("从相册中选择");
		Intent pick = shadowOf(album).getNextStartedActivityForResult().intent;
		shadowOf(album).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpegFile())));
		// The counter reads "/1" once the single uploaded photo is listed.
		waitText(album, R.id.album_total, "/1");
		// Asks the server for the album directly; the regex takes the bigPic value (the last one
		// if there are several, since the leading .* is greedy) and fetches it to prove the file
		// is served.
		String answer = Screens.post("getAlbum", "{\"uid\":\"" + AiyouApplication.userBean.getUid() + "\"}", null);
		assertTrue(get(answer.replaceAll(".*\"bigPic\":\"([^\"]+)\".*", "$1")).length > 0);
		// A long press on the shown picture asks for confirmation, and the positive button deletes
		// it.
		Screens.find(album.findViewById(R.id.contentPager), ImageView.class).performLongClick();
		assertEquals("确定删除这张照片吗？", shadowOf(dialog()).getTitle());
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.waitToast("删除成功");
		Screens.waitShown(album, "暂无数据");
	}

	@Test
	public void mailShowsWhatOthersSentNewestFirst() throws Exception {
		ActivityController<MainActivity> mc = loggedIn();
		Screens.tapRow(mc.get(), "我的信件");
		// Opening mail before any invitation shows the empty text; open() consumes that start so
		// the later open sees the second one.
		Screens.waitShown(open(MailActivity.class).get(), "暂无数据");
		String uid = AiyouApplication.userBean.getUid();
		// 阿强 invites first and 小明 second, so 小明's mail is the newest.
		invite(register("阿强")[1], uid, "周末一起喝咖啡");
		invite(register("小明")[1], uid, "你好");
		Screens.tapRow(mc.get(), "我的信件");
		final ListView list = (ListView) open(MailActivity.class).get().findViewById(R.id.fragmentjob_list);
		Screens.waitCount(list, 2);
		// Rows are built straight from the adapter at positions 0 and 1, so the ListView's own
		// layout does not matter.
		View first = list.getAdapter().getView(0, null, list);
		// The newest mail comes first: its content starts with the sender's nick and ends with the
		// message after a full-width colon, and the assertion message shows the actual text.
		assertTrue(Screens.text(first, R.id.item_mail_content), Screens.text(first, R.id.item_mail_content).matches("小明.*：你好"));
		// The time shows as yyyy-MM-dd HH:mm.
		assertTrue(Screens.text(first, R.id.item_mail_time).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
		assertTrue(Screens.text(list.getAdapter().getView(1, null, list), R.id.item_mail_content).startsWith("阿强"));
	}

	@Test
	public void editChecksTellTheFirstFaultAndCodesShowAsText() {
		// Collects each message id the controller reports; showLoadingDialog records 0, which
		// marks that the checks passed and a request was sent.
		final List<Integer> said = new ArrayList<Integer>();
		EditMyInfoActivityController c = new EditMyInfoActivityController(new EditInfoListener() {
			public void inputError(int message) {
				said.add(Integer.valueOf(message));
			}
			public void loadError() {
			}
			public void loadSuccess() {
			}
			public void showLoadingDialog() {
				said.add(Integer.valueOf(0));
			}
			public void dismissLoadingDialog() {
			}
		});
		c.getTarget("{\"code\":\"200\",\"nick\":\"莉莉\"}"); // 没有资料段的答复按空段读
		// DateTargetModel also parses a bare object that holds only the nick.
		assertEquals("莉莉", new DateTargetModel().parseDateTarget("{\"nick\":\"莉莉\"}").getDateTargetNickName());
		c.setType("person");
		// Each row sets one field and then saves, expecting the first fault still left, so the
		// rows must stay in this order. After the nickname 莉莉 is set, the next fault is the unset
		// real name, reported as namenotchinese. The nickname "520" is refused as a number.
		Object[][] steps = { { ClickItem.nickname, "520", R.string.nicknameisnum },
				{ ClickItem.nickname, "莉莉", R.string.namenotchinese }, { ClickItem.name, "Lily", R.string.namenotchinese },
				{ ClickItem.name, "王丽", R.string.idcardillegal },
				{ ClickItem.identity, "610103199001021234", R.string.idcardillegal }, // 校验码不对
				{ ClickItem.identity, "610103199013021233", R.string.idcardillegal }, // 没有13月
				{ ClickItem.identity, "11010520991231001X", R.string.idcardillegal }, // 生日在将来
				{ ClickItem.identity, "61010319900102123", R.string.idcardillegal },
				{ ClickItem.identity, "610103199001021233", R.string.heightisnull }, { ClickItem.height, "165", R.string.homeisnull },
				{ ClickItem.home, "010", R.string.orginisnull }, { ClickItem.orgin, "0", R.string.orginisnull },
				{ ClickItem.orgin, "029", R.string.bloodisnull } };
		// said is cleared after searchTermClick so only what modify() reports is compared, and
		// said.get(0) is the first fault.
		for (int k = 0; k < steps.length; k++) {
			c.searchTermClick((ClickItem) steps[k][0], (String) steps[k][1]);
			said.clear();
			c.modify();
			assertEquals("step " + k, steps[k][2], said.get(0));
		}
		// In the base section only the seven base fields are checked, in this order.
		c.setType("base");
		ClickItem[] base = { ClickItem.income, ClickItem.house, ClickItem.car, ClickItem.family, ClickItem.marry,
				ClickItem.child, ClickItem.edu };
		int[] messages = { R.string.incomeisnull, R.string.houseisnull, R.string.carisnull, R.string.familyisnull,
				R.string.marryisnull, R.string.childisnull, R.string.eduisnull, 0 };
		// messages has one more entry than base. Each round saves, expects the message for the
		// first empty field, then fills that field with code "1". The eighth round finds all
		// fields filled and expects the 0 recorded by the loading dialog.
		for (int k = 0; k < messages.length; k++) {
			said.clear();
			c.modify();
			assertEquals(Integer.valueOf(messages[k]), said.get(0)); // 0: 全填了, 发出请求
			if (k < base.length)
				c.searchTermClick(base[k], "1");
		}
		// 代码从 1 起; 会员 4 及以上是钻石; 区号是城市
		Context ctx = RuntimeEnvironment.getApplication();
		// Codes are 1-based indexes into the arrays: blood "1" gives A型 and "5" gives 其他. "" and
		// "0" both give empty text, which is why two spaces sit between 其他 and the first 钻石会员.
		// Member codes 4 and 6 both give 钻石会员.
		assertEquals("A型 其他  钻石会员 钻石会员", CommonUtils.codeToString(ctx, R.array.blood, "1") + " "
				+ CommonUtils.codeToString(ctx, R.array.blood, "5") + " " + CommonUtils.codeToString(ctx, R.array.blood, "")
				+ CommonUtils.codeToString(ctx, R.array.blood, "0") + " " + CommonUtils.codeToString(ctx, R.array.member, "4")
				+ " " + CommonUtils.codeToString(ctx, R.array.member, "6"));
		// getCity maps an area code to a city name (029 to 西安, 0913 to 渭南) and gives an empty
		// string for 9999. getCityCode goes the other way (北京 to 010), and getCity with the int 1
		// gives [北京].
		assertEquals("西安 渭南 010 [北京]", CommonUtils.getCity(ctx, "029") + " " + CommonUtils.getCity(ctx, "0913") + " "
				+ CommonUtils.getCity(ctx, "9999") + CommonUtils.getCityCode(ctx, "北京") + " " + CommonUtils.getCity(ctx, 1));
	}

	// ---------------------------------------------------------------- helpers

	/** Lets the main looper's clock run on, for what the screens post with a delay. */
	private static void later(long millis) {
		// Advances the main looper's clock by a Duration and runs the tasks that fall due in that
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
	}

	/** A new user made as the register screens would: {phone, id}. */
	private static String[] register(String nick) throws Exception {
		String phone = Screens.phone();
		// Registers with the fixed password abc123 and sex "2"; login() logs in with the same
		// password.
		return new String[] { phone, Screens.register(phone, "abc123", "2", nick) };
	}

	/** A new user, logged in on the login screen, on the Me tab of the main screen. */
	private static ActivityController<MainActivity> loggedIn() throws Exception {
		String[] me = register("莉莉");
		// The login screen is built and left behind; the main screen built afterwards reads the
		// logged-in user.
		login(Robolectric.buildActivity(LoginActivity.class).setup().get(), me[0]);
		ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
		Screens.tap(mc.get(), "我的");
		later(300);
		return mc;
	}

	/** The activity the app started last, built here so that a test can pause and resume it. */
	private static <T extends Activity> ActivityController<T> open(Class<T> type) {
		// Pops the application's next started intent, so each call consumes one start and calls
		// must follow the order in which the screens were started.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Building from the same intent hands its extras to the rebuilt screen.
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Opens an edit section from my info. */
	private static Activity section(ActivityController<MyInfoActivity> ic, String panel) {
		Screens.tap(ic.get(), panel);
		// Pausing my info before the edit screen opens lets a later resume reload it, which the
		// test does after saving.
		ic.pause();
		return open(EditMyInfoActivity.class).get();
	}

	/** Saves a section: the server answers, the screen says so and closes. */
	private static void send(Activity edit) {
		// Clearing toasts first keeps an earlier 修改成功 from satisfying the wait.
		ShadowToast.reset();
		edit.findViewById(R.id.editinfo_send).performClick();
		Screens.waitToast("修改成功");
		assertTrue(edit.isFinishing());
	}

	/** Picks the 1-based item of a field's wheel and confirms. */
	private static void pick(Activity edit, int field, int item) {
		edit.findViewById(field).performClick();
		// Every single-wheel field shares the wheel_view_wv id, so one helper serves them all.
		Screens.roll((WheelView) dialog().findViewById(R.id.wheel_view_wv), item);
		ok();
	}

	/** The dialog shown last, once laid out. */
	private static AlertDialog dialog() {
		// Advances 50 ms first so that a dialog shown by the last click is created and laid out
		// before it is looked up.
		later(50);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void ok() {
		// Confirms the latest dialog through its positive button.
		Screens.click(dialog(), AlertDialog.BUTTON_POSITIVE);
	}

	/**
	 * Reads each view's text and joins the texts with single spaces in the order of ids, so one
	 * assertion can check a whole screen.
	 */
	private static String texts(Activity a, int... ids) {
		StringBuilder b = new StringBuilder();
		for (int k = 0; k < ids.length; k++)
			b.append(k == 0 ? "" : " ").append(Screens.text(a, ids[k]));
		return b.toString();
	}

	/** An invitation that another user sends me (as the invitation screen would). */
	private static void invite(String from, String to, String message) throws Exception {
		// Posts dateOperate straight to the server and requires the answer 200. The message is
		// inserted unescaped into the JSON, so it must not hold a double quote.
		assertEquals("200", Screens.post("dateOperate", "{\"uid\":\"" + from + "\",\"tid\":\"" + to
				+ "\",\"type\":\"1\",\"operate\":\"6\",\"message\":\"" + message + "\"}", null));
	}

	/** The photo passed: the Me tab hides its warning. */
	private static void warnShows(final Activity main) {
		// Polls until the warning view is visible and reads 头像审核中.
		Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return main.findViewById(R.id.fragmentme_warn).getVisibility() == View.VISIBLE
						&& "头像审核中".equals(Screens.text(main, R.id.fragmentme_warn));
			}
		});
	}

	/**
	 * Polls until the warning view is GONE; INVISIBLE would not satisfy it.
	 */
	private static void warnGone(final Activity main) {
		Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return main.findViewById(R.id.fragmentme_warn).getVisibility() == View.GONE;
			}
		});
	}

	private static void waitText(final Activity a, final int id, final String text) {
		Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The comparison is exact, with the expected text as the receiver, so a null view
				// text simply does not match.
				return text.equals(Screens.text(a, id));
			}
		});
	}

	/** A picture file in the gallery. */
	private static File jpegFile() throws Exception {
		// A temporary file holding Screens' JPEG bytes, passed to the app as a file Uri in the
		// pick result.
		File f = File.createTempFile("gallery", ".jpg");
		FileOutputStream out = new FileOutputStream(f);
		out.write(Screens.jpeg());
		out.close();
		return f;
	}

	/** What the server serves at that address. */
	private static byte[] get(String url) throws Exception {
		// Opens the address with java.net.URL, so the bytes come from the server itself rather
		// than from the app.
		return Screens.read(new URL(url).openStream());
	}

	/** Logs in on the login screen as a person would. */
	private static void login(Activity login, final String phone) {
		// Fails early when the screen the app started is not the login screen.
		assertTrue(login instanceof LoginActivity);
		Screens.logIn(login, phone, "abc123");
		// Login is done once the shared user bean holds this phone as its user name.
		Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return phone.equals(AiyouApplication.userBean.getUserName());
			}
		});
	}
}
