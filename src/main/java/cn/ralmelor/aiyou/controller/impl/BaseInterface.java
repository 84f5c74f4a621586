/*
 * Declares the two no-argument hooks for showing and dismissing a loading dialog, which most
 * listener interfaces here inherit.
 */
package cn.ralmelor.aiyou.controller.impl;

public interface BaseInterface {

	public void showLoadingDialog();
	public void dismissLoadingDialog();
}
