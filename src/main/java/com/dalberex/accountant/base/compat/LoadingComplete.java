/*
 * Called when the content is ready, to hide the spinner and show the content.
 */
package com.dalberex.accountant.base.compat;

public interface LoadingComplete {
	public void onLoadingComplete();
}
