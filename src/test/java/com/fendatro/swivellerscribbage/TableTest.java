/*
 * Plays the main table through its own views under Robolectric's legacy looper, with TableLooper
 * standing in for Looper. Whenever the table blocks in a nested loop, the Runnable set in sitDown
 * records lblMsg into waits. It then either calls Muggins, or types the next queued count and
 * clicks btnLastCard, which ends the wait. Tests follow the table's order: cut for the crib, deal
 * a known hand from cribdupl.txt, discard two, then play. They check the table's static fields,
 * its views, the log file and the shared preferences.
 */
package com.fendatro.swivellerscribbage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The main screen's jobs, played through the table's own views. Known hands come from the
 * duplicate-deals file: the player's six cards, the computer's six, then the starter.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.LEGACY)
@Config(shadows = TableLooper.class)
public class TableTest {
	/**
	 * Card slots in hand order. discard() indexes this array, so discard(4, 5) drops the fifth and
	 * sixth cards dealt.
	 */
	static final int[] HAND = {R.id.picPlayerHand1, R.id.picPlayerHand2, R.id.picPlayerHand3,
			R.id.picPlayerHand4, R.id.picPlayerHand5, R.id.picPlayerHand6};
	// The player leads 7S, the computer pairs it, 7D makes a pair royal and the computer's QD 31;
	// then 4S, the computer's 6D and 5H make a run out of order and fifteen, and the computer's
	// 2C is the last card. The player's hand is worth 9, the computer's 4 and the crib 4.
	static final String PAIRS = "4S 5H 7S 7D QC KC 2C 6D 7H QD QS KS 3D";
	/**
	 * The second deal. It is dealt once the first hand is counted, when the crib has passed to the
	 * player.
	 */
	static final String NEXT = "1S 3S 6S QC KS KD 2H 4S 5C 6C 8S JC 9D";

	/**
	 * Replaced by every open(). All helpers act on the current table.
	 */
	FrmSwivellersCribbage1 a;
	/** What the table showed each time it waited for the player */
	List<String> waits = new ArrayList<String>();
	/** What the player types, in turn, when asked for a count */
	LinkedList<String> counts = new LinkedList<String>();
	/** The start of a claim on which the player calls Muggins */
	String callMugginsOn = null;

	@Before
	public void sitDown() {
		// A static hook, so it is set again before each test to capture this test's lists.
		TableLooper.player = new Runnable() {
			public void run() {
				waits.add(text(R.id.lblMsg));
				// A Muggins call replaces the normal answer. The return skips btnLastCard, because
				// the Muggins click is what ends this wait.
				if (callMugginsOn != null && shown(R.id.btnMuggins) && text(R.id.lblMsg).startsWith(callMugginsOn)) {
					click(R.id.btnMuggins);
					return;
				}
				// With no queued count the player types "0".
				if (shown(R.id.txtInput)) {
					((EditText) a.findViewById(R.id.txtInput)).setText(counts.isEmpty() ? "0" : counts.poll());
				}
				click(R.id.btnLastCard);
			}
		};
	}

	@Test
	public void cutGivesTheLowerCardTheCribAndOKDeals() {
		open();
		click(R.id.picDeck);
		// The two cut cards appear in play slots 3 and 4, player first.
		String mine = (String) a.findViewById(R.id.picPlayersPlay3).getTag();
		String his = (String) a.findViewById(R.id.picPlayersPlay4).getTag();
		assertTrue(shown(R.id.picPlayersPlay3) && shown(R.id.picPlayersPlay4));
		assertEquals(rank(his) < rank(mine) ? "Computer has the lowest card so gets the first crib"
				: "You have the lowest card so get the first crib", text(R.id.lblMsg));
		assertEquals(frmRegMsg.class.getName(), started());
		click(R.id.btnOK);
		assertEquals(6, hand().split(" ").length);
		assertEquals("Choose 2 cards to discard to the crib", text(R.id.lblPlayerMsg));
	}

	/**
	 * Drops the one-letter suit: "10H" gives 10 and "1S" gives 1, since aces are written as 1; J
	 * counts 11.
	 */
	static int rank(String cut) {
		return cut.startsWith("J") ? 11 : Integer.parseInt(cut.substring(0, cut.length() - 1));
	}

	@Test
	public void computerDiscardsTwoOfItsHandToTheCrib() throws IOException {
		cut(true);
		deal(PAIRS, NEXT);
		// Cards 6 to 11 of the line are the computer's; it keeps 2C 6D 7H QD.
		assertTrue(log().contains("Computer's Hand 2C 6D 7H QD QS KS"));
		assertTrue(log().contains("Computer discarded QS KS"));
	}

	@Test
	public void hintNamesTheBestDiscard() throws IOException {
		cut(true);
		deal(PAIRS, NEXT);
		click(R.id.btnHint);
		assertEquals("Discard 7S and 7D", text(R.id.lbldiscard));
	}

	@Test
	public void discardTakesTwoCardsThenTurnsTheStarter() throws IOException {
		cut(true);
		// A jack starter, so the computer as dealer scores 2 for his heels.
		deal(PAIRS.replace("3D", "JD"), NEXT);
		click(R.id.btnDiscard);
		// One card or none chosen: the toast shows and the hand stays at six.
		assertEquals("Choose two cards and then click on 'Discard'", ShadowToast.getTextOfLatestToast());
		assertEquals(6, hand().split(" ").length);
		discard(4, 5);
		assertEquals("4S 5H 7S 7D", hand());
		assertEquals("JD", a.findViewById(R.id.picStarter).getTag());
		assertTrue(shown(R.id.picStarter));
		assertEquals("Computer gets 2 for his Heels", text(R.id.lblCscoreMsg));
		assertEquals("2", text(R.id.txtcscore));
	}

	@Test
	public void playAgainstTheComputer() throws IOException {
		cut(true);
		deal(PAIRS, NEXT);
		discard(4, 5);
		play("7S");
		assertEquals("Computer gets Pair for 2", text(R.id.lblCscoreMsg));
		// 14 is 7S + 7D.
		assertEquals("14", text(R.id.txtplaycount));
		play("7D");
		play("4S");
		play("5H");
		String log = log();
		assertTrue(log.contains("You get a Pair Royal for 6. Your Score is 6"));
		// 7 + 7 + 7 + 10 for QD is 31. Pair 2 plus 31 for 2 gives the computer 4.
		assertTrue(log.contains("Computer gets 31 for 2. Computer's Score is 4"));
		assertTrue(log.contains("Computer played 6D"));
		// 4S, 6D, 5H is the run 4-5-6 and also sums to 15. 6 + 3 + 2 gives the player 11.
		assertTrue(log.contains("You get Sequence for 3 and Fifteen for 2. Your Score is 11"));
		assertTrue(log.contains("Computer gets Last card for 1. Computer's Score is 5"));
	}

	@Test
	public void aceTwoThreeInPlayIsARunOfThree() throws IOException {
		cut(true);
		// The computer keeps 1C 3C 3D 3H and answers 2S with 1C, the one card that keeps off 5
		deal("2S 3S 9S 10S JH QH 1C 3C 3D 3H 7C 8D 5D", NEXT);
		discard(4, 5);
		play("2S");
		play("3S");
		// 2S, then the computer's 1C, then 3S makes A-2-3 at a count of 6.
		assertTrue(log().contains("You get Sequence for 3. Your Score is 3"));
	}

	@Test
	public void handsAndCribAreCountedThenTheCribPassesOver() throws IOException {
		cut(true);
		deal(PAIRS, NEXT);
		discard(4, 5);
		// The player's hand is worth 9, so claiming 5 lets the computer take the 4 missed as
		// Muggins.
		counts.add("5");
		playPairs();
		assertTrue(waits.contains("How many points in your hand?"));
		assertTrue(waits.contains("Player's hand is worth 9 points\nFifteen for 4 \nSequence for 3\nPair for 2\n Muggins! I score 4 points \n"));
		assertTrue(waits.contains("Computer's hand is worth 4 points\nFifteen for 4 \n"));
		assertTrue(waits.contains("Crib is worth 4 points\nPair for 4\n"));
		assertEquals(11 + 5, FrmSwivellersCribbage1.pscore);
		// Computer: 5 pegging, 4 by Muggins, 4 for its hand, 4 for the crib.
		assertEquals(5 + 4 + 4 + 4, FrmSwivellersCribbage1.cscore);
		assertEquals("  Your crib", text(R.id.lblDealer));
		// The crib passed, and NEXT was dealt as the new hand.
		assertEquals("1S 3S 6S QC KS KD", hand());
	}

	@Test
	public void typedCountsOver29OrNotANumberAreRefused() throws IOException {
		cut(false);
		deal(NEXT, PAIRS);
		discard(0, 1);
		// 30 is over the hand maximum of 29, and "x" is not a number. Once the queue is empty, "0"
		// is typed and accepted.
		counts.addAll(Arrays.asList("30", "x"));
		playOut();
		assertTrue(ShadowToast.showedToast("The score cannot be more than 29"));
		assertTrue(ShadowToast.showedToast("Please enter a number between 0 and 29"));
	}

	@Test
	public void playerCallsMugginsOnTheComputersOverClaim() throws IOException {
		prefs().edit().putInt("appmnuAllowCompOverscore", 1).commit();
		// The computer overstates its fifteens by 2 about a third of the time: the hand is played
		// again until it claims 6 for its 4
		callMugginsOn = "Computer's hand is worth 6\n";
		// The prompt to count the computer's hand shows the call was taken. Each try deals the
		// same hand again, up to 30 times.
		for (int tries = 0; tries < 30 && !waits.contains("How many points in the Computer's hand?"); tries++) {
			cut(true);
			deal(PAIRS, NEXT);
			discard(4, 5);
			counts.clear();
			// 9 for the player's own hand, then 4, the true count, for the computer's hand after
			// the call.
			counts.addAll(Arrays.asList("9", "4"));
			playPairs();
		}
		assertTrue(waits.contains("Correct Muggins call!\nYou score 2 points \n Computer scores 4 points \n"));
		// Player: 11 pegging, 9 for the hand, 2 for a correct call.
		assertEquals(11 + 9 + 2, FrmSwivellersCribbage1.pscore);
		// The computer scores its true 4, not the 6 it claimed, plus its 5 pegging and the 4 crib.
		assertEquals(5 + 4 + 4, FrmSwivellersCribbage1.cscore);
	}

	@Test
	public void pegsMoveOneHoleASecond() throws IOException {
		SharedPreferences prefs = prefs();
		prefs.edit().putInt("appmnuPegPoints", 1).commit();
		cut(true);
		deal(PAIRS.replace("3D", "JD"), NEXT);
		Drawable board = ((ImageView) a.findViewById(R.id.imgfrmAboutLogo)).getDrawable();
		discard(4, 5);
		assertEquals(0, prefs.getInt("cPegScore", 0));
		// The 2 for heels shows as one hole after 100 ms and the second a second later, and the
		// board image is redrawn.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals(1, prefs.getInt("cPegScore", 0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(2, prefs.getInt("cPegScore", 0));
		assertNotEquals(board, ((ImageView) a.findViewById(R.id.imgfrmAboutLogo)).getDrawable());
	}

	@Test
	public void gameEndsAt121AndANewGameStarts() {
		cut(true);
		// Each hand discards the first two cards and plays out. 40 hands caps the loop if the game
		// never ends.
		for (int hand = 0; hand < 40 && !FrmSwivellersCribbage1.GameOver; hand++) {
			discard(0, 1);
			playOut();
		}
		assertEquals(frmGameOver.class.getName(), started());
		int pscore = prefs().getInt("pscore", 0), cscore = prefs().getInt("cscore", 0);
		assertTrue(pscore > 120 || cscore > 120);
		// After the game-over screen starts, the table is back at the cut with scores at zero.
		assertEquals("Pick a card to decide who gets the first crib.", text(R.id.lblMsg));
		assertTrue(shown(R.id.picDeck));
		assertEquals("0", text(R.id.txtpscore));
	}

	@Test
	public void reaching121WhilePeggingEndsTheGame() throws IOException {
		cut(true);
		deal(PAIRS, NEXT);
		discard(4, 5);
		// Set directly, so the pair royal's 6 ends the game at 125. The uncapped 125 is what goes
		// into the preferences.
		FrmSwivellersCribbage1.pscore = 119;
		play("7S");
		play("7D");
		assertEquals(frmGameOver.class.getName(), started());
		assertEquals(125, prefs().getInt("pscore", 0));
		assertEquals("Pick a card to decide who gets the first crib.", text(R.id.lblMsg));
	}

	@Test
	public void newGameOnlyAtTheStartOfAHand() {
		open();
		click(R.id.picDeck);
		// Refused during the cut. After OK it is allowed, and it returns to the cut with no cards
		// in hand.
		menu(R.id.mnuNewGame);
		assertEquals("A  new game can only be started at the start of a hand. Click the 'OK' buttons and try again",
				ShadowToast.getTextOfLatestToast());
		click(R.id.btnOK);
		menu(R.id.mnuNewGame);
		assertEquals("Pick a card to decide who gets the first crib.", text(R.id.lblMsg));
		assertTrue(shown(R.id.picDeck));
		assertEquals("", hand());
	}

	@Test
	public void playOptionsApplyToTheTable() throws IOException {
		cut(true);
		menu(R.id.mnuPlayOptions);
		assertEquals(frmPlayOptions.class.getName(), started());
		// Robolectric does not run the started screen, so it is built here. Its AutoScore box
		// starts unticked, so one click turns it on and OK saves it.
		frmPlayOptions options = Robolectric.buildActivity(frmPlayOptions.class).setup().get();
		options.findViewById(R.id.chkmnuAutoScore).performClick();
		options.findViewById(R.id.btnPlayOptionsOK).performClick();
		deal(PAIRS, NEXT);
		discard(4, 5);
		playPairs();
		// With AutoScore on there is no count prompt, and the player gets the true 9 without
		// Muggins.
		assertFalse(waits.contains("How many points in your hand?"));
		assertTrue(waits.contains("Player's hand is worth 9 points\nFifteen for 4 \nSequence for 3\nPair for 2\n"));
		assertEquals(11 + 9, FrmSwivellersCribbage1.pscore);
	}

	@Test
	public void replayDealsThePreviousHandAgain() throws IOException {
		cut(true);
		menu(R.id.mnuReplay);
		// Refused here, before any hand has been counted. After the duplicate deal it brings back
		// the hand dealt by the cut.
		assertEquals("The previous hand can only be re-played at the start of a new hand", ShadowToast.getTextOfLatestToast());
		String first = hand();
		deal(PAIRS, NEXT);
		assertEquals("4S 5H 7S 7D QC KC", hand());
		menu(R.id.mnuReplay);
		assertEquals(first, hand());
		assertTrue(log().contains("Previous hand replayed"));
	}

	@Test
	public void duplicateCreatesItsFileAndDealsFromIt() throws IOException {
		cut(true);
		menu(R.id.mnuDuplicate);
		// With no file present, turning Duplicate on writes one. Its first deal matches NEXT:
		// these two hands and a 9D starter.
		assertTrue(new File(a.getFilesDir(), "cribdupl.txt").exists());
		assertEquals("1S 3S 6S QC KS KD", hand());
		assertTrue(log().contains("Computer's Hand 2H 4S 5C 6C 8S JC"));
		discard(0, 1);
		assertEquals("9D", a.findViewById(R.id.picStarter).getTag());
	}

	@Test
	public void aDuplicateFileThatCannotBeOpenedOrRunsOutLeavesRandomDeals() throws IOException {
		cut(true);
		deal(PAIRS);
		// The file holds only one deal, so the next hand finds it used up, shows the toast and
		// deals at random.
		discard(4, 5);
		playPairs();
		assertEquals("No more deals in the duplicate file cribdupl.txt", ShadowToast.getTextOfLatestToast());
		assertEquals(6, hand().split(" ").length);
		open();
		// A directory with the file's name cannot be opened as a file. Duplicate then turns itself
		// off and the hand stays a random one.
		new File(a.getFilesDir(), "cribdupl.txt").delete();
		new File(a.getFilesDir(), "cribdupl.txt").mkdir();
		click(R.id.picDeck);
		click(R.id.btnOK);
		menu(R.id.mnuDuplicate);
		assertEquals("Cannot open the duplicate file cribdupl.txt", ShadowToast.getTextOfLatestToast());
		assertFalse(FrmSwivellersCribbage1.mnuDuplicate);
		assertEquals(6, hand().split(" ").length);
	}

	@Test
	public void connectedDealsGoToTheOtherPlayerAndTheDiscardWaitsForHis() {
		FrmSwivellersCribbage1.toSend.setLength(0);
		FrmSwivellersCribbage1.connectionStatus = FrmSwivellersCribbage1.CONNECTED;
		try {
			// The last hand's discards are still in the crib
			FrmSwivellersCribbage1.crib[3] = "QS";
			FrmSwivellersCribbage1.crib[4] = "KS";
			cut(true);
			String sent = FrmSwivellersCribbage1.toSend.toString();
			// The deal goes out in toSend under the "crbcards:" prefix, with the player's six
			// cards between spaces.
			assertTrue(sent, sent.startsWith("crbcards:") && sent.contains(" " + hand() + " "));
			discard(0, 1);
			assertTrue(text(R.id.lblMsg).endsWith(" Waiting for other player..."));
			assertTrue(shown(R.id.btnDiscard));
			// The client plays the host's cards: his computer's hand is the client's
			FrmSwivellersCribbage1.isHost = false;
			FrmSwivellersCribbage1.dupcardline = PAIRS + " ";
			open();
			click(R.id.picDeck);
			click(R.id.btnOK);
			assertEquals("4S 5H 7S 7D QC KC", hand());
		} finally {
			// These statics are put back so later tests start as a disconnected host with no
			// preset deal.
			FrmSwivellersCribbage1.connectionStatus = FrmSwivellersCribbage1.DISCONNECTED;
			FrmSwivellersCribbage1.isHost = true;
			FrmSwivellersCribbage1.dupcardline = "";
		}
	}

	@Test
	public void backgroundColourIsAppliedAndKept() {
		open();
		menu(R.id.mnuBackgroundColor);
		// Item 0 gives red. Opening a new table shows that it was saved and is applied at start.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(Color.RED, ((ColorDrawable) a.findViewById(R.id.frmMain).getBackground()).getColor());
		open();
		assertEquals(Color.RED, ((ColorDrawable) a.findViewById(R.id.frmMain).getBackground()).getColor());
	}

	@Test
	public void textColourIsAppliedAndKept() {
		open();
		menu(R.id.mnuTextColor);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(Color.YELLOW, ((TextView) a.findViewById(R.id.lblMsg)).getCurrentTextColor());
		open();
		assertEquals(Color.YELLOW, ((TextView) a.findViewById(R.id.txtpscore)).getCurrentTextColor());
	}

	@Test
	public void textSizeIsAppliedAndKept() {
		open();
		menu(R.id.mnuTextSize);
		// Item 6 stores a text size of 16, and a new table applies the same size to its other
		// labels.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(6);
		float size = ((TextView) a.findViewById(R.id.lblMsg)).getTextSize();
		open();
		assertEquals(size, ((TextView) a.findViewById(R.id.lblPlayerMsg)).getTextSize(), 0);
		assertEquals(16, prefs().getInt("appTextSize", 0));
	}

	@Test
	public void menuOpensTheOtherScreens() {
		open();
		int[] items = {R.id.mnuEndOfGameOptions, R.id.mnuViewLog, R.id.mnuViewTally, R.id.mnuReg, R.id.mnuAbout};
		Class<?>[] screens = {frmEndOfGameScoring.class, frmViewLog.class, frmGameTally.class, frmRegMsg.class, frmAbout.class};
		for (int i = 0; i < items.length; i++) {
			menu(items[i]);
			// started() takes each intent off the queue, so every menu item is checked against its
			// own screen.
			assertEquals(screens[i].getName(), started());
		}
	}

	@Test
	public void howToPlayOpensItsPageInABrowser() {
		open();
		menu(R.id.mnuHowToPlay);
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://www.cribgame.example/HowToPlay.htm", intent.getDataString());
	}

	SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("swivcribuiprefsGeneralLook", Context.MODE_PRIVATE);
	}

	@Test
	public void aCardPast31IsRefusedAndThirtyOneScores() throws IOException {
		cut(true);
		deal("1S 5S 10H JH QC KC 2C 6D 7H QD QS KS 3D", NEXT);
		discard(4, 5);
		play("10H");
		play("JH");
		assertEquals("30", text(R.id.txtplaycount));
		// 30 + 5 would be 35. The card is refused and stays in hand.
		play("5S");
		assertEquals("Count cannot exceed 31, choose a lower card.", text(R.id.lblPscoreMsg));
		assertEquals("1S 5S", hand());
		// 1S makes 31 for 2, on top of the 3 for the run 10H, QD, JH.
		play("1S");
		play("5S");
		String log = log();
		assertTrue(log.contains("You get Sequence for 3. Your Score is 3"));
		assertTrue(log.contains("You get 31 for 2. Your Score is 5"));
		assertTrue(log.contains("Computer gets Sequence for 3. Computer's Score is 3"));
	}

	@Test
	public void handsScoreFifteensRunsWithPairsFlushesAndNob() throws IOException {
		prefs().edit().putInt("appmnuAutoScore", 1).commit();
		cut(true);
		// The player keeps 4H 5S 5C JD, the computer 2S 3S 10S KS, and the crib is 8H QH 7H 9H;
		// the starter is 6D, then 6H.
		String line = "4H 5S 5C JD 8H QH 2S 3S 7H 9H 10S KS 6D";
		// The same deal twice, with starter 6D and then 6H. The nob and the crib's five-card flush
		// make the differences between the two counts.
		deal(line, line.replace("6D", "6H"), NEXT);
		discard(4, 5);
		playOut();
		// 4 5 5 6 J: fifteens 4+5+6 twice and 5+J twice make 8, the double run 4-5-6 makes 6, the
		// pair 2, and JD with a diamond starter 1.
		assertTrue(waits.contains("Player's hand is worth 17 points\nFifteen for 8 \nSequence for 6\nPair for 2\nOne for his nob\n"));
		assertTrue(waits.contains("Computer's hand is worth 8 points\nFifteen for 4 \nFlush for 4\n"));
		assertTrue(waits.contains("Crib is worth 8 points\nFifteen for 4 \nSequence for 4\n"));
		discard(4, 5);
		playOut();
		assertTrue(waits.contains("Player's hand is worth 16 points\nFifteen for 8 \nSequence for 6\nPair for 2\n"));
		// 6H joins four hearts in the crib for a flush of 5: 4 + 4 + 5 = 13.
		assertTrue(waits.contains("Crib is worth 13 points\nFifteen for 4 \nSequence for 4\nFlush for 5\n"));
	}

	void open() {
		a = Robolectric.buildActivity(FrmSwivellersCribbage1.class).setup().get();
	}

	/** Cuts for the first crib until it goes the way the test needs, then deals */
	void cut(boolean computersCrib) {
		// Each pass builds a fresh table and cuts again until the crib goes the way the test
		// needs.
		do {
			open();
			click(R.id.picDeck);
		} while (FrmSwivellersCribbage1.ComputerDealer != computersCrib);
		click(R.id.btnOK);
	}

	/** Writes the duplicate-deals file and turns Duplicate on, which deals its first line */
	void deal(String... lines) throws IOException {
		// Overwrites any earlier file, so the deals start again from the first line given.
		FileWriter fw = new FileWriter(new File(a.getFilesDir(), "cribdupl.txt"));
		for (String line : lines) {
			fw.write(line + " \n");
		}
		fw.close();
		menu(R.id.mnuDuplicate);
	}

	void discard(int first, int second) {
		click(HAND[first]);
		click(HAND[second]);
		click(R.id.btnDiscard);
	}

	void play(String card) {
		for (int id : HAND) {
			// Only shown slots are searched, so a card already played is not found.
			if (shown(id) && card.equals(a.findViewById(id).getTag())) {
				click(id);
				return;
			}
		}
		throw new AssertionError(card + " is not in the hand " + hand());
	}

	/** Plays the PAIRS deal as its comment tells, to the count */
	void playPairs() {
		play("7S");
		play("7D");
		play("4S");
		play("5H");
	}

	/** Plays the first card that the count takes until the hand is counted and the next dealt */
	void playOut() {
		// Stops when Discard shows again, meaning a new hand is dealt. At most 8 rounds.
		for (int k = 0; k < 8 && !shown(R.id.btnDiscard); k++) {
			for (int id : HAND) {
				if (shown(id)) {
					click(id);
					// A card refused for passing 31 leaves this message, and the next slot is
					// tried instead.
					if (!text(R.id.lblPscoreMsg).startsWith("Count cannot exceed 31")) {
						break;
					}
				}
			}
		}
	}

	void menu(int id) {
		shadowOf(a).clickMenuItem(id);
	}

	void click(int id) {
		a.findViewById(id).performClick();
	}

	boolean shown(int id) {
		return a.findViewById(id).isShown();
	}

	String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	String hand() {
		String cards = "";
		for (int id : HAND) {
			if (shown(id)) {
				cards += (cards.isEmpty() ? "" : " ") + a.findViewById(id).getTag();
			}
		}
		return cards;
	}

	String log() throws IOException {
		// The table writes its log to the files directory in this environment, the same place the
		// log screen reads.
		return new String(Files.readAllBytes(new File(a.getFilesDir(), "swiv_crib_log.txt").toPath()));
	}

	String started() {
		// Null when nothing was started since the last call.
		Intent intent = shadowOf(a).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}
}
