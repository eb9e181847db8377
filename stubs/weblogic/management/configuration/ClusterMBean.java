/*
 * Stand-in for the WebLogic server's cluster MBean type (a host, not served): BeaInfo names it
 * and calls nothing on it.
 */
package weblogic.management.configuration;

public interface ClusterMBean {
}
