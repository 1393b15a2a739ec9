/*
 * The start prints a report and asserts nothing. It fixes the level with a sticky battery
 * broadcast, takes the launcher class from the manifest, places both providers through the shadow
 * host, then creates every service that was asked for. The printout turns drawables back into
 * resource entry names through Robolectric's record of the resource each one was created from.
 * Widgets still on the loading layout are reported as "loading".
 */
package com.ixnelin.i.battery.ppochi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The start, not a test: mvn -q test -Dtest=BatteryStart -Dlevel=57. With the battery at the given
 * level, it opens the manifest's launcher activity, places both widgets, runs the services that
 * they start, and prints what the screen and the widgets show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWidgetHost.class)
public class BatteryStart {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		// When -Dlevel is absent the level is 57. A value that is not a number throws
		// NumberFormatException before anything runs.
		int level = Integer.parseInt(System.getProperty("level", "57"));
		// Scale 100 makes the level the percentage. Because the broadcast is sticky, the activity
		// and the services still see this level when they register for battery changes later.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class is looked up by name from the launch intent, so the report follows whichever
		// activity the manifest marks as launcher; that lookup is why the cast is unchecked.
		Activity screen = Robolectric.buildActivity(
				(Class<? extends Activity>) Class.forName(launch.getComponent().getClassName()), launch)
				.setup().get();

		ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));
		// Both widgets start from the loading layout, which has no R.id.image until a service
		// draws them.
		int widget1 = host.createWidget(BatteryAppWidget.class, R.layout.loading);
		int widget2 = host.createWidget(BatteryAppWidget11.class, R.layout.loading);
		// The host enables only the first widget placed; the second provider is enabled here.
		host.getAppWidgetProviderFor(widget2).onReceive(app,
				new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));

		// The system's part: each service that was asked for is created once.
		Set<String> services = new LinkedHashSet<String>();
		// Each call removes one entry from Robolectric's queue of started services, so the loop
		// drains it. The LinkedHashSet keeps the order in which each service was first asked for.
		for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; )
			services.add(started.getComponent().getClassName());
		for (String service : services)
			Robolectric.buildService((Class<? extends android.app.Service>) Class.forName(service)).create();
		// Runs the work the services posted, so the widgets and the screen are redrawn before
		// anything is printed.
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("Battery at " + level + "%");
		System.out.println("Screen " + screen.getClass().getSimpleName() + ":");
		for (int id : new int[] {R.id.image_battery, R.id.image_battery100, R.id.image_battery10,
				R.id.image_battery1}) {
			ImageView image = screen.findViewById(id);
			System.out.println("  " + name(id) + ": " + name(image.getDrawable())
					+ (image.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
		}
		for (int id : new int[] {R.id.btn_wifi, R.id.btn_blue, R.id.btn_light, R.id.btn_noti}) {
			View button = screen.findViewById(id);
			System.out.println("  " + name(id) + ": " + name(button.getBackground())
					+ (button.isEnabled() ? ", enabled" : ", disabled"));
		}
		ViewGroup ad = screen.findViewById(R.id.linear_ad);
		// A child counts as showing an ad only while it is visible.
		for (int i = 0; i < ad.getChildCount(); i++)
			System.out.println("  linear_ad: " + ad.getChildAt(i).getClass().getSimpleName()
					+ (ad.getChildAt(i).getVisibility() == View.VISIBLE ? ", showing an ad" : ", no ad"));
		System.out.println("Widget 1: " + widget(host.getViewFor(widget1)));
		System.out.println("Widget 2: " + widget(host.getViewFor(widget2)));
	}

	/**
	 * A view without R.id.image is still the loading layout. The text colour is printed as ARGB
	 * hex, so 0xFF3661B3 becomes #FF3661B3.
	 */
	private String widget(View view) {
		ImageView image = view.findViewById(R.id.image);
		TextView text = view.findViewById(R.id.text);
		if (image == null)
			return "loading";
		return name(image.getDrawable()) + ", text \"" + text.getText() + "\" in #"
				+ Integer.toHexString(text.getCurrentTextColor()).toUpperCase();
	}

	/**
	 * A missing drawable prints as "no image" instead of being looked up.
	 */
	private String name(Drawable drawable) {
		return drawable == null ? "no image" : name(shadowOf(drawable).getCreatedFromResId());
	}

	private String name(int id) {
		return app.getResources().getResourceEntryName(id);
	}
}
