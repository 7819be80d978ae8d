package app.welroria;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.style.sticker.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.analytics.RegisteredServices;
import app.dalvero.StickerPackManager;
import sticker.cloud.StickerSettings;
import start.Launch;

/** The list of packs found on the device, in a plain host: the stored packs newest first; a pack without stickers is not opened. */
@RunWith(RobolectricTestRunner.class)
public class WelroRiaFragmentTest {

    @Rule
    public RegisteredServices services = new RegisteredServices();

    @Test
    public void storedPacksAreListedAndAnEmptyPackIsNotOpened() {
        Context context = ApplicationProvider.getApplicationContext();
        StickerSettings.enablePackLocal();
        StickerPackManager.loadPacksBefore(null, 1);
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("dalvero_packs.db"), null)) {
            db.execSQL("INSERT INTO packs VALUES (?, ?, ?)", new Object[]{"wa1", "Cats", 1});
            db.execSQL("INSERT INTO packs VALUES (?, ?, ?)", new Object[]{"wa2", "Dogs", 2});
        }
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new WelroRiaFragment()).commitNow();
        RecyclerView list = activity.findViewById(R.id.sticker_pack_list);
        assertEquals(View.GONE, activity.findViewById(R.id.connect_container).getVisibility());
        Launch.waitUntil(() -> list.getChildCount() > 2);
        View first = list.getChildAt(0);
        assertEquals("Dogs", ((TextView) first.findViewById(R.id.sticker_pack_title)).getText().toString());
        assertEquals("Cats", ((TextView) list.getChildAt(1).findViewById(R.id.sticker_pack_title)).getText().toString());

        first.performClick();
        Launch.waitUntil(() -> "sticker count less then 3".equals(ShadowToast.getTextOfLatestToast()));
    }
}
