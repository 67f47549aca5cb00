package it.uniroma1.lcl.jlt.jgrapht;

/**
 * Orders edges from the heaviest to the lightest.
 */
public class EdgeDescendentComparator extends EdgeComparator {

	@Override
	public int compare(WeightedLabeledEdge e1, WeightedLabeledEdge e2) {
		// Swapping the arguments reverses the order but keeps the parent's handling of special
		// values.
		return super.compare(e2, e1);
	}
}
