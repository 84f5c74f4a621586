/*
 * Declares callbacks for a paged WorkspaceInfo list, split into a first page through loadData and
 * appended pages through loadMore, with empty, error and end-of-list signals.
 */
package cn.ralmelor.aiyou.controller.impl;

import cn.ralmelor.aiyou.model.WorkspaceInfo;

import java.util.List;

public interface FragmentJobListener extends BaseInterface {
	public void loadingPage();
	public void loadData(List<WorkspaceInfo> dateList);
	public void loadMore(List<WorkspaceInfo> dateList);
	public void loadNodata();

	public void loadError();
	public void noMoreItem();
}
