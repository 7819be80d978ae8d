/*
 * Loads pack p1 from the local API server, stores it in AppContext's cache under a key and checks
 * that PackDetailModel.setTitle, given that key, takes the id, name and stickers from the cached
 * pack. The pack has no copy on the device, so localPack stays null.
 */
package app.packdetail2

import app.AppContext
import app.sticker.api.ApiTestSetup
import app.sticker.api.OnlinePackApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.LocalApiServerRule

/** The detail model takes the pack handed over under a key and lists its stickers. */
@RunWith(RobolectricTestRunner::class)
class PackDetailModelTest {
    @get:Rule
    val api = LocalApiServerRule()

    @Before
    fun setUp() = ApiTestSetup.install()

    @Test
    fun opensTheServerPackHandedOverByKey() {
        val pack = OnlinePackApi.loadOnlinePackInfo("p1", 5000L)
        AppContext.putCache("trans_pack_data_test", pack)
        val model = PackDetailModel()
        model.setTitle("trans_pack_data_test")
        assertEquals("p1", model.id)
        assertEquals("Lazy Cats", model.name)
        // Each sticker's uri must equal its original URL, in the server pack's order.
        assertEquals(pack.stickers.map { it.original }, model.stickers.map { it.uri.toString() })
        assertEquals(pack.stickers.map { it.id }, model.stickers.map { it.id })
        assertNull("not on the device yet", model.localPack)
    }
}
