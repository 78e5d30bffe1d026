package grapple.ui;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

/**
 * Looks up the current game text from loca.csv. A very simple implementation.
 */
public final class Localization {
	
	/**Available languages*/
	public static String[] languages={"English","Deutsch"};
	
	/**singleton*/
	private Localization(){
		strings= new HashMap();
	}
	
	private HashMap strings;

	private static Localization instance;
	
	private static int languageIndex=-1;
	
	private static Localization getInstance() {
		if(instance==null)
		{ 
			instance=new Localization();
		}
		return instance;
	}
	
	/**
	 * @param lang language identifier string "English", "Deutsch"
	 */
	public static void setLanguage(String lang) {
		getInstance();
		int langIndex;
		langIndex=0;
		final String langLower;
		langLower=lang.toLowerCase();

		for (int i=0; i<languages.length; i++) {
			if(languages[i].toLowerCase().equals(langLower)) {
				langIndex=i+1;
				break;
			}
		}
		languageIndex=langIndex;
		try {
			final File file;
			file=new File("loca.csv");
			
			if(!file.exists()) {
				System.out.println("loca.csv does not exist!");
				return;
			}

			final BufferedReader bufferedReader;
			bufferedReader = new BufferedReader(new FileReader(file));

			try {
				while (bufferedReader.ready()) {
					final String line = bufferedReader.readLine().trim();
					if (!line.startsWith("~")) {
						final String keys[] = line.split("~");

						for(int i = 0;i < keys.length;i++) {
							keys[i] = keys[i].replace("\"", "");
						}

						if(langIndex < keys.length) {
							instance.strings.put(keys[0], keys[langIndex]);
						}
					}
				}
			} catch (NumberFormatException ex) {
				ex.printStackTrace();
			} catch (IOException ex) {
				ex.printStackTrace();
			} finally {
				bufferedReader.close();
			}
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * @return the column of the current language in loca.csv: 1 for the first entry of languages,
	 * 0 if the language was not found, or -1 if not set
	 */
	public static int getLanguageIndex() {
		return languageIndex;
	}
	
	/**
	 * Looks up the current text for this key
	 * @return current string or key itself if key was not found
	 */
	public static String translate(String key) {
		final String value;
		value = (String)getInstance().strings.get(key);
		if (value != null) {
			return value;
		} 
		else { 
			return key;
		}
	}
}
