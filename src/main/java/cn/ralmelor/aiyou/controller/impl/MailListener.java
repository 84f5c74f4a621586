/*
 * Declares callbacks that deliver a list of ADInf entries or report a loading state, an empty
 * result or an error.
 */
package cn.ralmelor.aiyou.controller.impl;

import cn.ralmelor.aiyou.model.ADInf;

import java.util.List;

public interface MailListener extends BaseInterface {
	public void loadingPage();
	public void loadData(List<ADInf> adList);
	public void loadNodata();

	public void loadError();
}
