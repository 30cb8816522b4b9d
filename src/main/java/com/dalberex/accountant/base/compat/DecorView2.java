/*
 * Supplies the content view that CompatLoadingView places under its loading spinner, given the
 * root as container.
 */
package com.dalberex.accountant.base.compat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface DecorView2 {
	public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
}
