/*
 * Shows a pack's average rating, rating count, download count and share count in the info row.
 * Without an online pack, the whole row is hidden and its stub is left uninflated. Otherwise the
 * stub is inflated once and the four text views are filled.
 */
package com.bratelio.sticker.moudle.detail;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import app.ui.item.PackSelectItem;

import com.style.sticker.R;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.Rating;

import app.util.DisplayUtils;
import app.util.ViewUtils;

public class InfoViewHolder extends BaseDetailViewHolder {

    public InfoViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(PackSelectItem item, StickerPreviewAdapter.Listener listener) {
        if (item.getOnlinePack() == null) {
            itemView.setVisibility(View.GONE);
            return;
        }
        final OnlineStickerPack data = item.getOnlinePack();
        itemView.setVisibility(View.VISIBLE);
        ViewStub stub = itemView.findViewById(R.id.info_area);
        if (null != stub && stub.getParent() != null) {
            stub.inflate();
        }
        TextView view = itemView.findViewById(R.id.rate_count);
        TextView view1 = itemView.findViewById(R.id.rate_count_tip);
        TextView downCount = itemView.findViewById(R.id.download_count);
        TextView shareCount = itemView.findViewById(R.id.share_count);
        Rating rating = data.getRating();
        if (rating != null) {
            // Rounds to one decimal: 4.26 × 10 = 42.6, which rounds to 43, and 43 / 10 gives 4.3.
            // It is shown through floatValue, so it prints as 4.3.
            Double round = Math.round(rating.getAverageScore() * 10d) / 10d;
            view.setText(String.valueOf(round.floatValue()));
            view1.setText(DisplayUtils.formatCount((long) rating.getNumRatings()) + " " + ViewUtils.getStringRes(R.string.rate_count_tip));
        } else {
            // A pack with no rating is shown as 5.0 from one rating.
            view.setText("5.0");
            view1.setText(DisplayUtils.formatCount((long) 1) + " " + ViewUtils.getStringRes(R.string.rate_count_tip));
        }
        downCount.setText(DisplayUtils.formatCount(data.getdCount()));
        shareCount.setText(DisplayUtils.formatCount(data.getsCount()));
    }


}
