package it.csi.cooptrace.dto;

import it.csi.cooptrace.business.helper.enviroment.ServerEnviroment;

import org.apache.commons.logging.Log;

/**
 * Returns a fixed name without querying the container. The result is always
 * "_DEFAULT_DOMAIN_INFO_DEFAULT_SERVER_INFO".
 */
public class DefaultServerInfo implements ServerEnviroment {
// possibile criticita` : l'utente potrebbe definire dominio e server con questi nomi
// di default.
	private static final String defaultServerInfo="DEFAULT_SERVER_INFO";
	private static final String defaultDomainInfo="DEFAULT_DOMAIN_INFO";
	/**
	 * Null and false until the setters are called. getServerName never reads them.
	 */
	private Log log;
 	private boolean enablelog;

public String getServerName()
	{
		return "_" + defaultDomainInfo + "_" + defaultServerInfo;
	
	}

	/**
	 * Ritorna il valore di enableLog, in modo da poter scrivere o meno informazioni di 
	 * log.
	 */
	public boolean getEnabledLog()
	{
		return enablelog;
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
		enablelog = b;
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
