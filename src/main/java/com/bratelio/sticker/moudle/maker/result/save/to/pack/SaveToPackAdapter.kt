/*
 * Lists the view model's legal packs as radio rows that show the name, the custom sticker count
 * and an animated badge. Every read goes straight to viewModel.legalPacks.value, so both item
 * count and binding follow that value. Tapping a row selects its pack through the view model, and
 * a row's radio is checked when its identifier matches the selected pack's.
 */
package com.bratelio.sticker.moudle.maker.result.save.to.pack

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.SaveToPackItemBinding
import com.bratelio.sticker.pack.countCustomStickers
import com.bratelio.sticker.pojo.StickerPack
import pack.save.SaveToPackViewModel

class SaveToPackAdapter(
    private val viewModel: SaveToPackViewModel
) : RecyclerView.Adapter<SaveToPackAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, i: Int) {
        val pack = currentPacks()[i]
        holder.binding.run {
            packName.text = pack.name
            packNums.text = "${pack.countCustomStickers()} Stickers"
            radioButton.isChecked = viewModel.selectedPack.value?.identifier == pack.identifier
            // Not clickable, so taps fall through to the row's click listener below.
            radioButton.isClickable = false
            packIsAnim.visibility = if (pack.isAnimatedStickerPack) View.VISIBLE else View.GONE
        }
        holder.itemView.setOnClickListener {
            viewModel.selectPack(pack)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int) = ViewHolder(
        SaveToPackItemBinding.inflate(LayoutInflater.from(parent.context), parent, false).root
    )

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = SaveToPackItemBinding.bind(itemView)
    }

    /**
     * Re-reads the view model value on each call instead of holding a copy.
     */
    fun currentPacks(): List<StickerPack> {
        return viewModel.legalPacks.value
    }

    override fun getItemCount() = currentPacks().size
}
