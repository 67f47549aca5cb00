package it.uniroma1.lcl.jlt.util;

import java.util.Collection;

public class Maths {

	/**
	 * The largest value; negative infinity when there is none.
	 */
	public static double max(Collection<? extends Number> values) {
		double max = Double.NEGATIVE_INFINITY;
		// Math.max returns NaN if any value is NaN.
		for (Number value : values)
			max = Math.max(max, value.doubleValue());
		return max;
	}
}
