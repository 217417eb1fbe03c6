/*
 * Shows the result of a finished game and adds it to a running tally of games won and points up or
 * down, all held in the shared preferences file. onCreate records the tally as it stood before
 * this game, then calls initalise with the final scores stored under "pscore" and "cscore".
 * initalise builds the labels, applies the skunk and win bonuses set on the scoring screen, and
 * writes the new tally back. onSaveInstanceState keeps the earlier tally so that a recreated
 * screen starts again from it.
 */
package com.fendatro.swivellerscribbage;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class frmGameOver extends Activity {
	public SharedPreferences fPrefs =null;
	public Button		btnPlayAgainYes=null;
	public Button		btnPlayAgainNo=null;
	public TextView 	lblBother=null;
	public TextView 	lblWhoseWon=null;
	public TextView 	lblWinningMargin=null;
	public TextView 	lblSkunk=null;
	public TextView 	lblPlayersGames=null;
	public TextView 	lblComputersGames=null;
	public TextView 	lblPlayersPennies=null;
	public TextView 	lblWouldYouCare=null;
	// The tally from before this game, kept with the screen's state
	public Bundle		tallyBefore=new Bundle();

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		fPrefs = getSharedPreferences("swivcribuiprefsGeneralLook",MODE_PRIVATE);
		// A recreated screen first puts back the tally from before this game, so that initalise
		// counts the game once.
		SharedPreferences.Editor fPrefsEditor = fPrefs.edit();
		// These three keys are the only ones initalise rewrites, so restoring just them is enough
		// to undo an earlier count.
		for (String key : new String[] {"apppgames", "appcgames", "appppennies"}) {
			// On first creation the values come from the file; after recreation they come from the
			// bundle written by onSaveInstanceState.
			int before = savedInstanceState==null ? fPrefs.getInt(key, 0) : savedInstanceState.getInt(key);
			tallyBefore.putInt(key, before);
			fPrefsEditor.putInt(key, before);
		}
		fPrefsEditor.commit();
		
		// The final scores are read from the file rather than passed in. A missing key gives 0,
		// which is not above 120, so neither winner branch runs.
		int pscore = fPrefs.getInt("pscore", 0);
    	int cscore = fPrefs.getInt("cscore", 0);
		initalise( pscore,  cscore);
		return;
	}			

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// putAll copies the three tally entries under their own keys, which are the keys onCreate
		// reads back.
		outState.putAll(tallyBefore);
	}
			
	/**
	 * Every call adds this game's outcome to the stored tally, so onCreate puts back the tally
	 * from before the game when the screen is recreated.
	 */
	public void initalise(int pscore, int cscore){

		// The layout is set on each call, so the view lookups below find the views of this layout.
		setContentView(R.layout.activity_frmgameover);
		int pgames=0;
		int cgames=0;
	    int ppennies=0; 
	    int EachPoint=0;
	    String strCurrency=""; 
	    int SkunkPoints=0;
	    int SkunkGames=0;
	    int DoubleSkunkPoints=0;
	    int DoubleSkunkGames=0;
	    int WinGamePoints=0;
	    
		 btnPlayAgainYes = findViewById(R.id.btnPlayAgainYes);
		 btnPlayAgainNo = findViewById(R.id.btnPlayAgainNo);
		 lblBother =findViewById(R.id.lblBother);
		 lblWhoseWon  = findViewById(R.id.lblWhoseWon);
		 lblWinningMargin  = findViewById(R.id.lblWinningMargin);
		 lblSkunk = findViewById(R.id.lblSkunk);
		 lblPlayersGames  = findViewById(R.id.lblPlayersGames);
		 lblComputersGames  = findViewById(R.id.lblComputersGames);
		 lblPlayersPennies  = findViewById(R.id.lblPlayersPennies);
		 lblWouldYouCare  = findViewById(R.id.lblWouldYouCare);
		  
		  // The second button and its prompt are hidden and the first button becomes "OK", so the
		  // screen acts as a plain result notice whose only action closes it.
		  lblWouldYouCare.setVisibility(View.INVISIBLE);
		  btnPlayAgainNo.setVisibility(View.INVISIBLE);
		  btnPlayAgainYes.setText("OK");
		  btnPlayAgainYes.setOnClickListener( new View.OnClickListener() {			 
				public void onClick(View v) {
					finish();
					return;
				}
			});
		
		  btnPlayAgainNo.setOnClickListener( new View.OnClickListener() {			 
				public void onClick(View v) {
					System.exit(0);
					return;		
				}
			});		  
		
		  
			pgames = fPrefs.getInt("apppgames", 0);
			cgames = fPrefs.getInt("appcgames", 0);
			ppennies = fPrefs.getInt("appppennies", 0);
			
			EachPoint = fPrefs.getInt("apptxtEachPoint", 1);
			strCurrency =fPrefs.getString("appcboCurrency", "penny");
			SkunkPoints = fPrefs.getInt("apptxtSkunkPoints", 0);
			SkunkGames = fPrefs.getInt("apptxtSkunkGames", 1);
			DoubleSkunkPoints =  fPrefs.getInt("apptxtDoubleSkunkPoints", 0);
			DoubleSkunkGames = fPrefs.getInt("apptxtDoubleSkunkGames", 2);
			WinGamePoints = fPrefs.getInt("apptxtWinGamePoints", 0);
			
			String strSkunk="";
			String strDoubleSkunk="";
			String  strWinGamePoints="";
			int ppenniesSkunk=0;
			
			// Points settings are tested before games settings, so when both a points value and a
			// games value are above zero, the games wording is the one shown.
			if (DoubleSkunkPoints > 0 ){
				 strDoubleSkunk="extra " + DoubleSkunkPoints + " points.";
			}
			if (DoubleSkunkGames > 0 ){
				 strDoubleSkunk="extra " + DoubleSkunkGames + " games."; 
			}
			if (SkunkPoints > 0 ){
				 strSkunk="extra " + SkunkPoints + " points."; 
			}
			if (SkunkGames > 0 ){
				 strSkunk="extra " + SkunkGames + " game."; 
			}
			
			// A score over 120 is a win for that side; one win adds a single game before any skunk
			// games are added.
			if( pscore > 120) {
				pscore=121; //inflate points so that displays right amount. E.g. Player got 100 and comp 80 - you want it to read player won by 41 points
			 pgames++;
			 if (WinGamePoints > 0) {
				 strWinGamePoints=" You get an extra "  + WinGamePoints  + " points for winning the game.";
			 }
			 
			 // A loser on 60 or below is double skunked, 61 to 90 is skunked, and 91 or more is
			 // neither. With the UK defaults and the computer on 85, pgames rises by 1 + 1 = 2.
			 if (cscore <= 60) {//Player won and comp got a double skunk???
				 pgames=pgames + DoubleSkunkGames;
				 ppenniesSkunk = DoubleSkunkPoints;
				 strSkunk= strWinGamePoints + " You double skunked the computer and so get an " + strDoubleSkunk;
			 } else if (cscore <= 90) { //player won and then comp got a skunk???
				 pgames=pgames + SkunkGames;
				 ppenniesSkunk = SkunkPoints;
				 strSkunk= strWinGamePoints + " You skunked the computer and so get an " + strSkunk;
			 } else {
				strSkunk="";
			 }//ifcscore
			 // The win bonus is added after the skunk branch, so it counts even without a skunk.
			 // With the US defaults and the computer on 55, this gives 100 + 50 = 150.
			 ppenniesSkunk = ppenniesSkunk + WinGamePoints;
			  lblBother.setText("Congratulations");
			  lblWhoseWon.setText("You've won");
			  lblWinningMargin.setText("by " + (pscore - cscore) + " points");
			  lblSkunk.setText(strSkunk);
			  writetolog("*** Player won game by " + (pscore - cscore) + " points. ***" + strSkunk);
			}//ifpscore

			
			if(cscore > 120){
			  cscore=121; 
			  cgames++;
			  if (WinGamePoints > 0) {
				  strWinGamePoints=" I get an extra "  + WinGamePoints  + " points for winning the game.\n";
			  }
			  if (pscore <= 60) { //comp won and player double skunked?
				  cgames = cgames +DoubleSkunkGames;
				  // Bonuses the computer earns are negative because ppennies is kept from the
				  // player's side.
				  ppenniesSkunk = -DoubleSkunkPoints;
				  strSkunk= strWinGamePoints + " You were double skunked and so I get an " + strDoubleSkunk;
			  }  else if (pscore <= 90) { //comp won and player skunked?
				  cgames = cgames +SkunkGames;
				  ppenniesSkunk = -SkunkPoints;
				  strSkunk= strWinGamePoints + " You were skunked and so I get an " + strSkunk; 
			  } else {
					strSkunk="";
				}//ifpscore
			  ppenniesSkunk = ppenniesSkunk-WinGamePoints;
			  lblBother.setText("Hard Luck");
			  lblWhoseWon.setText("I've won");
			  lblWinningMargin.setText("by " + (cscore - pscore) + " points"); 
			  lblSkunk.setText(strSkunk);
			  writetolog("*** Computer won game by " + (cscore - pscore) + " points. ***" + strSkunk);
			}//ifcscore
  
		  
			// Logged with the clamped scores, so the winning score reads 121.
			writetolog("Your score " + pscore + "; Computer's score " + cscore);
			if (pgames==1){
				lblPlayersGames.setText("You have won " + pgames + " game."); 
			} else {
				lblPlayersGames.setText("You have won " + pgames + " games.");
			}			
			if (cgames==1){	
				lblComputersGames.setText("Computer has won " + cgames + " game.");
			} else {
				lblComputersGames.setText("Computer has won " + cgames + " games.");
			}

			// The tally moves by the score difference plus the bonuses. For example, computer 121,
			// player 100 and the US defaults give -21 - 50 = -71, shown as "71 cents down".
			ppennies = ppennies +   (pscore - cscore) + ppenniesSkunk;
			//figure out plural of strCurrency
			String strCurrencypl="";
			// Only "penny" has an irregular plural; any other unit gets "s" appended, so "cent"
			// becomes "cents".
			if (strCurrency.equals("penny") ) {
				strCurrencypl="pence";
			}else {
				strCurrencypl= strCurrency  + "s";
			}
			String sppennies=""; 
			if (ppennies < 0)
			{
			 // The tally is kept in points; EachPoint turns it into money only for display, with
			 // the sign choosing "up" or "down".
			 sppennies= "" + Math.abs(ppennies) * EachPoint + " " + strCurrencypl + " down.";
			} else if(ppennies > 0) {
			 sppennies= "" + Math.abs(ppennies) * EachPoint + " " + strCurrencypl + " up.";	
			}else{
			 sppennies=" even.";
			}
			
			String strapoint="";
			// With EachPoint at 1 the stake reads "a penny"; at 2 it reads "2 pence".
			if (EachPoint != 1){
				strapoint=" " + EachPoint + " " +  strCurrencypl;
			} else {
				strapoint=" a " + strCurrency;
			}
			lblPlayersPennies.setText("If playing " + strapoint + " a point, you would be " + sppennies);		  
			
			
			// These writes replace the tally that onCreate restored and are the only preference
			// writes in initalise.
			SharedPreferences.Editor fPrefsEditor = fPrefs.edit();
			fPrefsEditor.putInt("apppgames", pgames );
			fPrefsEditor.putInt("appcgames", cgames );
			fPrefsEditor.putInt("appppennies", ppennies );
			fPrefsEditor.commit();
			
		return;
	}//initialise
	

	
	/**
	 * Sends the message to standard output, which on Android goes to the system log.
	 */
	private  void writetolog(String strmsg)
	{
		
		System.out.println(strmsg);

		return;
	}
	
}
