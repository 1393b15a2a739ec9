/*
 * Performs the same battery-to-broadcast work as BatteryService but sends a parallel set of action
 * names. This is the service that BatteryMain1 stops when the notification switch is turned off.
 * The receiver is registered in onCreate and unregistered in onDestroy. Each battery change reads
 * "noti_extra" again and posts or updates the ongoing notification with the percentage while that
 * value is above 0.
 */
package com.ixnelin.i.battery.ppochi;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.IBinder;

public class BatteryService2 extends Service

{
	private BroadcastReceiver mBatteryReceiver;

	public IBinder onBind(Intent intent)
	{
		return null;
	}

	public void onCreate()
	{
		super.onCreate();

		// create a new BroadcastReceiver
		mBatteryReceiver = new BroadcastReceiver()
		{
			public void onReceive(Context context, Intent intent)
			{
				int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
				int maxLevel = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
				// For example, level 57 at scale 100 gives 57, which falls in the 40–59 range and
				// selects ACTION_170. A missing level gives -1.
				int curBat = (level * 100) / maxLevel;

				int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

				Intent broadIntent = new Intent();
				// Charging takes priority over the level ranges, so a phone at 95% that is
				// charging sends ACTION_1CHARGE, not ACTION_1100.
				if (status == BatteryManager.BATTERY_STATUS_CHARGING)
				{
					broadIntent.setAction("i.battery.action.ACTION_1CHARGE");
					broadIntent.putExtra("battery_extra", level);
					sendBroadcast(broadIntent);
				}
				else
				{
					// Without a level, the broadcast is skipped, but the notification is still
					// considered.
					if (curBat >= 0)
					{
						if (curBat < 10)
						{
							broadIntent.setAction("i.battery.action.ACTION_110");
							broadIntent.putExtra("battery_extra", level);
						}
						else if (curBat < 20)
						{
							broadIntent.setAction("i.battery.action.ACTION_130");
							broadIntent.putExtra("battery_extra", level);
						}
						else if (curBat < 40)
						{
							broadIntent.setAction("i.battery.action.ACTION_150");
							broadIntent.putExtra("battery_extra", level);
						}
						else if (curBat < 60)
						{
							broadIntent.setAction("i.battery.action.ACTION_170");
							broadIntent.putExtra("battery_extra", level);
						}
						else if (curBat < 80)
						{
							broadIntent.setAction("i.battery.action.ACTION_190");
							broadIntent.putExtra("battery_extra", level);
						}
						else
						{
							broadIntent.setAction("i.battery.action.ACTION_1100");
							broadIntent.putExtra("battery_extra", level);
						}

						sendBroadcast(broadIntent);
					}
				}

				// notification
				SharedPreferences pref = getSharedPreferences("battery_pref_name", Context.MODE_PRIVATE);
				// The value is read fresh from the shared preference each time rather than cached.
				int isNoti = pref.getInt("noti_extra", 0);
				if (isNoti > 0)
				{
					NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					// the status bar icon is picked by offsetting a base drawable id with the level
					Notification noti = new Notification(R.drawable.noticon000 + curBat, curBat + "%", System.currentTimeMillis());
					noti.flags = Notification.FLAG_ONGOING_EVENT;

					Intent activityIntent = new Intent(context, BatteryMain.class);
					// Tapping the notification opens BatteryMain.
					PendingIntent pi = PendingIntent.getActivity(getBaseContext(), 0, activityIntent, 0);
					noti.setLatestEventInfo(getBaseContext(), getResources().getString(R.string.app_name), curBat + "%", pi);
					// Posting under the fixed id replaces the earlier notification instead of
					// adding a new one.
					nm.notify(BatteryAppWidget.NOTI_ID, noti);
				}

			}
		};

		// register BatteryReceiver in this Service
		registerReceiver(mBatteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	public void onStart(Intent intent, int startid)
	{
		super.onStart(intent, startid);
	}

	public void onDestroy()
	{
		// This stops the broadcasts; the notification itself is removed by the activity's switch,
		// which cancels it by id.
		unregisterReceiver(mBatteryReceiver);

		super.onDestroy();
	}
}
