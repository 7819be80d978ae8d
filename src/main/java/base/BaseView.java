package base;

/**
 * Marker for a screen driven by an mvp.BasePresenter (an Activity or a Fragment implements it).
 */
public interface BaseView {
}
