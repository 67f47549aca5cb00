/*
 * Gets a Stopwords object through its static getInstance method and prints what its getStopwords
 * returns to standard output, ignoring any command-line arguments.
 */
package it.uniroma1.lcl.wosit;

import it.uniroma1.lcl.jlt.util.Stopwords;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;

public class Test {

	public static void main(String[] args) throws SQLException, InstantiationException,
			IllegalAccessException, SecurityException, NoSuchMethodException,
			IllegalArgumentException, InvocationTargetException {
		
		Stopwords stopwords = Stopwords.getInstance();
		System.out.println(stopwords.getStopwords());
		
	}

}
