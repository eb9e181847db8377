/*
 * Base of the application-level Cooptrace exceptions; both constructors hand off unchanged to
 * CooptraceException.
 */
package it.csi.cooptrace.exception;

public class CooptraceAppException extends CooptraceException {
	
	/**
	 * Costruttore 
	 */
		
		public CooptraceAppException(){
			super();
		}
			
		/**
		 * Costruttore 
		 */
		
		public CooptraceAppException( String nomeMetodoErrato){
			super(nomeMetodoErrato);
		}

}
