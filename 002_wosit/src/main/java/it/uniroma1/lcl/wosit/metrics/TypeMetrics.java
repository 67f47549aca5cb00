/*
 * Maps each metric name to one Metric instance created with the enum, so getMetric returns the
 * same object on every call.
 */
package it.uniroma1.lcl.wosit.metrics;

public enum TypeMetrics {

	DEGREE_OVERLAP(new DegreeOverlap()), DEGREE_TOKEN_OVERLAP(
			new DegreeTokenOverlap()), GRAPH_OVERLAP(new GraphOverlap()), TOKEN_OVERLAP(
			new TokenOverlap()), WORD_OVERLAP(new WordOverlap());

	public Metric getMetric() {
		return metric;
	}

	private Metric metric;

	private TypeMetrics(Metric metric) {
		this.metric = metric;
	}

}
