/*
 * Declares search callbacks taking a keyword String or signalling two empty-input cases; it does
 * not extend BaseInterface.
 */
package cn.ralmelor.aiyou.controller.impl;

public interface SearchActivityListener {

	public void goSearch(String keyword);

	public void searchItemIsNull();

	public void searchIdIsNull();


}
