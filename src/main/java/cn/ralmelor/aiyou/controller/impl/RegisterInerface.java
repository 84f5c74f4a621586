/*
 * Declares callbacks for a registration flow: a countdown ticking as a String and finishing, a
 * verification request, input errors, failure, an already-registered phone, and success with an
 * id.
 */
package cn.ralmelor.aiyou.controller.impl;

public interface RegisterInerface extends BaseInterface {

	public void onTicker(String time);
	public void timeFinish();

	public void getVerification();

	public void inputError(int status);
	public void regFailed();
	public void phoneHasRegister();
	public void regSuccess(String id);
}
