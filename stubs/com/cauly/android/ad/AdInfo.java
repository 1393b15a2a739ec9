/*
 * Stand-in for the Cauly ad SDK (com.cauly.android.ad), which can't be had here: the settings of an
 * ad request. They would go to Cauly's ad server, which this stand-in has none of.
 */
package com.cauly.android.ad;

public class AdInfo {
	public void initData(String appCode, String adType, String gender, String age, String gps,
			String effect, String allowCall, int reloadInterval, boolean dynamicReload) {
	}
}
