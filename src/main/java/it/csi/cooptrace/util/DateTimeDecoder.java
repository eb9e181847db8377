/*
 * Converts between java.util.Date, java.sql.Date, strings in several fixed patterns and
 * day/month/year integers. Pattern getters build a fresh SimpleDateFormat on every call, in the
 * en_US locale and mostly non-lenient, and the parse and format helpers call them instead of
 * holding a shared instance. Field helpers read a GregorianCalendar and zero-pad the value, and
 * the composite builders concatenate their results. Null input yields null or NULL_VALUE instead
 * of an exception, and unparsable text yields null.
 */
package it.csi.cooptrace.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.StringTokenizer;

public class DateTimeDecoder implements CooptraceConstants {
	/**
	 * Returned by the string formatters for a null Date, whereas the *FromDate builders return
	 * null.
	 */
	public final static String NULL_VALUE = "";

	/**
	 * Indexed directly by Calendar.MONTH, which is zero-based; these names differ from the English
	 * abbreviations that MMM yields under the en_US locale.
	 */
	protected final static String months[] = { "Gennaio", "Febbraio", "Marzo",
			"Aprile", "Maggio", "Giugno", "Luglio", "Agosto", "Settembre",
			"Ottobre", "Novembre", "Dicembre" };

	/**
	 * Non-final and package-visible, so code in this package can change them, and every formatter
	 * created afterwards uses the new locale.
	 */
	static String LOCALE_LANGAUGE = "en";
	static String LOCALE_COUNTRY = "US";

	static String DATE_FORMAT = "dd-MMM-yyyy";
	static String DATETIME_FORMAT = "dd-MMM-yyyy HH:mm:ss";
	/**
	 * Digits only, with milliseconds, giving 17 characters that sort in time order for four-digit
	 * years.
	 */
	static String THREAD_DATETIME_FORMAT = "yyyyMMddHHmmssSSS";
	static String OLD_DATETIME_FORMAT = "ddMMyyyy";

	static String WEB_DATE_FORMAT = "dd/MM/yyyy";
	
	static String TIME_FORMAT = "HH:mm:ss";
	static String HOURMINUTETIME_FORMAT = "HH:mm";

	static String WEB_DATE_SEPARATOR = "/";

	private static Locale getLocale() {
		return new Locale(LOCALE_LANGAUGE, LOCALE_COUNTRY);
	}

	/**
	 * A new instance per call, so no SimpleDateFormat, which keeps parse state, is shared between
	 * threads.
	 */
	public static SimpleDateFormat getThreadFormatter() {
		Locale locale = getLocale();
		SimpleDateFormat dtFormatter = new SimpleDateFormat(
				THREAD_DATETIME_FORMAT, locale);
		// Non-lenient: text with an out-of-range field, such as hour 25, fails to parse instead of
		// rolling into the next day.
		dtFormatter.setLenient(false);
		return dtFormatter;
	}

	public static SimpleDateFormat getDtFormatter() {
		Locale locale = getLocale();
		SimpleDateFormat dtFormatter = new SimpleDateFormat(DATETIME_FORMAT,
				locale);
		dtFormatter.setLenient(false);
		return dtFormatter;
	}

	public static SimpleDateFormat getTFormatter() {
		Locale locale = getLocale();
		SimpleDateFormat tFormatter = new SimpleDateFormat(TIME_FORMAT,
				locale);
		tFormatter.setLenient(false);
		return tFormatter;
	}
	
	public static SimpleDateFormat getHourMinuteTFormatter() {
		Locale locale = getLocale();
		SimpleDateFormat hmtFormatter = new SimpleDateFormat(HOURMINUTETIME_FORMAT,
				locale);
		hmtFormatter.setLenient(false);
		return hmtFormatter;
	}	
	

	public static SimpleDateFormat getDFormatter() {
		Locale locale = getLocale();

		SimpleDateFormat dFormatter = new SimpleDateFormat(DATE_FORMAT, locale);
		dFormatter.setLenient(false);
		return dFormatter;
	}

	/**
	 * Unlike getDtFormatter, leniency is left at the default; for formatting, its only use here,
	 * both give the same text.
	 */
	public static SimpleDateFormat getDtFormat() {
		Locale locale = getLocale();

		return new SimpleDateFormat(DATETIME_FORMAT, locale);
	}

	public static String getDateTimeStringFormat(Date value) {
		if (value == null)
			return NULL_VALUE;
		return getDtFormat().format(value);
	}

	public static String getDateString(Date value) {
		if (value == null)
			return NULL_VALUE;
		return getDFormatter().format(value);
	}
	
	public static String getTimeString(Date value) {
		if (value == null)
			return NULL_VALUE;
		return getTFormatter().format(value);
	}
	
	public static String getThreadString(Date value) {
		if (value == null)
			return NULL_VALUE;
		return getThreadFormatter().format(value);
	}

	public static String getDateTimeString(Date value) {
		if (value == null)
			return NULL_VALUE;
		return getDtFormatter().format(value);
	}

	/**
	 * Null input and unparsable text both give null, so callers cannot tell them apart; the month
	 * must be an English abbreviation such as Mar.
	 */
	public static Date getDateFromString(String date) {
		// Controllo Iniziale.
		if (date == null)
			return null;

		try {
			return getDFormatter().parse(date);
		} catch (ParseException e) {
			return null;
		}
	}
	
	/**
	 * Only time fields are parsed, so the result falls on the epoch day in the default time zone.
	 */
	public static Date getTimeFromString(String date) {
		// Controllo Iniziale.
		if (date == null)
			return null;

		try {
			return getTFormatter().parse(date);
		} catch (ParseException e) {
			return null;
		}
	}
	
	public static Date getHourMinuteTimeFromString(String date) {
		// Controllo Iniziale.
		if (date == null)
			return null;

		try {
			return getHourMinuteTFormatter().parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	public static Date getDateTimeFromString(String date) {
		// Controllo Iniziale.
		if (date == null)
			return null;

		try {
			return getDtFormatter().parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	public static String getYearFromDate(Date date) {
		// Controllo Iniziale.
		if (date == null)
			return null;

		GregorianCalendar gCal = getDateCalendar(date);
		int value = gCal.get(Calendar.YEAR);
		String valueStr = Integer.toString(value);
		return valueStr;
	}

	public static String getMonthFromDate(Date date) {
		// Controllo Iniziale.
		if (date == null)
			return null;

		GregorianCalendar gCal = getDateCalendar(date);
		// Calendar.MONTH is zero-based: index 2 becomes 3 and is padded to "03".
		int value = gCal.get(Calendar.MONTH);
		int realMonth = value + 1;

		String valueStr = "";

		if (realMonth < 10) {
			valueStr = "0" + realMonth;
		} else {
			valueStr = "" + realMonth;
		}

		return valueStr;
	}

	public static String getMonthDescriptionFromDate(Date date) {
		// Controllo Iniziale.
		if (date == null)
			return null;

		GregorianCalendar gCal = getDateCalendar(date);
		int value = gCal.get(Calendar.MONTH);
		int realMonth = value;
		return months[realMonth];
	}

	public static String getDayFromDate(Date date) {
		// Controllo Iniziale.
		if (date == null)
			return null;

		GregorianCalendar gCal = getDateCalendar(date);
		int value = gCal.get(Calendar.DAY_OF_MONTH);

		String valueStr = "";

		// Zero-pads single digits: day 7 gives "07", day 17 stays "17"; the hour, minute and
		// second helpers pad the same way.
		if (value < 10) {
			valueStr = "0" + Integer.toString(value);
		} else {
			valueStr = Integer.toString(value);
		}

		return valueStr;
	}

	public static String getHourFromDate(Date date) {
		// Controllo Iniziale.
		if (date == null)
			return null;

		GregorianCalendar gCal = getDateCalendar(date);
		// HOUR_OF_DAY is the 0-23 clock, so three in the afternoon gives "15".
		int value = gCal.get(Calendar.HOUR_OF_DAY);

		String valueStr = "";

		if (value < 10) {
			valueStr = "0" + Integer.toString(value);
		} else {
			valueStr = Integer.toString(value);
		}

		return valueStr;
	}

	public static String getMinuteFromDate(Date date) {
		// Controllo Iniziale.
		if (date == null)
			return null;

		GregorianCalendar gCal = getDateCalendar(date);
		int value = gCal.get(Calendar.MINUTE);

		String valueStr = "";

		if (value < 10) {
			valueStr = "0" + Integer.toString(value);
		} else {
			valueStr = Integer.toString(value);
		}

		return valueStr;
	}

	public static String getSecondFromDate(Date date) {
		// Controllo Iniziale.
		if (date == null)
			return null;

		GregorianCalendar gCal = getDateCalendar(date);
		int value = gCal.get(Calendar.SECOND);

		String valueStr = "";

		if (value < 10) {
			valueStr = "0" + Integer.toString(value);
		} else {
			valueStr = Integer.toString(value);
		}

		return valueStr;
	}

	public static String getDateFromDate(Date date) {
		// Controllo Iniziale.
		if (date == null)
			return null;

		// Gives the same dd/MM/yyyy shape as getWebDateFromDate, but built from calendar fields,
		// and the year is not padded.
		String res = getDayFromDate(date) + "/" + getMonthFromDate(date) + "/"
				+ getYearFromDate(date);
		return res;
	}

	public static String getOldDateFromDate(Date date) {
		// Controllo Iniziale.
		if (date == null)
			return null;

		// Concatenates into the ddMMyyyy shape that getOldDateFromString parses back.
		String res = getDayFromDate(date) + getMonthFromDate(date)
				+ getYearFromDate(date);
		return res;
	}

	public static String getDateTimeFromDate(Date date) {
		// Controllo Iniziale.
		if (date == null)
			return null;

		// Uses numeric months and slashes, unlike getDateTimeString, which yields dd-MMM-yyyy with
		// an English abbreviation.
		String res = getDateFromDate(date) + " " + getHourFromDate(date) + ":"
				+ getMinuteFromDate(date) + ":" + getSecondFromDate(date);
		return res;
	}

	public static String getDateDescriptionFromDate(Date date) {
		// Controllo Iniziale.
		if (date == null)
			return null;

		String res = getDayFromDate(date) + " "
				+ getMonthDescriptionFromDate(date) + " "
				+ getYearFromDate(date);
		return res;
	}

	public static String getDateTimeDescriptionFromDate(Date date) {
		// Controllo Iniziale.
		if (date == null)
			return null;

		String res = getDateDescriptionFromDate(date) + " "
				+ getHourFromDate(date) + ":" + getMinuteFromDate(date) + ":"
				+ getSecondFromDate(date);
		return res;
	}

	/**
	 * The calendar takes the default time zone, as the formatters do, so field helpers and
	 * formatters agree on the day.
	 */
	private static GregorianCalendar getDateCalendar(Date date) {
		GregorianCalendar gCal = new GregorianCalendar();
		gCal.setTime(date);
		return gCal;
	}

	/**
	 * Copies the millisecond value; null maps to null in both directions.
	 */
	public static java.sql.Date dateToSqlDate(Date dt) {
		if (dt != null)
			return new java.sql.Date(dt.getTime());
		else
			return null;
	}

	public static Date dateToUtilDate(java.sql.Date dt) {
		if (dt != null)
			return new Date(dt.getTime());
		else
			return null;
	}

	public static SimpleDateFormat getWebDFormatter() {
		Locale locale = getLocale();

		SimpleDateFormat dFormatter = new SimpleDateFormat(WEB_DATE_FORMAT,
				locale);
		dFormatter.setLenient(false);
		return dFormatter;
	}

	public static SimpleDateFormat getOldDFormatter() {
		Locale locale = getLocale();

		SimpleDateFormat dFormatter = new SimpleDateFormat(OLD_DATETIME_FORMAT,
				locale);
		dFormatter.setLenient(false);
		return dFormatter;
	}
 
	/**
	 * ddMMyyyy has no separators, so parsing splits the digits by the fixed width of each field.
	 */
	public static Date getOldDateFromString(String date) {
		// Controllo Iniziale.
		if (date == null)
			return null;

		try {
			return getOldDFormatter().parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Non-lenient, so day 31 in a 30-day month fails and returns null.
	 */
	public static Date getWebDateFromString(String date) {
		// Controllo Iniziale.
		if (date == null)
			return null;

		try {
			return getWebDFormatter().parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	public static String getWebDateFromDate(Date date) {
		// Controllo Iniziale.
		if (date == null)
			return null;

		return getWebDFormatter().format(date);
	}

	public static Date getDateFromInt(int giorno, int mese, int anno,
			boolean sysdate) throws ParseException {
		Date data = null;
		// Built without an explicit locale and left lenient; it only parses the numeric text
		// assembled below.
		SimpleDateFormat sdf = new SimpleDateFormat(WEB_DATE_FORMAT);
		GregorianCalendar cl = null;
		// Only all three set to -1 together with sysdate true selects the current instant, time of
		// day included; any other input, even all -1 without sysdate, goes through validation.
		if (giorno == -1 && mese == -1 && anno == -1 && sysdate)
			data = new Date();
		else {

			// Ho dei valori interi - sostituisci alla stringa
			cl = new GregorianCalendar(anno, mese, giorno);

			// The calendar is lenient, so bad fields roll over: day 31 with month index 3, a
			// 30-day month, becomes day 1 of the next month, the read-back differs and the method
			// throws. On a match the text is rebuilt with mese + 1, so index 3 and day 5 give
			// "5/4/" plus the year, parsed to midnight of that day.
			if (giorno != cl.get(Calendar.DAY_OF_MONTH)
					|| mese != cl.get(Calendar.MONTH)
					|| anno != cl.get(Calendar.YEAR)) {

				// La data non e' corretta
				throw new ParseException("Data non corretta", -1);
			} else {
				// Creo una data (mese e' 0-based, il formato MM e' 1-based)
				data = sdf.parse(giorno + WEB_DATE_SEPARATOR + (mese + 1)
						+ WEB_DATE_SEPARATOR + anno);

			}
		}

		return data;
	}

	public static int[] getIntFromDate(Date data, boolean sysdate)
			throws ParseException {
		// Stays null when data is null and sysdate is false.
		int[] dataToReturn = null;

		if (sysdate && data == null)
			data = new Date();

		if (data != null) {
			dataToReturn = new int[3];
			SimpleDateFormat sdf = new SimpleDateFormat(WEB_DATE_FORMAT);

			// Formatting as dd/MM/yyyy and splitting on the slash gives day, one-based month and
			// year, such as [5, 4, year]; the month is one above the zero-based mese that
			// getDateFromInt takes.
			String tempDta = sdf.format(data);

			StringTokenizer st = new StringTokenizer(tempDta,
					WEB_DATE_SEPARATOR, false);

			for (int i = 0; i < 3; i++) {
				dataToReturn[i] = Integer.parseInt(st.nextToken());
			}
		}
		return dataToReturn;
	}
}
