// Stand-in for the ironSource mediation SDK (ad service; not rebuilt): loads and shows a placeholder ad.
package com.ironsource.mediationsdk;

public class ISBannerSize {
    public static final ISBannerSize LARGE = new ISBannerSize(90);

    final int height;

    private ISBannerSize(int height) {
        this.height = height;
    }
}
