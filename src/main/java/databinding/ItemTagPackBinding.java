/*
 * Binds one pack row by looking up five views beneath a LinearLayout root and keeping them in
 * final fields. The class has no inflate method, so callers inflate the row layout themselves and
 * pass its root to bind. A missing view stops the search and throws an exception naming that id.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;

/**
 * View binding of item_tag_pack: one pack row of the tag pack list (name, author, sticker count,
 * animated badge and a strip of sticker previews).
 */
public final class ItemTagPackBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Typed as LinearLayout. This class adds no children to it, so its contents come from the
     * layout or from callers.
     */
    @NonNull
    public final LinearLayout stickerContainer;

    @NonNull
    public final TextView stickerCount;

    @NonNull
    public final TextView authorName;

    @NonNull
    public final TextView packName;

    @NonNull
    public final View animTag;

    private ItemTagPackBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout stickerContainer,
            @NonNull TextView stickerCount, @NonNull TextView authorName, @NonNull TextView packName,
            @NonNull View animTag) {
        this.rootView = rootView;
        this.stickerContainer = stickerContainer;
        this.stickerCount = stickerCount;
        this.authorName = authorName;
        this.packName = packName;
        this.animTag = animTag;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemTagPackBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Lookups run in field order. With both sticker_container and pack_name absent, the
            // message names sticker_container, because the block breaks at the first miss.
            id = R.id.sticker_container;
            LinearLayout stickerContainer = ViewBindings.findChildViewById(rootView, id);
            if (stickerContainer == null) {
                break missingId;
            }
            id = R.id.sticker_count;
            TextView stickerCount = ViewBindings.findChildViewById(rootView, id);
            if (stickerCount == null) {
                break missingId;
            }
            id = R.id.author_name;
            TextView authorName = ViewBindings.findChildViewById(rootView, id);
            if (authorName == null) {
                break missingId;
            }
            id = R.id.pack_name;
            TextView packName = ViewBindings.findChildViewById(rootView, id);
            if (packName == null) {
                break missingId;
            }
            id = R.id.anim_tag;
            View animTag = ViewBindings.findChildViewById(rootView, id);
            if (animTag == null) {
                break missingId;
            }
            // The root cast comes last, so a root that is not a LinearLayout fails with
            // ClassCastException only after all five children were found.
            return new ItemTagPackBinding((LinearLayout) rootView, stickerContainer, stickerCount,
                    authorName, packName, animTag);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
