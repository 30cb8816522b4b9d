/*
 * Returns true only for 11 digits that start with 1 and then 3–9, such as "13000000000".
 */
package com.dalberex.accountant.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CheckPhone {
	public static boolean check(String phone) {
		String regExp = "^1[3-9]\\d{9}$";

		Pattern p = Pattern.compile(regExp);

		Matcher m = p.matcher(phone);

		return m.matches();

	}

}
