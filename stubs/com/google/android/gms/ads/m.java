// Stand-in for the ads SDK's load error; f() gives the error's details.
package com.google.android.gms.ads;

public class m extends a {
    public m(String message) {
        super(message);
    }

    public a f() {
        return this;
    }
}
