// Stand-in for the ads SDK's ad error.
package com.google.android.gms.ads;

public class a {
    private final String message;

    public a(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
