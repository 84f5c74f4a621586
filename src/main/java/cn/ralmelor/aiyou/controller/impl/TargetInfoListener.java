/*
 * Declares callbacks for one DateTarget's detail: data or error, attention set, failed or
 * cancelled, and goDate passing an Android Bundle.
 */
package cn.ralmelor.aiyou.controller.impl;

import android.os.Bundle;

import cn.ralmelor.aiyou.model.DateTarget;

public interface TargetInfoListener extends BaseInterface {
	public void loadData(DateTarget dateTarget);
	public void loadError();

	public void attenSuccess();
	public void attenFailed();
	
	public void cancelAttenSuccess();

	public void goDate(Bundle bundle);
}
