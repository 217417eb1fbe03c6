/*
 * Robolectric tests for the screens the table opens. Each test builds its screen through a full
 * lifecycle with open(), clicks views by id, and checks two things: what the screen shows, and
 * what it saved in the shared "swivcribuiprefsGeneralLook" preferences. Several screens take their
 * input from those preferences, so some tests write keys first. Within one test the saved values
 * carry from one opened screen to the next.
 */
package com.fendatro.swivellerscribbage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The screens that the table opens: About, Play options, End-of-game scoring, Game over, Game
 * tally, View log and the registration message.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * Must be the same preferences file the screens open, or the assertions would read a
	 * different, empty store.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("swivcribuiprefsGeneralLook", Context.MODE_PRIVATE);
	}

	/**
	 * setup() takes the activity through create, start and resume, so listeners are attached and
	 * the views are laid out.
	 */
	static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * performClick runs the view's listener at once on this thread, so the effects can be asserted
	 * on the next line.
	 */
	static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	@Test
	public void aboutScalesTheLogoAndTestMakesItTaller() {
		frmAbout about = open(frmAbout.class);
		// 60 px on a 320 px screen: five fit, and four are wanted, so it grows by 5 / 4
		assertEquals(320, about.getResources().getDisplayMetrics().widthPixels);
		// 75 is 60 × 5 / 4, the logo grown so that four fit across 320 px.
		assertEquals(75, about.imgfrmAboutLogo.getLayoutParams().width);
		assertEquals(75, about.imgfrmAboutLogo.getLayoutParams().height);
		click(about, R.id.btnAboutTest);
		assertEquals(112, about.imgfrmAboutLogo.getLayoutParams().height);
		click(about, R.id.btnAboutOK);
		assertTrue(about.isFinishing());
	}

	@Test
	public void playOptionsSaveOnOKAndNotOnCancel() {
		frmPlayOptions options = open(frmPlayOptions.class);
		// Each box is clicked once from its default. The saved values below show that the Muggins
		// box started checked and the other four unchecked.
		int[] boxes = {R.id.chkmnuLevelBeginner, R.id.chkmnuAutoScore, R.id.chkmnuAllowCompOverscore,
				R.id.chkmnuPlayercanbeMugginsed, R.id.mnuPegPoints};
		String[] keys = {"appmnuLevelBeginner", "appmnuAutoScore", "appmnuAllowCompOverscore",
				"appmnuPlayercanbeMugginsed", "appmnuPegPoints"};
		for (int box : boxes) {
			click(options, box);
		}
		click(options, R.id.btnPlayOptionsOK);
		assertTrue(options.isFinishing());
		// Same order as keys and boxes.
		int[] saved = {1, 1, 1, 0, 1};
		for (int i = 0; i < keys.length; i++) {
			assertEquals(keys[i], saved[i], prefs().getInt(keys[i], -1));
		}
		// Reopening must show the saved state. Then every box is flipped and Cancel must leave
		// each saved value as it was.
		options = open(frmPlayOptions.class);
		for (int i = 0; i < boxes.length; i++) {
			assertEquals(saved[i] == 1, ((CheckBox) options.findViewById(boxes[i])).isChecked());
			click(options, boxes[i]);
		}
		click(options, R.id.btnPlayOptionsCancel);
		for (int i = 0; i < keys.length; i++) {
			assertEquals(keys[i], saved[i], prefs().getInt(keys[i], -1));
		}
	}

	@Test
	public void endOfGameScoringFillsPresetsAndSavesOnOK() {
		frmEndOfGameScoring scoring = open(frmEndOfGameScoring.class);
		int[] fields = {R.id.txtEachPoint, R.id.cboCurrency, R.id.txtWinGamePoints, R.id.txtSkunkPoints,
				R.id.txtSkunkGames, R.id.txtDoubleSkunkPoints, R.id.txtDoubleSkunkGames};
		// Field values in the order of fields: 1 per point, penny, 0 win points, 0 skunk points, 1
		// skunk game, 0 double skunk points, 2 double skunk games.
		assertEquals("1 penny 0 0 1 0 2", values(scoring, fields));
		click(scoring, R.id.btnUSDefault);
		assertEquals("1 cent 50 50 0 100 0", values(scoring, fields));
		click(scoring, R.id.btnfrmScoringOK);
		assertTrue(scoring.isFinishing());
		// OK stores the currency as a string and the amounts as ints.
		assertEquals("cent", prefs().getString("appcboCurrency", ""));
		assertEquals(100, prefs().getInt("apptxtDoubleSkunkPoints", 0));
		scoring = open(frmEndOfGameScoring.class);
		assertEquals("1 cent 50 50 0 100 0", values(scoring, fields));
		// The UK preset only refills the fields. Cancel then discards it, so the saved currency is
		// still cent.
		click(scoring, R.id.btnUKDefault);
		assertEquals("1 penny 0 0 1 0 2", values(scoring, fields));
		click(scoring, R.id.btnfrmScoringCancel);
		assertEquals("cent", prefs().getString("appcboCurrency", ""));
	}

	@Test
	public void endOfGameScoringRefusesAFieldThatIsNotAWholeNumber() {
		frmEndOfGameScoring scoring = open(frmEndOfGameScoring.class);
		((EditText) scoring.findViewById(R.id.txtEachPoint)).setText("");
		click(scoring, R.id.btnfrmScoringOK);
		assertEquals("Please enter a whole number in each field", ShadowToast.getTextOfLatestToast());
		assertFalse(scoring.isFinishing());
		assertFalse(prefs().contains("apptxtEachPoint"));
	}

	static String values(Activity screen, int[] fields) {
		String values = "";
		for (int field : fields) {
			// Only the first value goes in without a leading space.
			values += (values.isEmpty() ? "" : " ") + text(screen, field);
		}
		return values;
	}

	static frmGameOver gameOver(int pscore, int cscore) {
		// The game-over screen gets the final scores through these two keys, so they are written
		// before it opens.
		prefs().edit().putInt("pscore", pscore).putInt("cscore", cscore).commit();
		return open(frmGameOver.class);
	}

	@Test
	public void gameOverShowsTheResultAndAddsItToTheTally() {
		frmGameOver over = gameOver(125, 100);
		assertEquals("Congratulations", text(over, R.id.lblBother));
		assertEquals("You've won", text(over, R.id.lblWhoseWon));
		// The margin is 21, not 25. The winner counts as 121, so 121 − 100 = 21, and the tally
		// below gets the same 21.
		assertEquals("by 21 points", text(over, R.id.lblWinningMargin));
		assertEquals("", text(over, R.id.lblSkunk));
		assertEquals("You have won 1 game.", text(over, R.id.lblPlayersGames));
		assertEquals("Computer has won 0 games.", text(over, R.id.lblComputersGames));
		assertEquals("If playing  a penny a point, you would be 21 pence up.", text(over, R.id.lblPlayersPennies));
		assertEquals(1, prefs().getInt("apppgames", 0));
		assertEquals(21, prefs().getInt("appppennies", 0));
		assertEquals("OK", text(over, R.id.btnPlayAgainYes));
		click(over, R.id.btnPlayAgainYes);
		assertTrue(over.isFinishing());
	}

	@Test
	public void gameOverCountsTheGameOnceWhenTheScreenIsRecreated() {
		prefs().edit().putInt("pscore", 125).putInt("cscore", 100).commit();
		ActivityController<frmGameOver> over = Robolectric.buildActivity(frmGameOver.class).setup();
		// Recreating runs onCreate again on the same preferences. The game must still be counted
		// once: 1 game and 21 in the tally.
		over.recreate();
		assertEquals("You have won 1 game.", text(over.get(), R.id.lblPlayersGames));
		assertEquals(1, prefs().getInt("apppgames", 0));
		assertEquals(21, prefs().getInt("appppennies", 0));
	}

	@Test
	public void skunkBandsCurrencyPluralAndStakeSign() {
		// UK defaults: 60 or less is a double skunk, worth two more games
		frmGameOver over = gameOver(50, 121);
		assertEquals("I've won", text(over, R.id.lblWhoseWon));
		assertEquals(" You were double skunked and so I get an extra 2 games.", text(over, R.id.lblSkunk));
		assertEquals("Computer has won 3 games.", text(over, R.id.lblComputersGames));
		// 71 is 121 − 50. Under the UK defaults the double skunk pays 2 extra games (3 in all),
		// not money.
		assertEquals("If playing  a penny a point, you would be 71 pence down.", text(over, R.id.lblPlayersPennies));
		// US presets: 61 to 90 is a skunk, and it and the win are paid in points
		prefs().edit().putInt("apptxtWinGamePoints", 50).putInt("apptxtSkunkPoints", 50).putInt("apptxtSkunkGames", 0)
				.putInt("apptxtDoubleSkunkPoints", 100).putInt("apptxtDoubleSkunkGames", 0).putString("appcboCurrency", "cent").commit();
		over = gameOver(121, 85);
		assertEquals(" You get an extra 50 points for winning the game. You skunked the computer and so get an extra 50 points.",
				text(over, R.id.lblSkunk));
		// The line shows the running tally, not this game. This game is worth 36 margin + 50 win +
		// 50 skunk = 136, and −71 + 136 = 65.
		assertEquals("If playing  a cent a point, you would be 65 cents up.", text(over, R.id.lblPlayersPennies));
		// Above 90 is no skunk; at two a point the stake doubles
		prefs().edit().putInt("apptxtEachPoint", 2).commit();
		over = gameOver(95, 121);
		assertEquals("", text(over, R.id.lblSkunk));
		// This game is −26 margin − 50 win points = −76, taking the tally to 65 − 76 = −11. The
		// tally is stored in points and shown times the stake of 2, so 22 cents.
		assertEquals("If playing  2 cents a point, you would be 22 cents down.", text(over, R.id.lblPlayersPennies));
		assertEquals(-11, prefs().getInt("appppennies", 0));
	}

	@Test
	public void gameTallyShowsAndResets() {
		prefs().edit().putInt("apppgames", 2).putInt("appcgames", 3).putInt("appppennies", 5)
				.putString("appcboCurrency", "cent").putInt("appTextSize", 14).commit();
		frmGameTally tally = open(frmGameTally.class);
		assertEquals("No of games you have won: 2", text(tally, R.id.lblGameTallyPlayerGames));
		assertEquals("No of games computer has won: 3", text(tally, R.id.lblGameTallyComputerGames));
		assertEquals("If playing a cent a point you would be 5 cents down.", text(tally, R.id.lblGameTallyPennies));
		// Reset zeroes the game counts and the money tally, leaves the other settings alone, and
		// closes the screen.
		click(tally, R.id.btnGameTallyReset);
		assertTrue(tally.isFinishing());
		assertEquals(0, prefs().getInt("apppgames", -1));
		assertEquals(0, prefs().getInt("appppennies", -1));
		assertEquals("cent", prefs().getString("appcboCurrency", ""));
		assertEquals(14, prefs().getInt("appTextSize", 0));
	}

	@Test
	public void viewLogShowsClearsAndSwitchesLogging() {
		FrmSwivellersCribbage1 table = open(FrmSwivellersCribbage1.class);
		// Cutting and then OK deals a hand, which writes the lines the log screen must show.
		click(table, R.id.picDeck);
		click(table, R.id.btnOK);
		frmViewLog log = open(frmViewLog.class);
		assertTrue(text(log, R.id.txtLog).contains("New Hand Dealt"));
		assertTrue(text(log, R.id.txtLog).contains("Your Hand "));
		click(log, R.id.btnClearLog);
		assertEquals("", text(log, R.id.txtLog));
		// Read from the files directory, the place chosen when external storage is not mounted.
		File file = new File(log.getFilesDir(), "swiv_crib_log.txt");
		assertEquals(0, file.length());
		// Unticking saves 0. The new game dealt afterwards must then add nothing to the emptied
		// log.
		click(log, R.id.chkEnableLogging);
		assertEquals(0, prefs().getInt("appmnuEnableLogging", 1));
		click(log, R.id.btnClose);
		assertTrue(log.isFinishing());
		shadowOf(table).clickMenuItem(R.id.mnuNewGame);
		click(table, R.id.picDeck);
		click(table, R.id.btnOK);
		assertEquals(0, file.length());
	}

	@Test
	public void registrationMessageOpensOnTheCutAndCloses() {
		FrmSwivellersCribbage1 table = open(FrmSwivellersCribbage1.class);
		click(table, R.id.picDeck);
		// getNextStartedActivity takes the intent the table started on the cut; the screen itself
		// is opened separately with open().
		assertEquals(frmRegMsg.class.getName(), shadowOf(table).getNextStartedActivity().getComponent().getClassName());
		frmRegMsg reg = open(frmRegMsg.class);
		assertEquals("This copy of the game is not registered.", text(reg, R.id.lblRegMsg));
		click(reg, R.id.btnfrmRegLater);
		assertTrue(reg.isFinishing());
	}
}
