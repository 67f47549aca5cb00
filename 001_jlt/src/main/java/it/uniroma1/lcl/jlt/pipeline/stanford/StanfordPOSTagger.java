package it.uniroma1.lcl.jlt.pipeline.stanford;

import edu.mit.jwi.item.POS;

/**
 * Maps Penn Treebank tags to WordNet parts of speech.
 */
public class StanfordPOSTagger {

	/**
	 * @return 'n', 'v', 'a' or 'r' for tags starting with N, V, J or R; null otherwise
	 */
	public static Character getCharFromTag(String tag) {
		POS pos = getPOSFromTag(tag);
		// The WordNet tag char is boxed here, so callers can receive null.
		return pos == null ? null : pos.getTag();
	}

	public static POS getPOSFromTag(String tag) {
		// Only the first character counts, so NNS, VBD, JJR and RB all map. An empty tag gives
		// null instead of throwing.
		switch (tag.isEmpty() ? ' ' : tag.charAt(0)) {
		case 'N':
			return POS.NOUN;
		case 'V':
			return POS.VERB;
		case 'J':
			return POS.ADJECTIVE;
		case 'R':
			return POS.ADVERB;
		default:
			return null;
		}
	}
}
