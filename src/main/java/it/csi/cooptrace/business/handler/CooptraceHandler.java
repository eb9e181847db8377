package it.csi.cooptrace.business.handler;

import it.csi.cooptrace.business.helper.enviroment.ServerEnviroment;
import it.csi.cooptrace.business.helper.enviroment.ServerEnviromentFactory;
import it.csi.cooptrace.dto.CallerInformation;
import it.csi.cooptrace.dto.IDStepTransaction;
import it.csi.cooptrace.exception.CooptraceNoPropertyInitializeException;
import it.csi.cooptrace.util.CooptraceConstants;
import it.csi.cooptrace.util.DateTimeDecoder;
import it.csi.cooptrace.util.HashCoopTrace;
import it.csi.cooptrace.util.ManagerLogger;
import it.csi.csi.pfh.AbstractFunctHandler;
import it.csi.csi.pfh.FHInfo;
import it.csi.csi.pfh.FHResult;
import it.csi.csi.util.Param;
import it.csi.csi.wrapper.CSIException;
import it.csi.util.performance.StopWatch;

import java.util.Date;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.logging.impl.Log4JLogger;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Base class for cooptrace handlers. Per-call trace context (CallerInformation, IDStepTransaction)
 * is kept in HashCoopTrace under the current thread name plus a fixed suffix. Trace lines go to
 * the log4j logger named productName + ".jmsAppender".
 */
public abstract class CooptraceHandler 
    extends AbstractFunctHandler 
    implements CooptraceConstants
{

  /**
   * Logger e proprietà della component:
   */
  protected Log log = LogFactory.getLog(COOPTRACE_DEFAULT_LOG_CATEGORY);
	
  protected String productName = null;
  protected String interfaceName = null;
  protected String callerName = null;
    
  /**
   * Each handler has its own flag. getProductIdentification, getProductIdentificationPerServlet
   * and calculateEnableDisable all overwrite it.
   */
  protected boolean cooptraceEnabled = false;
    
  protected StopWatch watcher = null;

    
  /**
   * Metodo astratto che dovrà essere implementato dai chiamanti.
   */
  public abstract FHResult doOnInvokeSynch(String operation,
                                                Param[] params,
                                                FHResult result,
                                                Hashtable bag,
                                                boolean preChain) throws CSIException; 
	
  public CooptraceHandler() {
    super();
  }

  public CooptraceHandler(FHInfo info) {
    super(info);
	ManagerLogger.debug(log,cooptraceEnabled, 
		"[CooptraceHandler::constructor] properties della componente vale :"+ props);
  
    
  }

  /** 
   * Metodo utile per impostare il product name ed il publisher di questa component:
   */
  protected void getProductIdentification() 
              throws CooptraceNoPropertyInitializeException { 
    ManagerLogger.debug(log,cooptraceEnabled, 
      "[CooptraceHandler::getProductIdentification] BEGIN");


    
    // Reads componentname, interfacename and callername from props. Missing interface and caller
    // names stay null.
    try {
      // Product name:
      productName = props.getProperty(PROPERTYNAME);
 
      ManagerLogger.debug(log,cooptraceEnabled,"********* Name=>" + name + "*********");
      ManagerLogger.debug(log,cooptraceEnabled,"********* ProductName=>" + productName + "*********");
		
			if (productName == null)
			{
				// Without componentname, the logger and cooptraceEnabled keep their previous
				// values.
				productName = NOIDENTIFICATIONNAME;
			}
			else {

				// This replaces the handler's logger. The debug lines that follow in this method
				// already go to productName + ".cooptrace".
				log = LogFactory.getLog(productName + COOPTRACE_LOG_CATEGORY);

				ManagerLogger.debug(log,cooptraceEnabled, 
				"[CooptraceHandler::getProductIdentification]logger calcolato vale |" + productName + COOPTRACE_LOG_CATEGORY);
			
				
			
				// Tracing is on unless this logger's effective log4j level is OFF.
				Log logEnableDisable = LogFactory.getLog(productName+COOPTRACE_ENABLEDISABLE_LOG_CATEGORY);
		
				// ricavo il livello del'appender del logger di business
				cooptraceEnabled = getLogEffectiveLevel(logEnableDisable);

				
				ManagerLogger.debug(log,cooptraceEnabled, 
				"[CooptraceHandler::getProductIdentification] cooptraceEnabled vale :"+ cooptraceEnabled);

				
				ManagerLogger.debug(log,cooptraceEnabled, 
				"[CooptraceHandler::getProductIdentification] productName vale :"+ productName);

				ManagerLogger.debug(log,cooptraceEnabled, 
				"[CooptraceHandler::getProductIdentification] logger vale :"+ productName + COOPTRACE_LOG_CATEGORY);
			
			}
      // Interface name:
		
			interfaceName = props.getProperty(INTERFACENAME);
      
			
			// Caller name:
      callerName = props.getProperty(CALLERNAME);
      

      
		  ManagerLogger.debug(log,cooptraceEnabled, 
		  "[CooptraceHandler::getProductIdentification] productName letto da configurazione vale :"+ productName);
      
		  ManagerLogger.debug(log,cooptraceEnabled, 
		  "[CooptraceHandler::getProductIdentification] interfaceName letto da configurazione vale :"+ interfaceName);

		  ManagerLogger.debug(log,cooptraceEnabled, 
		  "[CooptraceHandler::getProductIdentification] callerName letto da configurazione vale :"+ callerName);
    } // Tutto dentro un try-catch: se le properties non sono state settate
      // non si interrompe il flusso.
			
    catch(Exception e1) {
		  ManagerLogger.fatal(log,cooptraceEnabled, 
		  "[CooptraceHandler::getProductIdentification] Eccezione lettura propos\n"+e1.getMessage());
      	e1.printStackTrace();
    }  
    ManagerLogger.debug(log,cooptraceEnabled, 
      "[CooptraceHandler::getProductIdentification] END");
  } // end getProductIdentification()...

  /** 
   * Metodo utile per impostare il product name ed il publisher di questa component:
   */
  protected void getProductIdentificationPerServlet(HttpServletRequest request,
                                                    String componentName,
																										String callerName,
																										String interfaceName) 
              throws CooptraceNoPropertyInitializeException { 
    ManagerLogger.debug(log,cooptraceEnabled, 
      "[CooptraceHandler::getProductIdentification] BEGIN");
  
    
    try {
			// The logger is replaced before the null check. A null componentName gives a logger
			// named "null.cooptrace".
			log = LogFactory.getLog(componentName + COOPTRACE_LOG_CATEGORY);

			

			// This path only ever turns tracing on and does not consult the log level. A null
			// componentName leaves the flag as it was.
			if (componentName != null) {
				cooptraceEnabled = true;
			}
			
			productName = componentName;
			
			this.callerName =callerName;
			this.interfaceName=interfaceName;
			
    }  
    catch(Exception e1) {
		  ManagerLogger.fatal(log,cooptraceEnabled, 
		  "[CooptraceHandler::getProductIdentification] Eccezione lettura propos\n"+e1.getMessage());
      e1.printStackTrace();
    }  
    ManagerLogger.debug(log,cooptraceEnabled,
      "[CooptraceHandler::getProductIdentification] END");
  } // end getProductIdentification()...

  /**
   * Metodo utile per costruire il messaggio per il file di tracing. Il formato del messaggio è il seguente:
   * <code>
   *   <transaction>|<chain_id>|<livello>|<tempo>|<source>|<destination>|<service>|<method>|<[exception]|OK>|<start>|<end>
   * </code>
   */
  protected void makeTheMessage(CallerInformation callerInformation) {
    ManagerLogger.debug(log,cooptraceEnabled,
      "[CooptraceHandler::makeTheMessage] BEGIN");
    //Prendo il logger Async:
      	Logger loggerAsync = 
      		Logger.getLogger(productName + ".jmsAppender");
				

			ManagerLogger.debug(log,cooptraceEnabled,
      "[CooptraceHandler::makeTheMessage] ProductName vale: "+productName);
		  
    try {

			if (cooptraceEnabled) {
				// The trace line goes to the productName + ".jmsAppender" logger only while
				// tracing is enabled. Any exception here, including one from a null
				// callerInformation, is logged at debug level and does not reach the caller.
				loggerAsync.info(formatTheStringOfOutput(callerInformation));
			}
     
   
    }
    catch(Exception e) {
        	ManagerLogger.debug(log,cooptraceEnabled,
        	"[CooptraceHandler::makeTheMessage] eccezione errore nel recupero della porta delegata");   
    }
    finally {
        	ManagerLogger.debug(log,cooptraceEnabled,      
        	"[CooptraceHandler::makeTheMessage] END");			
    }
  } // end makeTheMessage()...

  /**
   * Metodo utile per costruire il messaggio per il file di tracing. Il formato del messaggio è il seguente:
   * <code>
   *   <transaction>|<chain_id>|<livello>|<tempo>|<source>|<destination>|<service>|<method>|<[exception]|OK>|<start>|<end>
   * </code>
   */
  protected void makeTheMessageServlet(CallerInformation callerInformation) {
    ManagerLogger.debug(log,cooptraceEnabled,
      "[CooptraceHandler::makeTheMessage] BEGIN");
    //Prendo il logger Async:
      	Logger loggerAsync = 
      		Logger.getLogger(productName + ".jmsAppender");


			ManagerLogger.debug(log,cooptraceEnabled,
      "[CooptraceHandler::makeTheMessage] ProductName vale: "+productName);
		  
    try {

			
			if (cooptraceEnabled) {
				ManagerLogger.debug(log,cooptraceEnabled,
				"[CooptraceHandler::makeTheMessage] "+formatTheStringOfOutput(callerInformation));
			}
			
				// Unlike makeTheMessage, this writes the trace line whatever cooptraceEnabled
				// says. The flag only gates the debug echo above, which formats the line a second
				// time.
				loggerAsync.info(formatTheStringOfOutput(callerInformation));

   
    }
    catch(Exception e) {
        	ManagerLogger.debug(log,cooptraceEnabled,
        	"[CooptraceHandler::makeTheMessage] eccezione errore nel recupero della porta delegata");   
    }
    finally {
        	ManagerLogger.debug(log,cooptraceEnabled,      
        	"[CooptraceHandler::makeTheMessage] END");			
    }
  } // end makeTheMessage()...

  /**
   * Metodo utile per il recupero delle informazioni del chiamante. Le informazioni sono conservate
   * in <code>HashCoopTrace</code> sotto la chiave <code>nome del thread + "cooptrace_parameter"</code>
   * sotto forma di <code>CallerInformation</code>.
   * @return <code>CallerInformation</code> associato al thread corrente,
   * <code>null</code> altrimenti.
   */
  protected CallerInformation getCallerInformation() {
          ManagerLogger.debug(log,cooptraceEnabled,      
            "[CooptraceHandler::getCallerInformation] BEGIN");

          // Creo l'oggetto CallerInformation:
          CallerInformation callerInformation = null;

				// The key is the thread name plus a suffix, so threads with the same name share
				// one entry. A stored value of another type makes the cast fail, and null is
				// returned.
				if (HashCoopTrace.get(Thread.currentThread().getName() + COOPTRACE_LOGGING_PARAMETER) != null) {
        	try {
							
						Object object = HashCoopTrace.get(Thread.currentThread().getName() + COOPTRACE_LOGGING_PARAMETER);				
							
							
						callerInformation = (CallerInformation)object;
							
							ManagerLogger.debug(log,cooptraceEnabled,      
								"[CooptraceHandler::getCallerInformation] callerInformation vale :" + callerInformation );

         
					}
        	catch(Exception e) {
            ManagerLogger.debug(log,cooptraceEnabled,      
              "[CooptraceHandler::getCallerInformation] e vale " + e);
        	}
				}
        	ManagerLogger.debug(log,cooptraceEnabled,      
          "[CooptraceHandler::getCallerInformation] END");
				
        return callerInformation;
  } // end getCallerInformation...

	/**
	 * Returns the step object stored for this thread, advanced for the next hop. Returns null when
	 * no object is stored or it has another type.
	 */
	protected IDStepTransaction getIDStepTransaction() {
          ManagerLogger.debug(log,cooptraceEnabled,      
            "[CooptraceHandler::getIDStepTransaction] BEGIN");
					IDStepTransaction idStepTransaction = null;
					
					try {
	          if (HashCoopTrace.get(Thread.currentThread().getName() + COOPTRACE_LOGGING_ID_TRANSACTION_PA) != null) {
							
										Object object = 
												HashCoopTrace.get(Thread.currentThread().getName() + COOPTRACE_LOGGING_ID_TRANSACTION_PA);   
														
						
							// Any other type under this key leaves the result null.
							if (object instanceof IDStepTransaction) {
									ManagerLogger.debug(log,cooptraceEnabled,      
										"[CooptraceHandler::getIDStepTransaction] IDStepTransaction trovato.");
	          			idStepTransaction = 
												(IDStepTransaction)object;
								// The step object is advanced in place, so every call moves the
								// chain id and the last digit forward. Call this once per outgoing
								// step, or the counts skip values.
								idStepTransaction.setIDChain(idStepTransaction.getIDChain()+1);
								
								// aggiungo 1 al lastdigit
								idStepTransaction.incLastDigit();
								
								
          			if (HashCoopTrace.get(Thread.currentThread().getName() + COOPTRACE_LOGGING_DIFFERENZA_TEMPO)!= null) {
	          			
	          			// The saved value is epoch milliseconds held as a string. For example, a
	          			// saved "1000" read when the clock shows 1250 adds 250 ms to
	          			// differenzaTempo. A non-numeric value throws NumberFormatException into
	          			// the catch below, after the chain id and the last digit have already been
	          			// advanced.
	          			String str = 
	          				(String)HashCoopTrace.get(Thread.currentThread().getName() + COOPTRACE_LOGGING_DIFFERENZA_TEMPO);   

										// accumulo il tempo trascorso dall'istante salvato
										long t = 
											Long.parseLong(str);  
											
										long diff = (System.currentTimeMillis()-t);
											
										idStepTransaction.setDifferenzaTempo(
												idStepTransaction.getDifferenzaTempo()+
													(diff));
								
		          	}
							
								
	
							} 
														
							} // end if (HashCoopTrace...
		   }
					catch(Exception e) {
            ManagerLogger.fatal(log,cooptraceEnabled, 
              "[CooptraceHandler::getIDStepTransaction] Eccezione: " + e.getMessage());
            e.printStackTrace();
        } finally
					{
        	ManagerLogger.debug(log,cooptraceEnabled,      
           "[CooptraceHandler::getIDStepTransaction] END");						
					}
						
					return idStepTransaction;
					
	} // end getIDStepTransaction


  /**
   * Metodo utile per lo scambio delle informazioni verso il chiamato. L'idTransaction rimane inalterato,
   * la destination precedente diventa la source e la nuova destination è il <code>callerName</code>.
   * Se tra i parametri è presente <code>cooptrace_parameter</code>, ne viene copiato l'id della chain
   * e il <code>CallerInformation</code> viene registrato per il thread corrente.
   * @param callerInformation
   * @return il <code>CallerInformation</code> aggiornato.
   */
  protected CallerInformation changeCallerInformation(CallerInformation callerInformation,
																										String name,
                                                    Param[] inParams) {
    ManagerLogger.debug(log,cooptraceEnabled,
      "[CooptraceHandler::changeCallerInformation] BEGIN");
			ManagerLogger.debug(log,cooptraceEnabled,
			  "[CooptraceHandler::changeCallerInformation] callerInformation vale :"+callerInformation);

					if (callerInformation != null ) {

					ManagerLogger.debug(log,cooptraceEnabled,
			  	"[CooptraceHandler::changeCallerInformation] callerInformation.getIdTransaction() before vale :" +callerInformation.getIdTransaction());
						callerInformation.setIdTransaction(				
							callerInformation.getIdTransaction());  
						// Hop rotation: the previous destination becomes the source, and the new
						// destination is this handler's callerName field. A null callerInformation
						// skips the rotation.
						callerInformation.setServiceSource(callerInformation.getServiceDestination());
						callerInformation.setServiceDestination(callerName);

						ManagerLogger.debug(log,cooptraceEnabled,
			  	"[CooptraceHandler::changeCallerInformation] callerInformation.getIdTransaction() after vale :" +callerInformation.getIdTransaction());
					
					}

          ManagerLogger.debug(log,cooptraceEnabled,
			  		  "[CooptraceHandler::changeCallerInformation] callerInformation inParams vale :"+inParams);					
				
				// cerco tra i parametri quello con le informazioni del chiamante
				if (inParams!=null && inParams.length>0)
				{
						for (int indice = 0; indice < inParams.length; indice++) {
								Param resultParam = inParams[indice];
				
								// This matches the name that addRequestParams gives its added
								// parameter. Because of the break below, only the first match is
								// used and later duplicates are ignored.
								if (resultParam.getName().equals(COOPTRACE_LOGGING_PARAMETER))
								{
          					ManagerLogger.debug(log,cooptraceEnabled,
			  						  "[CooptraceHandler::changeCallerInformation] callerInformation entro in  COOPTRACE_LOGGING_PARAMETER ");
									if (resultParam.getValue()!=null)
									{
										// Only the chain id is taken from the incoming parameter.
										// Its value must be a CallerInformation, or the cast
										// throws ClassCastException, which is not caught in this
										// method.
										int idChain = (	(CallerInformation)resultParam.getValue()).getIdChain();
										
										ManagerLogger.debug(log,cooptraceEnabled,
			  		  				"[CooptraceHandler::changeCallerInformation] callerInformation.getIdChain() vale :" +callerInformation.getIdChain());


										callerInformation.setIdChain(idChain);
											
										ManagerLogger.debug(log,cooptraceEnabled,
			  			    	  "[CooptraceHandler::changeCallerInformation] callerInformation.getIdChain() vale :" +callerInformation.getIdChain());
										

										// Aggiungo i parametri relativi al Log:
										HashCoopTrace.put(
								    callerInformation,  
								    Thread.currentThread().getName() + COOPTRACE_LOGGING_PARAMETER);
									}
										
									break;
								} // end if (resultParam...
						} // end for (int indice...
				}  // end if (inParams != null...
				ManagerLogger.debug(log,cooptraceEnabled,
			       "[CooptraceHandler::changeCallerInformation] callerInformation.getIdChain vale :" +callerInformation.getIdChain());
				

        	ManagerLogger.debug(log,cooptraceEnabled,
        	"[CooptraceHandler::changeCallerInformation] END");
			
        return callerInformation;
  } // end changeCallerInformation...

  /**
   * Metodo per la composizione del messaggio di output da accodare al messaggio di tracing sul log. 
   * @param inParam
   * @return la stringa del risultato.
   */
  protected String makeTheStringOfOutput(Param inParam) {
    
    ManagerLogger.debug(log,cooptraceEnabled,
      "[CooptraceHandler::makeTheStringOfOutput] BEGIN");

    // Costruisco la stringa di output:
    String stringOfOutput = "";
		ManagerLogger.debug(log,cooptraceEnabled,
      "[CooptraceHandler::makeTheStringOfOutput] inParam vale :"+inParam);

    		// Inizio la costruzione dell'output:
    		if (inParam != null) {
						Object valueParam = inParam.getValue();
    	     	if (valueParam != null) {
              // For example, a value of 42 gives "{42}". A null param or a null value gives the
              // empty string.
              stringOfOutput = OPENBRACKET + valueParam + CLOSEBRACKET;
    	     	}
    		}
    
    ManagerLogger.debug(log,cooptraceEnabled,
      "[CooptraceHandler::makeTheStringOfOutput] END");

    return stringOfOutput;
  }


	/**
	* Ritorna false se il logger non è un logger log4j o se il suo livello effettivo è OFF,
	* true altrimenti.
	*/
	private boolean getLogEffectiveLevel(Log enableDisableLog)
	{
		ManagerLogger.debug(log,cooptraceEnabled,
        	"[CooptraceHandler::getLogEffectiveLevel] BEGIN");
		
		// ritorno false se non sono riuscito o era presente l'istanza OFF 
		boolean returnValue = true; 
		// Only a log4j-backed commons-logging Log can be inspected. Any other implementation
		// reports false, which disables tracing.
		if (enableDisableLog instanceof Log4JLogger)
		{
			 Log4JLogger log4JLogger = (Log4JLogger) enableDisableLog;
			 org.apache.log4j.Logger logger = log4JLogger.getLogger();
			 Level level = logger.getEffectiveLevel();
			 String effectiveLevelString = 
				 level == null ?  null :  level.toString();
							
					ManagerLogger.debug(log,cooptraceEnabled,
        		"[CooptraceHandler::getLogEffectiveLevel] effectiveLevelString vale :|"+effectiveLevelString + "|");
							
			 if (effectiveLevelString.equalsIgnoreCase(LOG4JEFFECTIVELEVEL)) {
					returnValue = false;
			} else {
							returnValue = true;
			}
		}
		else
		 {
			 returnValue = false;
		 }
		
		ManagerLogger.debug(log,cooptraceEnabled,
        	"[CooptraceHandler::getLogEffectiveLevel] END");
		// alla fine ritorno il mio valore calcolato.
		return returnValue;
	}

  /**
   * Metodo utile per il calcolo del valore di <code>cooptraceEnabled</code> in funzione di 
   * quello impostato all'interno dell'oggetto <code>CallerInformation</code>.
   * Se quest'ultimo è impostato su <code>FALSE</code>, occorre impostare 
   * la situazione di <code>cooptraceEnabled</code> su <code>false</code>,
   * altrimenti occorre mantenere il valore di <code>cooptraceEnabled</code> impostato sull'ejb corrente.
   * Parametri in input:
   *   <ul>
   *     <li><code>inEnabled =callerInformation.enabled</code></li>
   *   </ul>
   * Il metodo ritorna:
   *   <ul>
   *     <li><code>TRUE</code></li>
   *     <li><code>FALSE</code></li>
   *   </ul>
   * @param inEnabled
   * @return true or false...
   */
  protected boolean calculateEnableDisable(boolean inEnabled) {
    ManagerLogger.debug(log,cooptraceEnabled,
      "[CooptraceHandler::calculateEnableDisable] BEGIN");
	  
    boolean returnValue = true;
		
		ManagerLogger.debug(log,cooptraceEnabled,
		"[CooptraceHandler::calculateEnableDisable] inEnabled vale :"+inEnabled);
		ManagerLogger.debug(log,cooptraceEnabled,
		"[CooptraceHandler::calculateEnableDisable] cooptraceEnabled vale :"+cooptraceEnabled);
		
		// The result is inEnabled AND the current flag: false in gives false, true in keeps the
		// current value.
		if (!inEnabled) {
      returnValue = inEnabled;
		}
    else {
       returnValue = cooptraceEnabled;
    }		
		// The combined value is written back into this handler's flag. A caller that arrives
		// disabled therefore switches its tracing off until getProductIdentification or
		// getProductIdentificationPerServlet sets the flag again.
		cooptraceEnabled = returnValue;
		
    ManagerLogger.debug(log,cooptraceEnabled,
      "[CooptraceHandler::calculateEnableDisable] cooptraceEnabled dopo "+cooptraceEnabled);

    ManagerLogger.debug(log,cooptraceEnabled,
      "[CooptraceHandler::calculateEnableDisable] END");
    return cooptraceEnabled;
  } // end calculateEnableDisable()...

  /**
   * Metodo per l'aggiunta della nuova parameter list.
   */
  protected Param[] addRequestParams(Param[] inParams, 
                                     CallerInformation callerInformation)
  {
    ManagerLogger.debug(log,cooptraceEnabled,
      "[CooptraceHandler::addRequestParams] BEGIN");
			
    Param[] outParams = null;
    int lengthParams = 0;
    Param addedParam = null;
    ManagerLogger.debug(log,cooptraceEnabled,
    "[CooptraceHandler::addRequestParams] lengthParams vale :" + lengthParams);
			
    ManagerLogger.debug(log,cooptraceEnabled,
      "[CooptraceHandler::addRequestParams] inParams vale :"+inParams);
  
    if (inParams != null) {
        	lengthParams = inParams.length;
    }

    // Creo l'elenco dei parametri in output e vi faccio la copia dei parametri in input:
    outParams = new Param[lengthParams + 1];
			
    ManagerLogger.debug(log,cooptraceEnabled,
      "[CooptraceHandler::addRequestParams] outParams vale :"+outParams);

    if (inParams != null) {
        System.arraycopy(inParams, 0, outParams, 0, lengthParams);
    }
    
    // Creo il parametro aggiuntivo per la logica di cooptrace:
    addedParam = new Param(COOPTRACE_LOGGING_PARAMETER,
         CallerInformation.class,
         callerInformation,
         "");

    // Aggiungo il parametro finale:
    outParams[lengthParams] = addedParam;
  
    ManagerLogger.debug(log,cooptraceEnabled,
      "[CooptraceHandler::addRequestParams] END");

    return outParams;    
  } // end addRequestParams

  /**
   * Metodo per l'aggiunta della nuova parameter list.
   */
  protected Param[] addRequestParamsForward(Param[] inParams, 
                                     IDStepTransaction idStep)
  {
    ManagerLogger.debug(log,cooptraceEnabled,
      "[CooptraceHandler::addRequestParamsForward] BEGIN");
	
    Param[] outParams = null;
    int lengthParams = 0;
    Param addedParam = null;
  
	ManagerLogger.debug(log,cooptraceEnabled,
	"[CooptraceHandler::addRequestParamsForward] inParams vale :"+inParams);
  
    if (inParams != null) {
       lengthParams = inParams.length;
    }

    // Creo l'elenco dei parametri in output e vi faccio la copia dei parametri in input:
    outParams = new Param[lengthParams + 1];
			
			
	ManagerLogger.debug(log,cooptraceEnabled,
	"[CooptraceHandler::addRequestParamsForward] outParams vale :"+outParams);

    if (inParams != null) {
        // The added parameter is named cooptrace_id_transaction_pa_param. That is not the
        // cooptrace_id_transaction_pa key that getIDStepTransaction reads from HashCoopTrace.
        System.arraycopy(inParams, 0, outParams, 0, lengthParams);
    }
    
    // Creo il parametro aggiuntivo per la logica di cooptrace:
    addedParam = new Param(COOPTRACE_LOGGING_ID_TRANSACTION_PA_PARAM,
         IDStepTransaction.class,
         idStep,
         "");

    // Aggiungo il parametro finale:
    outParams[lengthParams] = addedParam;
  
    ManagerLogger.debug(log,cooptraceEnabled,
      "[CooptraceHandler::addRequestParamsForward] END");

    return outParams;    
  } // end addRequestParamsForward

	/**
  * questo metodo viene usato per valorizzare ed estrarre dal MDC
  * le informazioni su CallerInformation
  */
	protected CallerInformation manageMdcParams(
		String errorMessage,
		String name, 
		Param[] inParams,
		CallerInformation callerInfo) {
    	
  	ManagerLogger.debug(log,cooptraceEnabled,
    "[CooptraceHandler::manageMdcParams] BEGIN");
	
		// Both branches end by storing the entry under thread name + "cooptrace_parameter",
		// replacing any earlier entry for that name.
		try {
		
			// With no caller context, this starts a new root entry with chain id 1 and a fresh
			// transaction id.
			if(callerInfo==null){
			    callerInfo = new CallerInformation();
	
			    callerInfo.setIdTransaction(makeTheIdTransaction(cooptraceEnabled));
			    callerInfo.setMethod(name);
			    callerInfo.setServiceSource(callerName);
			    callerInfo.setServiceInterface(interfaceName);
			    callerInfo.setServiceDestination(interfaceName);
			    callerInfo.setIdChain(firstIdChain);
			    callerInfo.setEnable(cooptraceEnabled);
 					callerInfo.setBeginTime(System.currentTimeMillis());

			}else{
					
					callerInfo.setBeginTime(System.currentTimeMillis());
		
					// Passing null params skips the parameter scan, so only source and destination
					// are rotated. The chain id is then raised by one.
					callerInfo = changeCallerInformation(callerInfo,productName,null);
					
					callerInfo.setMethod(name);

					callerInfo.setServiceSource(callerInfo.getServiceSource());
					callerInfo.setServiceInterface(interfaceName);
					callerInfo.setIdChain(callerInfo.getIdChain() + 1);

		      // calculateEnableDisable also rewrites the handler's flag.
		      callerInfo.setEnable(calculateEnableDisable(callerInfo.isEnable()));
		
					callerInfo.setComponentName(productName);
					callerInfo.setIdTransaction(
										callerInfo.getIdTransaction());
			}

			// Aggiungo i parametri relativi al Log:

			HashCoopTrace.put(
							callerInfo,  
							Thread.currentThread().getName() + COOPTRACE_LOGGING_PARAMETER);
	

		}catch (Exception e){
					// On failure the entry is returned as it stands, possibly half updated, and it
					// is not stored for the thread.
					ManagerLogger.fatal(log, 
            	cooptraceEnabled,     
            	"[CooptraceHandler::manageMdcParams] Eccezione: " + e.getMessage());
					return callerInfo;
		}finally {
	    	ManagerLogger.debug(log,cooptraceEnabled,
  	  	"[CooptraceHandler::manageMdcParams] END"); 
		}
		return callerInfo;
	}
	
	protected CallerInformation newCallerInformation(String name, 
		 Param[] outParams, IDStepTransaction idStep) 
	{
    	ManagerLogger.debug(log,cooptraceEnabled,
    	"[CooptraceHandler::newCallerInformation] BEGIN");
      // Builds a new entry from the forwarded step. Transaction id, chain id, elapsed time and
      // level come from idStep, which must not be null. Unlike createCallerInformation, the result
      // is not stored in HashCoopTrace.
      CallerInformation callerInformation = new CallerInformation();
			callerInformation.setIdTransaction(idStep.getIDTransaction());
			callerInformation.setMethod(name);
			callerInformation.setServiceSource(callerName);
			callerInformation.setServiceInterface(interfaceName);
			callerInformation.setServiceDestination(interfaceName);
			callerInformation.setIdChain(idStep.getIDChain());
			callerInformation.setEnable(cooptraceEnabled);
			callerInformation.setBeginTime(System.currentTimeMillis());
			callerInformation.setDifferenza(idStep.getDifferenzaTempo());
			callerInformation.setLivello(idStep.getLivello());
			
    	ManagerLogger.debug(log,cooptraceEnabled,
    	"[CooptraceHandler::newCallerInformation] END");
			
			return callerInformation;
	}
	
	
	protected CallerInformation newCallerInformation(IDStepTransaction idStep, String pathInfo) 
	{
    	ManagerLogger.debug(log,cooptraceEnabled,
    	"[CooptraceHandler::newCallerInformation] BEGIN");
      CallerInformation callerInformation = new CallerInformation();
			// Same as the overload above, with pathInfo as the method. This entry is not stored in
			// HashCoopTrace either.
			callerInformation.setIdTransaction(idStep.getIDTransaction());
			callerInformation.setMethod(pathInfo);
			callerInformation.setServiceSource(callerName);
			callerInformation.setServiceInterface(interfaceName);
			callerInformation.setServiceDestination(interfaceName);
			callerInformation.setIdChain(idStep.getIDChain());
			callerInformation.setEnable(cooptraceEnabled);
			callerInformation.setBeginTime(System.currentTimeMillis());
			callerInformation.setDifferenza(idStep.getDifferenzaTempo());
			callerInformation.setLivello(idStep.getLivello());

    	ManagerLogger.debug(log,cooptraceEnabled,
    	"[CooptraceHandler::newCallerInformation] END");

			return callerInformation;
	}

	protected CallerInformation createCallerInformation( String name,
                                                       Param[] outParams)
  {

    	ManagerLogger.debug(log,cooptraceEnabled,
    	"[PaTracingHandler::createCallerInformation] BEGIN");

			
			// Root entry: chain id 1, a fresh transaction id, a placeholder source and callerName
			// as destination. Begin time is not set here. The entry replaces any one already
			// stored for this thread name.
			CallerInformation callerInformation = new CallerInformation();
			callerInformation.setMethod(name);
			callerInformation.setServiceSource(NOSERVICE);
			callerInformation.setServiceInterface(interfaceName);
			callerInformation.setServiceDestination(callerName);
			callerInformation.setIdChain(firstIdChain);
			callerInformation.setIdTransaction(makeTheIdTransaction(cooptraceEnabled));
			callerInformation.setEnable(cooptraceEnabled);
			callerInformation.setComponentName(productName);

      HashCoopTrace.put(
  				callerInformation,
  				Thread.currentThread().getName() + COOPTRACE_LOGGING_PARAMETER);

    	ManagerLogger.debug(log,cooptraceEnabled,
    	"[PaTracingHandler::createCallerInformation] END");
			return callerInformation;
			
	} // end createCallerInformation


  /**
   * Metodo per la standardizzazione dell'id transaction.
   * @return l'id transaction completo del nome del server.
   */
  protected String makeTheIdTransaction( boolean cooptraceEnabled) {
    // The parameter shadows the field, so logging here and in getClusterName follows the
    // argument, not the handler's flag.
    ManagerLogger.debug(log,cooptraceEnabled,
      "[CooptraceHandler::makeTheIdTransaction] BEGIN");
	
    String idTransaction = "";
    long mySystemCurrentTime = System.currentTimeMillis();
    Date myDate = new Date(mySystemCurrentTime);
    
    
    // The id is a time string, "_" and the thread name, followed by the server suffix added in
    // getClusterName.
    idTransaction = DateTimeDecoder.getThreadString(myDate) + ID_TRANSACTION_SEPARATOR + Thread.currentThread().getName();
    if(idTransaction == null) {
			idTransaction = DateTimeDecoder.getThreadString(myDate) + ID_TRANSACTION_SEPARATOR + "ExampleThread";
    }
 
		ManagerLogger.debug(log,cooptraceEnabled,
		 "[CooptraceHandler::makeTheIdTransaction] idTransaction vale :"+idTransaction);
	
    ManagerLogger.debug(log,cooptraceEnabled,
      "[CooptraceHandler::makeTheIdTransaction] END");
    
    return getClusterName(idTransaction, cooptraceEnabled);
  } // end makeTheIdTransaction()

    private String getClusterName(String idTransaction, 
																	boolean cooptraceEnabled)
		{
			
			ManagerLogger.debug(log,cooptraceEnabled,
				"[CooptraceHandler::getClusterName] BEGIN");
			
    	String domainName = NODOMAIN;
    	String serverName = NOSERVER;
			try { // aggiungo il nome del server corrente
				// These factory fields are static, so each call points the factory's logging at
				// this handler's logger and flag for all users of the factory.
				ServerEnviromentFactory.log = log;
				ServerEnviromentFactory.logEnabled = cooptraceEnabled;
				ServerEnviroment currServer = ServerEnviromentFactory.getServerEnviroment();
				currServer.setLogger(log);
				currServer.setEnabledLog(cooptraceEnabled);
				
				// The server name is appended with no separator. When the server cannot be
				// determined, the catch appends "_NODOMAIN_NOSERVER" instead.
				idTransaction = idTransaction + currServer.getServerName();
				
			} catch(Exception exception) {
			// server non determinabile: uso i valori di default
				ManagerLogger.debug(log,cooptraceEnabled, 
				"[CooptraceHandler::getClusterName] eccezione vale"+exception);
				
				idTransaction = idTransaction + ID_TRANSACTION_SEPARATOR + domainName + ID_TRANSACTION_SEPARATOR + serverName;
				// Returning from the catch still runs the finally block, so the END debug lines
				// are written on both paths.
				return idTransaction;
			}	
			finally {

			ManagerLogger.debug(log,cooptraceEnabled,
		    "[CooptraceHandler::getClusterName] idTransaction vale :"+idTransaction);
			
			ManagerLogger.debug(log,cooptraceEnabled,
				"[CooptraceHandler::getClusterName] END");
			}
			
			return idTransaction;
		} //end getClusterName(String idTransaction)


  /**
   * Metodo per la composizione dell'oggetto da passare al Logger:
   * <code>
   *   <transaction>|<chain_id>|<livello>|<tempo>|<source>|<destination>|<service>|<method>|<[exception]|OK>|<start>|<end>
   * </code>
   * @param callerInformation
   * @return la stringa di tracing.
   */
  public String formatTheStringOfOutput(CallerInformation callerInformation) {
    String idTransaction = NOIDENTIFICATIONNAME;
    String method = NOIDENTIFICATIONNAME;
    String serviceSource = NOIDENTIFICATIONNAME;
    String serviceDestination = NOIDENTIFICATIONNAME;
    String serviceInterface = NOIDENTIFICATIONNAME;

    String informationTracing = "";

    // Id transaction:
    if(callerInformation.getIdTransaction() != null) {
      idTransaction = callerInformation.getIdTransaction();
	    if (idTransaction.length()>ID_TRANSACTION) {
	    	idTransaction = idTransaction.substring(0,ID_TRANSACTION);
	    }
    }
    // Fields are joined with '|' in the order of the format above. Null text fields print as NOT
    // AVAILABLE, and each one is cut to 250 characters.
    informationTracing = idTransaction + CSV_SEPARATOR;
 
    // ID Chain:
    informationTracing = informationTracing + callerInformation.getIdChain() + CSV_SEPARATOR;
 
    // Livello:
    informationTracing =  informationTracing + callerInformation.getLivello() + CSV_SEPARATOR;
 
    // Tempo differenza:
    informationTracing = informationTracing + callerInformation.getDifferenza() + CSV_SEPARATOR;
 
    // service source:
    if (callerInformation.getServiceSource() != null) {
      serviceSource = callerInformation.getServiceSource();
	    if (serviceSource.length()>SERVICE_SOURCE) {
	    	serviceSource = serviceSource.substring(0,SERVICE_SOURCE);
	    }
    }
    // The port type is appended after truncation, so this field can be longer than 250 characters.
    informationTracing = informationTracing + serviceSource 
			+ "_" 
		  + callerInformation.getTipoPorta() 
			+ CSV_SEPARATOR;


    // service destination:
    if (callerInformation.getServiceDestination() != null) {
      serviceDestination = callerInformation.getServiceDestination();
	    if (serviceDestination.length()>SERVICE_DESTINATION) {
	    	serviceDestination = serviceDestination.substring(0,SERVICE_DESTINATION);
	    }
    }
    informationTracing = informationTracing + serviceDestination + CSV_SEPARATOR;

    // service interface:
    if (callerInformation.getServiceInterface() != null) {
      serviceInterface = callerInformation.getServiceInterface();
	    if (serviceInterface.length()>SERVICE_INTERFACE) {
	    	serviceInterface = serviceInterface.substring(0,SERVICE_INTERFACE);
	    }
    }
    informationTracing = informationTracing + serviceInterface + CSV_SEPARATOR;
 
    // Method:
    if (callerInformation.getMethod() != null) {
      method = callerInformation.getMethod();
	    if (method.length()>METHOD) {
	    	method = method.substring(0,METHOD);
	    }
    }
    informationTracing = informationTracing + method + CSV_SEPARATOR;
 
    // Eccezione o OK:
    if(callerInformation.getException() != null) {
      String exception = callerInformation.getException();
      // The exception text is cut to 249 characters, one less than the other text fields.
      if (exception.length()>249) {
        exception = exception.substring(0, 249);
      }
      informationTracing = informationTracing + exception;
    }
    else {
      informationTracing = informationTracing + "OK";
    }

    informationTracing = informationTracing + CSV_SEPARATOR;

    // Start:
    informationTracing = informationTracing + callerInformation.getBeginTime();

    informationTracing = informationTracing + CSV_SEPARATOR;

    // End:
    informationTracing = informationTracing + callerInformation.getEndTime();

    return informationTracing;
  } // end formatTheStringOfOutput()


  /*
   * Metodi di StopWatch
   */
  protected void start()
  {
    // Each start creates a new StopWatch. stop and dumpElapsed require start to have run first,
    // since watcher is null until then.
    watcher = new StopWatch(productName + COOPTRACE_STOP_WATCH_LOG_CATEGORY);
    watcher.start();
  }

  protected void stop()
  {
    watcher.stop();
  }

  protected void dumpElapsed(String service, 
                             String operation, 
                             String ctx, 
                             String msg)
  {
    watcher.dumpElapsed(service, operation, ctx, msg);
  }

  
} // end class CooptraceHandler...
