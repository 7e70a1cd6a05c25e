// Stand-in for Google Mobile Ads (play-services-ads 19.x) com.google.android.gms.ads.AdListener:
// the callbacks an ad reports to; the stand-in ads only ever call onAdFailedToLoad.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
