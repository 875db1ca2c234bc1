// Stand-in for the Google Mobile Ads InterstitialAd: no ad network, so a load reports failure
// to the listener, posted on the main looper, and there is never an ad to show.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class InterstitialAd {
    private static final String TAG = "InterstitialAd";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener listener;

    /** The context is what a real ad would be shown over; nothing is shown here. */
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.listener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "No ad network: nothing loaded for ad unit " + adUnitId);
                if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
                }
            }
        });
    }

    /** Only a loaded ad can be shown, and none ever loads here. */
    public void show() {
        Log.w(TAG, "The interstitial was not shown: no ad has loaded.");
    }
}
