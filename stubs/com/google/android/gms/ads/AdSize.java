// Stand-in for Google's mobile ads SDK, which no open registry serves: a banner's size in dp.
package com.google.android.gms.ads;

/**
 * Offers only the 320x50 BANNER size.
 */
public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    final int width, height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
