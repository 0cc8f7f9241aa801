package com.pritatro.wordsearch.helpers;

import com.google.ads.AdRequest;

/**
 * Builds the request the banner loads.
 */
public class AdRequestHelper {

	/**
	 * testing marks the request as a test request, so no real ads are served.
	 */
	public static AdRequest createAdRequest(boolean testing) {
		AdRequest adRequest = new AdRequest();
		adRequest.setTesting(testing);
		return adRequest;
	}
}
