package com.google.android.gms.gass;

import android.content.Context;
import android.os.Looper;

import c.g.b.b.g.e_2;

import com.google.android.gms.common.internal.ShowFirstParty;
import com.google.android.gms.internal.ads.zzddh;
import com.google.android.gms.internal.ads.zzddn;

@ShowFirstParty
public final class zzf {
    public final Context a;
    public final Looper b;

    public zzf(Context appContext, Looper looper) {
        this.a = appContext;
        this.b = looper;
    }

    public final void a(String adUnitPath) {
        // Builds a blocked-impression record with this package name, the ad unit path and a
        // background reason.
        zzddn blockedImpression = (zzddn) zzddn.k()
                .a(this.a.getPackageName())
                .a(zzddn.zza.BLOCKED_IMPRESSION)
                .a(zzddh.k().a(adUnitPath).a(zzddh.zza.BLOCKED_REASON_BACKGROUND)).H();
        // The record is passed to e_2 with the stored context and looper, then b is called on it.
        new e_2(this.a, this.b,
                blockedImpression).b();
    }
}
