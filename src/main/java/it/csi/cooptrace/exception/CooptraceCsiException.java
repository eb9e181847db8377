package it.csi.cooptrace.exception;

import it.csi.cooptrace.dto.CallerInformation;
import it.csi.cooptrace.util.CooptraceConstants;
import it.csi.csi.wrapper.CSIException;

/**
 * Eccezione di tipo Csi 
 */

public class CooptraceCsiException extends CSIException implements CooptraceConstants  {
	
	/**
	 * The wrapped exception and the caller data are held in fields that stay null until their
	 * setters are called.
	 */
	private CSIException csiException;
	private CallerInformation callerInformation;
	
	/**
	 *  Costruttore
	 */
	public CooptraceCsiException ()
	{
		// The text passed up is always "". Any detail lives only in the two fields.
		super("");
	}
	/**
	 * Ritorna il valore di callerInformation
	 * @return CallerInformation
	 */
	public CallerInformation getCallerInformation() {
			return callerInformation;
		}

	/**
	 * Setta callerInformation a callerInformation
	 * @param callerInformation
	 */
	public void setCallerInformation(CallerInformation callerInformation) {
			this.callerInformation = callerInformation;
		}

	/**
	 * Ritorna il valore di csiException
	 * @return CSIException
	 */
	public CSIException getCsiException() {
			return csiException;
		}

	/**
	 * Setta csiException a csiException
	 * @param csiException
	 */
	public void setCsiException(CSIException csiException) {
			this.csiException = csiException;
		}
}
