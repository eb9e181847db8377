package it.csi.cooptrace.business.handler;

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

import java.util.Hashtable;

/**
 * Handler for the PD side of a PD -> PD chain. The pre chain builds a CallerInformation and
 * forwards the extra request params; the post chain closes the timing and sends the trace message.
 */
public class PdTracingHandler extends CooptraceHandler implements CooptraceConstants{
	
	public PdTracingHandler(FHInfo fhInfo) {
		super(fhInfo);
		props = fhInfo.getProps();
		ManagerLogger.debug(log, cooptraceEnabled, "[PdTracingHandler::constructor] properties della componente vale :"+props);
	}

	/**
	 * 
	 * Nella preAction prepara e predispone il
	 * parametro di trasporto tra gli anelli della catena,
	 * nella doPostAction chiama la notifica della
	 * chiamata effettuata verso la componente di tracing.
	 * 
	 */
	public FHResult doOnInvokeSynch(
			String methodName,
            Param [] requestParams,
            FHResult fhr, 
            Hashtable hashtable, 
            boolean preChain) throws CSIException {
		
		ManagerLogger.debug(log, cooptraceEnabled, "[PdTracingHandler::doOnInvokeSynch] BEGIN");
		
		// preChain true means the call has not reached the application yet; false means its result
		// is in fhr.
		if (preChain) {
			return doPreAction(methodName, requestParams, fhr, hashtable);
		} else {
			return doPostAction(methodName, requestParams, fhr, hashtable);
		}// end if-else
	}// end doOnInvokeSynch
	
	/**
	 * Serve per tracciare l'invocazione del serviio PD.
	 * Genera un paramtero da passare al livello applicativo
	 * che man mano sara spostato tra i vari anelli della catena
	 * solo di tipo PD -> PD.
	 */
	public FHResult doPreAction(
			String methodName,
            Param [] requestParams,
            FHResult fhr, 
            Hashtable hashtable) {
		
		ManagerLogger.debug(log, cooptraceEnabled, "[PdTracingHandler::doPreAction] BEGIN");
		
		// result della chiamata
		FHResult result = null;
		
		// Contiene i parametri della chiamata al metodo.
		CallerInformation callerInformation = null;
		
		try{
			
			
			// Ottengo il nome e la versione del Prodfotto.
			getProductIdentification();
			
			// imposto i travza della richeista per il calcolo del
			// del tempo di esecuzione.
			start();
			
			ManagerLogger.debug(log, cooptraceEnabled, "[PdTracingHandler::doPreAction] ProductName vale: "+productName);
			ManagerLogger.debug(log, cooptraceEnabled, "[PdTracingHandler::doPreAction] cooptraceEnabled vale"+cooptraceEnabled);
			
			// cerco se sono nel caso dell'anello della catena...
			IDStepTransaction idStep = getIDStepTransaction();
			
			ManagerLogger.debug(log, cooptraceEnabled, "[PdTracingHandler::doPreAction] paramFromMdc vale :"+idStep);
			
			// controllo se sono in creatro della transazione
			if(idStep==null){
				// mi preparo il parametro per il livello applicativo
				ManagerLogger.debug(log, cooptraceEnabled, "[PdTracingHandler::doPreAction] ***"+productName+" PRIMO ANELLO CATENA");
				// Only the presence of this key matters, not its value. doPostAction checks it to
				// know that this invocation opened the transaction and must clear the per-thread
				// data.
				hashtable.put(productName+CREATOR_OF_IDTRANSACTION, new Object());
				// No step came with the request, so a new transaction id is made and this call
				// becomes its first step.
				idStep=new IDStepTransaction(makeTheIdTransaction(cooptraceEnabled),firstIdChain,productName,0L,"1");
			}
			
			// recupero tempi apri...
			if(HashCoopTrace.get(
					Thread.currentThread().getName() + COOPTRACE_LOGGING_DIFFERENZA_TEMPO)!=null){
				// The key is the thread name plus a suffix, so time accumulated by an earlier step
				// on the same thread carries over. A value that is not numeric throws
				// NumberFormatException, which the generic catch turns into an untraced call.
				long diff = Long.parseLong((String)HashCoopTrace.get(
					Thread.currentThread().getName() + COOPTRACE_LOGGING_DIFFERENZA_TEMPO));
				idStep.setDifferenzaTempo(diff);
			}
			
			callerInformation=newCallerInformation(methodName, requestParams, idStep);
			
			// doPostAction reads this entry back. If the pre action fails before this point the
			// entry is absent, and the post action then skips the message.
			hashtable.put(COOPTRACE_LOGGING_PARAMETER,callerInformation);
			
			// Effettuo la manipolazion ei parametri della ricihesta in uscita
			// in modo da imbustarli ed inviarli al livello applicativo
			// della componenete.
			Param[] requestParamsModified = addRequestParamsForward(requestParams, idStep);
			
		
			// utilizzo un metodo che mi permette di impostare i parametri della chiamataje
			// pero' non mi permette di impostare i paramtero di ritorno
			result=new FHResult(methodName, null, requestParamsModified, null);
			
		}
		catch (CooptraceNoPropertyInitializeException e) {
			ManagerLogger.error(log, cooptraceEnabled, "[PdTracingHandler::doPreAction] IMPOSSIBILE MEMORIZZARE L'ANELLO DELLA CATENA -> NO DATASOURCE E DIRECTORY VALORIZZZATE");
			// On any failure the original fhr is returned, so the invocation goes ahead without
			// tracing.
			return fhr;
		}catch (Exception e) {
			ManagerLogger.error(log, cooptraceEnabled, "[PdTracingHandler::doPreAction] ECCEZIONE GENERICA");
			return fhr;
		}
		finally{
			ManagerLogger.debug(log, cooptraceEnabled, "[PdTracingHandler::doPreAction] END");
			dumpElapsed("PdTracingHandler","doPreAction",
					"Esecuzione su PD pre chain"," ");
		}
		
		return result;
		
	}// end doPreAction
	
	
	/**
     * Esegue le post azioni a fronte di una invocazione
     * al livello applicativo della componente.
     * In particolare costruisce un oggetto di trasposrto
     * per il tracing back della catene PD -> PD.
     * Invoca inoltre la componente di tracciatura.
     */
	public FHResult doPostAction(
			String methodName,
            Param [] requestParams,
            FHResult fhr, 
            Hashtable hashtable) {
        
		ManagerLogger.debug(log, cooptraceEnabled, "[PdTracingHandler::doPostAction] BEGIN");
		
		// Contiene i parametri della chiamata al metodo.
		CallerInformation callerInformation=null;
		
		try{
			
			/* timings calcolo durata */
            start();

			// Ottengo il nome e la versione del Prodfotto.
			getProductIdentification();
			
			ManagerLogger.debug(log, cooptraceEnabled, "[PdTracingHandler::doPostAction] ProductName vale: "+productName);
			
			ManagerLogger.debug(log, cooptraceEnabled, "[PdTracingHandler::doPostAction] prevResult vale "+fhr);
			
			// A null fhr throws here and is caught, so null is returned.
			if(fhr.getException()!=null){
				
				ManagerLogger.debug(log, cooptraceEnabled, "[PdTracingHandler::doPostAction] In ritorno abbiamo un eccezione.");
				
				
				ManagerLogger.debug(log, cooptraceEnabled, "[PdTracingHandler::doPostAction] MakeTheMessage...");
				
				// If no entry is present, the NullPointerException is caught and no message is
				// sent.
				callerInformation=(CallerInformation)hashtable.get(COOPTRACE_LOGGING_PARAMETER);
				
				callerInformation.setException(fhr.getException().getStackTraceMessage());
				
				callerInformation.setEndTime(System.currentTimeMillis());
				// Example: begin 1000, end 1250 gives 250. With 100 carried from earlier steps,
				// the new total is 350.
				long differenza = callerInformation.getEndTime()-callerInformation.getBeginTime();
				long differenzaAssoluta = callerInformation.getDifferenza()+differenza;
				callerInformation.setDifferenza(differenzaAssoluta);
				// Stored under the same thread-name key that doPreAction reads.
				HashCoopTrace.put(
						Long.toString(differenzaAssoluta), 
						Thread.currentThread().getName() + COOPTRACE_LOGGING_DIFFERENZA_TEMPO);
				callerInformation.setTipoPorta("PD");
				makeTheMessage(callerInformation);
				
			}else{
				
				ManagerLogger.debug(log, cooptraceEnabled, "[PdTracingHandler::doPostAction] MakeTheMessage...");
				
				callerInformation=(CallerInformation)hashtable.get(COOPTRACE_LOGGING_PARAMETER);
				
				callerInformation.setEndTime(System.currentTimeMillis());
				long differenza = callerInformation.getEndTime()-callerInformation.getBeginTime();
				long differenzaAssoluta = callerInformation.getDifferenza()+differenza;
				callerInformation.setDifferenza(differenzaAssoluta);
				HashCoopTrace.put(
						Long.toString(differenzaAssoluta), 
						Thread.currentThread().getName() + COOPTRACE_LOGGING_DIFFERENZA_TEMPO);
				callerInformation.setTipoPorta("PD");
				makeTheMessage(callerInformation);
				
			}// end if-else
			
		}catch(Exception ex){
			ManagerLogger.error(log, cooptraceEnabled, "[PdTracingHandler::doPostAction] Errore "+ex.getMessage());
			return fhr;
		}finally{
			ManagerLogger.debug(log, cooptraceEnabled, "[PdTracingHandler::doPostAction] Sono nel finally della PDPOST!");
			
			// Removed in every case so a later invocation sharing this hashtable cannot reuse a
			// stale CallerInformation.
			hashtable.remove(COOPTRACE_LOGGING_PARAMETER);
			
			// se sono il primo anello della catena rimuovo i dati
			// della transazione legati al thread corrente
			
			if(hashtable.get(productName+CREATOR_OF_IDTRANSACTION)!=null){
				ManagerLogger.debug(log, cooptraceEnabled, "[PdTracingHandler::doPostAction] Primo Anello della catena, rimuvo l'IDTransaction.");
				HashCoopTrace.remove(Thread.currentThread().getName() + COOPTRACE_LOGGING_ID_TRANSACTION_PA);
				
				HashCoopTrace.remove(Thread.currentThread().getName() + COOPTRACE_LOGGING_DIFFERENZA_TEMPO);
				
				hashtable.remove(productName+CREATOR_OF_IDTRANSACTION);
			}//fine if primo anello
			
			ManagerLogger.debug(log, cooptraceEnabled, "[PdTracingHandler::doPostAction] END");
			
			dumpElapsed("PdTracingHandler","doPostAction",
					"Esecuzione su PD post chain"," ");
		}
		
		
		// The application result is always returned as received.
		return fhr;
		
	}// end doPostAction
	
	
	

}
