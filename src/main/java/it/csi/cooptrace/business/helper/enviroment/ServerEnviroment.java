package it.csi.cooptrace.business.helper.enviroment;

import org.apache.commons.logging.Log;

/**
 * Interfaccia comune di informazioni del server
 */
public interface ServerEnviroment {
	/**
	  * Setta il logger
	  * 
	 * @param log
	  */
	public void setLogger(Log log);
	/**
	  * Setta il log se abilitato o meno
	  * 
	 * @param enabled 
	  */
	public void setEnabledLog(boolean enabled);

	/**
	  * Restituisce se il log è abilitato o meno
	  */
	public boolean getEnabledLog();

	/**
	  * Restituisce il nome univoco server
	  */
	public String getServerName();
	
	/**
	 * Restituisce il logger usato
	 *
	 */
	public Log getLogger();
}
