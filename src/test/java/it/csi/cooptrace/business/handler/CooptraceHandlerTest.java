/*
 * Tests the protected helpers that CooptraceHandler gives a custom handler, through CustomHandler,
 * whose doOnInvokeSynch returns the result unchanged so that only the helpers are exercised. The
 * first test follows one CallerInformation from a calling handler to a called one: it is created,
 * appended as a parameter, read back on the other side, rotated and advanced, and it keeps its
 * transaction id. The other tests check the enable/disable switch and the padding and cutting of
 * the output line. cleanUp removes the per-thread cooptrace_parameter key.
 */
package it.csi.cooptrace.business.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import it.csi.cooptrace.dto.CallerInformation;
import it.csi.cooptrace.util.HashCoopTrace;
import it.csi.csi.pfh.FHInfo;
import it.csi.csi.pfh.FHResult;
import it.csi.csi.util.Param;

import java.util.Hashtable;
import java.util.Properties;

import org.junit.After;
import org.junit.Test;

/**
 * The helpers that CooptraceHandler offers a custom handler, through a minimal subclass that
 * hands a CallerInformation on as the parameter cooptrace_parameter.
 */
public class CooptraceHandlerTest {

	static class CustomHandler extends CooptraceHandler {
		CustomHandler(String callerName) throws Exception {
			super(new FHInfo("custom", props(callerName)));
			getProductIdentification();
		}

		public FHResult doOnInvokeSynch(String operation, Param[] params, FHResult result,
				Hashtable props, boolean debug) {
			return result;
		}
	}

	/**
	 * The callerName given here becomes serviceDestination in the CallerInformation that the
	 * handler creates or receives.
	 */
	static Properties props(String callerName) {
		Properties props = new Properties();
		props.setProperty("componentname", "custom");
		props.setProperty("interfacename", "Orders");
		props.setProperty("callername", callerName);
		return props;
	}

	@After
	public void cleanUp() {
		HashCoopTrace.remove(Thread.currentThread().getName() + "cooptrace_parameter");
	}

	@Test
	public void callerInformationTravelsAsAParameterAndRotatesOnTheCalledSide() throws Exception {
		CustomHandler caller = new CustomHandler("orderService");
		Param[] params = { new Param("id", String.class, "42", "") };
		CallerInformation sent = caller.createCallerInformation("create", params);
		// Returns a new array with one parameter, cooptrace_parameter, added after the originals,
		// so 1 becomes 2.
		Param[] outParams = caller.addRequestParams(params, sent);

		assertEquals(2, outParams.length);
		assertEquals("cooptrace_parameter", outParams[1].getName());
		assertEquals("{42}", caller.makeTheStringOfOutput(params[0]));
		// A freshly created information has the placeholder "......." as source, the caller's
		// callername as destination and chain 1.
		assertEquals(".......|orderService|1", sent.getServiceSource() + "|"
			+ sent.getServiceDestination() + "|" + sent.getIdChain());

		CustomHandler called = new CustomHandler("stockService");
		CallerInformation received = (CallerInformation) outParams[1].getValue();
		// Changes the received object in place: the old destination becomes the source and the
		// called handler's callername becomes the destination. The chain stays 1, and the handler
		// keeps this same object as its current information.
		called.changeCallerInformation(received, "reserve", outParams);
		assertEquals("orderService|stockService|1", received.getServiceSource() + "|"
			+ received.getServiceDestination() + "|" + received.getIdChain());
		assertSame(received, called.getCallerInformation());

		// Returns a new information in which source and destination are both the called handler,
		// the chain is 2 and the method is reserve. It carries the sender's transaction id, so the
		// hop stays in one transaction.
		CallerInformation next = called.manageMdcParams(null, "reserve", outParams, received);
		assertEquals("stockService|stockService|2|reserve|" + sent.getIdTransaction(),
			next.getServiceSource() + "|" + next.getServiceDestination() + "|" + next.getIdChain()
			+ "|" + next.getMethod() + "|" + next.getIdTransaction());
		assertSame(next, called.getCallerInformation());
	}

	@Test
	public void aDisabledCallerSwitchesTracingOff() throws Exception {
		CustomHandler handler = new CustomHandler("orderService");

		// The switch is one-way: after false, a later true still gives false for this handler.
		assertTrue(handler.calculateEnableDisable(true));
		assertFalse(handler.calculateEnableDisable(false));
		assertFalse(handler.calculateEnableDisable(true));
	}

	@Test
	public void formatTheStringOfOutputFillsAndCutsTheFields() throws Exception {
		CallerInformation information = new CallerInformation();
		StringBuilder longText = new StringBuilder();
		for (int i = 0; i < 300; i++) {
			longText.append('m');
		}
		information.setMethod(longText.toString());
		information.setException(longText.toString());

		// split without a negative limit drops trailing empty fields, so only the indexes asserted
		// here are relied on.
		String[] fields = new CustomHandler("x").formatTheStringOfOutput(information).split("\\|");

		// With nothing else set, the fields fall back to NOT AVAILABLE, -1, null and 0, and the
		// combined caller field reads NOT AVAILABLE_null.
		assertEquals("NOT AVAILABLE|-1|null|0|NOT AVAILABLE_null|NOT AVAILABLE|NOT AVAILABLE",
			fields[0] + "|" + fields[1] + "|" + fields[2] + "|" + fields[3] + "|" + fields[4] + "|"
			+ fields[5] + "|" + fields[6]);
		// Both 300-character fields are cut: the method to 250 characters and the exception to
		// 249.
		assertEquals(250, fields[7].length());
		assertEquals(249, fields[8].length());
	}
}
