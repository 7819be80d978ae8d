/*
 * A ViewBinding that binds no views: any call to `getRoot` throws UnsupportedOperationException.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class EmptyBinding implements ViewBinding {
  @Override
  @NonNull
  public View getRoot() {
    throw new UnsupportedOperationException("No view bound");
  }
}
