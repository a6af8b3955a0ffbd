/*
 * Stand-in for Google's ads SDK (not served here): an ad request, built with its Builder.
 */
package com.google.android.gms.ads;

public class AdRequest {

    AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
