package mvp;

import app.base.BaseFragment;

/**
 * Fragment that owns a presenter made by createPresenter() on first use. Pausing is passed on to
 * the presenter and the presenter is unbound when the fragment is destroyed. Hosts forward the
 * back key to onBackPressed; it returns whether the fragment handled it.
 */
public abstract class BaseMvpFragment<P extends BasePresenter<?>> extends BaseFragment {

    private P presenter;

    public abstract P createPresenter();

    public P getPresenter() {
        if (presenter == null) {
            presenter = createPresenter();
        }
        return presenter;
    }

    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) presenter.onPause();
    }

    @Override
    public void onDestroy() {
        if (presenter != null) presenter.detach();
        super.onDestroy();
    }
}
