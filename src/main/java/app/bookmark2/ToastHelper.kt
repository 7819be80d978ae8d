/*
 * Shows short toasts with the collection notice or warning string, using AppContext.context
 * instead of an activity context.
 */
package app.bookmark2

import android.widget.Toast
import app.AppContext
import com.calrolin.collection.R

object ToastHelper {
  fun showNotice() {
    Toast.makeText(AppContext.context, AppContext.context.getString(R.string.collection_notice), Toast.LENGTH_SHORT).show()
  }

  fun showWarning() {
    Toast.makeText(AppContext.context, AppContext.context.getString(R.string.collection_warning), Toast.LENGTH_SHORT).show()
  }

}
