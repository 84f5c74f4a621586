/*
 * Declares a failure callback and a success callback that carries a String id, alongside the
 * inherited dialog hooks.
 */
package cn.ralmelor.aiyou.controller.impl;

public interface MemberPayInterface extends BaseInterface {

	public void failed();
	public void success(String id);
}
