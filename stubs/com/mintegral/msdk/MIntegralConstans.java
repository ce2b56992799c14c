// Stand-in for the Mintegral SDK (ad service; not rebuilt): loads and shows a placeholder interstitial video.
package com.mintegral.msdk;

public class MIntegralConstans {
    public static boolean DEBUG = false;
    public static final int IVREWARDALERT_STATUS_NOTSHOWN = 0;
    public static final int IVREWARDALERT_STATUS_CLICKCONTINUE = 1;
    public static final int IVREWARDALERT_STATUS_CLICKCANCEL = 2;
}
