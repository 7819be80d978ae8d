/*
 * Robolectric tests, with native graphics, for the image picker. Before each test, Fresco is
 * rebuilt with Java buffer memory and native code turned off. pickedPhotoBecomesASticker writes a
 * PNG into the picker's default directory, opens ImagePickerActivity through Launch.start and
 * clicks the first picture row. It checks that the AnimMakerActivity intent carries the file Uri
 * as "path", starts that activity, clicks Done once it is enabled, and waits for a sticker_pe_
 * name in the recent list. The second test binds an adapter row directly with a payload and checks
 * which path a click reports.
 */
package com.bratelio.sticker.moudle.picker

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.pick.ui.ImagePickerAdapter
import app.pick.ui.ImagePickerFragment
import app.pick.ui.PictureItem
import app.pick.ui.PictureViewHolder
import com.bratelio.sticker.moudle.maker.anim.AnimMakerActivity
import com.bratelio.sticker.pojo.OnlineSticker
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.core.ImagePipelineFactory
import com.facebook.imagepipeline.core.MemoryChunkType
import com.style.sticker.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import server.LocalApiServerRule
import start.Launch
import sticker.helper.LocalStickerHelper
import java.io.File

/** Image picker: a photo picked from the phone's pictures opens in the DIY maker, whose Done makes it a sticker. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImagePickerActivityTest {
    @get:Rule
    val api = LocalApiServerRule()

    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun javaFresco() {
        // Fresco's native memory cannot load on the JVM: Java buffers, and the kept pipeline dropped.
        Fresco.shutDown()
        // Sets the private static sImagePipeline to null by reflection, so the initialize below
        // builds a new pipeline from the new config. If the field is not found, getDeclaredField
        // throws and setup fails.
        ImagePipelineFactory::class.java.getDeclaredField("sImagePipeline").apply { isAccessible = true }.set(null, null)
        val config = ImagePipelineConfig.newBuilder(app).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
        config.experiment().setNativeCodeDisabled(true)
        Fresco.initialize(app, config.build())
    }

    @Test
    fun pickedPhotoBecomesASticker() {
        // Creates the default directory first, so the output stream can open the file.
        val photo = File(ImagePickerFragment.DEFAULT_DIR, "pick.png").apply { parentFile!!.mkdirs() }
        photo.outputStream().use { out ->
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF33CC66.toInt()) }
                .compress(Bitmap.CompressFormat.PNG, 100, out)
        }
        val picker = Launch.start(Intent(app, ImagePickerActivity::class.java))
        val list = picker.findViewById<RecyclerView>(R.id.picture_rv)
        // Waits until at least one attached row is a PictureViewHolder. Header and other row types
        // are not counted.
        Launch.waitUntil { pictures(list).isNotEmpty() }
        pictures(list)[0].itemView.performClick()

        // The maker is started from the picker activity, so its intent is read from the activity's
        // shadow.
        val open = shadowOf(picker).nextStartedActivity
        assertEquals(AnimMakerActivity::class.java.name, open.component!!.className)
        // "path" must be the file: Uri string of the photo, not its plain path.
        assertEquals(Uri.fromFile(photo).toString(), open.getStringExtra("path"))
        val maker = Launch.start(open)
        val done = maker.findViewById<TextView>(R.id.btn_done)
        // Done is clicked only after it becomes enabled.
        Launch.waitUntil { done.isEnabled }
        done.performClick()
        Launch.waitUntil { LocalStickerHelper.getRecentNewStickerArray().any { it.startsWith("sticker_pe_") } }
        // Takes the first recent name with the sticker_pe_ prefix, which the wait above proved
        // exists.
        val sticker = LocalStickerHelper.getRecentNewStickerArray().first { it.startsWith("sticker_pe_") }
        assertTrue(File(app.filesDir, sticker).length() > 0)
    }

    @Test
    fun rowRefreshedWithAPayloadKeepsItsOwnPicture() {
        // These files are never written. Only their paths matter to the click check.
        val first = File(app.cacheDir, "first.png")
        val second = File(app.cacheDir, "second.png")
        val adapter = ImagePickerAdapter(LayoutInflater.from(app), true)
        adapter.setEmptyView(View(app))
        adapter.appendItems(listOf(PictureItem(first), PictureItem(second)))
        // Set by the listener's onPicked, so the assertion sees the path the row reported.
        var picked: String? = null
        adapter.setListener(object : ImagePickerAdapter.ImagePickerListener {
            override fun onPicked(path: String?) { picked = path }
            override fun onStickerPicked(sticker: OnlineSticker?) {}
            override fun onLimitReached() {}
            override fun onSelectChanged(position: Int, isSelected: Boolean) {}
        })
        // Position 0 is the header row, so position 1 shows the first picture.
        val holder = adapter.onCreateViewHolder(RecyclerView(app).apply { layoutManager = LinearLayoutManager(app) }, adapter.getItemViewType(1))
        // The three-argument bind with a non-empty payload list is the partial-refresh path. The
        // click must still report the first picture, the item at position 1.
        adapter.onBindViewHolder(holder, 1, mutableListOf<Any>(1))
        holder.itemView.performClick()
        assertEquals(first.absolutePath, picked)
    }

    /**
     * Maps each attached child to its view holder and keeps only PictureViewHolder rows, so the
     * results follow on-screen order and not adapter positions.
     */
    private fun pictures(list: RecyclerView) = (0 until list.childCount)
        .map { list.getChildViewHolder(list.getChildAt(it)) }.filterIsInstance<PictureViewHolder>()
}
