/*
 * Runs one rewarded-video slot through its full life under Robolectric and checks the effects that
 * can be seen from outside. A proxy records every app listener callback by name, and a sender
 * object collects the beacons. The main looper is idled after loading and after closing, so
 * callbacks posted to it run before the assertions check the state, the view container, the
 * disposal flag, the event order and the beacon types.
 */
package com.elvovia.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.elvovia.ad.internal.LoadedAd;
import com.elvovia.ad.internal.beacon.Beacon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdControllerTest {

    @Test
    public void slotGoesFromLoadThroughImpressionToClose() {
        Application context = RuntimeEnvironment.getApplication();
        final List<String> events = new ArrayList<>();
        // The proxy adds each invoked listener method's name to events, so the assertion checks
        // both which callbacks fired and their order.
        FiveAdListener appListener = (FiveAdListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{FiveAdListener.class}, (proxy, method, args) -> events.add(method.getName()));
        FrameLayout container = new FrameLayout(context);
        BeaconSenderImpl sender = new BeaconSenderImpl();
        AdController controller = new AdController(context, new AdInfo(), "slot1", FiveAdFormat.VIDEO_REWARD,
                container, new AdSessionImpl(), new AdRequester(), sender, true);
        // Callbacks are posted through a main-looper Handler, which is why the test idles the
        // looper before it checks them.
        controller.listener.set(new ListenerNotifier(appListener, new Handler(Looper.getMainLooper())));

        controller.load(false, new LoadCallback() {
            @Override
            public void onLoaded(LoadedAd ad) {
                events.add("loaded");
            }
        });
        // Runs the posted load callbacks so the state can be read as LOADED.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FiveAdState.LOADED, controller.getState());

        // The player is given a 15000 ms length, the same figure passed to onViewThrough and
        // onClose.
        AdPlayerView player = new AdPlayerView(context, 15000);
        controller.attachAdView(player, new AdLayout(320, 180));
        controller.onLoad();
        // A time update at 100 ms is what produces onFiveAdStart in the expected event list.
        controller.onMovieTimeUpdate(100);
        controller.onViewThrough(15000);
        controller.onClose(15000);
        // Closing posts listener work as well, so the looper is idled again before the final
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(FiveAdState.CLOSED, controller.getState());
        // Closing removes the ad view from the container.
        assertEquals(0, container.getChildCount());
        assertTrue(controller.getLoadedAd().disposed);
        // The test's own "loaded" entry comes before every listener callback.
        assertEquals("[loaded, onFiveAdLoad, onFiveAdStart, onFiveAdViewThrough, onFiveAdClose]", events.toString());
        List<String> beacons = new ArrayList<>();
        for (Object o : sender.sent) {
            beacons.add(((Beacon) o).type.name());
        }
        // Only the load and impression events produce beacons; view-through and close produce
        // none.
        assertEquals("[LOAD, IMPRESSION]", beacons.toString());
    }
}
