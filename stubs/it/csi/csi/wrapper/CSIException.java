/*
 * Stand-in for the cooperative-services framework's base exception (a host, not served).
 */
package it.csi.csi.wrapper;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CSIException extends Exception {

	private static final long serialVersionUID = 1L;

	public CSIException(String message) {
		super(message);
	}

	/**
	 * The exception's stack trace as text.
	 */
	public String getStackTraceMessage() {
		StringWriter text = new StringWriter();
		printStackTrace(new PrintWriter(text));
		return text.toString();
	}
}
