/*
 * Implements every DecorView method with no effect: the builder methods and getTitleBar return
 * null and onContentViewCreated does nothing, so a subclass can override just the methods it
 * needs.
 */
package com.dalberex.accountant.base.compat;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SimpleDecorView implements DecorView {

	@Override
	public View createContentView(Activity activity, LayoutInflater inflater,
			Bundle savedInstanceState) {
		return null;
	}

	@Override
	public void onContentViewCreated(View rootView) {
		
	}

	@Override
	public View onCreateTitleBar() {
		return null;
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	@Override
	public View getTitleBar() {
		return null;
	}

}
