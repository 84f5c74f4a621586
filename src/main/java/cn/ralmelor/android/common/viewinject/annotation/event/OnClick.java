package cn.ralmelor.android.common.viewinject.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注点击方法 method(View)，ViewUtils.inject 把它设为这些控件的 OnClickListener
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
	/** 控件 id */
	int[] value();
}
