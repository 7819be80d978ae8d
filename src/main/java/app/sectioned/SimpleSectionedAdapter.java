/*
 * A sectioned adapter with TextViewHolder headers and no footers. Since hasFooter is always false,
 * no footer rows are mapped, and the null-returning footer holder is never requested under the
 * default view types.
 */
package app.sectioned;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

abstract public class SimpleSectionedAdapter<VH extends RecyclerView.ViewHolder> extends SectionedAdapter<TextViewHolder, VH, RecyclerView.ViewHolder> {

    @Override
    protected boolean hasFooter(int sectionIndex) {
        return false;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {

    }
}
