// Stand-in for Google Mobile Ads (play-services-ads 19.x) com.google.android.gms.ads.formats.NativeAd:
// only its Image type (an ad's icon), which the app reads from UnifiedNativeAd.getIcon().
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
