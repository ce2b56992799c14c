/*
 * Starts the Mintegral SDK for the whole process behind a lazily created singleton. init is
 * synchronized and sets initializing before doing any work, so the SDK is started at most once and
 * later calls return without doing anything.
 */
package com.ixvotec.ad.mintegral;

import com.ixvotec.tile2.GameApp;
import com.mintegral.msdk.MIntegralConstans;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;

import java.util.Map;

public class MintegralSdkManager {
    private boolean initialized = false;
    private boolean initializing = false;

    private static MintegralSdkManager instance;

    private MintegralSdkManager() {

    }

    public static synchronized MintegralSdkManager getInstance() {
        if (instance == null) {
            instance = new MintegralSdkManager();
        }

        return instance;
    }

    public synchronized void init() {
        if (!initialized && !initializing) {
            initializing = true;

			// Debug mode is turned on before the SDK is set up, so it applies from the first call.
			MIntegralConstans.DEBUG =true;

            MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
            Map<String, String> map = sdk.getMTGConfigurationMap("YOUR_MINTEGRAL_APP_ID", "YOUR_MINTEGRAL_APP_KEY");
            // Uses the application context from GameApp, not an activity, so the setup does not
            // depend on any one screen.
            sdk.init(map, GameApp.appContext);
        }
    }
}
