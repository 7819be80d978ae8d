/*
 * Binds one sticker item to a list row, in one of two ways. It first offers the item to the
 * StickerProcessor picked by setUiStyle. If that binder reports success, an optional style view
 * replaces the row's children and only the DIY flag is updated. Otherwise the default layout is
 * filled: a Fresco thumbnail, DIY and HD flags set once the image arrives, a download count and
 * the author. Row clicks reach the listener with a debounce in both paths, so setUiStyle must run
 * before bind to change which path is used.
 */
package app.sticker.online;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.style.sticker.R;
import com.bratelio.sticker.pojo.OnlineSticker;

import app.config.ConfigLoader;
import app.sticker.style3.EmptyStyleBinder;
import app.ui.item.BaseStickerItem;
import app.ui.item.OnlineStickerItemBase;
import app.ui.item.DalveRoItem;
import app.util.ViewUtils;
import app.util2.Logger;
import app.AppContext;
import app.core.DeviceUtils;
import engine.factory.ProcessorFactory;
import sticker.adapter.BaseViewHolder;
import sticker.adapter.StickerBaseAdapter;
import app.sticker.style.StickerProcessor;
import kotlin.Unit;

public class StickerViewHolder<T extends BaseStickerItem> extends BaseViewHolder {

    private SimpleDraweeView previewImage;
    private ImageView diyFlag;
    private ImageView hdFlag;
    private TextView downloadCountText;
    private TextView authorText;
    /**
     * Starts as an EmptyStyleBinder; setUiStyle replaces it with a new processor for the given
     * style.
     */
    private StickerProcessor styleProvider = new EmptyStyleBinder();
    private View rootView;

    public StickerViewHolder(View itemView) {
        super(itemView);
        previewImage = itemView.findViewById(R.id.sticker_preview);
        authorText = itemView.findViewById(R.id.author);
        downloadCountText = itemView.findViewById(R.id.download_count);
        hdFlag = itemView.findViewById(R.id.hd_flag);
        diyFlag = itemView.findViewById(R.id.diy_flag);
        rootView = itemView;
    }

    @SuppressWarnings("unchecked")
    public void bind(final BaseStickerItem<?> item, final StickerBaseAdapter.ItemListener2<T> listener) {
        Context context = rootView.getContext();
        // createView may return null, and then the binder works on the existing row view instead
        // of a new one.
        final View spView = styleProvider.createView(context);
        final View stylerRoot = spView == null ? rootView : spView;

        // The callback forwards style actions to onItemAction; it returns Unit.INSTANCE because it
        // is a Kotlin function type.
        final boolean styleWorked = styleProvider.bind(stylerRoot, item, v -> {
            listener.onItemAction(v, (T) item);
            return Unit.INSTANCE;
        });
        // Set before the style branch, so both the styled row and the default row send clicks to
        // onItemClick.
        rootView.setOnClickListener(v -> {
            if (!ViewUtils.isDebouncedClick(v) && listener != null) {
                listener.onItemClick(v, (T) item);
            }
        });

        if (styleWorked) {
            View flagByStyle = diyFlag;
            // The row's children are swapped only when the style made its own view and the root
            // can hold children; the DIY flag is then looked up inside that view and may be null.
            if (spView != null && rootView instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) rootView;
                parent.removeAllViews();
                parent.addView(spView);
                Logger.debug("StickerViewHolder", "add parent");
                flagByStyle = spView.findViewById(R.id.diy_flag);
            }
            updateDiyFlag(flagByStyle, item);
            Logger.debug("StickerViewHolder", "add return");
            return;
        }
        Logger.debug("StickerViewHolder", "after");

        // The error drawable shows until the controller delivers the final image.
        previewImage.setImageResource(R.drawable.sticker_error);
        // Flags depend on the loaded image: they are set only in onFinalImageSet, so a row whose
        // thumbnail never loads keeps the HD flag hidden.
        BaseControllerListener<ImageInfo> listener1 = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                if (item instanceof OnlineStickerItemBase) {
                    OnlineSticker onlineSticker = ((OnlineStickerItemBase) item).getSticker();
                    updateDiyFlag(diyFlag, item);
                    // HD and DIY never show together: an HD sticker whose index is 1 gets a
                    // visible DIY flag, so the HD flag becomes INVISIBLE.
                    hdFlag.setVisibility(onlineSticker.getIsHD() == 1 && diyFlag.getVisibility() != View.VISIBLE ? View.VISIBLE : View.INVISIBLE);
                }
            }
        };

        String thumbUrl = item.getThumbUrl();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(thumbUrl)
                .setAutoPlayAnimations(ConfigLoader.getInstance().isAutoPlayEnabled())
                .setOldController(previewImage.getController())
                .setControllerListener(listener1)
                .build();

        previewImage.setController(controller);

        // 防止重用，先默认隐藏
        hdFlag.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), DeviceUtils.supportsAnimation() ? R.drawable.anim_hd_icon : R.drawable.style_hd_icon));
        hdFlag.setVisibility(View.INVISIBLE);

        if (item instanceof OnlineStickerItemBase) {
            OnlineSticker onlineSticker = ((OnlineStickerItemBase) item).getSticker();
            downloadCountText.setText(AppContext.getContext().getResources().getString(R.string.style_sticker_downloads, String.valueOf(onlineSticker.getdCount())));
        }
        authorText.setText(item.getAuthorName());
        // The author line is removed from layout (GONE) for DalveRoItem and shown for every other
        // item.
        if (item instanceof DalveRoItem) {
            authorText.setVisibility(View.GONE);
        } else {
            authorText.setVisibility(View.VISIBLE);
        }
        styleProvider.release();
    }

    /**
     * A null view is ignored. The flag is visible only for an online item whose getIndex() is 1,
     * and INVISIBLE otherwise, so it keeps its space in the layout.
     */
    private static void updateDiyFlag(View diyFlag, BaseStickerItem<?> item) {
        if (diyFlag == null) {
            return;
        }
        if (item instanceof OnlineStickerItemBase) {
            diyFlag.setVisibility(((OnlineStickerItemBase) item).getIndex() == 1 ? View.VISIBLE : View.INVISIBLE);
        } else {
            diyFlag.setVisibility(View.INVISIBLE);
        }
    }

    public void setUiStyle(int uiStyle) {
        Logger.debug("StickerViewHolder", "vh ui style = " + uiStyle);
        styleProvider = ProcessorFactory.INSTANCE.create(uiStyle);
    }

}
