/*
 * Chooses which promotion card each of four sections shows, and follows each card from image
 * prefetch through shows, clicks, installs and rewards, keeping counters in CardConfigStore. Card
 * lists come as JSON from CloudConfigGetter. loadCardsAsync prefetches their images, getCardJson
 * picks a card and saves its id under "card_pick:", and recordShow and recordClick update the
 * counters that the next pick reads. Cards passed to addInstalled are saved as a JSON array under
 * "card_install:". checkInstalled later rewards each one whose package is now installed and
 * removes it. A per-day award counter stops all picks once the day's maximum is reached.
 */
package com.ixvotec.card;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixvotec.cloud.CloudConfigGetter;
import com.ixvotec.config.ConfigFlags;
import com.ixvotec.report.InstallReporter;
import com.ixvotec.report.MofangReporter;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.TipsGetGiftSuccedDialog;
import com.ixvotec.util.AppUtil;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.NetworkUtil;
import com.ixvotec.util.PendingTaskQueue;
import com.ixvotec.util.prefs.CardConfigStore;
import com.ixvotec.util.thread.ThreadUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CardManager {

    private static CardManager instance;

    /**
     * Creates the instance on the first call; the lock keeps two threads from each making one.
     */
    public static CardManager getInstance() {
        if (instance == null) {
            synchronized (CardManager.class) {
                if (instance == null) {
                    instance = new CardManager();
                }
            }
        }
        return instance;
    }

    public void loadCardsAsync() {
        if (!ConfigFlags.isEnabled()) {
            return;
        }
        ThreadUtil.runAsync(new Runnable() {
            @Override
            public void run() {
                // True only when the cloud flag is false and Wi-Fi is off; with the flag at its
                // default of true, downloads are never held back by this.
                boolean cacheOnlyWifi = !CloudConfigGetter.getInstance().getBoolean(2, "section_common", "cloud_key_is_load_card_image", true)
                        && !CardUtil.isWifiConnected(GameApp.appContext);
                boolean online = NetworkUtil.isOnline(GameApp.appContext);
                String[] sections = {
                        "section_result_card",
                        "section_setting_card",
                        "section_battle_card",
                        "section_popup_card"
                };
                for (String section : sections) {
                    String json = CloudConfigGetter.getInstance().getString(2, section);
                    if (TextUtils.isEmpty(json)) {
                        continue;
                    }
                    List<CardInfo> list = parseCards(json);
                    if (list == null || list.size() <= 0) {
                        continue;
                    }
                    // Highest priority first, so those images are requested first.
                    Collections.sort(list, new CardPriorityComparator());
                    for (CardInfo card : list) {
                        CardImageCache.cacheCard(card, section, online, cacheOnlyWifi);
                    }
                }
            }
        });
    }

    /**
     * Types 1 to 4 name the sections; any other value gives an empty section name. The daily award
     * limit defaults to 3. The picked id is stored so that recordShow counts the card actually
     * shown.
     */
    public String getCardJson(int sectionType) {
        String section = sectionName(sectionType);
        String json = CloudConfigGetter.getInstance().getString(2, section);
        int awardMax = CloudConfigGetter.getInstance().getInt(2, "section_common", "cloud_key_card_award_max_day", 3);
        if (TextUtils.isEmpty(json)) {
            reportCard(5, sectionType, 0, "");
            return "";
        }
        CardInfo card = pickCard(json, sectionType, awardMax);
        if (card != null) {
            CardConfigStore.setInt("card_pick:" + sectionType, card.cardId);
            return card.toJsonWithImagePath();
        }
        return "";
    }

    public void reportInstalledApps() {
        String pkgs = CloudConfigGetter.getInstance().getString(2, "section_common", "cloud_key_report_app_install", "");
        if (TextUtils.isEmpty(pkgs)) {
            return;
        }
        List<String> list = CardUtil.splitToList(pkgs);
        if (list == null || list.size() == 0) {
            return;
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            InstallReporter.report(list.get(i));
        }
    }

    /**
     * A stored -1 is read as no value and counted from 0. card_show counts consecutive shows and
     * is reset by pickCard's second pass; card_show_max is never reset and limits the popup
     * section.
     */
    public void recordShow(int sectionType) {
        // Counts the card last picked for this section, under its card id as pickCard reads it.
        int cardId = CardConfigStore.getInt("card_pick:" + sectionType);
        int show = CardConfigStore.getInt("card_show:" + cardId);
        if (show == -1) {
            show = 0;
        }
        CardConfigStore.setInt("card_show:" + cardId, show + 1);
        int max = CardConfigStore.getInt("card_show_max:" + cardId);
        if (max == -1) {
            max = 0;
        }
        CardConfigStore.setInt("card_show_max:" + cardId, max + 1);
    }

    /**
     * Marks a card clicked only when the JSON parsed to a nonzero card id.
     */
    public void recordClick(String json) {
        CardInfo card = new CardInfo(json);
        if (card.cardId != 0) {
            CardConfigStore.setBoolean("card_click:" + card.cardId, true);
        }
    }

    /**
     * The count is kept per day key, so it starts again from no value each day.
     */
    public void recordAwardMax() {
        int count = CardConfigStore.getInt("award_max:" + CardUtil.todayKey());
        if (count == -1) {
            count = 0;
        }
        CardConfigStore.setInt("award_max:" + CardUtil.todayKey(), count + 1);
    }

    /**
     * The stored value is normally a JSON array; text that is not an array is tried again as one
     * object, so a single stored card still loads.
     */
    private List<CardInfo> loadInstalledCards() {
        String json = CardConfigStore.getString("card_install:");
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<CardInfo>();
        }
        List<CardInfo> list = new ArrayList<CardInfo>();
        try {
            org.json.JSONArray arr = new org.json.JSONArray(json);
            for (int i = 0, n = arr.length(); i < n; i++) {
                list.add(new CardInfo(arr.optJSONObject(i)));
            }
        } catch (org.json.JSONException e) {
            try {
                org.json.JSONObject obj = new org.json.JSONObject(json);
                list.add(new CardInfo(obj));
            } catch (org.json.JSONException e2) {
                e2.printStackTrace();
            }
            e.printStackTrace();
        }
        return list;
    }

    public void checkInstalled() {
        // Runs off the calling thread; the reward work inside is queued through PendingTaskQueue.
        ThreadUtil.runAsync(new Runnable() {
            @Override
            public void run() {
                List<CardInfo> list = loadInstalledCards();
                if (list == null || list.size() == 0) {
                    return;
                }
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    CardInfo card = list.get(i);
                    if (AppUtil.isAppInstalled(GameApp.appContext, card.pkg)) {
                        rewardForInstall(card);
                    }
                }
            }
        });
    }

    /**
     * An empty package is ignored because the install check looks up pkg. Duplicates are judged by
     * cardId, so a second card with the same id is not added.
     */
    public void addInstalled(String json) {
        CardInfo card = new CardInfo(json);
        if (TextUtils.isEmpty(card.pkg)) {
            return;
        }
        List<CardInfo> list = loadInstalledCards();
        if (list == null) {
            return;
        }
        boolean contains = false;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (card.cardId == list.get(i).cardId) {
                contains = true;
                break;
            }
        }
        if (!contains) {
            list.add(card);
            org.json.JSONArray arr = new org.json.JSONArray();
            for (CardInfo c : list) {
                arr.put(c.toJson());
            }
            CardConfigStore.setString("card_install:", arr.toString());
        }
    }

    /**
     * Removes the first entry with a matching id, and rewrites the array even when no entry
     * matched.
     */
    private void removeInstalled(CardInfo card) {
        List<CardInfo> list = loadInstalledCards();
        if (list == null || list.size() <= 0) {
            return;
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (card.cardId == list.get(i).cardId) {
                list.remove(i);
                break;
            }
        }
        org.json.JSONArray arr = new org.json.JSONArray();
        for (CardInfo c : list) {
            arr.put(c.toJson());
        }
        CardConfigStore.setString("card_install:", arr.toString());
    }

    /**
     * Scene type 3 grants no reward and does not count toward the daily limit. Type 1 adds
     * diamonds and type 2 adds gold, in the amount rewardCounts. The timestamp written at the end
     * is what getCardStatus reads for its 7-day rule.
     */
    private void rewardForInstall(final CardInfo card) {
        if (card.sceneType == 3) {
            PendingTaskQueue.runWhenResumed(new PendingTaskQueue.PendingTask() {
                @Override
                public void run() {
                    NativeUtil.notifyCheckRecommendInstalled();
                    removeInstalled(card);
                    InstallRecordStore.getInstance(GameApp.appContext).put(String.valueOf(card.cardId), String.valueOf(System.currentTimeMillis()));
                }
            });
        } else {
            NativeUtil.DiamondToLogFile("gold_source_card_install=" + card.sceneType + ", =" + card.cardId);
            // The daily count goes up now, before the queued task grants the reward.
            recordAwardMax();
            PendingTaskQueue.runWhenResumed(new PendingTaskQueue.PendingTask() {
                @Override
                public void run() {
                    if (card.sceneType == 1) {
                        NativeUtil.addDiamonds(1016, card.rewardCounts);
                    } else if (card.sceneType == 2) {
                        NativeUtil.modifyGold(true, card.rewardCounts, "");
                    }
                    NativeUtil.notifyCheckRecommendInstalled();
                    removeInstalled(card);
                    InstallRecordStore.getInstance(GameApp.appContext).put(String.valueOf(card.cardId), String.valueOf(System.currentTimeMillis()));
                }
            });
            // The dialog is posted to the main thread 500 ms later, whether or not the queued task
            // has run yet.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    TipsGetGiftSuccedDialog.show(GameApp.appContext, card.rewardCounts, card.sceneType);
                }
            }, 500);
        }
    }

    /**
     * The daily limit is checked first: with awardMax 3 and a count of 3, event 4 is reported and
     * null returned. The first pass takes the highest-priority card that is unclicked, under
     * continueShowMax consecutive shows and of status 0; popup cards must also be under
     * totalShowMax. If no card qualifies, the second pass resets shows and clicks and takes the
     * first card of status 0. For example, a card with continueShowMax 2 and two shows is skipped
     * in the first pass, then reset and picked in the second.
     */
    private CardInfo pickCard(String json, int sectionType, int awardMax) {
        List<CardInfo> list = parseCards(json);
        int todayCount = CardConfigStore.getInt("award_max:" + CardUtil.todayKey());
        if (todayCount >= awardMax) {
            reportCard(4, sectionType, 0, "");
            return null;
        }
        if (list == null || list.size() <= 0) {
            return null;
        }
        Collections.sort(list, new CardPriorityComparator());
        for (CardInfo card : list) {
            int show = CardConfigStore.getInt("card_show:" + card.cardId);
            boolean click = CardConfigStore.getBoolean("card_click:" + card.cardId);
            if (sectionType == 4) {
                int showMax = CardConfigStore.getInt("card_show_max:" + card.cardId);
                if (showMax >= card.totalShowMax) {
                    continue;
                }
            }
            // A stored -1, read elsewhere as no value, passes any limit of 0 or more.
            if (click || show >= card.continueShowMax) {
                continue;
            }
            int status = getCardStatus(card);
            if (status != 0) {
                continue;
            }
            return card;
        }
        CardInfo pick = null;
        int n = list.size();
        for (int i = 0; i < n; i++) {
            CardInfo card = list.get(i);
            if (sectionType == 4) {
                int max = CardConfigStore.getInt("card_show_max:" + card.cardId);
                if (max >= card.totalShowMax) {
                    continue;
                }
            }
            // The reset also applies to cards that end up not picked, so each of them starts over
            // on the next call.
            CardConfigStore.setInt("card_show:" + card.cardId, 0);
            CardConfigStore.setBoolean("card_click:" + card.cardId, false);
            int status = getCardStatus(card);
            if (pick == null && status == 0) {
                pick = card;
            }
            // Reports only when nothing was picked and the last card is reached, and it uses that
            // card's status; a popup card skipped over its total limit causes no report.
            if (pick == null && i == n - 1) {
                reportCard(status, sectionType, card.cardId, card.pkg);
            }
        }
        return pick;
    }

    /**
     * Only sections 1 to 3 report. eventType maps 5 to 12, 1 to 13, 2 to 14, 3 to 15 and 4 to 16;
     * any other value gives 0 and is not sent.
     */
    private void reportCard(int eventType, int sectionType, int cardId, String pkg) {
        if (sectionType != 1 && sectionType != 2 && sectionType != 3) {
            return;
        }
        int eventCode = 0;
        if (eventType == 5) {
            eventCode = 12;
        } else if (eventType == 1) {
            eventCode = 13;
        } else if (eventType == 2) {
            eventCode = 14;
        } else if (eventType == 3) {
            eventCode = 15;
        } else if (eventType == 4) {
            eventCode = 16;
        }
        if (eventCode != 0) {
            int type = CardUtil.toReportType(sectionType);
            MofangReporter.report(type, cardId, pkg, eventCode);
        }
    }

    // 0: can show, 1: app installed, 2: image not cached, 3: installed within the last 7 days
    private int getCardStatus(CardInfo card) {
        // The checks run in order, so an installed app gives 1 even when the image is also
        // missing.
        if (AppUtil.isAppInstalled(GameApp.appContext, card.pkg)) {
            return 1;
        }
        if (!CardImageCache.isCached(card.imageUrl)) {
            return 2;
        }
        // The value is the millisecond time written by rewardForInstall. daysBetween counts
        // calendar days, so a card installed late yesterday gives 1 and stays at status 3 until
        // the count reaches 7; a value that does not parse gives 0.
        String value = InstallRecordStore.getInstance(GameApp.appContext).get(String.valueOf(card.cardId));
        if (!TextUtils.isEmpty(value)) {
            try {
                long last = Long.valueOf(value);
                if (last > 0) {
                    int days = CardUtil.daysBetween(last, System.currentTimeMillis());
                    if (days < 7) {
                        return 3;
                    }
                }
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Expects an object whose "data" array holds the cards. Returns null when the text is not a
     * JSON object or has no "data" array.
     */
    private List<CardInfo> parseCards(String json) {
        List<CardInfo> list = new ArrayList<CardInfo>();
        try {
            org.json.JSONObject root = new org.json.JSONObject(json);
            org.json.JSONArray arr = root.getJSONArray("data");
            int size = arr.length();
            for (int i = 0; i < size; i++) {
                list.add(new CardInfo(arr.optJSONObject(i)));
            }
            return list;
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Any other type gives the empty string.
     */
    private String sectionName(int sectionType) {
        String sectionName = "";
        switch (sectionType) {
            case 1:
                sectionName = "section_result_card";
                break;
            case 2:
                sectionName = "section_setting_card";
                break;
            case 3:
                sectionName = "section_battle_card";
                break;
            case 4:
                sectionName = "section_popup_card";
                break;
        }
        return sectionName;
    }

    /**
     * Orders by descending priority, so priorities 1, 5, 3 become 5, 3, 1; equal priorities keep
     * their order because Collections.sort is stable.
     */
    static class CardPriorityComparator implements Comparator<CardInfo> {
        public int compare(CardInfo c1, CardInfo c2) {
            return compareByPriority(c1, c2);
        }

        public int compareByPriority(CardInfo c1, CardInfo c2) {
            if (c1.priority < c2.priority) {
                return 1;
            } else if (c1.priority == c2.priority) {
                return 0;
            } else {
                return -1;
            }
        }
    }
}
