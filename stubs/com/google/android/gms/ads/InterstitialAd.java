// Ad network stand-in, not rebuilt: the members this app calls.
package com.google.android.gms.ads;

import android.content.Context;

// show() only opens the ad: the listener hears onAdOpened
public class InterstitialAd {
	private AdListener listener;

	public InterstitialAd(Context context) { }

	public void setAdUnitId(String id) { }

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		// Reports loaded at once; the real ad loads asynchronously.
		listener.onAdLoaded();
	}

	public void show() {
		listener.onAdOpened();
	}
}
