/*
 * Shows the activity_infocontent layout without a title resource and binds its back control,
 * image, title and content views through view injection.
 */
package cn.ralmelor.aiyou.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralmelor.aiyou.R;
import cn.ralmelor.aiyou.activity.base.BaseActivity;
import cn.ralmelor.android.common.util.ViewUtils;
import cn.ralmelor.android.common.viewinject.annotation.ViewInject;

public class InfoContentActivity extends BaseActivity {
	@ViewInject(R.id.title_back)
	private LinearLayout ll_back;

	@ViewInject(R.id.infocontent_img)
	private ImageView imageView;
	@ViewInject(R.id.infocontent_title)
	private TextView tv_title;

	@ViewInject(R.id.infocontent_content)
	private TextView tv_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// null is passed where the other screens give a title string resource.
		setContentViewItem(R.layout.activity_infocontent, null);
		// Injection follows setContentViewItem so that the annotated ids are looked up in the
		// loaded layout.
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		getIntent().getExtras();
	}

}
