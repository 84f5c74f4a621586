/*
 * Declares void callbacks through which an implementer receives a list of Album objects or hears
 * of empty, error, input, delete and upload outcomes, plus BaseInterface's dialog hooks.
 */
package cn.ralmelor.aiyou.controller.impl;

import cn.ralmelor.aiyou.model.Album;

import java.util.List;

public interface AlbumListener extends BaseInterface {
	public void loadingPage();
	public void loadData(List<Album> list);
	public void loadNodata();

	public void loadError();
	
	public void inputError(int status);
	public void delError();
	public void delSuccess();
	
	public void uploadError();
	public void uploadSuccess();
}
