/*
 * Hands every caller the same WebViewListener, so all views share one registry.
 */
package com.jallevel.ui;

public class ListenerFactory
{
	private static final WebViewListener listener = new WebViewListener();
	
	public static IListener get()
	{
		return listener;
	}

}
