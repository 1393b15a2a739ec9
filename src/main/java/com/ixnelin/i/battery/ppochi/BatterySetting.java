/*
 * Lets the user pick one of six colors for a battery icon set, saves the pick as an index under
 * "color_extra" in the private "battery_pref_name" preferences, and previews it. onCreate reads
 * the stored index into currentColor and calls setColorText, which maps the index to a label, a
 * text color and seven drawables. Tapping the color row opens a single-choice dialog whose list
 * taps only update currentColor; the OK button then writes it, refreshes the preview and closes
 * the dialog. When the activity is destroyed it sends the ACTION_RESERVICE broadcast.
 */
package com.ixnelin.i.battery.ppochi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mocoplex.adlib.AdlibActivity;

public class BatterySetting extends AdlibActivity {

	/**
	 * ARGB strings for Color.parseColor with a fully opaque FF alpha prefix; they are
	 * package-private, so BatterySetting1 reads these same values.
	 */
	static final String color_red = "#FFB33645"; // B33645
	static final String color_green = "#FF77B336"; // 77B336
	static final String color_blue = "#FF3661B3"; // 3661B3
	static final String color_yellow = "#FFE3BC57"; // E3BC57
	static final String color_purple = "#FF7236B3"; // 7236B3
	static final String color_pink = "#FFC1265C"; // C1265C

	/**
	 * Preview slots for the charging icon and six charge levels; setColorText swaps all seven
	 * together so they always show one color.
	 */
	private ImageView image_charge;
	private ImageView image_100;
	private ImageView image_90;
	private ImageView image_70;
	private ImageView image_50;
	private ImageView image_30;
	private ImageView image_10;
	/**
	 * Doubles as the checked row in the dialog; list taps change it before OK saves it.
	 */
	private int currentColor; // 0 : red, 1 : green, 2 : blue, 3 : yellow, 4 : purple, else : pink
	private SharedPreferences pref;
	private TextView text_color;
	
	/**
	 * Kept in a field so the OK handler, built before show() returns, can reach the dialog it
	 * belongs to.
	 */
	private AlertDialog alertDialog;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);

		image_charge = (ImageView) findViewById(R.id.image_charge);
		image_100 = (ImageView) findViewById(R.id.image_100);
		image_90 = (ImageView) findViewById(R.id.image_90);
		image_70 = (ImageView) findViewById(R.id.image_70);
		image_50 = (ImageView) findViewById(R.id.image_50);
		image_30 = (ImageView) findViewById(R.id.image_30);
		image_10 = (ImageView) findViewById(R.id.image_10);
		
		// Same preferences file as BatterySetting1, which stores its choice under a different key,
		// so the two choices stay independent.
		pref = getSharedPreferences("battery_pref_name",Activity.MODE_PRIVATE);
		// Defaults to 0, red, when nothing has been saved yet.
		currentColor = pref.getInt("color_extra", 0);
		
		LinearLayout btn_color = (LinearLayout) findViewById(R.id.btn_color);
		text_color = (TextView) findViewById(R.id.text_color);
		
	    
		// Must run after text_color and the image views are looked up above, since it writes to
		// all of them.
		setColorText();

		btn_color.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				showDialog();
			}
		});

		setAdsContainer(R.id.linear_ad);
	}
	
	/**
	 * Builds the picker fresh on each tap; the list order matches the index used by setColorText
	 * and stored in preferences.
	 */
	private void showDialog() {

		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);

		alt_bld.setTitle(getResources().getString(R.string.select_color))
				.setPositiveButton(getResources().getString(R.string.ok),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								SharedPreferences.Editor edit = pref.edit();
								// Persists only on OK; commit() writes synchronously, so the value
								// is stored before the preview refresh.
								edit.putInt("color_extra", currentColor);
								edit.commit();
								
								setColorText();
								
								alertDialog.dismiss();
							}
						})
				.setSingleChoiceItems(
						new CharSequence[] {
								getResources().getString(R.string.color_red),
								getResources().getString(R.string.color_green),
								getResources().getString(R.string.color_blue),
								getResources().getString(R.string.color_yellow),
								getResources().getString(R.string.color_purple),
								getResources().getString(R.string.color_pink)},
						currentColor,
						new DialogInterface.OnClickListener() {

							// Records the tapped row index, e.g. tapping the third item sets 2,
							// blue, without saving or repainting anything.
							public void onClick(DialogInterface dialog,
									int which) {
								currentColor = which;

							}
						});

		alertDialog = alt_bld.show();

	}

	/**
	 * Maps currentColor to the label, its text color and the seven icon drawables; drawable names
	 * gain one suffix letter per color (g, b, y, p, k), with red unsuffixed. Any value outside 0
	 * to 4, such as 5 or a stray 9, falls to the pink branch.
	 */
	private void setColorText(){
		if (currentColor == 0) {
			text_color.setText(getResources().getString(R.string.color_red));
			text_color.setTextColor(Color.parseColor(color_red));
			// change the battery icons
			image_charge.setImageResource(R.drawable.ppochicharge);
			image_100.setImageResource(R.drawable.ppochi100);
			image_90.setImageResource(R.drawable.ppochi90);
			image_70.setImageResource(R.drawable.ppochi70);
			image_50.setImageResource(R.drawable.ppochi50);
			image_30.setImageResource(R.drawable.ppochi30);
			image_10.setImageResource(R.drawable.ppochi10);

		} else if (currentColor == 1) {
			text_color.setText(getResources().getString(R.string.color_green));
			text_color.setTextColor(Color.parseColor(color_green));
			
			image_charge.setImageResource(R.drawable.ppochichargeg);
			image_100.setImageResource(R.drawable.ppochi100g);
			image_90.setImageResource(R.drawable.ppochi90g);
			image_70.setImageResource(R.drawable.ppochi70g);
			image_50.setImageResource(R.drawable.ppochi50g);
			image_30.setImageResource(R.drawable.ppochi30g);
			image_10.setImageResource(R.drawable.ppochi10g);
		}
		else if (currentColor == 2) {
			text_color.setText(getResources().getString(R.string.color_blue));
			text_color.setTextColor(Color.parseColor(color_blue));
			
			image_charge.setImageResource(R.drawable.ppochichargeb);
			image_100.setImageResource(R.drawable.ppochi100b);
			image_90.setImageResource(R.drawable.ppochi90b);
			image_70.setImageResource(R.drawable.ppochi70b);
			image_50.setImageResource(R.drawable.ppochi50b);
			image_30.setImageResource(R.drawable.ppochi30b);
			image_10.setImageResource(R.drawable.ppochi10b);
		}
		else if (currentColor == 3) {
			text_color.setText(getResources().getString(R.string.color_yellow));
			text_color.setTextColor(Color.parseColor(color_yellow));
			
			image_charge.setImageResource(R.drawable.ppochichargey);
			image_100.setImageResource(R.drawable.ppochi100y);
			image_90.setImageResource(R.drawable.ppochi90y);
			image_70.setImageResource(R.drawable.ppochi70y);
			image_50.setImageResource(R.drawable.ppochi50y);
			image_30.setImageResource(R.drawable.ppochi30y);
			image_10.setImageResource(R.drawable.ppochi10y);
		}
		else if (currentColor == 4) {
			text_color.setText(getResources().getString(R.string.color_purple));
			text_color.setTextColor(Color.parseColor(color_purple));
			
			image_charge.setImageResource(R.drawable.ppochichargep);
			image_100.setImageResource(R.drawable.ppochi100p);
			image_90.setImageResource(R.drawable.ppochi90p);
			image_70.setImageResource(R.drawable.ppochi70p);
			image_50.setImageResource(R.drawable.ppochi50p);
			image_30.setImageResource(R.drawable.ppochi30p);
			image_10.setImageResource(R.drawable.ppochi10p);
		}
		else{
			text_color.setText(getResources().getString(R.string.color_pink));
			text_color.setTextColor(Color.parseColor(color_pink));
			
			image_charge.setImageResource(R.drawable.ppochichargek);
			image_100.setImageResource(R.drawable.ppochi100k);
			image_90.setImageResource(R.drawable.ppochi90k);
			image_70.setImageResource(R.drawable.ppochi70k);
			image_50.setImageResource(R.drawable.ppochi50k);
			image_30.setImageResource(R.drawable.ppochi30k);
			image_10.setImageResource(R.drawable.ppochi10k);
		}
	}
	
	// when setting is finished
	@Override
	protected void onDestroy() {
		// send the reservice broadcast
		final Intent broadIntent = new Intent("i.battery.action.ACTION_RESERVICE");  
	    // Sent before super.onDestroy() on every destroy, whether or not the color changed.
	    sendBroadcast(broadIntent); 
	    super.onDestroy();
	}
}
