package app.ui.item;

import app.base.BaseFragment;

/**
 * A page of a tabbed list screen. The host calls setLoading(true) on the page the user selects
 * and setLoading(false) on the others, so a page loads its content only once it is shown.
 */
public abstract class BaseItemView extends BaseFragment {

    @Override
    public void setLoading(boolean loading) {
    }

    /** Back was pressed while this page shows: true when the page handled it itself. */
    @Override
    public boolean isBackEnabled() {
        return false;
    }

    /** The portal this page reports in requests and events: its tab key (subtitle). */
    protected String getPortal() {
        return getSubtitle();
    }

    public void onVisibleChanged(boolean visible) {
    }
}
