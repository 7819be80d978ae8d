/*
 * Binds the views of the dialog_pack_detail_share layout to final fields: a SimpleDraweeView
 * preview, several TextViews, and image, card and frame views. Its only inflate overload inflates
 * the layout without attaching it, adds the root to parent if asked, and then calls bind. bind
 * checks thirteen ids in a fixed order and either builds the instance or throws an exception
 * naming the first missing id. The layout root must be a LinearLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.sticker.R;

public final class DialogPackDetailShareBinding implements ViewBinding {
    /**
     * Returned by getRoot; it is not looked up by id, so the root itself needs no id in the
     * layout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView author;

    @NonNull
    public final FrameLayout copyLinkBgContainer;

    @NonNull
    public final CardView copyLinkBtn;

    @NonNull
    public final ImageView fbBtn;

    @NonNull
    public final ImageView insBtn;

    @NonNull
    public final ImageView insStoryBtn;

    @NonNull
    public final ImageView moreBtn;

    @NonNull
    public final SimpleDraweeView preview;

    @NonNull
    public final FrameLayout shortIdBtn;

    @NonNull
    public final TextView shortIdTv;

    @NonNull
    public final TextView stickerCount;

    /**
     * Filled from an id in androidx.media's R class, not the app's own R class.
     */
    @NonNull
    public final TextView title;

    @NonNull
    public final ImageView waBtn;

    /**
     * Private, so only bind builds instances, and only once all thirteen lookups have returned
     * views.
     */
    private DialogPackDetailShareBinding(@NonNull LinearLayout rootView, @NonNull TextView author,
            @NonNull FrameLayout copyLinkBgContainer, @NonNull CardView copyLinkBtn,
            @NonNull ImageView fbBtn, @NonNull ImageView insBtn, @NonNull ImageView insStoryBtn,
            @NonNull ImageView moreBtn, @NonNull SimpleDraweeView preview,
            @NonNull FrameLayout shortIdBtn, @NonNull TextView shortIdTv,
            @NonNull TextView stickerCount, @NonNull TextView title, @NonNull ImageView waBtn) {
        this.rootView = rootView;
        this.author = author;
        this.copyLinkBgContainer = copyLinkBgContainer;
        this.copyLinkBtn = copyLinkBtn;
        this.fbBtn = fbBtn;
        this.insBtn = insBtn;
        this.insStoryBtn = insStoryBtn;
        this.moreBtn = moreBtn;
        this.preview = preview;
        this.shortIdBtn = shortIdBtn;
        this.shortIdTv = shortIdTv;
        this.stickerCount = stickerCount;
        this.title = title;
        this.waBtn = waBtn;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * There is no single-argument overload here, so a caller without a container must pass null
     * and false explicitly.
     */
    @NonNull
    public static DialogPackDetailShareBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so LayoutInflater returns the layout root itself; a non-null
        // parent only supplies layout params at this point.
        View root = inflater.inflate(R.layout.dialog_pack_detail_share, parent, false);
        // parent must be non-null when attachToParent is true; otherwise addView is called on null
        // and throws before bind runs.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogPackDetailShareBinding bind(@NonNull View rootView) {
        // On the first missing view, the id of that view is reported in the exception.
        int id;
        // Each break leaves id set to the lookup that failed; if author through preview are all
        // found but short_id_btn is not, the exception names short_id_btn and the later ids are
        // never checked.
        missingId: {
            id = R.id.author;
            TextView author = ViewBindings.findChildViewById(rootView, id);
            if (author == null) {
                break missingId;
            }

            id = R.id.copy_link_bg_container;
            FrameLayout copyLinkBgContainer = ViewBindings.findChildViewById(rootView, id);
            if (copyLinkBgContainer == null) {
                break missingId;
            }

            id = R.id.copy_link_btn;
            CardView copyLinkBtn = ViewBindings.findChildViewById(rootView, id);
            if (copyLinkBtn == null) {
                break missingId;
            }

            id = R.id.fb_btn;
            ImageView fbBtn = ViewBindings.findChildViewById(rootView, id);
            if (fbBtn == null) {
                break missingId;
            }

            id = R.id.ins_btn;
            ImageView insBtn = ViewBindings.findChildViewById(rootView, id);
            if (insBtn == null) {
                break missingId;
            }

            id = R.id.ins_story_btn;
            ImageView insStoryBtn = ViewBindings.findChildViewById(rootView, id);
            if (insStoryBtn == null) {
                break missingId;
            }

            id = R.id.more_btn;
            ImageView moreBtn = ViewBindings.findChildViewById(rootView, id);
            if (moreBtn == null) {
                break missingId;
            }

            id = R.id.preview;
            SimpleDraweeView preview = ViewBindings.findChildViewById(rootView, id);
            if (preview == null) {
                break missingId;
            }

            id = R.id.short_id_btn;
            FrameLayout shortIdBtn = ViewBindings.findChildViewById(rootView, id);
            if (shortIdBtn == null) {
                break missingId;
            }

            id = R.id.short_id_tv;
            TextView shortIdTv = ViewBindings.findChildViewById(rootView, id);
            if (shortIdTv == null) {
                break missingId;
            }

            id = R.id.sticker_count;
            TextView stickerCount = ViewBindings.findChildViewById(rootView, id);
            if (stickerCount == null) {
                break missingId;
            }

            // This lookup uses androidx.media's R class, so it matches the view that carries that
            // library's title id.
            id = androidx.media.R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.wa_btn;
            ImageView waBtn = ViewBindings.findChildViewById(rootView, id);
            if (waBtn == null) {
                break missingId;
            }

            // The root is cast to LinearLayout only here, so a root of another type throws
            // ClassCastException after all lookups have succeeded.
            return new DialogPackDetailShareBinding((LinearLayout) rootView, author,
                    copyLinkBgContainer, copyLinkBtn, fbBtn, insBtn, insStoryBtn, moreBtn,
                    preview, shortIdBtn, shortIdTv, stickerCount, title, waBtn);
        }
        // getResourceName gives the id's full package:type/entry name for the message; this line
        // runs only after a break.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
