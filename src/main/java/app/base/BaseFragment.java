package app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    private String title;

    private String subtitle;

    /** The home tab config this page was created for (set by the host's tab list). */
    public com.bratelio.sticker.moudle.main.config.Tab tab;


    /**
     * Title and subtitle live only in fields; this class does not write them to the saved state.
     */
    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }


    /**
     * Defaults to false; subclasses override it to report that back is enabled.
     */
    public boolean isBackEnabled() {
        return false;
    }


    /** The tab key this page was created for (its subtitle, e.g. "Pack"). */
    public String getTabName() {
        return subtitle;
    }

    /** The host tells a page whether it is the one shown (true) or not (false). */
    public void setLoading(boolean loading) {
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        onUserVisibleChanged(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        onUserVisibleChanged(false);
    }

    /**
     * Told true when the fragment is resumed (shown to the user) and false when it is paused.
     */
    public void onUserVisibleChanged(boolean isVisibleToUser) {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Fragment's default inflates the layout passed to its constructor, if any, and otherwise
        // returns null.
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
