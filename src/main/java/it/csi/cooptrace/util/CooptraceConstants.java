/*
 * Holds the string, int and boolean constants shared by the tracing code: log category names and
 * suffixes, context keys, placeholder texts for missing values, field separators, a JNDI data
 * source name, call-phase labels and integer limits. Classes that implement the interface, as
 * DateTimeDecoder and ManagerLogger do, inherit these names and can use them unqualified, since
 * interface fields are implicitly public static final.
 */
package it.csi.cooptrace.util;

public interface CooptraceConstants {
    
    // Property Values
    String COOPTRACE_DEFAULT_LOG_CATEGORY = "COOPTRACE";
	/**
	 * This category, the enable/disable category and the stop-watch category further down all hold
	 * the same suffix, so changing one alone makes them diverge.
	 */
	String COOPTRACE_LOG_CATEGORY = ".cooptrace";
	String COOPTRACE_ENABLEDISABLE_LOG_CATEGORY = ".cooptrace";

	
	String COOPTRACE_LOGGER_CALLER = "cooptracelogger";
	String COOPTRACE_CALLER = "caller";
	String COOPTRACE_LOGGING_PARAMETER = "cooptrace_parameter";
	String COOPTRACE_LOGGING_ID_TRANSACTION_PA = "cooptrace_id_transaction_pa";
	String COOPTRACE_LOGGING_ID_TRANSACTION_SERVLET = "cooptrace_id_transaction_servlet";
	String COOPTRACE_LOGGING_LEVEL = "cooptrace_logging_level";
	String COOPTRACE_LOGGING_DIFFERENZA_TEMPO = "cooptrace_differenza_tempo";
	String COOPTRACE_LOGGING_ID_TRANSACTION_PA_PARAM ="cooptrace_id_transaction_pa_param";
	String COOPTRACE_LOGGING_PA_TIME = "cooptrace_logging_pa_time";
	String COOPTRACE_REMAPPED_RESULT_EV = "cooptrace_remapped_result_ev";
	
	
	/**
	 * Placeholder texts for an absent name or parameter; PARAMETERSEPARATOR and SEPARATOR below
	 * both hold a semicolon.
	 */
	String NOIDENTIFICATIONNAME			=	"NOT AVAILABLE";
	String NOPARAMETER                  =	"NO PARAMETER";
	String PARAMETERSEPARATOR		    =	";";
	
	
	String PROPERTYNAME                 =   "componentname";
	String INTERFACENAME                    =   "interfacename";
	String CALLERNAME                    =   "callername";
	
	
	/**
	 * A JNDI name resolved relative to the component's java:comp/env naming context.
	 */
	String DATASOURCENAME               =   "java:comp/env/loggingDS";
	int firstIdChain                       =   1;
	String EJBNAMESUFFIX				= 	"/ejb/Cooptrace";
	
	String LOG4JEFFECTIVELEVEL			= "OFF";
	
	
	/**
	 * Four labels, one per call phase, with the receive and send pairs mirroring each other.
	 */
	String CALLPREPA				= 	"Rcv Call";
	String CALLPREPD				= 	"Send Call";
	String CALLPOSTPD				= 	"Rcv Rply";
	String CALLPOSTPA				= 	"Send Rply";
	String VOIDSTRING				= 	"";
	
	String COOPTRACE_STOP_WATCH_LOG_APPENDER = "cooptraceStopWatch";
	String COOPTRACE_STOP_WATCH_LOG_CATEGORY = ".cooptrace";
	String COOPTRACE_BUSINESS_SESSION_LOG_CATEGORY = ".business.session";
	String COOPTRACE_CONFIG_FILE = "/pd_cooptrace.xml";
	
	boolean VALUE_TRUE                  =   true;
	boolean VALUE_FALSE                 =   false;
	String NOSERVICE                    =   ".......";
	String OPENBRACKET                  =   "{";
	String CLOSEBRACKET                 =   "}";
	String SEPARATOR                    =   ";";
	String ID_TRANSACTION_SEPARATOR                    =   "_";
	String SEPARATORNAMEVALUE           =   ":";
	String COOPTRACE_REMAPPED_RESULT    =   "cooptrace_result";
	String NOCLUSTER                    =   "NOCLUSTER";
	String NOSERVER                     =   "NOSERVER";
	String NODOMAIN                     =   "NODOMAIN";
	int ID_TRANSACTION					   =    250;
	int SERVICE_SOURCE					   =    250;
	int SERVICE_DESTINATION				   =    250;
	int SERVICE_INTERFACE				   =    250;
	int METHOD							   =    250;
	int RESULT							   =    250;
	int DETAIL_INFORMATION				   =    3000;
	int INPUT_PARAMETER					   =    3000;
	int OUTPUT_PARAMETER				   =    3000;

	String CREATOR_OF_IDTRANSACTION     =   "CREATORTRANSACTION";
	/**
	 * A pipe, so it differs from the semicolon used by SEPARATOR and PARAMETERSEPARATOR.
	 */
	String CSV_SEPARATOR                =   "|";
	/**
	 * A property key and its default value, which is a fully qualified class name.
	 */
	String COOPTRACE_DTO_ENVIROMENT = "cooptrace.server.enviroment.info.class";
	String COOPTRACE_DEFAULT_DTO_ENVIROMENT = "it.csi.cooptrace.dto.BeaInfo";
}
