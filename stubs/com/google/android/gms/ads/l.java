// Stand-in for the ads SDK's full-screen content callback: a() dismissed, b(error) failed to
// show, d() shown.
package com.google.android.gms.ads;

public abstract class l {
    public void a() {
    }

    public void b(a adError) {
    }

    public void d() {
    }
}
