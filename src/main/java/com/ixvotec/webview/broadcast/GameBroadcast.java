/*
 * Bridge from web page requests to the game. Most methods wrap a NativeUtil call in a Runnable for
 * Cocos2dxHelper.runOnGLThread and capture their arguments as finals. postFeedback and
 * sendSongUnlock act on the caller's thread instead. Results the game produces later come back by
 * other paths, such as WebBroadcast.updateSongLockCallback.
 */
package com.ixvotec.webview.broadcast;

import android.app.Activity;
import android.content.Context;

import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.SongUtil;
import com.ixvotec.webview.ipc.store.UserDataManager;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands what a web page asks for on to the game; calls into the game run on its GL thread.
 */
public class GameBroadcast {

    /**
     * prize is {"type":t,"count":n}: type 1 coins, 2 lives, 3 diamonds, as queryMoney counts them.
     */
    public static void sendPrize(Activity activity, String prize) {
        try {
            // Parsing happens on the caller's thread. Malformed JSON is logged and nothing is
            // queued.
            JSONObject obj = new JSONObject(prize);
            final int type = obj.optInt("type");
            // optInt gives 0 for a missing or non-numeric field, so an absent type matches no
            // branch and grants nothing.
            final int count = obj.optInt("count");
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // Example: {"type":3,"count":50} adds 50 diamonds with
                    // NativeUtil.ADDGOLG_SOURCE_H5 as the source. Types other than 1 to 3 are
                    // ignored.
                    if (type == 1) {
                        NativeUtil.modifyGold(true, count, NativeUtil.ADDGOLG_SOURCE_H5);
                    } else if (type == 2) {
                        NativeUtil.modifyEnergy(true, count);
                    } else if (type == 3) {
                        NativeUtil.modifyDiamond(true, count, NativeUtil.ADDGOLG_SOURCE_H5, 0);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void reportLoginBtnPV(Activity activity) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeUtil.reportLoginBtnPV();
            }
        });
    }

    public static void reportLoginBtnClick(Activity activity) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeUtil.H5Login();
            }
        });
    }

    /**
     * Sends the feedback the page stored under feed_back_json.
     */
    public static void postFeedback(Context context) {
        // Read from UserDataManager's store, giving "" when the page stored nothing.
        NativeUtil.postFeedbackInfo(UserDataManager.getInstance(context).getString("feed_back_json", ""));
    }

    public static void webJumpSongPage(Context context, final int songId, final int fromType, final int songPosition) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // The native argument order differs from this method's: fromType, songId, then
                // songPosition.
                NativeUtil.pushUnlockMusicNotify(fromType, songId, songPosition);
            }
        });
    }

    public static void openSongPage(Context context, final int songId) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeUtil.pushGotoBattleNotify(songId);
            }
        });
    }

    /**
     * songIds is a JSON array of ids; the answer comes back through WebBroadcast.updateSongLockCallback.
     */
    public static void sendSongUnlockCheck(Context context, final String songIds) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeUtil.startGetUnLockState(songIds);
            }
        });
    }

    /**
     * Marks the song unlocked by the page; the game reads it through NativeUtil.isSongUnlocked.
     */
    public static void sendSongUnlock(Context context, String songId) {
        try {
            // "12" stores 1 under song 12. A non-numeric id is logged and nothing is stored.
            SongUtil.setFeatureValue(Integer.parseInt(songId), 1);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public static void gotoPage(Context context, final int dest, final String params) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // dest and params pass through unchanged to the native notification action.
                NativeUtil.doNotificationAction(dest, params);
            }
        });
    }
}
