/*
 * Checks how CardManager picks a result card from the section_result_card cloud value, which lists
 * cards with priority, package, image URL and show limit. A card is offered once its image file
 * exists in CardImageCache. Tests therefore create empty files at the cache paths or download
 * through a local PngServer.
 */
package com.ixvotec.card;

import android.os.Looper;

import com.ixvotec.image.PngServer;
import com.ixvotec.testing.CloudValues;
import com.ixvotec.testing.NativeRecorder;
import com.ixvotec.util.NativeUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = NativeRecorder.class, instrumentedPackages = "com.ixvotec.util")
public class CardManagerTest {
    /**
     * Card 2 outranks card 1 by priority but may be shown only once in a row, while card 1 allows
     * three.
     */
    static final String CARDS = "{\"data\":["
            + "{\"card_id\":1,\"priority\":1,\"pkg\":\"com.example.low\",\"image_url\":\"http://cards.example/1.png\",\"continue_show_max\":3},"
            + "{\"card_id\":2,\"priority\":5,\"pkg\":\"com.example.high\",\"image_url\":\"http://cards.example/2.png\",\"continue_show_max\":1}]}";

    @Before
    public void setUp() throws Exception {
        NativeRecorder.clear();
        // The cache directory is kept in a static field, and resetting it to null stops a path
        // from an earlier test being reused.
        Field dir = CardImageCache.class.getDeclaredField("cacheDirPath");
        dir.setAccessible(true);
        dir.set(null, null);
        CloudValues.set("section_result_card", CARDS);
    }

    /**
     * Polls up to 200 times, idling the main looper and sleeping 20 ms each time, so a background
     * download gets about 4 s.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void cacheImages() throws Exception {
        // An empty file at the cache path is enough for the card to be offered.
        new File(CardImageCache.getCachePath("http://cards.example/1.png")).createNewFile();
        new File(CardImageCache.getCachePath("http://cards.example/2.png")).createNewFile();
    }

    @Test
    public void pickTakesTheHighestPriorityCardWithItsImage() throws Exception {
        cacheImages();
        JSONObject card = new JSONObject(CardManager.getInstance().getCardJson(1));
        assertEquals(2, card.getInt("card_id"));
        assertEquals(CardImageCache.getCachePath("http://cards.example/2.png"), card.getString("image_path"));
    }

    @Test
    public void aShownCardStopsAtItsShowLimit() throws Exception {
        cacheImages();
        NativeUtil.getCardShowData(1);
        // The first call picks card 2, and setCardShow records that showing, which reaches its
        // limit of 1; the next pick falls back to card 1.
        NativeUtil.setCardShow(1);
        assertEquals(1, new JSONObject(NativeUtil.getCardShowData(1)).getInt("card_id"));
    }

    @Test
    public void aSectionWithoutADataArrayGivesNoCard() {
        CloudValues.set("section_result_card", "{}");
        // Without a data array the result is the empty string, not null or an exception.
        assertEquals("", CardManager.getInstance().getCardJson(1));
    }

    @Test
    public void loadCachesEachCardImage() throws Exception {
        try (PngServer server = new PngServer()) {
            CloudValues.set("section_result_card", "{\"data\":[{\"card_id\":4,\"image_url\":\"" + server.url("4.png") + "\"}]}");
            CardManager.getInstance().loadCardsAsync();
            // The server closes only after the cached file appears, because the try block ends
            // with await.
            await(() -> CardImageCache.isCached(server.url("4.png")));
        }
    }
}
