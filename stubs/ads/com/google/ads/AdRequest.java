// Stand-in for the ad network's SDK, which can't be had here: only the members this app calls.
package com.google.ads;

/** What a banner asks the ad network for. */
public class AdRequest {

	public enum ErrorCode {
		NO_FILL
	}

	private boolean testing;

	public void setTesting(boolean testing) {
		this.testing = testing;
	}
}
