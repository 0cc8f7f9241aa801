// Stand-in for the ad network's SDK, which can't be had here: only the members this app calls.
package com.google.ads;

/** Something that shows an ad; the banner is one. */
public interface Ad {
}
