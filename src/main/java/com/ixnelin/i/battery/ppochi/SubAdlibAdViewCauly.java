/*
 * Adapts a Cauly banner view into an ad source for the Adlib mediation core. The constructor
 * builds the view and a listener that turns load results into gotAd() or failed() calls to the
 * core. bGotAd records whether any chargeable ad has arrived. QFlag is reset by each query() so
 * that gotAd() is reported at most once between resets. Lifecycle overrides start or stop loading,
 * and onDestroy releases the view.
 */
package com.ixnelin.i.battery.ppochi;

import android.content.Context;
import android.util.AttributeSet;

import com.cauly.android.ad.AdInfo;
import com.cauly.android.ad.AdListener;
import com.cauly.android.ad.AdView;
import com.mocoplex.adlib.AdlibConfig;
import com.mocoplex.adlib.SubAdlibAdViewCore;

public class SubAdlibAdViewCauly extends SubAdlibAdViewCore {
    protected AdView ad;

    /**
     * Set by the first chargeable ad and never cleared, so later failures are not reported once an
     * ad has been shown.
     */
    protected boolean bGotAd = false;
    /**
     * Counts chargeable receipts since the last reset, and gotAd() fires only on the step from 0
     * to 1. For example, three receipts after one query give one report.
     */
    protected int QFlag = 0;

    public SubAdlibAdViewCauly(Context context) {
        this(context, null);
    }

    public SubAdlibAdViewCauly(final Context context, AttributeSet attrs) {
        super(context, attrs);
        String caulyID = "CAULY_APP_CODE";
        AdInfo ai = new AdInfo();
        ai.initData(caulyID,
                "cpc",
                AdlibConfig.getInstance().getCaulyGender(),
                AdlibConfig.getInstance().getCaulyAge(),
                AdlibConfig.getInstance().getCaulyGPS(),
                "default",
                "yes",
                30,
                true);
        ad = new AdView(getContext());

        final AdListener adListener = new AdListener() {
        	@Override
        	public void onCloseScreen() {
        	}
        	
        	@Override
        	public void onShowScreen() {
        	}
        	
            public void onCloseInterstitialAd() {
            }

            // Failure is reported only while no chargeable ad has arrived, so an earlier ad stays
            // in place.
            public void onFailedToReceiveAd(boolean fullFill) {
                if (!bGotAd) {
                    failed();
                }
            }
            
            public void onReceiveAd() {
            	// Only chargeable ads count as a successful fill
            	if (ad.isChargeableAd()) {
            		bGotAd = true;
            		if (++QFlag == 1) {
            			gotAd();
            		}
            	} else {
            		// A non-chargeable ad is treated like a failed fill.
            		if (!bGotAd) {
            			failed();
            		}
            	}
            }
        };

        ad.setAdListener(adListener);
        addView(ad);
    }

    @Override
    public void query() {
        QFlag = 0;
        ad.startLoading();
        // Reports success at once when an earlier ad is still available, without waiting for the
        // new load. That report counts as this query's fill, so the next one is not reported again.
        if (bGotAd && ++QFlag == 1) {
            gotAd();
        }
    }

    @Override
    public void clearAdView() {
        // onDestroy sets ad to null, so after destruction these guards leave only the super call.
        if (ad != null) {
            ad.stopLoading();
        }
        super.clearAdView();
    }

    @Override
    public void onDestroy() {
        if (ad != null) {
            ad.stopLoading();
            ad.destroy();
            ad = null;
        }
        super.onDestroy();
    }

	@Override
    public void onResume() {
        if (ad != null) {
        	ad.startLoading();
        }
        super.onResume();
	}
	
	@Override
    public void onPause() {
        if (ad != null) {
            ad.stopLoading();
        }
        super.onPause();
	}
}
