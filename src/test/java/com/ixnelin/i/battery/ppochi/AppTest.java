/*
 * Smoke tests under Robolectric. The first checks that the package's launch intent names
 * BatteryMain, and that the built screen has its four buttons and four battery images. The second
 * checks that the ad bar holds exactly one SubAdlibAdViewCauly. The Cauly stub never delivers an
 * ad, so that view is left with bGotAd false and hidden.
 */
package com.ixnelin.i.battery.ppochi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void launcherScreenOpensWithItsViews() {
		// getLaunchIntentForPackage reads the merged manifest. If no activity is the launcher, it
		// gives null and the next line fails.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(BatteryMain.class.getName(), launch.getComponent().getClassName());
		BatteryMain main = Robolectric.buildActivity(BatteryMain.class, launch).setup().get();
		for (int id : new int[] {R.id.btn_wifi, R.id.btn_blue, R.id.btn_light, R.id.btn_noti,
				R.id.image_battery, R.id.image_battery100, R.id.image_battery10, R.id.image_battery1})
			assertNotNull(main.findViewById(id));
	}

	@Test
	public void adBarHoldsCaulyThatReportedNoAd() {
		BatteryMain main = Robolectric.buildActivity(BatteryMain.class).setup().get();
		ViewGroup bar = main.findViewById(R.id.linear_ad);
		assertEquals(1, bar.getChildCount());
		SubAdlibAdViewCauly cauly = (SubAdlibAdViewCauly) bar.getChildAt(0);
		assertFalse(cauly.bGotAd);
		assertEquals(View.GONE, cauly.getVisibility());
	}
}
