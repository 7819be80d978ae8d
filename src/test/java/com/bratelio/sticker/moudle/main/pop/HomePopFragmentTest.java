/*
 * Robolectric tests for the home pop feed and its sticker card holder. The first test hosts
 * HomePopFragment in a bare FragmentActivity backed by a local API server. It waits until the
 * CardFeedAdapter has items and more than one row is laid out, checks that card types 502 and 507
 * are present, and clicks the preset content of the 502 card. The second test binds a
 * StickerCardViewHolder twice, directly, to check which preview slots stay visible.
 */
package com.bratelio.sticker.moudle.main.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.moudle.preset.PresetActivity;
import com.bratelio.sticker.pojo.OnlineCard;
import com.bratelio.sticker.pojo.OnlineCardItem;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.style.sticker.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.feed.cards.CardFeedAdapter;
import app.home.card.StickerCardViewHolder;
import app.ui.item.CardItem;
import server.LocalApiServerRule;
import start.Launch;

/** The home pop feed in a plain host: its fixed cards are listed, and the preset card opens the preset page. */
@RunWith(RobolectricTestRunner.class)
public class HomePopFragmentTest {
    @Rule
    public LocalApiServerRule api = new LocalApiServerRule();

    @Test
    public void presetCardOpensThePresetPage() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment at once, so its view exists before findViewById runs.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomePopFragment()).commitNow();
        RecyclerView list = activity.findViewById(R.id.content_list);
        CardFeedAdapter adapter = (CardFeedAdapter) list.getAdapter();
        // Waiting for more than one child ensures that rows are laid out, not only held by the
        // adapter.
        Launch.waitUntil(() -> !adapter.getItems().isEmpty() && list.getChildCount() > 1);
        List<Integer> types = new ArrayList<>();
        // Collects the card types in adapter order. The cast throws if an item is not a CardItem.
        for (Object item : adapter.getItems()) types.add(((CardItem) item).getType());
        // The failure message lists every type that was found.
        assertTrue(types.toString(), types.containsAll(List.of(502, 507)));

        // The adapter position is the header count plus the card's index among the items. With one
        // header and the 502 card first, for example, it is position 1.
        View preset = list.findViewHolderForAdapterPosition(adapter.getHeaderCount() + types.indexOf(502)).itemView.findViewById(R.id.card_preset_content);
        preset.performClick();
        // The click must start PresetActivity.
        assertEquals(PresetActivity.class.getName(), Launch.nextStarted(activity).getComponent().getClassName());
    }

    /** A recycled sticker card holder shows the new card's previews, not those of the card it showed before. */
    @Test
    public void recycledStickerCardDropsThePreviousCardsImages() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Started by the launcher screen in the app.
        Fresco.initialize(activity.getApplicationContext());
        // Inflated with no parent, so the holder is used outside any list.
        View view = LayoutInflater.from(activity).inflate(R.layout.card_common_holder, null, false);
        StickerCardViewHolder holder = new StickerCardViewHolder(view);
        // Binds three previews, then one, so the second and third slots are the ones left over
        // from the earlier card.
        holder.bindCard(stickerCard(3), null);
        holder.bindCard(stickerCard(1), null);
        ViewGroup row = ((ViewGroup) view.findViewById(R.id.card_sticker_content)).getChildAt(0).findViewById(R.id.card_sticker_group);
        assertEquals(View.VISIBLE, row.getChildAt(0).getVisibility());
        // Leftover slots are expected to be INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, row.getChildAt(1).getVisibility());
        assertEquals(View.INVISIBLE, row.getChildAt(2).getVisibility());
    }

    /**
     * Builds a card of type 201 titled "Stickers" with the given number of empty preview items.
     * For example, stickerCard(3) has three previews.
     */
    private static CardItem stickerCard(int previews) {
        OnlineCard card = new OnlineCard(201);
        card.setTitle("Stickers");
        List<OnlineCardItem> items = new ArrayList<>();
        for (int i = 0; i < previews; i++) items.add(new OnlineCardItem());
        card.setPreviews(items);
        return new CardItem(card);
    }
}
