/*
 * Declares callbacks for a password reset: input error with an int status, failure, and success,
 * plus the dialog hooks.
 */
package cn.ralmelor.aiyou.controller.impl;

public interface RestPWDInerface extends BaseInterface {

	public void inputError(int status);
	public void restFailed();
	public void restSuccess();
	
}
