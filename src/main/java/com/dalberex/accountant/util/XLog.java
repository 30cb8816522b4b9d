/*
 * Wraps android.util.Log so nothing is logged unless the static isDebug flag, false by default, is
 * set to true. Most methods log under the mutable TAG field, while i(Class, String) uses the
 * class's simple name and skips a null class.
 */
package com.dalberex.accountant.util;

import android.util.Log;

public class XLog {

	public static String TAG="XLog";
	public static boolean isDebug;
	
	
	public static void d(String msg){
		if(isDebug)
			Log.d(TAG, msg);
	}
	
	public static void d(String msg,Throwable e){
		if(isDebug)
			Log.d(TAG, msg,e);
	}
	
	public static void i(Class<?> clazz,String msg){
		if(isDebug&&clazz!=null)
			Log.i(clazz.getSimpleName(), msg);
	}
	
	public static void i(String tag,String msg){
		if(isDebug)
			Log.i(tag, msg);
	}
	
	public static void i(String msg){
		i(TAG, msg);
	}
	
	public static void i(String msg,Throwable e){
		if(isDebug)
			Log.i(TAG, msg,e);
	}
	
	
	public static void w(String msg){
		if(isDebug)
			Log.w(TAG, msg);
	}
	
	public static void w(String msg,Throwable e){
		if(isDebug)
			Log.w(TAG, msg,e);
	}
	
	
	public static void e(String msg){
		if(isDebug)
			Log.e(TAG, msg);
	}
	
	public static void e(String msg,Throwable e){
		if(isDebug)
			Log.e(TAG, msg,e);
	}
}
