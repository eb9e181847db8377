/*
 * Servlet filter that traces each HTTP request passing through it, skipping URIs whose extension
 * is in a configured exclusion list. init reads the component, caller and interface names, the
 * skip-forward flag and the exclusion list. doFilter then either starts a new transaction step or,
 * when the current thread already holds one (a forward or include), advances it. Per-request state
 * lives in the shared HashCoopTrace table under keys built from the current thread name, so a
 * nested pass on the same thread sees the outer step. After the chain returns, elapsed time is
 * accumulated, a SERVLET trace message is written, and the pass that created the step removes the
 * thread's entries.
 */
package it.csi.cooptrace.business.filter;

import it.csi.cooptrace.business.handler.CooptraceHandler;
import it.csi.cooptrace.dto.CallerInformation;
import it.csi.cooptrace.dto.IDStepTransaction;
import it.csi.cooptrace.exception.CooptraceNoPropertyInitializeException;
import it.csi.cooptrace.util.CooptraceConstants;
import it.csi.cooptrace.util.HashCoopTrace;
import it.csi.cooptrace.util.ManagerLogger;
import it.csi.csi.pfh.FHInfo;
import it.csi.csi.pfh.FHResult;
import it.csi.csi.util.Param;
import it.csi.csi.wrapper.CSIException;

import java.io.IOException;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

public class CooptraceFilter extends CooptraceHandler implements CooptraceConstants, Filter{
	
	private String componentName;
	private String callerName;
	private String interfaceName;
	/**
	 * Set from the skipForwardEnabled init parameter, which counts as true only for "true" in any
	 * letter case; a missing or other value gives false. When it is true, a nested pass neither
	 * advances the existing step nor writes a trace message.
	 */
	private boolean isSkipForwardEnabled;
	private String elencoEstensioniEscluse;
	/**
	 * Filled once by init from the comma-separated list and read by isExcludeExt on every request.
	 */
	private String[] estensioniEscluse;
	private FilterConfig filterConfig;
	
    public CooptraceFilter(){
    }
    
    public CooptraceFilter(FHInfo fhInfo){
    	super(fhInfo);
    }
 
    /**
     * Always returns null, because this class does its work only as a servlet filter.
     */
    public FHResult doOnInvokeSynch(String methodName, Param[] inParams, FHResult prevResult, Hashtable parameters, boolean preChain) throws CSIException { 
    	return null;
    }

    
    public void destroy() {
        
    }

    public void doFilter(ServletRequest req, ServletResponse res,
            FilterChain chain) throws IOException, ServletException {
    	ManagerLogger.debug(log, cooptraceEnabled, "[CooptraceFilter::doFilter] BEGIN PRESERVLET");
    	ManagerLogger.debug(log, cooptraceEnabled, "[CooptraceFilter::doFilter] isSkipForward?? : "+isSkipForwardEnabled);
    	//all'inizio assumo che non esista gia' un id transazione
    	boolean idStepTransaction = false;
    	boolean isExcludeExt = false;
    	// Local to this call: holds the root marker and the CallerInformation that the pre-servlet
    	// phase hands to the post-servlet phase.
    	Hashtable tableUtil = new Hashtable();
    	IDStepTransaction idStep = null;
    	CallerInformation callerInformation = null;
    	HttpServletRequest request = (HttpServletRequest) req;
    	//verifica su estensione da escludere
    	isExcludeExt = isExcludeExt(request);
    	// Excluded requests go straight down the chain, and callerInformation stays null. The post
    	// phase below is skipped as well.
    	if(isExcludeExt){
    		ManagerLogger.error(log, cooptraceEnabled, "[CooptraceFilter::doFilter] Sono nel caso in cui l'estensione \u00e8 da escludere. BEGIN");
    		chain.doFilter(req, res);
    	}
    	else{
    		//devo calcolare l'id transazione cioè cooptrace_id_transaction_pa 
    		//-> devo verificare inoltre che tipo di chiamata viene eseguita
    		try {
				//init variabile productName
				getProductIdentificationPerServlet(request,componentName,callerName,interfaceName);
			} catch (CooptraceNoPropertyInitializeException e) {
				ManagerLogger.error(log, cooptraceEnabled, "[CooptraceFilter::doFilter]"+e.getMessage());
			}
			ManagerLogger.debug(log, cooptraceEnabled, "[CooptraceFilter::doFilter] isSkipForward?? : "+isSkipForwardEnabled);
    		//verifica se è un Fowarding o Include: se lo è allora devo cambiare il livello e cioè cooptrace_id_transaction_pa
    		if(HashCoopTrace.get(Thread.currentThread().getName().concat(COOPTRACE_LOGGING_ID_TRANSACTION_PA))!=null){
    			//è un caso di forward, include, reinvii
    			if(!isSkipForwardEnabled){
    				ManagerLogger.debug(log, cooptraceEnabled, "[CooptraceFilter::doFilter] Sono nel caso in cui esiste gi\u00e0 IDStepTransaction");
	    			//già esiste id transazione pa: aggiorno id transazione: id catena = id catena +1 e incremento l'ultima cifra
	    			idStep =(IDStepTransaction) HashCoopTrace.get(Thread.currentThread().getName().concat(COOPTRACE_LOGGING_ID_TRANSACTION_PA));
	    			// The same step object is advanced and stored again under the thread key. For
	    			// example, chain 1 becomes chain 2, and incLastDigit is called on it.
	    			idStep.setIDChain(idStep.getIDChain()+1);
	    			idStep.incLastDigit();
					HashCoopTrace.put(idStep, Thread.currentThread().getName().concat(COOPTRACE_LOGGING_ID_TRANSACTION_PA));
    			}
    			
    			// This is set even when skip-forward leaves the step untouched, so a nested pass
    			// never removes the outer pass's entries. With skip-forward on, idStep stays null,
    			// so no caller information is built and nothing is traced for the nested pass.
    			idStepTransaction = true;
    		}
    		
    		//Se non esiste id Transaction pa -> devo generarlo e mettere un segnale nell'hashtable
    		if(!idStepTransaction){
		    	tableUtil.put("CAPOCATENA", new Object());// segnale di primo anello della catena
		    	// A root step gets a fresh transaction id, firstIdChain, the productName set by
		    	// the lookup above, level 0 and "1".
		    	idStep = new IDStepTransaction(makeTheIdTransaction(cooptraceEnabled),firstIdChain,productName, 0, "1");
		    	HashCoopTrace.put(idStep, Thread.currentThread().getName().concat(COOPTRACE_LOGGING_ID_TRANSACTION_PA));
		    }
    		
    		//verifica differenza tempo
    		if((HashCoopTrace.get(Thread.currentThread().getName().concat(COOPTRACE_LOGGING_DIFFERENZA_TEMPO)))!=null && !isSkipForwardEnabled){
	    		// The stored value is the decimal string written by an earlier post phase on this
	    		// thread, and it seeds the step's carried time.
	    		long diff = Long.parseLong((String)HashCoopTrace.get(Thread.currentThread().getName().concat(COOPTRACE_LOGGING_DIFFERENZA_TEMPO)));
				idStep.setDifferenzaTempo(diff);
	    	}
			
			// idStep is null only in the nested skip-forward case.
			if(idStep!=null){
				//creo i parametri di caller information
				callerInformation = newCallerInformation(idStep, request.getRequestURI());
				ManagerLogger.debug(log, cooptraceEnabled, "[CooptraceFilter::doFilter] IDSTEP... Livello: "+ idStep.getLivello());
				tableUtil.put(COOPTRACE_LOGGING_PARAMETER, callerInformation);
				ManagerLogger.debug(log, cooptraceEnabled, "[CooptraceFilter::doFilter] END PRESERVLET");
			}
			
    		// Whatever the chain throws is rethrown after cleanup, so in that case the post phase
    		// below never runs and no trace message is written.
    		try {
    			chain.doFilter(req, res);
    		} catch (Throwable e) {
    			// A failing root request clears its thread-keyed entries too, or later requests on
    			// this pooled thread would be taken for forwards of it.
    			if(!idStepTransaction) {
    				HashCoopTrace.remove(Thread.currentThread().getName().concat(COOPTRACE_LOGGING_ID_TRANSACTION_PA));
    				HashCoopTrace.remove(Thread.currentThread().getName().concat(COOPTRACE_LOGGING_DIFFERENZA_TEMPO));
    			}
    			throw e;
    		}
    	}
    	if(!isExcludeExt){
    	if(callerInformation!=null){
    		ManagerLogger.debug(log, cooptraceEnabled, "[CooptraceFilter::doFilter] BEGIN POSTSERVLET");
    		// recupero i parametri prima messi nell'HashTable
			callerInformation = (CallerInformation)tableUtil.get(COOPTRACE_LOGGING_PARAMETER);
			// acquisizione del timestamp finale
			callerInformation.setEndTime(System.currentTimeMillis());
			//calcolo differenza tempo
			long differenza = callerInformation.getEndTime() - callerInformation.getBeginTime();
			// Adds this pass's wall time to the time carried in. For example, 40 ms carried plus a
			// 15 ms pass gives 55, which is stored as "55" under the thread's time key for a later
			// pass on this thread to read.
			long differenzaAssoluta = callerInformation.getDifferenza() + differenza;
			callerInformation.setDifferenza(differenzaAssoluta);
			HashCoopTrace.put(Long.toString(differenzaAssoluta), Thread.currentThread().getName().concat(COOPTRACE_LOGGING_DIFFERENZA_TEMPO));
			
			// scrittura del messaggio di tracciamento
	    	callerInformation.setTipoPorta("SERVLET");
			// Reached only when the chain completed without throwing.
			makeTheMessageServlet(callerInformation);
    	}
    	//finire l'operazione di pulizia
		if(!idStepTransaction)
		{
		    // Only the root pass clears the thread keys, including the time value just stored, so
		    // a pooled thread starts its next request with no step. A nested pass leaves them for
		    // the outer pass.
		    ManagerLogger.debug(log, cooptraceEnabled, "[CooptraceFilter::doFilter] Devo rimuovere il segnale di primo anello di catena.");
    		tableUtil.remove("CAPOCATENA");
    		HashCoopTrace.remove(Thread.currentThread().getName().concat(COOPTRACE_LOGGING_ID_TRANSACTION_PA));
    		HashCoopTrace.remove(Thread.currentThread().getName().concat(COOPTRACE_LOGGING_DIFFERENZA_TEMPO));
    	}
    	ManagerLogger.debug(log, cooptraceEnabled, "[CooptraceFilter::doFilter] END POSTSERVLET");
    	}
    }

    /**
     * The container calls this once before any doFilter, and the product lookup here runs without
     * a request.
     */
    public void init(FilterConfig filterConfig) throws ServletException {
    	this.filterConfig = filterConfig;
    	componentName = filterConfig.getInitParameter(PROPERTYNAME);
		callerName = filterConfig.getInitParameter(CALLERNAME);
		interfaceName = filterConfig.getInitParameter(INTERFACENAME);
		try {
			getProductIdentificationPerServlet(null,componentName,callerName,interfaceName);
		} catch (CooptraceNoPropertyInitializeException e) {
			ManagerLogger.error(log, cooptraceEnabled, "[CooptraceFilter::doFilter]"+e.getMessage());
		}
		isSkipForwardEnabled = Boolean.valueOf(filterConfig.getInitParameter("skipForwardEnabled")).booleanValue();
		elencoEstensioniEscluse = filterConfig.getInitParameter("excludeExtList");
		//carico un array di stringhe contenenti le estensioni da escludere
		caricamentoEstensioniDaEscludere(elencoEstensioniEscluse);
    }
    
    /**
     * Splits on commas only, and StringTokenizer drops empty tokens, so "jpg,,png" gives two
     * entries. Tokens are kept verbatim, so "jpg, png" yields " png", which does not equal "png".
     */
    private void caricamentoEstensioniDaEscludere(String elenco){
    	StringTokenizer stToken = new StringTokenizer(elenco,",");
    	estensioniEscluse = new String[stToken.countTokens()];
    	int i =0;
    	while(stToken.hasMoreTokens()){
    		estensioniEscluse[i]=stToken.nextToken();
    		i++;
    	}
    }
    
    /**
     * Returns true when the URI's extension exactly equals an entry, comparing case by case. Any
     * exception also yields true, so that request is passed on untraced.
     */
    private boolean isExcludeExt(HttpServletRequest request){
    	ManagerLogger.debug(log, cooptraceEnabled, "[CooptraceFilter::isExcludeExt] BEGIN");
    	ManagerLogger.debug(log, cooptraceEnabled, "[CooptraceFilter::isExcludeExt] Valori della request: "+request.getRequestURI());
    	boolean flag = false;
    	try{
    	String requestURI = request.getRequestURI();
    	String estensioneDaControllare = "";
    	boolean controllo = true;
    	int i = 0;
    	
    	// leggo l'URI a ritroso fino al primo '.' per ricavare l'estensione
    	while(controllo){
    		ManagerLogger.debug(log, cooptraceEnabled, "[CooptraceFilter::isExcludeExt] Recupero Estensione.");
        	// Walks backwards from the last character, collecting characters until a '.' or the
        	// start of the URI. For example, "/app/logo.png" collects "gnp", which is reversed
        	// below to "png". The scan crosses slashes, so "/a.b/c" yields "b/c", and a URI with
        	// no dot yields the whole URI.
        	if(((requestURI.length()-1)-i)>=0){
        		ManagerLogger.debug(log, cooptraceEnabled, "[CooptraceFilter::isExcludeExt] "+((requestURI.length()-1)-i));
        		if (requestURI.charAt((requestURI.length()-1)-i)!='.')
        		{
        			estensioneDaControllare = estensioneDaControllare + requestURI.charAt((requestURI.length()-1)-i);
        	    	i++;
        		}
        		else{
        			controllo =false;
        		}
        	}
        	else{
        		controllo = false;
        	}
    	}
    	StringBuffer strbuf = new StringBuffer(estensioneDaControllare);
    	estensioneDaControllare = strbuf.reverse().toString();
    	
    	ManagerLogger.debug(log, cooptraceEnabled, "[CooptraceFilter::isExcludeExt] Estensione recuperata: "+estensioneDaControllare);
    	for (int j=0; j<estensioniEscluse.length; j++){
    		if(estensioneDaControllare.equals(estensioniEscluse[j])){
    			flag =true;
    			return flag;
    		}
    	}
    	return flag;
    	}
    	catch (Exception e) {
    		ManagerLogger.error(log, cooptraceEnabled, "[CooptraceFilter::isExcludeExt] "+ e.getMessage());
			flag = true;
		}
		finally{
			ManagerLogger.debug(log, cooptraceEnabled, "[CooptraceFilter::isExcludeExt] END");
			
		}
    	// Reached only through the catch, where flag was set to true.
    	return flag;
    }
}
