// Stand-in for Google Mobile Ads (play-services-ads 19.x) com.google.android.gms.ads.AdSize:
// the banner sizes the app names, in dp (-1 = full width, -2 = automatic height).
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);
    public static final AdSize LARGE_BANNER = new AdSize(320, 100);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
