/*
 * Drives a second battery widget the same way as the first provider, but with BatteryService2, its
 * own action names, BatteryMain1 and view variant 2. Level actions carry the level in
 * BATTERY_EXTRA and choose the mode, and boot and lifecycle events restart the service. Enabling
 * also cancels the notification posted under BatteryAppWidget.NOTI_ID. With no stored flag, the
 * five-minute ACTION_UPDATE2 alarm is set again after any broadcast except widget-disabled, which
 * cancels it and returns early.
 */
package com.ixnelin.i.battery.ppochi;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.RemoteViews;

public class BatteryAppWidget11 extends AppWidgetProvider
{
    static final String PREF_NAME = "battery_pref_name";
    static final String BATTERY_EXTRA = "battery_extra";
    /**
     * These strings differ from BatteryAppWidget's, so the two providers take separate branches,
     * and ACTION_UPDATE2 gives this alarm a PendingIntent distinct from ACTION_UPDATE's, so
     * neither provider's set or cancel touches the other's alarm.
     */
    static final String ACTION_ACTIVITY1 = "i.battery.action.ACTION_ACTIVITY1";
    static final String ACTION_UPDATE2 = "i.battery.action.UPDATE2";
    static final String ACTION_RESERVICE2 = "i.battery.action.ACTION_RESERVICE2";
	
    /**
     * As in the first provider, the action alone decides the mode: ACTION_150 with a level of 58
     * still builds MODE_BATTERY_50.
     */
    static final String ACTION_1100 = "i.battery.action.ACTION_1100";
    static final String ACTION_190 = "i.battery.action.ACTION_190";
    static final String ACTION_170 = "i.battery.action.ACTION_170";
    static final String ACTION_150 = "i.battery.action.ACTION_150";
    static final String ACTION_130 = "i.battery.action.ACTION_130";
    static final String ACTION_110 = "i.battery.action.ACTION_110";
    static final String ACTION_1CHARGE = "i.battery.action.ACTION_1CHARGE";

    @Override 
    public void onReceive(Context context, Intent intent)
    {
        // None of the base class callbacks is overridden, so the branches below do all the work.
        super.onReceive(context, intent);
        BatteryAppWidgetManager mAppWidgetManager = new BatteryAppWidgetManager();
        // Stays null unless a branch builds a view; a null view leaves the widgets unchanged.
        RemoteViews stillView = null;
        long updateTime = 300000;  // 5 minutes
        String action = intent.getAction();
        // Alarms are cleared on reboot, so this branch and the rescheduling at the end restart the
        // tick chain.
        if(action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            Intent serviceIntent = new Intent(context, BatteryService2.class);
            context.stopService(serviceIntent);
            context.startService(serviceIntent);
        }
        else if(action.equals(AppWidgetManager.ACTION_APPWIDGET_ENABLED))
        {
            // Initial loading view with level 0, shown until a level action arrives.
            stillView = mAppWidgetManager.makeBatteryAppWidget(context, BatteryAppWidgetManager.MODE_BATTERY_READY, 0, 2);
            Intent serviceIntent = new Intent(context, BatteryService2.class);
            // Stopping before starting restarts a running service, whereas the ACTION_UPDATE2
            // branch only sends another start command.
            context.stopService(serviceIntent);
            context.startService(serviceIntent);
            NotificationManager nm = (NotificationManager)context.getSystemService(context.NOTIFICATION_SERVICE);
            // Cancelling an id with nothing posted does nothing, so this is harmless when no such
            // notification exists.
            nm.cancel(BatteryAppWidget.NOTI_ID);
        }
        else if(action.equals(AppWidgetManager.ACTION_APPWIDGET_DISABLED))
        {
            // The last widget is gone: the queued tick is cancelled and not set again.
            AlarmManager am = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
            // Request code 0, ACTION_UPDATE2 and the same flag give a PendingIntent equal to the
            // one set at the end, so cancel matches it.
            am.cancel(PendingIntent.getBroadcast(
                    context, 0, new Intent(ACTION_UPDATE2), PendingIntent.FLAG_UPDATE_CURRENT));
            // Returning here skips the rescheduling at the end, which would otherwise set the
            // alarm again right after cancelling it.
            return;
        }
        else if(action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE))
        {
            Intent serviceIntent = new Intent(context, BatteryService2.class);
            context.stopService(serviceIntent);
            context.startService(serviceIntent);
        }
        else if(action.equals(ACTION_UPDATE2))
        {
        	Intent serviceIntent = new Intent(context, BatteryService2.class);
            // The alarm tick only sends a start command, without stopping the service first.
            context.startService(serviceIntent);
        }
        else if(action.equals(ACTION_1CHARGE))
        {
            // A missing extra reads as -1 and no view is built, while level 0 is accepted; the
            // alarm is still reset below.
            int batteryLevel = intent.getIntExtra(BATTERY_EXTRA, -1);
            if(batteryLevel >= 0)
            {
            	stillView = mAppWidgetManager.makeBatteryAppWidget(context, BatteryAppWidgetManager.MODE_BATTERY_CHARGE, batteryLevel, 2);
            }
        }
        else if(action.equals(ACTION_1100))
        {
            int batteryLevel = intent.getIntExtra(BATTERY_EXTRA, -1);
            if(batteryLevel >= 0)
            {
            	stillView = mAppWidgetManager.makeBatteryAppWidget(context, BatteryAppWidgetManager.MODE_BATTERY_100, batteryLevel, 2);
            }
        }
        else if(action.equals(ACTION_190))
        {
            int batteryLevel = intent.getIntExtra(BATTERY_EXTRA, -1);
            if(batteryLevel >= 0)
            {
            	stillView = mAppWidgetManager.makeBatteryAppWidget(context, BatteryAppWidgetManager.MODE_BATTERY_90, batteryLevel, 2);
            }
        }
        else if(action.equals(ACTION_170))
        {
            int batteryLevel = intent.getIntExtra(BATTERY_EXTRA, -1);
            if(batteryLevel >= 0)
            {
            	stillView = mAppWidgetManager.makeBatteryAppWidget(context, BatteryAppWidgetManager.MODE_BATTERY_70, batteryLevel, 2);
            }
        }
        else if(action.equals(ACTION_150))
        {
            int batteryLevel = intent.getIntExtra(BATTERY_EXTRA, -1);
            if(batteryLevel >= 0)
            {
            	stillView = mAppWidgetManager.makeBatteryAppWidget(context, BatteryAppWidgetManager.MODE_BATTERY_50, batteryLevel, 2);
            }
        }
        else if(action.equals(ACTION_130))
        {
            int batteryLevel = intent.getIntExtra(BATTERY_EXTRA, -1);
            if(batteryLevel >= 0)
            {
            	stillView = mAppWidgetManager.makeBatteryAppWidget(context, BatteryAppWidgetManager.MODE_BATTERY_30, batteryLevel, 2);
            }
        }
        else if(action.equals(ACTION_110))
        {
            int batteryLevel = intent.getIntExtra(BATTERY_EXTRA, -1);
            if(batteryLevel >= 0)
            {
            	stillView = mAppWidgetManager.makeBatteryAppWidget(context, BatteryAppWidgetManager.MODE_BATTERY_10, batteryLevel, 2);
            }
        }
        else if (action.equals(ACTION_ACTIVITY1)) {
            Intent intent1 = new Intent(context.getApplicationContext(), BatteryMain1.class);
            // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        }
        else if (action.equals(ACTION_RESERVICE2))
        {
            Intent serviceIntent = new Intent(context, BatteryService2.class);
            context.stopService(serviceIntent);
            context.startService(serviceIntent);
		}
		
        // There is no early return for unknown actions, so every broadcast this provider receives,
        // but the widget-disabled one, reaches this point.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName cpName = new ComponentName(context, BatteryAppWidget11.class);
		// The ComponentName names this class, so only BatteryAppWidget11 instances receive the
		// view, and each of them gets the same one.
		if (stillView != null) appWidgetManager.updateAppWidget(cpName, stillView);
		
        // Unlike BatteryAppWidget, there is no ACTIVE_EXTRA check. Every broadcast that gets here
        // reschedules the alarm.
        AlarmManager am = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
        Intent updateIntent = new Intent(ACTION_UPDATE2);
        PendingIntent pending = PendingIntent.getBroadcast(
            context, 0, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // set replaces an alarm with an equal PendingIntent, so each broadcast pushes the single
        // tick to 300000 ms, five minutes, after now. ELAPSED_REALTIME does not wake the device,
        // so a tick that falls due during sleep waits until it wakes.
        am.set(AlarmManager.ELAPSED_REALTIME, 
            SystemClock.elapsedRealtime() + updateTime, pending);
    }
}
