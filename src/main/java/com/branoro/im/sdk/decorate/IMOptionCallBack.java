/*
 * Callback for reporting an exception and supplying a username string.
 */
package com.branoro.im.sdk.decorate;

public interface IMOptionCallBack {
	public void report(Exception e);
	public String getUsername();
}
