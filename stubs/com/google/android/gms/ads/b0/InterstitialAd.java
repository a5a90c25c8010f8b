// Stand-in for the ads SDK's interstitial (no ad network here): a load hands a new ad to the
// callback at once; showing it reports shown, then dismissed, to the set full-screen callback.
package com.google.android.gms.ads.b0;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.f;
import com.google.android.gms.ads.l;

public class InterstitialAd {
    private l callback;

    /** Loads an interstitial for the ad unit. */
    public static void a(Context context, String adUnitId, f request, InterstitialAdLoadCallback loadCallback) {
        loadCallback.b(new InterstitialAd());
    }

    /** Sets the full-screen callback. */
    public void b(l callback) {
        this.callback = callback;
    }

    /** Shows the ad over the activity. */
    public void d(Activity activity) {
        if (callback != null) {
            callback.d();
            callback.a();
        }
    }
}
