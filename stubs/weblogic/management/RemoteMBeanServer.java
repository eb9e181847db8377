/*
 * Stand-in for the WebLogic server's MBean server (a host, not served): only the server name
 * that BeaInfo reads.
 */
package weblogic.management;

public interface RemoteMBeanServer {

	String getServerName();
}
