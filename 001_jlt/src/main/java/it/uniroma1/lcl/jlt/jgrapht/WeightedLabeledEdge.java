package it.uniroma1.lcl.jlt.jgrapht;

import org.jgrapht.graph.DefaultWeightedEdge;

/**
 * An edge carrying its own label and weight. Equality is identity, so a graph may hold distinct
 * edges with equal labels.
 */
public class WeightedLabeledEdge extends DefaultWeightedEdge {

	private static final long serialVersionUID = 1L;

	private final String label;
	/**
	 * The weight is fixed when the edge is built.
	 */
	private final double weight;

	public WeightedLabeledEdge(String label, double weight) {
		this.label = label;
		this.weight = weight;
	}

	/**
	 * jgrapht reads the weight of a graph's edge through this method.
	 */
	@Override
	public double getWeight() {
		return weight;
	}

	@Override
	public Object getSource() {
		// These overrides are public, so callers and comparators can read the endpoints; the
		// inherited methods are protected.
		return super.getSource();
	}

	@Override
	public Object getTarget() {
		return super.getTarget();
	}

	public String getLabel() {
		return label;
	}
}
