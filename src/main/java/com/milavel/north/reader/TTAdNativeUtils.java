/*
 * loadAd requests a reward video and shows it as soon as it has loaded. When the activity is a
 * ContentActivity, the loaded ad is also stored in its videoAd field. A verified reward writes
 * "adView_show" = "1" into the disk cache with a lifetime of AD_FREE_SECONDS and shows a toast.
 */
package com.milavel.north.reader;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.milavel.north.ui.ContentActivity;
import com.milavel.north.utils.CacheDiskUtils;
import com.milavel.north.utils.ToastUtil;

/**
 * Loads and plays the reward video; its reward hides the in-reader ads for one day.
 */
public class TTAdNativeUtils {
    /** How long the reward keeps the in-reader ads hidden, in seconds. */
    private static final int AD_FREE_SECONDS = 24 * 60 * 60;

    public static void loadAd(TTAdNative adNative, final Activity activity) {
        adNative.loadRewardVideoAd("YOUR_REWARD_VIDEO_CODE_ID", new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // Other activities still get the video played; only the stored reference is
                // skipped.
                if (activity instanceof ContentActivity) {
                    ((ContentActivity) activity).videoAd = ad;
                }
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        if (rewardVerify) {
                            // The entry expires after 86,400 seconds. An unverified reward writes
                            // nothing.
                            CacheDiskUtils.getInstance().put("adView_show", "1", AD_FREE_SECONDS);
                            ToastUtil.showToast("奖励已到账，24小时内阅读免广告");
                        }
                    }
                });
                // The video plays as soon as it has loaded, with no separate show step.
                ad.showRewardVideoAd(activity);
            }
        });
    }
}
