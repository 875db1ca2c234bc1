// Stand-in for the Google Mobile Ads AdListener: the callbacks the code overrides; with no ad
// network only onAdFailedToLoad is ever called.
package com.google.android.gms.ads;

public abstract class AdListener {
    /** Called when an ad has loaded. */
    public void onAdLoaded() {
    }

    /** Called when an ad request failed, with the error code. */
    public void onAdFailedToLoad(int errorCode) {
    }
}
