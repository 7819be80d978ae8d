package sticker.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import app.analytics.RegisteredServices;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import sticker.StickerTestConfig;

/**
 * Whether a pack is in a messenger: the client must be installed and its whitelist provider must
 * name the pack for this app's authority.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalPackCheckerTest {
    @Rule
    public final RegisteredServices services = new RegisteredServices();

    /** A messenger's whitelist provider: answers result 1 for the packs it holds. */
    public static class WhitelistProvider extends ContentProvider {
        static final Set<String> held = new HashSet<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"result"});
            boolean ours = StickerTestConfig.AUTHORITY.equals(uri.getQueryParameter("authority"));
            cursor.addRow(new Object[]{ours && held.contains(uri.getQueryParameter("identifier")) ? 1 : 0});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private Context context;

    @Before
    public void setUp() {
        context = ApplicationProvider.getApplicationContext();
        StickerTestConfig.install(context);
        WhitelistProvider.held.clear();
    }

    private void installClient(String packageName, boolean withWhitelistProvider) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.enabled = true;
        if (withWhitelistProvider) {
            ProviderInfo provider = new ProviderInfo();
            provider.authority = packageName + ".provider.sticker_whitelist_check";
            provider.packageName = packageName;
            provider.name = WhitelistProvider.class.getName();
            provider.applicationInfo = info.applicationInfo;
            info.providers = new ProviderInfo[]{provider};
            Robolectric.buildContentProvider(WhitelistProvider.class).create(provider);
        }
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    @Test
    public void packIsAddedOnlyWhenAnInstalledClientHoldsIt() {
        WhitelistProvider.held.add("pack_1");
        assertFalse(LocalPackChecker.isWhatsAppInstalled(context.getPackageManager()));
        assertFalse(LocalPackChecker.isWhitelisted(context, "pack_1"));

        installClient(LocalPackChecker.TYPE_BUSINESS, true);
        assertTrue(LocalPackChecker.isWhatsAppBusinessInstalled(context.getPackageManager()));
        assertTrue(LocalPackChecker.isWhitelisted(context, "pack_1"));
        assertTrue(LocalPackChecker.isPackInBusinessWhatsApp(context, "pack_1"));
        assertFalse(LocalPackChecker.isPackInWhatsApp(context, "pack_1"));
        assertFalse(LocalPackChecker.isInstalled(context, "pack_2"));
    }

    @Test
    public void clientWithoutWhitelistProviderHoldsNothing() {
        installClient(LocalPackChecker.TYPE_WHATSAPP, false);
        WhitelistProvider.held.add("pack_1");
        assertTrue(LocalPackChecker.isWhatsAppInstalled(context.getPackageManager()));
        assertFalse(LocalPackChecker.isPackAdded(context, "pack_1"));
    }
}
