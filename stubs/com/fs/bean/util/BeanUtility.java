// Stand-in for the maker's framework value helpers: dates, numbers, lists and file naming.
package com.fs.bean.util;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class BeanUtility {
	private static final String[] DATE_PATTERNS = { "yyyy-MM-dd", "dd/MM/yyyy" };
	private static final Random random = new Random();

	/** Strict parse of yyyy-MM-dd or dd/MM/yyyy; null when the text is neither. */
	private static Date toDate(String text) {
		if (text == null || !text.trim().matches("\\d{4}-\\d{1,2}-\\d{1,2}|\\d{1,2}/\\d{1,2}/\\d{4}"))
			return null;
		for (String pattern : DATE_PATTERNS) {
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			format.setLenient(false);
			ParsePosition pos = new ParsePosition(0);
			Date date = format.parse(text.trim(), pos);
			if (date != null && pos.getIndex() == text.trim().length())
				return date;
		}
		return null;
	}

	public boolean isDate(String text) {
		return toDate(text) != null;
	}

	public java.sql.Date parseSQLDate(String text) {
		Date date = toDate(text);
		if (date == null)
			throw new IllegalArgumentException("Invalid date : " + text);
		return new java.sql.Date(date.getTime());
	}

	/** A date as yyyyMMdd; text that is no date is given back as it is. */
	public static String getYMD(String text) {
		Date date = toDate(text);
		return date == null ? text : new SimpleDateFormat("yyyyMMdd").format(date);
	}

	public static String removeCommaText(String text) {
		return text == null ? null : text.replace(",", "");
	}

	public BigDecimal parseBigDecimal(String text) {
		return new BigDecimal(removeCommaText(text).trim());
	}

	public Timestamp parseTimestamp(String text) {
		return Timestamp.valueOf(text.trim());
	}

	public static String[] split(String text) {
		if (text == null)
			return new String[0];
		String[] result = text.split(",");
		for (int i = 0; i < result.length; i++)
			result[i] = result[i].trim();
		return result;
	}

	public boolean isInset(String value, String set) {
		for (String s : split(set)) {
			if (s.equals(value == null ? null : value.trim()))
				return true;
		}
		return false;
	}

	public static String getNaming(String name, String ext) {
		return getNaming(name, ext, true, true, true, null);
	}

	public static String getNaming(String name, String ext, boolean timing, boolean currenting, boolean randomize, String separator) {
		if (separator == null)
			separator = "_";
		Date now = new Date();
		StringBuilder buf = new StringBuilder(name);
		if (currenting)
			buf.append(separator).append(new SimpleDateFormat("yyyyMMdd").format(now));
		if (timing)
			buf.append(separator).append(new SimpleDateFormat("HHmmss").format(now));
		if (randomize)
			buf.append(separator).append(random.nextInt(100000));
		if (ext != null && ext.length() > 0)
			buf.append(ext.startsWith(".") ? ext : "." + ext);
		return buf.toString();
	}
}
