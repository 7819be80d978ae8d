/*
 * Shows ActionItem rows in a RecyclerView through ShareItemBinding views and passes taps to an
 * optional callback. onCreateViewHolder inflates one binding per holder. onBindViewHolder chooses
 * an icon slot by the item key and shows icon1 only when isShowAd is set.
 */
package app.sharesheet

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.pelteto.binding.ShareItemBinding

class ActionAdapter(private val data:List<ActionItem>, private val onItemClick:((ActionItem)->Unit)?): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onBindViewHolder(holder:RecyclerView.ViewHolder,position:Int){
        // A holder of another type or a position outside data leaves the row unbound instead of
        // throwing.
        val binding=(holder as? ActionViewHolder)?.binding?:return
        val item=data.getOrNull(position)?:return
        // The footer item uses the alternate icon slot
        if(item.key=="Footer")
        {
            // Both branches set every icon slot's visibility because recycled views keep the state
            // of their previous item. Without this, a normal row bound after the footer would
            // still show icon3 and icon4.
            binding.icon2.visibility=View.INVISIBLE
            binding.icon3.visibility=View.VISIBLE
            binding.icon4.visibility=View.VISIBLE
            binding.icon3.setImageResource(item.iconRes)
        }else
        {
            binding.icon3.visibility=View.INVISIBLE
            binding.icon4.visibility=View.INVISIBLE
            binding.icon2.visibility=View.VISIBLE
            binding.icon2.setImageResource(item.iconRes)
        }
        binding.labelText.text=item.name
        binding.icon1.visibility=if(item.isShowAd) View.VISIBLE else View.GONE
        // The listener is replaced on each bind, so a recycled view reports the item now at its
        // position. A null callback makes taps do nothing.
        holder.itemView.setOnClickListener{onItemClick?.invoke(item)}
    }

    override fun onCreateViewHolder(parent:ViewGroup,viewType:Int): RecyclerView.ViewHolder {
        val binding=ShareItemBinding.inflate(LayoutInflater.from(parent.context),parent,false)
        return ActionViewHolder(binding)
    }

    override fun getItemCount(): Int = data.size

    class ActionViewHolder(val binding: ShareItemBinding): RecyclerView.ViewHolder(binding.root)
}
