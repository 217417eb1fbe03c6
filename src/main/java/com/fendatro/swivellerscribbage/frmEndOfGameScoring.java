/*
 * Lets the user edit the stake and bonus values that the game-over screen reads to price a
 * finished game, kept in the shared "swivcribuiprefsGeneralLook" preferences file. onCreate fills
 * seven text fields from that file. Two preset buttons overwrite the fields without saving. OK
 * parses and commits all the values at once and closes, while Cancel closes without writing. The
 * keys and fallback defaults here match those read by frmGameOver, so a value saved here changes
 * its next result.
 */
package com.fendatro.swivellerscribbage;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class frmEndOfGameScoring extends Activity {
	/**
	 * Opened in onCreate and used again by the OK handler, which writes through an editor on it.
	 */
	public SharedPreferences fPrefs =null;
	public TextView		lblPlayerGames=null;
	public TextView		lblComputerGames=null;
	public TextView		lblPennies=null;
	
	/**
	 * Each field holds one setting; cboCurrency holds free text, and all the other fields must
	 * parse as int when OK is pressed.
	 */
	public EditText txtEachPoint=null;
	public EditText cboCurrency=null;
	public EditText txtWinGamePoints=null;
	public EditText txtSkunkPoints=null;
	public EditText txtSkunkGames=null;
	public EditText txtDoubleSkunkPoints=null;
	public EditText txtDoubleSkunkGames=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frmendofgameoptions1);
		
		
		Button btnfrmScoringOK = findViewById(R.id.btnfrmScoringOK);
		Button btnfrmScoringCancel = findViewById(R.id.btnfrmScoringCancel);
		Button btnUKDefault = findViewById(R.id.btnUKDefault);
		Button btnUSDefault = findViewById(R.id.btnUSDefault);
		
	    txtEachPoint = findViewById(R.id.txtEachPoint);
	    cboCurrency = findViewById(R.id.cboCurrency);
	    txtWinGamePoints = findViewById(R.id.txtWinGamePoints);
	    txtSkunkPoints = findViewById(R.id.txtSkunkPoints);
	    txtSkunkGames = findViewById(R.id.txtSkunkGames);
	    txtDoubleSkunkPoints = findViewById(R.id.txtDoubleSkunkPoints);
	    txtDoubleSkunkGames = findViewById(R.id.txtDoubleSkunkGames);

		
		// The file name must match the one the other screens open, or the settings saved here
		// would not reach them.
		fPrefs = getSharedPreferences("swivcribuiprefsGeneralLook",MODE_PRIVATE);
		
		// The fallbacks 1, "penny", 0, 1, 0, 2 and 0 apply when a key was never saved, and they
		// equal the UK preset below, so a fresh install shows that preset.
		txtEachPoint.setText(String.valueOf( fPrefs.getInt("apptxtEachPoint", 1)));
		cboCurrency.setText(fPrefs.getString("appcboCurrency", "penny"));
		
		txtSkunkPoints.setText(String.valueOf( fPrefs.getInt("apptxtSkunkPoints", 0)));
		txtSkunkGames.setText(String.valueOf( fPrefs.getInt("apptxtSkunkGames", 1)));
		txtDoubleSkunkPoints.setText(String.valueOf( fPrefs.getInt("apptxtDoubleSkunkPoints", 0)));
		txtDoubleSkunkGames.setText(String.valueOf( fPrefs.getInt("apptxtDoubleSkunkGames", 2)));
		txtWinGamePoints.setText(String.valueOf( fPrefs.getInt("apptxtWinGamePoints", 0)));
		


		


		btnfrmScoringCancel.setOnClickListener(
				new View.OnClickListener() {			
					public void onClick(View v) {
							finish();
							return;	
					}//onclick
				});//callback setOnClickListener
		
		
	    btnUKDefault.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	// Only the text fields change and nothing is stored until OK, so pressing Cancel
	        	// after a preset keeps the saved values.
	        	txtEachPoint.setText("1");
	        	txtWinGamePoints.setText("0");
	    	    txtSkunkPoints.setText("0");
	    	    txtSkunkGames.setText("1");
	    	    txtDoubleSkunkPoints.setText("0");
	    	    txtDoubleSkunkGames.setText("2");
	        	cboCurrency.setText("penny");
	        	return;
	        }
	    });
	    
	    btnUSDefault.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	// This preset scores skunks in points rather than games. With these values a
	        	// single skunk earns 50 points on top of 50 for winning the game, and adds no
	        	// extra games.
	        	txtEachPoint.setText("1");
	        	txtWinGamePoints.setText("50");
	    	    txtSkunkPoints.setText("50");
	    	    txtSkunkGames.setText("0");
	    	    txtDoubleSkunkPoints.setText("100");
	    	    txtDoubleSkunkGames.setText("0");
	        	cboCurrency.setText("cent");
	        	return;
	        }
	    });
		

		
	    btnfrmScoringOK.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	// Every numeric field must hold a whole number. Integer.parseInt throws
	        	// NumberFormatException on empty or non-numeric text before commit runs, so then
	        	// no value is stored and the screen stays open with a message.
	        	SharedPreferences.Editor fPrefsEditor = fPrefs.edit();
	        	try {
	    			fPrefsEditor.putInt("apptxtEachPoint", Integer.parseInt( txtEachPoint.getText().toString()) );
	    			fPrefsEditor.putString("appcboCurrency",cboCurrency.getText().toString());
	    			fPrefsEditor.putInt("apptxtSkunkPoints", Integer.parseInt(txtSkunkPoints.getText().toString()));
	    			fPrefsEditor.putInt("apptxtSkunkGames", Integer.parseInt( txtSkunkGames.getText().toString()));
	    			fPrefsEditor.putInt("apptxtDoubleSkunkPoints", Integer.parseInt( txtDoubleSkunkPoints.getText().toString()));
	    			fPrefsEditor.putInt("apptxtDoubleSkunkGames", Integer.parseInt( txtDoubleSkunkGames.getText().toString()));
	    			fPrefsEditor.putInt("apptxtWinGamePoints",Integer.parseInt( txtWinGamePoints.getText().toString()));
	        	} catch (NumberFormatException e) {
	        		Toast.makeText(getBaseContext(), "Please enter a whole number in each field", Toast.LENGTH_SHORT).show();
	        		return;
	        	}
	    		// commit writes synchronously, so the values are stored before the activity
	    		// finishes.
	    		fPrefsEditor.commit();	 
	    		finish();
	    		return;
	        }
	    });

		return;		
	}//ONCREATE

	
}//CLASS
