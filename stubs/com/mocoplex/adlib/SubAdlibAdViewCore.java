/*
 * Stand-in for the Adlib ad SDK (com.mocoplex.adlib), which can't be had here: the view group that
 * each ad platform's adapter extends. It stays hidden until its platform reports an ad.
 */
package com.mocoplex.adlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SubAdlibAdViewCore extends FrameLayout {

	public SubAdlibAdViewCore(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVisibility(INVISIBLE);
	}

	/** Asks the platform for an ad; the adapter answers with gotAd() or failed(). */
	public void query() {
	}

	public void clearAdView() {
		setVisibility(INVISIBLE);
	}

	public void onDestroy() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	/** The platform has an ad: it is shown. */
	public void gotAd() {
		setVisibility(VISIBLE);
	}

	/** The platform has no ad: it is hidden, and the activity moves on to the next platform. */
	public void failed() {
		setVisibility(GONE);
		((AdlibActivity) getContext()).nextPlatform();
	}
}
