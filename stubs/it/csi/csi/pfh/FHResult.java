/*
 * Stand-in for the cooperative-services framework's handler result (a host, not served): the
 * method to invoke, its result, its params and its exception. It crosses the wire with the call.
 */
package it.csi.csi.pfh;

import it.csi.csi.util.Param;
import it.csi.csi.wrapper.CSIException;

import java.io.Serializable;

public class FHResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String methodName;
	private final Object result;
	private final Param[] params;
	private final CSIException exception;

	public FHResult(String methodName, Object result, Param[] params, CSIException exception) {
		this.methodName = methodName;
		this.result = result;
		this.params = params;
		this.exception = exception;
	}

	public String getMethodName() {
		return methodName;
	}

	public Object getResult() {
		return result;
	}

	public Param[] getParams() {
		return params;
	}

	public CSIException getException() {
		return exception;
	}
}
