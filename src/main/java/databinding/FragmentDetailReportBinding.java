/*
 * Binds a report form made of a content text field, a container of options and a submit button.
 * The inflate overloads create the layout, attach it only on request, and pass the new root to
 * bind. bind finds the three views in order and casts the root to LinearLayout. bind can also be
 * called directly on a view inflated elsewhere.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.style.sticker.R;

/**
 * View binding of layout fragment_detail_report.xml.
 */
public final class FragmentDetailReportBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText reportContent;

  @NonNull
  public final LinearLayout reportOptions;

  @NonNull
  public final Button reportSubmit;

  private FragmentDetailReportBinding(@NonNull LinearLayout rootView, @NonNull EditText reportContent, @NonNull LinearLayout reportOptions, @NonNull Button reportSubmit) {
    this.rootView = rootView;
    this.reportContent = reportContent;
    this.reportOptions = reportOptions;
    this.reportSubmit = reportSubmit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDetailReportBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for an unattached view: the caller adds getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDetailReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_detail_report, parent, false);
    if (attachToParent) {
      // Attachment is a plain addView after inflating. Passing true with a null parent throws
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDetailReportBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.report_content;
      EditText reportContent = ViewBindings.findChildViewById(rootView, id);
      if (reportContent == null) {
        break missingId;
      }

      id = R.id.report_options;
      LinearLayout reportOptions = ViewBindings.findChildViewById(rootView, id);
      if (reportOptions == null) {
        break missingId;
      }

      id = R.id.report_submit;
      // Reached only when report_content and report_options were found. The error message always
      // names the earliest missing view in this order.
      Button reportSubmit = ViewBindings.findChildViewById(rootView, id);
      if (reportSubmit == null) {
        break missingId;
      }

      return new FragmentDetailReportBinding((LinearLayout) rootView, reportContent, reportOptions, reportSubmit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
