/*
 * Shows search suggestions in a RecyclerView using two row kinds chosen by each suggestion's flag.
 * getItemViewType returns the flag; onCreateViewHolder maps positive flags to a history row that
 * spans every column under a staggered grid and all other flags to a ranked word row, and
 * onBindViewHolder dispatches on the holder's class. Word taps and history taps both go to one
 * OnSuggestActionListener with the chosen text and a source tag, and the history row's clear
 * button asks it to clear. Taps that ViewUtils.isDebouncedClick rejects are ignored.
 */
package app.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.style.sticker.R;
import com.bratelio.sticker.pojo.SearchSuggest;

import java.util.List;

import app.ui.item.BaseItemHolder;
import app.util.CollectionUtils;
import app.util.ViewUtils;

public class SearchSuggestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read on every count, type and bind call; setSuggests swaps it without notifying the
     * RecyclerView, so callers must trigger a refresh themselves.
     */
    private List<SearchSuggest> suggests;
    private OnSuggestActionListener listener;
    private LayoutInflater inflater;

    /**
     * The second argument of onSuggestSelected is a source tag, either "topword" or "history" in
     * this file, and onClearRequested always receives 0 here.
     */
    interface OnSuggestActionListener {
        void onSuggestSelected(String s, String pos);

        void onClearRequested(int pos);
    }

    public SearchSuggestAdapter(LayoutInflater inflater,
                                List<SearchSuggest> suggests,
                                OnSuggestActionListener listener) {
        this.inflater = inflater;
        this.suggests = suggests;
        this.listener = listener;
    }

    /**
     * Only changes layout params that belong to StaggeredGridLayoutManager; under other layout
     * managers it does nothing.
     */
    protected void makeFullSpan(RecyclerView.ViewHolder holder) {
        if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TopWordViewHolder) {
            ((TopWordViewHolder) holder).bindWord(position, suggests.get(position), listener);
        } else if (holder instanceof HistoryViewHolder) {
            ((HistoryViewHolder) holder).bindHistory(inflater, suggests.get(position), listener);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Positive flags get the full-width history header
        if (viewType > 0) {
            View root = inflater.inflate(R.layout.search_suggest_top_viewholder, parent, false);
            HistoryViewHolder vh = new HistoryViewHolder(root);
            makeFullSpan(vh);
            return vh;
        }
        View root = inflater.inflate(R.layout.search_suggest_viewholder, parent, false);
        TopWordViewHolder vh = new TopWordViewHolder(root);
        return vh;
    }

    public void setSuggests(List<SearchSuggest> suggests) {
        this.suggests = suggests;
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.sizeOf(suggests);
    }

    @Override
    public int getItemViewType(int position) {
        // For example, flag 1 yields a history row with its loading indicator shown, flag 2 a
        // history row with it hidden, and flag 0 a word row.
        return suggests.get(position).getFlag();
    }

    private static class TopWordViewHolder extends BaseItemHolder {
        private TextView indexView;
        private TextView contentView;

        public TopWordViewHolder(@NonNull View itemView) {
            super(itemView);
            indexView = (TextView) itemView.findViewById(R.id.words_index);
            contentView = (TextView) itemView.findViewById(R.id.words_content);
        }

        private static void onWordClick(OnSuggestActionListener listener, SearchSuggest suggest, View v) {
            if (ViewUtils.isDebouncedClick(v)) return;
            if (listener != null) {
                listener.onSuggestSelected(suggest.getKey(), "topword");
            }
        }

        /**
         * i is the adapter position, shown as is, so the first word row reads 0, or 1 when a
         * history row sits at position 0. Positions 0 to 3 get bold text, a red index and the top
         * icon; position 4 is bold and red without the icon; 5 onward are plain with the text_min
         * color.
         */
        private void bindWord(int i, SearchSuggest suggest, OnSuggestActionListener listener) {
            indexView.setText(String.valueOf(i));
            contentView.setText(suggest.getKey());
            // Any Throwable from the paint is swallowed, leaving the text weight unchanged.
            try {
                contentView.getPaint().setFakeBoldText(i <= 4);
            } catch (Throwable ignored) {
            }
            if (i < 4) {
                contentView.setCompoundDrawables(null, null, ViewUtils.getDrawable2(itemView.getContext(), R.drawable.icon_top), null);

            } else {
                contentView.setCompoundDrawables(null, null, null, null);
            }
            indexView.setTextColor(indexView.getContext().getResources().getColor(i > 4 ? R.color.text_min : R.color.colorRed));
            // The lambda captures this bind's suggestion and listener, replacing any listener set
            // when the holder showed another item.
            itemView.setOnClickListener(v -> {
                onWordClick(listener, suggest, v);
            });
        }
    }

    private static class HistoryViewHolder extends BaseItemHolder {

        private View historyContainer;
        private View clearButton;
        private ViewGroup historyList;
        private AVLoadingIndicatorView loadingView;

        public HistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            this.historyContainer = itemView.findViewById(R.id.history_container);
            this.clearButton = itemView.findViewById(R.id.history_clear_btn);
            this.historyList = (ViewGroup) itemView.findViewById(R.id.history_list);
            this.loadingView = (AVLoadingIndicatorView) itemView.findViewById(R.id.loading);
        }

        private static void onHistoryItemClick(OnSuggestActionListener listener,
                                               Object historyData,
                                               View v) {
            if (ViewUtils.isDebouncedClick(v)) {
                return;
            }
            // String.valueOf turns a null history entry into the text "null".
            listener.onSuggestSelected(String.valueOf(historyData), "history");
        }

        private static void onClearHistoryClick(OnSuggestActionListener listener, View v) {
            if (ViewUtils.isDebouncedClick(v)) return;
            listener.onClearRequested(0);
        }

        private void bindHistory(LayoutInflater inflater, SearchSuggest suggest, OnSuggestActionListener listener) {
            // Only a List value produces rows; any other value, or none, leaves the list empty and
            // the container hidden.
            Object history = suggest.getExtras().getExtra("history");
            // Recycled holders still carry rows from their last bind, so those are removed before
            // new ones are added.
            historyList.removeAllViews();
            if (history instanceof List) {
                List lst = (List) history;
                for (Object o : lst) {
                    View itemView = inflater.inflate(R.layout.search_history_item_view, null);
                    TextView tvHistory = (TextView) itemView.findViewById(R.id.history_tv);
                    tvHistory.setText(String.valueOf(o));
                    tvHistory.setOnClickListener(v -> onHistoryItemClick(listener, o, v));
                    historyList.addView(itemView);
                }
            }
            historyContainer.setVisibility(historyList.getChildCount() > 0 ? View.VISIBLE : View.GONE);
            clearButton.setOnClickListener(v -> onClearHistoryClick(listener, v));
            // Flag 1 is the loading state; any other positive flag hides the indicator.
            if (suggest.getFlag() != 1) {
                loadingView.setVisibility(View.GONE);
            } else {
                loadingView.setVisibility(View.VISIBLE);
                loadingView.smoothToShow();
            }
        }
    }

}
