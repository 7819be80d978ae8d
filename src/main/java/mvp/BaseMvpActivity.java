package mvp;

import android.app.Activity;

import app.content.PageActivity;

/**
 * Activity that owns a presenter made by createPresenter() on first use. Pausing is passed on to
 * the presenter; on destroy the screen's ads are released and the presenter is unbound.
 */
public abstract class BaseMvpActivity<P extends BasePresenter<?>> extends PageActivity {

    private P presenter;

    protected abstract P createPresenter();

    public P getPresenter() {
        if (presenter == null) {
            presenter = createPresenter();
        }
        return presenter;
    }

    public Activity getActivity() {
        return this;
    }

    /** Subclasses free the ad views and ad data they hold. */
    protected void releaseAds() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) presenter.onPause();
    }

    @Override
    protected void onDestroy() {
        releaseAds();
        if (presenter != null) presenter.detach();
        super.onDestroy();
    }
}
