/*
 * Stand-in for the cooperative-services framework's system exception (a host, not served).
 */
package it.csi.csi.wrapper;

public class SystemException extends CSIException {

	private static final long serialVersionUID = 1L;

	public SystemException(String message) {
		super(message);
	}
}
