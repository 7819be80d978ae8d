/*
 * Shows a list of Tag items as clickable cards and sends each click to one of several screens or
 * actions. Callers set tags and portal before the RecyclerView binds, because nothing in the
 * adapter calls a notify method when tags changes. A click checks two special tag values first.
 * Then it lets ToolsMakerProcess.CREATOR.openRecommend take the click, and only when that returns
 * false does it open a sticker screen chosen by isSuperTag or the "_LIKE" tag. Each click,
 * whatever branch runs, logs one Tag_Tab_Click event.
 */
package app.tag.ui

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import analytics2.EventTracker
import com.style.sticker.R
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.moudle.tag.data.Tag
import com.bratelio.sticker.moudle.tag.ui.sticker.MultiTagSticker1Activity
import com.bratelio.sticker.moudle.tag.ui.sticker.TagStickerNewActivity
import app.binding.CardImageItemBinding
import app.groupjoin.GroupJoinHelper
import app.tags.TagSource
import app.tags.TagUtils
import app.util.ImageLoader
import app.util.StringUtils

class TagRecommendAdapter : RecyclerView.Adapter<TagRecommendAdapter.TagViewHolder>() {
    var tags: List<Tag> = emptyList()
    var portal: String = ""

    override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
        // getOrNull skips an out-of-range position instead of throwing; inside run, bare names
        // such as text and tag are the Tag's own fields.
        tags.getOrNull(position)?.run {
            holder.binding.title.text = text
            // A local val lets the null check below smart-cast the color to String.
            val backgroundColor = backgroundColor
            // Falls back to a random palette color when the tag has no usable "#RRGGBB" color
            holder.binding.card.setCardBackgroundColor(
                if (backgroundColor != null && backgroundColor.contains("#") && backgroundColor.length == 7) {
                    // For example, "#FF00AA" has length 7 and is parsed, while "#FFF" fails the
                    // length test and falls to the palette.
                    Color.parseColor(backgroundColor)
                } else {
                    // A fresh random pick happens on every bind, so a recycled card can change
                    // color when it is bound again.
                    TagUtils.getColorPalette().random()
                }
            )
            ImageLoader.loadUrlCircle(holder.binding.image, imageUrl)
            holder.binding.root.setOnClickListener {
                // The special tags are matched before openRecommend, so they never reach it.
                if (StringUtils.isSameText(tag, "Discord")) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://discord.gg/exampleinvite"))
                    holder.binding.root.context.startActivity(intent)
                } else
                if (StringUtils.isSameText(tag, "_WA")) {
                    GroupJoinHelper.showJoinDialog(holder.binding.root.context) {}
                } else
                if (!ToolsMakerProcess.CREATOR.openRecommend(holder.binding.root.context, tag, "MainTag")) {
                    // isSuperTag is nullable here, so null counts as false.
                    if (isSuperTag == true) {
                        MultiTagSticker1Activity.start(
                            holder.itemView.context,
                            "SuperTag",
                            this@TagRecommendAdapter.portal,
                            this.text,
                            this.tag,
                            this.bigImageUrl ?: "",
                            childTags = arrayListOf<String>().also {
                                // Copies into a new list, and a null childTags becomes an empty
                                // list.
                                it.addAll(this.childTags ?: arrayListOf())
                            },
                        )
                    } else if (tag == "_LIKE") {
                        // Unlike the isSameText checks above, "_LIKE" is matched with plain
                        // equality.
                        TagStickerNewActivity.start(
                            holder.itemView.context,
                            "Like",
                            this@TagRecommendAdapter.portal,
                            this.text,
                            this.tag,
                            dataSource = TagSource.MY_TAG_STICKER
                        )
                    } else {
                        TagStickerNewActivity.start(
                            holder.itemView.context,
                            "MainTag",
                            this@TagRecommendAdapter.portal,
                            this.text,
                            this.tag,
                            dataSource = TagSource.TABS_STICKERS
                        )
                    }
                }
                // The "portal" key holds the tag value, and "from" holds the adapter's portal read
                // at click time.
                EventTracker.logEventWithParams(
                    "Tag_Tab_Click",
                    hashMapOf(
                        "portal" to this.tag,
                        "from" to this@TagRecommendAdapter.portal
                    )
                )
            }
        }
    }


    /**
     * attachToRoot is false because RecyclerView attaches the item view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
        return TagViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_header_recommend_list,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return tags.size
    }

    /**
     * The binding is created once per holder and reused on every rebind.
     */
    class TagViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val binding: CardImageItemBinding = CardImageItemBinding.bind(view)
    }
}
