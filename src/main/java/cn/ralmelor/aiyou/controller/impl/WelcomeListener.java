/*
 * Declares two callbacks: one receives a list of Views, the other a boolean; neither carries the
 * dialog hooks.
 */
package cn.ralmelor.aiyou.controller.impl;

import android.view.View;

import java.util.List;

public interface WelcomeListener {

	public void firstOpen(List<View> list);
	public void hasOpended(boolean b);
}
