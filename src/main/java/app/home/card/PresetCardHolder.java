/*
 * Renders the built-in preset cards. The type code, from 501 to 509, selects one of nine layouts
 * that are inflated into a shared ViewStub. bind hides the title strip and content container,
 * shows the preset container, and dispatches by type. Each bind method inflates its layout only
 * while the stub is still attached, then wires views and click handlers, most of them debounced.
 * Most clicks report a dismiss of the card to the listener. The tool card reports a click tagged
 * with the pressed button's id, the local-pack card opens the pack itself, and the rating card
 * enables its OK button only after a nonzero rating. Cards whose extras lack the expected data
 * hide the whole item view.
 */
package app.home.card;

import android.net.Uri;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.ui.item.CardItem;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.sticker.R;
import com.bratelio.sticker.pack.StickerPackLoader;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.rate.EmotionRatingBar;

import java.util.ArrayList;
import java.util.List;

import app.cards.CardActionListener;

import app.util.CollectionUtils;
import app.util.ImageLoader;
import app.util.StringUtils;
import app.util.ViewUtils;

import analytics2.EventTracker;

import app.content.ContentOpener;

import sticker.helper.WhatsAppHelper;

import app.AppContext;

import prefs.Preferences;

import com.calrolin.uc.UserCenter;

public class PresetCardHolder extends BaseCardHolder {

    public PresetCardHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * Used by the status preview card. Clicks that ViewUtils treats as debounced are skipped, and
     * the listener is called without a null check.
     */
    private static void onGuardedClick(CardActionListener listener, CardItem cardItem, View view) {
        if (ViewUtils.isDebouncedClick(view)) {
            return;
        }
        listener.onCardDismiss(cardItem);
    }

    /**
     * Each holder inflates the stub only once, because after inflation findViewById no longer
     * returns it. A recycled holder keeps the first preset layout it inflated, and the later
     * lookups here assume that layout.
     */
    private void bindToolPresets(CardItem cardItem, CardActionListener listener) {
        ViewStub stub = itemView.findViewById(R.id.card_preset_layout);
        if (stub != null && stub.getParent() != null) {
            stub.setLayoutResource(R.layout.card_preset_content_501);
            stub.inflate();
        }
        // One listener serves all four buttons. onActionClick tells them apart by the clicked
        // view's id.
        View.OnClickListener clickListener = view -> onActionClick(cardItem, listener, view);
        itemView.findViewById(R.id.subject_btn).setOnClickListener(clickListener);
        itemView.findViewById(R.id.text_btn).setOnClickListener(clickListener);
        itemView.findViewById(R.id.meme_btn).setOnClickListener(clickListener);
        itemView.findViewById(R.id.mask_btn).setOnClickListener(clickListener);
    }

    private void bindTextPreset(CardItem cardItem, CardActionListener listener) {
        ViewStub stub = itemView.findViewById(R.id.card_preset_layout);
        if (stub != null && stub.getParent() != null) {
            stub.setLayoutResource(R.layout.card_preset_content_502);
            stub.inflate();
        }
        // Looked up after inflation so that the click area is the inflated preset content.
        itemView.findViewById(R.id.card_preset_content).setOnClickListener(
                view -> onContentClick(listener, cardItem, view));
    }

    private void bindTipPreset(CardItem cardItem, CardActionListener listener) {
        ViewStub stub = itemView.findViewById(R.id.card_preset_layout);
        if (stub != null && stub.getParent() != null) {
            stub.setLayoutResource(R.layout.card_preset_content_503);
            stub.inflate();
        }
        // The tip button is searched only inside the preset content.
        itemView.findViewById(R.id.card_preset_content)
                .findViewById(R.id.tip_button).setOnClickListener(
                        view -> onTipClick(listener, cardItem, view));
    }

    private void bindSavePackPreset(CardItem cardItem, CardActionListener listener) {
        ViewStub stub = itemView.findViewById(R.id.card_preset_layout);
        if (stub != null && stub.getParent() != null) {
            stub.setLayoutResource(R.layout.card_preset_content_504);
            stub.inflate();
        }
        // The name and image are set on every bind, so a reused holder shows the current card.
        if (cardItem.getCard() != null) {
            // An empty name or title image URL skips that view, which keeps whatever it showed
            // before.
            if (!StringUtils.isEmpty(cardItem.getCard().getName())) {
                ((TextView) itemView.findViewById(R.id.save_pack)).setText(cardItem.getCard().getName());
            }

            if (!StringUtils.isEmpty(cardItem.getCard().getTitleImageUrl())) {
                ImageLoader.setFrescoUri(
                        itemView.findViewById(R.id.save_sticker),
                        StickerPackLoader.getStickerFileUri(cardItem.getCard().getTitleImageUrl()));
            }
        }
        itemView.findViewById(R.id.card_preset_content).setOnClickListener(
                view -> onSavePackClick(listener, cardItem, view));
    }

    private void bindLocalPackPreset(CardItem cardItem, CardActionListener listener) {
        ViewStub stub = itemView.findViewById(R.id.card_preset_layout);
        if (stub != null && stub.getParent() != null) {
            stub.setLayoutResource(R.layout.card_preset_content_505);
            stub.inflate();
        }

        // getCard and getExtrasData are used without null checks. A missing extra is null, fails
        // the instanceof test, and takes the hiding branch like any non-StickerPack value.
        Object extra = cardItem.getCard().getExtrasData().getExtra("local_pack");
        if (!(extra instanceof StickerPack)) {
            itemView.setVisibility(View.GONE);
            return;
        }

        StickerPack pack = (StickerPack) extra;
        View presetContainer = itemView.findViewById(R.id.card_preset_content);
        SimpleDraweeView trayIcon = presetContainer.findViewById(R.id.tray_icon);
        TextView msgView = presetContainer.findViewById(R.id.pack_msg);
        // The tray icon is loaded from the pack's assets using the pack identifier and tray file
        // name.
        ImageLoader.setFrescoUri(trayIcon,
                StickerPackLoader.getStickerAssetUri(pack.getIdentifier(), pack.getTrayImageFile()));
        msgView.setText(
                AppContext.getContext().getString(R.string.main_pop_pack_msg, pack.getName()));

        presetContainer.setOnClickListener(
                view -> onLocalPackClick(pack, view));
    }

    private void bindStickerPreview(CardItem cardItem, CardActionListener listener) {
        ViewStub stub = itemView.findViewById(R.id.card_preset_layout);
        if (stub != null && stub.getParent() != null) {
            stub.setLayoutResource(R.layout.card_preset_content_506);
            stub.inflate();
        }
        // The extra must be a non-empty List. Any element that is not a String leaves its slot
        // invisible.
        Object extra = cardItem.getCard().getExtrasData().getExtra("local_sticker_ids");
        if (extra instanceof List) {
            List<?> stickerIds = (List<?>) extra;
            if (!CollectionUtils.isNullOrEmpty(stickerIds)) {
                View presetContainer = itemView.findViewById(R.id.card_preset_content);
                TextView moreView = presetContainer.findViewById(R.id.sticker_more);
                List<SimpleDraweeView> stickers = new ArrayList<>();
                stickers.add(presetContainer.findViewById(R.id.sticker_1));
                stickers.add(presetContainer.findViewById(R.id.sticker_2));
                stickers.add(presetContainer.findViewById(R.id.sticker_3));
                stickers.add(presetContainer.findViewById(R.id.sticker_4));
                stickers.add(presetContainer.findViewById(R.id.sticker_5));

                // Five fixed slots are matched to ids by index. With 7 ids, slots 0 to 4 load and
                // the more view shows "2+". With 3 ids, slots 3 and 4 and the more view are
                // invisible.
                for (int i = 0; i < stickers.size(); ++i) {
                    if (stickerIds.size() > i && stickerIds.get(i) instanceof String) {
                        stickers.get(i).setVisibility(View.VISIBLE);
                        ImageLoader.setFrescoUri(stickers.get(i),
                                StickerPackLoader.getStickerFileUri((String) stickerIds.get(i)));
                    } else {
                        stickers.get(i).setVisibility(View.INVISIBLE);
                    }
                }

                if (stickerIds.size() > 5) {
                    moreView.setVisibility(View.VISIBLE);
                    moreView.setText((stickerIds.size() - 5) + "+");
                } else {
                    moreView.setVisibility(View.INVISIBLE);
                }

                presetContainer.setOnClickListener(
                        view -> onStickerClick(listener, cardItem, view));

                // Returning here skips the hide below. The item view is hidden only when the extra
                // is missing, is not a List, or is empty.
                return;
            }
        }
        itemView.setVisibility(View.GONE);
    }

    private void bindRatingPreset(CardItem cardItem, CardActionListener listener) {
        ViewStub stub = itemView.findViewById(R.id.card_preset_layout);
        if (stub != null && stub.getParent() != null) {
            stub.setLayoutResource(R.layout.card_preset_content_507);
            stub.inflate();
        }

        // Resets the rating to zero and disables OK with no click handler. A reused holder
        // therefore always starts from the unrated prompt.
        View container = itemView.findViewById(R.id.card_preset_content);
        TextView tipsView = container.findViewById(R.id.rate_message);
        EmotionRatingBar ratingBar = container.findViewById(R.id.ratingbar);
        TextView okView = container.findViewById(R.id.quit_ok);

        // onRatingChanged rebuilds this same prompt text when the rating drops back to zero.
        String text = AppContext.getContext().getResources().getString(
                R.string.feed_rate_msg,
                AppContext.getContext().getResources().getString(R.string.app_name),
                AppContext.getContext().getResources().getString(R.string.app_name));
        tipsView.setText(text);
        ratingBar.setRating(0);
        okView.setEnabled(false);
        okView.setOnClickListener(null);
        // The bar's new rating is forwarded together with the captured views, so the tip text and
        // OK button follow each change.
        ratingBar.setOnRatingBarChangeListener(
                (b, r) -> onRatingChanged(
                        ratingBar, okView, listener, cardItem, tipsView, b, r));
    }

    private void bindShareTipPreset(CardItem cardItem, CardActionListener listener) {
        ViewStub stub = itemView.findViewById(R.id.card_preset_layout);
        if (stub != null && stub.getParent() != null) {
            stub.setLayoutResource(R.layout.card_preset_content_508);
            stub.inflate();
        }

        itemView.findViewById(R.id.card_preset_content)
                .findViewById(R.id.tip_button).setOnClickListener(
                        view -> onShareTipClick(listener, cardItem, view));
    }

    private void bindStatusPreview(CardItem cardItem, CardActionListener listener) {
        ViewStub stub = itemView.findViewById(R.id.card_preset_layout);
        if (stub != null && stub.getParent() != null) {
            stub.setLayoutResource(R.layout.card_preset_content_509);
            stub.inflate();
        }

        // The extra is expected to be a list of file paths. Each one becomes a Uri with the "file"
        // scheme.
        Object extra = cardItem.getCard().getExtrasData().getExtra("local_status_pathes");
        if (extra instanceof List) {
            List<?> stickerIds = (List<?>) extra;
            if (!CollectionUtils.isNullOrEmpty(stickerIds)) {
                View presetContainer = itemView.findViewById(R.id.card_preset_content);
                TextView moreView = presetContainer.findViewById(R.id.status_more);
                List<SimpleDraweeView> stickers = new ArrayList<>();
                stickers.add(presetContainer.findViewById(R.id.status_1));
                stickers.add(presetContainer.findViewById(R.id.status_2));
                stickers.add(presetContainer.findViewById(R.id.status_3));

                // Three slots are matched to paths by index. With 5 paths, three load and the more
                // view shows "2+". With 2 paths, the third slot and the more view are invisible.
                for (int i = 0; i < stickers.size(); ++i) {
                    if (stickerIds.size() > i && stickerIds.get(i) instanceof String) {
                        stickers.get(i).setVisibility(View.VISIBLE);
                        Uri uri = new Uri.Builder().scheme("file").path((String) stickerIds.get(i)).build();
                        ImageLoader.setFrescoUri(stickers.get(i), uri);
                    } else {
                        stickers.get(i).setVisibility(View.INVISIBLE);
                    }
                }

                if (stickerIds.size() > 3) {
                    moreView.setVisibility(View.VISIBLE);
                    moreView.setText((stickerIds.size() - 3) + "+");
                } else {
                    moreView.setVisibility(View.INVISIBLE);
                }

                presetContainer.setOnClickListener(
                        view -> onGuardedClick(listener, cardItem, view));

                return;
            }
        }
        itemView.setVisibility(View.GONE);
    }

    // Stores the clicked button's id on the card so the listener can tell which tool was chosen.
    private static void onActionClick(CardItem cardItem, CardActionListener listener, View view) {
        // Unlike the other handlers, this one has no debounce. The pressed button's id is stored
        // under "action_id", and no pack item applies, so null is passed.
        cardItem.putExtra("action_id", view.getId());
        listener.onCardClick(cardItem, null);
    }

    private static void onContentClick(CardActionListener listener, CardItem cardItem, View view) {
        if (ViewUtils.isDebouncedClick(view)) {
            return;
        }
        listener.onCardDismiss(cardItem);
    }

    private static void onTipClick(CardActionListener listener, CardItem cardItem, View view) {
        if (ViewUtils.isDebouncedClick(view)) {
            return;
        }
        listener.onCardDismiss(cardItem);
    }

    private static void onSavePackClick(CardActionListener listener, CardItem cardItem, View view) {
        if (ViewUtils.isDebouncedClick(view)) {
            return;
        }
        listener.onCardDismiss(cardItem);
    }

    private static void onLocalPackClick(StickerPack pack, View view) {
        if (ViewUtils.isDebouncedClick(view)) {
            return;
        }
        // Logs the event and opens the pack with the "HomePop" source. The listener is never
        // called, so this click does not dismiss the card.
        EventTracker.logEvent("MainPop_Add_Pack");
        ContentOpener.openPack(AppContext.getContext(), pack, "HomePop");
    }

    private static void onStickerClick(CardActionListener listener, CardItem cardItem, View view) {
        if (ViewUtils.isDebouncedClick(view)) {
            return;
        }
        listener.onCardDismiss(cardItem);
    }

    // A rating below full stars opens the WhatsApp group; a full rating is handed to the listener.
    private static void onRatingConfirm(int rating, EmotionRatingBar ratingBar,
                                        CardActionListener listener, CardItem cardItem, View view) {
        if (ViewUtils.isDebouncedClick(view)) {
            return;
        }
        EventTracker.logEvent("MainPop_Rate_OK");
        // The rating is compared with the bar's star count. With 5 stars, a rating of 3 logs the
        // WA event, stores "1" under "last_rate_3100400" and opens the group link from UserCenter.
        // A rating of 5 logs the GP event and dismisses the card.
        if (rating != ratingBar.getNumStars()) {
            EventTracker.logEvent("MainPop_Rate_OK_WA");
            Preferences.getInstance().putString("last_rate_3100400", "1");
            WhatsAppHelper.openWhatsAppGroup(
                    AppContext.getContext(), UserCenter.getInstance().getGroupWaLink());
        } else {
            EventTracker.logEvent("MainPop_Rate_OK_GP");
            // This is the only handler in this class that checks the listener for null.
            if (listener != null) {
                listener.onCardDismiss(cardItem);
            }
        }
    }

    /**
     * A positive rating enables OK and installs a confirm handler that captures that rating. Zero
     * restores the initial prompt and disables OK. Both positive branches enable OK and differ
     * only in tip text: for example, 5 of 5 shows the love tip and 2 shows the feedback tip.
     */
    private static void onRatingChanged(
            EmotionRatingBar ratingBar, TextView okView, CardActionListener listener,
            CardItem cardItem, TextView tipsView, EmotionRatingBar ratingBar1, int rating) {
        if (rating > 0) {
            String feedbackText;
            if (rating == ratingBar.getNumStars()) {
                feedbackText = AppContext.getContext().getResources().getString(
                        R.string.feed_rate_tips_love);
                okView.setEnabled(true);
            } else {
                feedbackText = AppContext.getContext().getResources().getString(
                        R.string.feed_rate_tips_feedback);
                okView.setEnabled(true);
            }
            // Replaced on every rating change, so OK always confirms the latest rating.
            okView.setOnClickListener(v -> onRatingConfirm(rating, ratingBar, listener, cardItem, v));
            tipsView.setText(feedbackText);
        } else {
            String text = AppContext.getContext().getResources().getString(
                    R.string.feed_rate_msg,
                    AppContext.getContext().getResources().getString(R.string.app_name),
                    AppContext.getContext().getResources().getString(R.string.app_name));
            tipsView.setText(text);
            okView.setEnabled(false);
            okView.setOnClickListener(null);
        }
    }

    /**
     * Debounced. Like most preset handlers, it reports the card as dismissed.
     */
    private static void onShareTipClick(CardActionListener listener, CardItem cardItem, View view) {
        if (ViewUtils.isDebouncedClick(view)) {
            return;
        }
        listener.onCardDismiss(cardItem);
    }

    @Override
    public void bind(CardItem cardItem, CardActionListener actionListener) {
        // This runs after bindTitle, because bindCard calls bind last, so it hides any title strip
        // that bindTitle had just shown.
        setCardHidden(true);
        contentContainer.setVisibility(View.GONE);
        presetContainer.setVisibility(View.VISIBLE);
        // Unknown types bind nothing. They leave the preset container showing whatever layout was
        // inflated earlier, or the bare stub.
        switch (cardItem.getType()) {
            case 501:
                bindToolPresets(cardItem, actionListener);
                break;
            case 502:
                bindTextPreset(cardItem, actionListener);
                break;
            case 503:
                bindTipPreset(cardItem, actionListener);
                break;
            case 504:
                bindSavePackPreset(cardItem, actionListener);
                break;
            case 505:
                bindLocalPackPreset(cardItem, actionListener);
                break;
            case 506:
                bindStickerPreview(cardItem, actionListener);
                break;
            case 507:
                bindRatingPreset(cardItem, actionListener);
                break;
            case 508:
                bindShareTipPreset(cardItem, actionListener);
                break;
            case 509:
                bindStatusPreview(cardItem, actionListener);
                break;
            default:
                break;
        }
    }
}
