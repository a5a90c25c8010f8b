// Stand-in for the ads SDK's interstitial load callback: a(m) the load failed, b(ad) it loaded.
package com.google.android.gms.ads.b0;

import com.google.android.gms.ads.m;

public abstract class InterstitialAdLoadCallback {
    public void a(m loadAdError) {
    }

    public void b(InterstitialAd interstitialAd) {
    }
}
