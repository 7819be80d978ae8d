package app.share

import app.config.ConfigLoader
import app.follow.FollowMarker
import app.follow.FollowableUser
import app.share.SendQueueConfig.SendType
import app.share.action.BlockTarget
import app.share.action.DownloadTarget
import app.share.action.StickerTarget
import app.share.more.MoreTarget
import app.share.target.DiscordShareTarget
import app.share.target.FacebookShareTarget
import app.share.target.InstagramShareTarget
import app.share.target.KakaoShareTarget
import app.share.target.LineShareTarget
import app.share.target.MessengerShareTarget
import app.share.target.SmsShareTarget
import app.share.target.TelegramShareTarget
import app.share.target.TwitterFileShareTarget
import app.share.target.WhatsAppShareTarget

object ShareTargetFactory {

    @JvmStatic
    fun createTargets(
        classification: String, type: SendType, functionBanList: Set<String>,
        onIns: (() -> Unit)?, onFs: (() -> Unit)?, onFb: (() -> Unit)?, onSticker: (() -> Unit)?,
        onLine: (() -> Unit)?, onWa: (() -> Unit)?, onMsg: (() -> Unit)?, onDscText: (() -> Unit)?,
        onDscSticker: (() -> Unit)?, onDownload: (() -> Unit)?
    ): MutableList<FollowMarker> {
        val targets: MutableList<FollowMarker> = mutableListOf()

        // Only MAKER_RESULT_SEND reads a configured queue; every other type gets an empty string,
        // so the returned list is empty.
        val value = if (type == SendType.MAKER_RESULT_SEND) {
            ConfigLoader.getInstance().getMakerResultSendQueue(classification)
        } else {
            ""
        }
        // Empty pieces are dropped, so "KAKAO,,WA," gives [KAKAO, WA] and an empty value gives no
        // codes.
        val codes = value.split(",").filter { it.isNotEmpty() }

        // banned codes are skipped
        for (code in codes.subtract(functionBanList)) {
            // The codes come from a set, so a code listed twice adds one target, in first-seen
            // order. Codes not matched below add nothing.
            when (code) {
                "KAKAO" -> {
                    targets.add(KakaoShareTarget())
                }

                "TWT" -> {
                    targets.add(TwitterFileShareTarget())
                }

                "MORE" -> {
                    targets.add(MoreTarget())
                }

                "DSC" -> {
                    targets.add(DiscordShareTarget())
                }

                "INS" -> {
                    targets.add(InstagramShareTarget())
                }

                "LINE" -> {
                    targets.add(LineShareTarget())
                }

                "FB" -> {
                    targets.add(FacebookShareTarget())
                }

                "FM" -> {
                    targets.add(MessengerShareTarget())
                }

                "TLG" -> {
                    targets.add(TelegramShareTarget())
                }

                "WA" -> {
                    targets.add(WhatsAppShareTarget())
                }

                "MSG" -> {
                    targets.add(SmsShareTarget())
                }

                "BLOCK" -> {
                    targets.add(BlockTarget().apply {
                        setListener(onSticker)
                    })
                }

                "STP" -> {
                    targets.add(StickerTarget().apply {
                        setListener(onDscText)
                    })
                }

                "DOWNLOAD" -> {
                    targets.add(DownloadTarget().apply {
                        setListener(onDownload)
                    })
                }
            }
        }
        // only targets that report themselves unavailable are dropped
        val filteredTargets = targets.filter {
            // Entries that are not FollowableUser are kept without any availability check.
            if (it is FollowableUser) {
                it.isAvailable()
            } else {
                true
            }

        }.toMutableList()

        // This is a new list built by the filter, not the targets list built above.
        return filteredTargets
    }

}
