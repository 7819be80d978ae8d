package mvp;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.function.Consumer;

import base.BaseView;

/**
 * Presenter bound to one view. The model is made by createModel() when the presenter is built;
 * the screen calls onBind() once it is set up, onPause() from its own onPause and onUnbind() when
 * it is destroyed, after which the view is dropped.
 */
public abstract class BasePresenter<V extends BaseView> {

    private V view;

    public BasePresenter(@NonNull V view) {
        this.view = view;
        createModel();
    }

    public void createModel() {
    }

    public void onBind() {
    }

    public void onPause() {
    }

    public void onUnbind() {
    }

    /** Called by the screen when it is destroyed: unbinds and forgets the view. */
    public final void detach() {
        onUnbind();
        view = null;
    }

    public V getView() {
        return view;
    }

    public V view() {
        return view;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    /** Runs the action with the view, if it is still attached. */
    public void withView(Consumer<V> action) {
        V v = view;
        if (v != null) action.accept(v);
    }

    /** Runs the action with the view's activity, if there is one. */
    public void withActivity(Consumer<Activity> action) {
        Activity activity = getActivity();
        if (activity != null) action.accept(activity);
    }

    /** The view itself when it is an Activity, or the activity a Fragment view is attached to. */
    @Nullable
    public Activity getActivity() {
        V v = view;
        if (v instanceof Activity) return (Activity) v;
        if (v instanceof Fragment) return ((Fragment) v).getActivity();
        return null;
    }
}
