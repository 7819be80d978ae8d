/*
 * Adapts a rewarded video SDK to the Google Mobile Ads mediation contract. loadAd parses the
 * server parameter into a config, initializes the SDK with its slot ID and preloads a rewarded
 * video through loadListener. A successful load stores the video and passes this object to the
 * mediation load callback, whose returned callback then receives playback events. showAd plays the
 * stored video with this object as its listener, so the video* overrides forward SDK events to
 * that callback. Both video and rewardedAdCallback are set only when a load succeeds.
 */
package com.talbevo.mediation.admob;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Keep;

import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.talbevo.kern.callback.VideoAdLoadListener;
import com.talbevo.kern.core.GTError;
import com.talbevo.kern.core.GTVideo;
import com.talbevo.kern.core.TalbeVoSDK;
import com.talbevo.video.core.TalbeVoVideo;
import com.talbevo.video.core.RewardedVideoAdListener;

import gl.d_2;

@Keep
public class RewardedCustomEventLoader extends RewardedVideoAdListener implements MediationRewardedAd {
    private static final String TAG = "RewardedCustomEvent";
    private final MediationRewardedAdConfiguration mediationRewardedAdConfiguration;
    private final MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mediationAdLoadCallback;
    /**
     * Returned by onSuccess and null until a load succeeds, which is why each playback event
     * checks it first.
     */
    private MediationRewardedAdCallback rewardedAdCallback;
    /**
     * Video handle from the last successful load, checked for availability and then played by
     * showAd.
     */
    private GTVideo video;

    public RewardedCustomEventLoader(MediationRewardedAdConfiguration mediationRewardedAdConfiguration, MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mediationAdLoadCallback) {
        this.mediationRewardedAdConfiguration = mediationRewardedAdConfiguration;
        this.mediationAdLoadCallback = mediationAdLoadCallback;
    }

    public void loadAd() {
        Context context = this.mediationRewardedAdConfiguration.getContext();
        Bundle serverParameters = this.mediationRewardedAdConfiguration.getServerParameters();
        CloudMobiConfig m = null;
        // Any exception during parsing leaves m null, so a bad parameter is reported through the
        // same no-ad-ID failure as a missing config.
        try {
            m = CloudMobiConfig.create(serverParameters.getString("parameter"));
        } catch (Exception e) {
            Log.w(TAG, "requestRewardedAd: invalid config", e);
        }
        Log.i(TAG, "requestRewardedAd: config -> " + m);

        if (m == null) {
            this.mediationAdLoadCallback.onFailure(CustomEventError.createCustomEventNoAdIdError());
        } else {
            // A context that is not an Activity, including a null one, is replaced by the value
            // from d_2.a(). Only a null result from that replacement fails the load.
            if (!(context instanceof Activity)) {
                context = d_2.a();
            }

            if (context == null) {
                Log.w(TAG, "Context must be of type Activity.");
                this.mediationAdLoadCallback.onFailure(CustomEventError.createSampleSdkError(3, "no config"));
            } else {
                // The SDK is initialized and the schema flag set before the preload, which reports
                // back through loadListener.
                TalbeVoSDK.initialize(context, m.getSlotID());
                TalbeVoSDK.setSchema(true);
                if (mediationAdLoadCallback != null) {
                    TalbeVoVideo.preloadRewardedVideo(context, m.getSlotID(), loadListener);
                }
            }
        }
    }

    @Override
    public void showAd(Context context) {
        // Showing needs an Activity. Any other context, including null, reports a failed show
        // without touching the video.
        if (!(context instanceof Activity)) {
            rewardedAdCallback.onAdFailedToShow(CustomEventError.createCustomEventNoActivityContextError());
            Log.d(TAG, "The rewarded ad failed to show.");
        } else {
            // Availability is checked again at show time, and an unavailable stored video fails
            // the show instead of playing.
            if (!TalbeVoVideo.isRewardedVideoAvailable(video)) {
                rewardedAdCallback.onAdFailedToShow(CustomEventError.createCustomEventAdNotAvailableError());
            } else {
                TalbeVoVideo.showRewardedVideo(video, this);
                Log.d(TAG, "The rewarded ad was shown.");
            }
        }
    }

    /**
     * Completes the mediation load. A loaded non-null video succeeds, while an SDK failure or a
     * null video completes it with an error.
     */
    private final VideoAdLoadListener loadListener = new VideoAdLoadListener() {

        @Override
        public void onVideoAdLoadFailed(GTError gtError) {
            Log.e(TAG, "onVideoAdLoadFailed : " + gtError);
            // The SDK's error code string is parsed to an int so it can serve as the mediation
            // error code.
            mediationAdLoadCallback.onFailure(CustomEventError.createSampleSdkError(Integer.parseInt(gtError.getCode()), gtError.getMsg()));
        }

        @Override
        public void onVideoAdLoadSucceed(GTVideo gtVideo) {
            Log.e(TAG, "onVideoAdLoadSucceed");

            if (gtVideo != null) {
                video = gtVideo;
                // video is assigned before onSuccess so it is already in place once the mediation
                // layer holds this ad.
                rewardedAdCallback = mediationAdLoadCallback.onSuccess(RewardedCustomEventLoader.this);
            } else {
                mediationAdLoadCallback.onFailure(CustomEventError.createSampleSdkError(ErrorCode.GT_VIDEO_NULL));
            }

        }

    };

    /**
     * Each playback override does nothing while no callback has been obtained, that is, before a
     * successful load.
     */
    @Override
    public void videoClicked() {
        if (rewardedAdCallback != null) {
            rewardedAdCallback.reportAdClicked();
        }
    }

    @Override
    public void videoClosed() {
        if (rewardedAdCallback != null) {
            rewardedAdCallback.onAdClosed();
        }
    }

    @Override
    public void videoError(Exception e) {
        if (rewardedAdCallback != null) {
            // Playback errors are reported as failed shows with code 40 and the exception's
            // message.
            rewardedAdCallback.onAdFailedToShow(CustomEventError.createSampleSdkError(40, e.getMessage()));
        }
    }

    @Override
    public void videoFinish() {
        if (rewardedAdCallback != null) {
            rewardedAdCallback.onVideoComplete();
        }
    }

    @Override
    public void videoRewarded(final String type, final String amount) {
        if (rewardedAdCallback != null) {
            rewardedAdCallback.onUserEarnedReward(new RewardItem() {
                @Override
                public String getType() {
                    return type;
                }

                @Override
                public int getAmount() {
                    // The amount string is parsed on each getAmount call. A non-numeric value such
                    // as "ten" prints the stack trace and yields 0.
                    int amt = 0;
                    try {
                        amt = Integer.parseInt(amount);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    return amt;
                }

            });
        }
    }

    @Override
    public void videoStart() {
        if (rewardedAdCallback != null) {
            rewardedAdCallback.onAdOpened();
            rewardedAdCallback.onVideoStart();
            rewardedAdCallback.reportAdImpression();
        }
    }
}
