package chatofficial

import chatgroup.ChatGroupFragment

import com.calrolin.uc.UserCenter

/** The signed-in user's chat with the official account: the session "official_{userId}". */
class OfficialChatFragment : ChatGroupFragment() {

    override fun sessionId(): String = "official_" + UserCenter.getInstance().userId
}
