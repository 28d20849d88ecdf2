package com.velmetec.wawa.util;

import java.util.List;

public class StringUtil {

	/**
	 * Each entry that is not a whole number, such as the empty one, reads as 0.
	 */
	public static int[] parseIntArray(String[] values) {
		int[] result = new int[values.length];
		for (int i = 0; i < values.length; i++) {
			result[i] = safeParseInt(values[i]);
		}
		return result;
	}

	/**
	 * 0 for text that is not a whole number, e.g. "03" gives 3 and "" gives 0.
	 */
	public static int safeParseInt(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Joins the parts with glue between them, e.g. ',' and [4, 9] give "4,9".
	 */
	public static String implode(char glue, List<String> parts) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < parts.size(); i++) {
			if (i > 0) {
				result.append(glue);
			}
			result.append(parts.get(i));
		}
		return result.toString();
	}
}
