/*
 * Chooses and builds the ServerEnviroment implementation at run time. It uses a class named by a
 * JVM system property, or else a default class named by a constant, and falls back to
 * DefaultServerInfo when loading or instantiation fails. Nothing is cached: each call creates a
 * new instance through the chosen class's no-argument constructor.
 */
package it.csi.cooptrace.business.helper.enviroment;

import it.csi.cooptrace.dto.DefaultServerInfo;
import it.csi.cooptrace.util.CooptraceConstants;
import it.csi.cooptrace.util.ManagerLogger;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ServerEnviromentFactory implements CooptraceConstants {
	private static ServerEnviroment Ise;
	
	/**
	 * Logger dell'applicazione
	 */
	public static Log log = LogFactory.getLog(COOPTRACE_DEFAULT_LOG_CATEGORY);
	
	/**
	 * Flag indicante l'abilitazione della traccia
	 */
	public static boolean logEnabled = false;
	
	/**
	 * Whenever this returns, cei holds an instance, because every branch and every catch assigns
	 * it; exceptions that are not caught, such as a failed cast, leave the method instead.
	 */
	public static ServerEnviroment getServerEnviroment() {
		String classeInfo = null;
		ServerEnviroment cei = null;
		
		/*
		 * leggo da java env, ossia -D del path
		 * -Dcooptrace.server.enviroment.info.class=it.csi.cooptrace.dto.BeaInfo
		 */
		classeInfo = System.getProperty(COOPTRACE_DTO_ENVIROMENT);

		/* TRACCIAMENTO SITUAZIONE */
		
		ManagerLogger.debug(log, logEnabled, "[ServerEnviromentFactory::getServerEnviroment]-START");
		ManagerLogger.debug(log, logEnabled, "[ServerEnviromentFactory::getServerEnviroment]-Valore variabile ambiente:" + classeInfo);
		
		try {
			// An empty property value, as with a bare -D flag and no value, is treated like an
			// unset one and falls through to the default class.
			if (classeInfo != null && classeInfo.length() > 0) {
				Class dtoInfo = Class.forName(classeInfo);
				try {
					// If instantiation fails in this branch, DefaultServerInfo is returned.
					// A class that does not implement ServerEnviroment throws ClassCastException,
					// which is not caught.
					cei = (ServerEnviroment) dtoInfo.newInstance();
				} catch (InstantiationException e) {
					cei = new DefaultServerInfo();
					ManagerLogger.error(log, logEnabled, "[ServerEnviromentFactory::getServerEnviroment]-Eccezione Creazione istanza dto info\nStep1" + e.getMessage());
				} catch (IllegalAccessException e) {
					cei = new DefaultServerInfo();
					ManagerLogger.error(log, logEnabled, "[ServerEnviromentFactory::getServerEnviroment]-Eccezione Creazione istanza dto info\nStep1" + e.getMessage());
				}
				ManagerLogger.debug(log, logEnabled, "[ServerEnviromentFactory::getServerEnviroment]-Caricamento dto info: " + classeInfo);
			} else { //default bean info
				// A ClassNotFoundException here is caught by the outer handler, so a missing
				// default class also ends in DefaultServerInfo.
				Class dtoInfo = Class.forName(COOPTRACE_DEFAULT_DTO_ENVIROMENT);
				try {
					// As in the configured branch, a class that is not a ServerEnviroment makes
					// this cast throw uncaught.
					cei = (ServerEnviroment) dtoInfo.newInstance();
				} catch (InstantiationException e) {
					cei = new DefaultServerInfo();
					ManagerLogger.error(log, logEnabled, "[ServerEnviromentFactory::getServerEnviroment]-Eccezione Creazione istanza dto info\nStep2" + e.getMessage());
				} catch (IllegalAccessException e) {
					cei = new DefaultServerInfo();
					ManagerLogger.error(log, logEnabled, "[ServerEnviromentFactory::getServerEnviroment]-Eccezione Creazione istanza dto info\nStep2" + e.getMessage());
				}
				// dtoInfo is the Class object, so its string form includes the word class before
				// the name.
				ManagerLogger.debug(log, logEnabled, "[ServerEnviromentFactory::getServerEnviroment]-Caricamento dto info: " + dtoInfo);
			}
		} catch (ClassNotFoundException e) {
			// The stack trace goes to standard error whatever logEnabled is, while the message
			// below is passed through ManagerLogger.
			e.printStackTrace();
			cei = new DefaultServerInfo();
			ManagerLogger.error(log, logEnabled, "[ServerEnviromentFactory::getServerEnviroment]-Errore Caricamento dto info, ritorno dto default");
		} finally {
			ManagerLogger.debug(log, logEnabled, "[ServerEnviromentFactory::getServerEnviroment]-END");
		}
		
		return cei;
	}
	
}
