// Stand-in for the ads SDK's entry point: initialize(context, listener) starts it and reports
// the status of its adapters (none here) to the listener.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Reports at once with no adapters, where the SDK calls the listener later.
        listener.onInitializationComplete(Collections::emptyMap);
    }
}
