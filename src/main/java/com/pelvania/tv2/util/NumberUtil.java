/*
 * Formats a double with a DecimalFormat pattern, so 3.14159 with "0.00" gives "3.14".
 */
package com.pelvania.tv2.util;

import java.text.DecimalFormat;

public class NumberUtil {
	public static String getString(double value, String pattern) {
		return new DecimalFormat(pattern).format(value);
	}
}
