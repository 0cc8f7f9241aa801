/*
 * Loads the EN, NL and DE word lists into WordDictionaryManager and checks that each language
 * keeps its own category ids, names and first words, and that an unknown category id gives an
 * empty list.
 */
package com.pritatro.wordsearch.helpers;

import static org.junit.Assert.*;

import com.pritatro.wordsearch.model.Category;

import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WordDictionaryManagerTest {

	@Test
	public void eachLanguageGetsItsOwnCategories() {
		WordDictionaryManager.Initialize(RuntimeEnvironment.getApplication().getAssets());
		String[][] expected = { // language, name of A001, its first word, name of A002
				{ "EN", "Animals", "CAT", "Fruit and Vegetables" },
				{ "NL", "Dieren", "KAT", "Groente en fruit" },
				{ "DE", "Tiere", "KATZE", "Obst und Gemüse" } };
		// As the category list does it after the language was switched: load, then read the slot.
		for (String[] e : expected)
			WordDictionaryManager.LoadWords(e[0]);
		for (String[] e : expected) {
			List<Category> categories = WordDictionaryManager.getCategories(e[0]);
			List<String> ids = new ArrayList<String>();
			for (Category c : categories)
				ids.add(c.getId());
			assertEquals(e[0], Arrays.asList("A001", "A002", "A003", "A004"), ids);
			assertEquals(e[1], categories.get(0).getName());
			assertEquals(e[3], categories.get(1).getName());

			List<String> words = WordDictionaryManager.getWordsForCategory(e[0], "A001");
			assertEquals(e[2], words.get(0));
			// The text "PuzzleWordsData " followed by the language code must not appear among the
			// category's words.
			assertFalse(words.contains("PuzzleWordsData " + e[0]));
			assertTrue(WordDictionaryManager.getWordsForCategory(e[0], "Z999").isEmpty());
		}
	}
}
