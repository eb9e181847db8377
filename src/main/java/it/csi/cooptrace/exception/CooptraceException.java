/*
 * Root of the Cooptrace user exceptions, extending UserException and inheriting the
 * CooptraceConstants through the interface.
 */
package it.csi.cooptrace.exception;

import it.csi.cooptrace.util.CooptraceConstants;
import it.csi.csi.wrapper.UserException;

public class CooptraceException extends UserException implements CooptraceConstants  {

	/**
	 * Costruttore 
	 */
		
		public CooptraceException(){
			// Supplies an empty string as the UserException argument.
			super("");
		}
			
		/**
		 * Costruttore 
		 */
		
		public CooptraceException( String nomeMetodoErrato){
			super(nomeMetodoErrato);
		}

}
