/*
 * Stand-in for the WebLogic server's naming service (a host, not served). Its context answers
 * only the lookup that BeaInfo makes, "weblogic.management.home.localhome", with an MBeanHome
 * whose server and domain names come from the system properties weblogic.Name and
 * weblogic.Domain, read at each call; any other name is not found.
 */
package weblogic.jndi;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

import weblogic.management.MBeanHome;
import weblogic.management.RemoteMBeanServer;

public class WLInitialContextFactory implements InitialContextFactory {

	public Context getInitialContext(Hashtable environment) throws NamingException {
		return new InitialContext(true) {
			public Object lookup(String name) throws NamingException {
				if (!"weblogic.management.home.localhome".equals(name)) {
					throw new NameNotFoundException(name);
				}
				return new MBeanHome() {
					public RemoteMBeanServer getMBeanServer() {
						return () -> System.getProperty("weblogic.Name");
					}

					public String getDomainName() {
						return System.getProperty("weblogic.Domain");
					}
				};
			}
		};
	}
}
