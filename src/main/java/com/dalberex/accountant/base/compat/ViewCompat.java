/*
 * Hands out view ids from a shared atomic counter, retrying when another thread advances it first.
 */
package com.dalberex.accountant.base.compat;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewCompat {
	private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);
	
	public static int generateViewId() {
		for (;;) {
			final int result = sNextGeneratedId.get();
			int newValue = result + 1;
			// Example: with the counter at 0x00FFFFFF, that id is returned and the counter resets
			// to 1.
			if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
			if (sNextGeneratedId.compareAndSet(result, newValue)) {
				return result;
			}
		}
	}
}
