/*
 * Example: the start of cooptrace. It plays the hosts' part, and no more: the WebLogic and JBoss
 * environments that name the server, the services framework (ExampleFramework) and a servlet
 * container (Jetty) that runs CooptraceFilter.
 *
 * Each argument that starts with '/' is a path requested from the web application; any other
 * argument is the input of a call through the PD and PA handlers. Settings are system
 * properties: componentname, excludeExtList, skipForwardEnabled, weblogic.Name, weblogic.Domain,
 * jboss.server.name and cooptrace.server.enviroment.info.class.
 */
package it.csi.cooptrace.example;

import it.csi.cooptrace.business.filter.CooptraceFilter;
import it.csi.csi.pfh.FHResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.EnumSet;
import java.util.Properties;

import javax.management.ObjectName;
import javax.naming.Context;
import javax.servlet.DispatcherType;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.jboss.system.server.ServerConfigImpl;

public class CooptraceExample {

	public static final String COMPONENT = System.getProperty("componentname", "example");

	public static void main(String[] args) throws Exception {
		startServerEnvironment();
		ExampleFramework framework = new ExampleFramework(COMPONENT);
		Server jetty = startJetty(framework, System.getProperty("excludeExtList", "png,css,js"),
			System.getProperty("skipForwardEnabled", "false"));
		try {
			for (String arg : args) {
				if (arg.startsWith("/")) {
					System.out.println("GET " + arg + " -> " + get(jetty, arg));
				} else {
					System.out.println("square(" + arg + ") -> " + describe(framework.call(arg)));
				}
			}
		} finally {
			jetty.stop();
			framework.shutdown();
		}
	}

	/**
	 * What WebLogic and JBoss do for the code they run: WebLogic names its naming service and
	 * sets weblogic.Name and weblogic.Domain; JBoss registers its ServerConfig MBean.
	 */
	static void startServerEnvironment() throws Exception {
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "weblogic.jndi.WLInitialContextFactory");
		System.setProperty("weblogic.Name", System.getProperty("weblogic.Name", "AdminServer"));
		System.setProperty("weblogic.Domain", System.getProperty("weblogic.Domain", "exampleDomain"));
		Properties jboss = new Properties();
		jboss.setProperty("jboss.home.dir", System.getProperty("java.io.tmpdir"));
		jboss.setProperty("jboss.server.name", System.getProperty("jboss.server.name", "default"));
		ManagementFactory.getPlatformMBeanServer().registerMBean(new ServerConfigImpl(jboss),
			new ObjectName("jboss.system:type=ServerConfig"));
	}

	static String describe(FHResult result) {
		if (result.getException() != null) {
			return "exception: " + result.getException().getMessage();
		}
		return String.valueOf(result.getResult());
	}

	/**
	 * A web application on 127.0.0.1, on a free port, with CooptraceFilter on every request and
	 * forward, a page, a servlet that forwards to the page and one that calls the service.
	 */
	public static Server startJetty(ExampleFramework framework, String excludeExtList,
			String skipForwardEnabled) throws Exception {
		Server jetty = new Server(new InetSocketAddress("127.0.0.1", 0));
		ServletContextHandler context = new ServletContextHandler();
		FilterHolder filter = context.addFilter(CooptraceFilter.class, "/*",
			EnumSet.of(DispatcherType.REQUEST, DispatcherType.FORWARD));
		filter.setInitParameter("componentname", COMPONENT);
		filter.setInitParameter("callername", "browser");
		filter.setInitParameter("interfacename", "ExampleWeb");
		filter.setInitParameter("excludeExtList", excludeExtList);
		filter.setInitParameter("skipForwardEnabled", skipForwardEnabled);
		context.addServlet(new ServletHolder(new HttpServlet() {
			protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
				resp.getWriter().print("page " + req.getRequestURI());
			}
		}), "/");
		context.addServlet(new ServletHolder(new HttpServlet() {
			protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
				try {
					req.getRequestDispatcher("/page").forward(req, resp);
				} catch (javax.servlet.ServletException e) {
					throw new IOException(e);
				}
			}
		}), "/forward");
		context.addServlet(new ServletHolder(new HttpServlet() {
			protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
				try {
					resp.getWriter().print(describe(framework.call(req.getQueryString())));
				} catch (Exception e) {
					throw new IOException(e);
				}
			}
		}), "/call");
		jetty.setHandler(context);
		jetty.start();
		return jetty;
	}

	/**
	 * The status and body of a GET of the path.
	 */
	public static String get(Server jetty, String path) throws IOException {
		int port = ((ServerConnector) jetty.getConnectors()[0]).getLocalPort();
		HttpURLConnection connection =
			(HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
		int status = connection.getResponseCode();
		InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; in != null && (n = in.read(buffer)) > 0;) {
			body.write(buffer, 0, n);
		}
		return status + " " + body.toString("UTF-8");
	}
}
