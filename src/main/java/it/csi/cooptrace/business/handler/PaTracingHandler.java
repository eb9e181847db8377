package it.csi.cooptrace.business.handler;

import it.csi.cooptrace.dto.CallerInformation;
import it.csi.cooptrace.dto.IDStepTransaction;
import it.csi.cooptrace.util.CooptraceConstants;
import it.csi.cooptrace.util.HashCoopTrace;
import it.csi.cooptrace.util.ManagerLogger;
import it.csi.csi.pfh.FHInfo;
import it.csi.csi.pfh.FHResult;
import it.csi.csi.util.Param;
import it.csi.csi.wrapper.CSIException;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Handler for the application port (PA). The pre chain phase prepares the transaction id and
 * caller information, and the post chain phase writes the trace message. Both phases share state
 * through the bag and through entries keyed by the current thread name, so they must run on the
 * same thread.
 */
public class PaTracingHandler extends CooptraceHandler implements CooptraceConstants {

	public PaTracingHandler(FHInfo fhInfo) {
		super(fhInfo);
		props = fhInfo.getProps();
		ManagerLogger.debug(log, cooptraceEnabled, "[PaTracingHandler::constructor] properties della componente vale :"+props);
	}
	
	/* In questa funzione viene smistata la chiamata alla fase pre chain
	 * oppure alla fase post chain della porta applicativa
	 */
	public FHResult doOnInvokeSynch(String methodName, Param[] paramList, FHResult prevResult, Hashtable bag, boolean inPreChain) throws CSIException {
		ManagerLogger.debug(log, cooptraceEnabled, "[PaTracingHandler::doOnInvokeSynch] BEGIN");
		ManagerLogger.debug(log, cooptraceEnabled, "[PaTracingHandler::doOnInvokeSynch] methodName vale :"+methodName);
		ManagerLogger.debug(log, cooptraceEnabled, "[PaTracingHandler::doOnInvokeSynch] inPreChain vale :"+inPreChain);
		try {
			if(inPreChain)
				return doPreAction(methodName, paramList, prevResult, bag); 
			return doPostAction(methodName, paramList, prevResult, bag);
		} finally {
			ManagerLogger.debug(log, cooptraceEnabled, "[PaTracingHandler::doOnInvokeSynch] END");

		}
	}
	/**
	 * Questa funzione viene invocata nella fase pre chain. In questo caso:
	 *  -richiamo la funzione per determinare il nome del prodotto chiamante
	 *  -recupero o creo l'id transazione e preparo le informazioni da tracciare
	 * */
	public FHResult doPreAction(String methodName, Param[] inParams, FHResult prevResult, Hashtable bag) {
	
		ManagerLogger.debug(log, cooptraceEnabled, "[PaTracingHandler::doPreAction] BEGIN");
		Param[] outParams = inParams;
		FHResult fhResult = null;
		IDStepTransaction idStep = null;
		CallerInformation callerInformation = null;
		Vector appoggio = new Vector();
		try {
			ManagerLogger.debug(log, cooptraceEnabled, "[PaTracingHandler::doPreAction] inParams vale :"+inParams);
			//recupero nome del prodotto chiamante
			getProductIdentification();
			start();
			ManagerLogger.debug(log, cooptraceEnabled, "[PaTracingHandler::doPreAction] ProductName vale: "+productName);
			outParams= new Param[0];
			boolean flagIDStepTransaction = false;
			// cerco nei parametri il parametro cooptrace_id_transaction_pa_param, se esiste allora significa che la richiesta proviene dal PD allora devo incrementare il livello: online da id transazione 1.1 diventa 1.2
			if(inParams != null) {
				for(int i = 0; i < inParams.length; i++) { 
					Param param = inParams[i];
					ManagerLogger.debug(log, cooptraceEnabled, "[PaTracingHandler::doPreAction] param.getName() vale |"+param.getName());
					ManagerLogger.debug(log, cooptraceEnabled, "[PaTracingHandler::doPreAction] param.getValue() vale |"+param.getValue());
					// This parameter arrives only when a PD is the caller. The received object is
					// advanced in place and also stored for this thread.
					if(param.getName().equals(COOPTRACE_LOGGING_ID_TRANSACTION_PA_PARAM)) {
						ManagerLogger.debug(log, cooptraceEnabled, "[PaTracingHandler::doPreAction] Ho trovato ID_Transaction_Pa come parametro in arrivo da PD");		
						//incremento chainID
						idStep =(IDStepTransaction)(param.getValue());
						idStep.setIDChain(idStep.getIDChain() + 1);
						//aggiungo un livello all'idstep
						idStep.addLevel();
						// A step stored for a thread that had none is cleared again by the post phase.
						if(HashCoopTrace.get(Thread.currentThread().getName().concat(COOPTRACE_LOGGING_ID_TRANSACTION_PA)) == null)
							bag.put(this.productName+CREATOR_OF_IDTRANSACTION, new Object());
						HashCoopTrace.put(idStep, Thread.currentThread().getName().concat(COOPTRACE_LOGGING_ID_TRANSACTION_PA));
						//  -elimino il parametro che mi ha consentito di rilevare che si tratta di una richiesta che proviene dal PD
						outParams = new Param[inParams.length - 1];
						System.arraycopy(inParams, 0, outParams, 0, inParams.length -1);
						flagIDStepTransaction = true;
					}
					else{
						// Every other parameter keeps its order, so the trace parameter never
						// reaches the invoked method.
						appoggio.add(param);
					}
				}
				// This replaces any earlier value of outParams.
				outParams=new Param[appoggio.size()];
				appoggio.copyInto(outParams);
			}
			
			// se l'ID transazione non è arrivato come parametro lo creo e lo inserisco nella tabella hash
	    	if(!flagIDStepTransaction){
    			//Id transazione tracing per pa non esiste, quindi lo devo creare
    			//ATTENZIONE: se invocato il PA direttamente e' la startup di una transazione/catena
    			// creo il set all'interno dell'hash che mi dice che questo Pa e' in carico la creazione della stringa di trasazione
    			outParams = inParams;
    			// The key includes productName so the post phase can recognise the handler that
    			// opened the transaction. getProductIdentification there must yield the same
    			// productName, or the thread entry stays behind.
    			bag.put(this.productName+CREATOR_OF_IDTRANSACTION, new Object());
    			idStep = new IDStepTransaction(makeTheIdTransaction(cooptraceEnabled), firstIdChain, this.productName, 0, "1");
    	    	HashCoopTrace.put(idStep, Thread.currentThread().getName().concat(COOPTRACE_LOGGING_ID_TRANSACTION_PA));
	    	}
			//andiamo a recuperare la differenza tempo se presente 
	    	if((HashCoopTrace.get(Thread.currentThread().getName().concat(COOPTRACE_LOGGING_DIFFERENZA_TEMPO)))!=null){
	    		// A decimal string left by the servlet filter of an earlier link on this thread.
	    		long diff = Long.parseLong((String)HashCoopTrace.get(Thread.currentThread().getName().concat(COOPTRACE_LOGGING_DIFFERENZA_TEMPO)));
				idStep.setDifferenzaTempo(diff);
	    	}
			//inserisco nel bag l'oggetto contenente le informazioni da tracciare
			//creo i parametri di caller information
			callerInformation = newCallerInformation(methodName, inParams, idStep);
			bag.put(COOPTRACE_LOGGING_PARAMETER, callerInformation);
			
			//I parametri di ritorno per la doPreAction sono una struttura con il nome del metodo da invocare e i parametri eventuali
			ManagerLogger.debug(log, cooptraceEnabled, "[PaTracingHandler::doPreAction] richiamo il metodo :"+methodName);
			// The method name is kept and the filtered parameters are passed on.
			fhResult =  new FHResult(methodName, null, outParams, null);
			ManagerLogger.debug(log, cooptraceEnabled, "[PaTracingHandler::doPreAction] cooptraceEnabled vale :"+cooptraceEnabled);
		} catch(Exception e) {
			// Only the trace parameter, which a PD adds last, is dropped; a direct call keeps all
			// of its parameters.
			outParams = inParams;
			if(inParams != null && inParams.length > 0 && inParams[inParams.length - 1] != null
					&& COOPTRACE_LOGGING_ID_TRANSACTION_PA_PARAM.equals(inParams[inParams.length - 1].getName())) {
				outParams = new Param[inParams.length - 1];
				System.arraycopy(inParams, 0, outParams, 0, inParams.length -1);
			}
			ManagerLogger.fatal(log, cooptraceEnabled, "[PaTracingHandler::doPreAction] Problemi nella gestione chiamata Porta Applicativa \n"+e.getMessage());
			fhResult =  new FHResult(methodName, null, outParams, null);
			return fhResult;
		} finally {
			ManagerLogger.debug(log, cooptraceEnabled, "[PaTracingHandler::doPreAction] Terminata fase pre chain su PA");
			ManagerLogger.debug(log, cooptraceEnabled, "[PaTracingHandler::doPreAction] END");
			dumpElapsed("PaTracingHandler", "doPreAction", "Esecuzione su PA pre chain", " ");
		}
		return fhResult;
	}

	/**
	 * Questa funzione viene invocata nella fase post chain: completa le informazioni
	 * raccolte nella fase pre chain e crea il messaggio di tracciamento.
	 * */
	public FHResult doPostAction(String methodName, Param[] paramList, FHResult prevResult, Hashtable bag) {
		ManagerLogger.debug(log, cooptraceEnabled, "[PaTracingHandler::doPostAction] BEGIN");
		CallerInformation callerInformation = null;
		try {
			start();
			getProductIdentification();
			ManagerLogger.debug(log, cooptraceEnabled, "[PaTracingHandler::doPostAction] ProductName vale: "+productName);
			ManagerLogger.debug(log, cooptraceEnabled, "[PaTracingHandler::doPostAction] prevResult.getException vale :"+prevResult.getException());
			if(prevResult.getException() != null) {
				//Qualora nell'invocazione dei metodi sottostanti fosse stata sollevata un'eccezione 
				// questa viene registrata nel messaggio di tracciamento
				ManagerLogger.debug(log, cooptraceEnabled, "[PaTracingHandler::doPostAction] ???????exception vale :"+prevResult.getException());
				ManagerLogger.debug(log, cooptraceEnabled, "[PaTracingHandler::doPostAction] MakeTheMessage... con eccezione");
				// recupero i parametri prima messi nell'HashTable
				callerInformation = (CallerInformation)bag.get(COOPTRACE_LOGGING_PARAMETER);
				// acquisizione del timestamp finale
				ManagerLogger.debug(log, cooptraceEnabled, "[PaTracingHandler::doPostAction] Passo 1");
				callerInformation.setEndTime(System.currentTimeMillis());
				ManagerLogger.debug(log, cooptraceEnabled, "[PaTracingHandler::doPostAction] Passo 2");
				// A failure further down is recorded in the trace, not handled; prevResult is
				// still returned unchanged.
				callerInformation.setException(prevResult.getException().getStackTraceMessage());
				ManagerLogger.debug(log, cooptraceEnabled, "[PaTracingHandler::doPostAction] Passo 3");
				//calcolo differenza tempo
				long differenza = callerInformation.getEndTime() - callerInformation.getBeginTime();
				// Same running total as the servlet filter: earlier links plus this call. Here the
				// total is not stored back, and the thread entry is removed in finally.
				long differenzaAssoluta = callerInformation.getDifferenza() + differenza;
				callerInformation.setDifferenza(differenzaAssoluta);
		    	callerInformation.setTipoPorta("PA");
		    	ManagerLogger.debug(log, cooptraceEnabled, "[PaTracingHandler::doPostAction] Passo 4");
				makeTheMessage(callerInformation);
			}else
			{		
				ManagerLogger.debug(log, cooptraceEnabled, "[PaTracingHandler::doPostAction] MakeTheMessage...");
				// recupero i parametri prima messi nell'HashTable
				callerInformation = (CallerInformation)bag.get(COOPTRACE_LOGGING_PARAMETER);
				// acquisizione del timestamp finale
				callerInformation.setEndTime(System.currentTimeMillis());
				//calcolo differenza tempo
				long differenza = callerInformation.getEndTime() - callerInformation.getBeginTime();
				long differenzaAssoluta = callerInformation.getDifferenza() + differenza;
				callerInformation.setDifferenza(differenzaAssoluta);
		    	callerInformation.setTipoPorta("PA");
				makeTheMessage(callerInformation);
			}
		} catch(Exception e) {
			ManagerLogger.debug(log, cooptraceEnabled, "[PaTracingHandler::doPostAction] IMPOSSIBILE MEMORIZZARE L'ANELLO DELLA CATENA -> NO DATASOURCE E DIRECTORY VALORIZZZATE");
			ManagerLogger.debug(log, cooptraceEnabled, "Eccezione:\n"+e.getMessage());
			// Tracing problems never change the outcome of the invoked method.
			return prevResult;
		} finally {
			 
			 ManagerLogger.debug(log, cooptraceEnabled, "[PaTracingHandler::doPostAction] Sono nella finally del PAPOST++++++++++++++++++++++++++++");
			 // Runs on success and failure, so per-call entries do not carry over to the next
			 // request handled by this thread.
			 bag.remove(COOPTRACE_LOGGING_PARAMETER);
			 HashCoopTrace.remove(Thread.currentThread().getName().concat(COOPTRACE_LOGGING_DIFFERENZA_TEMPO));
			 //gestione fine della creazione della transazione. 
			 //Se sono io quello che ha fatto partire la creazione dell'id transaction lo cancello
			if(bag.get(this.productName+CREATOR_OF_IDTRANSACTION)!= null){
				ManagerLogger.debug(log, cooptraceEnabled, "[PaTracingHandler::doPostAction] Sono il primo anello della catena (PA)!!!!!!!++++++++++++++++++++++++++++");
				HashCoopTrace.remove(Thread.currentThread().getName().concat(COOPTRACE_LOGGING_ID_TRANSACTION_PA));
				bag.remove(this.productName+CREATOR_OF_IDTRANSACTION);
			}
			ManagerLogger.debug(log, cooptraceEnabled, "[PaTracingHandler::doPostAction] END");
			dumpElapsed("PaTracingHandler", "doPostAction", "Esecuzione su PA post chain", " ");
		}
		return prevResult;
	}

	
}
