package it.uniroma1.lcl.jlt.jgrapht;

import java.util.Comparator;

/**
 * Orders edges by ascending weight; infinite weights sort as the largest.
 */
public class EdgeComparator implements Comparator<WeightedLabeledEdge> {

	@Override
	public int compare(WeightedLabeledEdge e1, WeightedLabeledEdge e2) {
		// Double.compare also puts NaN after positive infinity and -0.0 before 0.0.
		return Double.compare(e1.getWeight(), e2.getWeight());
	}
}
