/*
 * Robolectric tests of the two main screens and the two colour settings screens. They drive the
 * screens through clicks, menu items and broadcasts, and check drawables by the resource id each
 * was created from. open sets the level, builds the activity and runs the main looper, then clears
 * recorded broadcasts and stopped services, so each later assertion sees only what the following
 * clicks caused. Preferences are read from battery_pref_name, where -1 from saved means the key
 * was never written.
 */
package com.ixnelin.i.battery.ppochi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * This is Robolectric's record of broadcasts, started activities and started or stopped
	 * services; several helpers below drain it.
	 */
	private final ShadowApplication system = shadowOf(app);

	/**
	 * Scale 100 makes level the percentage. The looper is idled before clearing, so broadcasts
	 * sent during start-up land first and are not counted afterwards.
	 */
	private <T extends Activity> T open(Class<T> screen, int level) {
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
		T opened = Robolectric.buildActivity(screen).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		system.clearBroadcastIntents();
		forgetStoppedServices();
		return opened;
	}

	/**
	 * getNextStoppedService removes each entry it returns, so looping until null empties the
	 * queue.
	 */
	private void forgetStoppedServices() {
		while (system.getNextStoppedService() != null)
			;
	}

	/**
	 * Android never gives a resource the id 0, so 0 can stand for no drawable.
	 */
	private static int resource(Drawable drawable) {
		return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
	}

	private static int image(Activity screen, int id) {
		return resource(((ImageView) screen.findViewById(id)).getDrawable());
	}

	private static int background(Activity screen, int id) {
		return resource(screen.findViewById(id).getBackground());
	}

	private static boolean shown(Activity screen, int id) {
		return screen.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * Idles first so that broadcasts posted by a click are actually sent. Returns the action of
	 * everything broadcast since the last clear, in order, with duplicates kept.
	 */
	private List<String> broadcasts() {
		shadowOf(Looper.getMainLooper()).idle();
		List<String> actions = new ArrayList<String>();
		for (Intent intent : system.getBroadcastIntents())
			actions.add(intent.getAction());
		return actions;
	}

	/**
	 * Mode 0 is MODE_PRIVATE. The -1 default lets a test show that a screen wrote under another
	 * key.
	 */
	private int saved(String key) {
		return app.getSharedPreferences("battery_pref_name", 0).getInt(key, -1);
	}

	/**
	 * Sends the radio's state broadcast and lets the receivers run. It then checks the button's
	 * image and whether the button can be pressed again.
	 */
	private void assertStateShown(Activity screen, Intent state, int button, int drawable, boolean enabled) {
		app.sendBroadcast(state);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(drawable, background(screen, button));
		assertEquals(enabled, screen.findViewById(button).isEnabled());
	}

	@Test
	public void percentAsDigitImagesOverLevelBackground() {
		// At 57 the tens image shows 50 and the ones image shows 7, with the hundreds image
		// hidden. At 100 only the hundreds image shows. At 5 the tens image is hidden too, and the
		// background main_bg4 is expected.
		BatteryMain main = open(BatteryMain.class, 57);
		assertEquals(R.drawable.main_bg2, image(main, R.id.image_battery));
		assertEquals(R.drawable.main_bg_p50, image(main, R.id.image_battery10));
		assertEquals(R.drawable.main_bg_p7, image(main, R.id.image_battery1));
		assertFalse(shown(main, R.id.image_battery100));

		main = open(BatteryMain.class, 100);
		assertTrue(shown(main, R.id.image_battery100));
		assertFalse(shown(main, R.id.image_battery10));
		assertFalse(shown(main, R.id.image_battery1));

		main = open(BatteryMain.class, 5);
		assertEquals(R.drawable.main_bg4, image(main, R.id.image_battery));
		assertEquals(R.drawable.main_bg_p5, image(main, R.id.image_battery1));
		assertTrue(shown(main, R.id.image_battery1));
		assertFalse(shown(main, R.id.image_battery10));
		assertFalse(shown(main, R.id.image_battery100));
	}

	@Test
	public void wifiAndBluetoothButtonsSwitchTheRadioAndFollowItsState() {
		WifiManager wifi = app.getSystemService(WifiManager.class);
		// Both radios start on, so each click is expected to switch its radio off.
		wifi.setWifiEnabled(true);
		BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
		bluetooth.enable();
		BatteryMain main = open(BatteryMain.class, 57);
		assertEquals(R.drawable.main_blue_on, background(main, R.id.btn_blue));

		// After a click the button is expected to stay disabled until the radio reports its new
		// state, which assertStateShown then supplies.
		main.findViewById(R.id.btn_wifi).performClick();
		assertFalse(wifi.isWifiEnabled());
		assertFalse(main.findViewById(R.id.btn_wifi).isEnabled());
		assertStateShown(main, new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED),
				R.id.btn_wifi, R.drawable.main_wifi_off, true);

		main.findViewById(R.id.btn_blue).performClick();
		assertFalse(bluetooth.isEnabled());
		assertFalse(main.findViewById(R.id.btn_blue).isEnabled());
		assertStateShown(main, new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
				.putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF),
				R.id.btn_blue, R.drawable.main_blue_off, true);
	}

	@Test
	public void lightButtonStepsBrightness() {
		// Starts in automatic mode with a stored brightness of 100, which the first click is
		// expected to replace with 15.
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		BatteryMain main = open(BatteryMain.class, 57);
		View light = main.findViewById(R.id.btn_light);
		assertEquals(R.drawable.main_light_auto, background(main, R.id.btn_light));
		// Each click is expected to select manual mode and step the brightness by 48: 15, 63, 111,
		// 159, 207, 255. The window brightness is expected to be the step over 255, for example 63
		// / 255 ≈ 0.247.
		for (int step = 15; step <= 255; step += 48) {
			light.performClick();
			assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(
					app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
			assertEquals(step, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
			assertEquals(step / 255f, main.getWindow().getAttributes().screenBrightness, 0.001f);
			assertEquals(R.drawable.main_light_on, background(main, R.id.btn_light));
		}
		// The click after 255 is expected to return to automatic mode and drop the window's
		// brightness override.
		light.performClick();
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(
				app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
		assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE,
				main.getWindow().getAttributes().screenBrightness, 0.001f);
		assertEquals(R.drawable.main_light_auto, background(main, R.id.btn_light));
	}

	@Test
	public void notificationButtonSavesAndAsksForOrStopsTheService() {
		NotificationManager manager = app.getSystemService(NotificationManager.class);
		BatteryMain main = open(BatteryMain.class, 57);
		// The first click is expected to save noti_extra 1, show the on image, and send exactly
		// one ACTION_RESERVICE broadcast.
		main.findViewById(R.id.btn_noti).performClick();
		assertEquals(1, saved("noti_extra"));
		assertEquals(R.drawable.main_noti_on, background(main, R.id.btn_noti));
		assertEquals(List.of(BatteryAppWidget.ACTION_RESERVICE), broadcasts());

		// A notification is posted by hand so the second click has one to cancel. Stopped services
		// are cleared so that the only stop read is the one this click causes.
		manager.notify(BatteryAppWidget.NOTI_ID, new Notification());
		forgetStoppedServices();
		main.findViewById(R.id.btn_noti).performClick();
		assertEquals(0, saved("noti_extra"));
		assertEquals(R.drawable.main_noti_off, background(main, R.id.btn_noti));
		assertNull(shadowOf(manager).getNotification(BatteryAppWidget.NOTI_ID));
		assertEquals(BatteryService.class.getName(), system.getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void noticeShowsOnceEver() {
		// The notice is expected on the first open. Pressing its negative button must record that
		// it was seen, so the second open adds no dialog and the count of shown dialogs stays 1.
		open(BatteryMain.class, 57);
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.notices), shadowOf(notice).getMessage().toString());
		notice.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(notice.isShowing());
		open(BatteryMain.class, 57);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	/**
	 * Opens the colour list from btn_color, picks the item at index colour, confirms, and idles so
	 * the choice is saved and shown before the caller checks it.
	 */
	private void chooseColour(ActivityController<? extends Activity> setting, int colour) {
		setting.get().findViewById(R.id.btn_color).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(colour);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void menuOpensColourSettingWhichSavesPreviewsAndAsksForRedraw() {
		BatteryMain main = open(BatteryMain.class, 57);
		// Robolectric only records the activity that menu1 starts and does not launch it, so the
		// test builds BatterySetting itself from the recorded intent.
		assertTrue(shadowOf(main).clickMenuItem(R.id.menu1));
		Intent next = system.getNextStartedActivity();
		assertEquals(BatterySetting.class.getName(), next.getComponent().getClassName());

		ActivityController<BatterySetting> setting = Robolectric.buildActivity(BatterySetting.class, next).setup();
		TextView label = setting.get().findViewById(R.id.text_color);
		assertEquals(app.getString(R.string.color_red), label.getText().toString());
		// Index 2 is expected to give blue. It saves 2, the label reads color_blue in 0xFF3661B3,
		// and every preview uses the drawable whose name ends in b.
		chooseColour(setting, 2);
		assertEquals(2, saved("color_extra"));
		assertEquals(app.getString(R.string.color_blue), label.getText().toString());
		assertEquals(0xFF3661B3, label.getCurrentTextColor());
		int[] previews = {R.id.image_charge, R.id.image_100, R.id.image_90, R.id.image_70,
				R.id.image_50, R.id.image_30, R.id.image_10};
		int[] blue = {R.drawable.ppochichargeb, R.drawable.ppochi100b, R.drawable.ppochi90b,
				R.drawable.ppochi70b, R.drawable.ppochi50b, R.drawable.ppochi30b, R.drawable.ppochi10b};
		for (int i = 0; i < previews.length; i++)
			assertEquals(blue[i], image(setting.get(), previews[i]));

		// Broadcasts from the setting's start-up are cleared, so the single ACTION_RESERVICE
		// checked afterwards is the one sent while the screen is torn down.
		system.clearBroadcastIntents();
		setting.pause().stop().destroy();
		assertEquals(List.of(BatteryAppWidget.ACTION_RESERVICE), broadcasts());
	}

	@Test
	public void batteryMain1AndBatterySetting1UseWidget2sNames() {
		// BatteryMain1 and BatterySetting1 are expected to work like the first pair but with
		// widget 2's names: ACTION_RESERVICE2, BatteryService2, the key color_extra1 and drawables
		// named ppochi1…. color_extra must stay unwritten (-1).
		BluetoothAdapter.getDefaultAdapter().enable();
		BatteryMain1 main = open(BatteryMain1.class, 57);
		assertEquals(R.drawable.main_bg_p50, image(main, R.id.image_battery10));
		assertEquals(R.drawable.main_blue_on, background(main, R.id.btn_blue));
		main.findViewById(R.id.btn_noti).performClick();
		assertEquals(List.of(BatteryAppWidget11.ACTION_RESERVICE2), broadcasts());
		forgetStoppedServices();
		main.findViewById(R.id.btn_noti).performClick();
		assertEquals(BatteryService2.class.getName(), system.getNextStoppedService().getComponent().getClassName());

		assertTrue(shadowOf(main).clickMenuItem(R.id.menu1));
		Intent next = system.getNextStartedActivity();
		assertEquals(BatterySetting1.class.getName(), next.getComponent().getClassName());
		ActivityController<BatterySetting1> setting = Robolectric.buildActivity(BatterySetting1.class, next).setup();
		chooseColour(setting, 4);
		assertEquals(4, saved("color_extra1"));
		assertEquals(-1, saved("color_extra"));
		assertEquals(R.drawable.ppochi1chargep, image(setting.get(), R.id.image_charge));
		assertEquals(R.drawable.ppochi110p, image(setting.get(), R.id.image_10));
		system.clearBroadcastIntents();
		setting.pause().stop().destroy();
		assertEquals(List.of(BatteryAppWidget11.ACTION_RESERVICE2), broadcasts());
	}

	@Test
	public void radioButtonsWaitOutTransitions() {
		WifiManager wifi = app.getSystemService(WifiManager.class);
		// Wi-Fi is held in ENABLING, so the click is expected to be ignored: the button stays
		// enabled and the state does not change.
		shadowOf(wifi).setWifiState(WifiManager.WIFI_STATE_ENABLING);
		BatteryMain main = open(BatteryMain.class, 57);
		View button = main.findViewById(R.id.btn_wifi);
		button.performClick();
		assertTrue(button.isEnabled());
		assertEquals(WifiManager.WIFI_STATE_ENABLING, wifi.getWifiState());

		// An unknown Wi-Fi state is expected to show the off image but keep the button disabled.
		// Bluetooth turning on is expected to show main_blue_change, also disabled.
		assertStateShown(main, new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN),
				R.id.btn_wifi, R.drawable.main_wifi_off, false);

		assertStateShown(main, new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
				.putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_ON),
				R.id.btn_blue, R.drawable.main_blue_change, false);
	}

	@Test
	public void bluetoothButtonWithoutAnAdapterDoesNothing() {
		// With no adapter, a click on either main screen must not throw and must leave the button
		// enabled.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		for (Class<? extends Activity> screen : List.of(BatteryMain.class, BatteryMain1.class)) {
			View button = open(screen, 57).findViewById(R.id.btn_blue);
			button.performClick();
			assertTrue(button.isEnabled());
		}
	}

	@Test
	public void notificationOffKeepsServiceWhileWidgetIsActive() {
		// active_extra 1 marks a placed widget. Switching the notification off is then expected to
		// save 0 but stop no service.
		app.getSharedPreferences("battery_pref_name", 0).edit()
				.putInt("noti_extra", 1).putInt("active_extra", 1).commit();
		BatteryMain main = open(BatteryMain.class, 57);
		assertEquals(R.drawable.main_noti_on, background(main, R.id.btn_noti));
		main.findViewById(R.id.btn_noti).performClick();
		assertEquals(0, saved("noti_extra"));
		assertNull(system.getNextStoppedService());
	}

	@Test
	public void savedColourOutsideRangeShowsPink() {
		// 9 is outside the colour choices. The screen is expected to fall back to the pink label
		// in 0xFFC1265C, with previews whose names end in k.
		app.getSharedPreferences("battery_pref_name", 0).edit().putInt("color_extra", 9).commit();
		BatterySetting setting = Robolectric.buildActivity(BatterySetting.class).setup().get();
		TextView label = setting.findViewById(R.id.text_color);
		assertEquals(app.getString(R.string.color_pink), label.getText().toString());
		assertEquals(0xFFC1265C, label.getCurrentTextColor());
		assertEquals(R.drawable.ppochi70k, image(setting, R.id.image_70));
	}
}
