/*
 * Robolectric tests of the two widget providers and their services, run with ShadowWidgetHost so
 * that updates by provider reach placed widgets. battery sends a sticky ACTION_BATTERY_CHANGED
 * with level, scale 100 and status, then idles so registered receivers redraw. The host's view for
 * a widget is then read for its image resource and text. Started and stopped services and
 * scheduled alarms come from Robolectric queues. Each read removes its entry, so tests drain them
 * in the order they expect.
 */
package com.ixnelin.i.battery.ppochi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWidgetHost.class)
public class WidgetTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowApplication system = shadowOf(app);
	private final ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));
	/**
	 * Records the alarms the providers schedule, which assertTick reads back.
	 */
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));

	private void battery(int level, int status) {
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
				.putExtra(BatteryManager.EXTRA_STATUS, status));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void save(String key, int value) {
		app.getSharedPreferences("battery_pref_name", 0).edit().putInt(key, value).commit();
	}

	/**
	 * 0 means no image was set, as in the out-of-range colour test.
	 */
	private int image(int widget) {
		ImageView image = host.getViewFor(widget).findViewById(R.id.image);
		return image.getDrawable() == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	private TextView text(int widget) {
		return host.getViewFor(widget).findViewById(R.id.text);
	}

	private void assertStarted(Class<?> service) {
		assertEquals(service.getName(), system.getNextStartedService().getComponent().getClassName());
	}

	/**
	 * Takes the next alarm and checks that it is an ELAPSED_REALTIME alarm due 300000 ms from now,
	 * and that its PendingIntent carries the given action. It reads elapsedRealtime at check time,
	 * so it holds only while the clock has not moved since the alarm was set.
	 */
	private void assertTick(String action) {
		ShadowAlarmManager.ScheduledAlarm tick = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME, tick.type);
		assertEquals(SystemClock.elapsedRealtime() + 300000, tick.triggerAtTime);
		assertEquals(action, shadowOf(tick.operation).getSavedIntent().getAction());
	}

	/**
	 * Clears earlier starts first, so the activity read is the one the tap on R.id.image opened.
	 */
	private void assertTapOpens(int widget, Class<?> screen) {
		system.clearNextStartedActivities();
		host.getViewFor(widget).findViewById(R.id.image).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(screen.getName(), system.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void placingWidget1SavesActiveShowsLoadingStartsServiceAndSetsTick() {
		// Placing widget 1 is expected to save active_extra 1, show a loading TextView with no
		// image, record both a stop and a start of BatteryService, and set an ACTION_UPDATE tick.
		int widget = host.createWidget(BatteryAppWidget.class, R.layout.battery1);
		assertEquals(1, app.getSharedPreferences("battery_pref_name", 0).getInt("active_extra", 0));
		assertTrue(host.getViewFor(widget) instanceof TextView);
		assertNull(host.getViewFor(widget).findViewById(R.id.image));
		assertStarted(BatteryService.class);
		assertEquals(BatteryService.class.getName(), system.getNextStoppedService().getComponent().getClassName());
		assertTick(BatteryAppWidget.ACTION_UPDATE);
	}

	@Test
	public void batteryChangeRedrawsWidget1InSavedColour() {
		// Colour 2 is blue. At 57% while discharging, the widget is expected to show the 70 band
		// image ppochi70b and the text "57%" in 0xFF3661B3. Charging is expected to switch it to
		// the charge image.
		save("color_extra", 2);
		int widget = host.createWidget(BatteryAppWidget.class, R.layout.loading);
		Robolectric.buildService(BatteryService.class).create();
		battery(57, BatteryManager.BATTERY_STATUS_DISCHARGING);
		assertEquals(R.drawable.ppochi70b, image(widget));
		assertEquals("57%", text(widget).getText().toString());
		assertEquals(0xFF3661B3, text(widget).getCurrentTextColor());

		battery(57, BatteryManager.BATTERY_STATUS_CHARGING);
		assertEquals(R.drawable.ppochichargeb, image(widget));

		// With the last battery status still charging, an ACTION_50 broadcast is expected to leave
		// the charge image in place.
		app.sendBroadcast(new Intent(BatteryAppWidget.ACTION_50));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.ppochichargeb, image(widget));
	}

	/** The services stopped and started again, in order. */
	private List<String> restarted() {
		shadowOf(Looper.getMainLooper()).idle();
		List<String> services = new ArrayList<String>();
		// Pairs each stopped service with the next started one and fails if they differ, so every
		// entry proves a stop followed by a restart. Short class names keep their leading dot, as
		// in .BatteryService.
		for (Intent stopped; (stopped = system.getNextStoppedService()) != null; ) {
			assertEquals(stopped.getComponent(), system.getNextStartedService().getComponent());
			services.add(stopped.getComponent().getShortClassName());
		}
		return services;
	}

	@Test
	public void restartsAndTick() {
		// With active_extra 1, boot and widget-update broadcasts are each expected to restart
		// BatteryService and then BatteryService2. ACTION_RESERVICE restarts only BatteryService.
		save("active_extra", 1);
		for (String action : new String[] {Intent.ACTION_BOOT_COMPLETED, AppWidgetManager.ACTION_APPWIDGET_UPDATE}) {
			app.sendBroadcast(new Intent(action));
			assertEquals(action, List.of(".BatteryService", ".BatteryService2"), restarted());
		}
		app.sendBroadcast(new Intent(BatteryAppWidget.ACTION_RESERVICE));
		assertEquals(List.of(".BatteryService"), restarted());
		// Discards the ticks set so far, so the next alarm read is the one ACTION_UPDATE sets.
		while (alarms.getNextScheduledAlarm() != null)
			;

		// ACTION_UPDATE is expected to start BatteryService without stopping it first, and to set
		// the next tick.
		app.sendBroadcast(new Intent(BatteryAppWidget.ACTION_UPDATE));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(system.getNextStoppedService());
		assertStarted(BatteryService.class);
		assertTick(BatteryAppWidget.ACTION_UPDATE);

		// The provider is called directly so that the unknown action reaches its onReceive. It is
		// expected to start nothing and schedule nothing.
		new BatteryAppWidget().onReceive(app, new Intent("i.battery.action.OTHER"));
		assertNull(system.getNextStartedService());
		assertNull(alarms.getNextScheduledAlarm());
	}

	@Test
	public void removingTheLastWidgetClearsActiveAndCancelsTheTicks() {
		// Boot with active_extra 1 is expected to set one tick per provider, two in all. Disabling
		// both providers is then expected to save active_extra 0 and cancel both ticks.
		save("active_extra", 1);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, alarms.getScheduledAlarms().size());
		for (Class<?> provider : List.of(BatteryAppWidget.class, BatteryAppWidget11.class))
			app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED)
					.setComponent(new ComponentName(app, provider)));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, app.getSharedPreferences("battery_pref_name", 0).getInt("active_extra", -1));
		assertEquals(List.of(), alarms.getScheduledAlarms());
	}

	@Test
	public void tappingWidget1OpensBatteryMain() {
		int widget = host.createWidget(BatteryAppWidget.class, R.layout.loading);
		// Widget 1 still shows the loading layout until a draw. ACTION_90 with battery_extra 75
		// draws it, so R.id.image exists to be tapped.
		app.sendBroadcast(new Intent(BatteryAppWidget.ACTION_90).putExtra("battery_extra", 75));
		shadowOf(Looper.getMainLooper()).idle();
		assertTapOpens(widget, BatteryMain.class);
	}

	@Test
	public void notificationFollowsPreference() {
		NotificationManager manager = app.getSystemService(NotificationManager.class);
		// The service reads the sticky battery level and noti_extra when it is created. With 0 no
		// notification is posted. With 1 an ongoing one is expected, with icon noticon057 at 57%,
		// the app name as title, "57%" as text, and a tap that opens BatteryMain.
		battery(57, BatteryManager.BATTERY_STATUS_DISCHARGING);
		save("noti_extra", 0);
		Robolectric.buildService(BatteryService.class).create();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(manager).getNotification(BatteryAppWidget.NOTI_ID));

		save("noti_extra", 1);
		Robolectric.buildService(BatteryService.class).create();
		shadowOf(Looper.getMainLooper()).idle();
		Notification noti = shadowOf(manager).getNotification(BatteryAppWidget.NOTI_ID);
		assertEquals(R.drawable.noticon057, noti.icon);
		assertTrue((noti.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals(app.getString(R.string.app_name), shadowOf(noti).getContentTitle().toString());
		assertEquals("57%", shadowOf(noti).getContentText().toString());
		assertEquals(BatteryMain.class.getName(),
				shadowOf(noti.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void widget2PlacesDrawsAndOpensBatteryMain1() {
		NotificationManager manager = app.getSystemService(NotificationManager.class);
		// A notification is posted first to show that placing widget 2 cancels the one under
		// NOTI_ID.
		manager.notify(BatteryAppWidget.NOTI_ID, new Notification());
		// With color_extra1 set to 1, widget 2 at 57% is expected to show ppochi170g with text
		// colour 0xFF77B336.
		save("color_extra1", 1);
		int widget = host.createWidget(BatteryAppWidget11.class, R.layout.battery1);
		assertTrue(host.getViewFor(widget) instanceof TextView);
		assertStarted(BatteryService2.class);
		assertNull(shadowOf(manager).getNotification(BatteryAppWidget.NOTI_ID));
		assertTick(BatteryAppWidget11.ACTION_UPDATE2);

		Robolectric.buildService(BatteryService2.class).create();
		battery(57, BatteryManager.BATTERY_STATUS_DISCHARGING);
		assertEquals(R.drawable.ppochi170g, image(widget));
		assertEquals(0xFF77B336, text(widget).getCurrentTextColor());

		assertTapOpens(widget, BatteryMain1.class);
	}

	@Test
	public void bandEdges() {
		// Each pair is a level and the image expected there: 9 gives ppochi10 and 10 gives
		// ppochi30, so the bands change at 10, 20, 40, 60 and 80. Entry names are compared instead
		// of ids so a failure prints readable names.
		int widget = host.createWidget(BatteryAppWidget.class, R.layout.loading);
		Robolectric.buildService(BatteryService.class).create();
		int[][] edges = {{9, R.drawable.ppochi10}, {10, R.drawable.ppochi30}, {19, R.drawable.ppochi30},
				{20, R.drawable.ppochi50}, {39, R.drawable.ppochi50}, {40, R.drawable.ppochi70},
				{59, R.drawable.ppochi70}, {60, R.drawable.ppochi90}, {79, R.drawable.ppochi90},
				{80, R.drawable.ppochi100}};
		for (int[] edge : edges) {
			battery(edge[0], BatteryManager.BATTERY_STATUS_DISCHARGING);
			assertEquals("level " + edge[0], app.getResources().getResourceEntryName(edge[1]),
					app.getResources().getResourceEntryName(image(widget)));
		}
	}

	@Test
	public void savedColourOutsideRangeLeavesImageAndTextColourUnset() {
		// 6 is out of range for widget 1's colour. Unlike the settings screen, which falls back to
		// pink, the widget is expected to set no image and leave the text in its default colour,
		// while still writing "57%".
		save("color_extra", 6);
		int widget = host.createWidget(BatteryAppWidget.class, R.layout.loading);
		// A fresh TextView supplies the default text colour to compare with.
		int defaultColour = new TextView(app).getCurrentTextColor();
		app.sendBroadcast(new Intent(BatteryAppWidget.ACTION_70).putExtra("battery_extra", 57));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, image(widget));
		assertEquals("57%", text(widget).getText().toString());
		assertEquals(defaultColour, text(widget).getCurrentTextColor());
	}
}
