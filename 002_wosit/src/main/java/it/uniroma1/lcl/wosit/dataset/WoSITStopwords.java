/*
 * Lazily built, process-wide set of stopwords, read one per line from the file named in the
 * Configuration.
 */
package it.uniroma1.lcl.wosit.dataset;

import it.uniroma1.lcl.wosit.Configuration;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;

public class WoSITStopwords extends HashSet<String> {

	private static final long serialVersionUID = -1103830160087900797L;
	
	private static WoSITStopwords instance;
	
	public static WoSITStopwords getInstance()
	{
		// The file is read on the first call only; this check is not synchronized.
		if(instance==null)
		{
			instance=new WoSITStopwords();
		}
		return instance;
	}
	
	private WoSITStopwords()
	{
		String fileName=Configuration.getInstance().getDatasetStopwordsFile();
		try
		{
			String inputLine=null;
			BufferedReader swStream=new BufferedReader(new FileReader(fileName));
			while((inputLine=swStream.readLine())!=null)
			{
				// Lines are added exactly as read, with no trimming or case folding.
				add(inputLine);
			}
			swStream.close();
		} catch (FileNotFoundException ex)
		{
			ex.printStackTrace();
			// Unrecoverable exception
			System.exit(1);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
