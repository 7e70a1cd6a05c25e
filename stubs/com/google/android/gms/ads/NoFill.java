// Part of the Google Mobile Ads stand-in (no such class in play-services-ads): the one answer every
// stand-in ad request gets, "no fill", reported on the main looper as the real SDK reports it.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

final class NoFill {
    // The SDK's code for a request that was valid but got no ad.
    static final int ERROR_CODE_NO_FILL = 3;

    private NoFill() {
    }

    static void report(final AdListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        });
    }
}
