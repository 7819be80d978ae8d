/*
 * Shows ShareItem entries in a RecyclerView through ShareOptionBinding rows and passes taps to an
 * optional callback. Each row has a single icon and a label.
 */
package app.sharesheet

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.pelteto.binding.ShareOptionBinding

class ShareAdapter(private val data:List<ShareItem>,private val onItemClick:((ShareItem)->Unit)?): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onBindViewHolder(holder:RecyclerView.ViewHolder,position:Int){
        // A holder of another type or a position outside data skips binding silently. The click
        // listener is set again on each bind, so a recycled row reports its current item.
        val binding=(holder as? ShareViewHolder)?.binding?:return
        val item=data.getOrNull(position)?:return
        binding.iconView.setImageResource(item.iconRes)
        binding.labelText.text=item.name
        holder.itemView.setOnClickListener{onItemClick?.invoke(item)}
    }
    override fun onCreateViewHolder(parent:ViewGroup,viewType:Int): RecyclerView.ViewHolder {
        val binding=ShareOptionBinding.inflate(LayoutInflater.from(parent.context),parent,false)
        return ShareViewHolder(binding)
    }
    override fun getItemCount(): Int = data.size

    class ShareViewHolder(val binding: ShareOptionBinding): RecyclerView.ViewHolder(binding.root)
}
