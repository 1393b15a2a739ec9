/*
 * Registered through @Config(shadows = ...) in BatteryStart and WidgetTest, where it replaces
 * Robolectric's handling of widget updates addressed by ComponentName.
 */
package com.ixnelin.i.battery.ppochi;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The part of the widget host that Robolectric leaves out: an update addressed to a provider
 * reaches every widget placed from it.
 */
@Implements(AppWidgetManager.class)
public class ShadowWidgetHost extends ShadowAppWidgetManager {
	/**
	 * Looks up the ids placed from this provider and hands them to the update by ids. With none
	 * placed, the array is empty and nothing is drawn.
	 */
	@Implementation
	protected void updateAppWidget(ComponentName provider, RemoteViews views) {
		updateAppWidget(getAppWidgetIds(provider), views);
	}
}
