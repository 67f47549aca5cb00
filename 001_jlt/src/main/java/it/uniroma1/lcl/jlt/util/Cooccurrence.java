package it.uniroma1.lcl.jlt.util;

/**
 * Two words seen together, with their joint count and Dice coefficient.
 */
public class Cooccurrence {

	private final String word1;
	private final String word2;
	/**
	 * The count is boxed and is passed through as given.
	 */
	private final Long count;
	private final double dice;

	public Cooccurrence(String word1, String word2, Long count, double dice) {
		this.word1 = word1;
		this.word2 = word2;
		this.count = count;
		this.dice = dice;
	}

	public String getWord1() {
		return word1;
	}

	public String getWord2() {
		return word2;
	}

	public Long getCount() {
		return count;
	}

	public double getDice() {
		return dice;
	}

	/**
	 * Jaccard follows from Dice: J = D / (2 - D).
	 */
	public double getJaccard() {
		// For example, D = 0.5 gives J = 0.5 / 1.5 ≈ 0.333, and D = 1 gives 1.
		return dice / (2 - dice);
	}

	@Override
	public String toString() {
		return word1 + "-" + word2 + ":" + dice;
	}
}
