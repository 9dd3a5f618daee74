package com.gardevik.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

	/** Stored and shown date-time text; DateUtils.parseDate reads it back. */
	private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * Reads the whole stream as UTF-8 text and closes it.
	 */
	public static String toString(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	public static String toString(Date date) {
		return date == null ? null : new SimpleDateFormat(DATE_TIME_PATTERN, Locale.US).format(date);
	}

	public static String toDisplayString(Date date) {
		return toString(date);
	}

	/**
	 * Null for null or text that none of DateUtils' patterns reads.
	 */
	public static Date toDate(String s) {
		if (isEmpty(s)) {
			return null;
		}
		try {
			return DateUtils.parseDate(s.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Seconds from the given date-time to now; 0 when the text can't be read.
	 */
	public static int getSecondIntervalFromNow(String dateTime) {
		Date date = toDate(dateTime);
		return date == null ? 0 : (int) ((System.currentTimeMillis() - date.getTime()) / 1000);
	}

	/**
	 * Table and column names: "_" goes before an upper-case letter that follows a lower-case
	 * letter or a digit, then all is lower case (AuditBillID gives audit_bill_id, SLDServ gives
	 * sldserv).
	 */
	public static String camel2underline(String name) {
		if (name == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (i > 0 && Character.isUpperCase(c)) {
				char p = name.charAt(i - 1);
				if (Character.isLowerCase(p) || Character.isDigit(p)) {
					sb.append('_');
				}
			}
			sb.append(Character.toLowerCase(c));
		}
		return sb.toString();
	}

	/** The part of a class name after its last dot. */
	public static String lastCName(String className) {
		return className.substring(className.lastIndexOf('.') + 1);
	}

	public static boolean isInStrArray(String s, String[] array) {
		for (String a : array) {
			if (a.equals(s)) {
				return true;
			}
		}
		return false;
	}
}
