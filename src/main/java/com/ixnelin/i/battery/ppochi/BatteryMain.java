/*
 * Shows the battery level as a background image plus digit images, and gives one-tap toggles for
 * Wi-Fi, Bluetooth, screen brightness and a notification setting. A single receiver handles
 * battery, Bluetooth and Wi-Fi broadcasts. It redraws the images and buttons, and re-enables a
 * toggle once its radio settles. Each toggle click disables its own button until that broadcast
 * arrives. State that outlives the screen sits in one private preferences file, read in onCreate
 * and written by the notification toggle and the notice dialog. The receiver registered in
 * onCreate is released in onDestroy.
 */
package com.ixnelin.i.battery.ppochi;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.mocoplex.adlib.AdlibActivity;
import com.mocoplex.adlib.AdlibConfig;

public class BatteryMain extends AdlibActivity {
	/**
	 * One receiver instance is registered for three actions and tells them apart by the intent's
	 * action string.
	 */
	private BroadcastReceiver mBatteryReceiver;

	private ImageButton btn_wifi, btn_blue, btn_light, btn_noti;
	private ImageView image_battery, image_battery100, image_battery10,
			image_battery1;

	private SharedPreferences pref;

	/**
	 * Cached copy of the stored noti_extra value: 0 means off and anything above 0 means on. The
	 * notification click handler flips it and writes it back, so the field and the preference stay
	 * in step.
	 */
	private int isNoti;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);

		// The same file also holds active_extra and notice.
		pref = getSharedPreferences("battery_pref_name", MODE_PRIVATE);
		isNoti = pref.getInt("noti_extra", 0);

		image_battery = (ImageView) findViewById(R.id.image_battery);
		image_battery100 = (ImageView) findViewById(R.id.image_battery100);
		image_battery10 = (ImageView) findViewById(R.id.image_battery10);
		image_battery1 = (ImageView) findViewById(R.id.image_battery1);
		btn_wifi = (ImageButton) findViewById(R.id.btn_wifi);
		btn_blue = (ImageButton) findViewById(R.id.btn_blue);
		btn_light = (ImageButton) findViewById(R.id.btn_light);
		btn_noti = (ImageButton) findViewById(R.id.btn_noti);

		// The button's picture is set from the stored value before any click, so it matches what
		// was saved on an earlier run.
		if (isNoti > 0)
			btn_noti.setBackgroundResource(R.drawable.main_noti_on);
		else
			btn_noti.setBackgroundResource(R.drawable.main_noti_off);

		btn_wifi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
				// After a tap the button stays disabled until the Wi-Fi state broadcast reports
				// ENABLED or DISABLED, so repeated taps cannot pile up requests.
				if (wm.isWifiEnabled()) {
					wm.setWifiEnabled(false);
					btn_wifi.setEnabled(false);
				} else {
					int wifiState = wm.getWifiState();
					// Ignore taps while a state change is in progress
					if (wifiState == WifiManager.WIFI_STATE_ENABLING
							|| wifiState == WifiManager.WIFI_STATE_DISABLING) {
					} else {
						wm.setWifiEnabled(true);
						btn_wifi.setEnabled(false);
					}
				}
			}
		});

		btn_blue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BluetoothAdapter bAdapter = BluetoothAdapter
						.getDefaultAdapter();
				// Without Bluetooth hardware there is nothing to switch.
				if (bAdapter == null)
					return;
				// Both branches disable the button. The receiver's Bluetooth branch enables it
				// again on STATE_ON or STATE_OFF.
				if (bAdapter.isEnabled()) {
					bAdapter.disable();
					btn_blue.setEnabled(false);
				} else {
					bAdapter.enable();
					btn_blue.setEnabled(false);
				}
			}
		});

		// The brightness button's icon starts from the system mode, defaulting to manual when the
		// setting cannot be read.
		int brightMode = android.provider.Settings.System.getInt(
				getContentResolver(),
				android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE,
				android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		if (brightMode == android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
			btn_light.setBackgroundResource(R.drawable.main_light_auto);
		else
			btn_light.setBackgroundResource(R.drawable.main_light_on);

		btn_light.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap steps manual brightness through a fixed cycle and then falls back to
				// automatic. From automatic it sets 15, then adds 48 per tap: 63, 111, 159, 207,
				// 255. At 255, 255+48=303 exceeds 255, so the next tap switches to automatic.
				int brightness = android.provider.Settings.System.getInt(
						getContentResolver(),
						android.provider.Settings.System.SCREEN_BRIGHTNESS, 0);
				int brightMode = android.provider.Settings.System.getInt(
						getContentResolver(),
						android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE,
						android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
				if (brightMode == android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
					brightness = 15;
					// 자동 -> 수동
					android.provider.Settings.System
							.putInt(getContentResolver(),
									android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE,
									android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
					android.provider.Settings.System
							.putInt(getContentResolver(),
									android.provider.Settings.System.SCREEN_BRIGHTNESS,
									brightness);
					btn_light.setBackgroundResource(R.drawable.main_light_on);

					// Writing the system setting alone may not change this window at once, so the
					// window's own brightness is set as a 0–1 fraction, here 15/255 ≈ 0.06.
					Window w = getWindow();
					WindowManager.LayoutParams lp = w.getAttributes();
					lp.screenBrightness = (float) brightness / 255.0f;
					w.setAttributes(lp);

				} else {
					// A manual value already near the top can skip levels. For example, 220 goes
					// to automatic on the next tap because 220+48=268 exceeds 255.
					int plus = 48;
					if ((brightness + plus) > 255) {
						// 수동 -> 자동
						android.provider.Settings.System.putInt(
								getContentResolver(),
								android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE,
								android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
						btn_light.setBackgroundResource(R.drawable.main_light_auto);
						Window w = getWindow();
						WindowManager.LayoutParams lp = w.getAttributes();
						// Automatic mode drops the window's override, so the automatic brightness
						// applies, not the last manual step.
						lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
						w.setAttributes(lp);
					} else {
						// 단계 증가
						brightness += plus;
						android.provider.Settings.System
								.putInt(getContentResolver(),
										android.provider.Settings.System.SCREEN_BRIGHTNESS,
										brightness);
						Window w = getWindow();
						WindowManager.LayoutParams lp = w.getAttributes();
						// Keeps the window in step with the stored value; for 159 the fraction is
						// 159/255 ≈ 0.62.
						lp.screenBrightness = (float) brightness / 255.0f;
						w.setAttributes(lp);
					}
				}
			}
		});

		btn_noti.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor edit = pref.edit();
				// Turning on only sends the same broadcast that onCreate sends. Turning off
				// cancels the notification with BatteryAppWidget.NOTI_ID, but stops BatteryService
				// only when active_extra is also 0.
				if (isNoti == 0) {
					isNoti = 1;
					Intent serviceIntent = new Intent();
					serviceIntent.setAction("i.battery.action.ACTION_RESERVICE");
					sendBroadcast(serviceIntent);
				} else {
					isNoti = 0;
					if (pref.getInt("active_extra", 0) == 0) {
						Intent serviceIntent = new Intent(BatteryMain.this,
								BatteryService.class);
						stopService(serviceIntent);
					}
					NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					nm.cancel(BatteryAppWidget.NOTI_ID);
				}
				// commit writes synchronously, so the new value is on disk before the button icon
				// is updated.
				edit.putInt("noti_extra", isNoti);
				edit.commit();

				if (isNoti > 0)
					btn_noti.setBackgroundResource(R.drawable.main_noti_on);
				else
					btn_noti.setBackgroundResource(R.drawable.main_noti_off);
			}
		});

		mBatteryReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(
						Intent.ACTION_BATTERY_CHANGED)) {
					// The percentage is level*100/scale with integer division. For example, level
					// 57 of scale 100 gives 57, which is below 80 and so picks main_bg2. If the
					// level extra is missing, -1 yields -1, whose remainder matches no digit case,
					// so the ones image is left as it was.
					int level = intent.getIntExtra("level", -1);
					int maxLevel = intent.getIntExtra("scale", 100);

					int batteryLevel = (level * 100 / maxLevel);

					if (batteryLevel < 15) {
						image_battery
								.setImageResource(R.drawable.main_bg4);
					} else if (batteryLevel < 40) {
						image_battery
								.setImageResource(R.drawable.main_bg3);
					} else if (batteryLevel < 80) {
						image_battery
								.setImageResource(R.drawable.main_bg2);
					} else {
						image_battery
								.setImageResource(R.drawable.main_bg1);
					}

					// Digits are chosen by magnitude: only a full 100 shows the single hundred
					// image. Two-digit values show tens and ones; for 57 that is p50 and p7.
					// Values below 10 show the ones image alone.
					if (batteryLevel / 100 > 0) {
						image_battery100.setVisibility(View.VISIBLE);
						image_battery10.setVisibility(View.GONE);
						image_battery1.setVisibility(View.GONE);
					} else if (batteryLevel / 10 > 0) {
						image_battery100.setVisibility(View.GONE);
						image_battery10.setVisibility(View.VISIBLE);
						image_battery1.setVisibility(View.VISIBLE);
						// Case 0 cannot occur here because this branch requires batteryLevel/10 to
						// be above 0.
						switch (batteryLevel / 10) {
						case 0:
							break;
						case 1:
							image_battery10
									.setImageResource(R.drawable.main_bg_p10);
							break;
						case 2:
							image_battery10
									.setImageResource(R.drawable.main_bg_p20);
							break;
						case 3:
							image_battery10
									.setImageResource(R.drawable.main_bg_p30);
							break;
						case 4:
							image_battery10
									.setImageResource(R.drawable.main_bg_p40);
							break;
						case 5:
							image_battery10
									.setImageResource(R.drawable.main_bg_p50);
							break;
						case 6:
							image_battery10
									.setImageResource(R.drawable.main_bg_p60);
							break;
						case 7:
							image_battery10
									.setImageResource(R.drawable.main_bg_p70);
							break;
						case 8:
							image_battery10
									.setImageResource(R.drawable.main_bg_p80);
							break;
						case 9:
							image_battery10
									.setImageResource(R.drawable.main_bg_p90);
							break;
						}
						switch (batteryLevel % 10) {
						case 0:
							image_battery1.setImageResource(R.drawable.main_bg_p0);
							break;
						case 1:
							image_battery1.setImageResource(R.drawable.main_bg_p1);
							break;
						case 2:
							image_battery1.setImageResource(R.drawable.main_bg_p2);
							break;
						case 3:
							image_battery1.setImageResource(R.drawable.main_bg_p3);
							break;
						case 4:
							image_battery1.setImageResource(R.drawable.main_bg_p4);
							break;
						case 5:
							image_battery1.setImageResource(R.drawable.main_bg_p5);
							break;
						case 6:
							image_battery1.setImageResource(R.drawable.main_bg_p6);
							break;
						case 7:
							image_battery1.setImageResource(R.drawable.main_bg_p7);
							break;
						case 8:
							image_battery1.setImageResource(R.drawable.main_bg_p8);
							break;
						case 9:
							image_battery1.setImageResource(R.drawable.main_bg_p9);
							break;
						}
					} else {
						image_battery100.setVisibility(View.GONE);
						image_battery10.setVisibility(View.GONE);
						image_battery1.setVisibility(View.VISIBLE);
						switch (batteryLevel % 10) {
						case 0:
							image_battery1.setImageResource(R.drawable.main_bg_p0);
							break;
						case 1:
							image_battery1.setImageResource(R.drawable.main_bg_p1);
							break;
						case 2:
							image_battery1.setImageResource(R.drawable.main_bg_p2);
							break;
						case 3:
							image_battery1.setImageResource(R.drawable.main_bg_p3);
							break;
						case 4:
							image_battery1.setImageResource(R.drawable.main_bg_p4);
							break;
						case 5:
							image_battery1.setImageResource(R.drawable.main_bg_p5);
							break;
						case 6:
							image_battery1.setImageResource(R.drawable.main_bg_p6);
							break;
						case 7:
							image_battery1.setImageResource(R.drawable.main_bg_p7);
							break;
						case 8:
							image_battery1.setImageResource(R.drawable.main_bg_p8);
							break;
						case 9:
							image_battery1.setImageResource(R.drawable.main_bg_p9);
							break;
						}
					}

				} else if (intent.getAction().equals(
						BluetoothAdapter.ACTION_STATE_CHANGED)) {
					// A missing state extra is treated as off, so the button ends up enabled with
					// the off icon.
					int status = intent.getIntExtra(
							BluetoothAdapter.EXTRA_STATE,
							BluetoothAdapter.STATE_OFF);

					// Only the settled states re-enable the button. Transitional states show the
					// change icon and keep it disabled, matching what the click handler did.
					if (status == BluetoothAdapter.STATE_OFF) {
						btn_blue.setBackgroundResource(R.drawable.main_blue_off);
						btn_blue.setEnabled(true);
					} else if (status == BluetoothAdapter.STATE_ON) {
						btn_blue.setBackgroundResource(R.drawable.main_blue_on);
						btn_blue.setEnabled(true);
					} else if (status == BluetoothAdapter.STATE_TURNING_OFF
							| status == BluetoothAdapter.STATE_TURNING_ON) {
						btn_blue.setBackgroundResource(R.drawable.main_blue_change);
						btn_blue.setEnabled(false);
					}
				} else if (intent.getAction().equals(
						WifiManager.WIFI_STATE_CHANGED_ACTION)) {
					// As with Bluetooth, settled Wi-Fi states enable the button and transitional
					// ones keep it disabled.
					int wifiState = intent.getIntExtra(
							WifiManager.EXTRA_WIFI_STATE,
							WifiManager.WIFI_STATE_DISABLED);
					switch (wifiState) {
					case WifiManager.WIFI_STATE_DISABLED:
						btn_wifi.setBackgroundResource(R.drawable.main_wifi_off);
						btn_wifi.setEnabled(true);
						break;
					case WifiManager.WIFI_STATE_DISABLING:
						btn_wifi.setBackgroundResource(R.drawable.main_wifi_change);
						btn_wifi.setEnabled(false);
						break;
					case WifiManager.WIFI_STATE_ENABLED:
						btn_wifi.setBackgroundResource(R.drawable.main_wifi_on);
						btn_wifi.setEnabled(true);
						break;
					case WifiManager.WIFI_STATE_ENABLING:
						btn_wifi.setBackgroundResource(R.drawable.main_wifi_change);
						btn_wifi.setEnabled(false);
						break;
					// Any other value, such as the unknown state, shows the off icon and leaves
					// the button disabled, so no toggle is offered until a known state arrives.
					default:
						btn_wifi.setBackgroundResource(R.drawable.main_wifi_off);
						btn_wifi.setEnabled(false);
						break;
					}
				}
			}
		};

		// Battery and Wi-Fi state broadcasts are sticky, so registering delivers the current value
		// at once and the screen is filled without waiting for a change.
		registerReceiver(mBatteryReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
		registerReceiver(mBatteryReceiver, new IntentFilter(
				BluetoothAdapter.ACTION_STATE_CHANGED));
		// Bluetooth's state broadcast is not sticky, so the button starts from the adapter's state.
		BluetoothAdapter bAdapter = BluetoothAdapter.getDefaultAdapter();
		// The receiver is called directly with a built intent so the Bluetooth button gets its
		// first icon and enabled state by the same code as later updates.
		if (bAdapter != null)
			mBatteryReceiver.onReceive(this, new Intent(
					BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(
					BluetoothAdapter.EXTRA_STATE, bAdapter.getState()));
		registerReceiver(mBatteryReceiver, new IntentFilter(
				WifiManager.WIFI_STATE_CHANGED_ACTION));

		// This broadcast goes out on every creation of the screen, regardless of the notification
		// setting.
		Intent serviceIntent = new Intent();
		serviceIntent.setAction("i.battery.action.ACTION_RESERVICE");
		sendBroadcast(serviceIntent);

		// The notice defaults to true, so it appears on the first launch only. showDialogNotice
		// stores false right after showing it.
		if (pref.getBoolean("notice", true))
			showDialogNotice();
		// The platforms must be bound before setAdsContainer attaches ads to the linear_ad view.
		initAds();
		setAdsContainer(R.id.linear_ad);
	}
	/**
	 * Kept as a field so the dialog's button listener can dismiss the dialog that show() returned.
	 */
	AlertDialog alertDialog;

	public void showDialogNotice() {

		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);

		alt_bld.setTitle(getString(R.string.notice))
				.setMessage(getString(R.string.notices))
				.setNegativeButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The reference is read when the button is pressed, after show()
								// has already assigned it.
								alertDialog.dismiss();
							}
						});
		alertDialog = alt_bld.show();

		// The flag is cleared as soon as the dialog is shown, so it will not appear again even if
		// the user leaves without pressing the button.
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean("notice", false);
		edit.commit();
	}

	@Override
	public void onDestroy() {
		// One call removes every registration of this receiver, covering all three filters added
		// in onCreate.
		unregisterReceiver(mBatteryReceiver);
		super.onDestroy();
	}

	/**
	 * Set in onCreateOptionsMenu, which runs before onPrepareOptionsMenu, so the prepare step can
	 * use it without a null check.
	 */
	private MenuItem menuItem;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.notimenu, menu);
		menuItem = menu.findItem(R.id.menu1);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The title is set again from resources each time the menu is about to show.
		menuItem.setTitle(getResources().getString(R.string.widget_setting));

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Returning false for unknown items lets the framework handle other items in its usual
		// way.
		boolean result = true;
		Intent activityIntent;

		switch (item.getItemId()) {
		case R.id.menu1:
			activityIntent = new Intent(this, BatterySetting.class);
			startActivity(activityIntent);
			break;
		default:
			result = false;
			break;
		}

		return result;
	}

	protected void initAds() {
    	// Each call pairs a platform key with the fully qualified name of an ad view class. The
    	// last call names a class in the com.ixnelin.i.battery.two.one package rather than this
    	// one.
    	AdlibConfig.getInstance().bindPlatform(
                    "ADAM",
                    "com.ixnelin.i.battery.ppochi.SubAdlibAdViewAdam");

        	AdlibConfig.getInstance().bindPlatform(
                    "ADMOB",
                    "com.ixnelin.i.battery.ppochi.SubAdlibAdViewAdmob");

    	AdlibConfig.getInstance().bindPlatform(
                    "CAULY",
                    "com.ixnelin.i.battery.ppochi.SubAdlibAdViewCauly");
    	
    	AdlibConfig.getInstance().bindPlatform(
                    "NAVER",
                    "com.ixnelin.i.battery.two.one.SubAdlibAdViewNaverAdPost");


        	// The key and the ad info values are passed as they stand, after all platforms have
        	// been bound.
        	AdlibConfig.getInstance().setAdlibKey("YOUR_ADLIB_KEY", true);
        	AdlibConfig.getInstance().setAdInfo("0", "0", "37.111", "127.111");
    }

}
