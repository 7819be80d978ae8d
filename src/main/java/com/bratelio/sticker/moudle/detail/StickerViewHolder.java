package com.bratelio.sticker.moudle.detail;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrolin.common.utils.IoUtils;
import com.style.sticker.R;

import app.config.ConfigLoader;

/**
 * Holder for one sticker cell in the pack detail grid.
 */
public class StickerViewHolder extends RecyclerView.ViewHolder {
    public SimpleDraweeView stickerImage;
    public View addView;
    public View trayFlag;

    public ImageView collectionIcon;

    StickerViewHolder(View itemView) {
        super(itemView);
        stickerImage = itemView.findViewById(R.id.sticker_preview);
        addView = itemView.findViewById(R.id.sticker_add);
        trayFlag = itemView.findViewById(R.id.tray_flag);
        collectionIcon = itemView.findViewById(R.id.pack_detail_sticker_image_collection);
    }

    /**
     * Applies only when collection is enabled in config and the pack is not the user's. It then
     * adds 10dp padding and rounded corners of 4dp. Otherwise nothing here changes,
     * including the icon's visibility.
     */
    public void setPreviewStyle(boolean isMine,boolean isTelegramLink){
        if (ConfigLoader.getInstance().isOpenCollectionInPd()&&!isMine){
            if (isTelegramLink){
                collectionIcon.setVisibility(View.GONE);
            }else {
                collectionIcon.setVisibility(View.VISIBLE);
            }
            stickerImage.setPadding(IoUtils.dpToPx(10.0F) ,IoUtils.dpToPx(10.0F),IoUtils.dpToPx(10.0F),IoUtils.dpToPx(10.0F));
            com.facebook.drawee.generic.RoundingParams options = com.facebook.drawee.generic.RoundingParams.fromCornersRadius(IoUtils.dpToPx(4.0F));
            stickerImage.getHierarchy().setRoundingParams(options);
        }
    }
}
