package it.csi.cooptrace.util;

import java.util.Hashtable;

public class HashCoopTrace {


	/**
	 * One table shared by every caller in this class loader. Hashtable is synchronized and throws
	 * NullPointerException on a null key or value.
	 */
	private static Hashtable localHashTable = new Hashtable();

	/*
	 * Ottiene il valore di un oggetto dalla hash table in base al parametro key
	 */
	public static Object get (String key)
	{
		return (localHashTable.get(key));
	}


	/*
	 * Inserisce un coppia oggetto-chiave della hash table 
	 */
	public static void put (Object o,String key)
	{
		// Arguments are value first, then key.
		localHashTable.put(key,o);
	}


	/*
	 * Rimuove un coppia oggetto-chiave della hash table in base al parametro key
	 */
	public static void remove (String key)
	{
		localHashTable.remove(key);
	}

}
