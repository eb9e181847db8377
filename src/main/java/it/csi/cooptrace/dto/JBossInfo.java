package it.csi.cooptrace.dto;

import it.csi.cooptrace.business.helper.enviroment.ServerEnviroment;
import it.csi.cooptrace.util.ManagerLogger;

import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jboss.mx.util.MBeanProxyExt;
import org.jboss.mx.util.MBeanServerLocator;
import org.jboss.system.server.ServerConfig;

public class JBossInfo implements ServerEnviroment
{

	private String serverInfo;
	/**
	 * Unlike BeaInfo, the logger is created here, under the name "COOPTRACE".
	 */
	private Log log=LogFactory.getLog("COOPTRACE");
 	private boolean enableLog = false;
	/**
	 * Legge i nomi di Server e Dominio per Jboss
	 * @return java.lang.String
	 */
	public String getServerName()
	{
		String clusterName = "NOCLUSTER"; 
		// The domain is never read from JBoss, so results always carry "NODOMAIN", e.g.
		// "_NODOMAIN_s1".
		String domainName  = "NODOMAIN";
		String serverName  = "NOSERVER";
		ManagerLogger.debug(log,enableLog,"[JbossInfo::getServerName]-START");
		// This call is outside the try, so anything it throws reaches the caller without the END
		// log.
		MBeanServer server = MBeanServerLocator.locate();
		String msg = "";
		try
		{
			// Proxies the ServerConfig MBean by its object name. Only MalformedObjectNameException
			// is caught; other failures propagate.
			ServerConfig config = (ServerConfig)
			MBeanProxyExt.create(ServerConfig.class,
			"jboss.system:type=ServerConfig",
			server);
			msg="_" + domainName + "_" + config.getServerName();
			return msg;
		}
		catch (MalformedObjectNameException e)
		{
			// Fallback result: "_NODOMAIN_NOSERVER".
			msg="_" + domainName + "_" + serverName;
			ManagerLogger.debug(log,enableLog,"[JbossInfo::getServerName]-Eccezione vale:"+e);
			return msg;
		}
		finally
		{
			ManagerLogger.debug(log,enableLog,"[JbossInfo::getServerName]-END");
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

} // end of JBossInfo
