/*
 * Checks how IDStepTransaction moves its dotted level string forward. incLastDigit adds one to the
 * number in the last segment, so 19 becomes 20. addLevel appends a new segment that starts at 1.
 */
package it.csi.cooptrace.dto;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IDStepTransactionTest {

	private static String incremented(String level) {
		IDStepTransaction step = new IDStepTransaction("t", 1, "s", 0, level);
		step.incLastDigit();
		return step.getLivello();
	}

	@Test
	public void incLastDigitAdvancesTheWholeLastSegment() {
		assertEquals("8", incremented("7"));
		assertEquals("1.2.4", incremented("1.2.3"));
		assertEquals("1.20", incremented("1.19"));
		// A last segment that is not a number restarts at 1.
		assertEquals("1.1", incremented("1.x"));
	}

	@Test
	public void addLevelOpensADeeperLevelAtOne() {
		IDStepTransaction step = new IDStepTransaction("t", 1, "s", 0, "1.2");
		step.addLevel();
		assertEquals("1.2.1", step.getLivello());
		step.incLastDigit();
		assertEquals("1.2.2", step.getLivello());
	}
}
