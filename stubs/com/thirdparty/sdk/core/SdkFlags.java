// Stand-in for a third-party SDK core's global switch (not rebuilt): one flag the app sets.
package com.thirdparty.sdk.core;

public class SdkFlags {
    public static boolean enabled;
}
