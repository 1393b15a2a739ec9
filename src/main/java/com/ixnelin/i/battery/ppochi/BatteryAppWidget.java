/*
 * Routes widget broadcasts for the first battery widget. Boot and widget lifecycle events restart
 * BatteryService. Level actions carry the battery level in BATTERY_EXTRA and build a RemoteViews
 * through BatteryAppWidgetManager with variant 1, and ACTION_ACTIVITY opens BatteryMain. After any
 * handled broadcast, a view that was built is pushed to every instance of this provider. A flag in
 * the PREF_NAME preferences gates a one-shot five-minute alarm that broadcasts ACTION_UPDATE, and
 * every handled broadcast, that one included, sets it again, so the ticks keep chaining while the
 * flag is on.
 */
package com.ixnelin.i.battery.ppochi;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.widget.RemoteViews;

public class BatteryAppWidget extends AppWidgetProvider
{
    static final String NOTI_EXTRA = "noti_extra";
    static final String BATTERY_EXTRA = "battery_extra";
    static final String COLOR_EXTRA = "color_extra";
    static final String COLOR_EXTRA1 = "color_extra1";
    static final String ACTIVE_EXTRA = "active_extra";
    /**
     * Actions are matched with equals in onReceive, so a sender must use these exact strings for a
     * branch to run.
     */
    static final String ACTION_ACTIVITY = "i.battery.action.ACTION_ACTIVITY";
    static final String ACTION_UPDATE = "i.battery.action.UPDATE";
	static final String ACTION_RESERVICE = "i.battery.action.ACTION_RESERVICE";
	
    /**
     * Each level action expects the level in BATTERY_EXTRA, and the action alone picks the mode: a
     * level of 42 sent with ACTION_90 still builds MODE_BATTERY_90.
     */
    static final String ACTION_100 = "i.battery.action.ACTION_100";
    static final String ACTION_90 = "i.battery.action.ACTION_90";
    static final String ACTION_70 = "i.battery.action.ACTION_70";
    static final String ACTION_50 = "i.battery.action.ACTION_50";
    static final String ACTION_30 = "i.battery.action.ACTION_30";
    static final String ACTION_10 = "i.battery.action.ACTION_10";
    static final String ACTION_CHARGE = "i.battery.action.ACTION_CHARGE";
    static final String PREF_NAME = "battery_pref_name";
    /**
     * BatteryAppWidget11 cancels the notification with this id when its own widget is enabled.
     */
    static final int NOTI_ID = 12352345;

    @Override 
    public void onReceive(Context context, Intent intent)
    {
        // The base class dispatches to onUpdate, onEnabled, onDisabled and the other callbacks,
        // and none of them is overridden here, so all the work happens in the branches below.
        super.onReceive(context, intent);
        BatteryAppWidgetManager mAppWidgetManager = new BatteryAppWidgetManager();
        // Stays null unless a branch builds a view; a null view leaves the widgets as they are.
        RemoteViews stillView = null;
        long updateTime = 300000;  // 5 minutes
        String action = intent.getAction();
        // ACTIVE_EXTRA is set only when a widget is enabled, and cleared when the last one is
        // removed. Until then, and after that, the alarm below is never scheduled.
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Alarms do not survive a reboot, so this restart, together with the rescheduling at the
        // end while the stored flag is still 1, is what resumes the tick chain.
        if(action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            Intent serviceIntent = new Intent(context, BatteryService.class);
            context.stopService(serviceIntent);
            context.startService(serviceIntent);
        }
        else if(action.equals(AppWidgetManager.ACTION_APPWIDGET_ENABLED))
        {
            // commit writes synchronously, so the flag is already 1 when the check at the end of
            // the method runs, and the first alarm gets set.
            SharedPreferences.Editor edit = pref.edit();
            edit.putInt(ACTIVE_EXTRA, 1);
            edit.commit();  
            // Loading view with level 0 and variant 1, shown until a level action supplies a real
            // level.
            stillView = mAppWidgetManager.makeBatteryAppWidget(context, BatteryAppWidgetManager.MODE_BATTERY_READY, 0, 1);
            Intent serviceIntent = new Intent(context, BatteryService.class);
            // Stopping before starting restarts a running service, whereas the ACTION_UPDATE
            // branch only sends another start command.
            context.stopService(serviceIntent);
            context.startService(serviceIntent);
        }
        else if(action.equals(AppWidgetManager.ACTION_APPWIDGET_DISABLED))
        {
            // Setting the flag to 0 before falling through makes the check at the end skip
            // rescheduling.
            SharedPreferences.Editor edit = pref.edit();
            edit.putInt(ACTIVE_EXTRA, 0);
            edit.commit();
            AlarmManager am = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
            // Request code 0, the same action and FLAG_UPDATE_CURRENT give a PendingIntent equal
            // to the one scheduled at the end, which lets cancel match it.
            am.cancel(PendingIntent.getBroadcast(
                    context, 0, new Intent(ACTION_UPDATE), PendingIntent.FLAG_UPDATE_CURRENT));
        }
        else if(action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE))
        {
            Intent serviceIntent = new Intent(context, BatteryService.class);
            context.stopService(serviceIntent);
            context.startService(serviceIntent);
        }
        else if(action.equals(ACTION_UPDATE))
        {
        	// The alarm's own tick sends a start command without stopping the service first.
        	Intent serviceIntent = new Intent(context, BatteryService.class);
            context.startService(serviceIntent);
        }
        else if(action.equals(ACTION_CHARGE))
        {
            // A missing extra reads as -1 and no view is built, while level 0 is accepted; the
            // alarm is reset either way.
            int batteryLevel = intent.getIntExtra(BATTERY_EXTRA, -1);
            if(batteryLevel >= 0)
            {
            	// Each level action has its own mode, from MODE_BATTERY_CHARGE down to MODE_BATTERY_10.
            	stillView = mAppWidgetManager.makeBatteryAppWidget(context, BatteryAppWidgetManager.MODE_BATTERY_CHARGE, batteryLevel, 1);
            }
        }
        else if(action.equals(ACTION_100))
        {
            int batteryLevel = intent.getIntExtra(BATTERY_EXTRA, -1);
            if(batteryLevel >= 0)
            {
            	stillView = mAppWidgetManager.makeBatteryAppWidget(context, BatteryAppWidgetManager.MODE_BATTERY_100, batteryLevel, 1);
            }
        }
        else if(action.equals(ACTION_90))
        {
            int batteryLevel = intent.getIntExtra(BATTERY_EXTRA, -1);
            if(batteryLevel >= 0)
            {
            	stillView = mAppWidgetManager.makeBatteryAppWidget(context, BatteryAppWidgetManager.MODE_BATTERY_90, batteryLevel, 1);
            }

        }
        else if(action.equals(ACTION_70))
        {
            int batteryLevel = intent.getIntExtra(BATTERY_EXTRA, -1);
            if(batteryLevel >= 0)
            {
            	stillView = mAppWidgetManager.makeBatteryAppWidget(context, BatteryAppWidgetManager.MODE_BATTERY_70, batteryLevel, 1);
            }
        }
        else if(action.equals(ACTION_50))
        {
            int batteryLevel = intent.getIntExtra(BATTERY_EXTRA, -1);
            if(batteryLevel >= 0)
            {
            	stillView = mAppWidgetManager.makeBatteryAppWidget(context, BatteryAppWidgetManager.MODE_BATTERY_50, batteryLevel, 1);
            }
        }
        else if(action.equals(ACTION_30))
        {
            int batteryLevel = intent.getIntExtra(BATTERY_EXTRA, -1);
            if(batteryLevel >= 0)
            {
            	stillView = mAppWidgetManager.makeBatteryAppWidget(context, BatteryAppWidgetManager.MODE_BATTERY_30, batteryLevel, 1);
            }
        }
        else if(action.equals(ACTION_10))
        {
            int batteryLevel = intent.getIntExtra(BATTERY_EXTRA, -1);
            if(batteryLevel >= 0)
            {
            	stillView = mAppWidgetManager.makeBatteryAppWidget(context, BatteryAppWidgetManager.MODE_BATTERY_10, batteryLevel, 1);
            }
        }
        else if (action.equals(ACTION_ACTIVITY)) {
            Intent intent1 = new Intent(context.getApplicationContext(), BatteryMain.class);
            // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        }
        else if (action.equals(ACTION_RESERVICE)){
            Intent serviceIntent = new Intent(context, BatteryService.class);
            context.stopService(serviceIntent);
            context.startService(serviceIntent);
		}
        else
        {
            // Unknown actions leave without updating widgets or touching the alarm.
            return;
        }
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName cpName = new ComponentName(context, BatteryAppWidget.class);
		// Passing a ComponentName applies the same view to every instance of this provider.
		if (stillView != null) appWidgetManager.updateAppWidget(cpName, stillView);
		
		if(pref.getInt(ACTIVE_EXTRA, 0) > 0){
	        AlarmManager am = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
	        Intent updateIntent = new Intent(ACTION_UPDATE);
	        PendingIntent pending = PendingIntent.getBroadcast(
	        		context, 0, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	        // set replaces any alarm with an equal PendingIntent, so each pass moves the single
	        // pending tick to 300000 ms from now instead of adding another. ELAPSED_REALTIME does
	        // not wake the device, so a tick due during sleep is delivered once the device wakes.
	        am.set(AlarmManager.ELAPSED_REALTIME, 
                SystemClock.elapsedRealtime() + updateTime, pending);
		}
    }
}
