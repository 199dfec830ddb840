// Stand-in for the AdMob SDK's AdView (the ad service is not rebuilt): an empty banner frame
// that loads nothing.
package com.google.ads;

import android.app.Activity;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	public void loadAd(AdRequest request) {
	}
}
