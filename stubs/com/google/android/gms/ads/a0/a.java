// Stand-in for the ads SDK's adapter status: a() its description, getLatency() its start time.
package com.google.android.gms.ads.a0;

public interface a {
    String a();

    int getLatency();
}
