package it.uniroma1.lcl.jlt;

public class Constants {

	/**
	 * The fields of a Wikipedia index document; toString gives the field name.
	 */
	public enum WikiIndexFields {
		ID, TITLE, TITLE_TOLOWERCASE, LEMMA, CATEGORY_LEMMA, CATEGORY, TRANSLATION, OFFSET_START, OFFSET_END,
		REDIRECTION, WORD, SENSE;

		/**
		 * Lower-cases the constant name, e.g. TITLE_TOLOWERCASE gives "title_tolowercase".
		 */
		public String toString() {
			return super.toString().toLowerCase();
		}
	}
}
