/*
 * Holds the log-category suffix constant used by the business helper classes.
 */
package it.csi.cooptrace.business.helper;

public interface CooptraceHelperConstants {
	public static final String COOPTRACE_HELPER_LOG_CATEGORY= ".business.helper";
}
