/*
 * Writes a message to a commons-logging Log only when the Log is non-null and the caller's
 * enabling flag is true, otherwise doing nothing; any level check, such as debug being off, is
 * left to the Log itself.
 */
package it.csi.cooptrace.util;

import org.apache.commons.logging.Log;

public class ManagerLogger implements CooptraceConstants
{
	  public static void debug (Log log, boolean enabling, String message) {
	        if (log != null && enabling)
	        	log.debug(message);
	    }

	  public static void error (Log log, boolean enabling, String message){
	        if (log != null && enabling)
	        	log.error(message);
	    }
	    
	  public static void fatal (Log log, boolean enabling, String message){
	        if (log != null && enabling)
	        	log.fatal(message);
	    }
	    
	  public static void info (Log log, boolean enabling, String message){
	    	
	        if (log != null && enabling)
	        	log.info(message);
	   }
}
