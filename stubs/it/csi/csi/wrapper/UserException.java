/*
 * Stand-in for the cooperative-services framework's application exception (a host, not served).
 */
package it.csi.csi.wrapper;

public class UserException extends CSIException {

	private static final long serialVersionUID = 1L;

	public UserException(String message) {
		super(message);
	}
}
