/*
 * Shows the battery level as a picture and up to three digit images, and offers one-tap switches
 * for Wi-Fi, Bluetooth, screen brightness and a status-bar notification. One BroadcastReceiver,
 * built in onCreate and registered for battery, Bluetooth and Wi-Fi state changes, redraws the
 * matching views. The Wi-Fi and Bluetooth buttons only send a request and disable themselves; the
 * receiver enables them again when the new state arrives. The notification switch stores its state
 * under "noti_extra" in "battery_pref_name", where the services read it on each battery change.
 * onCreate also sends a broadcast and sets up the Adlib ad container, and onDestroy unregisters
 * the receiver.
 */
package com.ixnelin.i.battery.ppochi;

import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.mocoplex.adlib.AdlibActivity;
import com.mocoplex.adlib.AdlibConfig;

public class BatteryMain1 extends AdlibActivity

{
	/**
	 * The background picture plus the hundreds, tens and ones digit images; the receiver hides or
	 * shows the digit images depending on how many digits the percentage has.
	 */
	private ImageView image_battery, image_battery100, image_battery10, image_battery1;
	private ImageButton btn_wifi, btn_blue, btn_light, btn_noti;
	private SharedPreferences pref;
	/**
	 * In-memory copy of the "noti_extra" preference: 0 means the notification is off, any value
	 * above 0 means on.
	 */
	private int isNoti;
	/**
	 * Set in onCreateOptionsMenu and used in onPrepareOptionsMenu, which Android calls later.
	 */
	private MenuItem menuItem;
	/**
	 * One instance handles all three registered actions, so onReceive branches on the intent's
	 * action.
	 */
	private BroadcastReceiver mBatteryReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// The services open the same preference file and key, so this activity and they share the
		// switch state.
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

		// The button starts from the stored state, not from whether a notification is currently
		// shown.
		if (isNoti > 0)
			btn_noti.setBackgroundResource(R.drawable.main_noti_on);
		else
			btn_noti.setBackgroundResource(R.drawable.main_noti_off);

		btn_wifi.setOnClickListener(
				new View.OnClickListener()
				{
					public void onClick(View v)
					{
						WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
						// The button stays disabled until the WIFI_STATE_CHANGED_ACTION branch of
						// the receiver reports ENABLED or DISABLED, which stops repeated taps
						// while the radio changes state.
						if (wm.isWifiEnabled())
						{
							wm.setWifiEnabled(false);
							btn_wifi.setEnabled(false);
						}
						else
						{
							int wstate = wm.getWifiState();
							// A tap during ENABLING or DISABLING does nothing, so a running change
							// is not reversed part way.
							if (wstate == WifiManager.WIFI_STATE_ENABLING || wstate == WifiManager.WIFI_STATE_DISABLING)
								return;
							else
							{
								wm.setWifiEnabled(true);
								btn_wifi.setEnabled(false);
							}
						}
					}
				}
		);

		btn_blue.setOnClickListener(
				new View.OnClickListener()
				{
					public void onClick(View v)
					{
						BluetoothAdapter bAdapter = BluetoothAdapter.getDefaultAdapter();
						// Without Bluetooth hardware there is nothing to switch.
						if (bAdapter == null)
							return;
						// As with Wi-Fi, the receiver's ACTION_STATE_CHANGED branch enables the
						// button again once the adapter reports STATE_ON or STATE_OFF.
						if (bAdapter.isEnabled())
						{
							bAdapter.disable();
							btn_blue.setEnabled(false);
						}
						else
						{
							bAdapter.enable();
							btn_blue.setEnabled(false);
						}
					}
				}
		);

		// Copied into final locals so the anonymous click listener below can use them.
		final int BRIGHTNESS_MODE_MANUAL = android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;
		final int BRIGHTNESS_MODE_AUTOMATIC = android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;

		// If the mode setting is missing, manual is assumed, which shows the "on" icon.
		if (android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE, BRIGHTNESS_MODE_MANUAL) == BRIGHTNESS_MODE_AUTOMATIC)
			btn_light.setBackgroundResource(R.drawable.main_light_auto);
		else
			btn_light.setBackgroundResource(R.drawable.main_light_on);

		btn_light.setOnClickListener(
				new View.OnClickListener()
				{
					public void onClick(View v)
					{
						// The current system brightness on the 0–255 scale, or 0 if it is not set.
						int value = android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, 0);
						int brightMode = android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE, BRIGHTNESS_MODE_MANUAL);

						// Taps move through a fixed cycle. From automatic the mode becomes manual
						// at 15, then each tap adds 48: 15, 63, 111, 159, 207, 255. At 255, 255 +
						// 48 = 303 is over 255, so the next tap goes back to automatic.
						if (brightMode == BRIGHTNESS_MODE_AUTOMATIC)
						{
							value = 15;
							android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE, android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
							android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, value);
							btn_light.setBackgroundResource(R.drawable.main_light_on);

							Window w = getWindow();
							WindowManager.LayoutParams lp = w.getAttributes();
							// The window brightness takes a fraction from 0 to 1, so 15 becomes
							// about 0.059. It applies at once to this window, even before the
							// system setting takes effect.
							lp.screenBrightness = (float) value / 255.0f;
							w.setAttributes(lp);
						}
						else
						{
							if (value + 48 > 255)
							{
								// SCREEN_BRIGHTNESS is left as it is here; the window drops its
								// override, so the automatic brightness applies.
								android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE, android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
								btn_light.setBackgroundResource(R.drawable.main_light_auto);

								Window w = getWindow();
								WindowManager.LayoutParams lp = w.getAttributes();
								lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
								w.setAttributes(lp);
							}
							else
							{
								value += 48;
								android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, value);

								Window w = getWindow();
								WindowManager.LayoutParams lp = w.getAttributes();
								lp.screenBrightness = (float) value / 255.0f;
								w.setAttributes(lp);
							}
						}
					}
				}
		);

		btn_noti.setOnClickListener(
				new View.OnClickListener()
				{
					public void onClick(View v)
					{
						SharedPreferences.Editor edit = pref.edit();
						// Turning the notification on only sends a broadcast; turning it off stops
						// BatteryService2 and removes the notification by the shared id.
						if (isNoti == 0)
						{
							isNoti = 1;

							Intent serviceIntent = new Intent();
							serviceIntent.setAction("i.battery.action.ACTION_RESERVICE2");
							sendBroadcast(serviceIntent);
						}
						else
						{
							isNoti = 0;
							Intent serviceIntent = new Intent(BatteryMain1.this, BatteryService2.class);
							stopService(serviceIntent);

							NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
							// Cancelling as well as stopping is needed because the notification is
							// marked ongoing, so it would stay after the service stopped.
							nm.cancel(BatteryAppWidget.NOTI_ID);
						}

						edit.putInt("noti_extra", isNoti);
						// commit writes synchronously, so a battery change that arrives next
						// already sees the new value.
						edit.commit();
						
						if(isNoti > 0)
							btn_noti.setBackgroundResource(R.drawable.main_noti_on);
						else
							btn_noti.setBackgroundResource(R.drawable.main_noti_off);
					}
				}
		);

		// create a new BroadcastReceiver
		mBatteryReceiver = new BroadcastReceiver()
		{
			public void onReceive(Context context, Intent intent)
			{
				// if the parameter intent has BATTERY_CHANGED action
				if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED))
				{
					int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
					int maxLevel = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
					// Converts the raw level to a percentage using the reported scale, which
					// defaults to 100. For example, level 57 of 100 gives 57. If the level extra
					// is missing, the result is -1.
					int curBat = (level * 100) / maxLevel;
					// Four background pictures by range: below 15, 15–39, 40–79, and 80 or more.
					if (curBat < 15)
						image_battery.setImageResource(R.drawable.main_bg4);
					else if (curBat < 40)
						image_battery.setImageResource(R.drawable.main_bg3);
					else if (curBat < 80)
						image_battery.setImageResource(R.drawable.main_bg2);
					else
						image_battery.setImageResource(R.drawable.main_bg1);

					// Only 100 or more reaches this branch, and then only the hundreds image is
					// shown. Its picture is fixed in the layout and never set here.
					if (curBat / 100 > 0)
					{
						image_battery100.setVisibility(View.VISIBLE);
						image_battery10.setVisibility(View.GONE);
						image_battery1.setVisibility(View.GONE);
					}
					else if (curBat / 10 > 0)
					{
						image_battery100.setVisibility(View.GONE);
						image_battery10.setVisibility(View.VISIBLE);
						image_battery1.setVisibility(View.VISIBLE);

						// For 57, this picks the tens image 5 and the ones image 7.
						switch (curBat / 10)
						{
							case 1:
								image_battery10.setImageResource(R.drawable.main_bg_p10);
								break;
							case 2:
								image_battery10.setImageResource(R.drawable.main_bg_p20);
								break;
							case 3:
								image_battery10.setImageResource(R.drawable.main_bg_p30);
								break;
							case 4:
								image_battery10.setImageResource(R.drawable.main_bg_p40);
								break;
							case 5:
								image_battery10.setImageResource(R.drawable.main_bg_p50);
								break;
							case 6:
								image_battery10.setImageResource(R.drawable.main_bg_p60);
								break;
							case 7:
								image_battery10.setImageResource(R.drawable.main_bg_p70);
								break;
							case 8:
								image_battery10.setImageResource(R.drawable.main_bg_p80);
								break;
							case 9:
								image_battery10.setImageResource(R.drawable.main_bg_p90);
								break;
							default:
								break;
						}

						switch (curBat % 10)
						{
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
							default:
								break;
						}
					}
					else
					{
						// For 0–9, only the ones image is shown. For a missing level (-1), -1 % 10
						// is -1, so no case matches and the previous digit image stays.
						image_battery100.setVisibility(View.GONE);
						image_battery10.setVisibility(View.GONE);
						image_battery1.setVisibility(View.VISIBLE);

						switch (curBat % 10)
						{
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
							default:
								break;
						}
					}
				}
				else if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED))
				{
					int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
					// While the adapter is turning on or off, the button stays disabled. A missing
					// extra counts as off.
					if (blueState == BluetoothAdapter.STATE_OFF)
					{
						btn_blue.setBackgroundResource(R.drawable.main_blue_off);
						btn_blue.setEnabled(true);
					}
					else if (blueState == BluetoothAdapter.STATE_ON)
					{
						btn_blue.setBackgroundResource(R.drawable.main_blue_on);
						btn_blue.setEnabled(true);
					}
					else if (blueState == BluetoothAdapter.STATE_TURNING_ON | blueState == BluetoothAdapter.STATE_TURNING_OFF)
					{
						btn_blue.setBackgroundResource(R.drawable.main_blue_change);
						btn_blue.setEnabled(false);
					}
				}
				else if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION))
				{
					// A missing extra is treated as disabled.
					int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);

					if (wifiState == WifiManager.WIFI_STATE_ENABLED)//on
					{
						btn_wifi.setBackgroundResource(R.drawable.main_wifi_on);
						btn_wifi.setEnabled(true);
					}
					else if (wifiState == WifiManager.WIFI_STATE_DISABLED)//off
					{
						btn_wifi.setBackgroundResource(R.drawable.main_wifi_off);
						btn_wifi.setEnabled(true);
					}
					else if (wifiState == WifiManager.WIFI_STATE_ENABLING)//turning on
					{
						btn_wifi.setBackgroundResource(R.drawable.main_wifi_change);
						btn_wifi.setEnabled(false);
					}
					else if (wifiState == WifiManager.WIFI_STATE_DISABLING)//turning off
					{
						btn_wifi.setBackgroundResource(R.drawable.main_wifi_change);
						btn_wifi.setEnabled(false);
					}
					else
					{
						btn_wifi.setBackgroundResource(R.drawable.main_wifi_off);
						btn_wifi.setEnabled(false);
					}
				}
			}
		};

		// register BatteryReceiver in this Activity
		registerReceiver(mBatteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		// The same receiver is registered once per filter. The battery and Wi-Fi broadcasts are
		// sticky, so their current values reach onReceive right after registration.
		registerReceiver(mBatteryReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
		// Bluetooth's state broadcast is not sticky, so the button starts from the adapter's state.
		BluetoothAdapter bAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bAdapter != null)
			mBatteryReceiver.onReceive(this, new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
					.putExtra(BluetoothAdapter.EXTRA_STATE, bAdapter.getState()));

		registerReceiver(mBatteryReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));

		// Sent each time the activity is created; no component is named, so any receiver
		// registered for this action handles it.
		Intent serviceIntent = new Intent();
		serviceIntent.setAction("i.battery.action.ACTION_RESERVICE");
		sendBroadcast(serviceIntent);
		
		// Platforms are bound and the key set before the container view is named.
		initAds();
		setAdsContainer(R.id.linear_ad);
	}

	@Override
	public void onDestroy()
	{
		// A single unregister call removes all three registrations of this receiver.
		unregisterReceiver(mBatteryReceiver);

		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.notimenu, menu);
		menuItem = menu.findItem(R.id.menu1);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Sets the title from resources each time the menu is about to be shown.
		menuItem.setTitle(getResources().getString(R.string.widget_setting));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean res = true;
		// Only menu1 is handled, and it opens BatterySetting1. Any other item returns false so the
		// default handling runs.
		switch (item.getItemId())
		{
			case R.id.menu1:
			{
				Intent activityIntent = new Intent(this, BatterySetting1.class);
				startActivity(activityIntent);
			}
				break;

			default:
				res = false;
				break;
		}
		return res;
	}

	protected void initAds()
	{
		
		// Maps each ad platform name to the fully qualified name of a class in this package that
		// Adlib is to use for it.
		AdlibConfig.getInstance().bindPlatform("ADAM", "com.ixnelin.i.battery.ppochi.SubAdlibAdViewAdam");
		AdlibConfig.getInstance().bindPlatform("ADMOB", "com.ixnelin.i.battery.ppochi.SubAdlibAdViewAdmob");
		AdlibConfig.getInstance().bindPlatform("CAULY", "com.ixnelin.i.battery.ppochi.SubAdlibAdViewCauly");
		AdlibConfig.getInstance().bindPlatform("NAVER", "com.ixnelin.i.battery.ppochi.SubAdlibAdViewNaverAdPost");
		AdlibConfig.getInstance().setAdlibKey("YOUR_ADLIB_KEY", true);
		AdlibConfig.getInstance().setAdInfo("0","0", "37.111", "127.111");
	}
}
