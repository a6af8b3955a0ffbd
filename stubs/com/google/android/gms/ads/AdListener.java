/*
 * Stand-in for Google's ads SDK (not served here, and there is no ad network to reach):
 * the listener a NativeExpressAdView reports its load to.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public static final int ERROR_CODE_NO_FILL = 3;

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
