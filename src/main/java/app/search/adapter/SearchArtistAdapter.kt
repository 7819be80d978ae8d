/*
 * Lists artist search results with name, avatar, follower count and a follow button. The button
 * always reflects UserFollowHelper's current state. onBindViewHolder fills a row and adds two
 * listeners: the follow button toggles the follow and redraws itself, and the row opens the
 * artist's profile through ContentOpener. setArtists supplies the list, and a null list shows no
 * rows.
 */
package app.search.adapter

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager
import app.binding.UserProfileBinding
import app.content.ContentOpener
import app.extensions.isViewShown
import com.style.sticker.R
import com.bratelio.sticker.pojo.SearchArtistEntity
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import sticker.helper.UserFollowHelper

class SearchArtistAdapter : RecyclerView.Adapter<SearchArtistAdapter.ArtistViewHolder>() {
    private var artists: List<SearchArtistEntity>? = null

    fun setArtists(artists: List<SearchArtistEntity>?) {
        this.artists = artists
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ArtistViewHolder, position: Int) {
        if (artists == null) {
            return
        }

        val entity = artists!![position]
        val uid = entity.id;
        holder.binding.nickname.text = entity.name
        // A new hierarchy with the f2f3f4 colour placeholder is built on every bind, so the
        // placeholder shows until the avatar from setImageURI loads.
        val hierarchy = GenericDraweeHierarchyBuilder(holder.itemView.context.resources)
            .setPlaceholderImage(R.color.color_f2f3f4)
            .build()
        holder.binding.avatar.simpleDraweeView.hierarchy = hierarchy
        holder.binding.avatar.simpleDraweeView.setImageURI(entity.avatar)
        // The count comes first, then the localized fans string, so 120 followers becomes "120 "
        // followed by the R.string.fans text.
        holder.binding.fans.text = "${entity.followers} " + holder.binding.fans.context.resources.getString(R.string.fans)

        // The follow state is read from UserFollowHelper on each bind and is not stored in the
        // adapter, so a recycled holder never keeps another artist's button state.
        updateFollowState(uid, holder)
        holder.binding.follow.setOnClickListener { v -> onFollowClicked(uid, holder, v) }
        holder.binding.root.setOnClickListener { v -> onArtistClicked(uid, v) }
    }

    private fun onFollowClicked(uid: String, holder: ArtistViewHolder, view: View) {
        UserFollowHelper.toggleFollowById(uid, "Search")
        // The toggle runs first, then the transition animates the change, and updateFollowState
        // reads back the new state. Calling updateFollowState before the toggle would redraw the
        // old state.
        TransitionManager.beginDelayedTransition(holder.binding.root)
        updateFollowState(uid, holder)
    }

    private fun onArtistClicked(id: String, view: View) {
        // When isViewShown reports true for the tapped view, the profile is not opened.
        if (view.isViewShown()) return
        ContentOpener.openUserById(view.context, id, "search")
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun updateFollowState(id: String, holder: ArtistViewHolder) {
        val isFollowed = UserFollowHelper.isFollowingId(id)

        val resources = holder.binding.root.resources
        val text: String
        val background: Drawable
        if (isFollowed) {
            text = resources.getString(R.string.user_followed)
            background = resources.getDrawable(R.drawable.bg_followed_search)
        } else {
            text = resources.getString(R.string.user_follow)
            background = resources.getDrawable(R.drawable.bg_follow)
        }
        holder.binding.follow.text = text
        holder.binding.follow.setBackgroundDrawable(background)
    }


    override fun getItemCount(): Int {
        return artists?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArtistViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_search_artist, parent, false)
        return ArtistViewHolder(view)
    }

    class ArtistViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding: UserProfileBinding = UserProfileBinding.bind(itemView)
    }
}
