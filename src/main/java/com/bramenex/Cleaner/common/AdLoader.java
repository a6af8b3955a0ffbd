/*
 * Sends a default AdRequest, with nothing added to the builder, to the given native express ad
 * view to start loading an ad.
 */
package com.bramenex.Cleaner.common;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

public class AdLoader {
    public static void loadAd(NativeExpressAdView adView) {
        final AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);
    }
}
