package it.uniroma1.lcl.jlt.util;

import java.util.Collection;
import java.util.stream.Collectors;

public class Strings {

	/**
	 * Frames the text between two lines of '=' as long as the text.
	 */
	public static String decorate(String s) {
		// The length counts UTF-16 chars.
		String line = "=".repeat(s.length());
		return line + "\n" + s + "\n" + line;
	}

	/**
	 * Joins the elements from..to, both included; gives "" when to is past the end of the array.
	 */
	public static String join(String[] a, int from, int to, String separator) {
		// Only "to" is checked. A negative "from", or one past to + 1, still throws.
		if (to >= a.length)
			return "";
		// For example, {"a", "b", "c"} from 0 to 1 with "-" gives "a-b".
		return String.join(separator, java.util.Arrays.asList(a).subList(from, to + 1));
	}

	public static String join(Collection<?> items, String separator) {
		return items.stream().map(String::valueOf).collect(Collectors.joining(separator));
	}

	/**
	 * Like String.substring, but a negative end is counted from the end: ("john's", 0, -2) gives
	 * "john".
	 */
	public static String substring(String s, int start, int end) {
		// "john's" is 6 chars long, so end -2 becomes 4.
		return s.substring(start, end < 0 ? s.length() + end : end);
	}

	/**
	 * True when the string has letters and all of them are upper case.
	 */
	public static boolean isUpperCase(String s) {
		// Without letters the result is false, e.g. for "" or "123".
		boolean letters = false;
		for (char c : s.toCharArray()) {
			if (Character.isLetter(c)) {
				if (!Character.isUpperCase(c))
					return false;
				letters = true;
			}
		}
		return letters;
	}

	public static boolean isEnglishArticle(String w) {
		// Case is ignored, so "The" and "AN" match.
		return w.equalsIgnoreCase("a") || w.equalsIgnoreCase("an") || w.equalsIgnoreCase("the");
	}
}
