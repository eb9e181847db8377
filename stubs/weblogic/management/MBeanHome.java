/*
 * Stand-in for the WebLogic server's management home (a host, not served): only what BeaInfo
 * calls. weblogic.jndi.WLInitialContextFactory hands one out.
 */
package weblogic.management;

public interface MBeanHome {

	RemoteMBeanServer getMBeanServer();

	String getDomainName();
}
