package com.fendatro.swivellerscribbage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Tells the player that this copy of the game is not registered. It takes no key or code and
 * registers nothing.
 */
public class frmRegMsg extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frmreg);
		
		Button btnfrmRegLater = findViewById(R.id.btnfrmRegLater);
		btnfrmRegLater.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				return;
			}
		});
		
		return;
	}//ONCREATE
	
}//class
