package it.uniroma1.lcl.jlt.jgrapht;

/**
 * Orders edges from the lightest to the heaviest.
 */
public class EdgeAscendentComparator extends EdgeComparator {
}
