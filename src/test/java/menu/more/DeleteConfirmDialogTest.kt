/*
 * Shows DeleteConfirmDialog through showDialog with type 1 and checks that the pack title appears
 * and that a click on the discard view runs the action once and dismisses the dialog. A second
 * test checks that no dialog survives recreation of the host activity. ShadowLooper.idleMainLooper
 * runs the pending fragment work after each step.
 */
package menu.more

import androidx.fragment.app.FragmentActivity
import com.style.sticker.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The Mine lists' delete confirmation: pack texts for a pack, and the action runs on confirm. */
@RunWith(RobolectricTestRunner::class)
class DeleteConfirmDialogTest {
    @Test
    fun confirmRunsTheActionAndCloses() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var deleted = 0
        val dialog = DeleteConfirmDialog.showDialog(activity.supportFragmentManager, 1) { deleted++ }
        // Idling the main looper attaches the fragment, so requireView below has a view.
        ShadowLooper.idleMainLooper()

        val view = dialog.requireView()
        assertEquals(activity.getString(R.string.more_menu_delete_pack_title),
            view.findViewById<android.widget.TextView>(R.id.title).text.toString())
        view.findViewById<android.view.View>(R.id.discard).performClick()
        ShadowLooper.idleMainLooper()

        assertEquals(1, deleted)
        // isAdded is false once the dismissal has run on the idled looper.
        assertFalse(dialog.isAdded)
    }

    @Test
    fun aDialogRecreatedByRotationClosesInsteadOfDeletingNothing() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        DeleteConfirmDialog.showDialog(host.get().supportFragmentManager, 1) {}
        ShadowLooper.idleMainLooper()

        // The recreated dialog no longer holds the lambda, which is not saved in fragment state;
        // the check below expects it to have closed itself.
        host.recreate()
        ShadowLooper.idleMainLooper()

        assertNull(host.get().supportFragmentManager.findFragmentByTag("MoreMenuDeleteConfirm"))
    }
}
