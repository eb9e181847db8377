/*
 * Drives PdTracingHandler and PaTracingHandler through the example framework's full round trip
 * (serialized across a server thread), and also PaTracingHandler called directly. The tests check
 * the trace lines, the per-thread keys in HashCoopTrace, the bag and the StopWatch timings. The
 * component name "handlers" keeps these loggers apart from the filter tests. The framework
 * subclass records which parameter names reach the service method. cleanUp detaches the capture,
 * restores the level of the cooptrace logger and removes the test thread's PA key.
 */
package it.csi.cooptrace.business.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import it.csi.cooptrace.TraceCapture;
import it.csi.cooptrace.example.ExampleFramework;
import it.csi.cooptrace.util.HashCoopTrace;
import it.csi.csi.pfh.FHInfo;
import it.csi.csi.pfh.FHResult;
import it.csi.csi.util.Param;
import it.csi.csi.wrapper.CSIException;
import it.csi.csi.wrapper.UserException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.After;
import org.junit.Test;

public class TracingHandlersTest {

	private static final String COMPONENT = "handlers";
	/**
	 * Taken when the class is loaded, on the assumption that this is also the thread that runs the
	 * tests.
	 */
	private static final String THREAD = Thread.currentThread().getName();

	private final TraceCapture capture = new TraceCapture(COMPONENT);
	private final List<String> serviceParams = new ArrayList<String>();
	/**
	 * Runs on the server thread; the list is checked only after call returns, once the Future has
	 * completed.
	 */
	private final ExampleFramework framework = new ExampleFramework(COMPONENT) {
		protected Object invoke(Param[] params) throws CSIException {
			for (Param param : params) {
				serviceParams.add(param.getName());
			}
			return super.invoke(params);
		}
	};

	@After
	public void cleanUp() {
		capture.close();
		framework.shutdown();
		// A null level makes the logger inherit again, undoing the Level.OFF set in
		// noLineWhenTheTracingLoggerIsOff.
		Logger.getLogger(COMPONENT + ".cooptrace").setLevel(null);
		HashCoopTrace.remove(THREAD + "cooptrace_id_transaction_pa");
	}

	@Test
	public void pdToPaHopWritesOneLineEachInOneTransaction() throws Exception {
		FHResult result = framework.call("7");

		assertEquals("49", result.getResult());
		List<String[]> lines = capture.traceLines(COMPONENT, 2);
		assertEquals(2, lines.size());
		// The PA's post-chain runs on the server before the PD's post-chain, so the PA line is
		// captured first.
		String[] pa = lines.get(0);
		String[] pd = lines.get(1);
		// The id is a 17-digit stamp, then the calling thread's name, then the server suffix.
		assertTrue(pd[0], pd[0].matches("\\d{17}_" + THREAD + "_NODOMAIN_NOSERVER"));
		assertEquals(pd[0], pa[0]);
		assertEquals("1|1", pd[1] + "|" + pd[2]);
		assertEquals("exampleClient_PD|SquareService|SquareService|square|OK",
			pd[4] + "|" + pd[5] + "|" + pd[6] + "|" + pd[7] + "|" + pd[8]);
		// The PA takes the next step, 2, and opens level 1.1 under the PD's level 1.
		assertEquals("2|1.1|exampleClient_PA", pa[1] + "|" + pa[2] + "|" + pa[4]);
		// Only "number" reaches the service, so the handlers' own parameter is removed before the
		// invocation.
		assertEquals("[number]", serviceParams.toString());
		// No transaction or time-difference key is left behind, on the client thread or on the
		// server thread.
		assertNull(HashCoopTrace.get(THREAD + "cooptrace_id_transaction_pa"));
		assertNull(HashCoopTrace.get(THREAD + "cooptrace_differenza_tempo"));
		assertNull(HashCoopTrace.get(ExampleFramework.SERVER_THREAD + "cooptrace_id_transaction_pa"));
		// each of the four handler phases is timed
		assertEquals(4, capture.messages(COMPONENT + ".cooptrace").stream()
			.filter(message -> message.startsWith("[StopWatch]")).count());
	}

	@Test
	public void noLineWhenTheTracingLoggerIsOff() throws Exception {
		// Turning off the cooptrace logger must also stop the jmsAppender lines, while the call
		// still returns 9.
		Logger.getLogger(COMPONENT + ".cooptrace").setLevel(Level.OFF);

		assertEquals("9", framework.call("3").getResult());

		assertEquals(0, capture.traceLines(COMPONENT, 0).size());
	}

	private PaTracingHandler paHandler() {
		Properties props = new Properties();
		props.setProperty("componentname", COMPONENT);
		props.setProperty("interfacename", "SquareService");
		props.setProperty("callername", "direct");
		return new PaTracingHandler(new FHInfo("paTracing", props));
	}

	@Test
	public void paCalledDirectlyOpensItsOwnTransactionAndClearsIt() throws Exception {
		PaTracingHandler pa = paHandler();
		Param[] params = { new Param("number", String.class, "4", "") };
		Hashtable bag = new Hashtable();

		// A direct call passes a null result and has no cooptrace_parameter. The pre-chain gives
		// back the same params array and opens a transaction under this thread's key.
		FHResult toInvoke = pa.doOnInvokeSynch("square", params, null, bag, true);
		assertSame(params, toInvoke.getParams());
		assertNotNull(HashCoopTrace.get(THREAD + "cooptrace_id_transaction_pa"));
		pa.doOnInvokeSynch("square", params, new FHResult("square", "16", params, null), bag, false);

		String[] line = capture.traceLines(COMPONENT, 1).get(0);
		// The handler opened the transaction itself, so the line is step 1 and level 1, with
		// caller direct_PA.
		assertEquals("1|1|direct_PA|OK", line[1] + "|" + line[2] + "|" + line[4] + "|" + line[8]);
		assertNull(HashCoopTrace.get(THREAD + "cooptrace_id_transaction_pa"));
		// The post-chain has removed everything the pre-chain put in the bag, as well as the
		// thread key.
		assertTrue(bag.isEmpty());
	}

	@Test
	public void serviceExceptionLandsInThePaLineAndTheResultIsGivenBack() throws Exception {
		PaTracingHandler pa = paHandler();
		Param[] params = { new Param("number", String.class, "x", "") };
		Hashtable bag = new Hashtable();
		FHResult failed = new FHResult("square", null, params, new UserException("not a number: x"));

		pa.doOnInvokeSynch("square", params, null, bag, true);
		// The post-chain hands back the very same failed result object.
		assertSame(failed, pa.doOnInvokeSynch("square", params, failed, bag, false));

		String[] line = capture.traceLines(COMPONENT, 1).get(0);
		// Field 8 holds the exception's class and message in place of OK.
		assertTrue(line[8], line[8].startsWith("it.csi.csi.wrapper.UserException: not a number: x"));
	}

	@Test
	public void aFailedPreChainStillPassesAllOfADirectCallsParamsOn() throws Exception {
		// A parameter with a null name. The test requires the pre-chain's result to carry that one
		// parameter all the same.
		Param[] params = { new Param(null, String.class, "4", "") };

		FHResult toInvoke = paHandler().doOnInvokeSynch("square", params, null, new Hashtable(), true);

		assertEquals(1, toInvoke.getParams().length);
	}
}
