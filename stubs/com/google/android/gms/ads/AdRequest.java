// Stand-in for Google's mobile ads SDK, which no open registry serves: an ad request with nothing in it.
package com.google.android.gms.ads;

/**
 * Builds requests that carry no options.
 */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
