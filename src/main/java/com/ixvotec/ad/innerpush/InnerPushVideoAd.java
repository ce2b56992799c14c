/*
 * Connects the in-app promotion video player to AdListener2. The constructor installs a
 * VideoPlayListener on VideoAdManager that turns play start into onAdShow and finish or failure
 * into onAdClose. canShow and show pass the scene straight to InnerPushAdHelper. Each callback
 * checks the listener field when it fires, so events that arrive before setListener are dropped.
 */
package com.ixvotec.ad.innerpush;

import com.ixvotec.ad.AdFactory;
import com.ixvotec.ad.AdListener2;
import com.ixvotec.ad.BaseAd;
import com.ixvotec.internalpush.InnerPushAdHelper;
import com.ixvotec.internalpush.video.VideoAdManager;
import com.ixvotec.internalpush.video.callback.VideoPlayListener;
import com.ixvotec.util.Logger;

/**
 * 功能描述：应用内推广视频广告
 */

public class InnerPushVideoAd extends BaseAd {

    private AdListener2 listener;

    public InnerPushVideoAd() {
        VideoAdManager.setPlayListener(new VideoPlayListener() {
            @Override
            public void onPlayStart() {
                if(listener != null) {
                    listener.onAdShow();//开始显示
                    Logger.log("zzb","开始播放");
                }
            }

            @Override
            public void onVideoClicked() {

            }

            @Override
            public void onPlayFinished(boolean finished) {
                if(listener != null) {
                    // The flag is negated: a finished play gives false and an interrupted one
                    // gives true, so finished=true sends onAdClose(false).
                    listener.onAdClose(!finished);//广告播放完成
                    Logger.log("zzb","播放完成");
                }
            }

            @Override
            public void onPlayFailed(String reason) {
                if(listener != null) {
                    // A failure is reported the same way as an unfinished play, so the caller gets
                    // one close in either case.
                    listener.onAdClose(true);//播放失败
                    Logger.log("zzb","播放失败:"+reason);
                }
            }
        });
    }

    @Override
    public String getMediaName() {
        return AdFactory.INNERPUSH_NETWORK.toLowerCase();
    }

    @Override
    public boolean canShow(int scene) {
        // scene is passed straight through together with the factory's clicked flag.
        return InnerPushAdHelper.canShowVideo(scene, AdFactory.isClicked);
    }

    @Override
    public boolean show(int scene) {
        return InnerPushAdHelper.showVideo(scene);
    }

    @Override
    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }
}
