package it.csi.cooptrace.dto;

import java.io.Serializable;

/**
 * Modello per memorizzare informazioni sulla singola
 * transazione sotto-tracciata. 
 */
public class CallerInformation implements Serializable{

	/**
	 * Kept fixed so that serialized instances can still be read back. Changing it makes earlier
	 * serialized data fail to deserialize.
	 */
	static final long serialVersionUID = 6108951402380217220L;

	/**
	 * The String fields stay null until set. Most setters store null as given; only livello,
	 * tipoPorta and exception turn null into "".
	 */
	protected String idTransaction = null; // identificativo univoco della transazione
	/**
	 * Stays -1 until setIdChain is called.
	 */
	protected int idChain = -1; // identificativo della	sottotransazione
	protected String serviceSource =  null; // servizio chiamante	
	protected String serviceDestination = null; // servizio chiamato
	protected String serviceInterface= null;
	protected String method = null; //nome del metodo/eis operation/false method chiamata/o	
	protected String detailInformation = null; // informazioni di dettaglio sulla chiamata
	protected String event = null; // evento 
	/**
	 * False until setEnable(true) is called.
	 */
	protected boolean enable = false;  // indica se la chiamata e' abilitata
	protected boolean isPdEnable = false ; //indica se e una chiamata verso le PD di porta
	
	protected String componentName = null; // nome componente
	protected String inputParameter  = null; //	Parametri di input
	protected String outputParameter  = null; //Parametri di Output
	protected String exception  = null; //Eventuale eccezione
	
	/**
	 * Both timestamps stay -1 until set. The class never derives differenza from them, so callers
	 * must set all three.
	 */
	protected long beginTime = -1;  // timestamp di inizializzazione
    protected long endTime = -1;    // timestamp di terminazione    
	protected long differenza = 0;  // Differenza di tempo
	
	/**
	 * Null until the setter is called. After that the setter keeps the value non-null.
	 */
	protected String tipoPorta;   //tipo di porta
	protected String livello;     //Livello di Profondità della Transazione
	
	/**
	 * Ritorna il livello di profondità della transazione (es: 1, 1.1.3.2)
	 * @return String
	 */
	public String getLivello() {
		return livello;
	}

	/**
	 * Setta il livello a livello
	 * @param livello
	 */
	public void setLivello(String livello) {
		// Null is stored as "", so once set, getLivello never returns null.
		if(livello!=null) {
			this.livello = livello;	
		} else{
			 this.livello="";
		 }
		}

	/**
	 * Ritorna il tipo di porta
	 * @return String
	 */
	public String getTipoPorta() {
		return tipoPorta;
	}

	/**
	 * Setta il tipo di porta 
	 * @param tipoPorta
	 */
	public void setTipoPorta(String tipoPorta) {
		// Null is stored as "", the same rule as livello.
		if(tipoPorta!=null) {
			this.tipoPorta = tipoPorta;	
		} else{
			this.tipoPorta="";
		 }
	}

	/**
	 * Ritorna il valore di idTransaction
	 * @return String
	 */
	public String getIdTransaction() {
		return idTransaction;
	}

	/**
	 * Setta idTransaction a idTransaction
	 * @param idTransaction
	 */
	public void setIdTransaction(String idTransaction) {
		this.idTransaction = idTransaction;
	}

	/**
	 * Ritorna il valore di idChain
	 * @return int
	 */
	public int getIdChain() {
		return idChain;
	}

	/**
	 * Setta idChain a idChain
	 * @param idChain
	 */
	public void setIdChain(int idChain) {
		this.idChain = idChain;
	}

	/**
	 * Ritorna il valore di serviceSource
	 * @return String
	 */
	public String getServiceSource() {
		return serviceSource;
	}

	/**
	 * Setta serviceSource a serviceSource
	 * @param serviceSource
	 */
	public void setServiceSource(String serviceSource) {
		this.serviceSource = serviceSource;
	}

	/**
	 * Ritorna il valore di serviceDestination
	 * @return String
	 */
	public String getServiceDestination() {
		return serviceDestination;
	}

	/**
	 * Setta serviceDestination a serviceDestination
	 * @param serviceDestination
	 */
	public void setServiceDestination(String serviceDestination) {
		this.serviceDestination = serviceDestination;
	}

	/**
	 * Ritorna il valore di serviceInterface
	 * @return String
	 */
	public String getServiceInterface() {
		return serviceInterface;
	}

	/**
	 * Setta serviceInterface a serviceInterface
	 * @param serviceInterface
	 */
	public void setServiceInterface(String serviceInterface) {
		this.serviceInterface = serviceInterface;
	}

	/**
	 * Ritorna il valore di method
	 * @return String
	 */
	public String getMethod() {
		return method;
	}

	/**
	 * Setta method a method
	 * @param method
	 */
	public void setMethod(String method) {
		this.method = method;
	}

	/**
	 * Ritorna il valore di detailInformation
	 * @return String
	 */
	public String getDetailInformation() {
		return detailInformation;
	}

	/**
	 * Setta detailInformation a detailInformation
	 * @param detailInformation
	 */
	public void setDetailInformation(String detailInformation) {
		this.detailInformation = detailInformation;
	}

	/**
	 * Ritorna il valore di event
	 * @return String
	 */
	public String getEvent() {
		return event;
	}

	/**
	 * Setta event a event
	 * @param event
	 */
	public void setEvent(String event) {
		this.event = event;
	}

	/**
	 * Ritorna true se la chiamata è abilitata 
	 * @return boolean
	 */
	public boolean isEnable() {
		return enable;
	}

	/**
	 * Setta enable a enable
	 * @param enable
	 */
	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	/**
	 * Ritorna true se la chiamata è verso le porte delegate
	 * @return boolean
	 */
	public boolean isPdEnable() {
		return isPdEnable;
	}

	/**
	 * Setta isPdEnable a isPdEnable
	 * @param isPdEnable
	 */
	public void setPdEnable(boolean isPdEnable) {
		this.isPdEnable = isPdEnable;
	}

	/**
	 * Ritorna il nome del componente
	 * @return String
	 */
	public String getComponentName() {
		return componentName;
	}

	/**
	 * Setta componentName a componentName
	 * @param componentName
	 */
	public void setComponentName(String componentName) {
		this.componentName = componentName;
	}

	/**
	 * Ritorna l'output parameter
	 * @return String
	 */
	public String getOutputParameter() {
		return outputParameter;
	}

	/**
	 * Setta outputParameter a outputParameter
	 * @param outputParameter
	 */
	public void setOutputParameter(String outputParameter) {
		this.outputParameter = outputParameter;
	}

	/**
	 * Ritorna l'input parameter
	 * @return String
	 */
	public String getInputParameter() {
		return inputParameter;
	}

	/**
	 * Setta inputParameter a inputParameter
	 * @param inputParameter
	 */
	public void setInputParameter(String inputParameter) {
		this.inputParameter = inputParameter;
	}

	/**
	 * Ritorna il beginTime
	 * @return long
	 */
	public long getBeginTime() {
		return beginTime;
	}

	/**
	 * Setta beginTime a beginTime
	 * @param beginTime
	 */
	public void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}

	/**
	 * Ritorna l'endTime
	 * @return long
	 */
	public long getEndTime() {
		return endTime;
	}

	/**
	 * Setta endTime a endTime
	 * @param endTime
	 */
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	/**
	 * Ritorna l'eventuale eccezione dovuta alla chiamata
	 * @return String
	 */
	public String getException() {
		return exception;
	}

	/**
	 * Setta exception a exception
	 * @param exception
	 */
	public void setException(String exception) {
		// Null is stored as "", so a set exception is never null. It stays null only if the setter
		// is never called.
		if(exception!=null){
			this.exception = exception;
		} else{
			this.exception="";
		}
	}
	/**
	 * Ritorna la Differenza Tempo dovuta alla chiamata
	 * @return long
	 */
	public long getDifferenza() {
		return differenza;
	}

	/**
	 * Setta Differenza Tempo  a differenza
	 * @param differenza
	 */
	public void setDifferenza(long differenza) {
		this.differenza = differenza;
	}
		


}
