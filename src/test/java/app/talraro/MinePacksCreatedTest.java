package app.talraro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.bratelio.sticker.moudle.main.StyleActivity;
import com.google.android.material.tabs.TabLayout;
import com.bratelio.sticker.pack.StickerContentProvider;
import com.style.sticker.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import server.LocalApiServerRule;
import start.Launch;
import sticker.StickerTestConfig;
import sticker.helper.PackHelper;

/** Mine ▸ Packs ▸ Created (TalraRoCreateFragment in the home's Mine tab): the packs the user made. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MinePacksCreatedTest {
    @Rule
    public LocalApiServerRule api = new LocalApiServerRule();

    private final Context app = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() throws Exception {
        StickerTestConfig.install(app);
        Robolectric.setupContentProvider(StickerContentProvider.class, StickerTestConfig.AUTHORITY);
        for (String name : PackHelper.EMPTY_STICKER_FILES) {
            Bitmap bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
            try (FileOutputStream out = app.openFileOutput(name, Context.MODE_PRIVATE)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    private static Fragment find(FragmentManager fm, Class<? extends Fragment> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return f;
            Fragment inner = find(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    /** The Created list, reached as the user does: the home's Mine tab, its Packs page. */
    private static Fragment created(StyleActivity home) {
        home.selectTab(R.id.mine_content);
        Launch.waitUntil(() -> find(home.getSupportFragmentManager(), MinePacksFragment.class) != null);
        Fragment mine = home.getSupportFragmentManager().findFragmentById(R.id.mine_content);
        ((TabLayout) mine.requireView().findViewById(R.id.tab_layout)).getTabAt(1).select();   // Packs
        Launch.waitUntil(() -> find(home.getSupportFragmentManager(), TalraRoCreateFragment.class) != null);
        return find(home.getSupportFragmentManager(), TalraRoCreateFragment.class);
    }

    /** A finger's tap in the middle of the view, dispatched from the window as Android does. */
    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tappingAPackNameOpensThePack() {
        PackHelper.createLocalPack("My Trip", "me", false);
        StyleActivity home = (StyleActivity) Launch.follow(Launch.launcher(), StyleActivity.class);
        RecyclerView list = created(home).requireView().findViewById(R.id.rv);
        Launch.waitUntil(() -> list.findViewById(R.id.packname) != null
                && "My Trip".contentEquals(((TextView) list.findViewById(R.id.packname)).getText()));
        tap(list.findViewById(R.id.packname));
        Intent open = Launch.nextStarted(home);
        assertNotNull("the tap opened nothing", open);
        assertEquals("StylePackDetailsActivity", open.getComponent().getShortClassName().replaceAll(".*\\.", ""));
    }
}
