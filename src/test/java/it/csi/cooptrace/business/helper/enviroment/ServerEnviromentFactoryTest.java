/*
 * Checks the server suffix "_domain_server" that ServerEnviromentFactory builds, either from the
 * class named in cooptrace.server.enviroment.info.class or, when that is unset, from WebLogic's
 * names. System properties are cloned when each test instance is built and restored afterwards, so
 * one test's settings never reach the next.
 */
package it.csi.cooptrace.business.helper.enviroment;

import static org.junit.Assert.assertEquals;

import java.lang.management.ManagementFactory;
import java.util.Properties;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.naming.Context;

import org.jboss.system.server.ServerConfigImpl;
import org.junit.After;
import org.junit.Test;

public class ServerEnviromentFactoryTest {

	private final Properties saved = (Properties) System.getProperties().clone();

	@After
	public void restoreSystemProperties() {
		// setProperties replaces the whole set, so anything a test added or cleared is undone
		// together.
		System.setProperties(saved);
	}

	/**
	 * A null argument leaves the property unset, so the factory uses its own default class.
	 */
	private static String suffix(String infoClass) {
		if (infoClass != null) {
			System.setProperty("cooptrace.server.enviroment.info.class", infoClass);
		}
		return ServerEnviromentFactory.getServerEnviroment().getServerName();
	}

	@Test
	public void beaInfoReadsTheNamesFromWebLogicsManagementHome() {
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "weblogic.jndi.WLInitialContextFactory");
		System.setProperty("weblogic.Name", "ms1");
		System.setProperty("weblogic.Domain", "prod");

		// With WebLogic's naming factory set, the default reads weblogic.Domain and weblogic.Name:
		// "_prod_ms1".
		assertEquals("_prod_ms1", suffix(null));
	}

	@Test
	public void beaInfoWithoutANamingServiceGivesTheDefaults() {
		System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);

		assertEquals("_NODOMAIN_NOSERVER", suffix("it.csi.cooptrace.dto.BeaInfo"));
	}

	@Test
	public void jbossInfoReadsTheServerNameFromTheServerConfigMBean() throws Exception {
		Properties jboss = new Properties();
		jboss.setProperty("jboss.home.dir", System.getProperty("java.io.tmpdir"));
		jboss.setProperty("jboss.server.name", "node7");
		MBeanServer server = ManagementFactory.getPlatformMBeanServer();
		ObjectName name = new ObjectName("jboss.system:type=ServerConfig");
		// The platform MBean server is shared by the whole JVM, and the example registers the same
		// name; hence the unregister in finally.
		server.registerMBean(new ServerConfigImpl(jboss), name);
		try {
			assertEquals("_NODOMAIN_node7", suffix("it.csi.cooptrace.dto.JBossInfo"));
		} finally {
			server.unregisterMBean(name);
		}
	}

	@Test
	public void defaultServerInfoAndAnUnknownClassGiveTheDefaultSuffix() {
		assertEquals("_DEFAULT_DOMAIN_INFO_DEFAULT_SERVER_INFO",
			suffix("it.csi.cooptrace.dto.DefaultServerInfo"));
		// An unknown class falls back to the default suffix instead of failing.
		assertEquals("_DEFAULT_DOMAIN_INFO_DEFAULT_SERVER_INFO", suffix("no.such.ServerInfo"));
	}
}
