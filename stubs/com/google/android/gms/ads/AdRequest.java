/* Stand-in for the ads SDK (an ad service is not rebuilt): a request that carries nothing. */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
