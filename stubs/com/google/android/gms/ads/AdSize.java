// Ad network stand-in, not rebuilt: the members this app calls.
package com.google.android.gms.ads;

public class AdSize {
	public static final AdSize SMART_BANNER = new AdSize();
}
