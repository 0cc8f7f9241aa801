package com.pritatro.wordsearch;

import android.view.animation.AnimationUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The animation clock for the tests. Robolectric's clock stands still while the looper runs, so a
 * Scroller animation that posts its next frame at once would never end; here every reading of
 * the animation clock is one frame later than the last.
 */
@Implements(AnimationUtils.class)
public class FrameClock {

	private static long now;

	@Implementation
	protected static synchronized long currentAnimationTimeMillis() {
		return now += 16;
	}
}
