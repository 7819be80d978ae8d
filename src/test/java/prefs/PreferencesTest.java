package prefs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.AppContext;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    private Preferences prefs;

    @Before
    public void setUp() {
        AppContext.init(ApplicationProvider.getApplicationContext());
        prefs = Preferences.getInstance();
        prefs.clear();
    }

    @Test
    public void valuesReadBackInTheTypeAsked() {
        prefs.put("count", 7);
        prefs.put("flag", true);
        assertEquals(7L, prefs.getLong("count"));
        assertEquals("7", prefs.getString("count"));
        assertTrue(prefs.getBoolean("flag"));
        assertEquals(3, prefs.getInt("missing", 3));
        assertNull(prefs.getString("missing"));
        assertEquals(8, prefs.increment("count"));
    }

    @Test
    public void arraysKeepEachValueOnce() {
        prefs.addToArray("ids", "a", "b");
        prefs.addToSet("ids", "a");
        prefs.appendToArray("ids", "c");
        prefs.removeFromArray("ids", "b");
        assertArrayEquals(new String[]{"a", "c"}, prefs.getStringArray("ids"));
        assertTrue(prefs.contains("ids", "c"));
        assertFalse(prefs.contains("ids", "b"));
    }

    @Test
    public void expiredValueReadsAsAbsent() {
        prefs.putWithExpiry("soon", -1L, true);
        prefs.putWithExpiry("later", 60_000L, true);
        assertFalse(prefs.contains("soon"));
        assertFalse(prefs.getBoolean("soon"));
        assertTrue(prefs.getBoolean("later"));
        // A plain put drops an earlier expiry.
        prefs.put("soon", "kept");
        assertEquals("kept", prefs.getString("soon"));
    }
}
