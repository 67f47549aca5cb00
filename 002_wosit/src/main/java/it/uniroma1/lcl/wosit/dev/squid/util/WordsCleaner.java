/*
 * Filters a stemmed word list for one starting word through three steps in order: removeDer drops
 * words tied to the starting word or stem-linked to another word of the same list, removeAx drops
 * words listed in the configured accents file and words containing "&", and removeShortWords keeps
 * only words longer than two characters.
 */
package it.uniroma1.lcl.wosit.dev.squid.util;

import it.uniroma1.lcl.jlt.wordnet.WordNet;
import it.uniroma1.lcl.wosit.Configuration;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WordsCleaner {
	
	private String startingWord;
	private String axHTML;
	
	public WordsCleaner(String startingWord) {
		this.axHTML = Configuration.getInstance().getAccentsFile();
		this.startingWord = startingWord;
	}

	public List<String> cleanWords(List<String> words) {
		List<String> currSnipNoDer = removeDer(words);
		List<String> currSnipAxOut = removeAx(currSnipNoDer);
		List<String> wordsCleaned = removeShortWords(currSnipAxOut);
		return wordsCleaned;
	}

	/**
	 * Reads the file again on every call, one exact word per line; if it cannot be read, the stack
	 * trace is printed and only the "&" filter applies.
	 */
	private List<String> removeAx(List<String> currSnip) {
		List<String> cleanWords = new ArrayList<String>();
		HashSet<String> ax = new HashSet<String>();
		File file = new File(axHTML);
		try {
			String line = null;
			BufferedReader br = new BufferedReader(new FileReader(file));
			while ((line = br.readLine()) != null) {
				ax.add(line);
			}
			br.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		for (String snipWord: currSnip) {
			if (!ax.contains(snipWord) && !snipWord.contains("&"))
				cleanWords.add(snipWord);
		}
		return cleanWords;
	}

	/**
	 * A word is dropped when its simple stems include the starting word or any word of the list,
	 * which may be the word itself, or when it contains the starting word ignoring case; with
	 * starting word "bank", "Banking" is dropped.
	 */
	private List<String> removeDer(List<String> currSnip) {
		List<String> curSnipRemDer = new ArrayList<String>();
		HashSet<String> currSnipH = new HashSet<String>();
		for (String snip: currSnip) {
			currSnipH.add(snip);
		}
		for (String snipWord: currSnip) {
			if (snipWord != null) {
				Set<String> ders = WordNet.getInstance().getSimpleStems(snipWord);
				if (!ders.contains(startingWord)) {
					boolean check = true;
					for (String snip: currSnipH) {
						if (ders.contains(snip))
							check = false;
					}
					if (check)
						if (!snipWord.toLowerCase().contains(startingWord.toLowerCase()))
							curSnipRemDer.add(snipWord);
				}
			}
		}
		return curSnipRemDer;
	}

	/**
	 * For example "car" is kept and "it" is dropped.
	 */
	private List<String> removeShortWords(List<String> currSnip) {
		List<String> snipsLong = new ArrayList<String>();
		for (String word: currSnip) {
			if (word.length() > 2)
				snipsLong.add(word);
		}
		return snipsLong;
	}
	
}
