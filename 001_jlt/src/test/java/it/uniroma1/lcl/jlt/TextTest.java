/*
 * Tests the mapping from Penn tags to WordNet parts of speech, WordNet stemming, and
 * StanfordSentence term extraction. Sentences are built by fromLine from tokens written as
 * surface/lemma/tag. Each test varies the multiword source, an optional part-of-speech filter and
 * the CompoundingParameter flags, then checks terms, merged sentences, counts or context features.
 * The WordNet tests need the configured dictionary.
 */
package it.uniroma1.lcl.jlt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import edu.mit.jwi.item.POS;

import it.uniroma1.lcl.jlt.pipeline.stanford.StanfordPOSTagger;
import it.uniroma1.lcl.jlt.pipeline.stanford.StanfordSentence;
import it.uniroma1.lcl.jlt.pipeline.stanford.StanfordSentence.CompoundingParameter;
import it.uniroma1.lcl.jlt.pipeline.stanford.StanfordSentence.MultiwordBelongingTo;
import it.uniroma1.lcl.jlt.util.IntegerCounter;
import it.uniroma1.lcl.jlt.util.Language;
import it.uniroma1.lcl.jlt.util.Pair;
import it.uniroma1.lcl.jlt.util.Terminology;
import it.uniroma1.lcl.jlt.wordnet.WordNet;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class TextTest {

	/**
	 * Passed as the part-of-speech filter, it keeps only noun terms; null instead keeps every
	 * token.
	 */
	private static final List<Character> NOUNS = Arrays.asList('n');

	@Test
	public void tagsMapToWordNetPartsOfSpeech() {
		// Each tag family maps to one WordNet letter; DT has no WordNet class and yields null.
		assertEquals((Character) 'n', StanfordPOSTagger.getCharFromTag("NNS"));
		assertEquals((Character) 'v', StanfordPOSTagger.getCharFromTag("VBD"));
		assertEquals((Character) 'a', StanfordPOSTagger.getCharFromTag("JJ"));
		assertEquals((Character) 'r', StanfordPOSTagger.getCharFromTag("RB"));
		assertNull(StanfordPOSTagger.getCharFromTag("DT"));
		// The POS variant maps the same families to JWI constants, and IN yields null.
		assertEquals(POS.NOUN, StanfordPOSTagger.getPOSFromTag("NNP"));
		assertEquals(POS.VERB, StanfordPOSTagger.getPOSFromTag("VBG"));
		assertEquals(POS.ADJECTIVE, StanfordPOSTagger.getPOSFromTag("JJR"));
		assertEquals(POS.ADVERB, StanfordPOSTagger.getPOSFromTag("RBS"));
		assertNull(StanfordPOSTagger.getPOSFromTag("IN"));
	}

	@Test
	public void wordNetStemsFallBackToTheWord() {
		WordNet wordNet = WordNet.getInstance();
		// getWordNetStems joins the base forms found over all parts of speech, so "swords" gives
		// "sword".
		assertTrue(wordNet.getWordNetStems("swords").contains("sword"));
		assertTrue(wordNet.getWordNetStems("xyzzyqs").isEmpty());
		// An unknown word has no WordNet stem, so stem falls back to a one-element set holding the
		// word itself.
		assertEquals(Collections.singleton("xyzzyqs"), wordNet.stem("xyzzyqs"));
		// the suffix rules propose base forms that WordNet does not know
		assertTrue(wordNet.getSimpleStems("xyzzyqs").contains("xyzzyq"));
	}

	@Test
	public void mainPrintsTheVerb() throws Exception {
		// Output is captured from System.out; trim drops the trailing newline that println adds.
		assertEquals("[pull#v]", TestSupport.output(() -> StanfordSentence.main(new String[0])).trim());
	}

	@Test
	public void termsMergeWordNetMultiwords() throws Exception {
		StanfordSentence sentence = StanfordSentence.fromLine("the/the/DT information/information/NN systems/system/NNS fail/fail/VBP");
		// With no filter, the lemmas "information" and "system" merge into the WordNet lemma
		// information_system, while "the" and "fail" stay single.
		assertEquals(Arrays.asList("the", "information_system", "fail"),
				sentence.getTerms(null, MultiwordBelongingTo.WORDNET, CompoundingParameter.ALLOW_MULTIWORD_EXPRESSIONS));
		// APPEND_POS adds #n and APPEND_TOKEN_POSITION the span of positions, here 2,3, counting
		// "the" as 1.
		assertEquals(Arrays.asList("information_system#n#2,3"), sentence.getTerms(NOUNS, MultiwordBelongingTo.WORDNET,
				CompoundingParameter.ALLOW_MULTIWORD_EXPRESSIONS, CompoundingParameter.APPEND_POS, CompoundingParameter.APPEND_TOKEN_POSITION));
		// without multiwords every token stands alone
		assertEquals(Arrays.asList("information#n#2", "system#n#3"), sentence.getTerms(NOUNS, MultiwordBelongingTo.WORDNET,
				CompoundingParameter.APPEND_POS, CompoundingParameter.APPEND_TOKEN_POSITION));
		StanfordSentence merged = sentence.getMultiwordSentence(MultiwordBelongingTo.WORDNET, Language.EN);
		// toString joins surface forms of a merged span, keeping "systems", while toLemmaString
		// joins the lemmas.
		assertEquals("the information_systems fail", merged.toString());
		assertEquals("the information_system fail", merged.toLemmaString());
	}

	@Test
	public void termsMergeCustomLexiconMultiwordsAndCountThem() throws Exception {
		StanfordSentence sentence = StanfordSentence.fromLine("the/the/DT bus/bus/NN driver/driver/NN saw/see/VBD a/a/DT bus/bus/NN driver/driver/NN");
		Terminology lexicon = new Terminology();
		lexicon.add("bus_driver");
		// Both occurrences merge, so the bag holds only bus_driver with count 2 and no separate
		// bus or driver.
		IntegerCounter<String> bow = sentence.getBOW(NOUNS, Language.EN, lexicon, MultiwordBelongingTo.CUSTOM_LEXICON,
				CompoundingParameter.ALLOW_MULTIWORD_EXPRESSIONS);
		assertEquals(1, bow.size());
		assertEquals(2, (int) bow.get("bus_driver"));
		// an empty lexicon merges nothing
		assertEquals(Arrays.asList("bus", "driver", "bus", "driver"), sentence.getTerms(NOUNS, new Terminology(),
				MultiwordBelongingTo.CUSTOM_LEXICON, CompoundingParameter.ALLOW_MULTIWORD_EXPRESSIONS));
		// with overlap allowed, a span starting inside a merged one is not merged again
		lexicon.add("driver_see");
		// The sentence stays as with the first entry alone, since driver_see would start inside a
		// merged span.
		assertEquals("the bus_driver saw a bus_driver", sentence.getMultiwordSentence(NOUNS, Language.EN, lexicon, MultiwordBelongingTo.CUSTOM_LEXICON,
				CompoundingParameter.ALLOW_MULTIWORD_EXPRESSIONS, CompoundingParameter.ALLOW_OVERLAP_OVER_MULTIWORD_EXPRESSIONS).toString());
	}

	@Test
	public void verbsMergePhrasalVerbs() throws Exception {
		StanfordSentence sentence = StanfordSentence.fromLine("he/he/PRP pulled/pull/VBD up/up/RP");
		// A token with no WordNet part of speech is marked "#?"; the particle "up" joins "pull" as
		// pull_up#v.
		assertEquals(Arrays.asList("he#?", "pull_up#v"), sentence.getVerbs(null, Language.EN,
				CompoundingParameter.ALLOW_MULTIWORD_EXPRESSIONS, CompoundingParameter.APPEND_POS));
	}

	@Test
	public void cooccurrencesCountEachOccurrence() throws Exception {
		StanfordSentence sentence = StanfordSentence.fromLine("cat/cat/NN chases/chase/VBZ cats/cat/NNS");
		// The noun filter drops "chases"; "cats" has the lemma cat, so cat is counted twice and
		// listed once per occurrence.
		Pair<IntegerCounter<String>, List<String>> cooccurrences = sentence.getCooccurrences(NOUNS, Language.EN, new Terminology(),
				MultiwordBelongingTo.WORDNET, 3, CompoundingParameter.ALLOW_MULTIWORD_EXPRESSIONS);
		assertEquals(2, (int) cooccurrences.getFirst().get("cat"));
		assertEquals(Arrays.asList("cat", "cat"), cooccurrences.getSecond());
	}

	@Test
	public void featuresAroundATokenReachPastTheEnds() {
		StanfordSentence sentence = StanfordSentence.fromLine("the/the/DT king/king/NN drew/draw/VBD the/the/DT sword/sword/NN");
		// Features are built around the first "king", at index 1 of five tokens.
		Map<String, String> features = sentence.getLocalFeaturesAroundFirstOccurrence("king");
		assertEquals(27, features.size());
		// Position -2 lies before the sentence start, so its word is "??".
		assertEquals("the", features.get("c-1"));
		assertEquals("??", features.get("c-2"));
		assertEquals("VBD", features.get("p+1"));
		// A feature naming two offsets joins the words at +3 and +1 with an underscore, giving
		// sword_drew.
		assertEquals("sword_drew", features.get("c+3+1"));
	}

	@Test
	public void compositeTokensSplitIntoWords() {
		// A composite token lists both surface words, then both lemmas, then one tag.
		StanfordSentence sentence = StanfordSentence.fromLine("in/in/IN New/York/new/york/NNP");
		assertEquals("in New York", sentence.toString());
		assertEquals("in new york", sentence.toLemmaString());
		// getPOS(2) returns the composite token's tag, NNP.
		assertEquals("NNP", sentence.getPOS(2));
	}
}
