/*
 * Runs CooptraceFilter inside the example's Jetty web application and checks the trace lines it
 * logs, read back through a TraceCapture on the component's logger. Each Jetty test starts its own
 * server with a chosen skipForwardEnabled, makes one GET, waits for the expected number of lines
 * and compares the fields that stay the same from run to run. The last test drives the filter by
 * hand with proxy objects, on the test thread. cleanUp stops Jetty and the framework, detaches the
 * capture and drops the per-thread PA transaction key, so no test inherits another's state.
 */
package it.csi.cooptrace.business.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import it.csi.cooptrace.TraceCapture;
import it.csi.cooptrace.example.CooptraceExample;
import it.csi.cooptrace.example.ExampleFramework;
import it.csi.cooptrace.util.HashCoopTrace;

import java.lang.reflect.Proxy;
import java.util.List;

import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.eclipse.jetty.server.Server;
import org.junit.After;
import org.junit.Test;

/**
 * CooptraceFilter in Jetty, set up by the example as a web application declares it.
 */
public class CooptraceFilterTest {

	/**
	 * Shared with the example, so the filter's componentname init parameter and the captured
	 * logger name match.
	 */
	private static final String COMPONENT = CooptraceExample.COMPONENT;

	/**
	 * JUnit builds a new instance for each test, so each test gets a fresh capture; cleanUp
	 * detaches it again.
	 */
	private final TraceCapture capture = new TraceCapture(COMPONENT);
	private final ExampleFramework framework = new ExampleFramework(COMPONENT);
	/**
	 * Stays null in the hand-driven test, which is why cleanUp checks it.
	 */
	private Server jetty;

	@After
	public void cleanUp() throws Exception {
		if (jetty != null) {
			jetty.stop();
		}
		framework.shutdown();
		capture.close();
		HashCoopTrace.remove(Thread.currentThread().getName() + "cooptrace_id_transaction_pa");
	}

	/**
	 * Always excludes png and css. The assertion requires status 200 and the exact body.
	 * traceLines polls for up to about five seconds for the wanted count and then returns every
	 * captured line, so a size check afterwards also catches extra lines.
	 */
	private List<String[]> request(String skipForwardEnabled, String path, String body, int lines)
			throws Exception {
		jetty = CooptraceExample.startJetty(framework, "png,css", skipForwardEnabled);
		assertEquals("200 " + body, CooptraceExample.get(jetty, path));
		return capture.traceLines(COMPONENT, lines);
	}

	/**
	 * Keeps the step (1), the level (2), the caller and kind (4), the path or method (7) and the
	 * outcome (8). Field 0 is the transaction id, which differs on every run.
	 */
	private static String fields(String[] line) {
		return line[1] + "|" + line[2] + "|" + line[4] + "|" + line[7] + "|" + line[8];
	}

	@Test
	public void requestWritesOneServletLine() throws Exception {
		List<String[]> lines = request("false", "/page", "page /page", 1);

		assertEquals(1, lines.size());
		// "browser" comes from the callername init parameter that startJetty sets.
		assertEquals("1|1|browser_SERVLET|/page|OK", fields(lines.get(0)));
	}

	@Test
	public void forwardAdvancesTheSameTransaction() throws Exception {
		// The filter is mapped for both REQUEST and FORWARD, so the /forward servlet's forward to
		// /page passes through it a second time.
		List<String[]> lines = request("false", "/forward", "page /page", 2);

		assertEquals(2, lines.size());
		assertEquals("2|2|browser_SERVLET|/page|OK", fields(lines.get(0)));
		assertEquals("1|1|browser_SERVLET|/forward|OK", fields(lines.get(1)));
		assertEquals(lines.get(1)[0], lines.get(0)[0]);
	}

	@Test
	public void skipForwardEnabledTracesOnlyTheOuterPass() throws Exception {
		// With skipForwardEnabled set to true, only the outer pass writes a line.
		List<String[]> lines = request("true", "/forward", "page /page", 1);

		assertEquals(1, lines.size());
		assertEquals("1|1|browser_SERVLET|/forward|OK", fields(lines.get(0)));
	}

	@Test
	public void excludedExtensionReachesItsServletUntraced() throws Exception {
		// A count of 0 makes traceLines return at once. The servlet still answers, so the excluded
		// request is served but not traced.
		assertEquals(0, request("false", "/logo.png", "page /logo.png", 0).size());
	}

	@Test
	public void pdCallFromTheServletContinuesItsTransaction() throws Exception {
		// The query string "6" is the service input, and 36 is its square. The lines show the
		// servlet at step 1, the PD at step 2 and the PA at step 3, with level 2.1 one below the
		// PD's 2. The PA line is logged first because it ends first. All three share the servlet's
		// transaction id.
		List<String[]> lines = request("false", "/call?6", "36", 3);

		assertEquals(3, lines.size());
		assertEquals("3|2.1|exampleClient_PA|square|OK", fields(lines.get(0)));
		assertEquals("2|2|exampleClient_PD|square|OK", fields(lines.get(1)));
		assertEquals("1|1|browser_SERVLET|/call|OK", fields(lines.get(2)));
		assertEquals(lines.get(2)[0], lines.get(0)[0]);
		assertEquals(lines.get(2)[0], lines.get(1)[0]);
	}

	/**
	 * Builds a proxy whose every method returns value. The hand-driven filter therefore reads
	 * COMPONENT for each init parameter and "/page" from each request getter.
	 */
	private static <T> T answering(Class<T> type, String value) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type },
			(proxy, method, args) -> value));
	}

	@Test
	public void aFailingRequestLeavesNoTransactionToTheNextOnItsThread() throws Exception {
		CooptraceFilter filter = new CooptraceFilter();
		// Because callername is COMPONENT as well, the expected line below reads COMPONENT_SERVLET
		// and not browser_SERVLET.
		filter.init(answering(FilterConfig.class, COMPONENT));
		HttpServletRequest request = answering(HttpServletRequest.class, "/page");
		try {
			// The chain throws, and the test requires the ServletException to come out of
			// doFilter.
			filter.doFilter(request, null, (req, res) -> {
				throw new ServletException("servlet failed");
			});
			fail();
		} catch (ServletException expected) {
		}

		// This second request runs on the same thread. The first captured line must be this
		// request's line, at step 1 and level 1, so the failed pass may leave no transaction
		// behind.
		filter.doFilter(request, null, (req, res) -> {});

		assertEquals("1|1|" + COMPONENT + "_SERVLET|/page|OK",
			fields(capture.traceLines(COMPONENT, 1).get(0)));
	}
}
