/*
 * Edits five on/off play options stored as the ints 1 or 0 in the shared preferences file.
 * onCreate finds the checkboxes, wires the buttons, and then calls GetOptions to tick the boxes
 * from the stored values. OK writes the state of every box in one commit and closes; Cancel closes
 * without writing. Because OK writes all five keys, after the first OK none of the fallbacks in
 * GetOptions apply.
 */
package com.fendatro.swivellerscribbage;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

public class frmPlayOptions extends Activity {
	public SharedPreferences fPrefs =null;



	/**
	 * Package-private fields set in onCreate and read by both GetOptions and the OK handler, so
	 * they must be assigned before either runs.
	 */
	CheckBox chkmnuLevelBeginner=null;
	CheckBox chkmnuAutoScore=null;
	CheckBox chkmnuAllowCompOverscore=null;
	CheckBox chkmnuPlayercanbeMugginsed=null;
	CheckBox chkmnuPegPoints=null;	

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frmplayoptions);
		
		chkmnuLevelBeginner= findViewById(R.id.chkmnuLevelBeginner);
		chkmnuAutoScore= findViewById(R.id.chkmnuAutoScore);
		chkmnuAllowCompOverscore= findViewById(R.id.chkmnuAllowCompOverscore);
		chkmnuPlayercanbeMugginsed= findViewById(R.id.chkmnuPlayercanbeMugginsed);
		// The view id for this box lacks the "chk" prefix that the others use.
		chkmnuPegPoints =findViewById(R.id.mnuPegPoints);
	
		Button btnPlayOptionsOK  =findViewById(R.id.btnPlayOptionsOK);
		Button btnPlayOptionsCancel  =findViewById(R.id.btnPlayOptionsCancel);
		

		fPrefs = getSharedPreferences("swivcribuiprefsGeneralLook",MODE_PRIVATE);
	
		
		btnPlayOptionsOK.setOnClickListener(
			new View.OnClickListener() {	
				public void onClick(View v) {
				SharedPreferences.Editor fPrefsEditor = fPrefs.edit();
				
				// A checked box stores 1 and an unchecked box stores 0, so readers can test for 1.
				if(chkmnuLevelBeginner.isChecked()) {
					fPrefsEditor.putInt("appmnuLevelBeginner", 1 );
				}else {
					fPrefsEditor.putInt("appmnuLevelBeginner", 0);
				}
					
				
				if(chkmnuAutoScore.isChecked()) {
					fPrefsEditor.putInt("appmnuAutoScore", 1 );
				}else {
					fPrefsEditor.putInt("appmnuAutoScore", 0);	
				}
				
				
				if(chkmnuAllowCompOverscore.isChecked()) {
					fPrefsEditor.putInt("appmnuAllowCompOverscore", 1 );
				}else {
					fPrefsEditor.putInt("appmnuAllowCompOverscore", 0);	
				}
				
				
				if(chkmnuPlayercanbeMugginsed.isChecked()) {
					fPrefsEditor.putInt("appmnuPlayercanbeMugginsed", 1 );
				}else {
					fPrefsEditor.putInt("appmnuPlayercanbeMugginsed", 0);	
				}
				
				
				if(chkmnuPegPoints.isChecked()) {
					fPrefsEditor.putInt("appmnuPegPoints", 1 );
				}else {
					fPrefsEditor.putInt("appmnuPegPoints", 0);	
				}
				
				fPrefsEditor.commit();
				finish();
				return;		
				}//onclick
			});//callback setOnClickListener
		
		btnPlayOptionsCancel.setOnClickListener(
				new View.OnClickListener() {			
					public void onClick(View v) {
							finish();
							return;	
					}//onclick
				});//callback setOnClickListener
		
		// Called at the end of onCreate, after all five checkbox fields are assigned, because it
		// uses each of them.
		GetOptions(); //populate the form with values from sharedpreferences.
		return;		
	}//ONCREATE



	private void GetOptions()
	{
		// A key that was never saved reads as -1, which is not 1, so the box starts clear.
		if ( fPrefs.getInt("appmnuLevelBeginner", -1)==1)
			{
			chkmnuLevelBeginner.setChecked(true);
			} else {
			chkmnuLevelBeginner.setChecked(false);
			}
		
		if ( fPrefs.getInt("appmnuAutoScore", -1)==1)
		{
		chkmnuAutoScore.setChecked(true);
		} else {
		chkmnuAutoScore.setChecked(false);
		}
	
		if ( fPrefs.getInt("appmnuAllowCompOverscore", -1)==1)
		{
		chkmnuAllowCompOverscore.setChecked(true);
		} else {
		chkmnuAllowCompOverscore.setChecked(false);
		}
		
		// Only this option falls back to 1, so its box starts ticked until the user saves it
		// unticked.
		if ( fPrefs.getInt("appmnuPlayercanbeMugginsed", 1)==1)
		{
		chkmnuPlayercanbeMugginsed.setChecked(true);
		} else {
		chkmnuPlayercanbeMugginsed.setChecked(false);
		}
		
		if ( fPrefs.getInt("appmnuPegPoints", -1)==1)
		{
		chkmnuPegPoints.setChecked(true);
		} else {
		chkmnuPegPoints.setChecked(false);
		}

		return;
	}
	
	
	
}//class
