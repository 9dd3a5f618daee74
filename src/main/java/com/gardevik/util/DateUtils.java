package com.gardevik.util;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	/**
	 * Patterns are tried in this order, and the first one that consumes the whole input wins.
	 */
	private static final String[] PARSE_PATTERNS = new String[] { //
	        "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", //
			"yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd", //
			"yyyy-MM-dd'T'HH:mm:ssZ", //
			"yyyyMMddHHmmss","yyyyMMddHHmm","yyyyMMdd"};//

	/**
	 * In lenient mode out-of-range fields roll over, so "2020-02-30" becomes 1 March 2020.
	 */
	public static Date parseDate(final String dateString) throws ParseException {
		return parseDateWithLeniency(dateString, PARSE_PATTERNS, true);
	}
	/**
	 * Strict mode rejects out-of-range values such as "2020-02-30" instead of rolling them over.
	 */
	public static Date parseDateStrictly(final String dateString) throws ParseException {
		return parseDateWithLeniency(dateString, PARSE_PATTERNS, false);
	}
	public static Date parseDateWithCustomizePattern(final String dateString,
	        final String parsePattern) throws ParseException {
		// A null pattern falls back to the default pattern list.
		return parsePattern == null ? parseDate(dateString) : parseDateWithLeniency(dateString,
		        new String[] { parsePattern }, true);
	}

	/**
	 * <p>
	 * Parses a string representing a date by trying a variety of different parsers.
	 * </p>
	 * <p>
	 * The parse will try each parse pattern in turn. A parse is only deemed successful if it parses the whole of the input string. If no parse patterns match, a ParseException is thrown.
	 * </p>
	 * 
	 * @param dateString the date to parse, not null
	 * @param parsePatterns the date format patterns to use, see SimpleDateFormat, not null
	 * @param lenient Specify whether or not date/time parsing is to be lenient.
	 * @return the parsed date
	 * @throws IllegalArgumentException if the date string or pattern array is null
	 * @throws ParseException if none of the date patterns were suitable
	 * @see java.text.SimpleDateFormat
	 */
	private static Date parseDateWithLeniency(final String dateString, final String[] parsePatterns,
	        final boolean lenient) throws ParseException {
		if (dateString == null || parsePatterns == null) {
			throw new IllegalArgumentException("Date and Patterns must not be null");
		}

		// A new SimpleDateFormat per call keeps it confined to this thread. It and the
		// ParsePosition are reused across every pattern.
		final SimpleDateFormat parser = new SimpleDateFormat();
		parser.setLenient(lenient);
		final ParsePosition pos = new ParsePosition(0);
		for (final String parsePattern : parsePatterns) {
			Date date = parseDateWithPattern(dateString, parser, pos, parsePattern);
			if (date != null)
				return date;
		}
		// The message lists the default patterns even when a custom pattern was the one tried.
		throw new ParseException("Unable to parse the date: " + dateString + " suitable patterns:"
		        + getSuitablePatterns(), -1);
	}

	private static Date parseDateWithPattern(String dateString, final SimpleDateFormat parser,
	        final ParsePosition pos, String parsePattern) {
		String pattern = parsePattern;
		// make sure 'ZZ' doesn't get passed to SimpleDateFormat
		if (parsePattern.endsWith("ZZ")) {
			pattern = pattern.substring(0, pattern.length() - 1);
			// SimpleDateFormat does not accept a colon inside the timezone offset, so drop it
			dateString = dateString.replaceAll("([-+][0-9][0-9]):([0-9][0-9])$", "$1$2");
		}

		parser.applyPattern(pattern);
		// The position is shared, so it must be reset, or parsing would start where the previous
		// pattern stopped.
		pos.setIndex(0);

		Date date = parser.parse(dateString, pos);
		// A partial match is rejected. "2020-01-01 10:00" under "yyyy-MM-dd" stops at index 10 of
		// 16, so the next pattern is tried.
		if (date != null && pos.getIndex() != dateString.length()) {
			date = null;
		}
		return date;
	}

	private static String getSuitablePatterns() {
		final StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < PARSE_PATTERNS.length; i++) {
			buffer.append(PARSE_PATTERNS[i]);
			buffer.append(";");
		}
		// Drops the trailing ";".
		return buffer.substring(0, buffer.length() - 1);
	}

}
