/*
 * Callback contract for a pager host: a result check, teardown, a submitted list of
 * UploadHomeworkBean, page change, current position and a boolean state.
 */
package com.zalrino.sunnytask.widgets;

import com.zalrino.sunnytask.bean.UploadHomeworkBean;

import java.util.List;

public interface OnViewPagerListioner {
	public boolean onResult();
	public void onDestrory();
	public List<UploadHomeworkBean> onSubmmit();
	public void onPageChange();
	public int onPosition();
	public void onState(boolean state);
}
