/*
 * Shows the games and points tally that the game-over screen keeps in the shared preferences file,
 * as three labels. The currency unit comes from the scoring settings and is made plural the same
 * way as on the game-over screen. Reset writes zeros to the three tally keys with commit and then
 * closes, while Close leaves the file unchanged.
 */
package com.fendatro.swivellerscribbage;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Read-only view of the accumulated games and points tally, with a reset that zeroes it.
 */
public class frmGameTally extends Activity {
	public SharedPreferences fPrefs =null;
	public TextView		lblPlayerGames=null;
	public TextView		lblComputerGames=null;
	public TextView		lblPennies=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frmgametally);
		
		Button btnGameTallyClose= findViewById(R.id.btnGameTallyClose);
		Button btnGameTallyReset= findViewById(R.id.btnGameTallyReset);
		 TextView lblPlayerGames= findViewById(R.id.lblGameTallyPlayerGames);
		 TextView lblComputerGames= findViewById(R.id.lblGameTallyComputerGames);
		 TextView lblPennies= findViewById(R.id.lblGameTallyPennies);
		
		fPrefs = getSharedPreferences("swivcribuiprefsGeneralLook",MODE_PRIVATE);
		// Missing keys read as 0, so a fresh install shows zero games for each side and a total of
		// zero.
		int pgames = fPrefs.getInt("apppgames", 0);
		int cgames = fPrefs.getInt("appcgames", 0);
		int ppennies = fPrefs.getInt("appppennies", 0);
		
		String strCurrency =fPrefs.getString("appcboCurrency", "penny");
		String strCurrencypl="";
		if (strCurrency.equals("penny") ) {
			strCurrencypl="pence";
		}else {
			strCurrencypl= strCurrency  + "s";
		}
		
		
		String strgamesplayerwon = "No of games you have won: " + String.valueOf(pgames);
		lblPlayerGames.setText(strgamesplayerwon);

		String strgamescomputerwon = "No of games computer has won: " + String.valueOf(cgames);
		lblComputerGames.setText(strgamescomputerwon);
		
		// ppennies is the stored point balance from the player's side, put into the text as a
		// plain number.
		String strPenniesinfo="If playing a " + strCurrency + " a point you would be " + String.valueOf(ppennies) + " " + strCurrencypl + " down.";
		lblPennies.setText(strPenniesinfo);
		
		 
		  btnGameTallyClose.setOnClickListener( new View.OnClickListener() {			 
				public void onClick(View v) {
					finish();
					return;
				}
			});		
		  

		  btnGameTallyReset.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						
						SharedPreferences.Editor fPrefsEditor = fPrefs.edit();
						// Only the tally is zeroed; the other settings in the file stay.
						fPrefsEditor.putInt("apppgames", 0 );
						fPrefsEditor.putInt("appcgames", 0 );
						fPrefsEditor.putInt("appppennies", 0 );
						// commit writes before finish, so a screen opened afterwards reads the
						// zeroed tally.
						fPrefsEditor.commit();
						finish();
						return;	
					}//onclick
				});//callback setOnClickListener
		  
		return;		
	}//ONCREATE
	

}//class
