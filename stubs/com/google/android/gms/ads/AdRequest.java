// Stand-in for Google Mobile Ads (play-services-ads 19.x) com.google.android.gms.ads.AdRequest:
// carries nothing, since the stand-in ads never send a request.
package com.google.android.gms.ads;

public class AdRequest {

    AdRequest() {
    }

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
