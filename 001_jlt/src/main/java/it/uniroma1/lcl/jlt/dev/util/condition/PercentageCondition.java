package it.uniroma1.lcl.jlt.dev.util.condition;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Counts calls out of an expected total and logs the progress each time another fraction of the
 * total is passed: 0.01 logs every 1%, 1 once at the end.
 */
public class PercentageCondition {
	private static final Log log = LogFactory.getLog(PercentageCondition.class);

	private final double fraction;
	private final int total;
	private int count = 0;
	private double next;
	private String id = "";

	public PercentageCondition(double fraction, int total) {
		this.fraction = fraction;
		this.total = total;
		// The first threshold, e.g. fraction 0.1 and total 500 give 50.
		this.next = fraction * total;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void triggerAndIncrement() {
		count++;
		if (count >= next) {
			log.info(id + ": " + Math.round(100.0 * count / total) + "% (" + count + "/" + total + ")");
			// Skips every threshold already passed, so each call logs at most once, even when
			// fraction * total is below 1.
			while (next <= count)
				next += fraction * total;
		}
	}
}
