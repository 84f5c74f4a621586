package cn.ralmelor.android.common.viewinject.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注条目点击方法 method(AdapterView&lt;?&gt; parent, View view, int position, long id)，
 * ViewUtils.inject 把它设为这些 AdapterView 的 OnItemClickListener
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnItemClick {
	/** AdapterView 的 id */
	int[] value();
}
