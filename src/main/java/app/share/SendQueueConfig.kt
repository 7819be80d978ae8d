/*
 * Turns a configured, comma-separated string of share codes into an ordered list of share target
 * objects. getTargets picks the config value by queueKey. An exact "sd_send_queue" reads the SD
 * queue, and any other key, including null, reads the SPD queue. It then hands the split codes to
 * parseTargets. setQueueKey therefore has to be called before getTargets for the SD queue to be
 * used.
 */
package app.share

import app.config.ConfigLoader
import app.follow.FollowableUser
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

class SendQueueConfig {
    enum class SendType {
        SD_SEND,
        SP_SEND,
        SD_SHARE,
        PD_SHARE,
        MAKER_RESULT_SEND,
        UCROP_SEND,
    }

    companion object

    @set:JvmName("storeQueueKey")
    private var queueKey: String? = null

    /**
     * Each recognised code adds a new target instance, in the order the codes appear. Duplicate
     * codes add duplicate targets, unknown codes are skipped, and null gives an empty list. For
     * example, "WA,MORE,XX" yields a WhatsAppShareTarget followed by a MoreTarget.
     */
    private fun parseTargets(codes: List<String>?): MutableList<FollowableUser> {
        val targets: MutableList<FollowableUser> = mutableListOf()
        if (codes != null) {
            for (code in codes) {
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
                }
            }
        }
        return targets
    }

    fun getTargets(): MutableList<FollowableUser> {
        val value = if (queueKey == "sd_send_queue") {
            ConfigLoader.getInstance().getSdSendQueue()
        } else {
            ConfigLoader.getInstance().getSpdSendQueue()
        }
        // Blank pieces left by leading, trailing or doubled commas are dropped, so "WA,,TLG,"
        // becomes WA and TLG, and an empty config gives no targets. Pieces are not trimmed, so a
        // code written as " WA" matches nothing.
        val codes = value.split(",").filter { it.isNotEmpty() }
        return parseTargets(codes)
    }

    fun setQueueKey(key: String?) {
        this.queueKey = key
    }
}
