/*
 * Holds the app's push-receive permission name as a string constant.
 */
package com.dalberex.accountant;

public final class Manifest {
	public static final class permission {
        public static final String MIPUSH_RECEIVE="com.dalberex.accountant.permission.MIPUSH_RECEIVE";
    }
}
