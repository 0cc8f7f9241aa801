package com.pritatro.wordsearch.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Word list category as read from the dictionary file, e.g. id "A001" with name "Animals".
 */
public class Category {

	private String id;
	private String name;
	private List<String> words = new ArrayList<String>();

	public String getId() {
		return id;
	}
	public void setId(String value) {
		this.id = value;
	}

	public String getName() {
		return name;
	}
	public void setName(String value) {
		this.name = value;
	}

	public List<String> getWords() {
		return words;
	}

	public void addWord(String word) {
		words.add(word);
	}
}
