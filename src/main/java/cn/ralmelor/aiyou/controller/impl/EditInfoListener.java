/*
 * Declares void callbacks for an edit outcome: load error, load success, or an input error
 * carrying an int status, plus the dialog hooks.
 */
package cn.ralmelor.aiyou.controller.impl;

public interface EditInfoListener extends BaseInterface {
	public void loadError();

	public void inputError(int status);
	public void loadSuccess();
}
