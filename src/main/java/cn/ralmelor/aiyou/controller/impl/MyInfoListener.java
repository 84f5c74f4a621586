/*
 * Declares callbacks for loading one DateTarget, with progress, data and error; unlike most
 * interfaces here it does not extend BaseInterface.
 */
package cn.ralmelor.aiyou.controller.impl;

import cn.ralmelor.aiyou.model.DateTarget;

public interface MyInfoListener{
	public void loadProgress();
	public void loadData(DateTarget dateTarget);
	public void loadError();

	
}
