/*
 * Same color picker as BatterySetting, but for a second icon set: it inflates the setting1 layout,
 * stores its index under "color_extra1" and shows the ppochi1 drawables. onCreate loads the index
 * and previews it through setColorText; the dialog's list taps set currentColor, and OK saves it,
 * refreshes the preview and dismisses. Its color constants come from BatterySetting, so editing
 * those changes both screens. On destroy it broadcasts ACTION_RESERVICE2 rather than
 * ACTION_RESERVICE.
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

public class BatterySetting1 extends AdlibActivity {

	/**
	 * Preview slots for the charging icon and six charge levels, all replaced together by
	 * setColorText.
	 */
	private ImageView image_charge;
	private ImageView image_100;
	private ImageView image_90;
	private ImageView image_70;
	private ImageView image_50;
	private ImageView image_30;
	private ImageView image_10;
	/**
	 * Also the checked row when the dialog opens; list taps overwrite it before OK persists it.
	 */
	private int currentColor; // 0 : red, 1 : green, 2 : blue, 3 : yellow, 4 : purple, else : pink
	private SharedPreferences pref;
	private TextView text_color;
	
	/**
	 * Held so the OK handler can dismiss the dialog that show() returns.
	 */
	private AlertDialog alertDialog;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting1);

		image_charge = (ImageView) findViewById(R.id.image_charge);
		image_100 = (ImageView) findViewById(R.id.image_100);
		image_90 = (ImageView) findViewById(R.id.image_90);
		image_70 = (ImageView) findViewById(R.id.image_70);
		image_50 = (ImageView) findViewById(R.id.image_50);
		image_30 = (ImageView) findViewById(R.id.image_30);
		image_10 = (ImageView) findViewById(R.id.image_10);
		
		pref = getSharedPreferences("battery_pref_name",Activity.MODE_PRIVATE);
		// Separate key from BatterySetting's "color_extra" in the same file; a missing key yields
		// 0, red.
		currentColor = pref.getInt("color_extra1", 0);
		
		LinearLayout btn_color = (LinearLayout) findViewById(R.id.btn_color);
		text_color = (TextView) findViewById(R.id.text_color);
		
	    
		// Needs text_color and every image view found first, because it sets all of them.
		setColorText();

		btn_color.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog();
			}
		});

		setAdsContainer(R.id.linear_ad);
	}
	
	/**
	 * Rebuilt on each tap; list positions 0 to 5 are the same indices setColorText branches on.
	 */
	private void showDialog() {
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
		alt_bld.setTitle(getResources().getString(R.string.select_color))
				.setPositiveButton(getResources().getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								SharedPreferences.Editor edit = pref.edit();
								// Saved only on OK, and synchronously through commit(), before the
								// preview is redrawn.
								edit.putInt("color_extra1", currentColor);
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

							public void onClick(DialogInterface dialog,
									int which) {
								// Stores the tapped position, e.g. the fifth item gives 4, purple,
								// with no save or redraw until OK.
								currentColor = which;

							}
						});

		alertDialog = alt_bld.show();

	}

	/**
	 * Picks label, text color and seven drawables from currentColor; names join the ppochi1 prefix
	 * with the level, so 100 reads ppochi1100 and 10 reads ppochi110, plus a color letter, e.g.
	 * index 2 gives ppochi1chargeb through ppochi110b. Values other than 0 to 4 use pink.
	 */
	private void setColorText(){
		if (currentColor == 0) {
			text_color.setText(getResources().getString(R.string.color_red));
			// Reads BatterySetting's constant rather than a copy held here.
			text_color.setTextColor(Color.parseColor(BatterySetting.color_red));
			// change the battery icons
			image_charge.setImageResource(R.drawable.ppochi1charge);
			image_100.setImageResource(R.drawable.ppochi1100);
			image_90.setImageResource(R.drawable.ppochi190);
			image_70.setImageResource(R.drawable.ppochi170);
			image_50.setImageResource(R.drawable.ppochi150);
			image_30.setImageResource(R.drawable.ppochi130);
			image_10.setImageResource(R.drawable.ppochi110);

		} else if (currentColor == 1) {
			text_color.setText(getResources().getString(R.string.color_green));
			text_color.setTextColor(Color.parseColor(BatterySetting.color_green));
			
			image_charge.setImageResource(R.drawable.ppochi1chargeg);
			image_100.setImageResource(R.drawable.ppochi1100g);
			image_90.setImageResource(R.drawable.ppochi190g);
			image_70.setImageResource(R.drawable.ppochi170g);
			image_50.setImageResource(R.drawable.ppochi150g);
			image_30.setImageResource(R.drawable.ppochi130g);
			image_10.setImageResource(R.drawable.ppochi110g);
		}
		else if (currentColor == 2) {
			text_color.setText(getResources().getString(R.string.color_blue));
			text_color.setTextColor(Color.parseColor(BatterySetting.color_blue));
			
			image_charge.setImageResource(R.drawable.ppochi1chargeb);
			image_100.setImageResource(R.drawable.ppochi1100b);
			image_90.setImageResource(R.drawable.ppochi190b);
			image_70.setImageResource(R.drawable.ppochi170b);
			image_50.setImageResource(R.drawable.ppochi150b);
			image_30.setImageResource(R.drawable.ppochi130b);
			image_10.setImageResource(R.drawable.ppochi110b);
		}
		else if (currentColor == 3) {
			text_color.setText(getResources().getString(R.string.color_yellow));
			text_color.setTextColor(Color.parseColor(BatterySetting.color_yellow));
			
			image_charge.setImageResource(R.drawable.ppochi1chargey);
			image_100.setImageResource(R.drawable.ppochi1100y);
			image_90.setImageResource(R.drawable.ppochi190y);
			image_70.setImageResource(R.drawable.ppochi170y);
			image_50.setImageResource(R.drawable.ppochi150y);
			image_30.setImageResource(R.drawable.ppochi130y);
			image_10.setImageResource(R.drawable.ppochi110y);
		}
		else if (currentColor == 4) {
			text_color.setText(getResources().getString(R.string.color_purple));
			text_color.setTextColor(Color.parseColor(BatterySetting.color_purple));
			
			image_charge.setImageResource(R.drawable.ppochi1chargep);
			image_100.setImageResource(R.drawable.ppochi1100p);
			image_90.setImageResource(R.drawable.ppochi190p);
			image_70.setImageResource(R.drawable.ppochi170p);
			image_50.setImageResource(R.drawable.ppochi150p);
			image_30.setImageResource(R.drawable.ppochi130p);
			image_10.setImageResource(R.drawable.ppochi110p);
		}
		else{
			text_color.setText(getResources().getString(R.string.color_pink));
			text_color.setTextColor(Color.parseColor(BatterySetting.color_pink));
			
			image_charge.setImageResource(R.drawable.ppochi1chargek);
			image_100.setImageResource(R.drawable.ppochi1100k);
			image_90.setImageResource(R.drawable.ppochi190k);
			image_70.setImageResource(R.drawable.ppochi170k);
			image_50.setImageResource(R.drawable.ppochi150k);
			image_30.setImageResource(R.drawable.ppochi130k);
			image_10.setImageResource(R.drawable.ppochi110k);
		}
	}
	
	// when setting is finished
	@Override
	protected void onDestroy() {
		// send the reservice broadcast
		final Intent broadIntent = new Intent("i.battery.action.ACTION_RESERVICE2");  
	    // A distinct action from BatterySetting's, sent on every destroy before super.onDestroy().
	    sendBroadcast(broadIntent); 
	    super.onDestroy();
	}
}
