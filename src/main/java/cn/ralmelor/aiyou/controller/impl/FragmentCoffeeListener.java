/*
 * Declares callbacks for a paged GoodsInfo list: a first page through loadData, appended pages
 * through loadMore, and empty, error and end-of-list signals.
 */
package cn.ralmelor.aiyou.controller.impl;

import cn.ralmelor.aiyou.model.GoodsInfo;

import java.util.List;

public interface FragmentCoffeeListener extends BaseInterface {
	public void loadingPage();
	public void loadData(List<GoodsInfo> goodsList);
	public void loadMore(List<GoodsInfo> goodsList);
	public void loadNodata();

	public void loadError();
	public void noMoreItem();
}
