/*
 * Stand-in for the Cauly ad SDK (com.cauly.android.ad), which can't be had here: what an AdView
 * reports to its app.
 */
package com.cauly.android.ad;

public interface AdListener {
	void onReceiveAd();

	void onFailedToReceiveAd(boolean fullFill);

	void onCloseInterstitialAd();

	void onShowScreen();

	void onCloseScreen();
}
