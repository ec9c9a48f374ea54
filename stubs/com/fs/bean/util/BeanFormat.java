// Stand-in for the maker's framework date formatter.
package com.fs.bean.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BeanFormat {
	public String formatDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	public String formatDate(Date date) {
		return formatDate(date, "dd/MM/yyyy");
	}

	public String formatTime(Date date) {
		return formatDate(date, "HH:mm:ss");
	}
}
