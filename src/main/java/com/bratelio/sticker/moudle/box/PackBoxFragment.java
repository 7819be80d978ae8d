/*
 * Shows the box packs as ViewPager pages, with an info area below holding the current pack's name
 * and a button that passes that pack to WhatsAppHelper. Packs load in the background on first
 * resume, are copied into this fragment's list on the UI thread, and are bound to a BoxPageAdapter
 * that starts on the last pack. currentPack follows the selected page and drives
 * updateCurrentInfo. A sticker's remove button leads to PackBoxHelper.addStickerToBox and then the
 * adapter's removeSticker.
 */
package com.bratelio.sticker.moudle.box;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.style.sticker.R;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.widgets.ProgressBtn;

import java.util.ArrayList;
import java.util.List;

import app.base.BaseFragment;
import app.util.ToastUtils;
import app.util.ViewUtils;
import app.util.DisplayUtils;

import sticker.helper.PackBoxHelper;
import sticker.helper.PackHelper;
import sticker.helper.WhatsAppHelper;
import sticker.helper.LocalPackChecker;

import task.BackgroundTask;
import app.util.ThreadUtils;
import exposure.ExposureTracker;
import app.AppContext;

public class PackBoxFragment extends BaseFragment {
    private int currentIndex = 0;
    private ViewPager pager;
    private View infoView;
    private StickerPack currentPack;
    private List<StickerPack> packs = new ArrayList<>();
    private BoxPageAdapter adapter;

    private TextView titleView;
    private ProgressBtn activeButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pack_box, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * 初始化View
     */
    private void initViews(View view) {
        pager = view.findViewById(R.id.box_container);
        infoView = view.findViewById(R.id.current_info);
        titleView = view.findViewById(R.id.pack_box_title);
        activeButton = view.findViewById(R.id.active_pack_btn);
        // A negative page margin makes neighbouring pages overlap, and turning off child clipping
        // lets them draw outside their own bounds.
        pager.setPageMargin(DisplayUtils.getDimensionPixelSize2(R.dimen.common_minus_10));

        // Keeps up to three pages alive on each side, which also decides which pages
        // toggleEditMode and removeSticker can reach by tag.
        pager.setOffscreenPageLimit(3);
        pager.setClipChildren(false);

        activeButton.setText(R.string.pack_box_active);
        activeButton.setOnClickListener(this::onActiveButtonClick);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Guards against a position past the end of the list; a null pack hides the info
                // area.
                if (packs.size() > position) {
                    currentPack = packs.get(position);
                } else {
                    currentPack = null;
                }
                currentIndex = position;
                // The info is swapped while it is hidden: it fades out over 300 ms, then the new
                // pack's name and button state are filled in as it fades back in.
                ExposureTracker.fadeOut(infoView, 300, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ExposureTracker.fadeIn(infoView, 300, null);
                        updateCurrentInfo();
                    }
                });
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Returns false and changes nothing before the adapter is bound, for example when no packs
     * were loaded.
     */
    boolean toggleEditMode() {
        if (adapter == null) {
            return false;
        }
        return adapter.toggleEditMode(pager);
    }

    private void onActiveButtonClick(View v) {
        if (ViewUtils.isDebouncedClick(v)) {
            return;
        }
        if (currentPack != null) {
            WhatsAppHelper.addStickerPackToWhatsApp(getActivity(), currentPack, "box");
        }
    }

    private void updateCurrentInfo() {
        if (currentPack == null) {
            infoView.setVisibility(View.INVISIBLE);
            return;
        }
        titleView.setText(currentPack.getName());
        // The button is shown only for packs that LocalPackChecker does not report as local.
        if (!LocalPackChecker.isLocalPack(AppContext.getContext(), currentPack.getIdentifier())) {
            activeButton.setVisibility(View.VISIBLE);
        } else {
            activeButton.setVisibility(View.INVISIBLE);
        }
        infoView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the button state is checked again. Packs are fetched only while
        // the list is still empty, so an empty load result means another load on the next resume.
        updateCurrentInfo();
        if (!packs.isEmpty()) {
            return;
        }
        loadPacks();
    }

    private void loadPacks() {
        ThreadUtils.runInBackground(new BackgroundTask() {
            @Override
            public void run() {
                // The packs are loaded off the UI thread and the list is refilled on it. It is the
                // same list object the adapter is given later.
                final List<StickerPack> loaded = PackHelper.loadBoxPacks();
                ThreadUtils.runOnUiThread(() -> {
                    packs.clear();
                    packs.addAll(loaded);
                    bindAdapter();
                });
            }

            private void bindAdapter() {
                if (packs.isEmpty()) {
                    return;
                }

                adapter = new BoxPageAdapter(getContext(), packs, this::onStickerClick);
                pager.setAdapter(adapter);
                // Starts on the last pack; with five packs, this selects index 4. currentPack and
                // the info area are set here directly rather than left to the page-change
                // listener.
                currentIndex = packs.size() - 1;
                pager.setCurrentItem(currentIndex);
                currentPack = packs.get(currentIndex);
                updateCurrentInfo();
            }

            private void onStickerClick(StickerPack pack, Sticker sticker) {
                // Moves the work off the UI thread; removeSticker posts its list change back to
                // the UI thread itself.
                ThreadUtils.executeInBackground(()-> addSticker(pack, sticker));
            }

            private void addSticker(StickerPack pack, Sticker sticker) {
                // A pack with three or fewer stickers is refused, so a removal never leaves fewer
                // than three. A pack with four stickers can lose one and keep three.
                if (pack.getStickers().size() <= 3) {
                    ToastUtils.showLongRes(getContext(), R.string.pack_box_limit_sticker_tips);
                    return;
                }

                PackBoxHelper.addStickerToBox(pack.getIdentifier(), sticker.getImageFileName());
                adapter.removeSticker(pager, pack, sticker);
            }
        }, 0L);
    }
}
