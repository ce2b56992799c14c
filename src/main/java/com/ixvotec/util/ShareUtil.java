/*
 * Builds share data and share images for the game by calling a remote share API and keeping each
 * returned URL in PrefsUtil under a fixed key, for other screens to read later. Each public entry
 * point builds a JSON body or query on the caller's thread or a worker thread, adds the shared
 * query parameters and a RequestSigner signature, and sends it from a new background thread with
 * either the single-attempt httpGet or the retrying PUT helpers. Most entry points first reset
 * their result key to an empty string. A later reader then sees an empty value until the response
 * arrives, and also on failure, when the key is left empty. Several bodies reuse URLs cached by
 * earlier calls, such as the uploaded CD image, the uploaded audio and the last banner, so the
 * order in which the calls run decides what the server receives.
 */
package com.ixvotec.util;

import android.text.TextUtils;

import com.ixvotec.kinfoc.report.ReportInfo;
import com.ixvotec.kinfoc.report.ReportInfoProvider;
import com.ixvotec.rank.Account;
import com.ixvotec.rank.RankEntry;
import com.ixvotec.rank.RankManager;
import com.ixvotec.rank.SocialShareProvider;
import com.ixvotec.share.ShareConfig;
import com.ixvotec.share.ShareHelper;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.LoveShareActivity;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享接口调用工具类
 */

public class ShareUtil {

    // Android ID 末位是否为偶数
    public static boolean isEvenDevice = NativeUtil.getAndroidIdLast() % 2 == 0;

    /**
     * 获取分享相关的图片、音频、banner和分享链接地址
     */
    public static void fetchShareUrls(final String eventName, final ShareCallback callback) {
        // The uuid is read on the caller's thread, so the request uses the value current at call
        // time.
        final String uuid = ShareConfig.getUuid();
        // All four keys are cleared before the worker starts. A reader then never mixes an earlier
        // response with this one, and a key the server leaves out stays empty.
        PrefsUtil.putString("key_uploading_cd_image_url", "");
        PrefsUtil.putString("key_share_h5_url", "");
        PrefsUtil.putString("key_uploading_audio_url", "");
        PrefsUtil.putString("key_share_bannner_url", "");
        new Thread() {

            @Override
            public void run() {
                // This endpoint takes the event as snake_case event_name. The PUT endpoints below
                // use eventName.
                String urlString = addCommonParams("http://api.share.example/shares/" + uuid + "/url");
                if (!TextUtils.isEmpty(eventName)) {
                    urlString += "&event_name=" + eventName;
                }
                // 添加安全签名
                String requestUrl = appendSignature(RequestSigner.HttpMethod.GET, urlString);
                // httpGet returns an empty string on any failure or non-2xx status. The JSONObject
                // constructor then throws and only the catch below runs, so the cleared keys stay
                // empty.
                String httpRst = httpGet(requestUrl);
                try {
                    JSONObject object = new JSONObject(httpRst);
                    JSONObject data = object.getJSONObject("data");
                    if (data != null) {
                        if (!data.isNull("image_url")) {
                            PrefsUtil.putString("key_uploading_cd_image_url", data.getString("image_url"));
                        }
                        if (!data.isNull("share_url")) {
                            PrefsUtil.putString("key_share_h5_url", data.getString("share_url"));
                        }
                        if (!data.isNull("audio_url")) {
                            PrefsUtil.putString("key_uploading_audio_url", data.getString("audio_url"));
                        }
                        if (!data.isNull("banner_url")) {
                            PrefsUtil.putString("key_share_bannner_url", data.getString("banner_url"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The callback runs on this worker thread after success or a parse failure. A
                // listener that touches UI must post back to the main thread itself.
                if (callback != null) {
                    callback.onFinished();
                }
            }
        }.start();
    }

    /**
     * Starts two independent threads: one PUTs the share description from buildShareJson and
     * stores the returned page URL, the other uploads the current share source as audio. The
     * callback waits only for the first thread. The threads are not ordered against each other, so
     * buildShareJson may read ShareConfig.shareEnabled before or after the second thread resets
     * it, and that changes which audio_url rule it follows.
     */
    public static void shareEventAndAudio(final String eventName, final ShareCallback callback) {
        final String uuid = ShareConfig.getUuid();
        // The share source is captured here, on the caller's thread, so a later change to
        // ShareConfig does not affect this upload.
        final String shareSourceValue = ShareConfig.shareSource;
        new Thread() {
            @Override
            public void run() {
                try {
                    String fileUrl = buildShareJson();
                    String urlString = addCommonParams("http://api.share.example/shares/" + uuid);
                    if (!TextUtils.isEmpty(eventName)) {
                        urlString += "&eventName=" + eventName;
                    }
                    // 添加安全签名
                    String requestUrl = appendSignature(RequestSigner.HttpMethod.PUT, urlString);
                    // postWithRetry returns null only for an empty URL or body. buildShareJson
                    // always returns at least "{}", so the response string is never null here.
                    String httpRst = postWithRetry(requestUrl, fileUrl);
                    JSONObject object = new JSONObject(httpRst);
                    JSONObject data = object.getJSONObject("data");
                    if (data != null && !data.isNull("share_url")) {
                        PrefsUtil.putString("key_share_h5_url", data.getString("share_url"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // The callback sits in finally, so it fires even when the response is not JSON
                    // or has no data object.
                    if (callback != null) {
                        callback.onFinished();
                    }
                }
            }

        }.start();

        new Thread() {
            @Override
            public void run() {
                // Audio is uploaded only while sharing is enabled and a source exists. Either way
                // the flag is cleared below, so a second call does not upload the same source
                // again.
                if (ShareConfig.shareEnabled && !TextUtils.isEmpty(shareSourceValue)) {
                    String urlString = "http://api.share.example/shares/" + uuid + "/audio";
                    String urlStr = addCommonParams(urlString);
                    final String requestUrl = appendSignature(RequestSigner.HttpMethod.PUT, urlStr);
                    String httpRst = postWithRetry(requestUrl, shareSourceValue);
                    try {
                        JSONObject object = new JSONObject(httpRst);
                        JSONObject data = object.getJSONObject("data");
                        if (data != null && !data.isNull("audio_url")) {
                            // The result goes to key_share_audio_url, the key that the body
                            // builders read before they fall back to key_uploading_audio_url.
                            PrefsUtil.putString("key_share_audio_url", data.getString("audio_url"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Cleared on every run, including a skipped or failed upload. This tells later
                // buildShareJson and shareCollection calls to use only the cached
                // key_share_audio_url.
                ShareConfig.shareEnabled = false;
            }
        }.start();
    }

    /**
     * 上传收藏分享信息
     */
    public static void shareCollection() {
        final String uuid = ShareConfig.getUuid();
        new Thread() {

            @Override
            public void run() {
                // The body follows buildShareJson with two changes: desc comes from the localized
                // collection text, and song_desc carries ShareConfig.shareImage.
                JSONObject object = new JSONObject();
                try {
                    object.put("music_id", ShareConfig.shareScene);
                    object.put("music_name", ShareConfig.shareTitle);
                    object.put("desc", NativeUtil.getLanguageTextByKey("Share_collection_txt"));
                    object.put("song_desc", ShareConfig.shareImage);
                    object.put("score", ShareConfig.shareLink);
                    object.put("star", FeedbackShareUtil.getSafeScoreLevel());
                    // Without a custom banner only an uploaded CD image URL is sent, and the field
                    // is left out when none is cached. With a custom banner an empty cache falls
                    // back to the image URL from fetchShareUrls, which may itself be empty and
                    // then goes out as "".
                    if (!ShareConfig.useCustomBanner) {
                        String url = PrefsUtil.getStringOrDefault("key_share_cd_file_url", "");
                        if (!TextUtils.isEmpty(url)) {
                            object.put("image_url", url);
                        }
                    } else {
                        // 先取旧的缓存，如果为空再取当前的
                        String url = PrefsUtil.getStringOrDefault("key_share_cd_file_url", "");
                        if (!TextUtils.isEmpty(url)) {
                            object.put("image_url", url);
                        } else {
                            object.put("image_url", PrefsUtil.getStringOrDefault("key_uploading_cd_image_url", ""));
                        }
                    }
                    // Same two-step rule for audio. While shareEnabled is false only the uploaded
                    // audio URL counts. While it is true, key_uploading_audio_url is the fallback.
                    if (!ShareConfig.shareEnabled) {
                        String url = PrefsUtil.getStringOrDefault("key_share_audio_url", "");
                        if (!TextUtils.isEmpty(url)) {
                            object.put("audio_url", url);
                        }
                    } else {
                        // 先取旧的缓存，如果为空再取当前的
                        String url = PrefsUtil.getStringOrDefault("key_share_audio_url", "");
                        if (!TextUtils.isEmpty(url)) {
                            object.put("audio_url", url);
                        } else {
                            object.put("audio_url", PrefsUtil.getStringOrDefault("key_uploading_audio_url", ""));
                        }
                    }
                    // banner_url is whatever the last banner call stored in key_screenshot_url. If
                    // this runs while such a call is in flight, the key was just cleared and the
                    // field is left out.
                    String url = PrefsUtil.getStringOrDefault("key_screenshot_url", "");
                    if (!TextUtils.isEmpty(url)) {
                        object.put("banner_url", url);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String fileUrl = object.toString();
                String urlString = "http://api.share.example/shares/" + uuid;
                urlString = addCommonParams(urlString);
                // The event name is fixed, so collection shares are told apart on the server
                // without a caller parameter.
                urlString += "&eventName=collection_system";
                // 添加安全签名
                final String requestUrl = appendSignature(RequestSigner.HttpMethod.PUT, urlString);
                // No callback here. Callers learn of the new page URL only by reading
                // key_share_h5_url later.
                String httpRst = postWithRetry(requestUrl, fileUrl);
                try {
                    JSONObject result = new JSONObject(httpRst);
                    JSONObject data = result.getJSONObject("data");
                    if (data != null && !data.isNull("share_url")) {
                        PrefsUtil.putString("key_share_h5_url", data.getString("share_url"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }.start();
    }

    /**
     * 排行榜
     */
    public static void loadTopChartsBanner(final String rankLabel) {
        final String uuid = ShareConfig.getUuid();
        // The key is cleared and the friend list parsed on the caller's thread. Only the player
        // lookup, body building and network call run on the worker.
        PrefsUtil.putString("key_top_charts_url", "");
        final List<RankEntry> ranks = RankManager.getInstance().parseFriendRanks(rankLabel);
        new Thread(new Runnable() {

            @Override
            public void run() {
                Account me = RankManager.getInstance().getPlayer();
                // Without a logged-in player, or when buildRankingJson returns null (player not
                // ranked, no nearby entries, JSON error), the thread ends quietly and
                // key_top_charts_url stays empty.
                if (me != null) {
                    final String fileUrl = buildRankingJson(false, me, ranks);
                    if (TextUtils.isEmpty(fileUrl)) {
                        return;
                    }
                    String urlString;
                    String host = "api.share.example";
                    if (isEvenDevice) {
                        urlString = "http://" + host + "/shares/" + uuid + "/rank_banner" + "";
                    } else {
                        urlString = "http://" + host + "/shares/" + uuid + "/rank_banner" + "";
                    }
                    urlString = addCommonParams(urlString);
                    // The signature covers the query plus "&__entity=" and the JSON body, so the
                    // server can check the body too. The entity is not sent in the URL. It goes
                    // only as the PUT body below.
                    String parameters = urlString + "&__entity=" + fileUrl;
                    urlString += "";
                    // RequestSigner.sign is called directly here instead of through
                    // appendSignature, because the signed text differs from the URL that is sent.
                    urlString += RequestSigner.sign(RequestSigner.HttpMethod.PUT, parameters);
                    // The returned image URL is stored under key_top_charts_url.
                    // loadSinglesRankingBanner uses the same endpoint but its own key.
                    String httpRst = postWithRetry(urlString, fileUrl);
                    try {
                        JSONObject object = new JSONObject(httpRst);
                        JSONObject data = object.getJSONObject("data");
                        if (data != null && !data.isNull("image_url")) {
                            PrefsUtil.putString("key_top_charts_url", data.getString("image_url"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }).start();
    }

    /**
     * 单曲排行榜
     */
    public static void loadSinglesRankingBanner(final String rankLabel) {
        final String uuid = ShareConfig.getUuid();
        // Same flow as loadTopChartsBanner. The ranks come from score rankings instead of friend
        // rankings, and buildRankingJson runs in song mode.
        PrefsUtil.putString("key_singles_ranking_url", "");
        final List<RankEntry> ranks = RankManager.getInstance().parseScoreRanks(rankLabel);
        new Thread(new Runnable() {

            @Override
            public void run() {
                Account me = RankManager.getInstance().getPlayer();
                if (me != null) {
                    final String fileUrl = buildRankingJson(true, me, ranks);
                    if (TextUtils.isEmpty(fileUrl)) {
                        return;
                    }
                    String urlString;
                    String host = "api.share.example";
                    if (isEvenDevice) {
                        urlString = "http://" + host + "/shares/" + uuid + "/rank_banner" + "";
                    } else {
                        urlString = "http://" + host + "/shares/" + uuid + "/rank_banner" + "";
                    }
                    urlString = addCommonParams(urlString);
                    String parameters = urlString + "&__entity=" + fileUrl;
                    urlString += "";
                    // The signature again covers the body through the "&__entity=" suffix, which
                    // is not part of the sent URL.
                    urlString += RequestSigner.sign(RequestSigner.HttpMethod.PUT, parameters);
                    String httpRst = postWithRetry(urlString, fileUrl);
                    try {
                        JSONObject object = new JSONObject(httpRst);
                        JSONObject data = object.getJSONObject("data");
                        if (data != null && !data.isNull("image_url")) {
                            // Stored under the singles key, so the world-chart and single-song
                            // images do not overwrite each other.
                            PrefsUtil.putString("key_singles_ranking_url", data.getString("image_url"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }).start();
    }

    /**
     * 获取排行榜json数据
     * 
     * @param isSong 单曲或者世界榜
     * @param me 自己
     * @param ranks 排行榜列表
     * @return json字符串
     */
    private static String buildRankingJson(boolean isSong, Account me, List<RankEntry> ranks) {
        // Returns null whenever the player or neighbourhood cannot be placed in the list, and
        // callers treat null as "skip the request".
        RankManager manager = RankManager.getInstance();
        // 获取自己前后最近的排名
        List<RankEntry> nearRanks = manager.getNearbyRanks(me.getId(), ranks);
        // getNearbyRanks picks the entries around the player. With no neighbours there is nothing
        // to draw, so no request is made.
        if (nearRanks == null || nearRanks.size() == 0) {
            return null;
        }
        JSONObject object = new JSONObject();
        try {
            // The position of the player in the full list, not in the nearby slice, gives the
            // absolute rank. Example: index 9 is sent as user_ranking 10.
            int myRanking = manager.indexOfFbid(me.userId, ranks);
            if (myRanking < 0) {
                return null;
            }
            // 自己的排名，从1开始
            object.put("user_ranking", myRanking + 1);

            // 排行榜名称(单曲名称或排行榜)
            String rankName = isSong ? NativeUtil.getSongName() : NativeUtil.getLanguageTextByKey("leaderboard");
            object.put("rank_name", rankName);
            object.put("type", isSong ? 1 : 0);

            // 访问令牌
            object.put("access_token", SocialShareProvider.getInstance().getAccessToken());

            // 仅偶数设备发送order字段
            if (isEvenDevice) {
                if (isSong) {
                    int order = NativeUtil.getSongOrder();
                    object.put("order", order);
                } else {
                    object.put("order", 0);
                }
            }

            JSONArray list = new JSONArray();
            JSONObject entry;
            // Only the first nearby entry is looked up in the full list. Each later entry gets the
            // previous rank plus one, which assumes getNearbyRanks returns a contiguous run in
            // list order. Example: the first neighbour at index 4 gives 5, then 6, 7 for the next
            // two.
            int ranking = -1; // 批量排名
            for (RankEntry singleRank : nearRanks) {
                entry = new JSONObject();
                if (ranking < 0) {
                    // 真正的排名
                    ranking = manager.indexOfFbid(singleRank.userId, ranks);
                    // If the first neighbour is missing from the full list, the whole body is
                    // dropped instead of sending wrong rank numbers.
                    if (ranking < 0) {
                        return null;
                    }
                    // 排名从1开始
                    ranking += 1;
                } else {
                    ranking += 1;
                }
                entry.put("ranking", ranking);
                entry.put("user_id", singleRank.userId);
                entry.put("user_name", singleRank.userName);
                int stars = singleRank.stars;
                int crowns = singleRank.crowns;
                // In song mode the stored stars value holds both counts: up to 3 is plain stars,
                // anything above adds crowns. Example: 5 gives stars 0 and crowns 2; 3 gives stars
                // 3 and crowns 0. The entry's own crowns value is ignored in this mode.
                if (isSong) {
                    if (stars > 3) {
                        crowns = stars - 3;
                        stars = 0;
                    } else {
                        crowns = 0;
                    }
                }
                entry.put("stars", stars);
                entry.put("crowns", crowns);
                // Score and level are copied as stored. Chart mode also keeps stars and crowns
                // unchanged.
                entry.put("score", singleRank.score);
                entry.put("user_level", singleRank.level);
                list.put(entry);
            }
            object.put("list", list);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 活动分享banner
     */
    public static void loadEventBanner(String eventName, String name, String words) {
        // The body is built on the caller's thread, so the native score, song name and cached
        // image URL are read at call time, not when the thread runs.
        final JSONObject object = new JSONObject();
        try {
            object.put("music_id", ShareConfig.shareScene);
            object.put("music_name", NativeUtil.getSongName());
            object.put("score", NativeUtil.getScore());
            object.put("star", String.valueOf(FeedbackShareUtil.getSafeScoreLevel()));
            if (!TextUtils.isEmpty(eventName)) {
                object.put("eventName", eventName);
            }
            // 1 means every challenge copy is finished and 2 means it is not. There is no third
            // value.
            object.put("activity_status", NativeUtil.getChallengeCopyAllFinishStatus() ? 1 : 2);
            if (!TextUtils.isEmpty(name)) {
                object.put("name", name);
            }
            if (!TextUtils.isEmpty(words)) {
                object.put("words", words);
            }

            // Same image rule as shareCollection: a custom banner falls back to the fetched image
            // URL when no uploaded CD image URL is cached.
            if (!ShareConfig.useCustomBanner) {
                String url = PrefsUtil.getStringOrDefault("key_share_cd_file_url", "");
                if (!TextUtils.isEmpty(url)) {
                    object.put("image_url", url);
                }
            } else {
                // 先取旧的缓存，如果为空再取当前的
                String url = PrefsUtil.getStringOrDefault("key_share_cd_file_url", "");
                if (!TextUtils.isEmpty(url)) {
                    object.put("image_url", url);
                } else {
                    object.put("image_url", PrefsUtil.getStringOrDefault("key_uploading_cd_image_url", ""));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String fileUrl = object.toString();
        final String uuid = ShareConfig.getUuid();
        String urlString = "http://api.share.example/shares/" + uuid + "/event_banner";
        urlString = addCommonParams(urlString);
        // The event name goes both in the body and in the query. The query copy is covered by the
        // signature computed next.
        if (!TextUtils.isEmpty(eventName)) {
            urlString += "&eventName=" + eventName;
        }
        final String requestUrl = appendSignature(RequestSigner.HttpMethod.PUT, urlString);
        // Cleared before the upload, so buildShareJson and shareCollection leave banner_url out
        // until this response arrives. On failure the key stays empty.
        PrefsUtil.putString("key_screenshot_url", "");
        new Thread() {
            @Override
            public void run() {
                String httpRst = postWithRetry(requestUrl, fileUrl);
                if (TextUtils.isEmpty(httpRst)) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(httpRst);
                    JSONObject data = object.getJSONObject("data");
                    // getString throws when image_url is missing, and the catch then leaves the
                    // key empty.
                    PrefsUtil.putString("key_screenshot_url", data.getString("image_url"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }.start();
    }

    // 分享得分信息
    public static void loadScoreBanner(final int status, final String name, final String score, final int star) {
        final JSONObject object = new JSONObject();
        try {
            // type and star are sent as strings, while other banner bodies send these fields as
            // numbers.
            object.put("type", String.valueOf(status));
            object.put("name", name);
            object.put("score", score);
            object.put("star", String.valueOf(star));
            String unit;
            // The unit label depends on status, star and score. status 0 always uses the score
            // label. Otherwise star 16 picks a label by the parsed score: "1" gives
            // jd_world_tile1, anything else, including text that does not parse and stays 0, gives
            // jd_world_tile2. Any other star value uses sharepic_title_tile.
            if (status == 0) {
                unit = NativeUtil.getLanguageTextByKey("sharepic_score");
            } else {
                if (star == 16) {
                    int i = 0;
                    try {
                        i = Integer.parseInt(score);
                    } catch (NumberFormatException e) {
                    }
                    if (i == 1) {
                        unit = NativeUtil.getLanguageTextByKey("jd_world_tile1");
                    } else {
                        unit = NativeUtil.getLanguageTextByKey("jd_world_tile2");
                    }
                } else {
                    unit = NativeUtil.getLanguageTextByKey("sharepic_title_tile");
                }
            }
            object.put("unit", unit);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The body and signed URL are both fixed before the thread starts, so the worker only
        // sends and stores.
        final String fileUrl = object.toString();
        final String uuid = ShareConfig.getUuid();
        String urlString = "http://api.share.example/shares/" + uuid + "/banner";
        urlString = addCommonParams(urlString);
        final String requestUrl = appendSignature(RequestSigner.HttpMethod.PUT, urlString);
        // Shares key_screenshot_url with the other banner calls, so the last response to arrive
        // wins.
        PrefsUtil.putString("key_screenshot_url", "");
        new Thread() {
            @Override
            public void run() {
                String httpRst = postWithRetry(requestUrl, fileUrl);
                if (TextUtils.isEmpty(httpRst)) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(httpRst);
                    JSONObject data = object.getJSONObject("data");
                    PrefsUtil.putString("key_screenshot_url", data.getString("image_url"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Posts to the same event banner endpoint as loadEventBanner, but the body uses camelCase
     * songName and songId and puts the CD image under "url" instead of "image_url".
     */
    public static void loadSongEventBanner(String eventName, String words) {
        final JSONObject object = new JSONObject();
        try {
            object.put("songName", ShareConfig.shareTitle);
            object.put("songId", ShareConfig.shareScene);
            if (!TextUtils.isEmpty(words)) {
                object.put("words", words);
            }
            // Same image fallback as the other builders, written to the "url" field this endpoint
            // reads.
            if (!ShareConfig.useCustomBanner) {
                String url = PrefsUtil.getStringOrDefault("key_share_cd_file_url", "");
                if (!TextUtils.isEmpty(url)) {
                    object.put("url", url);
                }
            } else {
                // 先取旧的缓存，如果为空再取当前的
                String url = PrefsUtil.getStringOrDefault("key_share_cd_file_url", "");
                if (!TextUtils.isEmpty(url)) {
                    object.put("url", url);
                } else {
                    object.put("url", PrefsUtil.getStringOrDefault("key_uploading_cd_image_url", ""));
                }
            }

            if (!TextUtils.isEmpty(eventName)) {
                object.put("eventName", eventName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String fileUrl = object.toString();
        final String uuid = ShareConfig.getUuid();

        String urlString = "http://api.share.example/shares/" + uuid + "/event_banner";
        urlString = addCommonParams(urlString);
        if (!TextUtils.isEmpty(eventName)) {
            urlString += "&eventName=" + eventName;
        }
        // 添加安全签名
        final String requestUrl = appendSignature(RequestSigner.HttpMethod.PUT, urlString);
        // The result replaces key_screenshot_url, like loadEventBanner and loadScoreBanner.
        PrefsUtil.putString("key_screenshot_url", "");
        new Thread() {
            @Override
            public void run() {
                String httpRst = postWithRetry(requestUrl, fileUrl);
                if (TextUtils.isEmpty(httpRst)) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(httpRst);
                    JSONObject data = object.getJSONObject("data");
                    PrefsUtil.putString("key_screenshot_url", data.getString("image_url"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }.start();
    }

    /**
     * 情人节贺卡分享
     */
    public static void loadValentineCard() {
        String uuid = ShareConfig.getUuid();
        String urlString = "http://api.share.example/shares/" + uuid + "/event_banner";
        urlString = addCommonParams(urlString);
        // A fixed event name picks the card template. The URL is signed on the caller's thread
        // before the worker starts.
        urlString += "&eventName=valentine_2017";
        final String requestUrl = appendSignature(RequestSigner.HttpMethod.PUT, urlString);
        PrefsUtil.putString("key_valentine_card_url", "");
        new Thread() {
            @Override
            public void run() {
                // Unlike loadEventBanner, the body is built inside the worker, so the song name
                // and card text are read when the thread runs.
                JSONObject object = new JSONObject();
                try {
                    object.put("songName", NativeUtil.getSongName());
                    object.put("songId", ShareConfig.shareScene);
                    // LoveShareActivity.shareContent must hold at least two entries here: the name
                    // at index 0 and the message at index 1.
                    object.put("name", LoveShareActivity.shareContent[0]);
                    object.put("words", LoveShareActivity.shareContent[1]);
                    // Only an uploaded CD image URL is used. There is no fallback to the fetched
                    // image URL here.
                    String url = PrefsUtil.getStringOrDefault("key_share_cd_file_url", "");
                    if (!TextUtils.isEmpty(url)) {
                        object.put("url", url);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final String fileUrl = object.toString();
                String httpRst = postWithRetry(requestUrl, fileUrl);
                if (TextUtils.isEmpty(httpRst)) {
                    return;
                }
                try {
                    JSONObject result = new JSONObject(httpRst);
                    JSONObject data = result.getJSONObject("data");
                    // Stored under its own key, so the card URL does not replace the general
                    // banner in key_screenshot_url.
                    PrefsUtil.putString("key_valentine_card_url", data.getString("image_url"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }.start();
    }

    /**
     * 歌曲合集分享
     * 
     * @param songName 歌曲名称
     * @param words 分享文字
     */
    public static void loadSongMixBanner(final String songName, final String words) {
        String uuid = ShareConfig.getUuid();
        String urlString = "http://api.share.example/shares/" + uuid + "/event_banner";
        urlString = addCommonParams(urlString);
        // Fixed event name for song collection shares. The result shares key_screenshot_url with
        // the other general banners.
        urlString += "&eventName=song_mix";
        final String requestUrl = appendSignature(RequestSigner.HttpMethod.PUT, urlString);
        PrefsUtil.putString("key_screenshot_url", "");
        new Thread() {
            @Override
            public void run() {
                JSONObject object = new JSONObject();
                try {
                    object.put("songId", ShareConfig.shareScene);
                    object.put("songName", songName);
                    // songName and words are sent even when empty or null. org.json drops a key
                    // whose value is null.
                    object.put("words", words);
                    String url = PrefsUtil.getStringOrDefault("key_share_cd_file_url", "");
                    if (!TextUtils.isEmpty(url)) {
                        object.put("url", url);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final String fileUrl = object.toString();
                String httpRst = postWithRetry(requestUrl, fileUrl);
                if (TextUtils.isEmpty(httpRst)) {
                    return;
                }
                try {
                    JSONObject result = new JSONObject(httpRst);
                    JSONObject data = result.getJSONObject("data");
                    PrefsUtil.putString("key_screenshot_url", data.getString("image_url"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }.start();
    }

    /**
     * Vip分享
     * 
     * @param vipId vip编号
     */
    public static void loadVipBanner(int vipId) {
        String uuid = ShareConfig.getUuid();
        String urlString = "http://api.share.example/shares/" + uuid + "/vip_banner";
        urlString = addCommonParams(urlString);
        // The VIP number goes only in the query, and the request is a GET signed as GET, so no
        // body is sent.
        urlString += "&vipId=" + vipId;
        // 添加安全签名
        final String requestUrl = appendSignature(RequestSigner.HttpMethod.GET, urlString);
        PrefsUtil.putString("key_vip_banner_url", "");
        new Thread() {
            @Override
            public void run() {
                // No retry: httpGet makes one attempt and returns an empty string on failure,
                // which ends the thread with the key still empty.
                String httpRst = httpGet(requestUrl);
                if (TextUtils.isEmpty(httpRst)) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(httpRst);
                    JSONObject data = object.getJSONObject("data");
                    PrefsUtil.putString("key_vip_banner_url", data.getString("image_url"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }.start();
    }

    /**
     * 圣诞节分享
     */
    public static void loadChristmasBanner(int status, String songName, int star, int level) {
        String uuid = ShareConfig.getUuid();
        String urlString = "http://api.share.example/shares/" + uuid + "/event_banner";
        urlString = addCommonParams(urlString);
        // A fixed event name selects the template. The parameters are read from the enclosing
        // method, so they are fixed at call time.
        urlString += "&eventName=christmas_2016";
        // 添加安全签名
        final String requestUrl = appendSignature(RequestSigner.HttpMethod.PUT, urlString);
        // Christmas and bonus banners both write key_copy_url, so a later call of either replaces
        // the other's result.
        PrefsUtil.putString("key_copy_url", "");
        new Thread() {
            @Override
            public void run() {
                JSONObject object = new JSONObject();
                try {
                    object.put("status", status);
                    object.put("songName", songName);
                    object.put("star", star);
                    object.put("level", level);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final String fileUrl = object.toString();
                String httpRst = postWithRetry(requestUrl, fileUrl);
                if (TextUtils.isEmpty(httpRst)) {
                    return;
                }
                try {
                    JSONObject result = new JSONObject(httpRst);
                    JSONObject data = result.getJSONObject("data");
                    PrefsUtil.putString("key_copy_url", data.getString("image_url"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }.start();
    }

    /**
     * 加成分享
     */
    public static void loadEasterdayAddBanner(int status, String musicName, int star, int level, int score,
                    int totalScore, int achievement) {
        String uuid = ShareConfig.getUuid();
        String urlString = "http://api.share.example/shares/" + uuid + "/event_banner";
        urlString = addCommonParams(urlString);
        // Bonus share banner. The result lands in the same key_copy_url as loadChristmasBanner.
        urlString += "&eventName=easterday_add";
        // 添加安全签名
        final String requestUrl = appendSignature(RequestSigner.HttpMethod.PUT, urlString);
        PrefsUtil.putString("key_copy_url", "");
        new Thread() {
            @Override
            public void run() {
                JSONObject object = new JSONObject();
                try {
                    object.put("status", status);
                    object.put("music_name", musicName);
                    object.put("star", star);
                    object.put("level", level);
                    object.put("score", score);
                    object.put("total_score", totalScore);
                    // The achievement argument is sent as the "type" field.
                    object.put("type", achievement);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final String fileUrl = object.toString();
                String httpRst = postWithRetry(requestUrl, fileUrl);
                if (TextUtils.isEmpty(httpRst)) {
                    return;
                }
                try {
                    JSONObject result = new JSONObject(httpRst);
                    JSONObject data = result.getJSONObject("data");
                    PrefsUtil.putString("key_copy_url", data.getString("image_url"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }.start();
    }

    // 复活节卡片分享
    public static void loadEasterdayCard(String name) {
        String uuid = ShareConfig.getUuid();
        String urlString = "http://api.share.example/shares/" + uuid + "/event_banner";
        urlString = addCommonParams(urlString);
        urlString += "&eventName=easterday";
        final String requestUrl = appendSignature(RequestSigner.HttpMethod.PUT, urlString);
        // The easter card result is stored under key_christmas_card_url.
        PrefsUtil.putString("key_christmas_card_url", "");
        new Thread() {
            @Override
            public void run() {
                JSONObject object = new JSONObject();
                try {
                    // Only the name is sent. The template is chosen by the eventName in the query.
                    object.put("name", name);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final String fileUrl = object.toString();
                String httpRst = postWithRetry(requestUrl, fileUrl);
                if (TextUtils.isEmpty(httpRst)) {
                    return;
                }
                try {
                    JSONObject result = new JSONObject(httpRst);
                    JSONObject data = result.getJSONObject("data");
                    PrefsUtil.putString("key_christmas_card_url", data.getString("image_url"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }.start();
    }

    /**
     * 万圣节banner
     */
    public static void loadHalloweenBanner(int status, int level) {
        String uuid = ShareConfig.getUuid();
        String urlString = "http://api.share.example/shares/" + uuid + "/event_banner";
        urlString = addCommonParams(urlString);
        // The selected language tag is sent so the server can localize the banner text.
        urlString += "&eventName=halloween_2016";
        // 添加安全签名
        final String requestUrl = appendSignature(RequestSigner.HttpMethod.PUT, urlString);
        PrefsUtil.putString("key_halloween_banner_url", "");
        new Thread() {
            @Override
            public void run() {
                JSONObject object = new JSONObject();
                try {
                    object.put("status", status);
                    object.put("level", level);
                    // getLanguageTag reads the saved selection, for example "en-US", not the
                    // device locale that configureConnection sends.
                    object.put("lang", getLanguageTag());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final String fileUrl = object.toString();
                String httpRst = postWithRetry(requestUrl, fileUrl);
                if (TextUtils.isEmpty(httpRst)) {
                    return;
                }
                try {
                    JSONObject result = new JSONObject(httpRst);
                    JSONObject data = result.getJSONObject("data");
                    PrefsUtil.putString("key_halloween_banner_url", data.getString("image_url"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }.start();
    }

    /**
     * 大师榜单分享
     */
    public static void loadMasterBanner(String speed, int rank, float score) {
        String uuid = ShareConfig.getUuid();
        String urlString = "http://api.share.example/shares/" + uuid + "/event_banner";
        urlString = addCommonParams(urlString);
        urlString += "&eventName=master";
        // 添加安全签名
        final String requestUrl = appendSignature(RequestSigner.HttpMethod.PUT, urlString);
        // Cleared on the caller's thread so a reader waiting for this banner cannot pick up an
        // earlier master result.
        PrefsUtil.putString("key_master_banner_url", "");
        new Thread() {
            @Override
            public void run() {
                JSONObject object = new JSONObject();
                try {
                    object.put("speed", speed);
                    object.put("rank", rank);
                    // score is a float, so the JSON holds a decimal number.
                    object.put("score", score);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final String fileUrl = object.toString();
                String httpRst = postWithRetry(requestUrl, fileUrl);
                if (TextUtils.isEmpty(httpRst)) {
                    return;
                }
                try {
                    JSONObject result = new JSONObject(httpRst);
                    JSONObject data = result.getJSONObject("data");
                    PrefsUtil.putString("key_master_banner_url", data.getString("image_url"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }.start();
    }

    /**
     * 上传CD图
     */
    public static void uploadCdImage() {
        final String uuid = ShareConfig.getUuid();
        new Thread() {
            @Override
            public void run() {

                // useCustomBanner is set to true on every call, before the upload is known to
                // work. From then on the body builders fall back to the fetched image URL when no
                // uploaded one is cached.
                ShareConfig.useCustomBanner = true;
                // mediaEnabled is false while the upload runs and is set back to true after it, on
                // success and on failure, but not if an unchecked exception ends the thread early.
                ShareConfig.mediaEnabled = false;
                String urlString = "http://api.share.example/shares/" + uuid + "/image";
                urlString = addCommonParams(urlString);
                // 替换背景
                String sendPath = FeedbackShareUtil.getShareBackgroundPath();
                String url = null;
                if (!TextUtils.isEmpty(sendPath)) {
                    // 添加安全签名
                    final String requestUrl = appendSignature(RequestSigner.HttpMethod.PUT, urlString);
                    // The value named url is the whole server response, which is parsed as JSON
                    // below.
                    url = uploadFileWithRetry(requestUrl, sendPath);
                    if (!TextUtils.isEmpty(url)) {
                        // The MD5 of the background is saved on any non-empty response, before the
                        // JSON is checked, so a response without image_url still counts as sent.
                        FeedbackShareUtil.saveShareBgMd5(new File(sendPath));
                        try {
                            JSONObject object = new JSONObject(url);
                            JSONObject data = object.getJSONObject("data");
                            if (data != null && !data.isNull("image_url")) {
                                // This key is the first choice of every body builder's image rule.
                                PrefsUtil.putString("key_share_cd_file_url", data.getString("image_url"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                ShareConfig.mediaEnabled = true;
            }

        }.start();
    }

    /**
     * 获取分享跳转需要上传的数据
     * 
     * @return 分享数据json字符串
     */
    public static String buildShareJson() {
        // Returns the JSON body for the main share page. Each failed put is only logged, so the
        // result is always a JSON object string, "{}" at least.
        JSONObject object = new JSONObject();
        try {
            object.put("music_id", ShareConfig.shareScene);
            object.put("music_name", ShareConfig.shareTitle);
            object.put("score", ShareConfig.shareLink);
            object.put("star", FeedbackShareUtil.getSafeScoreLevel());
            // Share type 18 takes its description from native code. Every other type uses the
            // description set in ShareConfig.
            object.put("desc",
                            18 == ShareConfig.shareTypeId ? NativeUtil
                                            .getShareDescription() : ShareConfig.shareDescription);
            // Image rule: a cached uploaded CD image wins. With a custom banner an empty cache
            // falls back to the fetched image URL, which may be "".
            if (!ShareConfig.useCustomBanner) {
                String url = PrefsUtil.getStringOrDefault("key_share_cd_file_url", "");
                if (!TextUtils.isEmpty(url)) {
                    object.put("image_url", url);
                }
            } else {
                // 先取旧的缓存，如果为空再取当前的
                String url = PrefsUtil.getStringOrDefault("key_share_cd_file_url", "");
                if (!TextUtils.isEmpty(url)) {
                    object.put("image_url", url);
                } else {
                    object.put("image_url", PrefsUtil.getStringOrDefault("key_uploading_cd_image_url", ""));
                }
            }
            // Audio rule: the uploaded audio URL wins. While sharing is still enabled an empty
            // cache falls back to the audio URL from fetchShareUrls.
            if (!ShareConfig.shareEnabled) {
                String url = PrefsUtil.getStringOrDefault("key_share_audio_url", "");
                if (!TextUtils.isEmpty(url)) {
                    object.put("audio_url", url);
                }
            } else {
                // 先取旧的缓存，如果为空再取当前的
                String url = PrefsUtil.getStringOrDefault("key_share_audio_url", "");
                if (!TextUtils.isEmpty(url)) {
                    object.put("audio_url", url);
                } else {
                    object.put("audio_url", PrefsUtil.getStringOrDefault("key_uploading_audio_url", ""));
                }
            }
            // The last banner URL is attached only when a banner call has already stored one.
            String url = PrefsUtil.getStringOrDefault("key_screenshot_url", "");
            if (!TextUtils.isEmpty(url)) {
                object.put("banner_url", url);
            }
            // 祝语
            if (LoveShareActivity.shareState > 0) {
                object.put("name", LoveShareActivity.shareContent[0]);
                object.put("bless", LoveShareActivity.shareContent[1]);
                object.put("from", "love");
                object.put("dear", LoveShareActivity.shareContent[2]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String shareUrl = object.toString();
        return shareUrl;
    }

    /**
     * 请求参数中添加签名
     * 
     * @param method 请求方式
     * @param url 请求地址
     * @return 带签名的请求地址
     */
    private static String appendSignature(RequestSigner.HttpMethod method, String url) {
        // The signature is computed over the URL as given, query included, and then appended to
        // it. Both return paths build the same string.
        String signature = RequestSigner.sign(method, url);
        try {
            URL u = new URL(url);
            if (u.getQuery() == null) {
                return url + "" + signature;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return url + "" + signature;
    }

    /**
     * 获取语言简写
     */
    public static String getLanguageTag() {
        // Built from the saved selection, not the device locale. Example: "zh" and "CN" give
        // "zh-CN", an empty country gives "zh", and both empty give "".
        String language = PrefsUtil.getStringOrDefault("key_language_selected", "");
        String country = PrefsUtil.getStringOrDefault("key_country_selected", "");
        StringBuilder builder = new StringBuilder();
        builder.append(language);
        if (!TextUtils.isEmpty(country)) {
            builder.append("-");
            builder.append(country);
        }
        return builder.toString();
    }

    private static String addCommonParams(String urlString) {
        // Starts the query with "?", so the URL passed in must not have a query yet. Callers add
        // their own parameters with "&" after this call and before signing.
        urlString += "?_plat=android";
        // Values are joined without URL encoding, so a network type or language containing
        // reserved characters would change the query.
        urlString += "&_cv=" + ActivityUtil.getAppVersion(GameApp.appContext, GameApp.appContext.getPackageName());
        urlString += "&_network=" + NetworkUtil.getNetworkType(GameApp.appContext);
        urlString += "&_lang=" + getLanguageTag();
        // The current share scene goes on every request as music_id, including the rank and VIP
        // requests that have no song.
        urlString += "&music_id=" + ShareConfig.shareScene;
        return urlString;
    }

    /**
     * Called on the worker thread that made the request, after the response was handled or failed
     * to parse.
     */
    public interface ShareCallback {
        void onFinished();
    }

    /**
     * 发送http put请求，失败重试
     * 
     * @param urlString 请求地址
     * @param param 请求体
     * @return 服务端返回值
     */
    public static String postWithRetry(String urlString, String param) {
        // An empty URL or body returns null without any request. Every other path returns a
        // string, "" when all attempts fail.
        if (TextUtils.isEmpty(urlString) || TextUtils.isEmpty(param)) {
            return null;
        }
        String responseMsg = "";
        HttpURLConnection con = null;
        int retryCount = 0;
        int status = 0;
        // 错误异常信息
        String exceptionMsg = "";
        // 起始时间
        long startTime = 0L;
        String currUrlString = urlString;
        // At most three attempts. The 1 s sleep and a possible host change follow only the first
        // and second failures, and the third failure ends the loop.
        while (true) {
            try {
                // startTime is reset on each attempt, so the reported duration covers only the
                // last attempt.
                startTime = System.currentTimeMillis();
                con = (HttpURLConnection) new URL(currUrlString).openConnection();
                // The request is always sent as PUT, whatever the method name suggests, and the
                // method should match the one the URL was signed for.
                configureConnection(con, RequestSigner.HttpMethod.PUT, "");

                DataOutputStream dos = new DataOutputStream(con.getOutputStream());
                dos.write(param.getBytes("UTF-8"));
                dos.flush();
                // getInputStream throws for an HTTP error status, so a 4xx or 5xx reply counts as
                // a failed attempt and is retried, not returned.
                InputStream in = con.getInputStream();
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int len = 0;
                while ((len = in.read(buf, 0, 1024)) != -1) {
                    os.write(buf, 0, len);
                }
                dos.close();
                in.close();
                // ByteArrayOutputStream.toString decodes with the platform default charset. The
                // body was encoded as UTF-8 above.
                responseMsg = os.toString();
                // The status is read only after a successful body read. After three failures the
                // report carries 0 and the last exception message.
                status = con.getResponseCode();
                break;
            } catch (Exception e) {
                e.printStackTrace();
                exceptionMsg = e.getMessage();
                if (++retryCount < 3) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException interrupted) {
                    }
                    // 域名解析失败时改用备用地址
                    if (isUnresolvedHostError(exceptionMsg)) {
                        // The swap is kept for later attempts. After the host is replaced, a
                        // failure can no longer match the host check, so at most one swap happens.
                        currUrlString = replaceHost(currUrlString);
                    }
                }
            } finally {
                if (con != null) {
                    // Each attempt opens and drops its own connection, so no socket is reused
                    // between retries.
                    con.disconnect();
                    con = null;
                }
            }
            if (retryCount >= 3) {
                break;
            }
        }
        // 统计请求情况
        ShareHelper.getInstance().reportHttpException(status, exceptionMsg, currUrlString,
                        System.currentTimeMillis() - startTime);
        return responseMsg;
    }

    private static String buildUserAgent() {
        ReportInfo report = ReportInfoProvider.getReportInfo(GameApp.appContext);
        // Reads client name, version and detail from the report info each time, since
        // configureConnection calls this for every request.
        return String.format("", report.clientName, String.valueOf(report.clientVersion),
                report.clientDetail);
    }

    /**
     * 上传文件，失败重试
     * 
     * @param urlString 请求地址
     * @param fileName 文件路径
     * @return 服务端返回值
     */
    public static String uploadFileWithRetry(String urlString, String fileName) {
        // Unlike postWithRetry, an empty file name is allowed. A missing or unnamed file sends an
        // empty PUT body and still reads the response.
        if (TextUtils.isEmpty(urlString)) {
            return null;
        }
        HttpURLConnection con = null;
        int retryCount = 0;
        int status = 0;
        // 错误异常信息
        String exceptionMsg = "";
        // 起始时间
        long startTime = 0L;
        String responseMsg = "";
        // The file is reopened and streamed again on each attempt, so a retry sends the whole file
        // from the start.
        String currUrlString = urlString;
        while (true) {
            FileInputStream fileInputStream = null;
            try {
                startTime = System.currentTimeMillis();
                byte[] inputData = new byte[1024];
                con = (HttpURLConnection) new URL(currUrlString).openConnection();
                configureConnection(con, RequestSigner.HttpMethod.PUT, "");

                DataOutputStream dos = new DataOutputStream(con.getOutputStream());
                if (!TextUtils.isEmpty(fileName)) {
                    File file = new File(fileName);
                    if (file.exists()) {
                        fileInputStream = new FileInputStream(file);
                        int len = 0;
                        // Copies in 1024-byte chunks straight to the connection, so the file is
                        // never held in memory all at once.
                        while ((len = fileInputStream.read(inputData, 0, 1024)) > 0) {
                            dos.write(inputData, 0, len);
                        }
                        fileInputStream.close();
                    }
                }

                dos.flush();
                InputStream in = con.getInputStream();
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int len = 0;
                while ((len = in.read(buf, 0, 1024)) != -1) {
                    os.write(buf, 0, len);
                }
                dos.close();
                in.close();
                responseMsg = os.toString();
                // As in postWithRetry, an error status makes getInputStream throw, so only a
                // successful reply reaches this line.
                status = con.getResponseCode();
                break;
            } catch (Exception e) {
                e.printStackTrace();
                exceptionMsg = e.getMessage();
                if (++retryCount < 3) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ex) {
                    }
                    // 域名解析失败时改用备用地址
                    if (isUnresolvedHostError(exceptionMsg)) {
                        // Same one-time swap to ShareConfig.fallbackIp when the share host cannot
                        // be resolved.
                        currUrlString = replaceHost(currUrlString);
                    }
                }
            } finally {
                // The file stream is closed here as well, because an exception while streaming
                // skips the close inside the try.
                FileUtil.closeQuietly(fileInputStream);
                if (con != null) {
                    con.disconnect();
                    con = null;
                }
            }
            if (retryCount >= 3) {
                break;
            }
        }
        // 统计请求情况
        ShareHelper.getInstance().reportHttpException(status, exceptionMsg, currUrlString,
                        System.currentTimeMillis() - startTime);
        return responseMsg;

    }

    /**
     * Sets both directions on, caching off, timeouts of 10 s to connect and 20 s to read, and the
     * headers every PUT uses.
     */
    private static void configureConnection(HttpURLConnection con, RequestSigner.HttpMethod method, String boundary)
                    throws ProtocolException {
        con.setConnectTimeout(10 * 1000);
        con.setReadTimeout(20 * 1000);
        // 需要写入请求体并读取返回值
        con.setDoInput(true);
        con.setDoOutput(true);
        // 设置是否使用缓存
        con.setUseCaches(false);
        // 设置请求方式
        con.setRequestMethod(method.getName());
        con.setRequestProperty("Connection", "Keep-Alive");
        // The multipart Content-Type is replaced further down, so the boundary argument ends up
        // unused.
        con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        con.setRequestProperty("User-Agent", buildUserAgent());
        // Accept-Language comes from the device's default locale, while the query's _lang comes
        // from the saved selection.
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        String language = locale.getLanguage();
        con.setRequestProperty("Accept-Language", String.format("", language, country, language));
        // 覆盖前面设置的Content-Type，参数类型为json格式
        con.setRequestProperty("Content-Type", "application/json");
    }

    /**
     * 底层方法，提供GET get方法请求，超时10秒，不做url编码
     * 
     * @param url 请求地址
     * @return String
     */
    public static String httpGet(String url) {
        // A single GET with no retry and 10 s timeouts. It returns "" on an exception, on any
        // status other than 200 or 201, and on an empty body.
        long startTime = 0L;
        String result = "";
        HttpURLConnection urlConn = null;
        int statusCode = 0;
        String expMessage = "";
        try {
            startTime = System.currentTimeMillis();
            URL u = new URL(url);
            urlConn = (HttpURLConnection) u.openConnection();
            urlConn.setDoOutput(false);
            urlConn.setDoInput(true);
            urlConn.setUseCaches(false);
            urlConn.setReadTimeout(10000);
            urlConn.setConnectTimeout(10000);
            urlConn.setRequestMethod("GET");
            urlConn.connect();
            statusCode = urlConn.getResponseCode();
            // Only 200 and 201 bodies are read. Any other status is reported below with an empty
            // result.
            if (statusCode == HttpURLConnection.HTTP_OK || statusCode == HttpURLConnection.HTTP_CREATED) {
                // 读取返回的内容
                StringBuffer sb = new StringBuffer();
                String line;
                BufferedReader responseReader = new BufferedReader(new InputStreamReader(urlConn.getInputStream(),
                                "UTF-8"), 1024 * 10);
                // Reading stops at the first empty line as well as at end of stream, and a "\n" is
                // appended after each line kept. Example: "a\n\nb" returns "a\n".
                while (!TextUtils.isEmpty((line = responseReader.readLine()))) {
                    sb.append(line).append("\n");
                }
                responseReader.close();
                result = sb.toString();
            }
        } catch (Exception e) {
            // Only the message is kept for the report. The exception is not rethrown, so callers
            // see just an empty string.
            expMessage = e.getMessage();
        } finally {
            if (urlConn != null) {
                urlConn.disconnect();
            }
        }
        // 统计请求情况
        ShareHelper.getInstance().reportHttpException(statusCode, expMessage, url,
                        System.currentTimeMillis() - startTime);
        return result;
    }

    /**
     * True only when the message both says the name could not be resolved and names the share API
     * host. Failures on other hosts or of other kinds keep the URL unchanged.
     */
    public static boolean isUnresolvedHostError(String exceptionMessage) {
        if (!TextUtils.isEmpty(exceptionMessage)) {
            return exceptionMessage != null && exceptionMessage.contains("Unable to resolve host")
                            && exceptionMessage.contains("api.share.example");
        } else {
            return false;
        }
    }

    private static String replaceHost(String urlString) {
        if (TextUtils.isEmpty(urlString)) {
            return null;
        }
        // Replaces every occurrence of the share host with ShareConfig.fallbackIp. Once no such
        // occurrence is left, later calls return the URL unchanged.
        return urlString.replace("api.share.example", ShareConfig.fallbackIp);
    }
}
