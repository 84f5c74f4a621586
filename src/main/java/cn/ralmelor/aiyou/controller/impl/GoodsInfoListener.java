/*
 * Declares callbacks that deliver one GoodsInfo object or report a load error or a successful
 * like, plus the dialog hooks.
 */
package cn.ralmelor.aiyou.controller.impl;

import cn.ralmelor.aiyou.model.GoodsInfo;

public interface GoodsInfoListener extends BaseInterface {
	public void loadData(GoodsInfo goodsinfo);
	public void loadError();

	public void likeSuccess();
}
