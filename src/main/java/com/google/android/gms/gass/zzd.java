package com.google.android.gms.gass;

import android.content.Context;

import c.g.b.b.g.d_2;

import com.google.android.gms.common.internal.ShowFirstParty;
import com.google.android.gms.gass.internal.zzo;

@ShowFirstParty
public final class zzd {
    public static zzo a(Context appContext, int versionType,
            String applicationCode, String primary, String secondary,
            AdShield2Logger gassClearcutLogger) {
        // The versionType argument is not used; 1 is always passed to d_2.
        return new d_2(appContext, 1,
                applicationCode, primary, secondary, gassClearcutLogger)
                        .b(50000);
    }
}
