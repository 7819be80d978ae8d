/*
 * Wraps the feed_common_footer layout, whose root is itself a CommonFooterView; no child views are
 * bound. inflate creates the view, and bind only null-checks and casts it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.style.sticker.R;
import com.bratelio.sticker.feed.CommonFooterView;

public final class FeedCommonFooterBinding implements ViewBinding {
  @NonNull
  private final CommonFooterView rootView;

  private FeedCommonFooterBinding(@NonNull CommonFooterView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CommonFooterView getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedCommonFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The later addView requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.feed_common_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedCommonFooterBinding bind(@NonNull View rootView) {
    // There is no id lookup here, so null is the only input rejected with this message. A root of
    // any other class fails at the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FeedCommonFooterBinding((CommonFooterView) rootView);
  }
}
