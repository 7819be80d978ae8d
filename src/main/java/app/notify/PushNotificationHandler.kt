/*
 * Turns an incoming push data map into a news item and decides whether to tell the user about it.
 * onPush parses the map, process loads the stored copy with the same id, and maybeNotify compares
 * download, like and share counts against that copy under an hourly limit. One kind whose count
 * rose and differs from the last reported kind is picked at random, and its text is built and
 * saved with the item. If the app is in the foreground, a red-dot event is posted; otherwise a
 * system notification is shown.
 */
package app.notify

import analytics2.EventTracker
import event.EventBus
import app.state.NewsBean
import app.state.SizeState
import app.util.ForegroundChecker
import app.util2.Logger
import com.google.gson.Gson

class PushNotificationHandler {
    companion object {

        /**
         * SizeState is used as a pair here: total holds the kind (1 download, 2 like, 3 share) and
         * progress holds the current count.
         */
        private fun buildCandidate(type: Int, total: Int): SizeState {
            val sizeState = SizeState()
            sizeState.total = type
            sizeState.progress = total
            return sizeState
        }

        private fun parseMessage(data: MutableMap<String, String>?): NewsBean {
            val messageBean = NewsBean()
            messageBean.setId(data?.get("id"))
            // A missing pushType becomes -1, and a non-numeric one throws, which onPush catches
            // and logs.
            messageBean.setPushType(data?.get("pushType")?.toInt() ?: -1)
            messageBean.setCover(data?.get("cover"))
            val jsonGetValue = data?.get("data")

            val counts = Gson().fromJson<NewsBean.Counts>(
                jsonGetValue,
                NewsBean.Counts::class.java
            )
            messageBean.setCounts(counts)
            return messageBean
        }

        private fun process(
            messageBean: NewsBean
        ) {
            val local: NewsBean? = UserMessageStorage.getMessage(messageBean.getId())
            maybeNotify(
                messageBean, local
            )
        }

        private fun maybeNotify(
            network: NewsBean,
            local: NewsBean?
        ) {
            val now = System.currentTimeMillis()
            // Example: a stored notify time from 30 minutes ago gives a difference under 3,600,000
            // ms, so the method returns. With no stored item the time is 0, so the check passes.
            if (now - (local?.getNotifyTime() ?: 0) < 60 * 60 * 1000) return  // 1小时限频

            val candidates = mutableListOf<SizeState>()

            // 计数增长且与上次类型不同的项作为候选
            val n1 = network.getCounts().getDownloadCount()
            val n2 = network.getCounts().getLikeCount()
            val n3 = network.getCounts().getShareCount()

            val l1 = local?.getCounts()?.getDownloadCount() ?: 0
            val l2 = local?.getCounts()?.getLikeCount() ?: 0
            val l3 = local?.getCounts()?.getShareCount() ?: 0


            // Example: with stored action type 2, likes rising from 5 to 10 are skipped because
            // the kind repeats, while downloads rising from 3 to 4 become a candidate with count
            // 4.
            if (isSatisfy(n1, l1, (local?.getActionType() ?: 0), 1)) {
                candidates += buildCandidate(1, n1)
            }
            if (isSatisfy(n2, l2, local?.getActionType() ?: 0, 2)) {
                candidates += buildCandidate(2, n2)
            }
            if (isSatisfy(n3, l3, local?.getActionType() ?: 0, 3)) {
                candidates += buildCandidate(3, n3)
            }


            if (candidates.isEmpty()) return

            // 随机挑选一个候选
            val nd = candidates.random()

            val pickStyle = pickStyle(
                nd
            )
            val formatText = formatText(
                nd.progress,
                pickStyle,
                network.getTargetType()
            )

            //保存到本地
            network.setNotifyTime(now)
            network.setText(formatText)
            network.setActionType(pickStyle)
            UserMessageStorage.save(
                network
            )
            if(ForegroundChecker.isAppInForeground()){
                EventTracker.logEventWithParams(
                    "Noti_Social_Send", mapOf(
                        "portal" to "InApp"
                    )
                )
                EventBus.getInstance().post("NOTI_RED_DOT")
            }else{
                EventTracker.logEventWithParams(
                    "Noti_Social_Send", mapOf(
                        "portal" to "OutApp"
                    )
                )
                NotificationHelper.notify(
                    network
                )
            }
        }

        @JvmStatic
        fun onPush(map: MutableMap<String, String>?) {
            if (!UserMessageStorage.isEnabled()) {
                return
            }
            if(map == null || map.isEmpty()) return
            try {
                val parseMessage = this.parseMessage(map)
                this.process(
                    parseMessage
                )
            } catch (e: Exception) {
                Logger.error("UserNotificationMessager", e)
            }
        }

        /**
         * Example: n=5, a=2, b=0 gives "5 person liked your Sticker". An unknown action or target
         * code yields an empty word.
         */
        private fun formatText(
            n: Int,
            a: Int,
            b: Int
        ): String {
            val verb = verbText(a)
            val obj = targetText(b)
            return "$n person $verb your $obj"
        }

        private fun verbText(a: Int): String = when (a) {
            1 -> "downloaded"
            2 -> "liked"
            3 -> "shared"

            else -> ""
        }

        private fun targetText(b: Int): String = when (b) {
            0 -> "Sticker"
            1 -> "Pack"
            else -> ""
        }

        /**
         * Maps kinds 1 to 3 to themselves and anything else to 0.
         */
        private fun pickStyle(
            def: SizeState
        ): Int {
            var result = 0
            when (def.total) {
                1 -> {
                    result = 1
                }

                2 -> {
                    result = 2
                }

                3 -> {
                    result = 3
                }
            }
            return result
        }

        private fun isSameType(lastType: Int, currentType: Int): Boolean {
            return lastType == currentType
        }

        /**
         * True only when the count grew and this kind is not the one reported last time.
         */
        private fun isSatisfy(current: Int, last: Int, type: Int, kind: Int): Boolean {
            return current > last && !isSameType(type, kind)
        }
    }
}
