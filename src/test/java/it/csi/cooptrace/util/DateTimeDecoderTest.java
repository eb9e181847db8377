/*
 * Round-trips one fixed local date through DateTimeDecoder's formats: date and time, date only,
 * the 17-digit thread stamp and integer arrays. It also checks what each method gives for null.
 */
package it.csi.cooptrace.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

public class DateTimeDecoderTest {

	/**
	 * Built in the default time zone; Calendar months count from 0.
	 */
	private final Date date = new GregorianCalendar(2024, Calendar.MARCH, 5, 14, 7, 9).getTime();

	@Test
	public void datesAreWrittenAndReadBack() throws Exception {
		assertEquals("05-Mar-2024 14:07:09", DateTimeDecoder.getDateTimeStringFormat(date));
		assertEquals(date, DateTimeDecoder.getDateTimeFromString("05-Mar-2024 14:07:09"));
		assertEquals("05-Mar-2024", DateTimeDecoder.getDateString(date));
		assertEquals(new GregorianCalendar(2024, Calendar.MARCH, 5).getTime(),
			DateTimeDecoder.getDateFromString("05-Mar-2024"));
		assertEquals("20240305140709000", DateTimeDecoder.getThreadString(date));
		assertEquals(date, DateTimeDecoder.getThreadFormatter().parse("20240305140709000"));
		// The month comes back counting from 1 (3), while getDateFromInt below takes
		// Calendar.MARCH, which is 2.
		assertArrayEquals(new int[] { 5, 3, 2024 }, DateTimeDecoder.getIntFromDate(date, false));
		// The expected value is the same day at midnight: 14 h, 7 min and 9 s are taken off the
		// millis.
		assertEquals(date.getTime() - 14 * 3600000L - 7 * 60000L - 9000L,
			DateTimeDecoder.getDateFromInt(5, Calendar.MARCH, 2024, false).getTime());
		try {
			// A day that the month does not have is rejected with a ParseException and is not
			// rolled over into May.
			DateTimeDecoder.getDateFromInt(31, Calendar.APRIL, 2024, false);
			fail("31 April is no date");
		} catch (ParseException expected) {
		}
	}

	@Test
	public void nullGivesNullValueOrNull() throws Exception {
		assertEquals(DateTimeDecoder.NULL_VALUE, DateTimeDecoder.getDateTimeStringFormat(null));
		assertEquals(DateTimeDecoder.NULL_VALUE, DateTimeDecoder.getThreadString(null));
		assertNull(DateTimeDecoder.getDateFromString(null));
		assertNull(DateTimeDecoder.getIntFromDate(null, false));
	}
}
