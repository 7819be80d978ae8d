/*
 * Typed references to the bookmark_rename layout's views: a content LinearLayout, cancel and done
 * text buttons, the name EditText and a View named newEdtFlag. Both inflate overloads end in bind,
 * which looks up each id once and throws if any is absent. After that the fields stay final and
 * non-null for the binding's life.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.style.sticker.R;

/**
 * View binding of bookmark_rename.xml.
 */
public final class BookmarkRenameBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView done;

  @NonNull
  public final EditText newEdt;

  @NonNull
  public final View newEdtFlag;

  /**
   * Reached only from bind, after all five children were found.
   */
  private BookmarkRenameBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout content, @NonNull TextView cancel, @NonNull TextView done, @NonNull EditText newEdt, @NonNull View newEdtFlag) {
    this.rootView = rootView;
    this.content = content;
    this.cancel = cancel;
    this.done = done;
    this.newEdt = newEdt;
    this.newEdtFlag = newEdtFlag;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookmarkRenameBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root keeps no layout parameters from the XML and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookmarkRenameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets parent build the root's layout parameters. Adding the
    // root by hand below needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.bookmark_rename, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookmarkRenameBinding bind(@NonNull View rootView) {
    // Lookups go in field order; the first absent id stops bind with a NullPointerException that
    // names that id's resource.
    LinearLayout content = ViewBindings.findChildViewById(rootView, R.id.content);
    if (content == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.content));
    }
    TextView cancel = ViewBindings.findChildViewById(rootView, R.id.cancel);
    if (cancel == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.cancel));
    }
    TextView done = ViewBindings.findChildViewById(rootView, R.id.done);
    if (done == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.done));
    }
    EditText newEdt = ViewBindings.findChildViewById(rootView, R.id.new_edt);
    if (newEdt == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.new_edt));
    }
    View newEdtFlag = ViewBindings.findChildViewById(rootView, R.id.new_edt_flag);
    if (newEdtFlag == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.new_edt_flag));
    }
    // The cast means bind accepts only a FrameLayout root; any other root class throws
    // ClassCastException.
    return new BookmarkRenameBinding((FrameLayout) rootView, content, cancel, done, newEdt, newEdtFlag);
  }
}
