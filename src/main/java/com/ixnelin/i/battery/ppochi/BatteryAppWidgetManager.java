/*
 * Builds the RemoteViews for one of two home-screen battery widgets from a mode code, a battery
 * level and a widget selector. The selector picks one of two preference keys for the colour
 * choice, one of two broadcast actions for taps, and one of two layout sets. The mode picks the
 * layout and the drawable, and the colour index picks the drawable variant and the text colour.
 * Preferences are read on every call, so a colour change shows on the next rebuild. Nothing is
 * cached between calls.
 */
package com.ixnelin.i.battery.ppochi;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.RemoteViews;

/**
 * Holds no instance state, only mode constants, so any instance gives the same result for the same
 * inputs and stored preferences.
 */
public class BatteryAppWidgetManager {
	/**
	 * Selects the loading layout, with no image swap, no text and no tap handler.
	 */
	static final int MODE_BATTERY_READY = 1000;
	/**
	 * The level modes are distinct values matched exactly by the switch below; a value that
	 * matches no constant leaves the result null.
	 */
	static final int MODE_BATTERY_10 = 1010;
	static final int MODE_BATTERY_30 = 1030;
	static final int MODE_BATTERY_50 = 1050;
	static final int MODE_BATTERY_70 = 1070;
	static final int MODE_BATTERY_90 = 1090;
	static final int MODE_BATTERY_100 = 1100;
	/**
	 * Reuses the full-level layout in the first widget but with its own charge drawables.
	 */
	static final int MODE_BATTERY_CHARGE = 1101;

	/**
	 * Returns null for an unknown mode. Otherwise it returns a fresh RemoteViews whose image, text
	 * and tap actions are already queued for the host to apply. Batterylevel is only shown as text
	 * and never picks the layout; the caller's Mode alone does that.
	 */
	public RemoteViews makeBatteryAppWidget(Context context, int Mode,
			int Batterylevel, int widget_id) {

		// Stays null unless a switch case assigns it, which is how an unmatched mode falls through
		// to a null return.
		RemoteViews rv = null;
		// Opened per call in private mode; both widgets share this one preference file and differ
		// only in the key they read.
		SharedPreferences pref = context.getSharedPreferences(
				"battery_pref_name",
				Context.MODE_PRIVATE);

		// Only the exact value 1 takes this branch; every other value, including 0 and negatives,
		// takes the else branch.
		if (widget_id == 1) {
			// Defaults to index 0 when the key has never been written, so a fresh install gets the
			// first drawable and text colour.
			int color = pref.getInt("color_extra", 0);

			switch (Mode) {
			// Returns early without touching the image, text or click target, so the loading
			// layout shows only what it declares.
			case MODE_BATTERY_READY:
				rv = new RemoteViews(context.getPackageName(), R.layout.loading);
				break;
			// The case order below is shared by every level case: layout, then drawable, then tap
			// intent, then text, then text colour.
			case MODE_BATTERY_10:
				// The layouts used here are expected to contain views with the ids image and text,
				// since every queued action targets those ids.
				rv = new RemoteViews(context.getPackageName(), R.layout.battery10);

				// Indexes 0 to 5 each pick one drawable variant. Any other stored index sets no
				// drawable, so the layout's own image stays in place.
				if (color == 0) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi10);
				} else if (color == 1) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi10g);
				} else if (color == 2) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi10b);
				} else if (color == 3) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi10y);
				} else if (color == 4) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi10p);
				} else if (color == 5) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi10k);
				}
				// The implicit broadcast action ties a tap on this widget to whichever receiver
				// handles it.
				Intent i = new Intent("i.battery.action.ACTION_ACTIVITY");
				// Request code 0 plus the same action means every case in this branch maps to the
				// same PendingIntent identity. FLAG_CANCEL_CURRENT cancels the previous one and
				// issues a new one on each rebuild.
				PendingIntent intent = PendingIntent.getBroadcast(context, 0, i,
						PendingIntent.FLAG_CANCEL_CURRENT);
				// Only the image is clickable; the percentage text gets no handler here.
				rv.setOnClickPendingIntent(R.id.image, intent);

				// The level is printed unchanged with a percent sign, e.g. 42 gives "42%" and -1
				// gives "-1%"; there is no clamping.
				rv.setTextViewText(R.id.text, (Batterylevel + "%"));
				// The same six-entry palette is used in every case and both branches, indexed like
				// the drawables. An index outside 0 to 5 keeps the layout's own text colour.
				if (color == 0) {
					rv.setTextColor(R.id.text, Color.parseColor("#FFB33645"));
				} else if (color == 1) {
					rv.setTextColor(R.id.text, Color.parseColor("#FF77B336"));
				} else if (color == 2) {
					rv.setTextColor(R.id.text, Color.parseColor("#FF3661B3"));
				} else if (color == 3) {
					rv.setTextColor(R.id.text, Color.parseColor("#FFE3BC57"));
				} else if (color == 4) {
					rv.setTextColor(R.id.text, Color.parseColor("#FF7236B3"));
				} else if (color == 5) {
					rv.setTextColor(R.id.text, Color.parseColor("#FFC1265C"));
				}
				break;
			// Same steps as the level 10 case, with its own layout and drawable set.
			case MODE_BATTERY_30:
				rv = new RemoteViews(context.getPackageName(), R.layout.battery30);

				if (color == 0) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi30);
				} else if (color == 1) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi30g);
				} else if (color == 2) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi30b);
				} else if (color == 3) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi30y);
				} else if (color == 4) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi30p);
				} else if (color == 5) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi30k);
				}
				// Built again here because each case needs its own handler; the shared action and
				// request code give the same cancel-and-replace behaviour as above.
				Intent i1 = new Intent("i.battery.action.ACTION_ACTIVITY");
				PendingIntent intent1 = PendingIntent.getBroadcast(context, 0,
						i1, PendingIntent.FLAG_CANCEL_CURRENT);
				rv.setOnClickPendingIntent(R.id.image, intent1);

				rv.setTextViewText(R.id.text, (Batterylevel + "%"));
				if (color == 0) {
					rv.setTextColor(R.id.text, Color.parseColor("#FFB33645"));
				} else if (color == 1) {
					rv.setTextColor(R.id.text, Color.parseColor("#FF77B336"));
				} else if (color == 2) {
					rv.setTextColor(R.id.text, Color.parseColor("#FF3661B3"));
				} else if (color == 3) {
					rv.setTextColor(R.id.text, Color.parseColor("#FFE3BC57"));
				} else if (color == 4) {
					rv.setTextColor(R.id.text, Color.parseColor("#FF7236B3"));
				} else if (color == 5) {
					rv.setTextColor(R.id.text, Color.parseColor("#FFC1265C"));
				}
				break;
			// Same steps again with the 50 layout and drawables.
			case MODE_BATTERY_50:
				rv = new RemoteViews(context.getPackageName(), R.layout.battery50);

				if (color == 0) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi50);
				} else if (color == 1) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi50g);
				} else if (color == 2) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi50b);
				} else if (color == 3) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi50y);
				} else if (color == 4) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi50p);
				} else if (color == 5) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi50k);
				}
				Intent i2 = new Intent("i.battery.action.ACTION_ACTIVITY");
				PendingIntent intent2 = PendingIntent.getBroadcast(context, 0,
						i2, PendingIntent.FLAG_CANCEL_CURRENT);
				rv.setOnClickPendingIntent(R.id.image, intent2);

				rv.setTextViewText(R.id.text, (Batterylevel + "%"));
				if (color == 0) {
					rv.setTextColor(R.id.text, Color.parseColor("#FFB33645"));
				} else if (color == 1) {
					rv.setTextColor(R.id.text, Color.parseColor("#FF77B336"));
				} else if (color == 2) {
					rv.setTextColor(R.id.text, Color.parseColor("#FF3661B3"));
				} else if (color == 3) {
					rv.setTextColor(R.id.text, Color.parseColor("#FFE3BC57"));
				} else if (color == 4) {
					rv.setTextColor(R.id.text, Color.parseColor("#FF7236B3"));
				} else if (color == 5) {
					rv.setTextColor(R.id.text, Color.parseColor("#FFC1265C"));
				}
				break;
			// Same steps with the 70 layout and drawables.
			case MODE_BATTERY_70:
				rv = new RemoteViews(context.getPackageName(), R.layout.battery70);

				if (color == 0) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi70);
				} else if (color == 1) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi70g);
				} else if (color == 2) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi70b);
				} else if (color == 3) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi70y);
				} else if (color == 4) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi70p);
				} else if (color == 5) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi70k);
				}
				Intent i3 = new Intent("i.battery.action.ACTION_ACTIVITY");
				PendingIntent intent3 = PendingIntent.getBroadcast(context, 0,
						i3, PendingIntent.FLAG_CANCEL_CURRENT);
				rv.setOnClickPendingIntent(R.id.image, intent3);

				rv.setTextViewText(R.id.text, (Batterylevel + "%"));
				if (color == 0) {
					rv.setTextColor(R.id.text, Color.parseColor("#FFB33645"));
				} else if (color == 1) {
					rv.setTextColor(R.id.text, Color.parseColor("#FF77B336"));
				} else if (color == 2) {
					rv.setTextColor(R.id.text, Color.parseColor("#FF3661B3"));
				} else if (color == 3) {
					rv.setTextColor(R.id.text, Color.parseColor("#FFE3BC57"));
				} else if (color == 4) {
					rv.setTextColor(R.id.text, Color.parseColor("#FF7236B3"));
				} else if (color == 5) {
					rv.setTextColor(R.id.text, Color.parseColor("#FFC1265C"));
				}
				break;
			// Same steps with the 90 layout and drawables.
			case MODE_BATTERY_90:
				rv = new RemoteViews(context.getPackageName(), R.layout.battery90);

				if (color == 0) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi90);
				} else if (color == 1) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi90g);
				} else if (color == 2) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi90b);
				} else if (color == 3) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi90y);
				} else if (color == 4) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi90p);
				} else if (color == 5) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi90k);
				}
				Intent i4 = new Intent("i.battery.action.ACTION_ACTIVITY");
				PendingIntent intent4 = PendingIntent.getBroadcast(context, 0,
						i4, PendingIntent.FLAG_CANCEL_CURRENT);
				rv.setOnClickPendingIntent(R.id.image, intent4);

				rv.setTextViewText(R.id.text, (Batterylevel + "%"));
				if (color == 0) {
					rv.setTextColor(R.id.text, Color.parseColor("#FFB33645"));
				} else if (color == 1) {
					rv.setTextColor(R.id.text, Color.parseColor("#FF77B336"));
				} else if (color == 2) {
					rv.setTextColor(R.id.text, Color.parseColor("#FF3661B3"));
				} else if (color == 3) {
					rv.setTextColor(R.id.text, Color.parseColor("#FFE3BC57"));
				} else if (color == 4) {
					rv.setTextColor(R.id.text, Color.parseColor("#FF7236B3"));
				} else if (color == 5) {
					rv.setTextColor(R.id.text, Color.parseColor("#FFC1265C"));
				}
				break;
			// Same steps with the 100 layout and drawables.
			case MODE_BATTERY_100:
				rv = new RemoteViews(context.getPackageName(), R.layout.battery100);

				if (color == 0) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi100);
				} else if (color == 1) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi100g);
				} else if (color == 2) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi100b);
				} else if (color == 3) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi100y);
				} else if (color == 4) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi100p);
				} else if (color == 5) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi100k);
				}
				Intent i5 = new Intent("i.battery.action.ACTION_ACTIVITY");
				PendingIntent intent5 = PendingIntent.getBroadcast(context, 0,
						i5, PendingIntent.FLAG_CANCEL_CURRENT);
				rv.setOnClickPendingIntent(R.id.image, intent5);

				rv.setTextViewText(R.id.text, (Batterylevel + "%"));
				if (color == 0) {
					rv.setTextColor(R.id.text, Color.parseColor("#FFB33645"));
				} else if (color == 1) {
					rv.setTextColor(R.id.text, Color.parseColor("#FF77B336"));
				} else if (color == 2) {
					rv.setTextColor(R.id.text, Color.parseColor("#FF3661B3"));
				} else if (color == 3) {
					rv.setTextColor(R.id.text, Color.parseColor("#FFE3BC57"));
				} else if (color == 4) {
					rv.setTextColor(R.id.text, Color.parseColor("#FF7236B3"));
				} else if (color == 5) {
					rv.setTextColor(R.id.text, Color.parseColor("#FFC1265C"));
				}
				break;
			// Uses the battery100 layout, so charging looks like the full state except for the
			// charge drawable chosen below.
			case MODE_BATTERY_CHARGE:
				rv = new RemoteViews(context.getPackageName(), R.layout.battery100);

				// The charge drawables follow the same six-index scheme as the level drawables.
				if (color == 0) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochicharge);
				} else if (color == 1) {
					rv.setImageViewResource(R.id.image,
							R.drawable.ppochichargeg);
				} else if (color == 2) {
					rv.setImageViewResource(R.id.image,
							R.drawable.ppochichargeb);
				} else if (color == 3) {
					rv.setImageViewResource(R.id.image,
							R.drawable.ppochichargey);
				} else if (color == 4) {
					rv.setImageViewResource(R.id.image,
							R.drawable.ppochichargep);
				} else if (color == 5) {
					rv.setImageViewResource(R.id.image,
							R.drawable.ppochichargek);
				}
				Intent i6 = new Intent("i.battery.action.ACTION_ACTIVITY");
				PendingIntent intent6 = PendingIntent.getBroadcast(context, 0,
						i6, PendingIntent.FLAG_CANCEL_CURRENT);
				rv.setOnClickPendingIntent(R.id.image, intent6);

				// The level text is still shown while charging, so the number keeps updating under
				// the charge image.
				rv.setTextViewText(R.id.text, (Batterylevel + "%"));
				if (color == 0) {
					rv.setTextColor(R.id.text, Color.parseColor("#FFB33645"));
				} else if (color == 1) {
					rv.setTextColor(R.id.text, Color.parseColor("#FF77B336"));
				} else if (color == 2) {
					rv.setTextColor(R.id.text, Color.parseColor("#FF3661B3"));
				} else if (color == 3) {
					rv.setTextColor(R.id.text, Color.parseColor("#FFE3BC57"));
				} else if (color == 4) {
					rv.setTextColor(R.id.text, Color.parseColor("#FF7236B3"));
				} else if (color == 5) {
					rv.setTextColor(R.id.text, Color.parseColor("#FFC1265C"));
				}
				break;
			}
		}else{
			// Read from a separate key, so each widget keeps its own colour choice; this one also
			// defaults to 0 when unset.
			int color = pref.getInt("color_extra1", 0);

			switch (Mode) {
			// Shares the same loading layout as the first widget.
			case MODE_BATTERY_READY:
				rv = new RemoteViews(context.getPackageName(), R.layout.loading);
				break;
			case MODE_BATTERY_10:
				// Every level and charge case in this branch uses the one battery1 layout; only
				// the drawable changes with the mode.
				rv = new RemoteViews(context.getPackageName(), R.layout.battery1);

				if (color == 0) {
					// The drawable names here are separate resources from the first widget's set,
					// so the two widgets can differ in artwork at the same level.
					rv.setImageViewResource(R.id.image, R.drawable.ppochi110);
				} else if (color == 1) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi110g);
				} else if (color == 2) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi110b);
				} else if (color == 3) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi110y);
				} else if (color == 4) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi110p);
				} else if (color == 5) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi110k);
				}
				// A different action from the first branch, so the two widgets get different
				// PendingIntent identities and rebuilding one does not cancel the other's tap
				// handler.
				Intent i = new Intent("i.battery.action.ACTION_ACTIVITY1");
				// Request code 0 with FLAG_CANCEL_CURRENT again means each rebuild of this widget
				// replaces its previous tap intent.
				PendingIntent intent = PendingIntent.getBroadcast(context, 0, i,
						PendingIntent.FLAG_CANCEL_CURRENT);
				rv.setOnClickPendingIntent(R.id.image, intent);

				rv.setTextViewText(R.id.text, (Batterylevel + "%"));
				if (color == 0) {
					rv.setTextColor(R.id.text, Color.parseColor("#FFB33645"));
				} else if (color == 1) {
					rv.setTextColor(R.id.text, Color.parseColor("#FF77B336"));
				} else if (color == 2) {
					rv.setTextColor(R.id.text, Color.parseColor("#FF3661B3"));
				} else if (color == 3) {
					rv.setTextColor(R.id.text, Color.parseColor("#FFE3BC57"));
				} else if (color == 4) {
					rv.setTextColor(R.id.text, Color.parseColor("#FF7236B3"));
				} else if (color == 5) {
					rv.setTextColor(R.id.text, Color.parseColor("#FFC1265C"));
				}
				break;
			// Same steps as this branch's level 10 case, with the 30 drawables.
			case MODE_BATTERY_30:
				rv = new RemoteViews(context.getPackageName(), R.layout.battery1);

				if (color == 0) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi130);
				} else if (color == 1) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi130g);
				} else if (color == 2) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi130b);
				} else if (color == 3) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi130y);
				} else if (color == 4) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi130p);
				} else if (color == 5) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi130k);
				}
				// Same action and request code as the other cases in this branch, so this replaces
				// any earlier handler for this widget.
				Intent i1 = new Intent("i.battery.action.ACTION_ACTIVITY1");
				PendingIntent intent1 = PendingIntent.getBroadcast(context, 0,
						i1, PendingIntent.FLAG_CANCEL_CURRENT);
				rv.setOnClickPendingIntent(R.id.image, intent1);

				rv.setTextViewText(R.id.text, (Batterylevel + "%"));
				if (color == 0) {
					rv.setTextColor(R.id.text, Color.parseColor("#FFB33645"));
				} else if (color == 1) {
					rv.setTextColor(R.id.text, Color.parseColor("#FF77B336"));
				} else if (color == 2) {
					rv.setTextColor(R.id.text, Color.parseColor("#FF3661B3"));
				} else if (color == 3) {
					rv.setTextColor(R.id.text, Color.parseColor("#FFE3BC57"));
				} else if (color == 4) {
					rv.setTextColor(R.id.text, Color.parseColor("#FF7236B3"));
				} else if (color == 5) {
					rv.setTextColor(R.id.text, Color.parseColor("#FFC1265C"));
				}
				break;
			// Same steps with the 50 drawables and the shared battery1 layout.
			case MODE_BATTERY_50:
				rv = new RemoteViews(context.getPackageName(), R.layout.battery1);

				if (color == 0) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi150);
				} else if (color == 1) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi150g);
				} else if (color == 2) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi150b);
				} else if (color == 3) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi150y);
				} else if (color == 4) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi150p);
				} else if (color == 5) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi150k);
				}
				Intent i2 = new Intent("i.battery.action.ACTION_ACTIVITY1");
				PendingIntent intent2 = PendingIntent.getBroadcast(context, 0,
						i2, PendingIntent.FLAG_CANCEL_CURRENT);
				rv.setOnClickPendingIntent(R.id.image, intent2);

				rv.setTextViewText(R.id.text, (Batterylevel + "%"));
				if (color == 0) {
					rv.setTextColor(R.id.text, Color.parseColor("#FFB33645"));
				} else if (color == 1) {
					rv.setTextColor(R.id.text, Color.parseColor("#FF77B336"));
				} else if (color == 2) {
					rv.setTextColor(R.id.text, Color.parseColor("#FF3661B3"));
				} else if (color == 3) {
					rv.setTextColor(R.id.text, Color.parseColor("#FFE3BC57"));
				} else if (color == 4) {
					rv.setTextColor(R.id.text, Color.parseColor("#FF7236B3"));
				} else if (color == 5) {
					rv.setTextColor(R.id.text, Color.parseColor("#FFC1265C"));
				}
				break;
			// Same steps with the 70 drawables.
			case MODE_BATTERY_70:
				rv = new RemoteViews(context.getPackageName(), R.layout.battery1);

				if (color == 0) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi170);
				} else if (color == 1) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi170g);
				} else if (color == 2) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi170b);
				} else if (color == 3) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi170y);
				} else if (color == 4) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi170p);
				} else if (color == 5) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi170k);
				}
				Intent i3 = new Intent("i.battery.action.ACTION_ACTIVITY1");
				PendingIntent intent3 = PendingIntent.getBroadcast(context, 0,
						i3, PendingIntent.FLAG_CANCEL_CURRENT);
				rv.setOnClickPendingIntent(R.id.image, intent3);

				rv.setTextViewText(R.id.text, (Batterylevel + "%"));
				if (color == 0) {
					rv.setTextColor(R.id.text, Color.parseColor("#FFB33645"));
				} else if (color == 1) {
					rv.setTextColor(R.id.text, Color.parseColor("#FF77B336"));
				} else if (color == 2) {
					rv.setTextColor(R.id.text, Color.parseColor("#FF3661B3"));
				} else if (color == 3) {
					rv.setTextColor(R.id.text, Color.parseColor("#FFE3BC57"));
				} else if (color == 4) {
					rv.setTextColor(R.id.text, Color.parseColor("#FF7236B3"));
				} else if (color == 5) {
					rv.setTextColor(R.id.text, Color.parseColor("#FFC1265C"));
				}
				break;
			// Same steps with the 90 drawables.
			case MODE_BATTERY_90:
				rv = new RemoteViews(context.getPackageName(), R.layout.battery1);

				if (color == 0) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi190);
				} else if (color == 1) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi190g);
				} else if (color == 2) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi190b);
				} else if (color == 3) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi190y);
				} else if (color == 4) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi190p);
				} else if (color == 5) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi190k);
				}
				Intent i4 = new Intent("i.battery.action.ACTION_ACTIVITY1");
				PendingIntent intent4 = PendingIntent.getBroadcast(context, 0,
						i4, PendingIntent.FLAG_CANCEL_CURRENT);
				rv.setOnClickPendingIntent(R.id.image, intent4);

				rv.setTextViewText(R.id.text, (Batterylevel + "%"));
				if (color == 0) {
					rv.setTextColor(R.id.text, Color.parseColor("#FFB33645"));
				} else if (color == 1) {
					rv.setTextColor(R.id.text, Color.parseColor("#FF77B336"));
				} else if (color == 2) {
					rv.setTextColor(R.id.text, Color.parseColor("#FF3661B3"));
				} else if (color == 3) {
					rv.setTextColor(R.id.text, Color.parseColor("#FFE3BC57"));
				} else if (color == 4) {
					rv.setTextColor(R.id.text, Color.parseColor("#FF7236B3"));
				} else if (color == 5) {
					rv.setTextColor(R.id.text, Color.parseColor("#FFC1265C"));
				}
				break;
			// Same steps with the 100 drawables.
			case MODE_BATTERY_100:
				rv = new RemoteViews(context.getPackageName(), R.layout.battery1);

				if (color == 0) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi1100);
				} else if (color == 1) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi1100g);
				} else if (color == 2) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi1100b);
				} else if (color == 3) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi1100y);
				} else if (color == 4) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi1100p);
				} else if (color == 5) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi1100k);
				}
				Intent i5 = new Intent("i.battery.action.ACTION_ACTIVITY1");
				PendingIntent intent5 = PendingIntent.getBroadcast(context, 0,
						i5, PendingIntent.FLAG_CANCEL_CURRENT);
				rv.setOnClickPendingIntent(R.id.image, intent5);

				rv.setTextViewText(R.id.text, (Batterylevel + "%"));
				if (color == 0) {
					rv.setTextColor(R.id.text, Color.parseColor("#FFB33645"));
				} else if (color == 1) {
					rv.setTextColor(R.id.text, Color.parseColor("#FF77B336"));
				} else if (color == 2) {
					rv.setTextColor(R.id.text, Color.parseColor("#FF3661B3"));
				} else if (color == 3) {
					rv.setTextColor(R.id.text, Color.parseColor("#FFE3BC57"));
				} else if (color == 4) {
					rv.setTextColor(R.id.text, Color.parseColor("#FF7236B3"));
				} else if (color == 5) {
					rv.setTextColor(R.id.text, Color.parseColor("#FFC1265C"));
				}
				break;
			case MODE_BATTERY_CHARGE:
				// Unlike the first widget, charging uses the same battery1 layout as the levels,
				// with charge drawables chosen by the colour index.
				rv = new RemoteViews(context.getPackageName(), R.layout.battery1);

				if (color == 0) {
					rv.setImageViewResource(R.id.image, R.drawable.ppochi1charge);
				} else if (color == 1) {
					rv.setImageViewResource(R.id.image,
							R.drawable.ppochi1chargeg);
				} else if (color == 2) {
					rv.setImageViewResource(R.id.image,
							R.drawable.ppochi1chargeb);
				} else if (color == 3) {
					rv.setImageViewResource(R.id.image,
							R.drawable.ppochi1chargey);
				} else if (color == 4) {
					rv.setImageViewResource(R.id.image,
							R.drawable.ppochi1chargep);
				} else if (color == 5) {
					rv.setImageViewResource(R.id.image,
							R.drawable.ppochi1chargek);
				}
				Intent i6 = new Intent("i.battery.action.ACTION_ACTIVITY1");
				PendingIntent intent6 = PendingIntent.getBroadcast(context, 0,
						i6, PendingIntent.FLAG_CANCEL_CURRENT);
				rv.setOnClickPendingIntent(R.id.image, intent6);

				// As in the first widget, the level text stays visible while charging.
				rv.setTextViewText(R.id.text, (Batterylevel + "%"));
				if (color == 0) {
					rv.setTextColor(R.id.text, Color.parseColor("#FFB33645"));
				} else if (color == 1) {
					rv.setTextColor(R.id.text, Color.parseColor("#FF77B336"));
				} else if (color == 2) {
					rv.setTextColor(R.id.text, Color.parseColor("#FF3661B3"));
				} else if (color == 3) {
					rv.setTextColor(R.id.text, Color.parseColor("#FFE3BC57"));
				} else if (color == 4) {
					rv.setTextColor(R.id.text, Color.parseColor("#FF7236B3"));
				} else if (color == 5) {
					rv.setTextColor(R.id.text, Color.parseColor("#FFC1265C"));
				}
				break;
			}
			
		}

		// May be null when Mode matched no case in the chosen branch, so the caller has to check
		// before using it.
		return rv;
	}
}
