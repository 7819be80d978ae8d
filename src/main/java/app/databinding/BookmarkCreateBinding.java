/*
 * Holds typed references to the views of the bookmark_create layout, found once by id so callers
 * skip repeated lookups. Either inflate overload inflates the layout and passes its root to bind.
 * bind checks that every required child exists and only then calls the private constructor. After
 * inflate or bind returns, the public fields hold non-null views and getRoot gives the FrameLayout
 * root.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.style.sticker.R;

/**
 * View binding of bookmark_create.xml.
 */
public final class BookmarkCreateBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView cancelBtn;

  @NonNull
  public final TextView doneBtn;

  @NonNull
  public final EditText newEdt;

  /**
   * A plain View under the id new_edt_flag; its type is not narrowed, so only View methods apply.
   */
  @NonNull
  public final View newEdtFlag;

  @NonNull
  public final SwitchCompat checkSwitch;

  /**
   * Only bind calls this, after every lookup has succeeded, so each field is non-null.
   */
  private BookmarkCreateBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout contentLayout, @NonNull TextView cancelBtn, @NonNull TextView doneBtn, @NonNull EditText newEdt, @NonNull View newEdtFlag, @NonNull SwitchCompat checkSwitch) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.cancelBtn = cancelBtn;
    this.doneBtn = doneBtn;
    this.newEdt = newEdt;
    this.newEdtFlag = newEdtFlag;
    this.checkSwitch = checkSwitch;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookmarkCreateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so layout parameters written on the XML root are not resolved
    // against any container, and the view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookmarkCreateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent but with attach false lets parent build the root's layout
    // parameters without adding it. When attachToParent is true the root is added by hand next,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.bookmark_create, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookmarkCreateBinding bind(@NonNull View rootView) {
    // Each required child is looked up by id under the root. The first one missing throws a
    // NullPointerException naming its resource, so later ids are not checked.
    LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, R.id.content_layout);
    if (contentLayout == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.content_layout));
    }
    TextView cancelBtn = ViewBindings.findChildViewById(rootView, R.id.cancel_btn);
    if (cancelBtn == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.cancel_btn));
    }
    TextView doneBtn = ViewBindings.findChildViewById(rootView, R.id.done_btn);
    if (doneBtn == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.done_btn));
    }
    EditText newEdt = ViewBindings.findChildViewById(rootView, R.id.new_edt);
    if (newEdt == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.new_edt));
    }
    View newEdtFlag = ViewBindings.findChildViewById(rootView, R.id.new_edt_flag);
    if (newEdtFlag == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.new_edt_flag));
    }
    SwitchCompat checkSwitch = ViewBindings.findChildViewById(rootView, R.id.check_switch);
    if (checkSwitch == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.check_switch));
    }
    // The root is cast to FrameLayout, so a root of any other class fails here with
    // ClassCastException even when all children were found.
    return new BookmarkCreateBinding((FrameLayout) rootView, contentLayout, cancelBtn, doneBtn, newEdt, newEdtFlag, checkSwitch);
  }
}
