/*
 * Page that lists the animated templates found in the app's anim asset folder and opens the
 * animation maker for the one tapped. setupViews builds a two-column staggered grid over the
 * templates list, which the adapter shares, then fills the list from assets and notifies the
 * adapter. A tap maps the asset URI back to a sticker id, looks that id up among the default
 * animated online stickers, and hands the match to ToolsMakerProcess. setLoading starts or stops
 * exposure tracking on the grid.
 */
package app.gallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import analytics2.EventTracker;

import app.sticker.api.OnlineStickerApi;

import app.ui.item.BaseItemView;

import app.util.StringUtils;

import app.util2.Logger;

import com.style.sticker.R;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.pojo.OnlineSticker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import exposure.ExposureTracker;

public class AnimTemplateFragment extends BaseItemView {

    private final String tag = "AnimTemplateFragment";
    private final AnimTemplateAdapter.OnTemplateClickListener templateListener = this::onTemplateClicked;
    List<String> templates = new ArrayList<>();
    private AnimTemplateAdapter adapter;
    private RecyclerView recyclerView;

    private List<String> loadTemplates() {
        List<String> collist = new ArrayList<>();
        // Any failure is only printed, which leaves an empty result and an empty grid.
        try {
            String[] strs = requireContext().getAssets().list("anim");
            List<String> list = Arrays.asList(strs);
            collist.clear();
            collist.addAll(list);
            Logger.d(tag, "asset anims:" + Arrays.toString(strs));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return collist;
    }

    private void setupViews(View view) {
        adapter = new AnimTemplateAdapter(templates, getLayoutInflater(), templateListener);
        recyclerView = view.findViewById(R.id.template_rv);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
        // Filled after setAdapter; the adapter reads this same list, so notifyDataSetChanged is
        // what makes the items appear.
        templates.addAll(loadTemplates());
        adapter.notifyDataSetChanged();
        View backView = view.findViewById(R.id.back);
        backView.setOnClickListener(this::onBackClicked);
    }

    private void onBackClicked(View view) {
        EventTracker.logEvent("AnimTemplate_Back_Click");
        // Back closes the whole host activity, not just this page.
        requireActivity().finish();
    }

    private void onTemplateClicked(String url) {
        // 模板点击
        EventTracker.logEvent("AnimTemplate_Item_Click");

        List<OnlineSticker> stickers = OnlineStickerApi.loadDefaultAnimStickers();
        String id = url.replace("asset:///anim/", "").replace(".webp", "");
        Logger.d(tag, "item click: " + id);
        OnlineSticker target = null;
        for (OnlineSticker sticker : stickers) {
            if (StringUtils.isSameText(sticker.getId(), id)) {
                target = sticker;
                break;
            }
        }
        // A file with no matching default sticker does nothing beyond the logged click event.
        if (target == null) {
            return;
        }
        ToolsMakerProcess.create().addFlag(64).openAnimMaker(requireActivity(), null, target, "pe", "PE", null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    @Override
    public void setLoading(boolean loading) {
        // Calls that arrive before onViewCreated find no grid and are ignored.
        if (recyclerView == null) {
            return;
        }
        if (loading) {
            ExposureTracker.startExposure(recyclerView, null);
        } else {
            ExposureTracker.stopExposure(recyclerView, null);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_anim_template, container, false);
    }
}
