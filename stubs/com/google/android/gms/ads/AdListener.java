// Stand-in for Google Mobile Ads' AdListener: told by the stand-in InterstitialAd when its ad closes.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
