/*
 * Stores a Serializable or Parcelable value in a Bundle under one fixed key, and reads it back;
 * other values are dropped.
 */
package app.savedstate

import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

class SavedStateSupport {

    companion object Saver {
        fun save(outState: Bundle?, data: Any?) {
            if (outState == null) return
            (data as? Serializable)?.let {
                outState.putSerializable("restore_save_key", it)
                return
            }
            (data as? Parcelable)?.let {
                outState.putParcelable("restore_save_key", it)
                return
            }
        }

        fun restore(savedInstanceState: Bundle?): Any? {
            return savedInstanceState?.get("restore_save_key")
        }
    }
}
