/*
 * Compares MediaFile items for DiffUtil, treating two items as the same only when every field is
 * equal.
 */
package app.gallery2

import androidx.recyclerview.widget.DiffUtil

class MediaFileDiffCallback : DiffUtil.ItemCallback<MediaFile>() {

	override fun areItemsTheSame(oldItem: MediaFile, newItem: MediaFile): Boolean =
		oldItem == newItem

	override fun areContentsTheSame(oldItem: MediaFile, newItem: MediaFile): Boolean =
		oldItem == newItem
}
