/*
 * Shows a fixed list of NewsBean entries in a RecyclerView, where each row gets a title, an image
 * loaded from its URL and a date label. Tapping a row opens a sticker or a pack, depending on the
 * entry's type. onCreateViewHolder inflates the row binding. onBindViewHolder fills the row using
 * timeAgo and wires the tap to openItem.
 */
package app.news

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemUserMsgBinding
import app.content.ContentOpener
import app.extensions.isViewShown
import app.state.NewsBean
import com.facebook.drawee.view.SimpleDraweeView
import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.Hours

class NewsAdapter(private val dataList: List<NewsBean>) :
    RecyclerView.Adapter<NewsAdapter.BeanViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BeanViewHolder {
        val itemView = ItemUserMsgBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return BeanViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: BeanViewHolder, position: Int) {
        val msg = dataList[position]
        holder.title.text = msg.title
        holder.image.setImageURI(msg.imageUrl)
        val time = msg.time
        // A time of 0 gives null from timeAgo, so the date view is left empty.
        holder.date.text = timeAgo(time)
        holder.itemView.setOnClickListener {
            // Taps are dropped while isViewShown() returns true for the clicked view.
            if (it.isViewShown()) return@setOnClickListener
            val context = holder.itemView.context
            openItem(context, msg)
        }
    }

    override fun getItemCount(): Int {
        // Gives the same value as dataList.size, which is 0 for an empty list.
        return if (dataList.isNullOrEmpty()) 0 else dataList.size
    }

    /**
     * Returns null for 0. Otherwise it returns a relative label for times under three days old,
     * and a yyyy.MM.dd date beyond that. Example: 50 hours ago is 2 whole days, giving "2d ago".
     * 20 minutes ago is 0 days and 0 hours, and the hour count is raised to 1, giving "1h ago".
     */
    private fun timeAgo(the: Long): String? {
        if (the == 0L) {
            return null
        }
        val now = System.currentTimeMillis()
        var result: String
        val nowDateTime: DateTime = DateTime(now)
        val thisDateTime: DateTime = DateTime(the)
        // 3 * 24 * 60 * 60 * 1000 is 259,200,000 ms, or three days. A timestamp in the future also
        // lands here: its day and hour counts are negative, so it yields "1h ago".
        if (now - the < 3 * 24 * 60 * 60 * 1000) { //3天内展示相对时间
            val day: Days = Days.daysBetween(thisDateTime, nowDateTime)
            val hour: Hours = Hours.hoursBetween(thisDateTime, nowDateTime)
            result = if (day.days > 0) {
                "${day.days}d"
            } else {
                val hours: Int = if (hour.hours > 0) hour.hours else 1
                "${hours}h"
            }
            result = "$result ago"
        } else {
            //超过3天展示绝对时间
            result = thisDateTime.toString("yyyy.MM.dd")
        }
        return result
    }

    private fun openItem(context: Context, message: NewsBean) {
        val id = message.id
        // Type 0 opens a sticker and type 1 opens a pack. Any other type makes the tap do nothing.
        // Both calls pass the same "noti_List" source string.
        if (message.type == 0) {
            ContentOpener.openSticker(context, id, "noti_List")
        } else if (message.type == 1) {
            ContentOpener.openPackById(context, id, "noti_List")
        }
    }

    class BeanViewHolder(itemView: ItemUserMsgBinding) :
        RecyclerView.ViewHolder(itemView.root) {

        val title: AppCompatTextView = itemView.title
        val date: AppCompatTextView = itemView.date
        val image: SimpleDraweeView = itemView.image
    }
}
