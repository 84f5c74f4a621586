/*
 * Declares void callbacks for a send action: input error with an int status, success, failure, a
 * repeat send, and a limit reached.
 */
package cn.ralmelor.aiyou.controller.impl;

public interface GoDattingInerface extends BaseInterface {

	public void inputError(int status);
	public void sendSuccess();
	public void sendFailed();
	public void sendAgain();
	public void sendLimt();
}
