// Stand-in for the ads SDK's entry point: a(context, listener) starts it and reports the
// status of its adapters (none here) to the listener.
package com.google.android.gms.ads;

import android.content.Context;

import java.util.Collections;
import java.util.Map;

public class p {
    public interface Status {
        Map<String, com.google.android.gms.ads.a0.a> a();
    }

    public interface Listener {
        void onInitialized(Status status);
    }

    public static void a(Context context, Listener listener) {
        listener.onInitialized(Collections::emptyMap);
    }
}
