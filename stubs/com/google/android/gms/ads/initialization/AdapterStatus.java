// Stand-in for the ads SDK's adapter status: its description and its start time.
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {
    String getDescription();

    int getLatency();
}
