package com.google.android.gms.gass;

import android.content.Context;

import c.g.b.b.g.c_2;

import com.google.android.gms.common.internal.ShowFirstParty;
import com.google.android.gms.internal.ads.zzbs;

@ShowFirstParty
public final class zzc {
    public static zzbs.zza a(Context context, String primary,
            String secondary) {
        // Builds c_2 from the context and both strings and returns what its b call yields with
        // 5000.
        return new c_2(context, primary, secondary).b(
                5000);
    }
}
