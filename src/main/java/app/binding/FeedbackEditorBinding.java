/*
 * Holds typed references for a ConstraintLayout screen with a background view, an EditText, a
 * counter text, a submit text and a CommonTitleView. inflate builds the view tree from the layout
 * resource and hands it to bind. bind finds each child and fails fast if any is absent. Callers
 * then read the public final fields directly.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;
import com.bratelio.sticker.widgets.CommonTitleView;

public final class FeedbackEditorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bgEdit;

  @NonNull
  public final EditText input;

  @NonNull
  public final AppCompatTextView num;

  @NonNull
  public final AppCompatTextView submit;

  @NonNull
  public final CommonTitleView titleView;

  private FeedbackEditorBinding(@NonNull ConstraintLayout rootView, @NonNull View bgEdit,
      @NonNull EditText input, @NonNull AppCompatTextView num, @NonNull AppCompatTextView submit,
      @NonNull CommonTitleView titleView) {
    this.rootView = rootView;
    this.bgEdit = bgEdit;
    this.input = input;
    this.num = num;
    this.submit = submit;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedbackEditorBinding bind(@NonNull View rootView) {
    // Lookups run in a fixed order, and id always holds the id of the latest lookup. After a break
    // it names the first missing view: if bg_edit resolves but input does not, the message names
    // input, and num, submit and title_view are never searched.
    int id;
    missingId: {
      id = R.id.bg_edit;
      View bgEdit = ViewBindings.findChildViewById(rootView, id);
      if (bgEdit == null) {
        break missingId;
      }

      id = R.id.input;
      EditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.num;
      AppCompatTextView num = ViewBindings.findChildViewById(rootView, id);
      if (num == null) {
        break missingId;
      }

      id = R.id.submit;
      AppCompatTextView submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      id = R.id.title_view;
      CommonTitleView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The cast assumes the root is a ConstraintLayout; any other root type throws
      // ClassCastException here, and only once all five children were found.
      return new FeedbackEditorBinding((ConstraintLayout) rootView, bgEdit, input, num, submit,
          titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static FeedbackEditorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedbackEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the root, while false keeps it
    // detached. The addView below attaches it only on request, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_feedback_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
