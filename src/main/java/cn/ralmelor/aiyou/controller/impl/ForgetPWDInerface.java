/*
 * Declares callbacks for a phone-based password recovery flow: a countdown ticking as a String and
 * finishing, a verification request, input errors, failure, unregistered phone, and success with
 * an id.
 */
package cn.ralmelor.aiyou.controller.impl;

public interface ForgetPWDInerface extends BaseInterface {

	public void onTicker(String time);
	public void timeFinish();

	public void getVerification();

	public void inputError(int status);
	public void findFailed();
	public void phoneNotRegister();
	public void findSuccess(String id);
}
