/*
 * Runs the app's home, search, profile, invitation and follow screens under Robolectric against
 * the local server that Screens.useServer points HTTP at, and checks texts, toasts and the intents
 * each tap starts. Tests register their people straight through Screens.post with person, then
 * sign in through the real login screen with logIn. The application's queue of started intents is
 * shared state: next takes one intent off it after each tap that should open a screen, and logIn
 * empties it. One test calls FragmentDateController's private parseResult by reflection, with a
 * recording proxy as listener, and then starts the home offline from the cache file that parse
 * wrote or that the test saved.
 */
package cn.ralmelor.aiyou;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cn.ralmelor.aiyou.activity.GoDattingActivity;
import cn.ralmelor.aiyou.activity.LoginActivity;
import cn.ralmelor.aiyou.activity.MainActivity;
import cn.ralmelor.aiyou.activity.MyAlbumActivity;
import cn.ralmelor.aiyou.activity.MyAttendtionActivity;
import cn.ralmelor.aiyou.activity.SearchActivity;
import cn.ralmelor.aiyou.activity.SearchResultActivity;
import cn.ralmelor.aiyou.activity.TargetInfoActivity;
import cn.ralmelor.aiyou.activity.WebContentActivity;
import cn.ralmelor.aiyou.activity.base.AiyouApplication;
import cn.ralmelor.aiyou.controller.FragmentDateController;
import cn.ralmelor.aiyou.controller.impl.FragmentDateListener;
import cn.ralmelor.aiyou.model.SimpleDateTarget;
import cn.ralmelor.aiyou.utils.CommonUtils;
import cn.ralmelor.aiyou.view.WheelView;
import cn.ralmelor.android.common.http.utils.FileUtils;
import cn.ralmelor.android.common.view.viewflow.ViewFlow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home tab, search, profile, invitation and follows, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

	/**
	 * Every person registered here gets this password, so person's login call and logIn need only
	 * the phone.
	 */
	private static final String PWD = "abc123";

	@Before
	public void server() {
		// Runs before every test: the server start is guarded to once per JVM, but the HTTP
		// redirect through BackendServer.useFrom is applied each time, so a test starts pointed at
		// the server even after another one called Screens.serverDown.
		Screens.useServer();
		AiyouApplication.sex = "2";
	}

	@Test
	public void homeListsPagesCachesAndOpensPeople() throws Exception {
		for (int k = 0; k < 12; k++)
			person("1", "男" + k, null, null, null);
		String[] half = person("2", "半", null, null, null);
		String[] me = person("2", "美", "1995-05-05", "165", "4");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		View home = main.get().getWindow().getDecorView();
		final GridView grid = Screens.find(home, GridView.class);
		// Loading is asynchronous; waitCount runs the looper until exactly ten rows are shown,
		// failing after ten seconds.
		Screens.waitCount(grid, 10);
		final ViewFlow flow = Screens.find(home, ViewFlow.class);
		Screens.waitCount(flow, 3);
		flow.getSelectedView().performClick();
		// Taking the intent off the queue here keeps it from being returned by a later next.
		Intent ad = next();
		assertEquals(WebContentActivity.class.getName(), ad.getComponent().getClassName());
		assertEquals("http://api.example/page/ad1.html", ad.getStringExtra("url"));
		home.findViewById(R.id.fragmentdate_call).performClick();
		assertEquals("tel:4000000000", next().getData().toString());
		home.findViewById(R.id.title_search).performClick();
		assertEquals(SearchActivity.class.getName(), next().getComponent().getClassName());
		// a person needs a login, then a complete profile
		grid.performItemClick(null, 0, 0);
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		logIn(half[2]);
		grid.performItemClick(null, 0, 0);
		// Signed in now, but with an incomplete profile the app raises a toast and starts no
		// activity.
		assertEquals("请先完善个人资料", ShadowToast.getTextOfLatestToast());
		logIn(me[2]);
		main.pause().resume(); // back from the login: the home refreshes and can load more
		// findText skips views that are not VISIBLE, so this waits until the load-more footer is
		// actually shown.
		Screens.waitShown(main.get(), "查看更多");
		int total = new JSONObject(Screens.post("getHome", "{\"sex\":\"2\",\"page\":\"1\",\"uid\":\"" + me[0] + "\"}", null))
				.getInt("total");
		// The cap of 20 taps ends the loop even if the footer never hides.
		for (int k = 0; k < 20 && Screens.findText(home, "查看更多") != null; k++) {
			// Captured per pass as a final local so the anonymous Callable can read it.
			final int before = grid.getAdapter().getCount();
			((View) Screens.findText(home, "查看更多").getParent()).performClick();
			Screens.idleUntil(new Callable<Boolean>() {
				public Boolean call() {
					// Either the grid grows or the last-page toast appears; the toast alone ends
					// the wait when a tap adds nothing.
					return grid.getAdapter().getCount() > before || "已经是最后一页了".equals(ShadowToast.getTextOfLatestToast());
				}
			});
		}
		assertEquals(total, grid.getAdapter().getCount());
		assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
		SimpleDateTarget first = (SimpleDateTarget) grid.getAdapter().getItem(0);
		grid.performItemClick(null, 0, 0);
		// The extra is a string array with the internal id at index 0 and the nickname at index 2.
		String[] target = next().getStringArrayExtra("simpletarget");
		assertEquals(first.getId(), target[0]);
		assertEquals(first.getDateTargetNickName(), target[2]);
		// the next start shows the stored first page and ads, here without a network
		Screens.offline();
		View again = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
		assertEquals(10, Screens.find(again, GridView.class).getAdapter().getCount());
		assertEquals(3, Screens.find(again, ViewFlow.class).getAdapter().getCount());
	}

	@Test
	public void homeAnswersPagingAndTopSlots() throws Exception {
		final List<String> calls = new ArrayList<String>();
		final List<String> ids = new ArrayList<String>();
		// A dynamic proxy records every listener call without implementing each method; it returns
		// null, which works only for void or reference return types, since a primitive return
		// would throw NullPointerException.
		FragmentDateListener l = (FragmentDateListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { FragmentDateListener.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) {
						calls.add(m.getName());
						if (args != null && args[0] instanceof List) {
							for (Object t : (List<?>) args[0])
								ids.add(((SimpleDateTarget) t).getId());
						}
						return null;
					}
				});
		FragmentDateController c = new FragmentDateController(l);
		// parseResult is private, so renaming it or changing its parameter fails here at run time,
		// not at compile time.
		Method parse = FragmentDateController.class.getDeclaredMethod("parseResult", String.class);
		parse.setAccessible(true);
		parse.invoke(c, "{\"code\":\"201\"}");
		parse.invoke(c, "{\"code\":\"500\"}");
		// Before any page has loaded, code 201 maps to loadNodata and 500 to loadError.
		assertEquals("[loadNodata, loadError]", calls.toString());
		calls.clear();
		// first page: the first diamond goes to the top, a later one stays; it becomes the cache
		parse.invoke(c, "{\"code\":\"200\",\"page\":\"2\",\"time\":\"9\",\"total\":\"5\",\"date\":[" + row("a", "1")
				+ "," + row("b", "4") + "," + row("c", "1") + "," + row("d", "4") + "]}");
		assertEquals("[loadData]", calls.toString());
		// b, the first row with member "4", moves ahead of a; d, a later "4" row, keeps its place.
		assertEquals("[b, a, c, d]", ids.toString());
		parse.invoke(c, "{\"code\":\"200\",\"page\":\"3\",\"date\":[" + row("e", "1") + "]}");
		parse.invoke(c, "{\"code\":\"201\"}");
		parse.invoke(c, "{\"code\":\"500\"}");
		c.getMoreHome(5);
		// After the first page, 201 and 500 only dismiss the loading dialog; getMoreHome(5), with
		// five rows held (four plus e) against the first page's total of 5, reports noMoreItem.
		assertEquals("[loadData, dismissLoadingDialog, loadMore, dismissLoadingDialog, dismissLoadingDialog, noMoreItem]",
				calls.toString());
		String cache = FileUtils.readFile(FileUtils.getSavePath("Aiyou/cache") + "/aiyoudatecache");
		// The cache holds the first page (d) but not the rows of page 3 (e).
		assertTrue(cache.contains("\"d\"") && !cache.contains("\"e\""));
		// a stored page led by a diamond fills the three top slots; the grid shows the rest
		FileUtils.saveFileCache(("{\"code\":\"200\",\"page\":\"2\",\"total\":\"4\",\"date\":[" + row("p", "4") + ","
				+ row("q", "1") + "," + row("r", "2") + "," + row("s", "1") + "]}").getBytes("UTF-8"),
				FileUtils.getSavePath("Aiyou/cache"), "aiyoudatecache");
		Screens.offline();
		View home = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
		assertEquals(View.VISIBLE, home.findViewById(R.id.toplayout).getVisibility());
		assertNotNull(Screens.findText(home, "钻石会员"));
		assertNotNull(Screens.findText(home, "r"));
		// Four stored rows led by a member "4" row: three fill the top slots (r among them),
		// leaving 4 − 3 = 1 for the grid.
		assertEquals(1, Screens.find(home, GridView.class).getAdapter().getCount());
		// a page of two led by a diamond fills no top slots: both go to the grid
		FileUtils.saveFileCache(("{\"code\":\"200\",\"page\":\"2\",\"total\":\"2\",\"date\":[" + row("t", "4") + ","
				+ row("u", "1") + "]}").getBytes("UTF-8"), FileUtils.getSavePath("Aiyou/cache"), "aiyoudatecache");
		home = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
		// With only two rows the top layout is not filled, so the grid gets both.
		assertEquals(2, Screens.find(home, GridView.class).getAdapter().getCount());
	}

	@Test
	public void searchByTermsAndById() throws Exception {
		// Heights 196, 170 and 196; the third differs from the first only in the child wish set
		// below.
		String[] tall = person("1", "高博士", "1990-01-01", "196", "6");
		String[] shorter = person("1", "矮博士", "1990-01-01", "170", "6");
		String[] noChild = person("1", "高不要", "1990-01-01", "196", "6");
		for (String[] p : new String[][] { { tall[0], "1" }, { noChild[0], "2" } }) // 想要孩子 / 不想要孩子
			Screens.post("editPlanInfo", "{\"uid\":\"" + p[0] + "\",\"ta\":\"1\",\"child\":\"" + p[1] + "\",\"marry\":\"1\"}", null);
		Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		search.findViewById(R.id.search_term_btn).performClick();
		assertEquals("请至少选择一个搜索条件", ShadowToast.getTextOfLatestToast());
		search.findViewById(R.id.search_edu).performClick();
		// Wheel position 6 gives the text checked next; pickWheel adds one because roll counts
		// from 1.
		pickWheel(6);
		assertEquals("博士", Screens.text(search, R.id.search_edu));
		search.findViewById(R.id.search_height).performClick();
		// A start above the end is refused with a toast, so the height dialog is opened again for
		// a valid range.
		pickRange(199, 190);
		assertEquals("请选择正确的区间", ShadowToast.getTextOfLatestToast());
		search.findViewById(R.id.search_height).performClick();
		// 190–199 keeps height 196 and drops 170.
		pickRange(190, 199);
		search.findViewById(R.id.search_child_want).performClick();
		pickWheel(1);
		assertEquals("想要孩子", Screens.text(search, R.id.search_child_want));
		search.findViewById(R.id.search_term_btn).performClick();
		final Activity result = Screens.follow();
		assertTrue(result instanceof SearchResultActivity);
		final ListView list = Screens.find(result.getWindow().getDecorView(), ListView.class);
		// -1 waits for any row, since the server may also return people from other tests.
		Screens.waitCount(list, -1);
		String shown = Screens.texts(result);
		assertTrue(shown, shown.contains("高博士 - ID " + tall[1]));
		// The shorter doctor fails the height range and the third fails the child wish.
		assertFalse(shown, shown.contains("矮博士") || shown.contains("高不要"));
		list.performItemClick(null, 0, 0);
		assertEquals(TargetInfoActivity.class.getName(), next().getComponent().getClassName());
		// by ID: empty, found, unknown
		Screens.tap(search, "ID搜索");
		search.findViewById(R.id.search_id_btn).performClick();
		assertEquals("请输入要搜索的爱呦ID", ShadowToast.getTextOfLatestToast());
		// Search by ID takes the public ID, index 1 of what person returns.
		Screens.type(search, R.id.search_id_edit, shorter[1]);
		search.findViewById(R.id.search_id_btn).performClick();
		final Activity byId = Screens.follow();
		Screens.waitShown(byId, "矮博士 - ID " + shorter[1]);
		// An ID that matches no one gives the empty-list text.
		Screens.type(search, R.id.search_id_edit, "1");
		search.findViewById(R.id.search_id_btn).performClick();
		Screens.waitShown(Screens.follow(), "暂无数据");
	}

	@Test
	public void profileLikesFollowsAndOpensAlbumAndInvitation() throws Exception {
		String[] ta = person("1", "阿泰", "1988-03-03", "180", "4");
		Screens.post("editPhoto", "{\"type\":\"2\",\"uid\":\"" + ta[0] + "\"}", Screens.jpeg());
		logIn(person("2", "小芳", "1995-05-05", "160", "3")[2]);
		Activity info = profile(ta, age("1988-03-03"), "180");
		Screens.waitShown(info, "阿泰");
		assertEquals("0", Screens.text(info, R.id.targetinfo_like));
		assertEquals(1, ((AdapterView<?>) info.findViewById(R.id.targetinfo_album)).getAdapter().getCount());
		info.findViewById(R.id.targetinfo_like).performClick();
		assertEquals("1", Screens.text(info, R.id.targetinfo_like));
		// serverDown makes the follow request fail; the toast must appear and the loading dialog
		// must not stay open.
		Screens.serverDown();
		info.findViewById(R.id.targetinfo_btn_atten).performClick();
		Screens.waitToast("网络连接失败，请稍后再试");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		Screens.useServer();
		info.findViewById(R.id.targetinfo_btn_atten).performClick();
		Screens.waitShown(info, "取消关注");
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		// the server keeps the like once and the follow
		Activity again = profile(ta, age("1988-03-03"), "180");
		Screens.waitShown(again, "取消关注");
		assertEquals("1", Screens.text(again, R.id.targetinfo_like));
		assertFalse(again.findViewById(R.id.targetinfo_like).isEnabled());
		again.findViewById(R.id.targetinfo_btn_atten).performClick();
		Screens.waitShown(again, "关注");
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		again.findViewById(R.id.targetinfo_img).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		((AdapterView<?>) again.findViewById(R.id.targetinfo_album)).performItemClick(null, 0, 0);
		Intent album = next();
		assertEquals(MyAlbumActivity.class.getName(), album.getComponent().getClassName());
		assertEquals(0, album.getIntExtra("position", -1));
		again.findViewById(R.id.targetinfo_btn_date).performClick();
		Activity date = Screens.follow();
		assertTrue(date instanceof GoDattingActivity);
		// The summary line joins age, height and education from the server profile, not from the
		// launching extra, whose fields are empty there.
		assertEquals(age("1988-03-03") + "岁|180cm|本科", Screens.text(date, R.id.targetinfo_simple_attr));
		assertEquals("普通会员", Screens.text(date, R.id.targetinfo_member));
	}

	@Test
	public void invitationIsSentOnceAndLimitedADay() throws Exception {
		logIn(person("2", "小兰", "1995-05-05", "160", "3")[2]);
		String[] ta = person("1", "阿明", "1988-03-03", "180", "4");
		// An empty message is refused with a toast before any send.
		Activity date = invite(ta, "");
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		date.findViewById(R.id.godatting_call).performClick();
		assertEquals(Intent.ACTION_DIAL, next().getAction());
		date = invite(ta, "周六一起喝咖啡吗");
		assertEquals("留言已发送", ShadowToast.getTextOfLatestToast());
		assertTrue(date.isFinishing());
		String mail = Screens.post("mail", "{\"uid\":\"" + ta[0] + "\"}", null);
		assertTrue(mail, mail.contains("小兰") && mail.contains("周六一起喝咖啡吗"));
		// A second message to the same person is refused while the first is pending.
		invite(ta, "再问一次");
		assertEquals("我们已经在处理您对Ta的邀约，请耐心等待", ShadowToast.getTextOfLatestToast());
		// Together with the first send these make five accepted invitations; the sixth, to a new
		// person, is refused as too frequent.
		for (int k = 0; k < 4; k++)
			invite(person("1", "阿" + k, null, null, null), "你好");
		assertEquals("留言已发送", ShadowToast.getTextOfLatestToast());
		invite(person("1", "阿六", null, null, null), "你好");
		assertEquals("您邀约的太频繁了，请明天再试吧", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void attentionListsAndCancels() throws Exception {
		String[] me = person("2", "小雪", "1995-05-05", "160", "3");
		String[] a = person("1", "关甲", null, null, null), b = person("1", "关乙", null, null, null);
		String[] fan = person("1", "粉丝", null, null, null);
		// The same dateOperate call makes me follow a and b, and fan follow me.
		Screens.post("dateOperate", "{\"type\":\"1\",\"operate\":\"2\",\"uid\":\"" + me[0] + "\",\"tid\":\"" + a[0] + "\"}", null);
		Screens.post("dateOperate", "{\"type\":\"1\",\"operate\":\"2\",\"uid\":\"" + me[0] + "\",\"tid\":\"" + b[0] + "\"}", null);
		Screens.post("dateOperate", "{\"type\":\"1\",\"operate\":\"2\",\"uid\":\"" + fan[0] + "\",\"tid\":\"" + me[0] + "\"}", null);
		logIn(me[2]);
		Activity att = Robolectric.buildActivity(MyAttendtionActivity.class).setup().get();
		Screens.waitShown(att, "关乙 - ID " + b[1]);
		assertNotNull(Screens.findText(att.getWindow().getDecorView(), "关甲 - ID " + a[1]));
		// The second tab lists the people who follow me.
		Screens.tap(att, "关注我的");
		Screens.waitShown(att, "粉丝 - ID " + fan[1]);
		View row = Screens.findText(att.getWindow().getDecorView(), "粉丝 - ID " + fan[1]);
		// Climbs from the row's text to the ListView that holds it, so performItemClick goes
		// through the list's listener.
		while (!(row instanceof ListView))
			row = (View) row.getParent();
		((ListView) row).performItemClick(null, 0, 0);
		assertEquals(fan[0], next().getStringArrayExtra("simpletarget")[0]);
		Screens.tap(att, "我关注的");
		ShadowToast.reset();
		Screens.tap(att, "取消关注");
		Screens.waitToast("取消关注");
		Screens.tap(att, "取消关注");
		Screens.waitShown(att, "暂无数据");
		// Once both follows are cancelled, the server answers the list call with exactly code 201.
		assertEquals("{\"code\":\"201\"}", Screens.post("attentionlist", "{\"type\":\"1\",\"uid\":\"" + me[0] + "\"}", null));
	}

	// ---------------------------------------------------------------- helpers

	/** A registered person: {internal id, public ID, phone}; with a birth, a complete profile. */
	private static String[] person(String sex, String nick, String birth, String height, String edu) throws Exception {
		// A random 139 number, so repeated runs rarely reuse a phone already registered on the
		// server.
		String phone = Screens.phone();
		String id = Screens.register(phone, PWD, sex, nick);
		// Without a birth both profile edits are skipped and the profile stays incomplete.
		if (birth != null) {
			Screens.post("editInfo", "{\"uid\":\"" + id + "\",\"birth\":\"" + birth + "\",\"height\":\"" + height
					+ "\",\"home\":\"029\",\"origin\":\"029\",\"name\":\"张\",\"identity\":\"x\",\"blood\":\"1\"}", null);
			Screens.post("editBaseInfo", "{\"uid\":\"" + id + "\",\"income\":\"3\",\"house\":\"1\",\"car\":\"1\",\"family\":\"1\""
					+ ",\"marry\":\"1\",\"child\":\"1\",\"edu\":\"" + edu + "\"}", null);
		}
		// The login answer's uid is the public ID shown in "ID …" rows, not the internal id that
		// register returns.
		String aiyouId = new JSONObject(Screens.post("login", "{\"phoneNo\":\"" + phone + "\",\"pwd\":\"" + PWD + "\"}", null))
				.getString("uid");
		return new String[] { id, aiyouId, phone };
	}

	/** Logs in on the login screen. */
	private static void logIn(String phone) {
		// Clears any stored user so the login screen starts signed out.
		CommonUtils.DeleteUser(RuntimeEnvironment.getApplication());
		final Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Screens.logIn(login, phone, PWD);
		Screens.waitFinished(login);
		// Drains every intent the login started, so a test's next call sees only what its own taps
		// start.
		while (next() != null) {
		}
	}

	/** The profile as the home grid opens it. */
	private static Activity profile(String[] p, String age, String height) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TargetInfoActivity.class);
		// Seven entries in the layout the home grid uses: internal id, public ID, two blanks, age,
		// height and "1".
		intent.putExtra("simpletarget", new String[] { p[0], p[1], "", "", age, height, "1" });
		return Robolectric.buildActivity(TargetInfoActivity.class, intent).setup().get();
	}

	/** Sends a message to that person from the invitation screen. */
	private static Activity invite(String[] p, String message) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoDattingActivity.class);
		intent.putExtra("simpletarget", new String[] { p[0], p[1], "", "", "", "", "", "1", "0" });
		Activity date = Robolectric.buildActivity(GoDattingActivity.class, intent).setup().get();
		Screens.type(date, R.id.godatting_message, message);
		// Reset before sending so waitToast(null) waits for this send's answer rather than an
		// earlier toast.
		ShadowToast.reset();
		date.findViewById(R.id.godatting_send).performClick();
		Screens.waitToast(null);
		return date;
	}

	private static void pickWheel(int position) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Lets the dialog lay out first, since roll reads the height of the wheel's first row.
		Screens.idleFor(100);
		Screens.roll((WheelView) dialog.findViewById(R.id.wheel_view_wv), position + 1);
		Screens.click(dialog, DialogInterface.BUTTON_POSITIVE);
	}

	private static void pickRange(int start, int end) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// typeNumber sends IME done, so the picker commits the typed value before the dialog is
		// confirmed.
		Screens.typeNumber(dialog.findViewById(R.id.numberPicker_start), String.valueOf(start));
		Screens.typeNumber(dialog.findViewById(R.id.numberPicker_end), String.valueOf(end));
		Screens.click(dialog, DialogInterface.BUTTON_POSITIVE);
	}

	private static Intent next() {
		// Unlike Screens.next, this neither waits nor builds the activity: it returns the queued
		// intent or null at once.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static String row(String id, String member) {
		// id, tid and nick are all the same string, which is how the tests find a row by id or by
		// its shown nickname.
		return "{\"id\":\"" + id + "\",\"tid\":\"" + id + "\",\"nick\":\"" + id + "\",\"age\":\"30\",\"member\":\"" + member + "\"}";
	}

	private static String age(String birth) {
		// Year difference, minus one when today's MMdd sorts before the birthday's; for
		// "1988-03-03" on a day formatted "0302", "0302" compares below "0303", so one year comes
		// off.
		return String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - Integer.parseInt(birth.substring(0, 4))
				- (new java.text.SimpleDateFormat("MMdd").format(new java.util.Date()).compareTo(birth.substring(5, 7) + birth.substring(8)) < 0 ? 1 : 0));
	}
}
