/*
 * Shows a list of FolderItem rows in a RecyclerView, one row per entry. Each row is inflated from
 * folder_item and filled in by FolderViewHolder. The adapter keeps the caller's list by reference,
 * so changes to that list need a notify call to appear. The single click listener is handed to
 * each row at bind time.
 */
package app.pick.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.style.sticker.R;

import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final String tag = "FolderAdapter";

    private final LayoutInflater inflater;

    private final List<FolderItem> folders;
    /**
     * Read at each bind, so a listener set after rows are bound reaches them only when they are
     * bound again.
     */
    private FolderClickListener listener;

    public FolderAdapter(LayoutInflater inflater, List<FolderItem> folders) {
        this.inflater = inflater;
        this.folders = folders;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FolderViewHolder) {
            ((FolderViewHolder) holder).bind(folders.get(position), listener);
        }
    }

    public void setListener(FolderClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FolderViewHolder(inflater.inflate(R.layout.folder_item, parent, false));
    }

    public interface FolderClickListener {
        void onFolderClick(String cover);
    }
}
