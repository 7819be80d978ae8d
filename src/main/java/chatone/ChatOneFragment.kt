package chatone

import androidx.core.os.bundleOf

import chatgroup.ChatGroupFragment

import com.calrolin.uc.UserCenter

/**
 * The chat of the signed-in user with one other user: the session named by both user ids,
 * sorted and joined by '_', so both sides join the same session.
 */
class ChatOneFragment : ChatGroupFragment() {

    companion object {
        fun newInstance(userId: String) = ChatOneFragment().apply {
            arguments = bundleOf("user_id" to userId)
        }
    }

    override fun sessionId(): String =
        listOfNotNull(UserCenter.getInstance().userId, arguments?.getString("user_id")).sorted().joinToString("_")
}
