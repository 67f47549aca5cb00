package it.uniroma1.lcl.jlt.pipeline.stanford;

import edu.mit.jwi.item.POS;
import edu.stanford.nlp.ling.WordLemmaTag;

import it.uniroma1.lcl.jlt.util.IntegerCounter;
import it.uniroma1.lcl.jlt.util.Language;
import it.uniroma1.lcl.jlt.util.Pair;
import it.uniroma1.lcl.jlt.util.Sets;
import it.uniroma1.lcl.jlt.util.Stopwords;
import it.uniroma1.lcl.jlt.util.Strings;
import it.uniroma1.lcl.jlt.util.Terminology;
import it.uniroma1.lcl.jlt.wiki.SearchWiki;
import it.uniroma1.lcl.jlt.wiki.SearchWikiCentral;
import it.uniroma1.lcl.jlt.wiki.data.WikiPage;
import it.uniroma1.lcl.jlt.wordnet.WordNet;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.lucene.queryParser.ParseException;

/**
 * A tagged sentence held as word/lemma/tag triples. Terms, bags of words and merged sentences are
 * built from it, with multiwords checked against WordNet, Wikipedia or a custom lexicon.
 */
public class StanfordSentence implements Iterable<WordLemmaTag>, Serializable{
	protected final static Log log = LogFactory.getLog(StanfordSentence.class);

	/**
	 * Flags are read by their presence in a varargs array, and any subset may be passed.
	 */
	public enum CompoundingParameter{
		ALLOW_MULTIWORD_EXPRESSIONS,
		ALLOW_OVERLAP_OVER_MULTIWORD_EXPRESSIONS,
		APPEND_POS,
		APPEND_TOKEN_POSITION,
		ALLOW_ONLY_NOUNS_FOR_MULTIWORD_EXPRESSIONS;
	}

	/**
	 * Each constant enables one or more sources. A multiword is accepted if any enabled source has
	 * it.
	 */
	public enum MultiwordBelongingTo{
		WORDNET(true,false,false),
		WIKIPEDIA(false,true,false),
		CUSTOM_LEXICON(false,false,true),
		WORDNET_OR_WIKIPEDIA(true,true,false),
		WORDNET_OR_CUSTOM(true,false,true),
		WIKIPEDIA_OR_CUSTOM(false,true,true),
		WORDNET_OR_WIKIPEDIA_OR_CUSTOM(true,true,true);

		boolean bWordNet;
		boolean bWikipedia;
		boolean bCustomLexicon;

		MultiwordBelongingTo(boolean bWordNet,boolean bWikipedia,boolean bCustomLexicon){
			this.bWordNet=bWordNet;
			this.bWikipedia=bWikipedia;
			this.bCustomLexicon=bCustomLexicon;
		}

		public boolean isWordNet(){
			return this.bWordNet;
		}

		public boolean isWikipedia(){
			return this.bWikipedia;
		}

		public boolean isCustomLexicon(){
			return this.bCustomLexicon;
		}

	}


	private static final long serialVersionUID = 7876288403086125201L;

	/**
	 * The longest multiword tried, counted in tokens.
	 */
	public static final int MULTIWORD_MAX_LENGTH = 5;

	private List<WordLemmaTag> words;

	public StanfordSentence() throws IOException{
		words = new ArrayList<WordLemmaTag>();
	}

	/**
	 * The given list is kept, not copied, so later changes by the caller show in this sentence.
	 */
	public StanfordSentence(List<WordLemmaTag> wordLemmaTags){
		words = wordLemmaTags;
	}

	public void addWord(WordLemmaTag wordLemmaTag){
		words.add(wordLemmaTag);
	}

	/**
	 * Returns a copy, so changing it leaves this sentence untouched.
	 */
	public List<WordLemmaTag> getWords(){
		return new ArrayList<WordLemmaTag>(words);
	}

	public String toString(){
		StringBuffer sb = new StringBuffer();
		for (WordLemmaTag wordLemmaTag : words) {
			if(sb.length()>0)
				sb.append(" ");
			sb.append(wordLemmaTag.word());
		}
		return sb.toString();
	}

	public String toLemmaString(){
		StringBuffer sb = new StringBuffer();
		for (WordLemmaTag wordLemmaTag : words) {
			if(sb.length()>0)
				sb.append(" ");
			sb.append(wordLemmaTag.lemma());
		}
		return sb.toString();
	}


	@Override
	public Iterator<WordLemmaTag> iterator() { 
		// The iterator runs over the live list, so remove() through it changes this sentence.
		return words.iterator(); 
	}

	/**
	 * Checks if the given word is between the lemmas of this sentence
	 * @param word
	 * @return true if the word occurs in the sentence
	 */
	public boolean contains(String word){
		// Lemmas are matched ignoring case; surface words are not checked.
		for (Iterator<WordLemmaTag> iterator = words.iterator(); iterator.hasNext();) {
			WordLemmaTag wlt = iterator.next();
			if(wlt.lemma().equalsIgnoreCase(word)){
				return true;
			}
		}
		return false;
	}


	/**
	 * Checks if any of the given lemmas is between the words of this sentence
	 * @param lemmas
	 * @return the subset of 'lemmas' occuring in this sentence
	 */
	public Set<String> containsWhichOf(Collection<String> lemmas){
		return containsWhichOf(lemmas,null);
	}

	/**
	 * Checks if any of the given lemmas is between the words of this sentence
	 * @param pos if not null does not check the given lemma if the pos is specified and it does not match the one of the lemma in the sentence
	 * @param lemmas
	 * @return the subset of 'lemmas' occuring in this sentence
	 */
	public Set<String> containsWhichOf(Collection<String> lemmas,POS pos){
		Set<String> contained = new HashSet<String>();
		for(WordLemmaTag wlt: words){
			// Sentence lemmas are lowercased before the lookup, so entries of lemmas that contain
			// upper case never match.
			String lemma = wlt.lemma().toLowerCase();
			if((pos==null || StanfordPOSTagger.getPOSFromTag(wlt.tag())==pos) && lemmas.contains(lemma)){
				contained.add(lemma);
			}
		}
		return contained;
	}

	/**
	 * Checks if the sentence contains the given sequence of words in this order (no lemmas matched, just words)
	 * @param sequence a list of token
	 * @return true if the sentence contains the sequence
	 */
	public boolean containsSequence(List<String> sequence){
		// An empty sequence counts as present. Matching is on surface words and is case-sensitive.
		if(sequence.isEmpty()){
			return true;
		}
		else if(sequence.size()> words.size()){
			return false;
		}

		boolean bFound=false;
		String firstToken = sequence.get(0);
		// This is the last start index that leaves room for the whole sequence: 6 words and a
		// 3-token sequence give starts 0 to 3.
		int rightBoundary = words.size()-sequence.size()+1;
		for(int i=0;i<rightBoundary; i++){
			WordLemmaTag thisWord= words.get(i);
			if(thisWord.word().equals(firstToken)){
				bFound=true;
				for(int j=1;j<sequence.size();j++){
					WordLemmaTag otherWord= words.get(i+j);
					String otherToken= sequence.get(j);
					if(!otherWord.word().equals(otherToken)){
						bFound=false;
					}
				}
				if(bFound){
					return bFound;
				}
			}
		}
		return bFound;
	}

	@Deprecated
	public Set<String> getBOW() throws IOException{
		try {
			// Returns null instead of throwing when the extraction raises ParseException.
			IntegerCounter<String> bow = getBOW(null, false, false, true, MultiwordBelongingTo.WORDNET,false,Language.EN);
			return bow.keySet();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}
	public Set<String> getBOWNew() throws IOException{
		try {
			
			// Only single tokens come out, each as lemma#pos, because ALLOW_MULTIWORD_EXPRESSIONS
			// is not passed. The WordNet belonging therefore never triggers a lookup.
			IntegerCounter<String> bow = getBOW(null, Language.EN,
						new Terminology(), 
						MultiwordBelongingTo.WORDNET,
						new CompoundingParameter[]{
							CompoundingParameter.APPEND_POS,
						});
			return bow.keySet();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Deprecated
	public IntegerCounter<String> getBOW(Collection<String> validPOSes,boolean bMultiwordExpressions,boolean bAllowOverlap,boolean bIncludePOSInString,MultiwordBelongingTo belonging,boolean bOnlyOverNoun,Language sentenceLanguage) throws IOException, ParseException{
		List<String> terms = getTerms(validPOSes, bMultiwordExpressions,bAllowOverlap,bIncludePOSInString,belonging,bOnlyOverNoun,sentenceLanguage);
		IntegerCounter<String> termCounter = new IntegerCounter<String>();
		for (String term : terms) {			
			termCounter.count(term);
		}
		return termCounter;
	}

	/**
	 * Returns a couter containing the words in this sentence (each word having a count consisting in the number of times it occcurs in the sentence)<br>
	 * It is also possible to get multiword terms (i.e. "it_can_be_the_case")
	 * @param validPOSes a list of POS that you want to use (example: ['v','a','n','r']) or null for accepting all
	 * @param belonging can be equal to WORDNET for acquiring just the terms existing in WordNet or WIKIPEDIA for acquiring just the terms existing in Wikipedia
	 * @param parameters (accepting NULL) please check the possible elements of CompoundingParameter, unrecognizable entries will be ignored
	 * @return
	 * @throws IOException
	 * @throws ParseException
	 */
	public IntegerCounter<String> getBOW(Collection<Character> validPOSes,MultiwordBelongingTo belonging,CompoundingParameter...parameters) throws IOException, ParseException{
		// An empty Terminology is passed, so a custom-enabled belonging finds nothing there
		// instead of ending the process.
		return getBOW(validPOSes,Language.EN,new Terminology(),belonging,parameters);
	}

	/**
	 * Returns a couter containing the words in this sentence (each word having a count consisting in the number of times it occcurs in the sentence)<br>
	 * It is also possible to get multiword terms (i.e. "it_can_be_the_case")
	 * @param validPOSes a list of POS that you want to use (example: ['v','a','n','r']) or null for accepting all
	 * @param sentenceLanguage the language of the current sentence
	 * @param customLexicon (accepting NULL) the custom lexicon for the belonging parameter. The program exits if this lexicon is null and the parameter belonging has the custom lexicon flag activated 
	 * @param belonging can be equal to WORDNET for acquiring just the terms existing in WordNet or just Customt lexicon's word or WIKIPEDIA for acquiring just the terms existing in Wikipedia
	 * @param parameters (accepting NULL) please check the possible elements of CompoundingParameter, unrecognizable entries will be ignored
	 * @return
	 * @throws IOException
	 * @throws ParseException
	 */
	public IntegerCounter<String> getBOW( Collection<Character> validPOSes, Language sentenceLanguage, Terminology customLexicon, MultiwordBelongingTo belonging,CompoundingParameter...parameters) throws IOException, ParseException{
		// Repeated terms are counted: a lemma that occurs twice gets count 2.
		List<String> terms = getTerms(validPOSes,sentenceLanguage,customLexicon,belonging,parameters);
		IntegerCounter<String> termCounter = new IntegerCounter<String>();
		for (String term : terms){
			termCounter.count(term);
		}
		return termCounter;
	}

	@Deprecated
	public List<String> getTerms(String validPOS,boolean bMultiwordExpressions,boolean bAllowOverlap,boolean bIncludePOSInString,MultiwordBelongingTo belonging) throws IOException, ParseException{
		Set<String> validPOSes = new HashSet<String>();
		validPOSes.add(validPOS);
		return getTerms(validPOSes, bMultiwordExpressions,bAllowOverlap,bIncludePOSInString,belonging);
	}

	@Deprecated
	public List<String> getTerms(String validPOS,boolean bMultiwordExpressions,boolean bAllowOverlap,boolean bIncludePOSInString,MultiwordBelongingTo belonging,boolean bOnlyOverNoun) throws IOException, ParseException{
		Set<String> validPOSes = new HashSet<String>();
		validPOSes.add(validPOS);
		return getTerms(validPOSes, bMultiwordExpressions,bAllowOverlap,bIncludePOSInString,belonging,bOnlyOverNoun);
	}

	@Deprecated
	public List<String> getTerms(String validPOS,boolean bMultiwordExpressions,boolean bAllowOverlap,boolean bIncludePOSInString,MultiwordBelongingTo belonging,boolean bOnlyOverNoun,Language sentenceLanguage) throws IOException, ParseException{
		Set<String> validPOSes = new HashSet<String>();
		validPOSes.add(validPOS);
		return getTerms(validPOSes, bMultiwordExpressions,bAllowOverlap,bIncludePOSInString,belonging,bOnlyOverNoun,sentenceLanguage);
	}

	@Deprecated
	public List<String> getTerms(Collection<String> validPOSes,boolean bMultiwordExpressions,boolean bAllowOverlap,boolean bIncludePOSInString,MultiwordBelongingTo belonging,boolean bOnlyOverNoun) throws IOException, ParseException {
		return getTerms(validPOSes,bMultiwordExpressions,bAllowOverlap,bIncludePOSInString,belonging,bOnlyOverNoun,new Terminology(),Language.EN);
	}

	@Deprecated
	public List<String> getTerms(Collection<String> validPOSes,boolean bMultiwordExpressions,boolean bAllowOverlap,boolean bIncludePOSInString,MultiwordBelongingTo belonging,boolean bOnlyOverNoun,Language sentenceLanguage) throws IOException, ParseException {
		return getTerms(validPOSes,bMultiwordExpressions,bAllowOverlap,bIncludePOSInString,belonging,bOnlyOverNoun,new Terminology(),sentenceLanguage);
	}

	@Deprecated
	public List<String> getTerms(Collection<String> validPOSes,boolean bMultiwordExpressions,boolean bAllowOverlap,boolean bIncludePOSInString,MultiwordBelongingTo belonging,boolean bOnlyOverNoun,Collection<String> customLexicon) throws IOException, ParseException{
		return getTerms(validPOSes,bMultiwordExpressions,bAllowOverlap,bIncludePOSInString,belonging,bOnlyOverNoun,customLexicon,Language.EN);
	}

	@Deprecated
	public List<String> getTerms(Collection<String> validPOSes,boolean bMultiwordExpressions,boolean bAllowOverlap,boolean bIncludePOSInString,MultiwordBelongingTo belonging,boolean bOnlyOverNoun,Collection<String> customLexicon,Language sentenceLanguage) throws IOException, ParseException{
		return getTerms(validPOSes,bMultiwordExpressions,bAllowOverlap,bIncludePOSInString,belonging,bOnlyOverNoun,customLexicon,sentenceLanguage,false);
	}

	@Deprecated	
	/**
	 * Extract the multiword existing in the Sentence if wanted discarding the ones non present in a particular knowledge base
	 * @param validPOSes A list containing all the parts of speech the you want
	 * @param bMultiwordExpressions if true the returned List will contain multiwords, i.e. terms like (safety_problem_maker), otherwise this List will contain only single tokens.
	 * @param bAllowOverlap if true and if the parameter bMultiwordExpressions is set the returned List may contain multiword elements that are overlapped between each other. Otherwise (false) will return only a set of multiword that are not overlapped
	 * @param bIncludePOSInString if true within each term it will be appended with the string "#"+pos at the end of each token, hence adding information regarding the part of speech of the token (required for disambiguation), this will be useful if you want to operate on the non-multiwords and you want to keep the part of speech. Otherwise, the previous mentioned operation will not be applied.
	 * @param belonging, can be WORDNET if we wants the terms in the List to belong to WordNet, can be WIKPEDIA if we wants the terms to belong wikipedia.
	 * @param bOnlyOverNoun if true the candidate multiword (e.g. 'information_system') has to have its last token tagged as a noun (not numbers, not adhectives), this will make sense especially for the English language. 
	 * @throws ParseException 
	 */
	public List<String> getTerms(Collection<String> validPOSes,boolean bMultiwordExpressions,boolean bAllowOverlap,boolean bIncludePOSInString,MultiwordBelongingTo belonging,boolean bOnlyOverNoun,Collection<String> customLexicon,Language sentenceLanguage,boolean bIncludeTokenPosition) throws IOException, ParseException{
		// WordNet is English only. Any other language with a WordNet-enabled belonging ends the
		// process.
		if(belonging.isWordNet() && !sentenceLanguage.equals(Language.EN)){
			log.info("THERE'S NO WORDNET SUPPORT FOR THE LANGUAGE:"+sentenceLanguage.name());
			System.exit(1);
		}

		// Entries are lowercased once and compared with the tag's first letter as a one-character
		// string, so an entry longer than one letter never matches. Null disables the filter.
		Collection<String> posLowercase=null;
		if(validPOSes!=null){
			posLowercase = new ArrayList<String>();
			for(String validPOS:validPOSes){
				posLowercase.add(validPOS.toLowerCase());
			}
		}

		StringBuffer sb = new StringBuffer();
		List<String> terms = new ArrayList<String>();
		Stopwords stopWords = Stopwords.getInstance();

		// With multiwords disabled only i=0 runs, so every term is a single token.
		int maxLength = (bMultiwordExpressions)?MULTIWORD_MAX_LENGTH:1;

		for(int h=0;h<words.size();h++){
			for(int i=maxLength-1;i>=0;i--){
				sb.setLength(0);
				WordLemmaTag wlt = null;
				boolean lastIsNoun = false;//this is for understanding if the last term is a noun or not (important for performing NP chunking on English), eg information_system
				for(int j=0;j<=i && h+j < words.size();j++){
					wlt = words.get(h+j);
					if(j==i){
						sb.append(wlt.lemma());
						lastIsNoun = wlt.tag().substring(0,1).toLowerCase().equals("n");
					}
					else{
						sb.append(wlt.word()).append("_");
					}
				}
				String multiWord = sb.toString().toLowerCase();
				if(i==0){
					Character pos = StanfordPOSTagger.getCharFromTag(wlt.tag());
					if(pos==null){
						pos='?';
					}
					if(bIncludePOSInString){
						multiWord+="#"+pos;
					}
					if(bIncludeTokenPosition){
						multiWord+="#"+(h+1);
					}

					String sfdPOS = wlt.tag().substring(0,1).toLowerCase();
					if((posLowercase==null ||  posLowercase.contains(sfdPOS)) && multiWord.length()>1){
						terms.add(multiWord);
					}
				}
				else if ((lastIsNoun || !bOnlyOverNoun) && !stopWords.isStopword(multiWord) && ( (belonging.isWordNet() && isWordNetLemma(multiWord)) || (belonging.isWikipedia() && isWikipediaLemma(multiWord, sentenceLanguage)) || (belonging.isCustomLexicon() && customLexicon.contains(multiWord)))){
					if(bIncludePOSInString){
						multiWord+="#n";
					}
					if(bIncludeTokenPosition){
						multiWord+="#";
						for(int k=h;k<=h+i;k++){
							multiWord+=(k+1)+((k<h+i)?",":"");
						}
					}
					terms.add(multiWord);
					if(!bAllowOverlap){
						h=h+i;
						break;
					}
				}

			}
		}
		return terms;
	}

	@Deprecated
	public List<String> getTerms(Collection<String> validPOSes,boolean bMultiwordExpressions,boolean bAllowOverlap,boolean bIncludePOSInString,MultiwordBelongingTo belonging,Language sentenceLanguage) throws IOException, ParseException{
		return getTerms( validPOSes, bMultiwordExpressions, bAllowOverlap, bIncludePOSInString, belonging, false,sentenceLanguage);
	}

	@Deprecated
	public List<String> getTerms( Collection<String> validPOSes, boolean bMultiwordExpressions, boolean bAllowOverlap, boolean bIncludePOSInString, MultiwordBelongingTo belonging) throws IOException, ParseException{
		return getTerms( validPOSes, bMultiwordExpressions, bAllowOverlap, bIncludePOSInString, belonging, false);
	}

	public List<String> getTerms(Collection<Character> validPOSes, MultiwordBelongingTo belonging, CompoundingParameter...parameters ) throws IOException, ParseException {
		// No custom lexicon is passed, so a belonging with the custom flag ends the process.
		return getTerms(validPOSes,Language.EN,null,belonging,parameters);	
	}

	public List<String> getTerms( Collection<Character> validPOSes, Terminology customLexicon,MultiwordBelongingTo belonging, CompoundingParameter...parameters) throws IOException, ParseException {
		return getTerms(validPOSes,Language.EN,customLexicon,belonging,parameters);
	}

	public List<String> getTerms( Collection<Character> validPOSes, Language sentenceLanguage, MultiwordBelongingTo belonging, CompoundingParameter...parameters) throws IOException, ParseException {
		return getTerms(validPOSes,sentenceLanguage,null,belonging,parameters);
	}

	/**
	 * Extract the multiword existing in the Sentence if wanted discarding the ones non present in a particular knowledge base
	 * @param validPOSes A list containing all the parts of speech the you want
	 * @param belonging, can be WORDNET if we wants the terms in the List to belong to WordNet, can be WIKPEDIA if we wants the terms to belong wikipedia.
	 * @param parameters (accepting NULL) please check the possible elements of @see CompoundingParameter, unrecognizable entries will be ignored
	 * @throws ParseException 
	 */
	public List<String> getTerms( Collection<Character> validPOSes, Language sentenceLanguage, Terminology customLexicon, MultiwordBelongingTo belonging, CompoundingParameter...parameters) throws IOException, ParseException {
		// The Character-based POS filter matches the tag's first letter in either case. A missing
		// custom lexicon or a non-English WordNet request ends the process.
		boolean bMultiwordExpressions=false;
		boolean bIncludePOSInString=false;
		boolean bIncludeTokenPosition=false;
		boolean bOnlyOverNoun=false;
		boolean bAllowOverlap=false;

		// Flags are set by presence alone. Order and duplicates do not matter, and a null array
		// leaves every flag off, which yields single tokens only.
		if(parameters!=null){
			bMultiwordExpressions = it.uniroma1.lcl.jlt.util.Arrays.contains(parameters, CompoundingParameter.ALLOW_MULTIWORD_EXPRESSIONS);
			bIncludePOSInString = it.uniroma1.lcl.jlt.util.Arrays.contains(parameters, CompoundingParameter.APPEND_POS);
			bIncludeTokenPosition = it.uniroma1.lcl.jlt.util.Arrays.contains(parameters, CompoundingParameter.APPEND_TOKEN_POSITION);
			bOnlyOverNoun = it.uniroma1.lcl.jlt.util.Arrays.contains(parameters, CompoundingParameter.ALLOW_ONLY_NOUNS_FOR_MULTIWORD_EXPRESSIONS);
			bAllowOverlap = it.uniroma1.lcl.jlt.util.Arrays.contains(parameters, CompoundingParameter.ALLOW_OVERLAP_OVER_MULTIWORD_EXPRESSIONS);

		}

		// The process ends with status 1 instead of throwing, so a caller cannot recover from
		// these argument errors.
		if(belonging.isCustomLexicon() && customLexicon==null){
			log.info("NULL CUSTOM LEXICON");
			System.exit(1);
		}

		if(belonging.isWordNet() && !sentenceLanguage.equals(Language.EN)){
			log.info("THERE'S NO WORDNET SUPPORT FOR THE LANGUAGE:"+sentenceLanguage.name());
			System.exit(1);
		}

		StringBuffer sb = new StringBuffer();
		List<String> terms = new ArrayList<String>();
		Stopwords stopWords = Stopwords.getInstance();

		int maxLength = (bMultiwordExpressions)?MULTIWORD_MAX_LENGTH:1;

		for(int h=0;h<words.size();h++){
			// Windows are tried longest first, from MULTIWORD_MAX_LENGTH tokens down to one, so at
			// each start position the longest accepted multiword wins. With the limit of 5, i runs
			// 4, 3, 2, 1, 0.
			for(int i=maxLength-1;i>=0;i--){
				sb.setLength(0);
				WordLemmaTag wlt = null;
				boolean lastIsNoun = false;//this is for understanding if the last term is a noun or not (important for performing NP chunking on English), eg information_system
				// Near the end of the sentence the window is cut at the last token. Then j never
				// reaches i, so no lemma is appended and lastIsNoun stays false.
				for(int j=0;j<=i && h+j < words.size();j++){
					wlt = words.get(h+j);
					// Only the final token contributes its lemma and the earlier ones contribute
					// their surface word: "information/information/NN systems/system/NNS" gives
					// "information_system".
					if(j==i){
						sb.append(wlt.lemma());
						// The noun test is the first letter of the tag, so NN, NNS, NNP and NNPS
						// all count.
						lastIsNoun = wlt.tag().substring(0,1).toLowerCase().equals("n");
					}
					else{
						sb.append(wlt.word()).append("_");
					}
				}
				String multiWord = sb.toString().toLowerCase();
				// A one-token window is never looked up in any lexicon. It is kept whenever it
				// passes the POS filter and the length check.
				if(i==0){
					Character pos = StanfordPOSTagger.getCharFromTag(wlt.tag());
					if(pos==null){
						pos='?';
					}
					if(bIncludePOSInString){
						multiWord+="#"+pos;
					}
					if(bIncludeTokenPosition){
						multiWord+="#"+(h+1);
					}

					// The POS filter uses the first letter of the raw tag, not the character from
					// getCharFromTag, and accepts it in either case: tag VBG matches 'v' or 'V'.
					Character sfdPOS = Character.toLowerCase(wlt.tag().charAt(0));
					// The length check runs after the suffixes are added. A one-letter lemma such
					// as "a" is dropped on its own, but it is kept once POS or position is
					// appended.
					if((validPOSes==null || validPOSes.contains(sfdPOS) || validPOSes.contains(Character.toUpperCase(sfdPOS))) && multiWord.length()>1){
						terms.add(multiWord);
					}
				}
				else if ((lastIsNoun || !bOnlyOverNoun) && !stopWords.isStopword(multiWord) && ( (belonging.isWordNet() && isWordNetLemma(multiWord)) || (belonging.isWikipedia() && isWikipediaLemma(multiWord, sentenceLanguage)) || (belonging.isCustomLexicon() && customLexicon.contains(multiWord)))){
					if(bIncludePOSInString){
						// Accepted multiwords are always marked as nouns, whatever their tags.
						multiWord+="#n";
					}
					if(bIncludeTokenPosition){
						// Positions are 1-based and list every covered token: a match at h=2 with
						// i=2 gets "#3,4,5".
						multiWord+="#";
						for(int k=h;k<=h+i;k++){
							multiWord+=(k+1)+((k<h+i)?",":"");
						}
					}
					terms.add(multiWord);
					// Without overlap the scan resumes after the matched span, so the single
					// tokens inside it are not emitted on their own. With h=2 and i=1, h is set to
					// 3 and the outer h++ moves to 4. With overlap, shorter windows and the single
					// token at the same start are still tried.
					if(!bAllowOverlap){
						h=h+i;
						break;
					}
				}

			}
		}
		return terms;
	}

	/**
	 * This scans like getTerms, but a multiword is accepted only when WordNet lists it as a verb.
	 * There is no stopword or noun-head filter, and ALLOW_ONLY_NOUNS_FOR_MULTIWORD_EXPRESSIONS is
	 * ignored.
	 */
	public List<String> getVerbs(Collection<Character> validPOSes,Language sentenceLanguage, CompoundingParameter...parameters) throws IOException, ParseException{
		boolean bMultiwordExpressions=false;
		boolean bIncludePOSInString=false;
		boolean bIncludeTokenPosition=false;
		boolean bAllowOverlap=false;

		if(parameters!=null){
			bMultiwordExpressions = it.uniroma1.lcl.jlt.util.Arrays.contains(parameters, CompoundingParameter.ALLOW_MULTIWORD_EXPRESSIONS);
			bIncludePOSInString = it.uniroma1.lcl.jlt.util.Arrays.contains(parameters, CompoundingParameter.APPEND_POS);
			bIncludeTokenPosition = it.uniroma1.lcl.jlt.util.Arrays.contains(parameters, CompoundingParameter.APPEND_TOKEN_POSITION);
			bAllowOverlap = it.uniroma1.lcl.jlt.util.Arrays.contains(parameters, CompoundingParameter.ALLOW_OVERLAP_OVER_MULTIWORD_EXPRESSIONS);

		}


		// The process ends for any non-English language because verb lookup always goes to
		// WordNet.
		if(!sentenceLanguage.equals(Language.EN)){
			log.info("THERE'S NO WORDNET SUPPORT FOR THE LANGUAGE:"+sentenceLanguage.name());
			System.exit(1);
		}

		StringBuffer sb = new StringBuffer();
		List<String> terms = new ArrayList<String>();

		int maxLength = (bMultiwordExpressions)?MULTIWORD_MAX_LENGTH:1;

		for(int h=0;h<words.size();h++){
			for(int i=maxLength-1;i>=0;i--){
				sb.setLength(0);
				WordLemmaTag wlt = null;
				for(int j=0;j<=i && h+j < words.size();j++){
					wlt = words.get(h+j);
					if(j==i){
						sb.append(wlt.lemma());
					}
					else{
						// Lemmas of every token are joined here, not surface words:
						// "pulling/pull/VBG up/up/RP" gives "pull_up".
						sb.append(wlt.lemma()).append("_");
					}
				}
				String multiWord = sb.toString().toLowerCase();
				if(i==0){
					Character pos = StanfordPOSTagger.getCharFromTag(wlt.tag());
					if(pos==null){
						pos='?';
					}
					if(bIncludePOSInString){
						multiWord+="#"+pos;
					}
					if(bIncludeTokenPosition){
						multiWord+="#"+(h+1);
					}


					Character sfdPOS = Character.toLowerCase(wlt.tag().charAt(0));
					if((validPOSes==null ||  validPOSes.contains(sfdPOS) || validPOSes.contains(Character.toUpperCase(sfdPOS))) && multiWord.length()>1){
						terms.add(multiWord);
					}
				}
				else if (isWordNetVerb(multiWord)){			
					if(bIncludePOSInString){
						multiWord+="#v";
					}
					if(bIncludeTokenPosition){
						multiWord+="#";
						for(int k=h;k<=h+i;k++){
							multiWord+=(k+1)+((k<h+i)?",":"");
						}
					}
					terms.add(multiWord);
					if(!bAllowOverlap){
						h=h+i;
						break;
					}
				}

			}
		}
		return terms;
	}



	/**
	 * A custom lexicon is refused because none is supplied. For other belongings an empty
	 * Terminology is passed, and since the custom flag is off it is never consulted.
	 */
	public StanfordSentence getMultiwordSentence(MultiwordBelongingTo belonging, Language sentenceLanguage) throws IOException, ParseException{
		if(belonging.isCustomLexicon()){
			log.info("NO CUSTOM LEXICON SPECIFIED PLEASE USE:"+"getMultiwordSentence(MultiwordBelongingTo belonging,Language sentenceLanguage,Terminology customLexicon)"+" OR CHANGE THE BELONGING PARAMETER");
			System.exit(1);
		}
		return getMultiwordSentence(belonging,sentenceLanguage,new Terminology());
	}


	/**
	 * Return a new Stanford sentence with the compounded nouns merged via "_" in order to perform: <br>
	 * <ul>
	 * <li> words extraction: e.g. for having nouns being considered as terms or for extracting adjectives related to just one noun (and not being some noun on the chunk)</li>
	 * <li> compile the frame structure correctly marking a whole noun as theme/actor/role</li>
	 * <ul>
	 * @param belonging, can be WORDNET if we wants the terms in the List to belong to WordNet, can be WIKPEDIA if we wants the terms to belong wikipedia.
	 * @param sentenceLanguage the language of the sentence
	 * @param customLexicon (accepting null value unless belonging uses the custom lexicon) the lexicon of words in a particular domain
	 * @return a new sentence with the same setence but the list of words contaoins also single nouns and compounded nouns toegether
	 * @throws ParseException 
	 */
	@Deprecated
	public StanfordSentence getMultiwordSentence(MultiwordBelongingTo belonging, Language sentenceLanguage, Terminology customLexicon) throws IOException, ParseException {
		if(belonging.isCustomLexicon() && customLexicon==null){
			log.info("NULL CUSTOM LEXICON");
			System.exit(1);
		}
		if(belonging.isWordNet() && !sentenceLanguage.equals(Language.EN)){
			log.info("THERE'S NO WORDNET SUPPORT FOR THE LANGUAGE:"+sentenceLanguage.name());
			System.exit(1);
		}

		// This works in two passes. The first collects the index ranges to merge; the second
		// rebuilds the sentence, copying unmerged tokens and putting one token in place of each
		// range.
		StanfordSentence result = new StanfordSentence();
		List<Pair<Integer,Integer>> cues = new ArrayList<Pair<Integer,Integer>>();//ranges of word indices to merge

		StringBuffer sb = new StringBuffer();
		StringBuffer oLemmaSb = new StringBuffer();
		StringBuffer oPosSb = new StringBuffer();
		StringBuffer oWordSb = new StringBuffer();

		Stopwords stopWords = Stopwords.getInstance();

		int maxLength = MULTIWORD_MAX_LENGTH;

		// Multiwords are always sought here. Only noun-headed spans are merged, and spans never
		// overlap because a match skips past its end.
		for(int h=0;h<words.size();h++){
			for(int i=maxLength-1;i>=0;i--){
				sb.setLength(0);
				oLemmaSb.setLength(0);
				oPosSb.setLength(0);
				oWordSb.setLength(0);
				WordLemmaTag wlt = null;
				boolean lastIsNoun = false;//this is for understanding if the last term is a noun or not (important for performing NP chunking on English), eg information_system
				for(int j=0;j<=i && h+j < words.size();j++){

					// A token with a missing field is logged and skipped, and the candidate is
					// judged on what was appended so far.
					try{
						wlt = words.get(h+j);
						if(j==i){
							sb.append(wlt.lemma());
							lastIsNoun = wlt.tag().substring(0,1).toLowerCase().equals("n");
						}
						else{
							sb.append(wlt.word()).append("_");
						}
					}
					catch(Exception e){
						log.info("PROBLEM: existing blank field in the word-lemma-tag triple\n");
						log.info("at word: "+wlt.toString()+"\n");
						log.info("at sentence: "+words+"\n");
						e.printStackTrace();
					}

				}
				String multiWord = sb.toString().toLowerCase();
				if (i!=0 && lastIsNoun && !stopWords.isStopword(multiWord)   && ( (belonging.isWordNet() && isWordNetLemma(multiWord)) || (belonging.isWikipedia() && isWikipediaLemma(multiWord, sentenceLanguage)) || (belonging.isCustomLexicon() && customLexicon.contains(multiWord)))){
					//generare il pair la stringa l'indice dove inizia e l'indice dove finisce nelle parole della frase
					Pair<Integer,Integer> cue = new Pair<Integer, Integer>(h, h+i);
					cues.add(cue);
					h=h+i;
					break;
				}

			}
		}
		

		
		int h=0;
		// For each index, the first cue whose range holds it is used, and h then jumps past that
		// cue's end.
		while(h<words.size()){
			//controllo se h e' parte di un candidato
			Pair<Integer,Integer> position =null;
			for(Pair<Integer,Integer> cue:cues){
				if(h>=cue.getFirst() && h <= cue.getSecond()){
					position=cue;
					break;
				}
			}

			if(position == null){
				result.addWord(words.get(h));
				h++;
			}
			else{
				StringBuffer zsb = new StringBuffer();
				StringBuffer zWsb = new StringBuffer();
				
				for(int z= position.getFirst(); z<position.getSecond()+1;z++){
					WordLemmaTag wltz = words.get(z);

					if(z==position.getSecond()){
						zsb.append(wltz.lemma());
						zWsb.append(wltz.word());
					}
					else{
						zsb.append(wltz.word()).append("_");
						zWsb.append(wltz.word()).append("_");
					}
				}
				
				// The merged lemma joins the surface words of all but the last token with the last
				// token's lemma, lowercased. The merged word keeps the original case. "New/New/NNP
				// York/York/NNP" becomes lemma "new_york" and word "New_York".
				String newMultiLemma=zsb.toString().toLowerCase();
				String newMultiWord=zWsb.toString();
				//salvare la stringa appena generata
				WordLemmaTag newWLT = new WordLemmaTag();
				newWLT.setLemma(newMultiLemma);
				newWLT.setWord(newMultiWord);
				// The tag is "N" whatever the merged tags were, so later first-letter noun tests
				// accept the merged token.
				newWLT.setTag("N");
				result.addWord(newWLT);
				h=position.getSecond()+1;
			}
		}
		
		return result;
	}


	/**
	 * Returns a new sentence where the multiwords existing in a particular knowledge base are merged via "_"
	 * @param validPOSes A list containing all the parts of speech the you want
	 * @param belonging, can be WORDNET if we wants the terms in the List to belong to WordNet, can be WIKPEDIA if we wants the terms to belong wikipedia.
	 * @param parameters (accepting NULL) please check the possible elements of @see CompoundingParameter, unrecognizable entries will be ignored
	 * @throws ParseException 
	 */
	public StanfordSentence getMultiwordSentence( Collection<Character> validPOSes, Language sentenceLanguage, Terminology customLexicon, MultiwordBelongingTo belonging, CompoundingParameter...parameters) throws IOException, ParseException {
		boolean bMultiwordExpressions=false;
		boolean bIncludePOSInString=false;
		boolean bIncludeTokenPosition=false;
		boolean bOnlyOverNoun=false;
		boolean bAllowOverlap=false;

		if(parameters!=null){
			bMultiwordExpressions = it.uniroma1.lcl.jlt.util.Arrays.contains(parameters, CompoundingParameter.ALLOW_MULTIWORD_EXPRESSIONS);
			bIncludePOSInString = it.uniroma1.lcl.jlt.util.Arrays.contains(parameters, CompoundingParameter.APPEND_POS);
			bIncludeTokenPosition = it.uniroma1.lcl.jlt.util.Arrays.contains(parameters, CompoundingParameter.APPEND_TOKEN_POSITION);
			bOnlyOverNoun = it.uniroma1.lcl.jlt.util.Arrays.contains(parameters, CompoundingParameter.ALLOW_ONLY_NOUNS_FOR_MULTIWORD_EXPRESSIONS);
			bAllowOverlap = it.uniroma1.lcl.jlt.util.Arrays.contains(parameters, CompoundingParameter.ALLOW_OVERLAP_OVER_MULTIWORD_EXPRESSIONS);

		}

		if(belonging.isCustomLexicon() && customLexicon==null){
			log.info("NULL CUSTOM LEXICON");
			System.exit(1);
		}

		if(belonging.isWordNet() && !sentenceLanguage.equals(Language.EN)){
			log.info("THERE'S NO WORDNET SUPPORT FOR THE LANGUAGE:"+sentenceLanguage.name());
			System.exit(1);
		}

		StanfordSentence result = new StanfordSentence();
		List<Pair<Integer,Integer>> cues = new ArrayList<Pair<Integer,Integer>>();//ranges of word indices to merge

		StringBuffer sb = new StringBuffer();
		StringBuffer oLemmaSb = new StringBuffer();
		StringBuffer oPosSb = new StringBuffer();
		StringBuffer oWordSb = new StringBuffer();

		Stopwords stopWords = Stopwords.getInstance();

		int maxLength = (bMultiwordExpressions)?MULTIWORD_MAX_LENGTH:1;

		for(int h=0;h<words.size();h++){

			for(int i=maxLength-1;i>=0;i--){
				sb.setLength(0);
				oLemmaSb.setLength(0);
				oPosSb.setLength(0);
				oWordSb.setLength(0);
				WordLemmaTag wlt = null;
				boolean lastIsNoun = false;//this is for understanding if the last term is a noun or not (important for performing NP chunking on English), eg information_system
				for(int j=0;j<=i && h+j < words.size();j++){

					try{
						wlt = words.get(h+j);
						if(j==i){
							sb.append(wlt.lemma());
							lastIsNoun = wlt.tag().substring(0,1).toLowerCase().equals("n");
						}
						else{
							sb.append(wlt.word()).append("_");
						}
					}
					catch(Exception e){
						log.info("PROBLEM: existing blank field in the word-lemma-tag triple\n");
						log.info("at word: "+wlt.toString()+"\n");
						log.info("at sentence: "+words+"\n");
						e.printStackTrace();
					}

				}
				String multiWord = sb.toString().toLowerCase();
				if (i!=0 && (lastIsNoun || !bOnlyOverNoun) && !stopWords.isStopword(multiWord) && ( (belonging.isWordNet() && isWordNetLemma(multiWord)) || (belonging.isWikipedia() && isWikipediaLemma(multiWord, sentenceLanguage)) || (belonging.isCustomLexicon() && customLexicon.contains(multiWord)))){
					if(bIncludePOSInString){
						multiWord+="#n";
					}
					if(bIncludeTokenPosition){
						multiWord+="#";
						for(int k=h;k<=h+i;k++){
							multiWord+=(k+1)+((k<h+i)?",":"");
						}
					}

					Pair<Integer,Integer> cue = new Pair<Integer, Integer>(h, h+i);
					cues.add(cue);
					// With overlap allowed, cues that start inside an earlier cue are also
					// recorded. The rebuild loop merges only a cue that starts at the current index,
					// so a cue overlapping one already merged is left out.
					if(!bAllowOverlap){
						h=h+i;
						break;
					}
				}

			}
		}
		


		int h=0;
		while(h<words.size()){
			//controllo se h e' parte di un candidato
			Pair<Integer,Integer> position =null;
			for(Pair<Integer,Integer> cue:cues){
				if(h==cue.getFirst()){
					position=cue;
					break;
				}
			}

			if(position == null){
				result.addWord(words.get(h));
				h++;
			}
			else{
				StringBuffer zsb = new StringBuffer();
				StringBuffer zWsb = new StringBuffer();
				
				for(int z= position.getFirst(); z<position.getSecond()+1;z++){
					WordLemmaTag wltz = words.get(z);

					if(z==position.getSecond()){
						zsb.append(wltz.lemma());
						zWsb.append(wltz.word());
					}
					else{
						zsb.append(wltz.word()).append("_");
						zWsb.append(wltz.word()).append("_");
					}
				}
				
				String newMultiLemma=zsb.toString().toLowerCase();
				String newMultiWord=zWsb.toString();
				//salvare la stringa appena generata
				WordLemmaTag newWLT = new WordLemmaTag();
				newWLT.setLemma(newMultiLemma);
				newWLT.setWord(newMultiWord);
				newWLT.setTag("N");
				result.addWord(newWLT);
				h=position.getSecond()+1;
			}
		}
		
		return result;
	}


	/**
	 * Checks if the given word is a WordNet verb
	 * @param multiword
	 * @return true if the word is in Wordnet with sense Verb otherwise false
	 */
	public static boolean isWordNetVerb(String multiword){
		// Only the verb index is consulted.
		if(WordNet.getInstance().getIndexWord(multiword, POS.VERB)!=null){
			return true;
		}
		else{
			return false;
		}
	}


	/**
	 * Checks if the given word is a WordNet noun
	 * @param multiword
	 * @return true if the word is in Wordnet with sense Noun otherwise false
	 */
	public static boolean isWordNetLemma(String multiword){
		// Only the noun index is consulted, so a multiword known to WordNet only in another part
		// of speech is rejected.
		if(WordNet.getInstance().getIndexWord(multiword, POS.NOUN)!=null){
			return true;
		}
		else{
			return false;
		}
	}

	public static boolean isWikipediaLemma(String multiword)throws IOException, ParseException{
		return isWikipediaLemma(multiword, Language.EN);
	}

	/**
	 * Underscores become spaces before the search. A candidate whose first word is an English
	 * article is rejected before any lookup, whatever the language. Otherwise it is accepted only
	 * if some returned page lemma equals it ignoring case, so "bus_driver" matches a page lemma
	 * "Bus driver".
	 */
	public static boolean isWikipediaLemma(String multiword,Language sentenceLanguage)throws IOException, ParseException{
		String cleanMultiWord=multiword.replaceAll("_", " ");
		String[] splits=cleanMultiWord.split(" ");
		if(splits!=null && splits.length>0 && Strings.isEnglishArticle(splits[0])){
			return false;
		}
		
		SearchWiki sw = SearchWikiCentral.getInstance(sentenceLanguage);
		Set<WikiPage> pages = sw.getSenses(cleanMultiWord);
		if(pages!=null && !pages.isEmpty()){
			for (WikiPage page : pages) {
				String pageLemma = page.getLemma();
				if(pageLemma.equalsIgnoreCase(cleanMultiWord)){
					return true;
				}
			}

			return false;
		}

		return false;
	}


	/**
	 * Acquires a pair of hashmap:  INTEGER_COUNTER, LIST_OF_MULTIWORDs
	 * @param validPOSes A list of parts of speech admitted, given as the first letter of the tag (as: "N"). if you keep it null it will be not used the pos filtering
	 * @param bMultiwordExpressions if true the returned List even contains multiword, i.e. terms like (safety_problem_maker), otherwise this List will contain only single tokens.
	 * @param bAllowOverlap
	 * @param bIncludePOSInString if true the pos will be appended
	 * @param windowRadius currently unused
	 * @param belonging, can be WORDNET if we wants the terms in the List to belong to WordNet, can be WIKPEDIA if we wants the terms to belong wikipedia.
	 * @return a pair of hashmap:  INTEGER_COUNTER, LIST_OF_MULTIWORDs
	 * @throws ParseException 
	 */
	public Pair<IntegerCounter<String>,List<String>> getCooccurrences(Collection<String> validPOSes, boolean bMultiwordExpressions, boolean bAllowOverlap, boolean bIncludePOSInString, int windowRadius, MultiwordBelongingTo belonging) throws IOException, ParseException {
		return getCooccurrences(validPOSes, bMultiwordExpressions, bAllowOverlap, bIncludePOSInString, windowRadius,  belonging, new Terminology());
	}

	@Deprecated
	public Pair<IntegerCounter<String>,List<String>> getCooccurrences(Collection<String> validPOSes, boolean bMultiwordExpressions, boolean bAllowOverlap, boolean bIncludePOSInString, int windowRadius, MultiwordBelongingTo belonging, Set<String> customLexicon) throws IOException, ParseException {
		// Entries of validPOSes are compared case-sensitively with the tag's first letter, so they
		// must be written as in the tag, for example "N". Wikipedia checks here always use the
		// English index.
		IntegerCounter<String> bow = new IntegerCounter<String>();
		List<String> encoutered =new ArrayList<String>();
		Stopwords stopWords = Stopwords.getInstance();

		for(int h=0;h<words.size();h++){
			int maxLength = (bMultiwordExpressions)?MULTIWORD_MAX_LENGTH:1;
			for(int i=maxLength-1;i>=0;i--){
				StringBuffer sb = new StringBuffer();
				WordLemmaTag wlt = null;
				for(int j=0;j<=i && h+j < words.size();j++){
					wlt = words.get(h+j);
					if(j==i){
						sb.append(wlt.lemma());
					}
					else{
						sb.append(wlt.word()).append("_");
					}
				}
				String multiWord = sb.toString().toLowerCase();
				if(i==0){
					Character pos = StanfordPOSTagger.getCharFromTag(wlt.tag());
					if(pos==null){
						pos='?';
					}
					if(bIncludePOSInString){
						multiWord+="#"+pos;
					}

					String sfdPOS = wlt.tag().charAt(0)+"";
					if((validPOSes==null || validPOSes.contains(sfdPOS)) && multiWord.length()>1){
						bow.count(multiWord);
						encoutered.add(multiWord);
					}
				}
				else{
					if((!stopWords.isStopword(multiWord) && ((belonging.isWordNet() && isWordNetLemma(multiWord)) || (belonging.isWikipedia() && isWikipediaLemma(multiWord))))|| belonging.isCustomLexicon() && customLexicon.contains(multiWord)){
						if(bIncludePOSInString){
							multiWord+="#n";
						}
						bow.count(multiWord);
						encoutered.add(multiWord);
						if(!bAllowOverlap){
							h=h+i;
							break;
						}
					}

				}
			}
		}
		// The counter holds how often each term occurs. The list keeps every occurrence in scan
		// order, duplicates included.
		return new Pair<IntegerCounter<String>,List<String>>(bow,encoutered);
	}


	public Pair<IntegerCounter<String>,List<String>> getCooccurrences( Collection<Character> validPOSes, Language sentenceLanguage, Terminology customLexicon, MultiwordBelongingTo belonging, int windowRadius, CompoundingParameter...parameters) throws IOException, ParseException {

		boolean bMultiwordExpressions=false;
		boolean bIncludePOSInString=false;
		boolean bIncludeTokenPosition=false;
		boolean bOnlyOverNoun=false;
		boolean bAllowOverlap=false;

		if(parameters!=null){
			bMultiwordExpressions = it.uniroma1.lcl.jlt.util.Arrays.contains(parameters, CompoundingParameter.ALLOW_MULTIWORD_EXPRESSIONS);
			bIncludePOSInString = it.uniroma1.lcl.jlt.util.Arrays.contains(parameters, CompoundingParameter.APPEND_POS);
			bIncludeTokenPosition = it.uniroma1.lcl.jlt.util.Arrays.contains(parameters, CompoundingParameter.APPEND_TOKEN_POSITION);
			bOnlyOverNoun = it.uniroma1.lcl.jlt.util.Arrays.contains(parameters, CompoundingParameter.ALLOW_ONLY_NOUNS_FOR_MULTIWORD_EXPRESSIONS);
			bAllowOverlap = it.uniroma1.lcl.jlt.util.Arrays.contains(parameters, CompoundingParameter.ALLOW_OVERLAP_OVER_MULTIWORD_EXPRESSIONS);

		}

		if(belonging.isCustomLexicon() && customLexicon==null){
			log.info("NULL CUSTOM LEXICON");
			System.exit(1);
		}

		if(belonging.isWordNet() && !sentenceLanguage.equals(Language.EN)){
			log.info("THERE'S NO WORDNET SUPPORT FOR THE LANGUAGE:"+sentenceLanguage.name());
			System.exit(1);
		}

		IntegerCounter<String> bow = new IntegerCounter<String>();
		List<String> encoutered =new ArrayList<String>();
		Stopwords stopWords = Stopwords.getInstance();

		for(int h=0;h<words.size();h++){

			int maxLength = (bMultiwordExpressions)?MULTIWORD_MAX_LENGTH:1;

			for(int i=maxLength-1;i>=0;i--){
				StringBuffer sb = new StringBuffer();
				WordLemmaTag wlt = null;

				boolean lastIsNoun = false;//this is for understanding if the last term is a noun or not (important for performing NP chunking on English), eg information_system
				for(int j=0;j<=i && h+j < words.size();j++){
					wlt = words.get(h+j);
					if(j==i){
						sb.append(wlt.lemma());
						lastIsNoun = wlt.tag().substring(0,1).toLowerCase().equals("n");
					}
					else{
						sb.append(wlt.word()).append("_");
					}
				}
				String multiWord = sb.toString().toLowerCase();

				if(i==0){
					Character pos = StanfordPOSTagger.getCharFromTag(wlt.tag());
					if(pos==null){
						pos='?';
					}
					if(bIncludePOSInString){
						multiWord+="#"+pos;
					}
					if(bIncludeTokenPosition){
						multiWord+="#"+(h+1);
					}

					Character sfdPOS = Character.toLowerCase(wlt.tag().charAt(0));
					if((validPOSes==null || validPOSes.contains(sfdPOS) || validPOSes.contains(Character.toUpperCase(sfdPOS))) && multiWord.length()>1){
						encoutered.add(multiWord);
						bow.count(multiWord);
					}
				}
				else if((lastIsNoun || !bOnlyOverNoun) && !stopWords.isStopword(multiWord) && ( (belonging.isWordNet() && isWordNetLemma(multiWord)) || (belonging.isWikipedia() && isWikipediaLemma(multiWord, sentenceLanguage)) || (belonging.isCustomLexicon() && customLexicon.contains(multiWord)))){
					if(bIncludePOSInString){
						multiWord+="#n";
					}
					if(bIncludeTokenPosition){
						multiWord+="#";
						for(int k=h;k<=h+i;k++){
							multiWord+=(k+1)+((k<h+i)?",":"");
						}
					}

					bow.count(multiWord);
					encoutered.add(multiWord);
					if(!bAllowOverlap){
						h=h+i;
						break;
					}
				}

			}
		}
		return new Pair<IntegerCounter<String>,List<String>>(bow,encoutered);
	}

	public String getWord(int k){
		// An out-of-range index gives "??" instead of throwing, so feature windows can run past
		// both ends of the sentence.
		if(k>=0 && k<words.size()){
			WordLemmaTag wlt = words.get(k);
			return wlt.word();
		}
		return "??";
	}

	public String getLemma(int k){
		if(k>=0 && k<words.size()){
			WordLemmaTag wlt = words.get(k);
			return wlt.lemma();
		}
		return "??";
	}

	public String getPOS(int k){
		if(k>=0 && k<words.size()){
			WordLemmaTag wlt = words.get(k);
			return wlt.tag();
		}
		return "??";
	}

	public Map<String,String> getLocalFeaturesAroundFirstOccurrence(String target){
		// Uses the first token whose lemma equals target ignoring case. If there is none, an empty
		// map is returned.
		for(int k=0;k< words.size();k++){
			if( words.get(k).lemma().equalsIgnoreCase(target)){
				return getLocalFeaturesAround(k);
			}
		}
		return new LinkedHashMap<String,String>();
	}

	/**
	 * The map always holds 27 entries in fixed insertion order. They are words (c) and tags (p) at
	 * offsets up to 3 on each side, plus pairs of words joined by "_". At k=0 every negative
	 * offset reads "??".
	 */
	public Map<String,String> getLocalFeaturesAround(int k){
		Map<String,String> features = new LinkedHashMap<String,String>();
		features.put("c-3", getWord(k-3));
		features.put("c-2", getWord(k-2));
		features.put("c-1", getWord(k-1));
		features.put("c-3-2", getWord(k-3)+"_"+getWord(k-2));
		features.put("c-3-1", getWord(k-3)+"_"+getWord(k-1));
		features.put("c-2-1", getWord(k-2)+"_"+getWord(k-1));
		features.put("p-3", getPOS(k-3));
		features.put("p-2", getPOS(k-2));
		features.put("p-1", getPOS(k-1));
		features.put("c+3", getWord(k+3));
		features.put("c+2", getWord(k+2));
		features.put("c+1", getWord(k+1));
		features.put("c+3+2", getWord(k+3)+"_"+getWord(k+2));
		features.put("c+3+1", getWord(k+3)+"_"+getWord(k+1));
		features.put("c+2+1", getWord(k+2)+"_"+getWord(k+1));
		features.put("p+3", getPOS(k+3));
		features.put("p+2", getPOS(k+2));
		features.put("p+1", getPOS(k+1));
		features.put("c-1+1", getWord(k-1)+"_"+getWord(k+1));
		features.put("c-1+2", getWord(k-1)+"_"+getWord(k+2));
		features.put("c-1+3", getWord(k-1)+"_"+getWord(k+3));
		features.put("c-2+1", getWord(k-2)+"_"+getWord(k+1));
		features.put("c-2+2", getWord(k-2)+"_"+getWord(k+2));
		features.put("c-2+3", getWord(k-2)+"_"+getWord(k+3));
		features.put("c-3+1", getWord(k-3)+"_"+getWord(k+1));
		features.put("c-3+2", getWord(k-3)+"_"+getWord(k+2));
		features.put("c-3+3", getWord(k-3)+"_"+getWord(k+3));
		return features;
	}

	public String getFeatureVectorAround(int k){
		StringBuffer buffer= new StringBuffer();
		Map<String,String> features =  getLocalFeaturesAround(k);
		for(String featureName: features.keySet()){
			String featureValue = features.get(featureName);
			// Each feature is written as name:value separated by spaces, for example "c-3:??
			// c-2:the".
			buffer.append(featureName).append(":").append(featureValue).append(" ");

		}
		// Drops the trailing space. The feature map is never empty, so this always runs.
		if(!features.isEmpty()){
			buffer.deleteCharAt(buffer.length()-1);
		}
		return buffer.toString();
	}


	public static StanfordSentence fromLine(String line) {
		return fromLine(line, " ");
	}

	/**
	 * The separator is a regular expression because String.split is used, so "." or "|" must be
	 * escaped.
	 */
	public static StanfordSentence fromLine(String line,String separator) {
		List<WordLemmaTag> wlts= new ArrayList<WordLemmaTag>();
		String[] wordLemmaTags = line.split(separator);
		// split drops trailing empty strings, so this fires only for a line made of separators
		// alone. An empty line gives one empty token, which is logged and skipped, and the result
		// is an empty sentence.
		if(wordLemmaTags.length==0){
			throw new RuntimeException("Invalid word/lemma/tag sequence: "+Arrays.asList(wordLemmaTags));
		}
		for(String wordLemmaTag: wordLemmaTags){
			String[] wltSplit = wordLemmaTag.split("/");
			if(wltSplit.length!=3){
				// composite token: words first, then lemmas, then a single shared tag
				if(wltSplit.length > 3 && wltSplit.length%2==1){
					int wordNumber =wltSplit.length/2;
					for(int k=0; k<wordNumber; k++){
						WordLemmaTag wlt =new WordLemmaTag(wltSplit[k], wltSplit[wordNumber+k], wltSplit[wltSplit.length-1]);
						wlts.add(wlt);
					}
				}
				else{
					log.warn("Invalid word/lemma/tag : "+Arrays.asList(wltSplit));
				}

			}
			else{
				WordLemmaTag wlt =new WordLemmaTag(wltSplit[0], wltSplit[1], wltSplit[2]);
				wlts.add(wlt);
			}
		}
		return new StanfordSentence(wlts);
	}


	/**
	 * @param args
	 * @throws ParseException 
	 * @throws IOException 
	 */
	public static void main(String[] args) throws IOException, ParseException {
		// Tag VBG passes the 'V' filter through the upper-case comparison.
		List<Character> validPOSes = Arrays.asList(new Character[]{'V'});

		String doc = "pulling/pull/VBG";

		StanfordSentence d = fromLine(doc);
		System.out.println(d.getVerbs(validPOSes, Language.EN, CompoundingParameter.ALLOW_MULTIWORD_EXPRESSIONS, CompoundingParameter.APPEND_POS));
	}

	
	public static void testOldEnglish() throws IOException, ParseException {

		List<String> posTagList = Arrays.asList(new String[]{"N"});
		String doc = "this/this/DT is/be/VBZ a/a/DT pulling/pull/VBG up/up/RP";


		StanfordSentence d = fromLine(doc);


		// The custom set is not consulted because WIKIPEDIA leaves the custom flag off.
		List<String> cs1 = d.getTerms(posTagList, true, false,true,MultiwordBelongingTo.WIKIPEDIA,false,Sets.varargsToHashSet(new String[]{"bus_driver","computer_science"}));

		System.out.println("Original");



		log.info("FOUND:");
		for(String s:cs1){
			log.info(s);
		}
	}




	public static void testOld_French() throws IOException, ParseException {
		List<String> posTagList = Arrays.asList(new String[]{"N","V","J"});

		String frenchSentence = "Le/le/DT Languedoc-Roussillon/Languedoc-Roussillon/NN est/est/VB une/une/DT région/région/NN française/française/JJ Languedoc-Roussillon/Languedoc-Roussillon/NN ././SENT";

		StanfordSentence frenchSS = fromLine(frenchSentence);

		List<String> frenchcs =frenchSS.getTerms(posTagList, true, false,true,MultiwordBelongingTo.WIKIPEDIA,Language.FR);

		log.info("FOUND:");
		for(String s:frenchcs){
			log.info(s);
		}

		System.out.println(frenchSS.getMultiwordSentence(MultiwordBelongingTo.WIKIPEDIA,Language.FR).toString());

		IntegerCounter<String> csbow = frenchSS.getBOW(null, true, false,true,MultiwordBelongingTo.WIKIPEDIA,true,Language.FR);
		System.out.println(csbow);

	
	}

}
