/*
 * Declares callbacks for a login attempt; both inputError and loginFailed carry an int status,
 * while loginSuccess takes no data.
 */
package cn.ralmelor.aiyou.controller.impl;

public interface LoginInerface extends BaseInterface {

	public void inputError(int status);
	public void loginFailed(int status);
	public void loginSuccess();
	
}
