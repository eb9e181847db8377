/*
 * Declares a single rollback operation whose implementations may throw any Exception.
 */
package it.csi.cooptrace.business.helper.cooptrace.util;

public interface CooptraceContextInt {

	public void rollback() throws Exception;
	
}
