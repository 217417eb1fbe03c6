/*
 * Shows an about screen that sizes its logo from the screen width, hides the ad banner and wires
 * two buttons. OK closes the activity; Test records the display size into the public fields and
 * makes the logo taller on each press.
 */
package com.fendatro.swivellerscribbage;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

public class frmAbout extends Activity 
{

	public ImageView imgfrmAboutLogo = null;
	public TextView lblDate = null;
	
	public int widthPixels= 0;
	public int heightPixels = 0;
	
	
	
@Override
protected void onCreate(Bundle savedInstanceState) 
{
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_frmabout);
		
	 imgfrmAboutLogo = findViewById(R.id.imgfrmAboutLogo);
	 Button btnAboutOK=findViewById(R.id.btnAboutOK);
	 Button btnAboutTest = findViewById(R.id.btnAboutTest);
	 lblDate = findViewById(R.id.lblDate);
	 int screen_widthPixels= getResources().getDisplayMetrics().widthPixels;

	 // Scale the logo so that about four of them would fit across the screen width
	 int img_widthPixels =imgfrmAboutLogo.getLayoutParams().width;
	 int img_heightPixels = imgfrmAboutLogo.getLayoutParams().height;

	 // The quotient is integer division, so it truncates before being stored as a float: a
	 // 1080-pixel screen with a 200-pixel logo gives 5, then factor 5/4 = 1.25 and a new width of
	 // 250.
	 float current_no_of_images_per_screen =screen_widthPixels / img_widthPixels;
	 int desired_no_of_images_per_screen=4;
	 float factor = current_no_of_images_per_screen/desired_no_of_images_per_screen;
	 int img_new_widthPixels = (int)(img_widthPixels*factor);
	 int img_new_heightPixels= (int)(img_heightPixels*factor);

	 // These edits to the layout params in onCreate take effect at the first layout pass, so no
	 // requestLayout call is needed here.
	 imgfrmAboutLogo.getLayoutParams().width = img_new_widthPixels;
	 imgfrmAboutLogo.getLayoutParams().height=img_new_heightPixels;

     // Hide the ad banner.
     AdView adView = this.findViewById(R.id.adView);
     // INVISIBLE still keeps the banner's space in the layout, unlike GONE.
     adView.setVisibility(View.INVISIBLE);

	 btnAboutOK.setOnClickListener(new View.OnClickListener() {

		 @Override
		 public void onClick(View view) {

			 finish();

		 }
	 });
	
	btnAboutTest.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) 
		{
				getsizes();
				// Make the logo one and a half times taller
				int imgNewHeight = imgfrmAboutLogo.getLayoutParams().height;
				// The growth compounds, so a 100-pixel height becomes 150, then 225, and so on.
				imgNewHeight= (int)(imgNewHeight*1.5);
				imgfrmAboutLogo.getLayoutParams().height = imgNewHeight;
				// The view is already laid out by now, so it must be asked to measure and lay out
				// again.
				imgfrmAboutLogo.requestLayout();
            }
		
		});
		
    }

	public void getsizes()
	{
		// Overwritten on every Test press with the current display metrics.
		widthPixels=getResources().getDisplayMetrics().widthPixels;
				heightPixels = getResources().getDisplayMetrics().heightPixels;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		  	    {
		  	     }
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
		  	    {
		  	    }
	}

}
