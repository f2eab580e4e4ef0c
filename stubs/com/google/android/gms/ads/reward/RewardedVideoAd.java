// Ad network stand-in, not rebuilt: the members this app calls.
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

// show() plays the video through at once: opened, started, rewarded, closed
public class RewardedVideoAd {
	private RewardedVideoAdListener listener;
	private boolean loaded;

	public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
		this.listener = listener;
	}

	public void loadAd(String adUnitId, AdRequest request) {
		// Loads at once and always succeeds; the real ad loads asynchronously.
		loaded = true;
		listener.onRewardedVideoAdLoaded();
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
		listener.onRewardedVideoAdOpened();
		listener.onRewardedVideoStarted();
		listener.onRewarded(new RewardItem() { });
		listener.onRewardedVideoAdClosed();
	}
}
