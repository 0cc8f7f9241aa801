// Stand-in for the ad network's SDK, which can't be had here: only the members this app calls.
package com.google.ads;

/** Told how a banner's ad request went. */
public interface AdListener {
	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode);

	void onPresentScreen(Ad ad);

	void onDismissScreen(Ad ad);

	void onLeaveApplication(Ad ad);
}
