/*
 * Shows the report row of the pack detail list. bind makes the row visible, inflates its stub
 * area, and wires the report button so that a tap calls the listener's onReport when a listener
 * was supplied.
 */
package com.bratelio.sticker.moudle.detail;

import android.view.View;
import android.view.ViewStub;

import app.ui.item.PackSelectItem;

import com.style.sticker.R;

public class ReportViewHolder extends BaseDetailViewHolder {
    public ReportViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(final PackSelectItem item, final StickerPreviewAdapter.Listener listener) {
        itemView.setVisibility(View.VISIBLE);

        ViewStub viewStub = itemView.findViewById(R.id.report_area);
        // An inflated ViewStub is removed from its parent, so only the first bind of a recycled
        // holder inflates it and later binds reuse the inflated views.
        if (viewStub != null && viewStub.getParent() != null) {
            viewStub.inflate();
        }

        View reportBtn = itemView.findViewById(R.id.report_btn);
        reportBtn.setOnClickListener(v -> {
            onReportClicked(listener, v);
        });
    }

    private static void onReportClicked(StickerPreviewAdapter.Listener listener, View v) {
        if (listener == null) {
            return;
        }
        listener.onReport();
    }
}
