package chatgroup

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bratelio.sticker.data.config.WssApisConf
import com.bratelio.sticker.pojo.UserChat
import com.bratelio.sticker.pojo.UserChatLastMsg
import com.calrolin.uc.UserCenter
import com.google.gson.Gson
import com.style.sticker.R

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * One chat session: its messages in a list, a text field and send, over a WebSocket to the chat
 * host (WssApisConf) at `{host}/chat/{sessionId}`. Each frame is one message, the JSON of
 * UserChatLastMsg. The server sends the session's history on connect and relays every sent
 * message (with its id and createTime) to all members, the sender too, so the list shows only
 * what the server sent. The newest message is kept as the session's lastMsg ([chat]).
 * The one-to-one and official chats are this screen on their own session.
 */
open class ChatGroupFragment : Fragment() {

    companion object {
        const val TYPE_TEXT = 1
        private val client by lazy { OkHttpClient() }
        private val gson = Gson()

        fun newInstance(sessionId: String?) = ChatGroupFragment().apply {
            arguments = bundleOf("session_id" to sessionId)
        }
    }

    /** The session and its last message; a null session id joins no session. */
    val chat by lazy { UserChat(sessionId()) }
    private val messages = ArrayList<UserChatLastMsg>()
    private var socket: WebSocket? = null
    private var list: RecyclerView? = null

    protected open fun sessionId(): String? = arguments?.getString("session_id")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_chat, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        list = view.findViewById<RecyclerView>(R.id.chat_list).apply {
            layoutManager = LinearLayoutManager(context).apply { stackFromEnd = true }
            adapter = MessageAdapter()
        }
        val input = view.findViewById<EditText>(R.id.chat_input)
        view.findViewById<View>(R.id.chat_send).setOnClickListener { send(input) }
        val sId = chat.sId ?: return
        val request = Request.Builder().url(WssApisConf().host.trimEnd('/') + "/chat/" + Uri.encode(sId)).build()
        socket = client.newWebSocket(request, object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, text: String) {
                val msg = gson.fromJson(text, UserChatLastMsg::class.java)
                activity?.runOnUiThread { if (webSocket === socket) show(msg) }
            }
        })
    }

    override fun onDestroyView() {
        socket?.close(1000, null)
        socket = null
        list = null
        super.onDestroyView()
    }

    private fun send(input: EditText) {
        val text = input.text.toString().trim()
        if (text.isEmpty()) return
        val user = UserCenter.getInstance().currentUser
        val msg = UserChatLastMsg(type = TYPE_TEXT, text = text, senderId = user.id, senderName = user.name, destId = chat.sId)
        if (socket?.send(gson.toJson(msg)) == true) input.setText("")
    }

    private fun show(msg: UserChatLastMsg) {
        messages.add(msg)
        chat.lastMsg = msg
        list?.adapter?.notifyItemInserted(messages.size - 1)
        list?.scrollToPosition(messages.size - 1)
    }

    private inner class MessageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_chat_message, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val msg = messages[position]
            (holder.itemView as TextView).text = holder.itemView.context.getString(R.string.chat_message, msg.senderName ?: msg.senderId, msg.text)
        }

        override fun getItemCount() = messages.size
    }
}
