/*
 * Stand-in for the Adlib ad SDK (com.mocoplex.adlib), which can't be had here: an activity that
 * places the bound ad platforms, one at a time, in the view given to setAdsContainer.
 */
package com.mocoplex.adlib;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import java.util.List;

public class AdlibActivity extends Activity {
	private ViewGroup container;
	private SubAdlibAdViewCore adView;
	private int platform;

	/** Places the first bound platform whose class the app holds in that view, and queries it. */
	public void setAdsContainer(int id) {
		container = (ViewGroup) findViewById(id);
		platform = -1;
		nextPlatform();
	}

	/** Replaces the placed platform with the next bound one that the app holds, if there is one. */
	void nextPlatform() {
		List<String> classes = AdlibConfig.getInstance().platformClasses();
		while (++platform < classes.size()) {
			SubAdlibAdViewCore view;
			try {
				view = (SubAdlibAdViewCore) Class.forName(classes.get(platform))
						.getConstructor(Context.class, AttributeSet.class).newInstance(this, null);
			} catch (ClassNotFoundException e) {
				continue;
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
			if (adView != null) {
				adView.clearAdView();
				container.removeView(adView);
			}
			adView = view;
			container.addView(view);
			view.query();
			return;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adView != null)
			adView.onResume();
	}

	@Override
	protected void onPause() {
		if (adView != null)
			adView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (adView != null)
			adView.onDestroy();
		super.onDestroy();
	}
}
