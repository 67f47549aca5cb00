/*
 * Collects distinct words in insertion order and turns them into a search query string, quoting
 * multiword entries as phrases.
 */
package it.uniroma1.lcl.wosit.dev.squid.util;

import java.util.ArrayList;

public class SnippetQuery {
	
	private ArrayList<String> words;
	private String lastWord;

	public SnippetQuery() {
		super();
		this.words = new ArrayList<String>();
	}
	
	/**
	 * Returns false and leaves lastWord unchanged for a word already present; setWords does not
	 * update lastWord.
	 */
	public boolean addWord(String word)
	{
		if(!this.words.contains(word))
		{
			this.words.add(word);
			this.lastWord = word;
			return true;
		}
		return false;
	}

	public ArrayList<String> getWords() {
		return words;
	}

	public void setWords(ArrayList<String> words) {
		this.words = words;
	}
	
	/*
	 * Restituisce la query rappresentata dal keyqueries
	 */
	public String getQuery()
	{
		String query="";
		
		boolean first = true;
		
		for(String word: words)
		{
		    String queryPart;
			
			// Underscores mark a phrase: words [new_york, pizza] give the query "new york" pizza.
			if(word.contains("_"))
			{
				queryPart = "\"";
				
				boolean firstChar = true;
				
				for(String s : word.split("_"))
				{
					if(firstChar)
					{
						queryPart += s;
						firstChar = false;
					}
					else
					{
						queryPart += " "+s;
					}
					
				}
				
				queryPart += "\"";
			}
			else
			{
				queryPart = word;
			}
			

			if (first)
			{
				query+=queryPart;
				first=false;
			}			
			else
				query+=" "+queryPart;
			
		}
		
		
		
		return query;
	}
	
	public String getLastWord()
	{
		return lastWord;
	}

}
