/*
 * Subtype of CooptraceAppException, so any handler catching that base type also catches this
 * exception; it adds no state.
 */
package it.csi.cooptrace.exception;

public class CooptraceDataAlreadyPresentException extends CooptraceAppException {
	
	/**
	 * Costruttore 
	 */
		
		public CooptraceDataAlreadyPresentException(){
			super();
		}
			
		/**
		 * Costruttore 
		 */
		
		public CooptraceDataAlreadyPresentException( String nomeMetodoErrato){
			super(nomeMetodoErrato);
		}
}
