package it.uniroma1.lcl.jlt.semeval10.data;

import edu.stanford.nlp.ling.WordLemmaTag;

import it.uniroma1.lcl.jlt.pipeline.stanford.StanfordSentence;
import it.uniroma1.lcl.jlt.util.IntegerCounter;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.lucene.queryParser.ParseException;

/**
 * A tagged context of a target word.
 */
public class SemevalInstance extends StanfordSentence {

	private static final long serialVersionUID = 1L;

	public SemevalInstance(List<WordLemmaTag> wordLemmaTags) {
		super(wordLemmaTags);
	}

	/**
	 * The terms of the context, with WordNet multiwords and no part of speech appended.
	 */
	public List<String> getWords(Collection<String> validPOSes, boolean bMultiwordExpressions, boolean bAllowOverlap, boolean bOnlyOverNoun) {
		try {
			// The checked search exceptions are rethrown unchecked.
			return getTerms(validPOSes, bMultiwordExpressions, bAllowOverlap, false, MultiwordBelongingTo.WORDNET, bOnlyOverNoun);
		} catch (IOException | ParseException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Counts the nouns and noun-headed WordNet multiwords of the context.
	 */
	public IntegerCounter<String> getInstanceWordCount() {
		IntegerCounter<String> counter = new IntegerCounter<String>();
		// Uses nouns only, with multiwords and no overlap. A term that occurs twice is counted
		// twice.
		for (String word : getWords(Arrays.asList("n"), true, false, true))
			counter.count(word);
		return counter;
	}
}
