package it.csi.cooptrace.dto;

import java.io.Serializable;

/**
 * Deve servire per lasciare informazioni per i tracciamenti successivi, in modo da permettere
 * di inserire parametri quali, ad esempio, il livello di profondità della transazione, utile
 * per determinare quale sia il servizio chiamante.
 */
public class IDStepTransaction implements Serializable
{
	/**
	 * Kept fixed so that serialized instances stay readable.
	 */
	private static final long serialVersionUID = -5761342874634533548L;

	private String iDTransaction = null; // identificativo univoco della transazione
	private int    iDChain =  0; // identificativo della    sottotransazione
	private String serviceSource =  ""; // servizio chiamante
	private long   differenzaTempo=0;
	private String livello;
	

	/**
	 * @param transaction
	 * @param chain
	 * @param serviceSource
	 * @param _differenza
	 * @param livello
	 */
	public IDStepTransaction(String transaction,int chain,String serviceSource,long _differenza,String livello)
	{
		// Values are stored as given. Unlike the setters, null is not turned into "" here.
		iDTransaction = transaction;
		iDChain = chain;
		this.serviceSource = serviceSource;
		this.differenzaTempo = _differenza;
		this.livello = livello;
	}

	/**
	 * Costruttore di default
	 */
	public IDStepTransaction()
	{
	super();
	}

	/**
	 * Ritorna il punto alla fine del livello
	 */
	private int lastDot(String s) {
	// Returns -1 for null or empty input. Otherwise returns the index of the last '.', or 0 when
	// there is no dot, e.g. "1.2.3" -> 3 and "7" -> 0.
	int last=-1;
	if ((s!=null)&&(s.length()>0)){
	last=s.length()-1;
	
	while ((s.charAt(last)!='.')&&(last>0))
	last--;
	
	}
	return last;
	}

	/**
	 * Ritorna l'ultimo digit del livello
	 */
	private int lastDigit(String s)
	{
	int i,ldot=0;
	try
	{
	ldot = lastDot(s);
	// An index of 0 means no dot, so the whole string is parsed. The "digit" is the whole last
	// segment, e.g. "1.19" -> 19, and a non-numeric segment gives 0. Null input throws
	// NullPointerException, which is not caught here.
	if(ldot==0) i = Integer.parseInt(s);
	else i=Integer.parseInt(s.substring(ldot+1));
	} catch(NumberFormatException e) {i=0;}
	return i;
	}

	/**
	 * Increments by 1 last digit not considering "."
	 */
	public void incLastDigit() {
	// Saved so that any failure, such as a null or empty level, leaves livello unchanged.
	String tempLevel = livello;
	try {
	int lastDot = lastDot(livello);
	int last = lastDigit(livello);
	// Examples: "1.2.3" -> "1.2.4", "1.19" -> "1.20", "7" -> "8", "1.x" -> "1.1".
	last++;
	if(lastDot==0) livello=String.valueOf(last);
	else {
	String beginPart="";
	beginPart = livello.substring(0,lastDot);
	livello = beginPart + "." + String.valueOf(last) ;
	}
	}
catch(Exception e) {livello=tempLevel;}
}

	/**
	 * Aggiunge un livello di profondità
	 */
	public void addLevel() 
	{
	// Adds a deeper level starting at 1, e.g. "1.2" -> "1.2.1".
	livello+=".1";
	}

	/**
	 * Recupera il livello
	 */
	public String getLivello()
	{
		return livello;
	}

	/**
	 * Setta il livello associato al tracciamento
	 */
	public void setLivello(String livello)
	{
		if(livello!=null) 
			{
				this.livello=livello;
			}
		else 
		{
			 this.livello="";
		}
	}

	/**
	 * @return la differenza di tempo utilizzata per il tracciamento
	 */
	public long getDifferenzaTempo() 
	{
		return differenzaTempo;
	}
	/**
	 * @param _differenzaTempo
	 */
	public void setDifferenzaTempo(long _differenzaTempo) 
	{
		this.differenzaTempo = _differenzaTempo;
	}

	/**
	 * mi dice il servizio chiamante
	 * @return String
	 */
	public String getServiceSource() {
		return serviceSource;
	}

	/**
	 * @param serviceSource
	 */
	public void setServiceSource(String serviceSource) {
		if(serviceSource!=null) 
        {
			this.serviceSource = serviceSource;
			
		}
		else
		{
			 this.serviceSource="";
		}
	}

	public int getIDChain() {
		return iDChain;
	}

	/**
	 * @param chain
	 */
	public void setIDChain(int chain) {
		iDChain = chain;
	}

	public String getIDTransaction() {
		return iDTransaction;
	}

	/**
	 * @param transaction
	 */
	public void setIDTransaction(String transaction) {
		iDTransaction = transaction;
	}

}
