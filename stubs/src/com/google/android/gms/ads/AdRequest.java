// Stand-in for the Google Mobile Ads AdRequest: no ad network, so a request carries nothing;
// it is built with its Builder and handed to AdView.loadAd / InterstitialAd.loadAd.
package com.google.android.gms.ads;

public final class AdRequest {
    /** Error code a load reports to onAdFailedToLoad: no ad network is reachable. */
    static final int ERROR_CODE_NETWORK_ERROR = 2;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
