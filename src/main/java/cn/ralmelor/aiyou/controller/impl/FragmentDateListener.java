/*
 * Declares callbacks for a paged list of SimpleDateTarget summaries, with loadData for the first
 * page and loadMore for later ones, a separate ADInf list with its own error and empty signals,
 * and a not-logged-in signal.
 */
package cn.ralmelor.aiyou.controller.impl;

import cn.ralmelor.aiyou.model.ADInf;
import cn.ralmelor.aiyou.model.SimpleDateTarget;

import java.util.List;

public interface FragmentDateListener extends BaseInterface{


	public void loadData(List<SimpleDateTarget> list);
	public void loadAd(List<ADInf> adList);
	public void loadAdError();
	public void loadAdNoDate();
	public void loadingPage();
	public void loadError();

	public void loadNodata();
	public void noMoreItem();

	public void loadMore(List<SimpleDateTarget> list);

	public void notLogin();
}
