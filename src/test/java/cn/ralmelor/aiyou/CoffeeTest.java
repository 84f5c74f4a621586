/*
 * Tests the coffee tab through its UI and through FragmentCoffeeController directly. The @Before
 * hook calls Screens.useServer and sets AiyouApplication.sex to "1" before every test. The first
 * test walks the goods grid's paging, header drop-downs, type and sort filters, and the offline
 * cache. The second registers two accounts of opposite sex and checks a goods detail's categories,
 * likes and links. The third drives the controller with a listener that records each callback as a
 * string, so the order of calls can be compared.
 */
package cn.ralmelor.aiyou;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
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

import cn.ralmelor.aiyou.activity.GoodsInfoActivity;
import cn.ralmelor.aiyou.activity.LocationSourceActivity;
import cn.ralmelor.aiyou.activity.MainActivity;
import cn.ralmelor.aiyou.activity.TargetInfoActivity;
import cn.ralmelor.aiyou.activity.base.AiyouApplication;
import cn.ralmelor.aiyou.controller.FragmentCoffeeController;
import cn.ralmelor.aiyou.controller.impl.FragmentCoffeeListener;
import cn.ralmelor.aiyou.model.GoodsInfo;
import cn.ralmelor.aiyou.model.SimpleDateTarget;
import cn.ralmelor.aiyou.model.business.GoodsInfoModel;
import cn.ralmelor.aiyou.model.business.UserBusiness;
import cn.ralmelor.aiyou.utils.CommonUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The coffee tab's goods grid, its filters, paging and cache; the goods detail. */
@RunWith(RobolectricTestRunner.class)
public class CoffeeTest {

	@Before
	public void server() {
		Screens.useServer();
		// Set before any screen is built, so every test starts with the same sex.
		AiyouApplication.sex = "1";
	}

	@Test
	public void coffeeTabListsFiltersPagesAndCaches() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Screens.tap(main, "咖啡");
		final GridView grid = (GridView) main.findViewById(R.id.gridview_goods);
		// The first page holds 10 goods. Scrolling to the end loads 2 more for 12, and a second
		// scroll only toasts that this was the last page.
		Screens.waitCount(grid, 10);
		assertEquals("双人拿铁套餐", goods(grid, 0).getName());
		Screens.scrollToEnd(grid);
		Screens.waitCount(grid, 12);
		Screens.scrollToEnd(grid);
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
		Screens.pick((ListView) types, "甜点");
		// Picking a type reloads the grid with its 4 goods and puts the type's name in the header
		// text.
		Screens.waitCount(grid, 4);
		assertTrue(Screens.texts(main).contains("甜点"));
		Screens.tap(main, "默认排序");
		Screens.tap(main, "默认排序");
		Screens.pick((ListView) main.findViewById(R.id.spinner_sort_item), "价格从低到高");
		// The sort is awaited by polling for the expected first item, not a count, because the
		// count stays at 4.
		Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "巧克力布朗尼".equals(goods(grid, 0).getName());
			}
		});
		assertEquals("芝士蛋糕", goods(grid, 1).getName());
		assertEquals("提拉米苏", goods(grid, 3).getName());
		Screens.tap(main, "价格从低到高");
		Screens.tap(main, "甜点");
		Screens.pick((ListView) types, "茶饮");
		// Switching to a type with no goods shows the no-data text.
		Screens.waitShown(main, "暂无数据");

		// The next start shows the cached default list, even with no network
		Screens.offline();
		Activity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		Screens.tap(again, "咖啡");
		GridView cached = (GridView) again.findViewById(R.id.gridview_goods);
		// Only the first page comes back: 10 goods, not the 12 loaded by paging.
		assertEquals(10, cached.getAdapter().getCount());
		assertEquals("双人拿铁套餐", goods(cached, 0).getName());
	}

	@Test
	public void goodsDetailShowsCategoriesAndLikesAndOpensProfileShopAndDialer() throws Exception {
		// The nanoTime suffix makes the nickname unlikely to match an account from another run,
		// because she is later found by her nickname.
		String nick = "小美" + System.nanoTime() % 1000;
		String girl = Screens.register(Screens.phone(), "123456", "2", nick);
		// The dateOperate post for the girl must answer "200". After it, the test expects her
		// among the people listed for the goods.
		assertEquals("200", Screens.post("dateOperate", "{\"uid\":\"" + girl + "\",\"tid\":\"1\",\"operate\":\"1\",\"type\":\"2\"}", null));
		String boy = Screens.phone();
		Screens.register(boy, "123456", "1", "阿杰");
		// The boy's login answer is parsed and saved as the current user, so the detail screens
		// that follow act as him.
		CommonUtils.saveUser(RuntimeEnvironment.getApplication(),
				new UserBusiness().parseLoginJson(Screens.post("login", "{\"phoneNo\":\"" + boy + "\",\"pwd\":\"123456\"}", null)));

		Activity goods = openGoods(0);
		// Each category adds its name and two numbers to the screen text.
		assertTrue(Screens.texts(goods).contains("中杯 350ml | 58 | 68 | 大杯 500ml | 68 | 78"));
		final TextView like = (TextView) goods.findViewById(R.id.goodsInfo_like_num);
		// The starting like count is read, so later checks compare with count + 1 and not with a
		// fixed number.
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
		// Idling until the like view is disabled marks the like as done; its count must then have
		// risen by one.
		Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !like.isEnabled();
			}
		});
		assertEquals(String.valueOf(count + 1), like.getText().toString());
		// A like from a fresh detail screen gets only a short idle. A third screen must still show
		// count + 1 and the same number of people.
		openGoods(0).findViewById(R.id.goodsInfo_like_num).performClick();
		Screens.idleFor(300);
		Activity third = openGoods(0);
		assertEquals(String.valueOf(count + 1), Screens.text(third, R.id.goodsInfo_like_num));
		assertEquals(people.getAdapter().getCount(), ((AdapterView<?>) third.findViewById(R.id.goodsinfo_list_ta)).getAdapter().getCount());

		// A person who likes it opens the profile; the address the shop; call the dialer
		people.performItemClick(people.getChildAt(her), her, her);
		// Screens.follow returns the activity the item click just started, here her profile.
		Activity profile = Screens.follow();
		assertTrue(profile instanceof TargetInfoActivity);
		assertEquals(nick, Screens.text(profile, R.id.targetinfo_petName));
		Screens.tap(goods, "商家位置");
		Activity shop = Screens.follow();
		assertTrue(shop instanceof LocationSourceActivity);
		assertTrue(Screens.texts(shop).contains("爱呦咖啡"));
		Screens.tap(goods, "拨打红娘热线");
		// The dialer intent is read from the application's started activities.
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
	}

	@Test
	public void getCoffeeRequestsOnlyOnAChangeAndPagesUpToTotal() throws Exception {
		final List<String> seen = new ArrayList<String>();
		// recorder turns each listener callback into a string in seen, so the order of calls can
		// be asserted.
		FragmentCoffeeController c = new FragmentCoffeeController(recorder(seen));
		c.getMoreCoffee(0);
		c.getCoffee("1", "1");
		c.getCoffee(null, null);
		c.getCoffee(null, "1");
		// These four calls record only noMore and no dialog, so none of them started a load.
		assertEquals("[noMore]", seen.toString());
		c.getCoffee("2", null);
		waitSeen(seen, "data 5");
		// Changing only the second argument still reloads. Each load shows the dialog and then
		// delivers 5 goods.
		c.getCoffee("2", "4");
		waitSeen(seen, "data 5");
		assertEquals("[noMore, dialog, data 5, dialog, data 5]", seen.toString());
		c.getCoffee("1", "4");
		waitSeen(seen, "data 10");
		// From 10 goods, a more request at 10 adds 2. At 12 the total is reached and noMore is
		// recorded.
		c.getMoreCoffee(10);
		waitSeen(seen, "more 2");
		c.getMoreCoffee(12);
		assertEquals("noMore", seen.get(seen.size() - 1));
		// No cache and no network: the error page
		seen.clear();
		new FragmentCoffeeController(recorder(seen)).getCache(false);
		assertEquals("[error]", seen.toString());
		// An empty answer to the first load: the no-data page
		seen.clear();
		// parseResult is private, so it is called through reflection with an answer holding only
		// code "201".
		Method parse = FragmentCoffeeController.class.getDeclaredMethod("parseResult", String.class);
		parse.setAccessible(true);
		parse.invoke(new FragmentCoffeeController(recorder(seen)), "{\"code\":\"201\"}");
		assertEquals("[nodata]", seen.toString());
		// A detail answer without categories or likers shows none
		GoodsInfo bare = new GoodsInfoModel().parseGoodsInfo("{\"content\":\"现磨\"}");
		assertEquals(0, bare.getCategories().size() + bare.getDateTargets().size());
	}

	/**
	 * Each callback appends its own word; data and more also append the size of the list they
	 * receive.
	 */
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

	/**
	 * Polls the main looper until the newest entry in seen equals last.
	 */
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
		// Each call builds a fresh main activity, waits for the first 10 goods, and clicks the
		// given position.
		Screens.waitCount(grid, 10);
		grid.performItemClick(grid.getChildAt(position), position, position);
		final Activity goods = Screens.follow();
		assertTrue(goods instanceof GoodsInfoActivity);
		// The detail counts as loaded once its content text is not empty.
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
}
