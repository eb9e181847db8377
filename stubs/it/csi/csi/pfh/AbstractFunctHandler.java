/*
 * Stand-in for the cooperative-services framework's handler base class (a host, not served).
 * The framework builds each handler of a port's chain from an FHInfo and calls doOnInvokeSynch
 * before (preChain true) and after (preChain false) the call.
 */
package it.csi.csi.pfh;

import it.csi.csi.util.Param;
import it.csi.csi.wrapper.CSIException;

import java.util.Hashtable;
import java.util.Properties;

public abstract class AbstractFunctHandler {

	protected String name;
	protected Properties props;

	public AbstractFunctHandler() {
	}

	public AbstractFunctHandler(FHInfo info) {
		name = info.getName();
		props = info.getProps();
	}

	public abstract FHResult doOnInvokeSynch(String methodName, Param[] params, FHResult result,
			Hashtable bag, boolean preChain) throws CSIException;
}
