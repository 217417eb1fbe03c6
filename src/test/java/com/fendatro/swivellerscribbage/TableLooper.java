package com.fendatro.swivellerscribbage;

import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyLooper;

/**
 * While the game waits for the player in a nested Looper.loop(), runs what the player does at
 * that moment: a click whose message ends the wait, as on a device.
 */
@Implements(Looper.class)
public class TableLooper extends ShadowLegacyLooper {
	static Runnable player;

	@Implementation
	protected static void loop() {
		if (player != null) {
			player.run();
		}
	}
}
