package app.vallanix;

import base.BaseView;

/**
 * Screen driven by VallaNixPresenter; the presenter calls it only through view() or withView.
 */
public interface VallaNixView extends BaseView {
    void showError();
    void showWarning(String message);
    void setPackNameText(String name);
    void setTitle(String title);
    void showToast(int strId);
    void scrollToPosition2(int position);
    void closeScreen();
    void showLoading();
    void refreshMainTab();
    /**
     * stickerCount is the number of stickers currently picked for the pack.
     */
    void updateControls(boolean editMode, int stickerCount);
    void showPermissionDenied();
    void showDefaultName();
    void showStickerGuide();
    void onEditModeSet(boolean editMode);
}
