// Stand-in for Google Mobile Ads (play-services-ads 19.x)
// com.google.android.gms.ads.formats.UnifiedNativeAd: the assets of a native ad. The stand-in
// loader never delivers one; the type exists for the code that would bind it.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.MediaContent;

public abstract class UnifiedNativeAd {

    public abstract String getHeadline();

    public abstract String getAdvertiser();

    public abstract String getCallToAction();

    public abstract NativeAd.Image getIcon();

    public abstract MediaContent getMediaContent();

    public abstract void destroy();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
