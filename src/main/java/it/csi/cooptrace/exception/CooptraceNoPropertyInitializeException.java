/*
 * Further CooptraceAppException subtype with no state of its own; the message argument passes
 * through unchanged.
 */
package it.csi.cooptrace.exception;

public class CooptraceNoPropertyInitializeException extends CooptraceAppException {
	
	/**
	 * Costruttore 
	 */
		
		public CooptraceNoPropertyInitializeException(){
			super();
		}
			
		/**
		 * Costruttore 
		 */
		
		public CooptraceNoPropertyInitializeException( String nomeMetodoErrato){
			super(nomeMetodoErrato);
		}
		
}
