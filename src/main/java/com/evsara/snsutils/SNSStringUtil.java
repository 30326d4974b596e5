/*
 * Static string helper with a single pluralising method.
 */
package com.evsara.snsutils;

public class SNSStringUtil {
	/**
	 * The plural of an English word for more than one, e.g. "gem" gives "gems". A word that
	 * already ends in "s", such as "coins", is kept.
	 */
	public static String getPluralWord(String word, int count) {
		// Counts of 1, 0 and below all keep the word as it is, so ("gem", 0) gives "gem" and not
		// "gems".
		if ( count <= 1 || word.endsWith("s") ) {
			return word;
		}
		return word + "s";
	}
}
