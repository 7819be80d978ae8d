/*
 * Lets the user give an online pack a star rating and then shows the pack's aggregate rating. bind
 * hides the row for items whose state is below 1; otherwise it inflates the stub and calls
 * bindStarSection. That method restores the locally stored star value and wires the rating bar and
 * submit button. Submitting locks the bar, reports the rate and adds it to the online pack. After
 * 1500 ms, hideStarLayout collapses the rating input and bindStarInfo reveals the average and
 * count.
 */
package com.bratelio.sticker.moudle.detail;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.AutoTransition;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import app.ui.item.PackSelectItem;

import app.sticker3.LocalPackStarStore;

import app.util.ThreadUtils;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.style.sticker.R;
import com.bratelio.sticker.pojo.Rating;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class StarRatingViewHolder extends BaseDetailViewHolder {

    public StarRatingViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The submit button is enabled only for a positive rating. The listener receives the rating
     * truncated to an int, so 3.5 is reported as 3.
     */
    private static void onRatingChanged(View submitBtn, StickerPreviewAdapter.Listener listener, final PackSelectItem item, MaterialRatingBar ratingBar, float rating) {
        submitBtn.setEnabled(rating > 0);
        if (listener == null) {
            return;
        }

        int rate = (int) rating;
        listener.onTabChanged(rate);
    }


    /**
     * The bar's rating is truncated to an int. The button is disabled and hidden, and the bar is
     * made indicator-only, so the value cannot change while the delayed hide is pending.
     */
    private void onRatingSubmitted(StickerPreviewAdapter.Listener listener, MaterialRatingBar ratingBar, View submitBtn, AVLoadingIndicatorView progress, final PackSelectItem item, ViewGroup container, View v) {
        if (listener == null) {
            return;
        }

        int rate = (int) ratingBar.getRating();

        submitBtn.setEnabled(false);
        submitBtn.setVisibility(View.INVISIBLE);
        ratingBar.setIsIndicator(true);
        progress.smoothToShow();


        listener.onTabChanged(rate);
        item.getOnlinePack().addRating(rate);

        // The runnable captures this submission's container and item, so the hide after 1500 ms
        // uses them even if the holder is rebound meanwhile.
        ThreadUtils.postDelayed(() -> {
            hideStarLayout(container, item);
        }, 1500);
    }


    private void hideStarLayout(ViewGroup container, PackSelectItem item) {
        Transition transition = new AutoTransition();
        transition.setDuration(400);
        // Rooting the transition at the parent list animates the sibling rows into the space the
        // hidden container frees. The cast requires itemView to be attached to a ViewGroup.
        TransitionManager.beginDelayedTransition((ViewGroup) itemView.getParent(), transition);
        container.setVisibility(View.GONE);
        bindStarInfo(item);
    }

    private void bindStarInfo(@NonNull final PackSelectItem item) {
        ViewGroup layout = itemView.findViewById(R.id.star_info_layout);

        if (item.getOnlinePack() == null) {
            layout.setVisibility(View.GONE);
            return;
        }

        Rating rating = item.getOnlinePack().getRating();
        // A missing rating or a count of zero hides the summary, so an average is never shown
        // without any votes behind it.
        if (rating == null || rating.getNumRatings() < 1) {
            layout.setVisibility(View.GONE);
            return;
        }

        // The transition runs only when the summary is not already on screen and the row sits in a
        // RecyclerView. isShown is false when this layout or any ancestor is hidden.
        if (!layout.isShown() && itemView.getParent() instanceof RecyclerView) {
            Transition transition = new AutoTransition();
            transition.setDuration(400);
            TransitionManager.beginDelayedTransition((ViewGroup) itemView.getParent(), transition);
        }

        layout.setVisibility(View.VISIBLE);

        TextView ratingStar = layout.findViewById(R.id.star_number);
        TextView ratingText = layout.findViewById(R.id.star_desc);
        MaterialRatingBar ratingBar = layout.findViewById(R.id.star_rate_bar);

        // Rounds to one decimal place: an average of 4.26 becomes 42.6, rounds to 43, then 43 /
        // 10F gives 4.3.
        ratingStar.setText(String.valueOf(Math.round(rating.getAverageScore() * 10) / 10F));
        ratingText.setText(itemView.getContext().getString(R.string.star_desc, "" + rating.getNumRatings()));
        ratingBar.setRating((float) rating.getAverageScore());
    }

    private void bindStarSection(@NonNull final PackSelectItem item, final StickerPreviewAdapter.Listener listener) {
        ViewGroup starLayout = itemView.findViewById(R.id.star_layout);

        if (item.getOnlinePack() == null) {
            starLayout.setVisibility(View.GONE);
            return;
        }

        starLayout.setVisibility(View.VISIBLE);
        itemView.findViewById(R.id.bottom_space).setVisibility(View.GONE);
        // The spacer is reset to GONE first because holders are recycled, so a previous state-2
        // item's spacer would otherwise stay visible.
        if (item.getState() == 2) {
            itemView.findViewById(R.id.bottom_space).setVisibility(View.VISIBLE);
        }
        ViewGroup submitBtnContainer = itemView.findViewById(R.id.submit_btn_container);
        View submitBtn = itemView.findViewById(R.id.star_rating_submit);
        MaterialRatingBar ratingBar = itemView.findViewById(R.id.star_rating_bar);
        AVLoadingIndicatorView progress = itemView.findViewById(R.id.star_progress);
        progress.setVisibility(View.GONE);

        submitBtnContainer.setVisibility(View.GONE);
        // The old listener is removed before restoring the stored star value, so setRating does
        // not fire onRatingChanged and report a rate the user never chose.
        ratingBar.setOnRatingChangeListener(null);
        ratingBar.setRating(LocalPackStarStore.getLocalPackStar(item.getOnlinePack().getIdentifier()));
        submitBtn.setEnabled(ratingBar.getRating() > 0);
        ratingBar.setOnRatingChangeListener((materialRatingBar, rating) -> {
            onRatingChanged(submitBtn, listener, item, materialRatingBar, rating);
        });

        submitBtn.setOnClickListener(v -> {
            onRatingSubmitted(listener, ratingBar, submitBtn, progress, item, starLayout, v);
        });

    }


    @Override
    public void bind(final PackSelectItem item, final StickerPreviewAdapter.Listener listener) {
        // Items with state 0 or negative hide the whole row and skip inflating the stub.
        if (item.getState() < 1) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        ViewStub viewStub = itemView.findViewById(R.id.star_area);
        if (viewStub != null && viewStub.getParent() != null) {
            viewStub.inflate();
        }

        bindStarSection(item, listener);
    }
}
