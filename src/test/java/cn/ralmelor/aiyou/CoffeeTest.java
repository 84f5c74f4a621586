package cn.ralmelor.aiyou;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.ralmelor.aiyou.activity.GoodsInfoActivity;
import cn.ralmelor.aiyou.activity.LocationSourceActivity;
import cn.ralmelor.aiyou.activity.MainActivity;
import cn.ralmelor.aiyou.activity.TargetInfoActivity;
import cn.ralmelor.aiyou.activity.base.AiyouApplication;
import cn.ralmelor.aiyou.controller.FragmentCoffeeController;
import cn.ralmelor.aiyou.controller.impl.FragmentCoffeeListener;
import cn.ralmelor.aiyou.model.GoodsInfo;
import cn.ralmelor.aiyou.model.SimpleDateTarget;
import cn.ralmelor.aiyou.model.business.UserBusiness;
import cn.ralmelor.aiyou.utils.CommonUtils;
import cn.ralmelor.android.common.http.HttpFileParams;
import cn.ralmelor.android.common.http.HttpStringParams;
import cn.ralmelor.android.common.http.HttpUtils_2;
import cn.ralmelor.android.common.http.StringCallBack;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 10: the coffee tab's goods grid, its filters, paging and cache; the goods detail. */
@RunWith(RobolectricTestRunner.class)
public class CoffeeTest {

	@Before
	public void server() {
		Screens.useServer();
		AiyouApplication.sex = "1";
	}

	@Test
	public void coffeeTabListsFiltersPagesAndCaches() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Screens.tap(main, "咖啡");
		final GridView grid = (GridView) main.findViewById(R.id.gridview_goods);
		waitCount(grid, 10);
		assertEquals("双人拿铁套餐", goods(grid, 0).getName());
		scrollToEnd(grid);
		waitCount(grid, 12);
		scrollToEnd(grid);
		assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());

		// A header opens its list over the dimmed grid; a second tap or the overlay closes it
		View types = main.findViewById(R.id.spinner_type_item);
		Screens.tap(main, "全部类型");
		assertEquals(View.VISIBLE, types.getVisibility());
		Screens.tap(main, "全部类型");
		assertEquals(View.GONE, types.getVisibility());
		Screens.tap(main, "全部类型");
		main.findViewById(R.id.gridview_disable).performClick();
		assertEquals(View.GONE, types.getVisibility());
		// The flag stays set after the overlay, so this tap only closes; the next one opens
		Screens.tap(main, "全部类型");
		Screens.tap(main, "全部类型");
		pick((ListView) types, "甜点");
		waitCount(grid, 4);
		assertTrue(Screens.texts(main).contains("甜点"));
		Screens.tap(main, "默认排序");
		Screens.tap(main, "默认排序");
		pick((ListView) main.findViewById(R.id.spinner_sort_item), "价格从低到高");
		Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "巧克力布朗尼".equals(goods(grid, 0).getName());
			}
		});
		assertEquals("芝士蛋糕", goods(grid, 1).getName());
		assertEquals("提拉米苏", goods(grid, 3).getName());
		Screens.tap(main, "价格从低到高");
		Screens.tap(main, "甜点");
		pick((ListView) types, "茶饮");
		waitText(main, "暂无数据");

		// The next start shows the cached default list, even with no network
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Activity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		Screens.tap(again, "咖啡");
		GridView cached = (GridView) again.findViewById(R.id.gridview_goods);
		assertEquals(10, cached.getAdapter().getCount());
		assertEquals("双人拿铁套餐", goods(cached, 0).getName());
	}

	@Test
	public void goodsDetailShowsCategoriesAndLikesAndOpensProfileShopAndDialer() throws Exception {
		String nick = "小美" + System.nanoTime() % 1000;
		String girl = person("2", nick);
		assertEquals("200", call("dateOperate", "{\"uid\":\"" + girl + "\",\"tid\":\"1\",\"operate\":\"1\",\"type\":\"2\"}", null));
		String boy = phone();
		person(boy, "1", "阿杰");
		CommonUtils.saveUser(RuntimeEnvironment.getApplication(),
				new UserBusiness().parseLoginJson(call("login", "{\"phoneNo\":\"" + boy + "\",\"pwd\":\"123456\"}", null)));

		Activity goods = openGoods(0);
		assertTrue(Screens.texts(goods).contains("中杯 350ml | 58 | 68 | 大杯 500ml | 68 | 78"));
		final TextView like = (TextView) goods.findViewById(R.id.goodsInfo_like_num);
		final int count = Integer.parseInt(like.getText().toString());
		// The people who like it are of the other sex: she is, he (who likes it below) is not
		AdapterView<?> people = (AdapterView<?>) goods.findViewById(R.id.goodsinfo_list_ta);
		int her = -1;
		for (int i = 0; i < people.getAdapter().getCount(); i++) {
			if (nick.equals(((SimpleDateTarget) people.getAdapter().getItem(i)).getDateTargetNickName())) {
				her = i;
			}
		}
		assertTrue(her >= 0);
		// Like once: counted on screen and on the server; a second like on a new screen is not counted
		like.performClick();
		Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !like.isEnabled();
			}
		});
		assertEquals(String.valueOf(count + 1), like.getText().toString());
		openGoods(0).findViewById(R.id.goodsInfo_like_num).performClick();
		Screens.idleFor(300);
		Activity third = openGoods(0);
		assertEquals(String.valueOf(count + 1), ((TextView) third.findViewById(R.id.goodsInfo_like_num)).getText().toString());
		assertEquals(people.getAdapter().getCount(), ((AdapterView<?>) third.findViewById(R.id.goodsinfo_list_ta)).getAdapter().getCount());

		// A person who likes it opens the profile; the address the shop; call the dialer
		people.performItemClick(people.getChildAt(her), her, her);
		Activity profile = Screens.follow();
		assertTrue(profile instanceof TargetInfoActivity);
		assertEquals(nick, ((TextView) profile.findViewById(R.id.targetinfo_petName)).getText().toString());
		Screens.tap(goods, "商家位置");
		Activity shop = Screens.follow();
		assertTrue(shop instanceof LocationSourceActivity);
		assertTrue(Screens.texts(shop).contains("爱呦咖啡"));
		Screens.tap(goods, "拨打红娘热线");
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
	}

	@Test
	public void getCoffeeRequestsOnlyOnAChangeAndPagesUpToTotal() {
		final List<String> seen = new ArrayList<String>();
		FragmentCoffeeController c = new FragmentCoffeeController(recorder(seen));
		c.getMoreCoffee(0);
		c.getCoffee("1", "1");
		c.getCoffee(null, null);
		c.getCoffee(null, "1");
		assertEquals("[noMore]", seen.toString());
		c.getCoffee("2", null);
		waitSeen(seen, "data 5");
		c.getCoffee("2", "4");
		waitSeen(seen, "data 5");
		assertEquals("[noMore, dialog, data 5, dialog, data 5]", seen.toString());
		c.getCoffee("1", "4");
		waitSeen(seen, "data 10");
		c.getMoreCoffee(10);
		waitSeen(seen, "more 2");
		c.getMoreCoffee(12);
		assertEquals("noMore", seen.get(seen.size() - 1));
		// No cache and no network: the error page
		seen.clear();
		new FragmentCoffeeController(recorder(seen)).getCache(false);
		assertEquals("[error]", seen.toString());
	}

	private static FragmentCoffeeListener recorder(final List<String> seen) {
		return new FragmentCoffeeListener() {
			public void showLoadingDialog() {
				seen.add("dialog");
			}

			public void dismissLoadingDialog() {
				seen.add("dismiss");
			}

			public void loadingPage() {
				seen.add("loading");
			}

			public void loadData(List<GoodsInfo> goodsList) {
				seen.add("data " + goodsList.size());
			}

			public void loadMore(List<GoodsInfo> goodsList) {
				seen.add("more " + goodsList.size());
			}

			public void loadNodata() {
				seen.add("nodata");
			}

			public void loadError() {
				seen.add("error");
			}

			public void noMoreItem() {
				seen.add("noMore");
			}
		};
	}

	private static void waitSeen(final List<String> seen, final String last) {
		Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return last.equals(seen.get(seen.size() - 1));
			}
		});
	}

	/** The goods detail opened from the coffee tab's grid, loaded. */
	private static Activity openGoods(int position) {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Screens.tap(main, "咖啡");
		GridView grid = (GridView) main.findViewById(R.id.gridview_goods);
		waitCount(grid, 10);
		grid.performItemClick(grid.getChildAt(position), position, position);
		final Activity goods = Screens.follow();
		assertTrue(goods instanceof GoodsInfoActivity);
		Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) goods.findViewById(R.id.tv_goodsinfo_content)).getText().length() > 0;
			}
		});
		return goods;
	}

	private static GoodsInfo goods(GridView grid, int position) {
		return (GoodsInfo) grid.getAdapter().getItem(position);
	}

	private static void waitCount(final AbsListView list, final int count) {
		Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		});
	}

	private static void waitText(final Activity activity, final String text) {
		Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return Screens.findText(activity.getWindow().getDecorView(), text) != null;
			}
		});
	}

	/** Taps the entry of a filter list. */
	private static void pick(ListView list, String text) {
		for (int i = 0; i < list.getCount(); i++) {
			if (text.equals(list.getItemAtPosition(i))) {
				list.performItemClick(null, i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no " + text);
	}

	/** A fling that stops at the last row. */
	static void scrollToEnd(AbsListView list) {
		// The last row that can be selected: a list's footer cannot
		list.setSelection(list.getCount() - 1 - (list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0));
		shadowOf(Looper.getMainLooper()).idle();
		ReflectionHelpers.callInstanceMethod(AbsListView.class, list, "reportScrollStateChange",
				ReflectionHelpers.ClassParameter.from(int.class, AbsListView.OnScrollListener.SCROLL_STATE_FLING));
		ReflectionHelpers.callInstanceMethod(AbsListView.class, list, "reportScrollStateChange",
				ReflectionHelpers.ClassParameter.from(int.class, AbsListView.OnScrollListener.SCROLL_STATE_IDLE));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String phone() {
		return String.valueOf(13000000000L + System.nanoTime() % 1000000000L);
	}

	private static String person(String sex, String nick) throws Exception {
		return person(phone(), sex, nick);
	}

	/** Registers someone as another phone would; the code is read from the SMS the server prints. */
	private static String person(String phone, String sex, String nick) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream sms = new ByteArrayOutputStream();
		System.setOut(new PrintStream(sms, true, "UTF-8"));
		try {
			call("getVerificationCode", "{\"phoneNo\":\"" + phone + "\",\"type\":\"1\"}", null);
		} finally {
			System.setOut(out);
		}
		Matcher m = Pattern.compile(phone + "\\] \\D*(\\d{6})").matcher(sms.toString("UTF-8"));
		assertTrue(m.find());
		String id = new org.json.JSONObject(call("setVerification", "{\"phoneNo\":\"" + phone
				+ "\",\"type\":\"1\",\"pwd\":\"123456\",\"sex\":\"" + sex + "\",\"code\":\"" + m.group(1) + "\"}", null))
				.getString("id");
		File photo = File.createTempFile("photo", ".jpg");
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		assertEquals("200", call("register", "{\"uid\":\"" + id + "\",\"nick\":\"" + nick + "\"}", photo));
		return id;
	}

	/** One call to the server, as the app makes it. */
	private static String call(String method, String json, File file) throws Exception {
		final String[] answer = new String[1];
		HttpStringParams params = new HttpStringParams();
		if (file != null) {
			HttpFileParams files = new HttpFileParams();
			files.put(file);
			params = files;
		}
		params.put("params", json);
		new HttpUtils_2().post("http://api.example/webUser/" + method, params, new StringCallBack() {
			public void onSuccess(String t) {
				answer[0] = t;
			}

			public void onFailure(Throwable t, int errorNo, String strMsg) {
				answer[0] = "failed " + errorNo;
			}
		});
		Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return answer[0] != null;
			}
		});
		assertNotNull(answer[0]);
		return answer[0];
	}
}
