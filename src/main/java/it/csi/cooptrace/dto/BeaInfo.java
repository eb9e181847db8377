package it.csi.cooptrace.dto;

import it.csi.cooptrace.business.helper.enviroment.ServerEnviroment;
import it.csi.cooptrace.util.ManagerLogger;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.apache.commons.logging.Log;

import weblogic.management.MBeanHome;
import weblogic.management.configuration.ClusterMBean;
import weblogic.management.configuration.ServerMBean;

/**
 * Recupera i nomi di Server e Dominio per Bea Weblogic
 */
public class BeaInfo implements ServerEnviroment {
	/**
	 * Once the lookup succeeds, the two names returned come from the WebLogic MBeanHome rather
	 * than from configuration.
	 */
	private String serverInfo;
	private Log log=null;
 	private boolean enableLog = false;

	/**
	 * Legge i nomi di Server e Dominio per Bea Weblogic
	 * @return java.lang.String
	 */

	public  String getServerName()
	{
		String clusterName = "NOCLUSTER"; 
		// These defaults are returned for any name not read before a failure. A failed lookup
		// gives "_NODOMAIN_NOSERVER". Because the server name is read before the domain, a failure
		// on the domain gives "_NODOMAIN_s1".
		String domainName  = "NODOMAIN";
		String serverName  = "NOSERVER";
		ClusterMBean clusterMbean = null;
		ServerMBean serverMbean = null;
		try{
			ManagerLogger.debug(log,enableLog,"[BeaInfo::getServerName]-START");
			Context myCtx = new InitialContext();
			ManagerLogger.debug(log,enableLog,"[BeaInfo::getServerName] before lookup");
			// A failed JNDI lookup or a failed cast lands in the catch, which returns the defaults
			// instead of throwing.
			MBeanHome mbeanHome = (MBeanHome) myCtx.lookup("weblogic.management.home.localhome");
			ManagerLogger.debug(log,enableLog,"[BeaInfo::getServerName] after lookup lookup");
			// Retrieve the proxy for the properties, traversals, relationships for the current MBeanServer
			serverName = mbeanHome.getMBeanServer().getServerName();
			ManagerLogger.debug(log,enableLog,"[BeaInfo::getServerName] serverName = "+serverName);
			domainName = mbeanHome.getDomainName();
			ManagerLogger.debug(log,enableLog,"[BeaInfo::getServerName] domainName = "+domainName);
			// The format is "_" + domain + "_" + server, e.g. "_d1_s1". The finally block logs END
			// on both paths.
			return "_" + domainName + "_" + serverName;
		}
		catch (Exception ex) {
			ManagerLogger.debug(log,enableLog,"[BeaInfo::getServerName] eccezione vale"+ex);
			return  "_" + domainName  + "_" + serverName;
		}
		finally
		{
			ManagerLogger.debug(log,enableLog,"[BeaInfo::getServerName]-END");
		}
	}
    /**
	 * Ritorna il valore di enableLog, in modo da poter scrivere o meno informazioni di 
	 * log.
	 */
	public boolean getEnabledLog()
	{
		return enableLog;
	}
	/**
	 * Recupera il logger associato al Manager.
	 * @return Log
	 */
	public Log getLogger()
	{
		return log;
	}
	/**
	 * Setta enableLog a b
	 * @param b
	 */
	public void setEnabledLog(boolean b)
	{
		enableLog = b;
	}
	/**
	 * Setta il logger di questo Manager al Log l.
	 * @param l
	 */
	public void setLogger(Log l)
	{
		log = l;
	}
}
