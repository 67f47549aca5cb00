/*
 * Lucene field names for the query cache, lower-cased as query and result.
 */
package it.uniroma1.lcl.wosit.dev.squid.util;

 public enum SearchEngineIndexField {
	QUERY,
	RESULT;
	
	public String toString(){
		return super.toString().toLowerCase();
	}
 }
