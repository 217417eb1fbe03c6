/*
 * Runs a two-handed game of cribbage against the computer, or against a connected peer, on one
 * screen. The game covers the cut for first crib, a deal of six cards each plus a starter, two
 * discards each to the crib, the play to 31 with pegging, and the counting of hands and crib with
 * an optional muggins challenge. onCreate binds the views and calls formopen, which starts a game.
 * dealcards fills cardtxt[1..13]: slots 1 to 6 are the player's, 7 to 12 the computer's and 13 the
 * starter. picPlayerHand_Click handles both the discard and each played card, computerplay
 * answers, and doafterplayerandcomputerplay counts the hands once all eight cards are down and
 * deals again. Scores are copied into SharedPreferences, where peg and a repeating Runnable move
 * the pegs on a drawn board, and blocking prompts go through getYesNoWithExecutionStop, which runs
 * a nested message loop until a button posts a message.
 */
package com.fendatro.swivellerscribbage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Calendar;

/**
 * Nearly all game state is held in static fields, so it belongs to the class rather than to one
 * activity instance and keeps its values while the process lives. formopen, dealcards and
 * picPlayerHand_Click are where most of it is set back.
 */
public class FrmSwivellersCribbage1 extends Activity {

	// Connection states
	public static final int NULL=0;
	public static final int DISCONNECTED=1;
	public static final int DISCONNECTING=2;
	public static final int BEGIN_CONNECT=3;
	public static final int CONNECTED=4;
	/**
	 * Indexed by the connection state constants, so NULL (0) selects the error text and CONNECTED
	 * (4) selects " Connected". statusString takes its value once, when the class loads, from the
	 * starting DISCONNECTED state.
	 */
	public static final String[] statusMessages={" Error! Could not connect!"," Disconnected"," Disconnecting..."," Connecting..."," Connected"};
	public static final String END_CHAT_SESSION=Character.toString('\0');
	public static String hostIP="localhost";
	public static int port=1234;
	/**
	 * btnOK_Click, btnDiscard_Click, dealcards, picPlayerHand_Click and computerplay all switch to
	 * their networked paths when this equals CONNECTED.
	 */
	public static int connectionStatus=DISCONNECTED;
	/**
	 * When connected, the host deals and sends the cards, while a client takes its cards from
	 * dupcardline instead of dealing.
	 */
	public static boolean isHost=true;
	public static String statusString=statusMessages[connectionStatus];
	public static StringBuffer toAppend=new StringBuffer("");
	/**
	 * Outgoing lines collected by sendString, each ending in a newline; sendString locks on this
	 * buffer while appending.
	 */
	public static StringBuffer toSend=new StringBuffer("");

	/**
	 * Result of the blocking prompt. Button listeners set it before they post the message that
	 * ends the nested loop, and getYesNoWithExecutionStop returns it.
	 */
	private boolean mResult;
	/**
	 * Unselected card background. The colour int 0 is fully transparent, so by default an
	 * unselected card shows no colour behind it.
	 */
	public 	int BackgroundColour=0;
	/**
	 * Background that marks a hand card chosen for discard, together with the content description
	 * "selected".
	 */
	public 	int SelectedColour=Color.WHITE;
	public 	static boolean mnuAllowCompOverscore=false;
	public static boolean mnuPlayercanbeMugginsed=false;
	public static boolean mnuAutoScore=false;
	public static boolean mnuLevelBeginner=false;
	public static boolean mnuLevelExpert=false;
	public static boolean mnuDuplicate=false;
	public static boolean mnuPegPoints=false;
	public SharedPreferences fPrefs =null;
	/**
	 * Set by CustMsgBox from the prompt result when the Muggins button was offered;
	 * ComputersMuggins reads it and clears it.
	 */
	public static boolean MugginsCalled=false;
	/**
	 * The four card-view arrays are sized 7 and 5, but loadpicControlstoArray fills only indexes 0
	 * to 5 and 0 to 3. They must be loaded before any card method runs, and formopen does this on
	 * every new game.
	 */
	public ImageButton[] picPlayerHand=new ImageButton[7];
	public ImageButton[] picComputersHand=new ImageButton[7];
	public ImageButton[] picPlayersPlay=new ImageButton[5];
	public ImageButton[] picComputersPlay=new ImageButton[5];
	public Button btnOK=null;public Button btnDiscard=null;public Button btnDeal=null;public Button btnLastCard=null;
	public float dpwidth=0;
	/**
	 * A Handler made on the main thread during construction; peg posts mUpdateTimeTask on it to
	 * animate the pegs.
	 */
	private Handler mHandler = new  Handler();
	public ImageButton picDeck=null;
	public ImageView imgCribBoard=null;
	public TextView lblYourCard=null;public TextView lblComputersCard=null;public TextView lblDealer=null;
	public EditText txtInput=null;
	public TextView lblMsg=null;public TextView lblPlayerMsg=null;public TextView lblscore=null;
	public TextView lblyou=null;
	public TextView txtpscore=null;public TextView  lblcomputer=null;
	public TextView txtcscore=null;public TextView lbldiscard=null;public TextView lblPscoreMsg=null;
	public TextView lblCscoreMsg=null;public TextView lblCount=null;public TextView txtplaycount=null;
	public Button btnHint=null;public Button btnMuggins=null;
	public ImageButton picPlayerHand1=null;public ImageButton picPlayerHand2=null;public ImageButton picPlayerHand3=null;public ImageButton picPlayerHand4=null;public ImageButton picPlayerHand5=null;public ImageButton picPlayerHand6=null;
	public ImageButton picComputersHand1=null;public ImageButton picComputersHand2=null;public ImageButton picComputersHand3=null;public ImageButton picComputersHand4=null;public ImageButton picComputersHand5=null;public ImageButton picComputersHand6=null;
	public ImageButton picPlayersPlay1=null;public ImageButton picPlayersPlay2=null;public ImageButton picPlayersPlay3=null;public ImageButton picPlayersPlay4=null;
	public ImageButton picComputersPlay1=null;public ImageButton picComputersPlay2=null;public ImageButton picComputersPlay3=null;public ImageButton picComputersPlay4=null;
	public ImageButton picCrib=null;public  ImageButton picStarter=null;public  TextView lblstarter=null;
	public RelativeLayout frmMain=null;
	public Button btnTest=null;

	public ImageView picPlaceHolder1=null;
	public ImageView picPlaceHolder2=null;

	public static boolean mnuEnableLogging=true;
	public AdView mAdView=null;

	/**
	 * The word used in the breakdown line "One for his ...". GetOptions reads it from the appnob
	 * preference, which defaults to "nob".
	 */
	public static String globknob="Nibs";

	/**
	 * Outputs of scorehand, together with ftscore: smscore holds the points for pairs, sqscore the
	 * points for runs, and ftscore the points for fifteens.
	 */
	public static int smscore;public static int sqscore;
	/**
	 * When testing is true, displayCard shows only card backs and formopen clears the deck, crib
	 * and computer-hand images. SeeIFGameOver sets GameOver once a score passes 120.
	 */
	public static boolean testing=false;public static boolean GameOver;
	public static boolean computerplayed=false;
	public static boolean PlayerCanPlay=false;public static  boolean SpreadCards=false;
	/**
	 * Cards each side has played in the current run to 31. TotalPlayerCount and totalcomputercount
	 * add them up across runs, and the hand's play is over when both totals reach 4.
	 */
	public static int playercount;public static int computercount;
	public static boolean conceround=false ;public static int clastPegPos=0;
	public static int cCurrentPegPos=0;public static int ShowCardNo;
	public static boolean onceround=false ;public static int lastPegPos=0;
	public static int CurrentPegPos=0;public static int cscore=0;
	public static int cardseltop;public static int cardnotseltop;
	public static int ftscore;
	public static String whoToPeg;
	public static boolean ComputerPlaysFirst=false;
	/**
	 * Thirteen card names, each followed by a space: the line read from the duplicate file, or the
	 * line a connected client keeps from the host. dealcards splits it into cardtxt[1..13].
	 */
	public static String dupcardline="";
	/**
	 * Cards of the current run in play order at indexes 1 to j. picPlayerHand_Click rebuilds it
	 * from the play views each time the player plays, and computerplay appends its own card.
	 */
	public static String[] playarray=new String[11];

	public static int sqPlayScore;
	/**
	 * pcardtxt[playercount] holds the card the player just tapped. computerplay refills indexes 0
	 * to 3 from the hand cards still shown.
	 */
	public static String[] pcardtxt=new String[7];
	/**
	 * In a connected game, the card chosen for the computer seat. computerplay plays only a
	 * cCardtxt entry equal to it, then blanks it.
	 */
	public static String compplayedcard="";

	public static String strPlayersCard="";

	/**
	 * ComputerDealer says whose crib the current hand feeds. doafterplayerandcomputerplay flips
	 * it, and ComputerPlaysFirst with it, after every hand is counted.
	 */
	public static boolean ComputerDealer=false;
	/**
	 * State read by btnOK_Click: "CutCard" from formopen, "CutCardShown" once both cut cards are
	 * up, and "Hand" while a score is being typed.
	 */
	public static String OKFlag;
	public static int score=0;
	public static boolean lastcardalreadysent=false;
	public static boolean ComputerLastCard=false;
	public static String msgboxtxt;
	public static String msgboxtitle;
	public static int pscore=0;
	public static String strDealer;
	public static boolean btnResponseOK=false;
	/**
	 * Set by the Replay menu item; dealcards reads it once and clears it.
	 */
	public static boolean ReplayHand=false;

	public static int Count=0;
	/**
	 * Counts the cards selected for discard, from 0 to 2. After the discard it keeps rising with
	 * each tap, and any value above 2 sends later taps in picPlayerHand_Click to the play branch.
	 */
	public static int CribCount=0;
	/**
	 * Number of cards in playarray. computerplay receives it as a parameter, so its changes there
	 * stay in its own copy.
	 */
	public static int j=0;
	/**
	 * Running count toward 31 in the current run. It is reset to 0 by dealcards and whenever a run
	 * ends.
	 */
	public static int playcount =0;
	public static int TotalPlayerCount =0;
	public static int totalcomputercount =0;
	public static int[] cardvalue = new int[14];
	/**
	 * cardtxt slots run from 1: 1 to 6 are the player's, 7 to 12 the computer's and 13 the
	 * starter. DetermineScore("Crib") overwrites slots 1 to 4 with the crib. prevcardcount is the
	 * next free row in prevcardtxt.
	 */
	public static String[] cardtxt = new String[14] ;public static int prevcardcount =1;
	/**
	 * Each deal is copied into row prevcardcount before prevcardcount goes up, so the deal on
	 * screen sits at row prevcardcount-1 and the one before it at prevcardcount-2.
	 */
	public static String[][] prevcardtxt=new String[30][30];
	/**
	 * The computer's cards. After the discard they are packed into indexes 0 to 3 with 4 and 5
	 * blanked, and each card played shifts the ones after it down by one.
	 */
	public static String[] cCardtxt = new String[7];
	public static int[] cCardValue=new int[7];
	public static boolean RegMsgShown;
	public static boolean Registered=false;
	/**
	 * Slots 1 and 2 hold the player's discards and slots 3 and 4 the computer's or the peer's.
	 * Slot 0 is unused.
	 */
	public static String[] crib=new String[5];

	/**
	 * Reader left open on the duplicate file while the Duplicate option is on. dealcards reads one
	 * line from it per deal.
	 */
	BufferedReader br;

	/**
	 * Views are looked up and listeners attached before blankfields and formopen run. formopen
	 * then loads the card arrays and starts the first game.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);setContentView(R.layout.activity_frm_swivellers_cribbage_rel);
		btnOK=findViewById(R.id.btnOK);btnDiscard=findViewById(R.id.btnDiscard);
		btnDeal=findViewById(R.id.btnDeal);btnLastCard=findViewById(R.id.btnLastCard);
		btnTest=findViewById(R.id.btnTest);picDeck=findViewById(R.id.picDeck);
		imgCribBoard=findViewById(R.id.imgfrmAboutLogo);lblYourCard=findViewById(R.id.lblYourCard);
		lblComputersCard=findViewById(R.id.lblComputersCard);lblDealer=findViewById(R.id.lblDealer);
		txtInput=findViewById(R.id.txtInput);lblMsg=findViewById(R.id.lblMsg);
		lblPlayerMsg=findViewById(R.id.lblPlayerMsg);lblscore=findViewById(R.id.lblscore);
		lblyou=findViewById(R.id.lblyou);txtpscore=findViewById(R.id.txtpscore);
		lblcomputer=findViewById(R.id.lblcomputer);txtcscore=findViewById(R.id.txtcscore);
		lbldiscard=findViewById(R.id.lbldiscard);lblPscoreMsg=findViewById(R.id.lblPscoreMsg);
		lblCscoreMsg=findViewById(R.id.lblCscoreMsg);lblCount=findViewById(R.id.lblCount);
		txtplaycount=findViewById(R.id.txtplaycount);btnHint=findViewById(R.id.btnHint);
		btnMuggins=findViewById(R.id.btnMuggins);picPlayerHand1=findViewById(R.id.picPlayerHand1);
		picPlayerHand2=findViewById(R.id.picPlayerHand2);picPlayerHand3=findViewById(R.id.picPlayerHand3);
		picPlayerHand4=findViewById(R.id.picPlayerHand4);picPlayerHand5=findViewById(R.id.picPlayerHand5);
		picPlayerHand6=findViewById(R.id.picPlayerHand6);picComputersHand1=findViewById(R.id.picComputersHand1);
		picComputersHand2=findViewById(R.id.picComputersHand2);picComputersHand3=findViewById(R.id.picComputersHand3);
		picComputersHand4=findViewById(R.id.picComputersHand4);picComputersHand5=findViewById(R.id.picComputersHand5);
		picComputersHand6=findViewById(R.id.picComputersHand6);picPlayersPlay1=findViewById(R.id.picPlayersPlay1);
		picPlayersPlay2=findViewById(R.id.picPlayersPlay2);picPlayersPlay3=findViewById(R.id.picPlayersPlay3);
		picPlayersPlay4=findViewById(R.id.picPlayersPlay4);picComputersPlay1=findViewById(R.id.picComputersPlay1);
		picComputersPlay2=findViewById(R.id.picComputersPlay2);picComputersPlay3=findViewById(R.id.picComputersPlay3);
		picComputersPlay4=findViewById(R.id.picComputersPlay4);picCrib=findViewById(R.id.picCrib);
		picStarter=findViewById(R.id.picStarter);lblstarter=findViewById(R.id.lblStarter);
		mAdView=findViewById(R.id.adView);frmMain=findViewById(R.id.frmMain);
		// Load preferences and reset the pegging positions
		fPrefs = getSharedPreferences("swivcribuiprefsGeneralLook", Context.MODE_PRIVATE);
		// These six keys are the board state that peg, mUpdateTimeTask and createboard read.
		// Zeroing them here and again in formopen puts both pegs back at the start, and commit
		// writes them before returning.
		SharedPreferences.Editor fPrefsEditor = fPrefs.edit();
		fPrefsEditor.putInt("sPegLastPos", 0);
		fPrefsEditor.putInt("cPegLastPos", 0);
		fPrefsEditor.putInt("sPegScore", 0);
		fPrefsEditor.putInt("cPegScore", 0);
		fPrefsEditor.putInt("sScore", 0);
		fPrefsEditor.putInt("cScore", 0);
		fPrefsEditor.commit();
		// What OK does depends on OKFlag; see btnOK_Click.
		btnOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				btnOK_Click();
			}
		});

		// The Deal button hides itself after dealing, so one tap gives exactly one deal.
		btnDeal.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dealcards();
				btnDeal.setVisibility(View.INVISIBLE);
			}
		});

		// Hint runs the same discard search the computer uses, but over the player's cards 1 to 6,
		// and shows the suggested pair in lbldiscard without selecting anything.
		btnHint.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				discardCards("Player");
			}
		});

		picDeck.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				picDeck_Click();
			}
		});

		btnDiscard.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				btnDiscard_Click();
			}
		});

		// This listener only hides the button. getYesNoWithExecutionStop replaces it with one that
		// also ends a pending wait.
		btnLastCard.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				btnLastCard.setVisibility(View.INVISIBLE);
			}
		});

		btnTest.setVisibility(View.INVISIBLE);

		// The test button is hidden above. If shown, it would offer 0, 1 or 2 and copy the choice
		// into txtInput, in a dialog pinned to the top-left at 100 and 10 pixels.
		btnTest.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				final CharSequence[] options={"0","1","2"};
				AlertDialog.Builder builder = new AlertDialog.Builder
						(frmMain.getContext());
				builder.setTitle("Score");
				builder.setItems(options, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (options[which]==null) {txtInput.setText("0");
						} else {txtInput.setText(options[which]);}}});
				AlertDialog dialog = builder.create();dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
				wmlp.gravity = Gravity.TOP | Gravity.LEFT;wmlp.x = 100;wmlp.y = 10;dialog.getWindow().setAttributes(wmlp);dialog.show();
			}
		});

		// The six hand buttons pass indexes 0 to 5, which match the positions in picPlayerHand
		// filled by loadpicControlstoArray.
		picPlayerHand1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				picPlayerHand_Click(0);
			}
		});

		picPlayerHand2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				picPlayerHand_Click(1);
			}

		});

		picPlayerHand3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				picPlayerHand_Click(2);
			}

		});

		picPlayerHand4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				picPlayerHand_Click(3);
			}

		});

		picPlayerHand5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				picPlayerHand_Click(4);
			}

		});

		picPlayerHand6.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				picPlayerHand_Click(5);
			}

		});

		// blankfields sets the starting visibility, then formopen resets the game and loads the
		// card arrays.
		blankfields();
		formopen();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		/** Inflate the menu; this adds items to the action bar if it is present. */
		getMenuInflater().inflate(R.menu.activity_frm_swivellers_cribbage, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu (Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Each menu item is handled here, and each case returns true. Unknown ids go to the
	 * superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {

			case R.id.mnuNewGame:
				// A visible OK button means a cut or a score prompt is still waiting, so a new
				// game is refused until it is answered.
				if(btnOK.isShown()) {
					MsgBox("A  new game can only be started at the start of a hand. Click the 'OK' buttons and try again");
				} else {
					formopen();
				}
				return true;

			case R.id.mnuPlayOptions:
				Intent intentOptions = new Intent(this, frmPlayOptions.class);
				startActivity(intentOptions);
				return true;

			case R.id.mnuReplay:
				// Replay is allowed only while the sixth hand card is showing, which is just after
				// a deal and before the discard, and only once at least two deals are stored
				// (prevcardcount above 2).
				if(!picPlayerHand[5].isShown() || prevcardcount <=2) {
					MsgBox("The previous hand can only be re-played at the start of a new hand");
				} else {
					ReplayHand=true;
					dealcards();
				}
				return true;

			case R.id.mnuDuplicate:
				// Turning the option on opens cribdupl.txt, on external storage when it is mounted
				// and in the app's files directory otherwise. If the file is missing, a default
				// set of deals is written to it first.
				if(!item.isChecked()) {
					item.setChecked(true);
					mnuDuplicate=true;
				// Open/Create duplicate file
				File f;
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					f = new File(Environment.getExternalStorageDirectory(),"cribdupl.txt");
				} else {
					String filePath=getFilesDir().getPath() + "/cribdupl.txt";
					f = new File(filePath);
				}

				try {
					if(f.exists()) {
						br=new BufferedReader(new FileReader(f));
					} else {
					// Create a default file of deals when there is no duplicate file
					String strmsg="1S 3S 6S QC KS KD 2H 4S 5C 6C 8S JC 9D \n";
					strmsg+= "1H 3D 7C 8C 10H QH 3C 4C 5H 5S 7S 9D 6H" + " \n";
					strmsg+= "2H 2C 5S 5D 7C 10D 1H 6C 8S 10S JS JD 2D" + " \n";
					strmsg+= "3S 6D 8H 8C JC JD 1C 2C 4C 6C 9D KS KD" + " \n";
					strmsg+= "5S 6S 10S JH QD QC 1S 2S 3C 8C 9C QH JD" + " \n";
					strmsg+= "6D 6S 7S 9C JS QH 1D 1H 2S 5S QC QS 1S" + " \n";
					strmsg+= "4D 4C 5D 5S 7C KS 2H 5C 9S JH QC KD 4S" + " \n";
					strmsg+= "1S 4H 6C 9C 10D QD 6H 9D 10S 10C QS KC 1D" + " \n";
					strmsg+= "2S 8C 8H 10S JH QC 1D 4D 5S 6H 9D 9C 2H" + " \n";
					strmsg+= "3S 8C 10H 10C KS KC 1S 3D 6H 10D JC QC 7H" + " \n";
					strmsg+= "1C 3S 6C 6D 10S QD 1H 2S 5S 9D QS KC QH" + " \n";
					strmsg+= "2D 3C 5D 6S 8S JD 2C 4C 5S 6D 7S JS QS" + " \n";
					strmsg+= "1S 3D 3S 9S 10C QD 2S 3C 5S 7D QH KC 7S" + " \n";
					strmsg+= "1C 1S 1D 3S 7H 9H 4C 4S 10S JC JS KD 10D" + " \n";
					strmsg+= "1S 1C 1D 7D 8H KS 2S 3D 5H 5S 10C JS QD" + " \n";
					strmsg+= "2D 3C 7H 8S 10S KD 2C 4C 6S 7S 8H KC 7D" + " \n";
					strmsg+= "3C 3H 7C 8H JC QS 1S 2D 3S 10D JS KC QD" + " \n";
					strmsg+= "1C 4C 4S 5D 7H KH 1D 2D 5H 7C 9S 10C QS" + " \n";
					strmsg+= "1C 5H 8C 9D 10S KD 2C 4H 5S 5D 6C QS KH" + " \n";
					strmsg+= "2H 3S 4H 5S 7H KH 1S 4C 7S 9C 9H JC 2S" + " \n";
					strmsg+= "1S 4S 4H 7D 9H JS 5D 6H 7H 9S 10C QC KC" + " \n";
					strmsg+= "1D 4S 9C 10H JD QS 2C 3D 5S 6C 8D 9D 2S" + " \n";
					strmsg+= "1C 3H 5S 6C 10D JH 1H 7S 7H 7C 8H 8D 10C" + " \n";
					strmsg+= "3D 3S 4D 6S 7S 7C 2H 2S 4C 10C JH QD JC" + " \n";
					strmsg+= "3H 5H 8D 8H 10D QD 4C 5D 6C 9D KH KC JD" + " \n";
					// Each default line holds 13 names that dealcards splits in order into the
					// player's six, the computer's six and the starter. The space before each line
					// break ends the last name, and false makes the writer overwrite the file.
					FileWriter fw = new FileWriter(f, false);
					fw.write(strmsg);
					fw.close();
					br=new BufferedReader(new FileReader(f));
					}
				} catch (IOException e1) {
					// If the file cannot be opened or written, the option and its menu check are
					// turned back off, so the deal below is random.
					System.err.println("Error creating file cribdupl.txt: "+e1.getMessage());
					e1.printStackTrace();
					MsgBox("Cannot open the duplicate file cribdupl.txt");
					mnuDuplicate=false;
					item.setChecked(false);
				}
			} else {
				// Turning the option off closes the open reader.
				mnuDuplicate=false;
				item.setChecked(false);
				try {
					br.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
				// A new hand is dealt whichever way the option was switched, so the change applies
				// at once.
				dealcards();
				return true;

			case R.id.mnuEndOfGameOptions:
				Intent intentGameOptions = new Intent(this, frmEndOfGameScoring.class);
				startActivity(intentGameOptions);
				return true;

			case R.id.mnuViewLog:
				Intent intentViewLog = new Intent(this, frmViewLog.class);
				startActivity(intentViewLog);
				return true;

            case R.id.mnuViewTally:
                Intent intentGameTally = new Intent(this, frmGameTally.class);
                startActivity(intentGameTally);
                return true;

			// Each colour name maps to a colour int, with dark green 0xFF006600 as the starting
			// value. Brown and Orange are built with argb. The choice is saved as
			// appBackgroundColor, which GetOptions and formopen read back.
			case R.id.mnuBackgroundColor:
				final CharSequence[] selectionValues={"Red","Yellow","Green","Blue","Brown","Black","Orange","White"};
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Choose Background Colour");
				builder.setItems(selectionValues, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						int BackgroundColor=0xFF006600;
						if(selectionValues[which]!=null) {
							if(selectionValues[which].equals("Red")) {BackgroundColor=Color.RED;}
							if(selectionValues[which].equals("Yellow")) {BackgroundColor=Color.YELLOW;}
							if(selectionValues[which].equals("Green")) {BackgroundColor=0xFF006600;}
							if(selectionValues[which].equals("Blue")) {BackgroundColor=Color.BLUE;}
							if(selectionValues[which].equals("Brown")) {BackgroundColor=Color.argb(255,165,42,42);}
							if(selectionValues[which].equals("Black")) {BackgroundColor=Color.BLACK;}
							if(selectionValues[which].equals("Orange")) {BackgroundColor=Color.argb(255,255,165,0);}
							if(selectionValues[which].equals("White")) {BackgroundColor=Color.WHITE;}
							frmMain.setBackgroundColor(BackgroundColor);
							SharedPreferences.Editor fPrefsEditor = fPrefs.edit();
							fPrefsEditor.putInt("appBackgroundColor", BackgroundColor);
							fPrefsEditor.commit();
						}
					}
				});
				builder.show();
				return true;

			// Same list and mapping as the background picker. The colour is applied to the 16
			// labels by ChangeTextColour and saved as appTextColor.
			case R.id.mnuTextColor:
				final CharSequence[] selectionValues1={"Red","Yellow","Green","Blue","Brown","Black","Orange","White"};
				AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
				builder1.setTitle("Text Colour");
				builder1.setItems(selectionValues1, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						int TextColor=0xFF006600;
						if(selectionValues1[which]!=null) {
							if(selectionValues1[which].equals("Red")) {TextColor=Color.RED;}
							if(selectionValues1[which].equals("Yellow")) {TextColor=Color.YELLOW;}
							if(selectionValues1[which].equals("Green")) {TextColor=0xFF006600;}
							if(selectionValues1[which].equals("Blue")) {TextColor=Color.BLUE;}
							if(selectionValues1[which].equals("Brown")) {TextColor=Color.argb(255,165,42,42);}
							if(selectionValues1[which].equals("Black")) {TextColor=Color.BLACK;}
							if(selectionValues1[which].equals("Orange")) {TextColor=Color.argb(255,255,165,0);}
							if(selectionValues1[which].equals("White")) {TextColor=Color.WHITE;}
							ChangeTextColour(TextColor);
							SharedPreferences.Editor fPrefsEditor = fPrefs.edit();
							fPrefsEditor.putInt("appTextColor", TextColor);
							fPrefsEditor.commit();
						}
					}
				});
				builder1.show();
				return true;

			// The item label itself is parsed as the size, giving 10 to 16. It is saved as
			// appTextSize and applied to the same 16 labels.
			case R.id.mnuTextSize:
				final CharSequence[] selectionValues2={"10","11","12","13","14","15","16"};
				AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
				builder2.setTitle("Text size");
				builder2.setItems(selectionValues2, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if(selectionValues2[which]!=null) {
							int TextSize=Integer.parseInt(selectionValues2[which].toString());
							SharedPreferences.Editor fPrefsEditor = fPrefs.edit();
							fPrefsEditor.putInt("appTextSize", TextSize);
							fPrefsEditor.commit();
							ChangeFont(TextSize);
						}
					}
				});
				builder2.show();
				return true;

			case R.id.mnuReg:
				Intent intentReg = new Intent(this, frmRegMsg.class);
				startActivity(intentReg);
				return true;

			// Opens the how-to-play page in whatever app handles ACTION_VIEW for a web address.
			case R.id.mnuHowToPlay:
				Uri uri=Uri.parse("http://www.cribgame.example/HowToPlay.htm");
			    Intent intentHowToPlay = new Intent(Intent.ACTION_VIEW,uri);
				startActivity(intentHowToPlay);
				return true;

			// System.exit ends the process at once, so the return below is never reached.
			case R.id.mnuExit:
				System.exit(0);
				return true;
			case R.id.mnuAbout:
				Intent intentAbout = new Intent(this, frmAbout.class);
				startActivity(intentAbout);
				return true;

		}

		return super.onOptionsItemSelected(item);

	}

	/**
	 * Writes data to config.txt in the app's private files, replacing its contents; an IOException
	 * is ignored.
	 */
	private void writeToFile(String data) {
		try {
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(openFileOutput("config.txt", Context.MODE_PRIVATE));
			outputStreamWriter.write(data);outputStreamWriter.close();
		}
		catch (IOException e) {}
	}

	/**
	 * Reads a private app file and joins its lines with no separator between them. It returns ""
	 * when the file is missing or cannot be read.
	 */
	private String readFromFile(String strfilename) {
		String ret = "";
		try {
			InputStream inputStream = openFileInput(strfilename);
			if ( inputStream != null ) {
				InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				String receiveString = "";
				StringBuilder stringBuilder = new StringBuilder();
				while ( (receiveString = bufferedReader.readLine()) != null ) {
					stringBuilder.append(receiveString);
				}
				inputStream.close();ret = stringBuilder.toString();
			}
            }
		catch (FileNotFoundException e) {}
		catch (IOException e) {}return ret;
	}

	/**
	 * Starting visibility: OK and the three message labels are shown, and every card, score and
	 * play control is hidden. Both score messages are cleared.
	 */
	private void blankfields() {
		btnOK.setVisibility(View.VISIBLE);btnDiscard.setVisibility(View.INVISIBLE);btnDeal.setVisibility(View.INVISIBLE);
		btnLastCard.setVisibility(View.INVISIBLE);picDeck.setVisibility(View.INVISIBLE);
		lblYourCard.setVisibility(View.INVISIBLE);lblComputersCard.setVisibility(View.INVISIBLE);
		lblDealer.setVisibility(View.INVISIBLE);txtInput.setVisibility(View.INVISIBLE);
		lblMsg.setVisibility(View.VISIBLE);lblPlayerMsg.setVisibility(View.VISIBLE);
		lblscore.setVisibility(View.INVISIBLE);lblyou.setVisibility(View.INVISIBLE);
		txtpscore.setVisibility(View.INVISIBLE);lblcomputer.setVisibility(View.INVISIBLE);
		txtcscore.setVisibility(View.INVISIBLE);lbldiscard.setVisibility(View.INVISIBLE);
		lblPscoreMsg.setVisibility(View.VISIBLE);
		lblCscoreMsg.setVisibility(View.VISIBLE);lblPscoreMsg.setText("");
		lblCscoreMsg.setText("");lblCount.setVisibility(View.INVISIBLE);
		txtplaycount.setVisibility(View.INVISIBLE);btnHint.setVisibility(View.INVISIBLE); picPlayerHand1.setVisibility(View.INVISIBLE);
		picPlayerHand2.setVisibility(View.INVISIBLE);picPlayerHand3.setVisibility(View.INVISIBLE);
		picPlayerHand4.setVisibility(View.INVISIBLE);
		picPlayerHand5.setVisibility(View.INVISIBLE);picPlayerHand6.setVisibility(View.INVISIBLE);
		picPlayerHand1.setContentDescription("");picPlayerHand2.setContentDescription("");
		picPlayerHand3.setContentDescription("");
		picPlayerHand4.setContentDescription("");picPlayerHand5.setContentDescription("");
		picPlayerHand6.setContentDescription("");picComputersHand1.setVisibility(View.INVISIBLE);
		picComputersHand2.setVisibility(View.INVISIBLE);
		picComputersHand3.setVisibility(View.INVISIBLE);picComputersHand4.setVisibility(View.INVISIBLE);
		picComputersHand5.setVisibility(View.INVISIBLE);picComputersHand6.setVisibility(View.INVISIBLE);
		picPlayersPlay1.setVisibility(View.INVISIBLE);picPlayersPlay2.setVisibility(View.INVISIBLE);
		picPlayersPlay3.setVisibility(View.INVISIBLE);
		picPlayersPlay4.setVisibility(View.INVISIBLE);picComputersPlay1.setVisibility(View.INVISIBLE);
		picComputersPlay2.setVisibility(View.INVISIBLE);picComputersPlay3.setVisibility(View.INVISIBLE);
		picComputersPlay4.setVisibility(View.INVISIBLE);picCrib.setVisibility(View.INVISIBLE);
		picStarter.setVisibility(View.INVISIBLE);lblstarter.setVisibility(View.INVISIBLE);
	}

	/**
	 * Cuts for first crib. The computer and the player each get a random value from 1 to 10, and a
	 * tie moves the player's value up by one. For example, 4 and 4 become computer 4 and player 5,
	 * so the computer has the lower card.
	 */
	@SuppressWarnings("deprecation")
	private void picDeck_Click(){int PlayerCut;
		int ComputerCut;String pCard;String cCard;String pSuit;String cSuit;
		if(!btnOK.isShown()) {
			// Add the computer's random cut //
			ComputerCut = (int)((Math.random() * 10)+ 1);
			// Add the player's random cut //
			PlayerCut = (int)((Math.random() * 10)+ 1);

			// Because of this step the player's value can reach 11, which the branch below turns
			// into the Jack of hearts.
			if (ComputerCut==PlayerCut){
				PlayerCut=PlayerCut + 1;
			}
			// Choose the suits of the cut cards //
			if (Math.random() > 0.5) {
				// The two cuts always get different suits, either hearts and spades or diamonds
				// and clubs.
				cSuit="H";pSuit="S";
			} else {
				cSuit="D";pSuit="C";
			}
			// Create player's random cut //
			if (PlayerCut==11) {
				pCard="JH";
			} else {
				pCard=String.valueOf(PlayerCut) +pSuit; if (Left(pCard,1).equals(" ")) {
					pCard=Mid(pCard,2,(pCard.length()-1));
				}
			}
			// Create card names //
			cCard=String.valueOf(ComputerCut) +cSuit;
			// The cut cards go into play slots 2 and 3. checkifbothcardscut reads them back
			// through the tags that displayCard sets.
			picDeck.setVisibility(View.INVISIBLE);
			displayCard(picPlayersPlay[2],pCard);
			picPlayersPlay[2].setVisibility(View.VISIBLE);
			lblYourCard.setVisibility(View.VISIBLE);
			displayCard(picPlayersPlay[3],cCard);
			picPlayersPlay[3].setVisibility(View.VISIBLE);
			lblComputersCard.setVisibility(View.VISIBLE);
			checkifbothcardscut();
		}

		// Show the registration message if the app is not registered
		if (!Registered ) {Intent intent = new Intent(this, frmRegMsg.class);
			startActivity(intent);}
	}// End picDeck_Click


	/**
	 * Compares the two cut cards once both are showing. The lower rank takes the first crib, and
	 * its owner becomes dealer while the other side plays first.
	 */
	private void checkifbothcardscut() {
		if(picPlayersPlay[2].isShown() && picPlayersPlay[3].isShown()) {
			int PlayerCut = getSeqValue((String) picPlayersPlay[2].getTag());
			int ComputerCut = getSeqValue((String) picPlayersPlay[3].getTag());
			// Equal ranks start a fresh cut. btnOK is still hidden at this point, so picDeck_Click
			// does not skip the cut.
			if (ComputerCut==PlayerCut) {
				picDeck_Click();}
			btnOK.setVisibility(View.VISIBLE); OKFlag="CutCardShown";
			txtInput.setVisibility(View.INVISIBLE);
			// The player's crib label gets two leading spaces; the same formatting is used each
			// time the dealer label changes.
			if (ComputerCut < PlayerCut) {
				lblMsg.setText("Computer has the lowest card so gets the first crib");
				ComputerDealer=true;ComputerPlaysFirst=false;strDealer="Computer's crib";
				lblDealer.setText(strDealer);
			} else {
				lblMsg. setText("You have the lowest card so get the first crib");
				ComputerDealer=false;ComputerPlaysFirst=true;strDealer="Your crib";
				lblDealer.setText("  "+strDealer);
			}
		}  else if(picPlayersPlay[2].isShown()) {
			// Only the player's cut is showing, so the message notes the wait for the other card.
			lblMsg.setText(lblMsg.getText()+ " Waiting for other player...");
		}
	}
	
	/**
	 * GetOptions runs first so the level, scoring and colour options are current. The rest
	 * branches on OKFlag, and an accepted score hides the input controls at the end.
	 */
	private void btnOK_Click() {
		GetOptions();
		if( OKFlag.equals("CutCardShown")) { // Deal and display cards
		// A connected client waits for the host's cards
			if(connectionStatus==CONNECTED && !isHost && dupcardline.length()<2) {
				if(!lblMsg.getText().toString().contains("Waiting for other player")) {
					lblMsg.setText(lblMsg.getText().toString() + " Waiting for other player...");
				}
			} else {
				// Both scores start at zero and the score labels appear. The cut cards in play
				// slots 2 and 3 are hidden before the first deal.
				pscore=0; cscore=0; lblscore.setVisibility(View.VISIBLE);lblyou.setVisibility(View.VISIBLE);
				txtpscore.setVisibility(View.VISIBLE); lblcomputer.setVisibility(View.VISIBLE);
				txtcscore.setVisibility(View.VISIBLE);
				btnHint.setVisibility(View.VISIBLE);btnHint.setFocusable(true);
				lblDealer.setVisibility(View.VISIBLE);lblMsg.setVisibility(View.VISIBLE);txtInput.setVisibility(View.INVISIBLE);
				txtInput.setText("0");btnOK.setVisibility(View.INVISIBLE);lblComputersCard.setVisibility(View.INVISIBLE);
				lblYourCard.setVisibility(View.INVISIBLE);
				picDeck.setVisibility(View.INVISIBLE);for (int i=1;i<=3;i++) {
					picPlayersPlay[i].setVisibility(View.INVISIBLE);
				}
				lblMsg.setText("");
				dealcards();
			}
		} else if(OKFlag.equals("CutCard")) {
			// Cut by typed position: the entry must be a number from 4 to 48, otherwise nothing
			// changes.
			int cardCut= Integer.parseInt((txtInput.getText().toString()));
			if(cardCut >=4 && cardCut <=48) {
			int ComputerCut = (int)((Math.random() * 10)+ 1);
			int PlayerCut = (int)((Math.random() * 10)+ 1);
			if (ComputerCut==PlayerCut){
				PlayerCut=PlayerCut + 1;
			}
			String cSuit;String pSuit;		
			if (Math.random() > 0.5) {
				cSuit="H";pSuit="S";
			} else {
				cSuit="D";pSuit="C";
			}		
			String pCard;		
			if (PlayerCut==11) {
				pCard="JH";
			} else {
				pCard=String.valueOf(PlayerCut) +pSuit;
				pCard=Right(pCard,(pCard.length()-1));
			}
			String cCard=String.valueOf(ComputerCut) +cSuit;
			cCard=Right(cCard,(cCard.length()-1));
			displayCard(picPlayersPlay[1],pCard);
			displayCard(picPlayersPlay[2],cCard);
			picPlayersPlay[1].setVisibility(View.VISIBLE);
			picPlayersPlay[2].setVisibility(View.VISIBLE);
			lblComputersCard.setVisibility(View.VISIBLE);
			lblYourCard.setVisibility(View.VISIBLE);
			OKFlag="CutCardShown"; txtInput.setVisibility(View.INVISIBLE);
			if (ComputerCut < PlayerCut) {
				lblMsg.setText("Computer has the lowest card so gets the first crib");
				ComputerDealer=true;ComputerPlaysFirst=false;
				strDealer="Computer's crib";
				lblMsg.setText("You have the lowest card so get the first crib");
				lblDealer.setText(strDealer);
			} else {
				lblMsg.setText("You have the lowest card so get the first crib");
				ComputerDealer=false;
				ComputerPlaysFirst=true;
				strDealer="Your crib";
				lblDealer.setText("  "+strDealer);
			}
			}
		} else if(OKFlag.equals("Hand")) {
			// An empty entry counts as 0.
			if(txtInput.getText()==null) {
				txtInput.setText("0");
			}
			if(txtInput.getText().toString().equals("")) {
				txtInput.setText("0");
			}
			try {
				int valInput=Integer.parseInt(txtInput.getText().toString());
				// An entry of 19 is written back into the box as 0. PlayersResponse parses the box
				// after this method returns, so 0 is what gets scored.
				if(valInput==19) {
					txtInput.setText("0");
				}
				// Scores of 0 to 29 are accepted; 30 or more brings up a message and does not set
				// btnResponseOK.
				if(valInput <30) {
					btnResponseOK=true;
				} else {
			MsgBox("The score cannot be more than 29");
				}
			} catch (NumberFormatException e) {
			MsgBox("Please enter a number between 0 and 29");
			}
		}
		if(btnResponseOK) {
			lblDealer.setVisibility(View.VISIBLE);
			lblMsg.setVisibility(View.INVISIBLE);
			txtInput.setVisibility(View.INVISIBLE);
			btnOK.setVisibility(View.INVISIBLE);
		}
	}// End btnOK_Click		
	
	private void btnDiscard_Click() {
		int i;
		int cardindex=0;
		String strtoSend="crbdiscard:";
		int Count=0;
		// Selected cards are found by the content description "selected". The loop keeps the last
		// such index and adds each card's name, followed by a space, to the outgoing "crbdiscard:"
		// message.
		for(i=0;i<=5;i++) {
			if(picPlayerHand[i].getContentDescription()!=null && picPlayerHand[i].getContentDescription().equals("selected")) {
				Count++;
				cardindex=i;
				strtoSend+=picPlayerHand[i].getTag() + " ";
			}
		}
		// CribCount is set to 1, and then the last selected card is clicked again. With the
		// Discard button already hidden, that click raises CribCount to 2 and runs the discard
		// branch of picPlayerHand_Click.
		if(Count==2) {
			CribCount=1;
			if(connectionStatus==CONNECTED) {
				sendString(strtoSend);
				// In a connected game the discard waits until both computer-seat crib slots hold
				// two-character names, meaning the peer has discarded.
				if(crib[3]==null || crib[4]==null || crib[3].length()!=2 || crib[4].length() !=2) {
					lblMsg.setText(lblMsg.getText() + " Waiting for other player...");
				} else {
					btnDiscard.setVisibility(View.INVISIBLE);
					this.picPlayerHand_Click(cardindex);
				}
			} else {
				btnDiscard.setVisibility(View.INVISIBLE);
				this.picPlayerHand_Click(cardindex);				
			}
		} else {
		MsgBox("Choose two cards and then click on 'Discard'");
		}
	}// End btnDiscard_Click

	/**
	 * Deals a hand into cardtxt[1..13] from one of four sources: the host's line on a connected
	 * client, a replayed earlier deal, the next line of the duplicate file, or a fresh random
	 * deal. It then shows the player's cards, stores the deal for replay, and either sends it to a
	 * client or has the computer discard.
	 */
	@SuppressWarnings("deprecation" )
	private void dealcards() {
		int i;int j;int l;
		int Min;int Maxi;
		int[] card=new int[14];
		int[] p=new int[7]; // Player's cards
		int[] c=new int[7]; // Computer's cards
		int[]cardSort=new int[14];
		String Ttxt;
		String chrr;String[] pCard =new String[7];
		int[] pcardvalue =new int[7];int Count;int v;
		int Maxi2;
		String logtxt;
		
		// The hand shows card backs with blank tags until displayCard fills them below.
		btnDiscard.setVisibility(View.VISIBLE);
		for (i=0;i<=5;i++) {
			picPlayerHand[i].setImageResource(R.drawable.card_back);
			picPlayerHand[i].setTag("");
		}
		// The crib is emptied so discard and count checks do not see the last hand's cards.
		for (i=1;i<=4;i++) {
			crib[i]="";
		}

		// Run and per-run counters start at zero for the new hand's play.
		score=0;CribCount=0;
		playcount =0; playercount=0;
		computercount=0;
		totalcomputercount =0;
		TotalPlayerCount =0;
		for(i=0;i<=13;i+=2) {
			cardtxt[i]="";
		}

		// A connected client keeps the line of cards the host has sent
		if(connectionStatus!=CONNECTED || isHost) {
			dupcardline="";
		}
		chrr="";
		j=1;

		if(connectionStatus==CONNECTED && !isHost){
			// Client plays the same cards as the host has dealt
			for(i=1;i<=dupcardline.length(); i++) {
				if ( Mid(dupcardline,i,1).equals(" ")) {
					cardtxt[j]=chrr;
					chrr="";
					j++;
				} else {
					chrr=chrr + Mid(dupcardline,i,1);
				}
			}
		} else if (ReplayHand) {
			// The replayed deal comes from the row before the current one, as described at
			// prevcardtxt.
			ReplayHand=false;
			writetolog("Previous hand replayed");
			for(i=1;i<=13;i++) {
				cardtxt[i]= prevcardtxt[prevcardcount-2][i];
			}
		} else if (mnuDuplicate) {
			try {
				dupcardline=br.readLine();
				if(dupcardline==null) {
					// The file has no more deals, so duplicate deals end and this deal is random
					br.close();
					mnuDuplicate=false;
					MsgBox("No more deals in the duplicate file cribdupl.txt");
					// mnuDuplicate is now false, so this nested call deals at random and the
					// return stops the rest of this call.
					dealcards();
					return;
				}
				System.out.println("dupcardline:"+dupcardline);
			} catch (IOException e) {
				writetolog("cannot read from duplicate file");
				e.printStackTrace();
			}
			// Splits the line on single spaces into cardtxt[1], cardtxt[2] and so on. readLine has
			// already removed the line break, so the closing space ends the 13th card, the starter.
			for(i=1;i<=dupcardline.length(); i++) {
				if ( Mid(dupcardline,i,1).equals(" ")) {
					cardtxt[j]=chrr;
					chrr="";
					j++;
				} else {
					chrr=chrr + Mid(dupcardline,i,1);
				}
			}
		} else {
			// Cards are numbered 1 to 52. Each draw is repeated until the value occurs only once
			// among card[1..i], so the 13 cards are all different.
			Min=1;
			for(i=1;i<=13;i++) {
				card[i]=(int)((Math.random() * 52)+ Min);
				Count=0;
				// Count includes the card itself, so 1 means no earlier match. For example, if
				// card[5] equals card[2], Count becomes 2 and card[5] is drawn again.
				while (Count !=1){
					Count=0;
					for(j=1;j<=i;j++) {
						if(card[i]==card[j]) {
							Count=Count+1;
						}
					}

					if(Count >1) {
						card[i]=(int)((Math.random() * 52)+ Min);
					}
				}

				// Draws 1 to 6 go to p, draws 7 to 12 go to c, and draw 13 is the starter.
				if(i < 7) {
					p[i]=card[i];
				} else if (i < 13) {
					c[i-6]=card[i];
				}
			}        

			// Numbers 1 to 13 are spades, 14 to 26 hearts, 27 to 39 clubs and 40 to 52 diamonds.
			// The rank is the number minus the suit offset, and offsets 11, 12 and 13 become J, Q
			// and K. For example, 29 gives 3 and C, so "3C", and 50 gives "JD". Aces are named
			// "1".
			for(i=1;i<=13;i++) {
				String cardName="";    
				if (card[i] <= 10){
					cardName=String.valueOf(card[i]);
				}
				if (card[i] >= 14 && card[i] <= 23){
					v=card[i] - 13;
					cardName=String.valueOf(v);
				}
				if (card[i] >= 27 && card[i] <= 36){
					v=card[i] - 26;
					cardName=String.valueOf(v);
				}
				if (card[i] >= 40 && card[i] <= 49){
					v=card[i] - 39;
					cardName=String.valueOf(v);
				}
				if (card[i] == 11 || card[i] == 24 || card[i] == 37 || card[i] ==50) {
					cardName="J";
				}if (card[i] == 12 || card[i] == 25 || card[i] == 38 || card[i] ==51) {
					cardName="Q";
				}if (card[i]==13 || card[i] == 26 || card[i] == 39 || card[i] ==52) {
					cardName="K";
				}if (cardName !="10" && cardName !="J" && cardName !="Q" && cardName !="K") {
					cardvalue[i]=card[i];
				} else {
					cardvalue[i]=10;
				}
				if (card[i] <= 13){
					cardName=cardName+"S";
				}         
				if (card[i] >= 14 && card[i] <= 26){
					cardName=cardName+"H";
				}
				if (card[i] >= 27 && card[i]<= 39){
					cardName=cardName+"C";
				}         
				if (card[i] >= 40 && card[i] <= 52){
					cardName=cardName+"D";
				}           
				cardtxt[i]=cardName;
			}
			//Sort the card
			for(l=1;l<=2;l++) {
				if (l==1) {
					Min=1;Maxi=6;
				} else {
					Min=7;Maxi=12;
				}
				for(i=Min;i<=Maxi;i++) {
					cardSort[i]=getSeqValue(cardtxt[i]);
				}
				for(i=Min;i<=Maxi;i++) {
					Maxi2=Maxi;
					for (j=Min;j<=Maxi2-1;j++) {
						if (cardSort[j]>cardSort[j+1]) {
							int temp=cardSort[j];
							Ttxt=cardtxt[j];
							cardSort[j]=cardSort[j+1];
							cardSort[j+1]=temp;
							cardtxt[j]=cardtxt[j+1];
							cardtxt[j+1]=Ttxt;
						}
					}
				}
			}
		}

		// Copies the whole deal, including slot 0, into the replay store at the next row.
		for (i=0;i<=13;i++) {
			prevcardtxt[prevcardcount ] [i]=cardtxt[i];
		}

		prevcardcount=prevcardcount+1;logtxt="Your Hand";
		// Each of the player's six cards is shown, enabled and unselected, so any earlier
		// selection is cleared.
		for (i=1;i<=6;i++) {
			pCard[i]=cardtxt[i];pcardvalue[i]=cardvalue[i];
			logtxt=logtxt + " " + cardtxt[i];
			displayCard(picPlayerHand[i-1],cardtxt[i]);
			picPlayerHand[i-1].setVisibility(View.VISIBLE);picPlayerHand[i-1].setEnabled(true);
			picPlayerHand[i-1].setBackgroundColor(BackgroundColour);picPlayerHand[i-1].setContentDescription("");
		}
		writetolog("   ");
		writetolog("New Hand Dealt");
		writetolog(logtxt);
		logtxt="Computer's Hand";

		for (i=7;i<=12;i++) {
			cCardtxt[i-7] = cardtxt[i];
			cCardValue[i-7] = cardvalue[i];
			logtxt = logtxt + " " + cardtxt[i];
		}
		writetolog(logtxt);
		// The host sends the computer's six cards first, then the player's six, then the starter.
		// Split into cardtxt[1..13] the way dealcards does, the host's computer hand lands in
		// slots 1 to 6.
		if(connectionStatus==CONNECTED) {
			if(isHost) {
				String strCardstoSend="";
				for(i=7;i<=12;i++) {strCardstoSend +=cardtxt[i]+" ";}
				for(i=1;i<=6;i++) {strCardstoSend +=cardtxt[i]+" ";}
				strCardstoSend +=cardtxt[13]+" ";
				sendString("crbcards:" + strCardstoSend);
				System.out.println("Sent Cards:" + strCardstoSend);
			}
		} else {
			// Offline, the computer discards, and its remaining four cards are packed down. For
			// example, keeping 2H 5S 7C 8D after discarding JS and KH leaves cCardtxt as 2H 5S 7C
			// 8D followed by two blanks.
			discardCards("Computer");
			int iii=0;
			for(i=0;i<=5;i++) {
				if(!cCardtxt[i].equals(crib[3]) &&
						!cCardtxt[i].equals(crib[4])) {
						cCardtxt[iii]=cCardtxt[i];
						iii++;
					}
				}
				cCardtxt[4]="";cCardtxt[5]="";

			}
		lblPlayerMsg.setText("Choose 2 cards to discard to the crib");
	}// End dealcards	

	/**
	 * Picks a discard pair for either hand by trying all 15 pairs from six cards. Each pair is
	 * rated by the four cards kept plus the 2-point fifteen rule below, and the best is shown as a
	 * hint or put into crib slots 3 and 4.
	 */
	private void discardCards(String hand)	{
		int i;int j;int k;int l;int m;int bestprob=0;
		int[] ab =new int[6];
		int[] ac =new int[6];
		int prob=0;
		int Knob=0;
		int guarantScore=0;
		int guarantftscore=0;
		int guarantsqscore=0;
		int guarantsmscore=0;
		int firstCard=1;
		int lastCard=6; 
		boolean noFlush=false;
		boolean Give2;
		boolean OpponentsCrib=false;
		String[] Discard=new String[3];
		String[] card=new String[5];
		String[] bestdiscard = new String[3];
		int n;
		// The player's cards are slots 1 to 6. Discards count against the player when the computer
		// deals, because they then feed the computer's crib.
		if(hand.equals("Player")) {
			firstCard=1;
			lastCard=6;
			if(ComputerDealer) {
					OpponentsCrib=true;
				} else {
				OpponentsCrib=false;
			}
		} else {
			boolean mnuLevelBeginner=false;
			if(mnuLevelBeginner) {
				crib[3]=cardtxt[11];
				crib[4]=cardtxt[12];
				strDealer= lblDealer.getText().toString();
				writetolog(strDealer);
				writetolog("Computer discarded " + cardtxt[11]+ " " +cardtxt[12]);
			} else {
				// Computer hand 
				firstCard=7;
				lastCard=12;
			}
			// For the computer's cards, slots 7 to 12, it is the reverse: discards help the
			// computer only when the computer deals.
			if(ComputerDealer) {
				OpponentsCrib=false;
            } else {
				OpponentsCrib=true;
            } 
        }

        // i and j walk every pair with i < j, so each unordered pair is tried once.
        for(i=firstCard;i<=lastCard-1;i++) {
            k=i+1;
            for(j=k;j<=lastCard;j++) {
				k=k+1; 
				Discard[1]=cardtxt[i];
				Discard[2]=cardtxt[j];
				m=0;
				// The four cards that are not in the pair are gathered into card[1..4], with their
				// ranks in ab[1..4].
				for(l=firstCard;l<=lastCard;l++) {
					if(!cardtxt[l].equals(Discard[1]) &&
							!cardtxt[l].equals(Discard[2])) {
						noFlush=false;
						Knob=0;
						m++;
						card[m]=cardtxt[l];
						ab[m]=getSeqValue(card[m]);
						if(m==4) {
							for(int z=1;z<=4;z++) {
								if(z>1) {
									if(!Right(card[z],1).equals(
											Right(card[z-1],1))) {
										noFlush=true;
									}
								}
								if(Mid(card[z],1,1).equals("J")) {
									Knob=1;
								}
							}
							// A starter value of 99 sorts last and cannot join a run or a pair,
							// but scorehand counts anything over 10 as 10 for fifteens. So the
							// base score treats the unknown starter as a ten-value card.
							ab[5]=99;
							for(int z=1;z<=5;z++) {
								ac[z]=ab[z];
							}
							scorehand(ac);
							guarantftscore=ftscore;
							guarantsqscore=sqscore;
							guarantsmscore=smscore;
							guarantScore=ftscore + smscore+sqscore;

							// Each starter rank from 1 to 13 is tried in turn. scorehand sorts ac
							// in place, which is why ab is copied into it every time.
							for(n=1; n<=13; n++) {
								ab[5]=n;
								for(int z=1;z<=5;z++) {
									ac[z]=ab[z];
								}
								scorehand(ac);
								prob=0;
								if(ftscore >0) {
									if(n>=10) {
										prob=prob+((ftscore-guarantftscore) * 0);
									} else {
										prob=prob+((ftscore-guarantftscore) * 0);
									}
								}
								prob=prob+((smscore-guarantsmscore) * 0);
								prob=prob+((sqscore-guarantsqscore) *0);
								if(!noFlush) {
									prob=prob+0;
								}
								if(Knob==1) {
									prob=prob+0;
								}
								// The rating starts from the base score of the four kept cards.
								prob=prob+guarantScore;
								// The 2-point adjustment applies only when the pair's second
								// characters differ, neither card starts with "5", and the two
								// counting values total 15. For example, 7H with 8S, going into
								// the opponent's crib, lowers the rating by 2.
								if(!Mid(Discard[1],2,1).equals(
										Mid(Discard[2],2,1))) {
									if(!Mid(Discard[1],1,1).equals("5") &&
											!Mid(Discard[2],1,1).equals("5")) {
										if(Get15sValue(Discard[1]) +
												Get15sValue(Discard[2])==15) {
											Give2=true;
										} else {
											Give2=false;
										}
										if(Give2) {
											if(OpponentsCrib) {
												prob=prob-2;
											} else {
												prob=prob+2;
											}
										}
									}
								}
								// With >= the most recent pair wins a tie, so among equal ratings
								// the pair found last in the loop order is kept.
								if(prob >=bestprob) {
									bestprob=prob;
									bestdiscard[1]=Discard[1];
									bestdiscard[2]=Discard[2];
								}
							}
						}	
					}
				}            
			}
		}

		// The hint only shows the suggested pair; the player still picks the cards by hand.
		if(hand.equals("Player")) {
			lbldiscard.setText("Discard " +bestdiscard[1]+ " and " +bestdiscard[2]);
			lbldiscard.setVisibility(View.VISIBLE);
		} else {
			// The computer's choice goes straight into crib slots 3 and 4, and the dealer label
			// and discards are logged.
			crib[3]=bestdiscard[1];crib[4]=bestdiscard[2];
			strDealer=lblDealer.getText().toString();
			writetolog(strDealer);
			writetolog("Computer discarded " +bestdiscard[1]+ " " +bestdiscard[2]);
		}
	}// End discardCards	

	// Retrieve the counting value of a card (J, Q, K and 10 count 10)
    private int Get15sValue(String gtcardtxt) {
		int Value1;
		String mystr = gtcardtxt;
		// "10" is checked first because the first character alone would be "1". Otherwise J, Q and
		// K count 10, "A" counts 1, and a leading digit is parsed, so "7D" gives 7.
		if (Left(mystr,2).equals("10"))
			Value1=10;
		else {mystr=Mid(mystr,1,1);
			if (Left(mystr,1).equals("J") || Left(mystr,1).equals("Q") || Left(mystr,1).equals("K"))
				Value1=10;
			else { if(Left(mystr,1).equals("A"))
				Value1=1;
			else
				Value1=Integer.parseInt(mystr);
			}
		}
		return Value1;
    }// End Get15sValue

	/**
	 * Scores five ranks from cards[1..5], where index 0 is ignored, and leaves the results in
	 * ftscore, sqscore and smscore instead of returning them. The array is sorted in place, so
	 * callers pass a copy they can lose.
	 */
	private void scorehand(int[] cards) {
        int i;int j;
		/** ================================== Sort ====================================== */
		for(i=1;i<=5;i++) {
			// A five-pass bubble sort leaves the ranks in ascending order, which the run and pair
			// scans below depend on.
			for(j=1;j<=4;j++) {
				if (cards[j]>cards[j+1]) {
					int temp=cards[j];
					cards[j]=cards[j+1];
					cards[j+1]=temp;
				}
			}
		}
		int maxduplicate;
		int samecard;
        int same;
		int sequence;
		int maxsequence;
		int maxsequenceCard;
		int minsequenceCard;
        int k;
        int S;
		maxsequence=0;
		maxsequenceCard=0;
		minsequenceCard=0;
		int[] minsequenceCardArray =new int[3];
		int[] maxsequenceCardArray =new int[3];
		int[] sequencecardcount =new int[3];
		maxduplicate=0;
		samecard=0;
		int[] sameCardArray =new int[4];
		int[] samecardCount =new int[4];
		for (j=1;j<=2;j++) {
			sequencecardcount[j]=0;
			minsequenceCardArray[j]=0;
			maxsequenceCardArray[j]=0 ;
			samecardCount[j]=0;
			sameCardArray[j]=0; 
		}


		/** ================================== Check For Sequences ====================================== */ 
		sequence=1;maxsequence=1;k=0; 
		// Run scan: a step of +1 extends the run and an equal neighbour leaves it unchanged, so a
		// pair inside a run does not break it. For 3,4,4,5,9 the scan records one run from 3 to 5
		// of length 3 when 9 breaks it.
		for (i=1;i<=4;i++) {
			if (cards[i+1]==(cards[i]+1)) {
				sequence++;
				if (sequence>maxsequence) {
					maxsequence=sequence;maxsequenceCard=cards[i+1];
				}
				if ((sequence==2)) {
					minsequenceCard=cards[i];
				}  
			} else {
				// Any other gap ends the run. Only runs of three or more are stored, with their
				// lowest card, highest card and length.
				if (cards[i]!=cards[i+1]) {
					if (sequence>2) {
						sequence=1;
						k=k+1;
						maxsequenceCardArray[k]=maxsequenceCard;
						minsequenceCardArray[k]=minsequenceCard;
						sequencecardcount[k]=maxsequence;
					} else {
						sequence=1;
					}
				}
			} 
		} 

		// A run still open at the fifth card is stored here.
		if (sequence>2) {
			k=k+1;
			maxsequenceCardArray[k]=maxsequenceCard;
			minsequenceCardArray[k]=minsequenceCard;
			sequencecardcount[k]=maxsequence;
		}

		/** ================================== Check For Duplicates ====================================== */ 
		same=1;maxduplicate=1;S=0;
		// Pair scan: each group of equal ranks is stored with its size. For 3,4,4,5,9 one group is
		// stored: rank 4, size 2.
		for (i=1;i<=4;i++) {
			if(cards[i+1]==cards[i]) {
				same++;
				if (same>maxduplicate) {
					maxduplicate=same;samecard=cards[i];
				}
			} else {
				// A group that ends at the last comparison is not stored here; the check below
				// stores it instead, since same is still above 1.
				if (same>1 && i<4) {
					same=1;
					S=S+1;
					sameCardArray[S]=samecard;
					samecardCount[S]=maxduplicate;
					maxduplicate=1;
				}
			}
		}
		if (same >1) {
			S=S+1;
			sameCardArray[S]=samecard;
			samecardCount[S]=maxduplicate;
		} 
		smscore=0;
		sqscore=0;

		// Pairs score 2, three of a kind 6 and four of a kind 12. A group that falls inside a run
		// multiplies that run. For 3,4,4,5,9 that gives 2 for the pair plus 3 times 2 for the
		// double run, 8 in all.
		for (i=1;i<=S;i++) {
			if (samecardCount[i]==2) {
				smscore+=2;
			}
			if (samecardCount[i]==3) {
				smscore+=6;
			}
			if (samecardCount[i]==4) {
				smscore+=12;
			}
			for (j=1;j<=k;j++) {
				if (sameCardArray[i]>=minsequenceCardArray[j] && sameCardArray[i]<=maxsequenceCardArray[j] && sequencecardcount[j]>0) {
					sqscore+=sequencecardcount[j]*samecardCount[i];
				}
			} 
		}
		// When no repeated rank falls inside a run, the run score is just the first run's length,
		// or 0 if there is none. For example, 3,4,5,9,K gives 3.
		if (sqscore==0) {
			sqscore=sequencecardcount[1];
		}

		/** ================================== Check For Fifteens ====================================== */ 
		// Picture cards count as 10
		int[] c= new int[6];
		// Picture cards and the 99 placeholder count as 10.
		for (int ll=1;ll<=5;ll++) {
			if (cards[ll]>10)
				c[ll]=10;
			else
				c[ll]=cards[ll];
		}
		boolean finish;int score;
		score=0;finish=false;
		// If all five cards total exactly 15, that is the only fifteen possible, worth 2. If they
		// total less, none is possible, so the subset checks are skipped in both cases.
		if (c[1]+c[2]+c[3]+c[4]+c[5]==15) {
			score=2;finish=true;
		}
		if (c[1]+c[2]+c[3]+c[4]+c[5]<15) {
			score=0;finish=true;
		}
		// Every subset of four, three and two cards is tested, 2 points each. For 2,3,5,10,K: 5+10
		// twice and 2+3+10 twice give 8.
		if ( finish==false) {
			if (c[1]>0) {
				if (c[1]+c[2]+c[3]+c[4]==15)
					score = score + 2;
				if (c[1]+c[2]+c[3]+c[5]==15)
					score = score + 2;
				if (c[1]+c[2]+c[4]+c[5]==15)
					score = score + 2;
				if (c[1]+c[3]+c[4]+c[5]==15)
					score = score + 2;
			}
			if (c[2]+c[3]+c[4]+c[5]==15)
				score = score + 2;
			if (c[1]>0) {
				if (c[1]+c[2]+c[3]==15)
					score = score + 2;
				if (c[1]+c[2]+c[4]==15)
					score = score + 2;
				if (c[1]+c[2]+c[5]==15)
					score = score + 2;
				if (c[1]+c[3]+c[4]==15)
					score = score + 2;
				if (c[1]+c[3]+c[5]==15)
					score = score + 2;
				if (c[1]+c[4]+c[5]==15)
					score = score + 2;
			}
			if (c[2]+c[3]+c[4]==15)
				score = score + 2;
			if (c[2]+c[3]+c[5]==15)
				score = score + 2;
			if (c[2]+c[4]+c[5]==15)
				score = score + 2;
			if (c[3]+c[4]+c[5]==15)
				score = score + 2;
			if (c[1]>0) {
				if (c[1]+c[2]==15)
					score = score + 2;
				if (c[1]+c[3]==15)
					score = score + 2;
				if (c[1]+c[4]==15)
					score = score + 2;
				if (c[1]+c[5]==15)
					score = score + 2;
			}
			if (c[2]+c[3]==15)
				score = score + 2;
			if (c[2]+c[4]==15)
				score = score + 2;
			if (c[2]+c[5]==15)
				score = score + 2;
			if (c[3]+c[4]==15)
				score = score + 2;
			if (c[3]+c[5]==15)
				score = score + 2;
			if (c[4]+c[5]==15)
				score = score + 2;				
		}
		ftscore =score;

		return;
    }// End scorehand
	
	/**
	 * Maps a card name to its drawable. An unknown or empty name keeps the card back. In every
	 * case the tag is set to the name, which is how the rest of the code reads cards back, and the
	 * selection mark is cleared.
	 */
	private void displayCard(ImageButton picCard,String ttxt) {
		int drwpic=R.drawable.card_back;
		// In testing mode the card face is hidden, but the tag below is still set, so play and
		// scoring work the same.
		if(testing) { // don't display the cards while testing
			picCard.setImageResource(R.drawable.card_back);
		} else {
		if(ttxt.equals("1C")) {drwpic=R.drawable.card_1c;}
		if(ttxt.equals("2C")) {drwpic=R.drawable.card_2c;}
		if(ttxt.equals("3C")) {drwpic=R.drawable.card_3c;}
		if(ttxt.equals("4C")) {drwpic=R.drawable.card_4c;}
		if(ttxt.equals("5C")) {drwpic=R.drawable.card_5c;}
		if(ttxt.equals("6C")) {drwpic=R.drawable.card_6c;}
		if(ttxt.equals("7C")) {drwpic=R.drawable.card_7c;}
		if(ttxt.equals("8C")) {drwpic=R.drawable.card_8c;}
		if(ttxt.equals("9C")) {drwpic=R.drawable.card_9c;}
		if(ttxt.equals("10C")) {drwpic=R.drawable.card_10c;}
		if(ttxt.equals("JC")) {drwpic=R.drawable.jc;}
		if(ttxt.equals("QC")) {drwpic=R.drawable.qc;}
		if(ttxt.equals("KC")) {drwpic=R.drawable.kc;}
		if(ttxt.equals("1D")) {drwpic=R.drawable.card_1d;}
		if(ttxt.equals("2D")) {drwpic=R.drawable.card_2d;}
		if(ttxt.equals("3D")) {drwpic=R.drawable.card_3d;}
		if(ttxt.equals("4D")) {drwpic=R.drawable.card_4d;}
		if(ttxt.equals("5D")) {drwpic=R.drawable.card_5d;}
		if(ttxt.equals("6D")) {drwpic=R.drawable.card_6d;}
		if(ttxt.equals("7D")) {drwpic=R.drawable.card_7d;}
		if(ttxt.equals("8D")) {drwpic=R.drawable.card_8d;}
		if(ttxt.equals("9D")) {drwpic=R.drawable.card_9d;}
		if(ttxt.equals("10D")) {drwpic=R.drawable.card_10d;}
		if(ttxt.equals("JD")) {drwpic=R.drawable.jd;}
		if(ttxt.equals("QD")) {drwpic=R.drawable.qd;}
		if(ttxt.equals("KD")) {drwpic=R.drawable.kd;}

		if(ttxt.equals("1S")) {drwpic=R.drawable.card_1s;}
		if(ttxt.equals("2S")) {drwpic=R.drawable.card_2s;}
		if(ttxt.equals("3S")) {drwpic=R.drawable.card_3s;}
		if(ttxt.equals("4S")) {drwpic=R.drawable.card_4s;}
		if(ttxt.equals("5S")) {drwpic=R.drawable.card_5s;}
		if(ttxt.equals("6S")) {drwpic=R.drawable.card_6s;}
		if(ttxt.equals("7S")) {drwpic=R.drawable.card_7s;}
		if(ttxt.equals("8S")) {drwpic=R.drawable.card_8s;}
		if(ttxt.equals("9S")) {drwpic=R.drawable.card_9s;}
		if(ttxt.equals("10S")) {drwpic=R.drawable.card_10s;}
		if(ttxt.equals("JS")) {drwpic=R.drawable.js;}
		if(ttxt.equals("QS")) {drwpic=R.drawable.qs;}
		if(ttxt.equals("KS")) {drwpic=R.drawable.ks;}

		if(ttxt.equals("1H")) {drwpic=R.drawable.card_1h;}
		if(ttxt.equals("2H")) {drwpic=R.drawable.card_2h;}
		if(ttxt.equals("3H")) {drwpic=R.drawable.card_3h;}
		if(ttxt.equals("4H")) {drwpic=R.drawable.card_4h;}
		if(ttxt.equals("5H")) {drwpic=R.drawable.card_5h;}
		if(ttxt.equals("6H")) {drwpic=R.drawable.card_6h;}
		if(ttxt.equals("7H")) {drwpic=R.drawable.card_7h;}
		if(ttxt.equals("8H")) {drwpic=R.drawable.card_8h;}
		if(ttxt.equals("9H")) {drwpic=R.drawable.card_9h;}
		if(ttxt.equals("10H")) {drwpic=R.drawable.card_10h;}
		if(ttxt.equals("JH")) {drwpic=R.drawable.jh;}
		if(ttxt.equals("QH")) {drwpic=R.drawable.qh;}
		if(ttxt.equals("KH")) {drwpic=R.drawable.kh;}
		picCard.setImageResource(drwpic);
		}
		picCard.setTag(ttxt);picCard.setBackgroundColor(BackgroundColour);picCard.setContentDescription("");
	}// End displayCard
	
	/**
	 * Appends one line to swiv_crib_log.txt, on external storage when it is mounted and in the
	 * app's files directory otherwise. The file is opened and closed for each line.
	 */
	private void writetolog(String strmsg) {
		Context context = getBaseContext();
		if(mnuEnableLogging) {
			try {
				File f;
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					f = new File(Environment.getExternalStorageDirectory(),"swiv_crib_log.txt");
				} else {
					String filePath=context.getFilesDir().getPath() + "/swiv_crib_log.txt";
					f = new File(filePath);
				}
				FileWriter fw = new FileWriter(f, true);
				fw.write(strmsg + " \n");
				fw.close();
			} catch (IOException e1) {
				System.err.println("Error creating file swiv_crib_log.txt: "+e1.getMessage());
				e1.printStackTrace();
			}
		}
		// The message goes to standard output even when logging to the file is off.
		System.out.println(strmsg);
	}// End writetolog
	
	/**
	 * A short toast that does not block, so the caller carries on straight away.
	 */
	public void MsgBox(String msg) 	{
		System.out.println("msgbox:"+msg);
		Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
	}// End MsgBox

	/**
	 * Returns the rank 1 to 13: "10" gives 10, J, Q and K give 11 to 13, "A" gives 1, and a
	 * leading digit is parsed. Names shorter than two characters, such as "" or the "0" used to
	 * reset playarray, give 0, which matches no card.
	 */
	private int getSeqValue( String gtcardtxt) {
		String str;
		int Value=0;
		if (gtcardtxt.length() > 1) {
			if (gtcardtxt.substring(0, 2).equals("10"))
				Value=10;
			else {
			  str=gtcardtxt.substring(0, 1);
			  if (str.equals("J"))
				  Value=11;
			  if (str.equals("Q"))
				  Value=12;
			  if (str.equals("K"))
				  Value=13;
			  if (str.equals("A"))
				  Value=1;
			  if (Value==0) {
				  Value=Integer.parseInt(str);
			  }
			}
		}

        return Value;
    }// End getSeqValue

    /**
     * 1-based substring: Mid("10H",2,1) is "0", and Mid(card,1,1) is the first character.
     */
    private String Mid(String strVal, int start, int len) {  
        return strVal.substring(start-1,(start+len)-1);
    }

    /**
     * The last len characters, so Right("JH",1) gives the suit letter.
     */
    private String Right(String strval, int len) {
		return strval.substring(strval.length()-len, strval.length() );
	}

	/**
	 * The first len characters, or the whole string when it is shorter than len.
	 */
	private String Left(String strVal, int len) {
		if (strVal.length() >=len) {
			return strVal.substring(0, len);
		}
		else {
			return strVal;
		}
	}// End Left

	/**
	 * Puts the separately bound views into arrays so the game logic can index them. Only hand
	 * slots 0 to 5 and play slots 0 to 3 are filled.
	 */
	public void loadpicControlstoArray() {
		picPlayerHand[0]=picPlayerHand1;picPlayerHand[1]=picPlayerHand2;
		picPlayerHand[2]=picPlayerHand3;picPlayerHand[3]=picPlayerHand4;
		picPlayerHand[4]=picPlayerHand5; picPlayerHand[5]=picPlayerHand6;

		picComputersHand[0]=picComputersHand1;picComputersHand[1]=picComputersHand2;
		picComputersHand[2]=picComputersHand3;picComputersHand[3]=picComputersHand4 ;
		picComputersHand[4]=picComputersHand5; picComputersHand[5]=picComputersHand6;

		picPlayersPlay[0]=picPlayersPlay1;picPlayersPlay[1]=picPlayersPlay2;
		picPlayersPlay[2]=picPlayersPlay3;picPlayersPlay[3]=picPlayersPlay4;

		picComputersPlay[0]=picComputersPlay1;picComputersPlay[1]=picComputersPlay2;
		picComputersPlay[2]=picComputersPlay3;picComputersPlay[3]=picComputersPlay4;
	}

	/**
	 * Handles a tap on a hand card in two roles. While CribCount is 2 or less it toggles the
	 * discard selection, and once the discard is confirmed it moves the crib cards out and reveals
	 * the starter. After that it plays the tapped card, scores pairs, runs and fifteens for the
	 * player, and calls computerplay.
	 */
	@SuppressWarnings("deprecation")
	public void picPlayerHand_Click(int Index) {
	int ii;int i;int x;int i1;
	int[] temparray= new int[11];
		// The loop runs once, so each break abandons the tap, including the after-play update at
		// its end.
		for (ii=0; ii<=0;ii++) {   
			lastcardalreadysent = false;
			computerplayed=false;ComputerLastCard=false;PlayerCanPlay=false;GameOver=false;    
			lblPscoreMsg.setText("");lblCscoreMsg.setText("");   
			for(i=0;i<=6;i++) {
				pcardtxt[i]="";
			}

			sqPlayScore=0;
			temparray= new int[11];
			j=0;
			for (i=0;i<=10;i++) {
				playarray[i]="";
			}

			// The registration screen opens once per game, the first time the player passes 70
			// while unregistered.
			if(pscore >70 && !RegMsgShown && !Registered) {
			RegMsgShown=true;
				Intent intent = new Intent(this, frmRegMsg.class);
				startActivity(intent);
			}
			// During the discard playcount is 0, so no card can push the count past 31 and this
			// check passes.
			pcardtxt[playercount] = picPlayerHand[Index].getTag().toString();
			strPlayersCard=picPlayerHand[Index].getTag().toString();
			if((playcount + Get15sValue(pcardtxt[playercount])) >31) {
			lblPscoreMsg.setText("Count cannot exceed 31, choose a lower card.");
				for(i=0;i<=5;i++) {
					picPlayerHand[i].setEnabled(true);
				}
				break;
			}

			// Tapping a selected card while Discard is showing unselects it and lowers CribCount.
			if(picPlayerHand[Index].getContentDescription()!=null && picPlayerHand[Index].getContentDescription().equals("selected") && btnDiscard.isShown()) {
				picPlayerHand[Index].setBackgroundColor(BackgroundColour);picPlayerHand[Index].setContentDescription("");
				btnDiscard.setEnabled(false);lblPlayerMsg.setText("Choose 2 cards to discard to the crib");
				CribCount=CribCount-1;break;
			}
			// A third selection is undone at once, so at most two cards are marked.
			CribCount=CribCount + 1;
			if(CribCount >2 && btnDiscard.isShown()) {
				CribCount=CribCount-1;break;
			}
			if(CribCount <=2) {
				picPlayerHand[Index].setBackgroundColor(SelectedColour);
				picPlayerHand[Index].setContentDescription("selected");
				if(CribCount==2) {
					btnDiscard.setEnabled(true);lblPlayerMsg.setText("Click on 'OK' to confirm the discard");
				} else {
					btnDiscard.setEnabled(false);lblPlayerMsg.setText("Choose 2 cards to discard to the crib");
				}
				j=0;x=0;
				// Discard is hidden, which means btnDiscard_Click has confirmed the pair. The two
				// selected cards go to crib slots 1 and 2, and the other four are redrawn into
				// slots 0 to 3 in order. For example, with 1 and 4 selected, the cards at 0, 2, 3
				// and 5 move to 0 to 3.
				if (!btnDiscard.isShown()) {
					for(i1=0;i1<=5;i1++) {
						if(picPlayerHand[i1].getContentDescription()!=null && picPlayerHand[i1].getContentDescription().equals("selected")) {
							x++;
							crib[x]=picPlayerHand[i1].getTag().toString();
							picPlayerHand[i1].setBackgroundColor(BackgroundColour);picPlayerHand[i1].setContentDescription("");
						} else {
							displayCard(picPlayerHand[j],picPlayerHand[i1].getTag().toString());
							picPlayerHand[j].setVisibility(View.VISIBLE);
							picPlayerHand[j].setBackgroundColor(BackgroundColour);picPlayerHand[i1].setContentDescription("");
							j++;
						}
					}
					// Hide the two places left by the discarded cards
					picPlayerHand[4].setVisibility(View.INVISIBLE);
					picPlayerHand[5].setVisibility(View.INVISIBLE);
					writetolog("You discarded " + crib[1] + " " + crib[2]);
					writetolog("Starter card is " + cardtxt[13]);
					// The computer has discarded too, so two of its hand views are hidden to
					// match.
					picComputersHand[4].setVisibility(View.INVISIBLE);
					picComputersHand[5].setVisibility(View.INVISIBLE);
					lblstarter.setVisibility(View.VISIBLE);
					picStarter.setVisibility(View.VISIBLE);
					// The starter is slot 13 of the deal, shown only now that both sides have
					// discarded.
					picStarter.setTag(cardtxt[13]);
					displayCard(picStarter,cardtxt[13]);
					// If the starter card is a Jack then the computer or you gets 2 for his heels //       
					if(Left(cardtxt[13],1).equals("J")) {
						// A Jack turned as starter gives the dealer 2, which may end the game
						// before any play.
						if (ComputerDealer) {
							lblCscoreMsg.setText("Computer gets 2 for his Heels");
							cscore += 2;txtcscore.setText(String.valueOf(cscore));
							peg("C");
						} else {
							lblPscoreMsg.setText("You get 2 for his Heels");
							pscore += 2;txtpscore.setText(String.valueOf(pscore));
							peg("P");
						}
					}   
					SeeIFGameOver();
					if(GameOver) {formopen();return;}
					lbldiscard.setVisibility(View.INVISIBLE);
					btnHint.setVisibility(View.INVISIBLE);
					lblCount.setVisibility(View.VISIBLE);
					txtplaycount.setVisibility(View.VISIBLE);
					lblPlayerMsg.setText("Click on a card to play");
					// When the player deals, the computer leads, with j=0 because the run is
					// empty.
					if(!ComputerDealer) {
						j=0;
						computerplay(computerplayed,j,sqPlayScore,playarray,pcardtxt,PlayerCanPlay,ComputerLastCard);
					}
				}
			} else {
        		// The hand stays disabled until doafterplayerandcomputerplay enables it again.
        		for(i1=0;i1<=5;i1++) {
        			picPlayerHand[i1].setEnabled(false); 
        		}
                /** ================================================ Player to play ========================================== */    
       			picPlayersPlay[playercount].setVisibility(View.VISIBLE);
       			// The played card takes the next play slot, and its tag is set because the play
       			// array is rebuilt from tags.
       			picPlayersPlay[playercount].setTag(pcardtxt[playercount]);
				displayCard(picPlayersPlay[playercount],pcardtxt[playercount]);
				writetolog("You played " + pcardtxt[playercount]);
			    // Re-arrange player's hand //
           		if (Index < 5) {
           			// The tags after the played card move left to close the gap. The slot hidden
           			// below is the last one still showing: 3 - (playercount + TotalPlayerCount)
           			// before the increment. On the first card that is slot 3, and after two cards
           			// in a finished run it is slot 1.
           			for(i1=Index;i1<=3;i1++) {
           				picPlayerHand[i1].setTag(picPlayerHand[i1+1].getTag());
           				displayCard(picPlayerHand[i1],picPlayerHand[i1].getTag().toString());
           			}
           		}
           		picPlayerHand[3 - (playercount + TotalPlayerCount)].setVisibility(View.INVISIBLE);
				// The count goes up by the card's counting value, so picture cards add 10.
				playcount+=Get15sValue(pcardtxt[playercount]);
				playercount++;
           		j=0;
           		for (i1=0;i1<=10;i1++) {
           			playarray[i1]="";
           		}
           		// The run is rebuilt by alternating the play slots, leader first: with the player
           		// leading it is player slot 0, computer slot 0, player slot 1, and so on.
           		for(i1=0;i1<=3;i1++) {
           			if (ComputerPlaysFirst==false) {
           				if (!picPlayersPlay[i1].getTag().toString().equals("")  && picPlayersPlay[i1].isShown()) {
           					j++;
           					playarray[j]=picPlayersPlay[i1].getTag().toString();
           				}
           				if (!picComputersPlay[i1].getTag().toString().equals("") && picComputersPlay[i1].isShown()) {
           					j++;
           					playarray[j]=picComputersPlay[i1].getTag().toString();
           				}
           			} else {
           				if (!picComputersPlay[i1].getTag().toString().equals("") && picComputersPlay[i1].isShown()) {
           					j++;
           					playarray[j]=picComputersPlay[i1].getTag().toString();          					
           				}
           				if (!picPlayersPlay[i1].getTag().toString().equals("")  && picPlayersPlay[i1].isShown()) {
           					j++;
           					playarray[j]=picPlayersPlay[i1].getTag().toString();
           				}
           			}
           		}
           		ComputerLastCard=false;
				// Pairs are checked backward from the newest card. A match with one earlier card
				// gives 2, two give 6 and three give 12. When j is 1, playarray[0] is "" and ranks
				// as 0, so nothing matches.
				if(j>=1){
					if (getSeqValue(playarray[j])==getSeqValue(playarray[j-1])) {
						pscore+=2;lblPscoreMsg.setText("You get Pair for 2");					  
						if(j>=2) {
							if (getSeqValue(playarray[j])==getSeqValue(playarray[j-2])) {
								lblPscoreMsg.setText("You get a Pair Royal for 6");
								pscore+=4;
								if (j>=3) {
									if(getSeqValue(playarray[j])==getSeqValue(playarray[j-3])) {
										lblPscoreMsg.setText("You get a Double Pair Royal for 12!");
										pscore+=6;
									}
								}						
							}
						}
					}  
				}
	  
				// A run is scored from the latest cards by DeterminePlaySequence.
				if (j>=1) {
					for (i1=1;i1<=j;i1++) {
						temparray[i1]=getSeqValue(playarray[i1]);
					}
					sqPlayScore=DeterminePlaySequence(temparray,j);
					if (sqPlayScore>0) {
						pscore+=sqPlayScore;
						if (lblPscoreMsg.getText()!=null && !lblPscoreMsg.getText().equals("")) {
							lblPscoreMsg.setText(lblPscoreMsg.getText() + " and a Sequence for " + sqPlayScore);
						} else {
							lblPscoreMsg.setText("You get Sequence for " + sqPlayScore);
						} 
					}
				}

				// Only a count of exactly 15 scores here. A count of 31 is scored in computerplay
				// when neither side can continue.
				if(playcount ==15) {
					pscore=pscore+2; 
					if(!lblPscoreMsg.getText().equals("")) {
						lblPscoreMsg.setText(lblPscoreMsg.getText() + " and Fifteen for 2");
					} else {
						lblPscoreMsg.setText("You get Fifteen for 2");
					}
				}
      
				if(!lblPscoreMsg.getText().equals("")) {
					writetolog(lblPscoreMsg.getText() + ". "+"Your Score is "+pscore);
				}
				// The game can end on the player's card, before the computer answers.
				SeeIFGameOver();
				if(GameOver) {
					formopen();
					return;
				}
                  /** ================================================ Computer plays ========================================== */
				computerplay(computerplayed,j,sqPlayScore,playarray,pcardtxt,PlayerCanPlay,ComputerLastCard);
           	} 

			// Scores and pegs are refreshed, the end of the hand is checked, and the hand is
			// enabled again.
			doafterplayerandcomputerplay();
			// In a connected game, play phase only, the player's card goes to the peer.
			if(connectionStatus==CONNECTED && CribCount >2) {
				sendString("crbcompplay:" + strPlayersCard);
				lblMsg.setText(lblMsg.getText() + " Waiting for other player...");
			}
			if(GameOver) {
				formopen();
			}
       }
	}// End picPlayerHand_Click
	
	/**
	 * Starts a new game: it resets the board preferences and scores, refreshes options, shows the
	 * deck for the cut, loads the card arrays, sizes the card views to the screen and redraws the
	 * board.
	 */
	private void formopen() {
		if(testing ) {
			picDeck.setImageDrawable(null);picCrib.setImageDrawable(null);
			picComputersHand1.setImageDrawable(null);picComputersHand2.setImageDrawable(null);
			picComputersHand3.setImageDrawable(null);picComputersHand4.setImageDrawable(null);
			picComputersHand5.setImageDrawable(null);picComputersHand6.setImageDrawable(null);
		}

		// These are the same six board keys reset in onCreate, so both pegs start from nothing.
		SharedPreferences.Editor fPrefsEditor = fPrefs.edit();
		fPrefsEditor.putInt("sPegLastPos", 0);
		fPrefsEditor.putInt("cPegLastPos", 0);
		fPrefsEditor.putInt("sPegScore", 0);
		fPrefsEditor.putInt("cPegScore", 0);
		fPrefsEditor.putInt("sScore", 0);
		fPrefsEditor.putInt("cScore", 0);
		fPrefsEditor.commit();

		// The OK state machine starts at the cut.
		OKFlag="CutCard";
		lblYourCard.setVisibility(View.INVISIBLE);
		lblComputersCard.setVisibility(View.INVISIBLE);
		txtInput.setVisibility(View.INVISIBLE);
		cardseltop = 357;cardnotseltop = 377;
		txtInput.setText("0");

		// Each new game starts with the Duplicate option off.
		mnuDuplicate=false;
		String mydate=Calendar.getInstance().getTime().toString();
		writetolog("New game started " + mydate);
		RegMsgShown=false;
		GetOptions();
		ShowCardNo=0;
		picDeck.setVisibility(View.VISIBLE);

		ShowCardNo = 51;prevcardcount =1;
		lastPegPos=0;CurrentPegPos=0;onceround=false;
		clastPegPos=0;cCurrentPegPos=0;conceround=false;
		
		loadpicControlstoArray();
        // The deck image is stretched to the full screen width, and its height is that width times
        // 0.22196797.
        int screen_widthPixels = getResources().getDisplayMetrics().widthPixels;
        
        // Scale picDeck
        picDeck.getLayoutParams().width=screen_widthPixels;
        picDeck.getLayoutParams().height=(int)(screen_widthPixels*0.22196797F);
        
        // Resize controls to allow for the number of cards to be displayed
        int img_widthPixels = picCrib.getLayoutParams().width;
		// Card views are resized so six fit across the screen, whatever their layout width was.
		// For example, a 1080-pixel screen gives 180-pixel-wide cards, 243 pixels high after
		// truncation.
		float img_height_to_width = 1.3521127F;
        
		float current_no_of_images_per_screen = (float)screen_widthPixels / img_widthPixels;
		int desired_no_of_images_per_screen = 6;
		float factor = current_no_of_images_per_screen/desired_no_of_images_per_screen;
		int img_new_widthPixels=(int)(img_widthPixels * factor);
		int img_new_heightPixels=(int)(img_new_widthPixels * img_height_to_width);
		picCrib.getLayoutParams().width=img_new_widthPixels;
        picCrib.getLayoutParams().height=img_new_heightPixels;

		// The two placeholders are 1 pixel wide but as tall as a card. Each shows a bitmap filled
		// with the saved background colour.
		picPlaceHolder1=findViewById(R.id.picPlaceHolder1);
		picPlaceHolder2=findViewById(R.id.picPlaceHolder2);
		picPlaceHolder1.getLayoutParams().width=1;
		picPlaceHolder1.getLayoutParams().height=img_new_heightPixels;
		picPlaceHolder2.getLayoutParams().width=1;
		picPlaceHolder2.getLayoutParams().height=img_new_heightPixels;
		picPlaceHolder1.setEnabled(false);picPlaceHolder2.setEnabled(false);

		Bitmap bg = Bitmap.createBitmap(img_new_widthPixels,img_new_heightPixels,Bitmap.Config.ARGB_8888);
		Canvas g = new Canvas(bg);
		Paint paint= new Paint();
		paint.setColor(Color.argb(255,165,42,42));
		paint.setColor(fPrefs.getInt("appBackgroundColor",0xFF006600));
		g.drawRect(1, 1, img_new_widthPixels, img_new_heightPixels, paint);

		picPlaceHolder1.setImageDrawable(new BitmapDrawable(bg));
		picPlaceHolder2.setImageDrawable(new BitmapDrawable(bg));

		// Play slot tags are set to "" here because the play-array rebuild calls toString on them,
		// and a view whose tag was never set would give null.
		for (int i=0;i<=5;i++) {
			picPlayerHand[i].setVisibility(View.INVISIBLE);
			picPlayerHand[i].getLayoutParams().width = img_new_widthPixels;
			picPlayerHand[i].getLayoutParams().height = img_new_heightPixels;
			picComputersHand[i].setVisibility(View.INVISIBLE);
			picComputersHand[i].getLayoutParams().width =img_new_widthPixels;
			picComputersHand[i].getLayoutParams().height= img_new_heightPixels;
		}
		for (int i=0;i<=3;i++) {
			picPlayersPlay[i].setVisibility(View.INVISIBLE);picPlayersPlay[i].setTag("");
			picPlayersPlay[i].getLayoutParams().width =img_new_widthPixels;
			picPlayersPlay[i].getLayoutParams().height =img_new_heightPixels;
			picComputersPlay[i].setVisibility(View.INVISIBLE);picComputersPlay[i].setTag("");
			picComputersPlay[i].getLayoutParams().width =img_new_widthPixels;
			picComputersPlay[i].getLayoutParams().height =img_new_heightPixels;
		}
		// The deal slots are cleared so stale names cannot reach a new cut or count.
		for (int i=1;i<=13;i++) {
			cardtxt[i]="";
		}
		btnDiscard.setVisibility(View.INVISIBLE);
		picStarter.setVisibility(View.INVISIBLE);
		picStarter.getLayoutParams().width=img_new_widthPixels;
		picStarter.getLayoutParams().height=img_new_heightPixels;
		picCrib.setVisibility(View.INVISIBLE);
		btnLastCard.setVisibility(View.INVISIBLE);

		// The card height is stored because createboard scales the board from it.
		fPrefsEditor = fPrefs.edit();
        fPrefsEditor.putInt("img_new_heightPixels", img_new_heightPixels);
		fPrefsEditor.commit();
        
		// Set-up cribbage board appearance
		createboard();
		
		lblstarter.setVisibility(View.INVISIBLE);lblDealer.setVisibility(View.INVISIBLE);
		lblMsg.setVisibility(View.VISIBLE);
		lblMsg.setText("Pick a card to decide who gets the first crib.");
		txtInput.setText("");
		txtpscore.setVisibility(View.INVISIBLE);
		txtpscore.setText	("0");txtcscore.setVisibility(View.INVISIBLE);
		txtcscore.setText("0");cscore= 0; pscore=0;
		lblPscoreMsg.setText("");lblCscoreMsg.setText("");lblPlayerMsg.setText("");
		lblCount.setVisibility(View.INVISIBLE);
		txtplaycount.setVisibility(View.INVISIBLE);txtplaycount.setText("0");
		lblcomputer.setVisibility(View.INVISIBLE);lblyou.setVisibility(View.INVISIBLE);
		lblscore.setVisibility(View.INVISIBLE);btnHint.setVisibility(View.INVISIBLE);
		lbldiscard.setVisibility(View.INVISIBLE);btnOK.setVisibility(View.INVISIBLE);
		// An ad is requested only while unregistered; GetOptions hides the ad view once a
		// registration name is stored.
		if(!Registered) {
            AdRequest adRequest = new AdRequest.Builder().build();mAdView.loadAd(adRequest);
        }
	}// End formopen
	
	/**
	 * Loads the options from preferences and applies the look. It runs from formopen, btnOK_Click
	 * and CustMsgBox, so colours and sizes are applied again at each of those points.
	 */
	private void GetOptions() {
		// A hardware string of "goldfish", which the code treats as an emulator, counts as
		// registered.
		boolean isEmulator = "goldfish".equals(Build.HARDWARE);
		if(isEmulator) {
			Registered=true;
		} else {
			Registered=false;
		}
		// An integer option is on only when stored as 1. The default of -1 leaves it off, so the
		// level is expert unless beginner is saved.
		if(fPrefs.getInt("appmnuLevelBeginner",-1)==1 ) {
			mnuLevelBeginner=true;mnuLevelExpert=false;
		} else {
			mnuLevelBeginner=false;mnuLevelExpert=true;
		}
		if(fPrefs.getInt("appmnuAutoScore",-1)==1 )  {
			mnuAutoScore=true;
		} else {
			mnuAutoScore=false;
		}
		if(fPrefs.getInt("appmnuAllowCompOverscore",-1)==1 )  {
			mnuAllowCompOverscore=true;
		} else {
			mnuAllowCompOverscore=false;
		}
		// Muggins against the player defaults to 1, so it is on until it is saved as off.
		if(fPrefs.getInt("appmnuPlayercanbeMugginsed",1)==1 )  {
			mnuPlayercanbeMugginsed=true;
		} else {
			mnuPlayercanbeMugginsed=false;
		}
		if(fPrefs.getInt("appmnuPegPoints",-1)==1 )  {
			mnuPegPoints=true;
		} else {
			mnuPegPoints=false;
		}

		// Any non-empty registration name marks the app registered and hides the ad view.
		if(fPrefs.getString("appRegName","" ).length()>=1 ) {
			fPrefs.getString("appRegName","");
			Registered=true;
			mAdView.setVisibility(View.INVISIBLE);
		}
		
		globknob = fPrefs.getString("appnob","nob" ) ;
		
		// The background, text colour and text size are applied on every call, with dark green,
		// white and 12 as defaults.
		int BackgroundColor = fPrefs.getInt("appBackgroundColor",0xFF006600);
		frmMain.setBackgroundColor(BackgroundColor);

		int TextColour = fPrefs.getInt("appTextColor",Color.WHITE);
		ChangeTextColour(TextColour);
		
		int appTextSize = fPrefs.getInt("appTextSize",12);
		ChangeFont(appTextSize);
		
		int appmnuEnableLogging=fPrefs.getInt("appmnuEnableLogging",1);
		
		if(appmnuEnableLogging==1) {
			mnuEnableLogging=true;
		} else {
			mnuEnableLogging=false;
		}
	}// End GetOptions

	/**
	 * Slots 1 to 16 are filled and slot 0 is left empty, so the loop starts at 1. Every listed
	 * view must already be bound, since each one is used.
	 */
	private void ChangeTextColour(int textColour) {
		TextView[] jlbls=new TextView[20];
		jlbls[1]=lbldiscard;jlbls[2]=lblDealer;jlbls[3]=lblcomputer;jlbls[4]=lblComputersCard;jlbls[5]=lblYourCard;
		jlbls[6]=lblCount;jlbls[7]=lblscore;jlbls[8]=lblPlayerMsg;jlbls[9]=lblstarter;jlbls[10]=lblMsg;jlbls[11]=txtpscore;
		jlbls[12]=txtcscore;jlbls[13]=lblPscoreMsg;jlbls[14]=lblCscoreMsg;jlbls[15]=lblyou;jlbls[16]=txtplaycount;
		for (int i=1;i<=16;i++) {
			jlbls[i].setTextColor(textColour);
		}
	}
	
	/**
	 * Same 16 labels and slot layout as ChangeTextColour.
	 */
	private void ChangeFont(int appTextSize) {
		TextView[] jlbls=new TextView[20];
		jlbls[1]=lbldiscard;jlbls[2]=lblDealer;jlbls[3]=lblcomputer;jlbls[4]=lblComputersCard;jlbls[5]=lblYourCard;
		jlbls[6]=lblCount;jlbls[7]=lblscore;jlbls[8]=lblPlayerMsg;jlbls[9]=lblstarter;jlbls[10]=lblMsg;
		jlbls[11]=txtpscore;jlbls[12]=txtcscore;jlbls[13]=lblPscoreMsg;jlbls[14]=lblCscoreMsg;
		jlbls[15]=lblyou;jlbls[16]=txtplaycount;
		for (int i=1;i<=16;i++) {
			jlbls[i].setTextSize(appTextSize);
		}
	}
	
	/**
	 * Runs after each tap: it refreshes scores and pegs and, once both sides have played four
	 * cards, counts the hands, flips the dealer and deals again. The one-pass loop lets a game
	 * over skip the rest.
	 */
	void doafterplayerandcomputerplay() {
		int ii;
		txtcscore.setText(String.valueOf(cscore));peg("C");txtpscore.setText(String.valueOf(pscore));
		peg("P");
		for (ii=0; ii<=0;ii++) {
			// Four cards each across all runs means the play for this hand is over.
			if (totalcomputercount + computercount==4 && TotalPlayerCount + playercount ==4) {
				if(GameOver) {return;}
				lblPscoreMsg.setText("");lblCscoreMsg.setText("");lblCount.setVisibility(View.INVISIBLE);txtplaycount.setVisibility(View.INVISIBLE);
				lblPlayerMsg.setText("Score");
				// The non-dealer's hand is counted first, then the dealer's hand, then the crib.
				// The crib always comes last because DetermineScore("Crib") overwrites
				// cardtxt[1..4]. The dealer flag is flipped before counting, so the next hand's
				// crib owner is already set.
				if (ComputerDealer) { 
					ComputerDealer=false;ComputerPlaysFirst=true;
					int pscoreTemp = DetermineScore("Player");
					PlayersMuggins(pscoreTemp,"your hand");
					int cActualScore = DetermineScore("Computer");
					ComputersMuggins(cActualScore,"Computer's");
					cActualScore = DetermineScore("Crib");
					ComputersMuggins(cActualScore,"crib");
				} else {
					ComputerDealer=true;
					ComputerPlaysFirst=false;
					int cActualScore = DetermineScore("Computer");
					ComputersMuggins(cActualScore,"Computer's");
					int pscoreTemp = DetermineScore("Player");
					PlayersMuggins(pscoreTemp,"your hand");
					pscoreTemp = DetermineScore("Crib");
					PlayersMuggins(pscoreTemp,"the crib");
				}
				if(GameOver) {return;}
				for (int i=0;i<=3;i++) {
					picPlayersPlay[i].setImageDrawable(null);picPlayersPlay[i].setTag("");picPlayersPlay[i].setVisibility(View.INVISIBLE);
				}
				lblstarter.setVisibility(View.INVISIBLE);picStarter.setImageDrawable(null);
				picStarter.setTag("");picStarter.setVisibility(View.INVISIBLE);
				if(ComputerDealer) {strDealer="Computer's crib";lblDealer.setText(strDealer);} else {strDealer="Your crib";
				lblDealer.setText("  "+strDealer);}
				SeeIFGameOver();
				// The next hand is dealt only when someone has points on the board.
				if(cscore!=0 || pscore !=0) {
					writetolog("Your score " + pscore + "; Computer's score " + cscore);
					btnHint.setVisibility(View.VISIBLE);
					dealcards();
				}
				lblCount.setVisibility(View.INVISIBLE);txtplaycount.setVisibility(View.INVISIBLE); 
			}
			if(GameOver) {
				break;
			}

			// After every play the count, both scores and the pegs are refreshed and the hand is
			// enabled again.
			txtplaycount.setText(String.valueOf(playcount));
			txtcscore.setText(String.valueOf(cscore));peg("C");
			txtpscore.setText(String.valueOf(pscore));peg("P");               
			SeeIFGameOver();
			for(int i=0;i<=5;i++) {
				picPlayerHand[i].setEnabled(true);
			}
		}
	}
	
	/**
	 * During counting the first hand view and both placeholders collapse to 1 pixel high and the
	 * dealer label hides. enlargecontrols brings them back to the crib view's height.
	 */
	private void shrinkcontrols() {
		picPlayerHand1.getLayoutParams().height=1;
		picPlaceHolder1.getLayoutParams().height=1;
		picPlaceHolder2.getLayoutParams().height=1;
		lblDealer.setVisibility(View.INVISIBLE);
		frmMain.invalidate();
	}
	
	private void enlargecontrols() {
	    int img_heightPixels = picCrib.getLayoutParams().height;
		picPlayerHand1.getLayoutParams().height=img_heightPixels;
		picPlaceHolder1.getLayoutParams().height=img_heightPixels;
		picPlaceHolder2.getLayoutParams().height=img_heightPixels;	
		lblDealer.setVisibility(View.VISIBLE);
		frmMain.invalidate();
	}
	
	/**
	 * Asks the player to count a hand or crib and compares the answer with pActualScore. The
	 * breakdown shown comes from msgboxtxt and msgboxtitle, so DetermineScore must have run for
	 * the same cards just before.
	 */
	private void PlayersMuggins(int pActualScore,String HandType ) {
	int i;int PlayersAns;
	String misscore;String hand="";
		shrinkcontrols();
	// The one-pass loop lets game over or auto-scoring skip to the restore step below.
	for (int ii=0; ii<=0;ii++) {
	   SeeIFGameOver();if(GameOver) {break;}
			// With auto-scoring on, the breakdown is shown and the true score is added without
			// asking.
			if(mnuAutoScore) {
				CustMsgBox(msgboxtxt,msgboxtitle);
			   	pscore += pActualScore;txtpscore.setText(String.valueOf(pscore));peg("P");
				break;
			}
			// DetermineScore has put the counted cards into the play slots, and they are listed
			// with the starter for the log.
			if (picPlayersPlay[0].isShown()) {
			  // List the shown hand and the starter card for the log
			  for (i=0;i<=3;i++) {
				hand=hand+" " + picPlayersPlay[i].getTag().toString();
			  }
			  hand=hand + " Starter " + picStarter.getTag().toString(); 
			}
		   misscore="under";
			SeeIFGameOver();if(GameOver) {break;}
	   		lblMsg.setText("How many points in " + HandType + "?");
			PlayersAns=PlayersResponse("Hand");
			writetolog("You entered " + PlayersAns + " for " + HandType + " " + hand);
			// Claiming too much scores only the true value. Claiming too little scores what was
			// claimed. For example, with a true score of 8, an answer of 10 scores 8 and an answer
			// of 6 scores 6.
			if ( pActualScore < PlayersAns) {
	   			pscore +=pActualScore;misscore ="over";
	   		} else {
	   			pscore += PlayersAns;
	   		}
			// Any difference is explained, unless the player already has 121 or more.
			if (Math.abs(PlayersAns - pActualScore)  >0  && pscore < 121) {
		       if ((PlayersAns - pActualScore)==4  && HandType.equals("the crib") && Right(picPlayersPlay[0].getTag().toString(),1).equals(
		        		Right(picPlayersPlay[1].getTag().toString(),1)) && Right(picPlayersPlay[1].getTag().toString(),1).equals(Right(picPlayersPlay[2].getTag().toString(),1))
		        		&& Right(picPlayersPlay[2].getTag().toString(),1).equals(Right(picPlayersPlay[3].getTag().toString(),1))  ) {
		        	//     See if the whole of the crib is a flush
		        	msgboxtxt=msgboxtxt + "NB: Please note that a four card flush \n cannot be scored in the crib.";
		        }
				// With muggins on, the computer takes the difference. In the examples above it
				// gets 2 either way.
				if (mnuPlayercanbeMugginsed ) {
					if (Math.abs(PlayersAns - pActualScore) ==1) {
						CustMsgBox(msgboxtxt + " Muggins! I score " + Math.abs(PlayersAns - pActualScore) + " point \n",msgboxtitle);
					} else { 
						CustMsgBox(msgboxtxt + " Muggins! I score " + Math.abs(PlayersAns - pActualScore) + " points \n",msgboxtitle);
		       		}
					cscore = cscore + Math.abs(PlayersAns - pActualScore) ;
				} else {
					if (Math.abs(PlayersAns - pActualScore) ==1) {
						CustMsgBox(msgboxtxt + " You actually " + misscore + " scored by " + Math.abs(PlayersAns - pActualScore) + " point \n",msgboxtitle);
					} else {
						CustMsgBox(msgboxtxt + " You actually " + misscore + " scored by " + Math.abs(PlayersAns - pActualScore) + " points \n",msgboxtitle);
					}		
				}
			}
			txtpscore.setText(String.valueOf(pscore));peg("P");
			txtcscore.setText(String.valueOf(cscore));peg("C");
		}
	enlargecontrols();
	}// End Players Muggins
	
	/**
	 * Blocks until the player enters a score, then returns it. When both scores are still 0 no
	 * prompt is shown and 0 is returned.
	 */
	private int PlayersResponse(String fnOKFlag) {
	int i = 0;
       	if(cscore==0 && pscore==0) {
       		txtInput.setText("0");
       	} else {
       		// Setting OKFlag to "Hand" makes the btnOK_Click call below check the entry and write
       		// 19 back as 0.
       		OKFlag=fnOKFlag;
       	    txtInput.setText("");btnResponseOK=false;
       	    btnResponseOK=getYesNoWithExecutionStop("Score", lblMsg.getText().toString(), this, "ShowScore");
       	    // By the time this runs, the nested wait has already ended.
       	    btnOK_Click();
       	    btnOK.setVisibility(View.INVISIBLE);
       	    
       	    if(txtInput.getText()==null) {
       			txtInput.setText("0");
       		}
       		if(txtInput.getText().toString().equals("")) {
       			txtInput.setText("0");
       		}
			txtInput.clearFocus(); //my editText
			hideKeyboardFrom(this, frmMain);
       		// An entry that does not parse brings up a message and returns 0.
       		try {
       			i=Integer.parseInt(txtInput.getText().toString());
       		} catch (NumberFormatException e) {
       			MsgBox("Please enter a number between 0 and 29");
       		}
       	}
		return i;
	}// End player's response

	public void hideKeyboard(View view) { //my editText
    	InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    	inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	// Use this one without needing an EditText
	public static void hideKeyboard(Activity activity) { //my editText
    	InputMethodManager imm=(InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    	// Find the currently focused view, so we can grab the correct window token from it.
    	View view = activity.getCurrentFocus();
    	// If no view currently has focus, create a new one, just so we can grab a window token from it
    	if (view == null) {
        	view = new View(activity);
    	}    
    	imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Hides the soft keyboard using the window token of the given view.
     */
    public static void hideKeyboardFrom(Context context, View view) { //my editText
    	InputMethodManager imm=(InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    	imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

	/**
	 * Shows a breakdown and waits for the player. The Muggins button is offered only when
	 * over-claiming by the computer is allowed and the title starts with "Computer's hand" or
	 * "Crib is".
	 */
	private void CustMsgBox(String strText,String title) {		
		GetOptions();
		if(mnuAllowCompOverscore && (  Left(title,15).equals("Computer's hand") || Left(title,7).equals(	"Crib is"))) {
			MugginsCalled=getYesNoWithExecutionStop(title, strText, this,"ShowMugginsbtn");
		} else {
			getYesNoWithExecutionStop(title, strText, this,"NoMugginsbtn");
		}
	}

	/**
	 * Shows a message or a score prompt and then blocks the calling method on the main thread
	 * until a button posts to the local handler. It returns mResult, which is true only when
	 * Muggins was pressed.
	 */
	public boolean getYesNoWithExecutionStop(String title, String message, Context context,String btnshow) {
        // Throwing from the handler ends the nested message loop below
        Handler handler = new Handler() {
            // Any message delivered to this handler throws, and the throw unwinds the Looper.loop
            // call below. That is how every button ends the wait.
            @Override public void handleMessage(Message mesg) {
                throw new RuntimeException(); }
        };

        mResult = false;
        // Show the message on the main form rather than in a dialog
        if(message.contains("last") || btnshow.equals("ShowScore") || message!=null) {
			// btnLastCard serves as the continue button for every prompt shown on the form.
			btnLastCard.setVisibility(View.VISIBLE);
	        // In score mode the number box is shown, focused, and the keyboard is forced open.
	        if(btnshow.equals("ShowScore")) {
				lblMsg.setVisibility(View.VISIBLE);
	        	txtInput.setVisibility(View.VISIBLE);
	        	txtInput.setInputType(InputType.TYPE_CLASS_NUMBER); //or android:inputType="number"
	        	txtInput.requestFocus();
	        	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	        	imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	        } else {
	            // Show the message text on the form
	            if(!message.contains("last")) {
					// Messages containing "last" leave lblMsg unchanged, so the last-card text set
					// by computerplay stays visible.
					lblMsg.setVisibility(View.VISIBLE);
	            	lblMsg.setText(title + "\n" + message);
	            }
	            // Show muggins button
				if(btnshow.equals("ShowMugginsbtn")) {
					// Pressing Muggins sets mResult to true and ends the wait.
					btnMuggins.setVisibility(View.VISIBLE);
					btnMuggins.setOnClickListener(new View.OnClickListener() {
						public void onClick(View arg0) {
							btnMuggins.setVisibility(View.INVISIBLE);
							mResult = true;
							handler.sendMessage(handler.obtainMessage());}
					});
				}
	        }

	        // The listener is replaced on every prompt. In score mode it ends the wait after
	        // hiding the input; otherwise it clears lblMsg and ends the wait.
	        btnLastCard.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					btnLastCard.setVisibility(View.INVISIBLE);btnMuggins.setVisibility(View.INVISIBLE);
		        if(btnshow.equals("ShowScore")) {
		        	if(txtInput!=null && txtInput.getText().toString()!="") {
			            lblMsg.setVisibility(View.INVISIBLE);
						txtInput.setVisibility(View.INVISIBLE);
			            handler.sendMessage(handler.obtainMessage());
		        		}
		        } else {
		        	lblMsg.setText("");
		        	handler.sendMessage(handler.obtainMessage());
		        	}
				}
			});
			
				
		} else {

					AlertDialog.Builder alert = new AlertDialog.Builder(context);
					alert.setTitle(title);
			
					if(btnshow.equals("ShowScore")) {
			            boolean showtxtinput=true;
						if(showtxtinput==true) {
		        alert.setMessage(message);        
		            final EditText input = new EditText(this);
		            input.setInputType(InputType.TYPE_CLASS_NUMBER); //or android:inputType="number"
		            alert.setView(input);
		    		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		              public void onClick(DialogInterface dialog, int whichButton) {
		                String value = input.getText().toString();
		                txtInput.setText(value);
		                mResult = false;                
		                handler.sendMessage(handler.obtainMessage());
		              }
		            });
		        } else {              
					final CharSequence[] selectionValues={"0","1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16","17","18","19","20","21","22","23","24","25","26","27","28","29"};
					alert.setItems(selectionValues, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if(selectionValues[which]==null) {
								txtInput.setText("0");
								mResult = false;
							} else {                      
								txtInput.setText(selectionValues [which]);
								mResult=true;
							}
						handler.sendMessage(handler.obtainMessage());
						}
					});
				}

				
			} else {
		        alert.setMessage(message);
				if(btnshow.equals("ShowMugginsbtn")) {
					alert.setPositiveButton("Muggins", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							mResult = true;
							handler.sendMessage(handler.obtainMessage());
						}
					});
				}
        		alert.setNegativeButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						mResult = false;
						handler.sendMessage(handler.obtainMessage());
                  }
               });
			}

				// The dialog is pinned to the top-left corner, 100 pixels across and 10 down, as
				// in the test dialog.
				AlertDialog dialog = alert.create();
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
				wmlp.gravity = Gravity.TOP | Gravity.LEFT;
				wmlp.x = 100;
				wmlp.y = 10;
				dialog.getWindow().setAttributes(wmlp);
				dialog.show();
			}

            // Looper.loop runs a nested pass over the main thread's message queue, so taps,
            // redraws and peg steps keep happening while this method waits here. The handler's
            // exception is caught, and the method then returns.
            try {
                Looper.loop();
            } catch (RuntimeException e2) {
               
            }
		return mResult;
	}

	/**
	 * Shows the computer's count for a hand or crib and adds it to cscore. When over-claiming is
	 * allowed it may inflate the count, and the player can challenge with Muggins. DetermineScore
	 * must have run just before, since its breakdown and title are reused.
	 */
	private void ComputersMuggins(int cActualScore,String HandType) {
		
		SeeIFGameOver();
		shrinkcontrols();

	for (int ii=0; ii<=0;ii++) {   
		if(GameOver) {break;}
	      int PlayersAns;int cDeclaredScore;
		  /* Implement false claims */
		  if (Left(msgboxtxt,12).equals("Fifteen for ")  && Math.random() > 0.67 && mnuAllowCompOverscore ) {
		  // With over-claiming on and a breakdown that starts with fifteens, Math.random() > 0.67
		  // (about one time in three) adds 2 to the declared score.
		  cDeclaredScore=cActualScore+2; // Add a nominal 2 to Fifteen scores
		  // The first fourteen characters are replaced with "Fifteen for " and the raised fifteen
		  // figure, and the title is rebuilt with the declared total.
		  msgboxtxt = Left(msgboxtxt,12) + String.valueOf(ftscore+2) + Right(msgboxtxt,msgboxtxt.length()-14);
		  if (HandType.equals("crib")) {
		  msgboxtitle="Crib is worth " + (cDeclaredScore);
		  } else {
		  msgboxtitle=HandType + " hand is worth " + String.valueOf(cDeclaredScore);
		  }
		  } else {
		  cDeclaredScore=cActualScore;
		  }

		if (mnuAllowCompOverscore ) {
		  }
		
		CustMsgBox(msgboxtxt,msgboxtitle);
	    
		// Check if the player called Muggins on the computer
	   if(MugginsCalled) {
	   	// The flag is cleared before the player is asked, so the next hand starts without a
	   	// challenge.
	   	MugginsCalled=false;
	   	if(HandType.equals("crib")) {
	   	lblMsg.setText("How many points in the " + HandType + "?");
	   	} else {
	   	lblMsg.setText("How many points in the " + HandType + " hand?");
	   	}
	   	// The challenger has to state the true score.
	   	PlayersAns=PlayersResponse("Hand");
	   	// A correct count against a false claim gives the player the difference and the computer
	   	// its true score. For example, true 6 and declared 8: the player gets 2 and the computer
	   	// 6.
	   	if (PlayersAns == cActualScore && cDeclaredScore != cActualScore) {
	   	pscore += Math.abs(PlayersAns - cDeclaredScore) ;
	   	cscore += cActualScore;
	   	CustMsgBox("You score " + Math.abs(PlayersAns - cDeclaredScore) + " points \n Computer scores " + cActualScore + " points \n", "Correct Muggins call!");
	   	} else {
	   	// A false claim with a wrong count still gives the computer its true score plus 2.
	   	// Challenging an honest claim gives the computer its declared score plus 2.
	   	if (cDeclaredScore != cActualScore) {
	   	CustMsgBox("You were correct to Muggins the computer \n but you got the score wrong.\n Computer scores " + 
	   	String.valueOf(cActualScore) + " points \n and an extra 2 points for the false claim", "Correct Muggins call but wrong score entered");  
	   	cscore += cActualScore+2;
	   	} else {
	   	CustMsgBox("Computer scores declared " + cDeclaredScore + " points \n and an extra 2 points for the insult!", "Incorrect Muggins call!");
	   	cscore += cDeclaredScore+2;
	   	}
	   	}
	   } else {
	   	// Without a challenge the declared score stands, inflated or not.
	   	cscore += cDeclaredScore;
	   }   	

		txtcscore.setText(String.valueOf(cscore));peg("C");
		txtpscore.setText(String.valueOf(pscore));peg("P");	
	}

	enlargecontrols();
	}// End Computers Muggins

	/**
	 * Counts the player's hand, the computer's hand or the crib against the starter, shows the
	 * counted cards in the play slots, and sets msgboxtxt and msgboxtitle for the prompts. It
	 * returns the total, or 0 once the game is over.
	 */
	private int DetermineScore(String hand) {
	int i;
	int[] ab=new int[6];
	String[] flushcards=new String[6];
	String msg="";
	int startcard=0;int endcard=0;
	int score=0;int Knob=0;
	String lcardtxt;
	int Count;boolean noFlush=false;
	String txthand="";int totscore;
	int DetermineScore=0;
		
	// The one-pass loop's condition skips all counting after game over.
	for (int ii=1;ii<=1 && GameOver==false;ii++) {
		// A hand uses its six deal slots, skipping any card now in the crib, which leaves the four
		// kept cards.
		if (hand.equals("Player")) {
			txthand="Player's hand is worth ";
			startcard=1;endcard=6;
		} else if (hand.equals("Computer")) {
			txthand="Computer's hand is worth ";
			startcard=7;endcard=12;
		} else if (hand.equals("Crib")) {
			// The crib is copied into cardtxt[1..4] and counted from there, which overwrites the
			// player's deal slots.
			txthand="Crib is worth ";
			startcard=1;endcard=4;
			for(int i1=1;i1<=4;i1++) {
				cardtxt[i1]=crib[i1];
			}
			picCrib.setVisibility(View.INVISIBLE);
		}
		Count=0;
		for (i=startcard;i<=endcard;i++) {
			// A hand leaves out the cards discarded to the crib
			if((!hand.equals("Player") && !hand.equals("Computer")) || (!cardtxt[i].equals(crib[1]) && !cardtxt[i].equals(crib[2]) && !cardtxt[i].equals(crib[3]) && !cardtxt[i].equals(crib[4]))) {
				// Each counted card fills the next play slot and the next entry of ab, starting at
				// ab[1].
				lcardtxt=cardtxt[i];
				displayCard(picPlayersPlay[Count],lcardtxt);
				picPlayersPlay[Count].setVisibility(View.VISIBLE);
				Count++;
				ab[Count] = getSeqValue(lcardtxt);
				flushcards[Count] = lcardtxt;
				// A flush is lost as soon as two neighbouring counted cards differ in suit.
				if (Count >1 ) {              
					if (!Right(flushcards[Count],1).equals(Right(flushcards[Count-1],1))) { 
						noFlush=true; 
					}
				}   
				// A Jack matching the starter's suit gives one point for his nob.
				if (Mid(cardtxt[i],1,1).equals("J") && (Right(cardtxt[i],1).equals(Right(cardtxt[13],1))) ) {
					Knob=1;
				}
			}
		}

		// The starter is always the fifth card counted.
		lcardtxt=cardtxt[13];
		ab[5] = getSeqValue(lcardtxt);          
		//Do Score
		scorehand(ab);

          // For example, kept 4H 5H 6H 9H with starter KS: three fifteens give 6, the run 4-5-6
          // gives 3, and the four-card flush gives 4, so the hand is worth 13.
          if (ftscore >0) {                       
              msg = "Fifteen for " + ftscore+" \n";
          }
          
          if (sqscore >0) {  
              msg = msg + "Sequence for " + sqscore+"\n";
          }
          
          if (smscore >0) {       
          	if (smscore ==6) {
          	msg = msg + "Pair royal for " + smscore+"\n";
          	} else if (smscore==12) {
          	msg = msg + "Double pair royal for " + smscore+"\n";
          	} else {
          	msg = msg + "Pair for " + smscore+"\n";          	
          	} 
          }
          // The nob line uses the name from preferences and falls back to "Nibs" when that name is
          // empty.
          if (Knob==1) {
			  if (!globknob.equals("")) {
                   msg = msg + "One for his " + globknob+"\n";
	          } else {
        		  msg = msg + "One for his Nibs" +"\n";
              }     
              score=score + 1;
          }
          // Four cards of one suit plus a starter of that suit give 5. Without the starter they
          // give 4 in a hand and nothing in the crib.
          if (!noFlush ) {              
              if (Right(flushcards[1],1).equals(Right(cardtxt[13],1))) {                              
				  msg = msg + "Flush for 5"+"\n";
                  score=score + 5; 
              }else if (!hand.equals("Crib")) {
            	  msg = msg + "Flush for 4" +"\n";
                  score=score + 4; 
              }
          } 

	// The total is fifteens, runs and pairs from scorehand plus nob and flush points.
	totscore = ftscore+score + sqscore + smscore; 
	// msg is now the description of how the points are accounted for. //
	msgboxtxt=msg;

          if (totscore==1) {            
              msgboxtitle =txthand + totscore + " point";
          } else {
              msgboxtitle =txthand + totscore + " points";
          }

	      DetermineScore=totscore;
	}
      return DetermineScore;
      }// End DetermineScore

	/**
	 * Chooses and plays the computer's next card, scoring fifteens, pairs and runs. It plays again
	 * while the player cannot, and awards last card or 31 when a run closes. The parameters hide
	 * the static fields of the same names: j and the flags change only locally, while playarray
	 * and pcardtxt are the shared arrays.
	 */
	void computerplay(boolean computerplayed,int j,int sqPlayScore,String[] playarray,String[] pcardtxt,boolean PlayerCanPlay,boolean  ComputerLastCard) {
		int k;int i=0;int x;
	String tmpsmscore;
	int[] temparray= new int[11];
	for(int ii=0; ii<=0;ii++) {
        /*================================================ Computer to play ==========================================*/
		if ( totalcomputercount + computercount<4) {   
		// In a connected game the card comes from the peer's choice in compplayedcard instead of
		// from the strategy below.
		if(connectionStatus==CONNECTED) {		
			// 3 - (cards already played) is the last index still holding a card. For example,
			// after one play only indexes 0 to 2 are tried.
			for(i=0;i<=3-(totalcomputercount + computercount);i++) {
                if ( cCardtxt[i].equals(compplayedcard) && compplayedcard!=null && compplayedcard.length()>0) {
                	computerplayed=true;
					compplayedcard="";
                	break;
                }
            }		 
		} else {	
		   // First choice: a card that makes the count exactly 15, which scores 2 plus any run or
		   // pairs it also makes.
		   if (playcount < 15) {
			 for(i=0;i<=3-(totalcomputercount + computercount);i++) {                    
				 if ( Get15sValue(cCardtxt[i]) + playcount==15 ) {
				 computerplayed=true;
				 cscore += 2;
                 lblCscoreMsg.setText("Computer gets Fifteen for 2");
                 for(k=1;k<=j;k++) {
                 	temparray[k]= getSeqValue(playarray[k]);
                 }
                 // The candidate is placed after the j cards already played so the run check sees
                 // the run as it would stand.
                 temparray[j+1]=getSeqValue(cCardtxt[i]);
                 sqPlayScore=DeterminePlaySequence(temparray,j+1);
                                 
                 if(sqPlayScore >0) {
                 cscore += sqPlayScore;
                 lblCscoreMsg.setText(lblCscoreMsg.getText() + " and a Sequence for " + sqPlayScore);
                 } 
                 
                 tmpsmscore="";
                 // Pairs are checked backward against the newest cards, as for the player. The
                 // message's last part gets overwritten, but the points add up to 2, 6 or 12.
                 if ( getSeqValue(cCardtxt[i])==getSeqValue(playarray[j]) ) {
                 cscore += 2;
                 tmpsmscore=" and Pair for 2";
                 if (j>1) {
                 	if ( getSeqValue(cCardtxt[i])==getSeqValue(playarray[j-1]) ) {
                 	cscore += 4;
                 	tmpsmscore=" and Pair Royal for 6";
                 	if (j>2) {
                 		if ( getSeqValue(cCardtxt[i])==getSeqValue(playarray[j-2]) ) {
                 		cscore += 6;
                 		tmpsmscore=" and Double Pair Royal for 12";
                 		}   
                 	}
					}
                 }
                 }
				 lblCscoreMsg.setText(lblCscoreMsg.getText() + tmpsmscore); 
                break;
              }                   
            }
		   }
            
		   // Second choice: a card pairing the last card played, provided the count stays at 31 or
		   // below.
		   if (! computerplayed) {
            	for(i=0;i<=3-(totalcomputercount + computercount);i++) {
                    if (getSeqValue(cCardtxt[i])==getSeqValue(playarray[j]) && playcount + Get15sValue(cCardtxt[i]) <32 ) {
                       computerplayed=true;
                       cscore=cscore + 2;
                       if(!(lblCscoreMsg.getText().equals("")) ) {
                       	lblCscoreMsg.setText(lblCscoreMsg.getText() + " and Pair for 2");
                       } else {
                       	lblCscoreMsg.setText("Computer gets Pair for 2");
                       }
                       if (j>1) {
							if (getSeqValue(cCardtxt[i])==getSeqValue(playarray[j-1]) ) {
							cscore += 4;
							lblCscoreMsg.setText("Computer gets Pair Royal for 6");
							    if(j >2) {
								    if (getSeqValue(cCardtxt[i]
									) ==getSeqValue(playarray[j-2]) ) {
										cscore += 6;
										lblCscoreMsg.setText("Computer gets Double Pair Royal for 12");
									}
								}
							}
                        }
                        break;
                    }
            	}
            }
            
            // Third choice, once at least two cards are down: a card that completes a run of three
            // or more.
            if (! computerplayed && j >1) {
            		for(i=0;i<=3-(totalcomputercount + computercount);i++) {
                    	for(k=1;k<=j;k++) {
                      		temparray[k]= getSeqValue(playarray[k]);
                   		}
                   		if (playcount + Get15sValue(cCardtxt[i]) <32) { 
						temparray[j+1] =getSeqValue(cCardtxt[i]);
							sqPlayScore=DeterminePlaySequence(temparray,j+1);
							if (sqPlayScore  >0) {
							computerplayed=true;
							cscore += sqPlayScore;
							if(lblCscoreMsg.getText()!=null && !lblCscoreMsg.getText().equals("")) {
								lblCscoreMsg.setText(lblCscoreMsg.getText() + " and a Sequence for " + sqPlayScore);
							} else {
								lblCscoreMsg.setText("Computer gets Sequence for " + sqPlayScore);
							}
							break;
							}
                    	}
                    } // Loop i
            }
                     
            // When leading a fresh run, the computer has a 60% chance of leading from a pair of
            // adjacent equal ranks other than fives. Otherwise it leads the first card ranked 3 or
            // 4, or above 5.
            if ( ! computerplayed && computercount==0 && playercount== 0) {
            		for(i=0;i<=2-(totalcomputercount + computercount);i++) {
            			if (getSeqValue(cCardtxt[i])==getSeqValue(cCardtxt[i+1]) && getSeqValue(cCardtxt[i+1]) !=5 && Math.random() > 0.4) {
							computerplayed=true;
							break;
            			}
            		}

            		if (! computerplayed) {
					for(i=0;i<=3-(totalcomputercount + computercount);i++) {			
						if (getSeqValue(cCardtxt[i]) < 5 && getSeqValue(cCardtxt[i]) >2) {
							computerplayed=true;
							break;
						} else {	
							if (getSeqValue(cCardtxt[i])  >5) {
								computerplayed=true;
								break;
							}
						}
            		}
            	}
            }
                     
            // Fifth choice, scanning from the highest index: a card that keeps the count at 31 or
            // below without making it 21 or 5.
            if(! computerplayed ) {   
            	for(i=3-(totalcomputercount + computercount);i>=0;i--) {                             
					if (Get15sValue(cCardtxt[i])+playcount !=21 && Get15sValue(cCardtxt[i])+playcount !=5  
					&& playcount + Get15sValue(cCardtxt[i]) <32) {
						computerplayed=true;
						break;
					} 
				}
            }
                     
            // Last resort: any card that keeps the count at 31 or below.
            if(! computerplayed ) {                             
                	for(i=3-(totalcomputercount + computercount);i>=0;i--) {                             
						if (playcount + Get15sValue(cCardtxt[i]) <32) {
							computerplayed=true;
							break;
						} 
					}
            }
           
            
            }
        }
               
        // i is still the index at which the chosen strategy stopped, so the card played is
        // cCardtxt[i].
        if (computerplayed) {
        	j++;
            playarray[j] = cCardtxt[i];
            
            picComputersPlay[computercount].setVisibility(View.VISIBLE);
            picComputersPlay[computercount].setTag(cCardtxt[i]);
			displayCard(picComputersPlay[computercount],cCardtxt[i]);
			writetolog("Computer played " +cCardtxt[i]);
			if(!lblCscoreMsg.getText().equals("")) {
				writetolog(lblCscoreMsg.getText() + ". "+"Computer's Score is " + cscore);
			}
            // The computer's run count and the running count go up, and the cards after i shift
            // down one place.
            computercount=computercount + 1;
			playcount+=Get15sValue(cCardtxt[i]);
            // Reassign cCardtxt here //
            for (x=i;x<=4;x++) {
                 cCardValue[x]=cCardValue[x+1];
                 cCardtxt[x]=cCardtxt[x+1];
            }
         }
                 
         // The player can still play if any hand card that is showing keeps the count at 31 or
         // below.
         for(i=0;i<=3;i++) {
        	 if(picPlayerHand[i].isShown()) {
                pcardtxt[i]= picPlayerHand[i].getTag().toString();
                if ( Get15sValue(pcardtxt[i])+playcount <=31) {
                	PlayerCanPlay=true;
                  }
        	   } 
          }
         
          SeeIFGameOver();
          if(GameOver) {
             break;
          }

		// When the player is stuck and the computer played, the computer plays again, recursively,
		// while it has cards, and is marked as having the last card.
		if ( ! PlayerCanPlay) {
			if (computerplayed) {
				ComputerLastCard=true;
				if ( computercount  + totalcomputercount <4) {
					computerplayed=false;                  
					CribCount=CribCount + 1;
					computerplay(computerplayed,j,sqPlayScore,playarray,pcardtxt,PlayerCanPlay, ComputerLastCard); 
				}
			} else { // Computer cannot play //
				// Neither side can play and the player played last: the player gets 2 for exactly
				// 31, otherwise 1 for last card.
				if (!ComputerLastCard ) {                              
					ComputerPlaysFirst=true;
					if (lblPscoreMsg.getText()!=null && !lblPscoreMsg.getText().equals("")) {
						lblPscoreMsg.setText(lblPscoreMsg.getText() + " and ");
					} else {
						lblPscoreMsg.setText("You get ");
					}
					if(playcount ==31) {
						pscore += 2;
						lblPscoreMsg.setText(lblPscoreMsg.getText() + "31 for 2");
					} else {
						pscore = pscore + 1;
						lblPscoreMsg.setText(lblPscoreMsg.getText() + "Last card for 1");
					}
					txtplaycount.setText(String.valueOf(playcount));
					txtcscore.setText(String.valueOf(cscore));
					peg("C");
					txtpscore.setText(String.valueOf(pscore));
					peg("P");  
					writetolog(lblPscoreMsg.getText() + ". "+"Your Score is "+pscore);
					SeeIFGameOver();
                    if(GameOver) {
                    	break;
                    }
					lblPlayerMsg.setText("");
					btnLastCard.setVisibility(View.VISIBLE);
					if(connectionStatus==CONNECTED && !lastcardalreadysent) {
						lastcardalreadysent=true;
						sendString("crbcompplay:" + strPlayersCard);
					}
					// The run result is shown, and the code waits for the player to continue
					// before the table is cleared.
					CustMsgBox("You Played last Card. \n" + lblPscoreMsg.getText(),"");
					btnLastCard.setVisibility(View.INVISIBLE);
					lblPlayerMsg.setText("Click on a card to play");
					lblCscoreMsg.setText("");lblPscoreMsg.setText("");
					for(i=0;i<=3;i++) {
						picComputersPlay[i].setImageDrawable(null);
						picComputersPlay[i].setVisibility(View.INVISIBLE);
						picComputersPlay[i].setTag("");
						picPlayersPlay[i].setImageDrawable(null);
						picPlayersPlay[i].setVisibility(View.INVISIBLE);
						picPlayersPlay[i].setTag("");
					}
                    			// The run ends: the count and per-run counts reset, the totals
                    			// absorb them, and the pair checks see rank 0 at the start of the
                    			// empty array.
                    			playcount=0;
					TotalPlayerCount += playercount;
					playercount=0;
					j=0;
					playarray[j] ="0";
					totalcomputercount += computercount;
                    computercount =0;
                    // The computer leads the next run if it has cards left.
                    if ( totalcomputercount <4) {
                            computerplay(computerplayed,j,sqPlayScore,playarray,pcardtxt,PlayerCanPlay, ComputerLastCard);  
                     }
                }
            } //End If computerplayed
        } 
    }
            
  
	// This step runs after the loop and is driven by the local ComputerLastCard flag, which is set
	// when the computer played last with the player stuck.
	if ( ComputerLastCard) {
			ComputerPlaysFirst=false;                    
			CribCount=CribCount -1;                 
			// The last-card point is awarded only when a second computer card is showing in this
			// run.
			if (picComputersPlay[1].isShown()) {  
           			if (lblCscoreMsg.getText()!=null && !lblCscoreMsg.getText().equals("") ) {
                        lblCscoreMsg.setText(lblCscoreMsg.getText() + " and ");
                    } else {
                        lblCscoreMsg.setText("Computer gets ");
                    }
                    if (playcount ==31 ) {
                        cscore = cscore + 2;
                        lblCscoreMsg.setText(lblCscoreMsg.getText() + "31 for 2");
                    } else {
                        cscore = cscore + 1;
                        lblCscoreMsg.setText(lblCscoreMsg.getText() + "Last card for 1");
                    }
                    txtplaycount.setText(String.valueOf(playcount));
                    txtcscore.setText(String.valueOf(cscore));
					peg("C");
                    txtpscore.setText(String.valueOf(pscore));
					peg("P");
					writetolog(lblCscoreMsg.getText() + ". " +"Computer's Score is "+cscore);	
					SeeIFGameOver();
					if(connectionStatus==CONNECTED) {
					}
					CustMsgBox("Computer Played last Card. \n" + lblCscoreMsg.getText(),"");
					lblPlayerMsg.setText("");
					lblPlayerMsg.setText("Click on a card to play");
					lblCscoreMsg.setText("");lblPscoreMsg.setText("");
                 }
					
                 for(i=0;i<=3;i++) {
					 picComputersPlay[i].setImageDrawable(null);
					 picComputersPlay[i].setVisibility(View.INVISIBLE);
					 picComputersPlay[i].setTag("");
					 picPlayersPlay[i].setImageDrawable(null);
					 picPlayersPlay[i].setVisibility(View.INVISIBLE);
					 picPlayersPlay[i].setTag("");
				}
                 // The table is cleared and the run counters are folded into the totals, as for
                 // the player.
                 playcount =0;j=0;
                 totalcomputercount += computercount;TotalPlayerCount += playercount;
                 computercount =0;playercount=0; 
                 // If the player has played all four cards, the computer plays out its remaining
                 // cards alone.
                 if ( TotalPlayerCount==4  && totalcomputercount <4) {
                        computerplay(computerplayed,j,sqPlayScore,playarray,pcardtxt,PlayerCanPlay, ComputerLastCard);                
                 }
         }

 
	}// End Computer plays

	/**
	 * Scores a run among the latest cards played, using ranks at indexes 1 to cardcount. Each
	 * window of the last 3, 4, and so on up to cardcount cards is sorted, and the longest window
	 * that is fully consecutive is the result.
	 */
	private int DeterminePlaySequence(int[] playarray2,int cardcount) {
        int i;int j;int maxsequence=1;
        int tempcardcount;int k;int sequence;
        int[] seq= new int[11];
        int res;
    	int temp;
		System.out.println("cardcount:" + cardcount);    
        System.out.println("playarray2:" + playarray2);   
        for(i=0;i<=playarray2.length-1;i++) {
        	System.out.println("playarray2[" + i + "]:" + playarray2[i]);
        }
        
        // Fewer than three cards cannot make a run, so the result is 0.
        if (cardcount <3) {res=0;} else {
        	for(tempcardcount =3; tempcardcount <=cardcount;tempcardcount++) {
                    if( cardcount >=3) {
                        k=1;
                        // The window is the last tempcardcount ranks, copied into seq from index 1
                        // for sorting.
                        for(i= cardcount;i>=cardcount- (tempcardcount-1);i--) {
                            seq[k]=playarray2[i];
						k++;
                    }
		    // Sort sequence tests
                    for(i=1;i<=tempcardcount;i++) {
                        for(j=1;j<=tempcardcount-1;j++) {
                            if (seq[j]> seq[j+1]) {
                                temp=seq[j];
                                seq[j]=seq[j+1];
                                seq[j+1]=temp;
                            }
                        }
                    }
		    
			for(j=1;j<=5;j++) {
			  System.out.println("Seq" + j + ":" + seq[j]);
			}
                    
                    // The counter resets at any break, so it equals the window size only when
                    // every sorted neighbour steps by 1. Duplicate ranks break the run.
                    sequence=1;
                    for( i=1;i<=tempcardcount-1;i++) {
                        if(seq[i+1] ==seq[i]+1) {
                            sequence=sequence+1;
                        } else {
                            sequence=1;
                        }
                    }
                    // For example, with ranks 2,5,3,4: the last three sort to 3,4,5, a run of 3,
                    // and all four sort to 2,3,4,5, so the result is 4.
                    if(sequence >maxsequence && sequence==tempcardcount) {
                    	maxsequence=sequence;
					}

	                
                }
                }
                if (maxsequence >2) {
                	res=maxsequence;
				} else {
                	res=0;
				}
        }
		return res;
    }// End DeterminePlaySequence	

	/**
	 * Ends the game once either score passes 120. GameOver blocks repeat triggers until
	 * picPlayerHand_Click clears it on the next tap.
	 */
	private void SeeIFGameOver() {
		if( (pscore >120 || cscore >120) && !(GameOver) ) {
			GameOver=true;
   			System.out.println("Game over");
   			SharedPreferences fPrefs = getSharedPreferences ("swivcribuiprefsGeneralLook", Context.MODE_PRIVATE);
   			SharedPreferences.Editor fPrefsEditor = fPrefs.edit();
   			
   			// Both final scores are saved under pscore and cscore before the game-over screen
   			// opens.
   			fPrefsEditor.putInt("pscore", pscore);
   			fPrefsEditor.putInt("cscore", cscore);
   			fPrefsEditor.commit();
			Intent intent = new Intent(this, frmGameOver.class);
			startActivity(intent);
        }
    }// End SeeIFGameOver

	/**
	 * Records a new score as the front peg and moves the old front peg to the back, then redraws
	 * and restarts the peg animation. A score that has not risen leaves both pegs where they are.
	 */
	private void peg(String peg) {
		SharedPreferences.Editor fPrefsEditor = fPrefs.edit();
		// For example, a stored sScore of 10 and pscore of 14 leave sPegLastPos at 10 and sScore
		// at 14.
		if(pscore > fPrefs.getInt("sScore",0)) {
			fPrefsEditor.putInt("sPegLastPos", fPrefs.getInt("sScore",0));
			fPrefsEditor.putInt("sScore",pscore);
		}
		if(cscore > fPrefs.getInt("cScore",0)) {
			fPrefsEditor.putInt("cPegLastPos", fPrefs.getInt("cScore",0));
			fPrefsEditor.putInt("cScore",cscore);
		}
		fPrefsEditor.commit();
		createboard();

		// Removing any pending run first means repeated calls leave a single animation chain,
		// whose first step runs after 100 ms.
		mHandler.removeCallbacks(mUpdateTimeTask);
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}

	/* Create Runnable for the Handler to change the score
	pegging points are incremented on the board on the main view once
	per second to show progress
	*/

	private Runnable mUpdateTimeTask = new Runnable() {
		// Moves each displayed peg toward its stored score, then reposts itself every second until
		// both match.
		public void run() {
			if(fPrefs.getInt("sPegScore",0)!=fPrefs.getInt("sScore",-1) || fPrefs.getInt("cPegScore",0)!=fPrefs.getInt("cScore",-1)) {
				SharedPreferences.Editor fPrefsEditor = fPrefs.edit();
					if(fPrefs.getInt("sPegScore",0)<fPrefs.getInt("sScore",-1)) {
						// With peg points on, the peg moves one hole per step; otherwise it jumps
						// straight to the score. For example, from 10 to 14 it shows 11, 12, 13
						// and 14 at one-second intervals.
						if(mnuPegPoints){
							fPrefsEditor.putInt("sPegScore",fPrefs.getInt("sPegScore",0)+1);
						} else {
							fPrefsEditor.putInt("sPegScore",fPrefs.getInt("sScore",-1));}
					}
					if(fPrefs.getInt("cPegScore",0)<fPrefs.getInt("cScore",-1)) {
						if(mnuPegPoints){
							fPrefsEditor.putInt("cPegScore",fPrefs.getInt("cPegScore",0)+1);
						} else {
							fPrefsEditor.putInt("cPegScore",fPrefs.getInt("cScore",-1));
						}
					}
				fPrefsEditor.commit();
				createboard(); 
				mHandler.postDelayed(this, 1000);
			}
		}
	};// End Score Runnable	
		
	/**
	 * Lines are only appended here, and the lock on toSend keeps each one whole for any code that
	 * locks the same buffer.
	 */
	private static void sendString(String s) {
			synchronized(toSend) {
			toSend.append(s + '\n');
			}
	}// End sendString

	/**
	 * Draws the pegging board into a bitmap and shows it in imgCribBoard. There are two rows of 30
	 * holes for each side plus two finishing holes, and the current and previous peg positions are
	 * coloured red for the player and blue for the computer.
	 */
	private void createboard()	{
        Paint paint= new Paint();
		paint.setColor(Color.parseColor("#CD5C5C"));
		int screenwidth=getResources().getDisplayMetrics().widthPixels;
    	float density = getResources().getDisplayMetrics().density;
    	dpwidth=screenwidth * density;
		// The base layout is 670 by 160 with hole radius 8 and gaps of 20 and 30, all scaled below
		// to the stored card height.
		int bmpwidth = 670;int bmpheight=160;
        int holerad=8;
		int y;int x;int holegap=20;int holegroupgap=30;

    	float scalefactor=dpwidth / bmpwidth;
    	System.out.print("scalefactor: " + scalefactor);
    	// Target height is card height times density times 0.75. For example, 243 pixels at
    	// density 3 gives 546, a scale of about 3.41, a radius of 27 and gaps of 68 and 102.
    	int img_new_heightPixels=(int)(fPrefs.getInt("img_new_heightPixels",160)*density*0.75);
		scalefactor = (float)img_new_heightPixels / bmpheight;
		bmpwidth=(int)(bmpwidth * scalefactor);
		bmpheight=img_new_heightPixels;
		holerad=(int)(holerad * scalefactor);
		holegap=(int)(holegap * scalefactor);
		holegroupgap=(int)(holegroupgap * scalefactor);
        
        // The width is recomputed from the scaled gaps: five group gaps plus 26 hole gaps.
        bmpwidth=holegroupgap * 5 + (holegap * 26);
		Bitmap bg = Bitmap.createBitmap(bmpwidth,bmpheight,Bitmap.Config.ARGB_8888);
		Canvas g = new Canvas(bg);
		paint.setColor(Color.argb(255,165,42,42));
		g.drawRect(1, 1, bmpwidth, bmpheight, paint);
		
		// Draw the holes 
		paint.setColor(Color.BLACK);
		y=0;int j=0;
		int []px=new int[61]; int []py=new int[61];
        int []cx=new int[61]; int []cy=new int[61];
        int i;
		// Five rows are laid out: rows 1 and 2 for the player, row 3 left empty, and rows 4 and 5
		// for the computer.
		while(j<5) {
		j++;
            if (j==1) {
                y=y + holegap;
            } else {
                y=y + holegroupgap;
            }
            i=0;x=0;
            
            // Each row has 30 holes, with an extra-wide gap before holes 6, 11, 16, 21 and 26 so
            // they fall into groups of five.
            if(j!=3) {
            	while ( i<30) {
	                i++;
	                if (i ==6 || i==11 || i==16 || i==21 || i==26) {
	                    x=x + holegroupgap;
	                } else {
	                    x=x + holegap;
	                }
	                // Holes 1 to 30 run right to left on the outer row and 31 to 60 left to right
	                // on the inner row, so the track runs out along one row and back along the
	                // other.
	                if(j==1) {
	                    px[31-i]=x;
	                    py[31-i]=y;                   
	                }
	                if(j==2) {
	                    px[i+30]=x;
	                    py[i+30]=y;
	                }
	                if(j==4) {
	                    cx[i+30]=x;
	                    cy[i+30]=y;
	                }
	                if(j==5) {
	                    cx[31-i]=x;
	                    cy[31-i]=y;                   
	                }
                }
            }
        }
       
        // A score above 60 wraps for the second lap: 75 lights hole 15. Both the current and the
        // previous peg are lit.
        for (i=1;i<=60;i++) {
             if (fPrefs.getInt("sPegScore",0)==i || fPrefs.getInt("sPegLastPos",0)==i ||
     fPrefs.getInt("sPegScore",0)-60==i ||fPrefs.getInt("sPegLastPos",0) - 60==i ) {
            	paint.setColor(Color.RED);
            } else {
        		paint.setColor(Color.BLACK);
            }
            g.drawCircle(px[i], py[i], holerad, paint);
            
            if (fPrefs.getInt("cPegScore",0)==i || fPrefs.getInt("cPegLastPos",0)==i ||
     fPrefs.getInt("cPegScore",0)-60==i || fPrefs.getInt("cPegLastPos",0)-60==i ) {
            	System.out.println("cPegScore:" + fPrefs.getInt("cPegScore",0));
            	paint.setColor(Color.BLUE);
            } else {
            	paint.setColor(Color.BLACK);
            }
            
            g.drawCircle(cx[i], cy[i], holerad, paint);
        }
        
        // The finishing holes sit on the empty middle row, the player's at the left edge and the
        // computer's at px[1], the far right. Each is lit when its score or last position is 121.
        y=holegap + holegroupgap + holegroupgap;x=holegap;
        if(fPrefs.getInt("sPegScore",0)==121 || fPrefs.getInt("sPegLastPos",0)==121 ) {
        	paint.setColor(Color.RED);
        } else {
        	paint.setColor(Color.BLACK);
        }
        
        g.drawCircle(x, y, holerad, paint);
        
        x=px[1];
        if(fPrefs.getInt("cPegScore",0)==121 || fPrefs.getInt("cPegLastPos",0)==121 ) {
        	paint.setColor(Color.BLUE);
        } else {
        	paint.setColor(Color.BLACK);
        }
        
        g.drawCircle(x, y, holerad, paint);
		imgCribBoard.setImageDrawable(new BitmapDrawable(bg) );
	}// End createboard

}
