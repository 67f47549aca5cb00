/*
 * Counts calls to triggerAndIncrement and logs the running total, prefixed by the id, each time it
 * reaches a multiple of step.
 */
package it.uniroma1.lcl.jlt.dev.util.condition;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Counts calls and logs the progress every step calls.
 */
public class IntegerCondition {
	private static final Log log = LogFactory.getLog(IntegerCondition.class);

	private final int step;
	private int count = 0;
	private String id = "";

	public IntegerCondition(int step) {
		this.step = step;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void triggerAndIncrement() {
		// Step 1000 logs at 1000, 2000, and so on.
		if (++count % step == 0)
			log.info(id + ": " + count);
	}
}
