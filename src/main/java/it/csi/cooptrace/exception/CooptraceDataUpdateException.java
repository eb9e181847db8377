/*
 * Another CooptraceAppException subtype; both constructors forward straight to the parent without
 * adding any fields.
 */
package it.csi.cooptrace.exception;

public class CooptraceDataUpdateException extends CooptraceAppException {
	
	/**
	 * Costruttore 
	 */
		
		public CooptraceDataUpdateException(){
			super();
		}
			
		/**
		 * Costruttore 
		 */
		
		public CooptraceDataUpdateException( String nomeMetodoErrato){
			super(nomeMetodoErrato);
		}
}
