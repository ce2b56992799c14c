/*
 * Reports which distribution channel the build targets by comparing the fixed channel string
 * "gpJp" with each store's name or prefix, so every answer is constant and only isGooglePlay
 * returns true.
 */
package com.ixvotec.util;

public class ChannelUtil {

    public static boolean isTapTap() {
        return "gpJp".startsWith("taptap");
    }

    public static boolean isGooglePlay() {
        return "gpJp".startsWith("gp");
    }

    public static boolean isAmazon() {
        return "amazon".equals("gpJp");
    }

    public static boolean isNaranya() {
        // The prefix match covers every naranya variant, while each of the four methods below
        // needs the exact full name.
        return "gpJp".startsWith("naranya");
    }

    public static boolean isNaranyaNmarket() {
        return "naranya_nmarket".equals("gpJp");
    }

    public static boolean isNaranyaTigo() {
        return "naranya_tigo".equals("gpJp");
    }

    public static boolean isNaranyaClaro() {
        return "naranya_claro".equals("gpJp");
    }

    public static boolean isNaranyaAlcatel() {
        return "naranya_alcatel".equals("gpJp");
    }
}
