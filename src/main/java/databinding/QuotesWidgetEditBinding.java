/*
 * Binds the quotes_widget_edit layout, exposing a back TextView, one QuotesWidgetSettingBgView and
 * six QuotesWidgetSettingView children under a LinearLayout root. Callers either inflate the
 * layout here or pass an existing tree to bind. Both paths end in the same ID-by-ID lookup, which
 * stops at the first absent view and throws a NullPointerException carrying that view's resource
 * name. The eight child fields and the root are non-null once the constructor runs, because the
 * constructor is reached only after every lookup has returned a view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.bratelio.sticker.moudle.quotes.widget.QuotesWidgetSettingBgView;
import com.bratelio.sticker.moudle.quotes.widget.QuotesWidgetSettingView;
import com.style.sticker.R;

/**
 * View binding of layout quotes_widget_edit.xml.
 */
public final class QuotesWidgetEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView backButton;

  @NonNull
  public final QuotesWidgetSettingView titleSetting;

  /**
   * This is the only child of a different view type. bind assigns R.id.background_setting to a
   * QuotesWidgetSettingBgView variable, so a view of another class there throws
   * ClassCastException.
   */
  @NonNull
  public final QuotesWidgetSettingBgView backgroundSetting;

  @NonNull
  public final QuotesWidgetSettingView textSizeSetting;

  @NonNull
  public final QuotesWidgetSettingView fontSetting;

  @NonNull
  public final QuotesWidgetSettingView refreshSetting;

  @NonNull
  public final QuotesWidgetSettingView categorySetting;

  @NonNull
  public final QuotesWidgetSettingView visibleButtonSetting;

  /**
   * Takes the children in the order bind looks them up. Arguments of the same type, such as the
   * six setting views, are matched only by position, so reordering these parameters would silently
   * swap fields.
   */
  private QuotesWidgetEditBinding(@NonNull LinearLayout rootView, @NonNull TextView backButton, @NonNull QuotesWidgetSettingView titleSetting, @NonNull QuotesWidgetSettingBgView backgroundSetting, @NonNull QuotesWidgetSettingView textSizeSetting, @NonNull QuotesWidgetSettingView fontSetting, @NonNull QuotesWidgetSettingView refreshSetting, @NonNull QuotesWidgetSettingView categorySetting, @NonNull QuotesWidgetSettingView visibleButtonSetting) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.titleSetting = titleSetting;
    this.backgroundSetting = backgroundSetting;
    this.textSizeSetting = textSizeSetting;
    this.fontSetting = fontSetting;
    this.refreshSetting = refreshSetting;
    this.categorySetting = categorySetting;
    this.visibleButtonSetting = visibleButtonSetting;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuotesWidgetEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflated root has no container-derived layout parameters and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuotesWidgetEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.quotes_widget_edit, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuotesWidgetEditBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order decides which ID is reported when several are missing. With both
    // font_setting and category_setting absent, the block breaks at font_setting and only that
    // name appears in the message.
    missingId: {
      id = R.id.back_button;
      TextView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.title_setting;
      QuotesWidgetSettingView titleSetting = ViewBindings.findChildViewById(rootView, id);
      if (titleSetting == null) {
        break missingId;
      }

      id = R.id.background_setting;
      QuotesWidgetSettingBgView backgroundSetting = ViewBindings.findChildViewById(rootView, id);
      if (backgroundSetting == null) {
        break missingId;
      }

      id = R.id.text_size_setting;
      QuotesWidgetSettingView textSizeSetting = ViewBindings.findChildViewById(rootView, id);
      if (textSizeSetting == null) {
        break missingId;
      }

      id = R.id.font_setting;
      QuotesWidgetSettingView fontSetting = ViewBindings.findChildViewById(rootView, id);
      if (fontSetting == null) {
        break missingId;
      }

      id = R.id.refresh_setting;
      QuotesWidgetSettingView refreshSetting = ViewBindings.findChildViewById(rootView, id);
      if (refreshSetting == null) {
        break missingId;
      }

      id = R.id.category_setting;
      QuotesWidgetSettingView categorySetting = ViewBindings.findChildViewById(rootView, id);
      if (categorySetting == null) {
        break missingId;
      }

      id = R.id.visible_button_setting;
      QuotesWidgetSettingView visibleButtonSetting = ViewBindings.findChildViewById(rootView, id);
      if (visibleButtonSetting == null) {
        break missingId;
      }

      return new QuotesWidgetEditBinding((LinearLayout) rootView, backButton, titleSetting, backgroundSetting, textSizeSetting, fontSetting, refreshSetting, categorySetting, visibleButtonSetting);
    }
    // getResourceName gives the package:type/entry form of the ID for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
