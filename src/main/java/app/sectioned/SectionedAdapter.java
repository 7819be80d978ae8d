/*
 * Flattens a list of sections into RecyclerView positions, each section giving a header row, its
 * item rows and an optional footer row. rebuild walks the subclass's section callbacks twice: once
 * to count the rows, and once to fill four parallel arrays. Those arrays map each adapter position
 * to its section, its item index and its header or footer flag. The mapping is rebuilt on attach,
 * on every data-change notification whatever its range, and lazily when an array is still null.
 * View types and binding then read the arrays, so the subclass must answer the section callbacks
 * the same way in both passes.
 */
package app.sectioned;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class SectionedAdapter<H extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These parallel arrays are indexed by adapter position, and allocate sizes all of them to
     * itemCount.
     */
    private int[] sectionIndices = null;
    private int[] itemIndices = null;
    private boolean[] isHeaderFlags = null;
    private boolean[] isFooterFlags = null;
    /**
     * Stays 0 until the first rebuild, so the list shows nothing before attachment or a change
     * notification.
     */
    private int itemCount = 0;

    public SectionedAdapter() {
        super();
        // Registering here means notifyDataSetChanged, or any range notification, rebuilds the
        // whole mapping.
        registerAdapterDataObserver(new RefreshObserver());
    }

    protected abstract int getSectionCount();
    protected abstract int getSectionItemCount(int position);
    protected abstract boolean hasFooter(int position);

    protected abstract H onCreateHeaderViewHolder(ViewGroup parent, int viewType);
    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);
    protected abstract F onCreateFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindHeaderViewHolder(H holder, int position);
    protected abstract void onBindItemViewHolder(VH holder, int position, int item);
    protected abstract void onBindFooterViewHolder(F holder, int position);

    protected int getHeaderType(int position) {
        return -1;
    }

    /**
     * The default types are header -1, footer -2 and item -3. A subclass that returns other header
     * or footer types must override isHeaderType or isFooterType to match, or onCreateViewHolder
     * will create item holders for those rows.
     */
    protected boolean isHeaderType(int viewType) {
        return (viewType == -1);
    }

    protected int getItemType(int position, int item) {
        return -3;
    }

    protected int getFooterType(int position) {
        return -2;
    }

    protected boolean isFooterType(int viewType) {
        return (viewType == -2);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        if (isHeaderType(viewType))
            holder = onCreateHeaderViewHolder(parent, viewType);
        else if (isFooterType(viewType))
            holder =  onCreateFooterViewHolder(parent, viewType);
        else
            holder = onCreateItemViewHolder(parent, viewType);

        return holder;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView view) {
        super.onAttachedToRecyclerView(view);

        rebuild();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // These arrays are read without a null check, so an earlier rebuild is required. The
        // unchecked casts below hold only if the view-type methods agree with the holders made in
        // onCreateViewHolder.
        int sIndex = sectionIndices[position];
        int iIndex = itemIndices[position];

        if (isHeader(position))
           onBindHeaderViewHolder((H)holder, sIndex);
        else if (isFooter(position))
           onBindFooterViewHolder((F)holder, sIndex);
        else
           onBindItemViewHolder((VH)holder, sIndex, iIndex);
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        if (sectionIndices == null)
            rebuild();

        int sIndex = sectionIndices[position];
        int iIndex = itemIndices[position];

        if (isHeader(position))
            return getHeaderType(sIndex);

        if (isFooter(position))
            return getFooterType(sIndex);

        return getItemType(sIndex, iIndex);
    }

    public boolean isHeader(final int position) {
        if (isHeaderFlags == null)
            rebuild();
        return isHeaderFlags[position];
    }

    public boolean isFooter(final int position) {
        if (isFooterFlags == null)
            rebuild();
        return isFooterFlags[position];
    }

    private void allocate(int length) {
        sectionIndices = new int[length];
        itemIndices = new int[length];
        isHeaderFlags = new boolean[length];
        isFooterFlags = new boolean[length];
    }

    private int computeCount() {
        int itemCount = 0;

        int sectionCount = getSectionCount();
        for (int i = 0; i < sectionCount; i++) {
            // Example: a section with 3 items and a footer, followed by a section with 1 item and
            // no footer, gives 1+3+1+1+1 = 7 rows.
            itemCount++;    // for header
            itemCount += getSectionItemCount(i);
            itemCount += hasFooter(i) ? 1 : 0;
        }

        return itemCount;
    }

    private void fillMappings() {
        int iIndex = 0;
        int sectionCount = getSectionCount();

        for (int sIndex = 0; sIndex < sectionCount; sIndex++) {
            // For that example, position 0 is the header of section 0, positions 1 to 3 are its
            // items 0 to 2, and 4 is its footer. Position 5 is the header of section 1 and 6 is
            // its item 0. Header and footer rows store item index 0.
            setMapping(iIndex++, true, false, sIndex, 0);

            for (int it = 0; it < getSectionItemCount(sIndex); it++)
                setMapping(iIndex++, false, false, sIndex, it);

            if (hasFooter(sIndex))
                setMapping(iIndex++, false, true, sIndex, 0);
        }
    }

    private void setMapping(int position, boolean isHeader, boolean isFooter, int sectionIndex, int item) {
        isHeaderFlags[position] = isHeader;
        isFooterFlags[position] = isFooter;
        sectionIndices[position] = sectionIndex;
        itemIndices[position] = item;
    }

    private void rebuild() {
        itemCount = computeCount();

        allocate(itemCount);
        fillMappings();
    }

    class RefreshObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public void onChanged() { rebuild(); }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) { rebuild(); }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) { rebuild(); }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) { rebuild(); }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) { rebuild(); }
    }
}
