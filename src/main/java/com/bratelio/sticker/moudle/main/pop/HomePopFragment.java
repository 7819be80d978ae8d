/*
 * Shows a vertical feed of cards built from stored preferences, user status and an optional ad,
 * and routes taps on those cards to editors, dialogs, store pages or deep links. Each onResume
 * calls loadCards on a background thread. loadCards assembles OnlineCard objects by type code,
 * wraps them as CardItem, inserts an ad item, and hands the list to showCards, which replaces the
 * adapter contents on the main thread. The loading flag must be cleared on every path; if it stays
 * set, compareAndSet fails on each later resume and the feed never reloads. cardListener receives
 * card and sub-item taps from CardFeedAdapter, logs events and dispatches on the card type.
 */
package com.bratelio.sticker.moudle.main.pop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ad2.AdConfig;
import app.base.BaseFragment;
import app.cards.CardActionListener;
import app.config.ConfigLoader;
import app.content.ContentOpener;
import app.content.DeepLinkHandler;
import app.core.StickerConfig;
import app.flavor.EditorMode;
import app.feed.ValueExtras;
import app.feed.cards.CardFeedAdapter;
import app.analytics3.Analytics;
import app.sticker2.StoreNavigator;
import app.sticker3.StickerPrefs;
import app.ui.item.AdItem;
import app.ui.item.CardItem;
import app.util.CollectionUtils;
import app.util.StringUtils;
import app.util.UriUtils;

import ads2.AdInfo;

import task.BackgroundTask;
import task.UiTask;

import analytics2.EventTracker;

import app.util.ThreadUtils;
import com.calrolin.uc.UserCenter;

import com.style.sticker.R;
import com.bratelio.sticker.moudle.maker.pack.VallaNixActivity;
import com.bratelio.sticker.moudle.maker.sticker.StickerEditorChooserActivity;
import com.bratelio.sticker.moudle.maker.sticker.SubjectMakerActivity;
import com.bratelio.sticker.moudle.maker.text.TextMakerActivity;
import com.bratelio.sticker.moudle.preset.PresetActivity;
import com.bratelio.sticker.pack.StickerPackLoader;
import com.bratelio.sticker.pojo.OnlineCard;
import com.bratelio.sticker.pojo.OnlineCardItem;
import com.bratelio.sticker.pojo.StickerPack;

import calteto.JoinGroupDialog;

import sticker.helper.ToastHelper;
import sticker.helper.WhatsAppHelper;

import app.AppContext;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class HomePopFragment extends BaseFragment {
    /**
     * Lets only one loadCards run at a time. It is set in the background task and cleared in
     * showCards on the main thread, or in the background task if building the cards fails.
     */
    private AtomicBoolean loading = new AtomicBoolean(false);

    /**
     * contentList and adapter are assigned in setupRecycler from onViewCreated. Fragment lifecycle
     * runs onViewCreated before onResume, so adapter is set before any load posts work that uses
     * it.
     */
    private RecyclerView contentList;
    private CardFeedAdapter adapter;

    private void setupRecycler(View v) {
        contentList = v.findViewById(R.id.content_list);

        final LinearLayoutManager layout = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        contentList.setLayoutManager(layout);
        adapter = new CardFeedAdapter(getLayoutInflater(), cardListener);
        // The header_home_pop layout goes into the adapter's footer slot. showLoading and
        // showCards later switch that slot's state to 2 and then to 4.
        View headerView = getLayoutInflater().inflate(R.layout.header_home_pop, contentList, false);
        adapter.setFooterView(headerView);
        contentList.setAdapter(adapter);
        adapter.setFooterState(1);
        adapter.setFooterState(2);
    }

    @Override
    public void onResume() {
        super.onResume();
        // forceReload is true, so each resume replaces the whole list instead of appending to it.
        loadCards("OnShow", true, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecycler(view);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_pop_list, container, false);
    }

    private void loadCards(final String debugSource, final boolean forceReload, final boolean loadMore) {
        ThreadUtils.runInBackground(new BackgroundTask() {
            @Override
            public void run() {
                // Claims the load by flipping false to true. A call made while another load is
                // running returns at once and changes nothing on screen.
                if (!loading.compareAndSet(false, true)) {
                    return;
                }
                try {
                // Only posts a footer update to the main thread. The adapter is touched only from
                // there.
                showLoading(forceReload);

                List<OnlineCard> cards = new ArrayList<>();
                // When the default editor mode is neither style nor animated, card 501 leads the
                // list and card 506 becomes possible further down.
                EditorMode config = StickerConfig.defaultStyle;
                // Subject maker
                if (!config.isStyle() && !config.isAnimated()) {
                    cards.add(new OnlineCard(501));
                }
                // reminder activation
                StickerPack unactivatedPack = StickerPrefs.getUnactivatedPack();
                if (unactivatedPack != null) {
                    OnlineCard card = new OnlineCard(505);
                    card.getExtrasData().putExtra("local_pack", unactivatedPack);
                    cards.add(card);
                }

                // Card 504 appears when a photo sticker pair is stored. pair.first is looked up as
                // a pack id to put the pack name in the card title, and pair.second becomes the
                // title image URL.
                Pair<String, String> pair = StickerPrefs.getPhotoStickerPair();
                if (pair != null) {
                    OnlineCard card = new OnlineCard(504);
                    StickerPack stickerPack = StickerPackLoader.fetchStickerPack(AppContext.getContext(), pair.first);
                    card.setName(getString(R.string.main_pop_new_sticker_title, stickerPack.getName()));
                    card.setTitleImageUrl(pair.second);
                    cards.add(card);
                }

                if (!config.isStyle() && !config.isAnimated()) {
                    final List<String> recommendedPacks = StickerPrefs.getRecommendedPacks();
                    // Needs at least three recommended entries; with two or fewer, no 506 card is
                    // added.
                    if (CollectionUtils.sizeOf(recommendedPacks) >= 3) {
                        OnlineCard card = new OnlineCard(506);
                        card.getExtrasData().putExtra("local_sticker_ids", recommendedPacks);
                        cards.add(card);
                    }
                }

                List<String> savedStatuses = StickerPrefs.getSavedStatuses();
                if (!CollectionUtils.isNullOrEmpty(savedStatuses)) {
                    OnlineCard card = new OnlineCard(509);
                    card.getExtrasData().putExtra("local_status_pathes", savedStatuses);
                    cards.add(card);
                }

                // Card 503 needs the toast check for key 0 to pass and a non-VIP user, while 508
                // below needs a VIP user. While VIP status holds steady, a load yields one of the
                // two at most.
                if (ToastHelper.shouldShowToast(0)) {
                    if (!UserCenter.getInstance().isVip()) {
                        OnlineCard joinCard = new OnlineCard(503);
                        cards.add(joinCard);
                    }
                }

                if (UserCenter.getInstance().isVip()) {
                    OnlineCard card = new OnlineCard(508);
                    cards.add(card);
                }

                // Cards 502 and 507 are added on every load, so items holds at least two entries
                // and the empty branch in showCards is not reached from here.
                OnlineCard defaultCard = new OnlineCard(502);
                cards.add(defaultCard);
                OnlineCard saverCard = new OnlineCard(507);
                cards.add(saverCard);

                List<ValueExtras> items = new ArrayList<>();
                for (OnlineCard card : cards) {
                    items.add(new CardItem(card));
                }

                AdInfo ad = AdConfig.getAdInfo("mp1");
                if (ad != null && ad.isValid()) {
                    // The ad goes at index min(3, size). With five cards it becomes the fourth
                    // item. With only 502 and 507 the size is 2, so it goes last at index 2.
                    items.add(Math.min(3, items.size()), new AdItem(ad));
                }
                showCards(items, forceReload);
                } catch (RuntimeException e) {
                    loading.set(false);
                    throw e;
                }
            }
        }, 0);
    }

    private void showLoading(final boolean showLoader) {
        ThreadUtils.runOnMainThread(new UiTask() {
            @Override
            public void execute() {
                // Puts the footer into state 2 while cards are being built; showCards moves it to
                // state 4 when they arrive.
                adapter.setFooterState(2);
            }
        }, 0, 0);
    }

    private void showCards(final List<ValueExtras> items, final boolean clearCurrent) {
        ThreadUtils.runOnMainThread(new UiTask() {
            @Override
            public void execute() {
                adapter.setFooterState(4);
                // The flag is released before the adapter update. A newer load's showCards is
                // posted to the same main thread, so it runs only after this update finishes.
                loading.set(false);
                // An empty list with clearCurrent empties the adapter and stops there.
                if (clearCurrent && items.isEmpty()) {
                    adapter.clearItems();
                    adapter.notifyDataSetChanged();
                    return;
                }
                // The only caller in this class passes forceReload as clearCurrent and onResume
                // always passes true, so the append branch is not reached from this class.
                if (!clearCurrent) {
                    adapter.appendItems(items);
                    adapter.addItemsAndRefresh(items);
                } else {
                    adapter.clearItems();
                    adapter.appendItems(items);
                    adapter.notifyDataSetChanged();
                }
            }
        }, 0, 0);
    }

    /**
     * Built when the fragment is constructed, before setupRecycler hands it to the adapter in
     * onViewCreated.
     */
    private final CardActionListener cardListener = new CardActionListener() {
        @Override
        public void onCardDismiss(CardItem item) {
            OnlineCard card = item.getCard();
            EventTracker.logEvent("MainPop_Card_Click");
            // Dispatches on the card type code. Types 501 to 504 return early and never reach the
            // action deep link below. Types 506 to 509 and any unknown type fall through to it.
            switch (item.getType()) {
                case 501:
                case 502:
                    PresetActivity.open(getActivity(), "MainPop");
                    return;
                case 503:
                    {
                        JoinGroupDialog dialog = new JoinGroupDialog();
                        // When the dialog's callback fires, markJoinGroupShown records key 0, the
                        // same key that gates card 503 in loadCards.
                        dialog.setCallback(() -> markJoinGroupShown());
                        dialog.showNow(getChildFragmentManager(), "wagroup_join_dialog");
                        EventTracker.logEvent("MainPop_Join_Click");
                        return;
                    }
                case 504:
                    {
                        // Falls back to the application context when the fragment has no activity.
                        Context context = getActivity() != null ? getActivity() : AppContext.getContext();
                        // The pair is read again at tap time. If it was cleared after the load,
                        // the tap opens nothing.
                        Pair<String, String> pair = StickerPrefs.getPhotoStickerPair();
                        if (pair != null) {
                            ContentOpener.openPackById(context, pair.first, "home_pop");
                        }
                        return;
                    }
                case 506:
                    EventTracker.logEvent("MainPop_Sticker_Make");
                    VallaNixActivity.start(AppContext.getContext());
                    break;
                case 507:
                    StoreNavigator.open(getActivity(), AppContext.getContext().getPackageName());
                    break;
                case 508:
                    {
                        // A group id is picked from the loaded config, and the helper opens that
                        // group.
                        String groupId = ConfigLoader.getInstance().pickRandomTextD();
                        WhatsAppHelper.openWhatsAppGroup(AppContext.getContext(), groupId);
                        EventTracker.logEvent("MainPop_Join_VIP_Click");
                        break;
                    }
                case 509:
                    EventTracker.logEvent("MainPop_Status_Show");
                    break;
                default:
                    break;
            }
            // Only a card with a non-empty action goes on to a deep link. The card title travels
            // in the extras under "title" with source "Home".
            if (StringUtils.isEmpty(card.getAction())) {
                return;
            }
            Bundle extras = new Bundle();
            extras.putString("title", card.getTitle());
            DeepLinkHandler.openUri(getActivity(), UriUtils.parseUri(card.getAction()), "Home", extras);
        }

        @Override
        public void onCardClick(CardItem item, OnlineCardItem subItem) {
            // Taps inside card 501 carry a view id in the "action_id" extra. Zero or below means
            // no tool was chosen, and a detached fragment has no activity to start from.
            if (item.getType() == 501) {
                int actionId = item.getIntExtra("action_id", 0);
                if (actionId <= 0) {
                    return;
                }
                if (getActivity() == null) {
                    return;
                }
                Intent intent = null;
                String params = "";
                // Maps the tool button id to an editor screen and an event label. An id that
                // matches no case leaves intent null and params empty, so nothing is logged or
                // launched.
                switch (item.getIntExtra("action_id", 0)) {
                    case R.id.text_btn:
                        intent = new Intent(getActivity(), TextMakerActivity.class);
                        params = "text";
                        break;
                    case R.id.gallery_btn:
                        intent = new Intent(getActivity(), VallaNixActivity.class);
                        params = "gallery";
                        break;
                    case R.id.meme_btn:
                        intent = new Intent(getActivity(), StickerEditorChooserActivity.class);
                        intent.putExtra("type", 0);
                        params = "meme";
                        break;
                    case R.id.mask_btn:
                        intent = new Intent(getActivity(), StickerEditorChooserActivity.class);
                        intent.putExtra("type", 1);
                        params = "mask";
                        break;
                    case R.id.subject_btn:
                        intent = new Intent(getActivity(), SubjectMakerActivity.class);
                        params = "subject";
                        break;
                }
                // The event is logged before the launch, so it is recorded even when the launch
                // then fails.
                if (!StringUtils.isEmpty(params)) {
                    EventTracker.logEventWithParams("MainPop_Card_Tool_Click", Analytics.newParams().put("action", params).build());
                }
                if (intent != null) {
                    try {
                        // A failed activity launch is swallowed, and the tap does nothing visible.
                        getActivity().startActivity(intent);
                    } catch (Exception e) {}
                }
            } else {
                // Taps on sub-items of any other card type open the sub-item's action URI with
                // source "Home".
                EventTracker.logEvent("MainPop_Card_Item_Click");
                DeepLinkHandler.openUriSimple(getActivity(),
                        UriUtils.parseUri(subItem.getAction()),
                        "Home");
            }
        }

        // Records key 0 through ToastHelper, the same key that shouldShowToast(0) checks when
        // loadCards decides whether to add card 503.
        private void markJoinGroupShown() {
            ToastHelper.recordToastShown(0, 1);
        }
    };
}
