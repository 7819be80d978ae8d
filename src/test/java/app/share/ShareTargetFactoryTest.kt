package app.share

import android.content.Intent
import android.content.pm.PackageInfo
import androidx.test.core.app.ApplicationProvider
import app.AppContext
import app.follow.FollowableUser
import app.share.action.BlockTarget
import app.share.data.ShareData
import app.share.target.TelegramShareTarget
import android.content.ComponentName
import android.content.IntentFilter
import android.net.Uri
import actions.ShareAction
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sticker.share.ImageShareData
import java.io.File
import start.Launch.waitUntil

@RunWith(RobolectricTestRunner::class)
class ShareTargetFactoryTest {
    /**
     * A getter, so each use asks ApplicationProvider again instead of keeping the instance seen at
     * construction.
     */
    private val context get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Before
    fun setUp() {
        AppContext.init(context)
        ShareTestEnv.clearFileProviderPaths()
    }

    @After
    fun tearDown() {
        ShareTestEnv.reset()
        ShareTestEnv.clearFileProviderPaths()
    }

    private fun install(pkg: String, shareActivity: String? = null) {
        val pm = shadowOf(context.packageManager)
        pm.installPackage(PackageInfo().apply { packageName = pkg })
        if (shareActivity != null) {
            val component = ComponentName(pkg, shareActivity)
            pm.addActivityIfNotPresent(component)
            pm.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_SEND).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                addDataType("image/*")
            })
        }
    }

    @Test
    fun makerQueueKeepsConfiguredOrderOfInstalledUnbannedTargets() {
        // The meme queue lists KAKAO, an empty entry, WA, TLG, DSC, WA again, MORE and BLOCK.
        ShareTestEnv.fetch("""{"maker_result_send_queue":"{\"meme\":\"KAKAO,,WA,TLG,DSC,WA,MORE,BLOCK\"}"}""")
        install("com.whatsapp")
        install("org.telegram.messenger")
        install("com.discord")
        var blocked = false
        // The third argument bans the DSC key; the lambda sets blocked when the block target is
        // dismissed.
        val targets = ShareTargetFactory.createTargets("meme", SendQueueConfig.SendType.MAKER_RESULT_SEND, setOf("DSC"),
            null, null, null, { blocked = true }, null, null, null, null, null, null)

        // Kakao is not installed, Discord is banned, the repeated WA is added once
        assertEquals(listOf("WA", "TLG", "MORE"), targets.filterIsInstance<FollowableUser>().map { it.shortName })
        // BLOCK is not a FollowableUser, so it is missing from the list above but is still the
        // last target.
        val block = targets.last() as ShareAction
        assertTrue(block is BlockTarget)
        block.dismiss()
        assertTrue(blocked)

        // only the maker-result type reads a queue
        assertTrue(ShareTargetFactory.createTargets("meme", SendQueueConfig.SendType.SD_SEND, setOf(),
            null, null, null, null, null, null, null, null, null, null).isEmpty())
    }

    @Test
    fun telegramGetsTheStickerImageThroughTheFileProvider() {
        install("org.telegram.messenger", "org.telegram.ui.LaunchActivity")
        val file = File(context.filesDir, "stickers/s1.png").apply {
            parentFile!!.mkdirs()
            val bmp = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
            outputStream().use { bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        }
        TelegramShareTarget().share(ShareData(ImageShareData(true, shareImgFile = file)))

        waitUntil { shadowOf(context).peekNextStartedActivity() != null }
        val intent = shadowOf(context).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, intent.action)
        assertEquals("org.telegram.messenger", intent.`package`)
        assertEquals("org.telegram.ui.LaunchActivity", intent.component!!.className)
        // Expected as image/webp even though the file written is a PNG.
        assertEquals("image/webp", intent.type)
        @Suppress("DEPRECATION")
        val stream = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // A content URI under the app's FileProvider authority; resolving it needs the roots of
        // this test's own data directory, which is why the cache is cleared.
        assertEquals("com.style.sticker.fileProvider", stream.authority)
    }
}
