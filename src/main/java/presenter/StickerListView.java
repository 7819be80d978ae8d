package presenter;

import base.BaseView;

/**
 * The WhatsApp sticker list as StickerListPresenter drives it. The calls may come from a worker
 * thread; the view hands its changes to the UI thread.
 */
public interface StickerListView extends BaseView {

    void onLoadStart(boolean showRefresh);

    void onLoadComplete(boolean hasList);

    void stopRefreshing();

    void onDataChanged();
}
