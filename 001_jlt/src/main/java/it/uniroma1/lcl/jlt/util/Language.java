/*
 * Languages whose lower-cased names select per-language Wikipedia index settings.
 */
package it.uniroma1.lcl.jlt.util;

public enum Language {
	EN, FR, AR
}
