/*
 * A RecyclerView adapter that offers a fixed list of text layout styles as square, selectable
 * preview cells. Each cell shows the shared source bitmap, or a grey fill when there is none, with
 * a TextTemplate view of that cell's style on top. The template is scaled down from its own layout
 * width to the cell size when the holder is created. Selection is tracked the same way as in
 * MaskStyleAdapter: a click stores the position, shows the flag and reports the LayoutStyle with
 * its position. indexOfType maps a style back to a position so callers can find a style's cell.
 */
package app.sticker.style2;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.style.sticker.R;
import com.bratelio.sticker.moudle.maker.sticker.template.TextTemplate;

import java.util.ArrayList;
import java.util.List;

import ui.layout.LayoutStyle;

public class TemplateStyleAdapter extends RecyclerView.Adapter<TemplateStyleAdapter.TemplateViewHolder> {

    /**
     * Nine styles in a fixed order; a style's index here is its adapter position.
     */
    private List<LayoutStyle> templateTypes = new ArrayList<LayoutStyle>();
    /**
     * Defaults to 0, so T1_T_B counts as selected until a click changes it.
     */
    private int selectedPosition = 0;
    private Bitmap sourceBitmap;

    {
        templateTypes.add(LayoutStyle.T1_T_B);
        templateTypes.add(LayoutStyle.T1_T_T);
        templateTypes.add(LayoutStyle.T2_T_TB);
        templateTypes.add(LayoutStyle.T1_T_T_B);
        templateTypes.add(LayoutStyle.T1_T_B_B);
        templateTypes.add(LayoutStyle.T2_T_TB_B);
        templateTypes.add(LayoutStyle.T1_B_T);
        templateTypes.add(LayoutStyle.T1_B_B);
        templateTypes.add(LayoutStyle.T2_B_TB);
    }

    @NonNull
    @Override
    public TemplateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_template_layout, parent, false);

        TemplateViewHolder holder = new TemplateViewHolder(view);

        // Only the container and preview are resized to this square size. The template keeps its
        // layout size and is shrunk visually by scaling.
        int size = parent.getResources().getDimensionPixelSize(R.dimen.common_100);
        holder.container.getLayoutParams().width = size;
        holder.container.getLayoutParams().height = size;

        holder.preview.getLayoutParams().width = size;
        holder.preview.getLayoutParams().height = size;

        // Scale the full-size template down to the preview size
        float scale = (float) size / holder.template.getLayoutParams().width;
        // The template's layout width must be a positive pixel value for this ratio to make sense.
        // Example: a 300 px template in a 100 px cell gives scale 100/300 ≈ 0.333 on both axes.
        holder.template.setScaleX(scale);
        holder.template.setScaleY(scale);
        holder.template.refreshLayout();

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull TemplateViewHolder holder, int position) {
        // The style is set on every bind because a recycled holder may still carry the style of
        // another position.
        holder.template.setType(templateTypes.get(position));

        holder.preview.setOnClickListener(v -> {
            onItemClicked(position, holder, v);
        });

        if (selectedPosition == position) {
            holder.selectedFlag.setVisibility(View.VISIBLE);
        } else {
            holder.selectedFlag.setVisibility(View.INVISIBLE);
        }

        // Every cell shows the same source bitmap behind its template. R.color.grey is used as the
        // image when no bitmap has been set.
        if (sourceBitmap != null) {
            holder.preview.setImageBitmap(sourceBitmap);
        } else {
            holder.preview.setImageResource(R.color.grey);
        }
    }

    @Override
    public int getItemCount() {
        return templateTypes.size();
    }

    private OnTemplateSelectListener listener;

    /**
     * As in MaskStyleAdapter, only the clicked holder is marked here. Other cells pick up the new
     * selectedPosition when next rebound.
     */
    private void onItemClicked(int position, TemplateViewHolder holder, View view) {
        selectedPosition = position;
        holder.selectedFlag.setVisibility(View.VISIBLE);

        if (listener != null) {
            listener.onTemplateSelected(templateTypes.get(position), position);
        }
    }

    public void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
        notifyDataSetChanged();
    }

    /**
     * A style not in the list, including null, maps to 0, the first template, rather than -1.
     * Example: T1_B_B gives 7 and T2_T_TB gives 2.
     */
    public int indexOfType(LayoutStyle type) {
        if (!templateTypes.contains(type)) {
            return 0;
        } else {
            return templateTypes.indexOf(type);
        }
    }

    public void setOnTemplateSelectListener(OnTemplateSelectListener listener) {
        this.listener = listener;
    }

    public interface OnTemplateSelectListener {
        void onTemplateSelected(LayoutStyle type, int position);
    }

    /**
     * Views are looked up once per holder, and onCreateViewHolder then resizes and scales them
     * before any bind.
     */
    static class TemplateViewHolder extends RecyclerView.ViewHolder {

        View container;
        View selectedFlag;
        ImageView preview;
        TextTemplate template;

        public TemplateViewHolder(@NonNull View itemView) {
            super(itemView);

            selectedFlag = itemView.findViewById(R.id.selected_flag);
            preview = itemView.findViewById(R.id.preview);
            template = itemView.findViewById(R.id.template);
            container = itemView.findViewById(R.id.preview_container);

        }
    }
}
