// Ad network stand-in, not rebuilt: the members this app calls.
package com.google.android.gms.ads.reward;

public interface RewardItem { }
