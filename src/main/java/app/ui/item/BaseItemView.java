package app.ui.item;

import androidx.fragment.app.Fragment;

/**
 * A page of a tabbed list screen. The host calls setLoading(true) on the page the user selects
 * and setLoading(false) on the others, so a page loads its content only once it is shown.
 */
public abstract class BaseItemView extends Fragment {

    public void setLoading(boolean loading) {
    }

    /** Back was pressed while this page shows: true when the page handled it itself. */
    public boolean isBackEnabled() {
        return false;
    }

    public void onVisibleChanged(boolean visible) {
    }
}
