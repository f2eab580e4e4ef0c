// Ad network stand-in, not rebuilt: the members this app calls.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() { }

	public void onAdFailedToLoad(int errorCode) { }

	public void onAdOpened() { }
}
