// Stand-in for Google Mobile Ads (play-services-ads 19.x) com.google.android.gms.ads.MediaContent:
// the media of a native ad (no stand-in ad has any).
package com.google.android.gms.ads;

public interface MediaContent {
}
