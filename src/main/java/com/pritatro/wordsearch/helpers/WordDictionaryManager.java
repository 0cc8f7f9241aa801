/*
 * Loads categorized word lists from per-language assets into static caches and serves them by
 * language and category id. Initialize must run first, because LoadWords reads the static
 * assetManager. getCategories picks the EN, NL or DE cache and triggers a load when that cache is
 * empty. getWordsForCategory searches the resulting list by id. A second, XML-based loader builds
 * the same Category list from an .xml asset.
 */
package com.pritatro.wordsearch.helpers;

import android.content.res.AssetManager;
import android.util.Log;

import com.pritatro.wordsearch.model.Category;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class WordDictionaryManager {

	static private List<String> wordsEN = null;
	static private List<String> wordsNL = null;
	static private List<String> wordsDE = null;

	/**
	 * Category caches stay null until their language is first loaded. A load that hits an
	 * exception still stores its non-null list, possibly empty, so that language is not loaded
	 * again.
	 */
	static private List<Category> categoriesEN = null;
	static private List<Category> categoriesNL = null;
	static private List<Category> categoriesDE = null;
	
	static private AssetManager assetManager;		

	public static void Initialize(AssetManager am) {
		assetManager = am;
	}
	
	/**
	 * Any language other than "EN" or "DE" is stored in the NL cache. A null language throws
	 * NullPointerException at the equals call.
	 */
	public static void LoadWords(String language){
		if (language.equals("EN")) {
			if (categoriesEN == null)
				categoriesEN = LoadWords(assetManager, language);
		}else if (language.equals("DE")) {
			if (categoriesDE == null)
				categoriesDE = LoadWords(assetManager, language);
		} else {
			if (categoriesNL == null)
					categoriesNL = LoadWords(assetManager, language);
		}
	}
	
	public static List<Category> getCategories(String language) {
		
		List<Category> categories = categoriesEN;
		if (language.equals("NL")) 
			categories = categoriesNL;
		
		if (language.equals("DE")) 
			categories = categoriesDE;
		
		if (categories == null) {
			// After LoadWords fills the static field, the local variable must be read from the
			// field again, because it still holds the null it copied earlier.
			LoadWords(language);
			categories = categoriesEN;
			if (language.equals("NL")) 
				categories = categoriesNL;
			if (language.equals("DE")) 
				categories = categoriesDE;
		}
		
		return categories;
	}
	
	public static List<String> getWordsForCategory(String language, String catId) {
		
		List<Category> categories = getCategories(language);
		
		
		// This is a linear search by id. An unknown id returns a new empty list rather than null.
		for(Category cat: categories) {
			if (cat.getId().equals(catId)){
				return cat.getWords();
			}
		}
		
		return new ArrayList<String>();
	}
	 
	
	/**
	 * Reads "PuzzleWordsData<language>.txt" and skips its first line. Each non-blank trimmed line
	 * containing "|" starts a category: its id is characters 0 to 3 and its name starts at index
	 * 5. For example, "0001|Animals" gives id "0001" and name "Animals". Every other line is added
	 * as a word of the most recent category, so data must begin with a category line. Any
	 * exception is logged and ends parsing, and the categories read so far are returned.
	 */
	private static List<Category> LoadWords(AssetManager am, String language) {
    	
		List<Category> categories = new ArrayList<Category>();
		
		long time = System.currentTimeMillis();

		Category category = null;
		try {
			//Open the text file that holds the word list.
			
			InputStream is = am.open("PuzzleWordsData" + language + ".txt");
			// Use a large read buffer for the asset stream.
			BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"), 128000);

			// Skip the first line of the file
			String strLine = br.readLine();	
			
			// Extract words
			while ((strLine = br.readLine()) != null) {
				String str = strLine.trim();
				if (!str.equals("")) {
					if (str.contains("|")) {
						// Category
						String categoryId = str.substring(0,4);
						String categoryName = str.substring(5);
						category = new Category();
						category.setId(categoryId);
						category.setName(categoryName);
						categories.add(category);
					} else {
						// Word
						category.addWord(str);
					}
				}
			}

			is.close();

			Log.d("Dictionary loading", String.valueOf((System.currentTimeMillis() - time)));
	
		} catch (Exception e) {
			Log.d("Exception",e.getMessage());
		}

		return categories;
    }

	/**
	 * Expects a PuzzleData root element. For each Category element, attribute 0 is the id,
	 * attribute 1 is the name, and the element text is split on newlines into trimmed, non-blank
	 * words. The loop stops at the first END_TAG that the while condition's next() returns.
	 */
	private static List<Category> LoadWordsFromXml(AssetManager am, String language) {
		
		List<Category> categories = new ArrayList<Category>();
		long time = System.currentTimeMillis();

		List<String> words = new ArrayList<String>();
		
		try {
			InputStream is = am.open("PuzzleWordsData" + language + ".xml");
			
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(is, null);
			parser.nextTag();
			parser.require(XmlPullParser.START_TAG, null, "PuzzleData");

			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() != XmlPullParser.START_TAG) {
					continue;
				}
				String name = parser.getName();
				if (name.equals("Category")) {
					String categoryId  = parser.getAttributeValue(0);
					String categoryName  = parser.getAttributeValue(1);
					String xmlWords = parser.nextText();					
					if (xmlWords == null)
						continue;
					
					Category c = new Category();
					c.setId(categoryId);
					c.setName(categoryName);
					
					for(String w : xmlWords.split("\n")){
						String wrd = w.trim();
						if (!wrd.equals(""))
							c.addWord(w.trim());
					}
					categories.add(c);
				}
				parser.next();
			}
			is.close();

		} catch (Exception e) {
			Log.d("Exception",e.getStackTrace().toString());
		}

		Log.d("Dictionary loading", language + " " + String.valueOf((System.currentTimeMillis() - time)));
		return categories;
    }	

}
