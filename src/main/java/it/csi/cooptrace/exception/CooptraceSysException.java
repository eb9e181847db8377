/*
 * System-level Cooptrace exception built on SystemException rather than UserException, so catching
 * CooptraceException never catches it.
 */
package it.csi.cooptrace.exception;

import it.csi.cooptrace.util.CooptraceConstants;
import it.csi.csi.wrapper.SystemException;

public class CooptraceSysException extends SystemException implements CooptraceConstants {
	/**
	 * Costruttore 
	 */
	
	public CooptraceSysException() {

		super("");
	}
		
	/**
	 * Costruttore 
	 */
	
	public CooptraceSysException(String nomeMetodoErrato) {

		super(nomeMetodoErrato);
	}

}
