/*
 * Stand-in for the Cauly ad SDK (com.cauly.android.ad), which can't be had here: the banner view.
 * There is no ad server to ask, so every load answers that no ad came.
 */
package com.cauly.android.ad;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	private AdListener listener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Reports failure at once, within this call; the Cauly SDK asks its ad server and reports the
	 * result later.
	 */
	public void startLoading() {
		if (listener != null)
			listener.onFailedToReceiveAd(false);
	}

	public void stopLoading() {
	}

	public void destroy() {
		listener = null;
	}

	/** Only an ad that came counts; none ever comes here. */
	public boolean isChargeableAd() {
		return false;
	}
}
