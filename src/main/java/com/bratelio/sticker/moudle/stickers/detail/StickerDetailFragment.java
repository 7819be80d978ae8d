/*
 * Binds its views in onViewCreated and shows any preview image and Tenor tags at once. It then
 * loads the sticker on a background thread and binds the result on the UI thread. Like, share and
 * report act only on a sticker that has loaded successfully, so they do nothing before that. The
 * host page reads and toggles the HD banner through isBannerVisible and setBannerVisible and
 * receives the HD result through HdListener.
 */
package com.bratelio.sticker.moudle.stickers.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bratelio.sticker.pojo.OnlineSticker;
import com.facebook.drawee.view.SimpleDraweeView;
import com.style.sticker.R;

import java.util.ArrayList;

import analytics2.EventTracker;
import app.decor.OnStickerSelectedListener;
import app.deeplink2.DynamicLinks;
import app.sticker.api.OnlineStickerApi;
import app.util.ImageLoader;
import app.util.StringUtils;
import app.util.ThreadUtils;
import app.util2.Logger;

/**
 * Content of the sticker detail pages. The "sticker" argument is the sticker id: the sticker is
 * loaded from the API and shown with its author, counts and tags ("tenorTags" when the sticker
 * comes from Tenor), with like, share and report actions. A "preview" argument is shown at once,
 * before the load ends. An HD sticker shows the HD banner and tells the page through the HD
 * listener; back hides the banner first.
 */
public class StickerDetailFragment extends Fragment {

    private static final String TAG = "StickerDetail";

    public interface HdListener {
        void onHdChanged(boolean hd);
    }

    /**
     * The page sets this listener. It may be null, which bind checks before calling it.
     */
    private HdListener hdListener;
    /**
     * Stays null until a load succeeds. The like, share and report handlers read this field.
     */
    private OnlineSticker sticker;
    private View banner;
    private SimpleDraweeView image;
    private TextView author;
    private TextView counts;
    private LinearLayout tags;

    public void setHdListener(HdListener listener) {
        this.hdListener = listener;
    }

    public boolean isBannerVisible() {
        // Returns false before the view exists.
        return banner != null && banner.getVisibility() == View.VISIBLE;
    }

    public void setBannerVisible(boolean visible) {
        // Does nothing before onViewCreated, because banner is still null then.
        if (banner != null) {
            banner.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Nullable
    public OnlineSticker getSticker() {
        return sticker;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker_detail, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        image = view.findViewById(R.id.sticker_image);
        author = view.findViewById(R.id.sticker_author);
        counts = view.findViewById(R.id.sticker_counts);
        tags = view.findViewById(R.id.sticker_tags);
        banner = view.findViewById(R.id.detail_banner);
        view.findViewById(R.id.sticker_like).setOnClickListener(this::onLikeClick);
        view.findViewById(R.id.sticker_share).setOnClickListener(this::onShareClick);
        view.findViewById(R.id.sticker_report).setOnClickListener(this::onReportClick);

        // Missing arguments are treated as an empty bundle, so each lookup below returns null.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        StickerDetailPreLoadData preview = args.getParcelable("preview");
        // The preview image is shown only when its path is non-empty. A successful load later
        // replaces it with the sticker's own image.
        if (preview != null && !StringUtils.isEmpty(preview.getPath())) {
            ImageLoader.loadUrlIntoFresco(image, preview.getPath());
        }
        ArrayList<String> tenorTags = args.getStringArrayList("tenorTags");
        // Tenor tags are bound first. bind adds API tags only when the tag row is empty, so the
        // Tenor tags win.
        if (tenorTags != null) {
            bindTags(tenorTags);
        }
        String id = args.getString("sticker");
        // Without an id nothing is loaded, and the page keeps only the preview.
        if (!StringUtils.isEmpty(id)) {
            ThreadUtils.runInBackground(() -> load(id));
        }
    }

    private void load(String id) {
        OnlineSticker loaded = null;
        try {
            // Any exception is logged and treated as a failed load. The null result makes bind
            // show the failure text.
            loaded = OnlineStickerApi.loadOnlineStickerInfo(id, 15000L);
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
        final OnlineSticker result = loaded;
        // The views are touched only on the UI thread.
        ThreadUtils.runOnUi(() -> bind(result));
    }

    private void bind(@Nullable OnlineSticker loaded) {
        // The load can finish after the fragment is detached or its view is destroyed. In that
        // case binding is skipped.
        if (!isAdded() || getView() == null) return;
        if (loaded == null) {
            counts.setText(R.string.sticker_detail_load_failed);
            return;
        }
        sticker = loaded;
        // The original image is preferred, with the thumbnail used when the original is empty.
        String url = !StringUtils.isEmpty(loaded.getOriginal()) ? loaded.getOriginal() : loaded.getThumbnail();
        if (!StringUtils.isEmpty(url)) {
            ImageLoader.loadUrlIntoFresco(image, url);
        }
        author.setText(loaded.getAuthorName());
        counts.setText(getString(R.string.sticker_detail_counts, loaded.getdCount(), loaded.getlCount(), loaded.getsCount()));
        // For example, when Tenor tags already filled the row, the child count is above 0 and the
        // API tags are ignored.
        if (loaded.getTags() != null && tags.getChildCount() == 0) {
            bindTags(loaded.getTags());
        }
        // Only the value 1 counts as HD. Any other value hides the banner and reports false.
        boolean hd = loaded.getIsHD() == 1;
        setBannerVisible(hd);
        if (hdListener != null) {
            hdListener.onHdChanged(hd);
        }
    }

    private void bindTags(Iterable<String> values) {
        // The row is cleared first so that binding again does not duplicate tags.
        tags.removeAllViews();
        for (String value : values) {
            TextView tag = new TextView(requireContext());
            tag.setText("#" + value);
            // These padding values are in pixels, not dp.
            tag.setPadding(8, 4, 8, 4);
            tags.addView(tag);
        }
    }

    private void onLikeClick(View v) {
        // A local copy lets the background task work on the same sticker even if the field changes
        // later.
        final OnlineSticker current = sticker;
        if (current == null) return;
        // The count goes up on screen before the server call. The disabled button allows one like
        // per view instance.
        current.setlCount(current.getlCount() + 1);
        counts.setText(getString(R.string.sticker_detail_counts, current.getdCount(), current.getlCount(), current.getsCount()));
        v.setEnabled(false);
        ThreadUtils.runInBackground(() -> OnlineStickerApi.recordOperation(current, OnlineStickerApi.StickerOperation.LIKE));
        EventTracker.logEvent("StickerDetail_Like_Click");
    }

    private void onShareClick(View v) {
        final OnlineSticker current = sticker;
        if (current == null) return;
        ThreadUtils.runInBackground(() -> {
            // A stored share link is preferred. Otherwise a link is created, off the UI thread,
            // from the sticker's id and short id.
            String link = current.getShareLink();
            if (StringUtils.isEmpty(link)) {
                link = DynamicLinks.createShareLink(DynamicLinks.LinkType.STICKER, current.getId(), current.getShortId()).second;
            }
            final String text = link;
            ThreadUtils.runOnUi(() -> share(current, text));
        });
    }

    private void share(OnlineSticker current, String link) {
        // The fragment may have detached while the link was being made.
        if (!isAdded()) return;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, link);
        startActivity(Intent.createChooser(intent, getString(R.string.sticker_detail_share)));
        // The share is recorded as soon as the chooser opens, whether or not the user completes
        // the share.
        ThreadUtils.runInBackground(() -> OnlineStickerApi.recordOperation(current, OnlineStickerApi.StickerOperation.SHARE));
        EventTracker.logEvent("StickerDetail_Share_Click");
    }

    private void onReportClick(View v) {
        // Reporting is handed to the host activity only if it implements
        // OnStickerSelectedListener. Otherwise the tap does nothing.
        if (sticker != null && getActivity() instanceof OnStickerSelectedListener) {
            ((OnStickerSelectedListener) getActivity()).onStickerSelected(sticker);
        }
    }
}
