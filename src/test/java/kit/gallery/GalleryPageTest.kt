/*
 * Renders the gallery page's composable in a bare FragmentActivity, with the read-images
 * permission already granted and Robolectric's native graphics, and passes once the semantics tree
 * holds a clickable node.
 */
package kit.gallery

import android.Manifest
import android.app.Application
import androidx.activity.compose.setContent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import start.Launch.waitUntil
import start.root

/** Kit centre, gallery tab: the photo grid once the gallery permission is granted. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GalleryPageTest {
    @Test
    fun gridDrawsItsCellsWhenNoFragmentIsGiven() {
        // The permission is granted before the content is set, so the page sees it from its very
        // first composition.
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setContent { renderKitMainCenterGalleryPage() }

        // the first page always starts with the camera tile
        waitUntil {
            // Passing true reads the merged semantics tree. root() may still be null before
            // composition attaches, which orEmpty turns into no nodes, and the wait ends at the
            // first node with an OnClick action.
            root(activity.window.decorView)?.semanticsOwner?.getAllSemanticsNodes(true).orEmpty()
                .any { it.config.contains(SemanticsActions.OnClick) }
        }
    }
}
