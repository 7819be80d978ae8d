/*
 * Turns a tap into a share flow: a progress dialog appears, a user-type share link is built for
 * the given id, the system chooser opens with that link as plain text, a share event is tracked,
 * and the dialog is dismissed. It runs in the activity's lifecycleScope, so it is cancelled once
 * the activity is destroyed.
 */
@file:JvmName("DynamicLinkClicks")

package app.util

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import analytics2.EventTracker
import app.deeplink2.DynamicLinks
import app.dialog2.ProgressDialog
import com.style.sticker.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun dynamicLinkClickListener(context: AppCompatActivity, id: String) = View.OnClickListener { childView: View -> onDynamicLinkClicked(context, id, childView)  }

private fun onDynamicLinkClicked(context: AppCompatActivity, id: String, childView: View){
    context.lifecycleScope.launch {
        ProgressDialog.builder(context)
                .setIndicatorColor(context.resources.getColor(R.color.colorAccent))
                .show()
        //generate the dynamic link
        withContext(Dispatchers.IO) {
            // The second element of the returned pair becomes the share text; a value that is not
            // a String makes the cast throw.
            val pair = DynamicLinks.createShareLink(DynamicLinks.LinkType.USER, id, null)
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.putExtra(Intent.EXTRA_TEXT, pair.second as String)
            intent.type = "text/plain"
            context.startActivity(Intent.createChooser(intent, null))
            EventTracker.track("Mine_Share")
        }
        // Reached only after the IO block has returned.
        ProgressDialog.dismissCurrent(context)
    }

}
