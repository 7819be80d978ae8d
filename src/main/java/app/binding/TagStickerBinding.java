/*
 * Binds the activity_tag_sticker_new layout, whose ConstraintLayout root holds several groups of
 * views. The ad views are an area, a badge, a loading indicator, a placeholder and an ad
 * container. The title views are a back image, a title row, a title area and title text. The rest
 * are a content RecyclerView, a SwipeRefreshLayout and a default loading indicator. inflate builds
 * the tree and hands it to bind, which looks up twelve children in a fixed order and throws naming
 * the first one it cannot find. A returned binding therefore has every field set.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.style.sticker.R;

public final class TagStickerBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout adArea;

    @NonNull
    public final ImageView adBadge;

    @NonNull
    public final AVLoadingIndicatorView adLoading;

    @NonNull
    public final FrameLayout adPlaceholder;

    @NonNull
    public final FrameLayout adView;

    @NonNull
    public final ImageView back;

    @NonNull
    public final RecyclerView contentList;

    @NonNull
    public final AVLoadingIndicatorView defaultLoading;

    @NonNull
    public final SwipeRefreshLayout swipeContainer;

    @NonNull
    public final LinearLayout title;

    @NonNull
    public final ConstraintLayout titleArea;

    @NonNull
    public final TextView titleText;

    /**
     * The constructor is private and bind is its only caller, so no field is null on a built
     * instance.
     */
    private TagStickerBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout adArea,
            @NonNull ImageView adBadge, @NonNull AVLoadingIndicatorView adLoading,
            @NonNull FrameLayout adPlaceholder, @NonNull FrameLayout adView,
            @NonNull ImageView back, @NonNull RecyclerView contentList,
            @NonNull AVLoadingIndicatorView defaultLoading,
            @NonNull SwipeRefreshLayout swipeContainer, @NonNull LinearLayout title,
            @NonNull ConstraintLayout titleArea, @NonNull TextView titleText) {
        this.rootView = rootView;
        this.adArea = adArea;
        this.adBadge = adBadge;
        this.adLoading = adLoading;
        this.adPlaceholder = adPlaceholder;
        this.adView = adView;
        this.back = back;
        this.contentList = contentList;
        this.defaultLoading = defaultLoading;
        this.swipeContainer = swipeContainer;
        this.title = title;
        this.titleArea = titleArea;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TagStickerBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attaching; the tree is returned detached for the caller to place.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TagStickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // When parent is non-null, it only supplies layout params here. addView below does the
        // attaching and requires parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.activity_tag_sticker_new, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TagStickerBinding bind(@NonNull View rootView) {
        // Looks up each required child; on the first missing one, breaks out with its id.
        int id;
        // One error path serves all twelve lookups: id is set just before each search, so a break
        // leaves the failing id in place. For example, if title_area is missing, the lookups
        // through title1 pass, the block exits with id equal to R.id.title_area, and title_text1
        // is never searched.
        missingId: {
            id = R.id.ad_area;
            FrameLayout adArea = ViewBindings.findChildViewById(rootView, id);
            if (adArea == null) {
                break missingId;
            }

            id = R.id.ad_badge;
            ImageView adBadge = ViewBindings.findChildViewById(rootView, id);
            if (adBadge == null) {
                break missingId;
            }

            id = R.id.ad_loading;
            AVLoadingIndicatorView adLoading = ViewBindings.findChildViewById(rootView, id);
            if (adLoading == null) {
                break missingId;
            }

            id = R.id.ad_placeholder;
            FrameLayout adPlaceholder = ViewBindings.findChildViewById(rootView, id);
            if (adPlaceholder == null) {
                break missingId;
            }

            id = R.id.adView;
            FrameLayout adView = ViewBindings.findChildViewById(rootView, id);
            if (adView == null) {
                break missingId;
            }

            // The fields back, title and titleText are read from the ids back1, title1 and
            // title_text1. A layout that gives these views other ids does not satisfy bind.
            id = R.id.back1;
            ImageView back = ViewBindings.findChildViewById(rootView, id);
            if (back == null) {
                break missingId;
            }

            id = R.id.content_list;
            RecyclerView contentList = ViewBindings.findChildViewById(rootView, id);
            if (contentList == null) {
                break missingId;
            }

            id = R.id.default_loading;
            AVLoadingIndicatorView defaultLoading = ViewBindings.findChildViewById(rootView, id);
            if (defaultLoading == null) {
                break missingId;
            }

            id = R.id.swipeContainer;
            SwipeRefreshLayout swipeContainer = ViewBindings.findChildViewById(rootView, id);
            if (swipeContainer == null) {
                break missingId;
            }

            id = R.id.title1;
            LinearLayout title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.title_area;
            ConstraintLayout titleArea = ViewBindings.findChildViewById(rootView, id);
            if (titleArea == null) {
                break missingId;
            }

            id = R.id.title_text1;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // This line is reached only if all twelve views exist; the cast requires a
            // ConstraintLayout root.
            return new TagStickerBinding((ConstraintLayout) rootView, adArea, adBadge, adLoading,
                    adPlaceholder, adView, back, contentList, defaultLoading, swipeContainer, title,
                    titleArea, titleText);
        }
        // getResourceName gives the id's full resource name for the message. It throws
        // Resources.NotFoundException if the id is not a known resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
