/*
 * Finds the activity the launcher would start by asking the package manager for this package's
 * launch intent. It builds that activity with the intent and prints its title, prompt, deck
 * visibility and board size to standard output. The test then checks that the game opens on the
 * cut for first crib, with the deck shown and a board image that has a size.
 */
package com.fendatro.swivellerscribbage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the game as the launcher does, from the manifest's launch intent, and prints what its
 * first screen shows. README: mvn -B -q test -Dtest=StartGame
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

	@Test
	@SuppressWarnings("unchecked")
	public void startsAtTheCut() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// getLaunchIntentForPackage returns null when no activity is declared for the launcher, so
		// the assertion catches a manifest without one.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertNotNull(launch);
		// The class is loaded by name, so the cast to an Activity class is unchecked, hence the
		// suppression.
		Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(main, launch).setup().get();

		TextView lblMsg = activity.findViewById(R.id.lblMsg);
		View picDeck = activity.findViewById(R.id.picDeck);
		// The main screen's board image carries this id.
		ImageView board = activity.findViewById(R.id.imgfrmAboutLogo);
		System.out.println("Title:   " + activity.getTitle());
		System.out.println("Message: " + lblMsg.getText());
		System.out.println("Deck:    " + (picDeck.isShown() ? "shown" : "hidden"));
		System.out.println("Board:   " + board.getDrawable().getIntrinsicWidth() + " x " + board.getDrawable().getIntrinsicHeight() + " px");
		assertEquals("Pick a card to decide who gets the first crib.", lblMsg.getText().toString());
		assertTrue(picDeck.isShown());
		// A positive intrinsic width shows that a drawable with real pixel size is set, not an
		// empty one.
		assertTrue(board.getDrawable().getIntrinsicWidth() > 0);
	}
}
