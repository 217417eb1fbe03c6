/*
 * Shows the game's log file in a text view, keeps the logging flag in step with a checkbox, and
 * empties the file on request. onCreate picks the file once and stores it in f, then reads it into
 * txtLog. The Clear handler truncates that same file through f. The checkbox writes the
 * "appmnuEnableLogging" preference and the table's static flag together, so the setting applies at
 * once and is still there after a restart.
 */
package com.fendatro.swivellerscribbage;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Shows the game's log, swiv_crib_log.txt, switches logging on or off and clears the log.
 */
public class frmViewLog extends Activity {
	/**
	 * Opened in onCreate before any listener is set, because the checkbox listener writes through
	 * it.
	 */
	public SharedPreferences fPrefs =null;
	public TextView		txtLog=null;
	public File			f=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frmviewlog);
		
		txtLog = findViewById(R.id.txtLog);
		CheckBox chkEnableLogging = findViewById(R.id.chkEnableLogging);
		Button btnClearLog = findViewById(R.id.btnClearLog);
		Button btnClose = findViewById(R.id.btnClose);
		
		fPrefs = getSharedPreferences("swivcribuiprefsGeneralLook",MODE_PRIVATE);
		
		// The same place writetolog writes to: external storage when mounted, otherwise the app's
		// files directory.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			f = new File(Environment.getExternalStorageDirectory(),"swiv_crib_log.txt");
		} else {
			f = new File(getFilesDir(),"swiv_crib_log.txt");
		}
		
		// An absent log shows as empty
		StringBuilder strLog = new StringBuilder();
		try {
			BufferedReader br = new BufferedReader(new FileReader(f));
			String line;
			// readLine drops line endings, so each line gets "\n" back; a last line that had none
			// gains one.
			while ((line = br.readLine()) != null) {
				strLog.append(line).append("\n");
			}
			br.close();
		} catch (IOException e) {}
		txtLog.setText(strLog.toString());
		
		// GetOptions reads this flag: 1 on, 0 off, and on when never saved.
		chkEnableLogging.setChecked(fPrefs.getInt("appmnuEnableLogging", 1)==1);
		chkEnableLogging.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferences.Editor fPrefsEditor = fPrefs.edit();
				// Saved as 1 or 0, not as a boolean, because the reader uses getInt with 1 as its
				// default.
				fPrefsEditor.putInt("appmnuEnableLogging", isChecked ? 1 : 0);
				fPrefsEditor.commit();
				// Also sets the table's static flag, so the change applies without the table
				// reading the preferences again.
				FrmSwivellersCribbage1.mnuEnableLogging=isChecked;
			}
		});
		
		btnClearLog.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// Opening with append false cuts the file to zero length, and closing it at
					// once leaves it empty; a missing file is created empty.
					new FileWriter(f, false).close();
				} catch (IOException e) {
					System.err.println("Error clearing file swiv_crib_log.txt: "+e.getMessage());
				}
				// The view is cleared even when truncating failed, so it can then differ from the
				// file.
				txtLog.setText("");
				return;
			}
		});
		
		btnClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				return;
			}
		});
		
		return;
	}//ONCREATE
	
}//class
