/*
 * Declares callbacks for a second registration step: input error with an int status, failure,
 * success, and a photo upload error.
 */
package cn.ralmelor.aiyou.controller.impl;

public interface RegisterTwoInerface extends BaseInterface {

	public void inputError(int status);
	public void regFailed();
	public void regSuccess();

	public void photoUploadError();
}
