// Stand-in for the Google Mobile Ads AdListener: the callbacks the code overrides. a() is the
// "ad loaded" callback; with no ad network only onAdFailedToLoad is ever called.
package com.google.android.gms.ads;

public abstract class AdListener {
    /** Called when an ad has loaded. */
    public void a() {
    }

    /** Called when an ad request failed, with the error code. */
    public void onAdFailedToLoad(int errorCode) {
    }
}
