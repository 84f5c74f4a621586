/*
 * Declares callbacks that deliver a list of DateTarget results or report loading, empty and error
 * states; cancelSuccess passes the int position of the affected entry.
 */
package cn.ralmelor.aiyou.controller.impl;

import cn.ralmelor.aiyou.model.DateTarget;

import java.util.List;

public interface SearchResultListener extends BaseInterface {

	public void loadingPage();
	public void cancelFailed();
	public void loadNodata();
	public void loadError();
	public void loadData(List<DateTarget> dateList);
	public void cancelSuccess(int position);
}
