/*
 * Declares callbacks for a profile screen: login state, sign results, an image String through
 * loadData, input errors, photo review states, and photo upload outcomes.
 */
package cn.ralmelor.aiyou.controller.impl;

public interface FragmentMeListener extends BaseInterface {
	public void takePhoto();
	public void toLogin();
	
	public void notLogin();
	public void hasLogin();
	
	public void signFailed();
	public void signSuccess();
	
	
	
	public void loadData(String img);

	public void inputError(int status);
	
	public void photoReview();
	public void photoNotPass();
	public void photoPass();
	
	public void photoUploadError();
	public void photoUploadSuccess();
}
