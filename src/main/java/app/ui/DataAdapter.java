package app.ui;

import java.util.List;

/**
 * A list adapter the pack editor's presenter feeds: it takes the items to show and is told when
 * they changed (RecyclerView.Adapter already has notifyDataSetChanged).
 */
public interface DataAdapter<T> {
    void setDatas(List<T> items);

    void notifyDataSetChanged();
}
