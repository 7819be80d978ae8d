/*
 * Lazily holds one process-wide CloudPackManager. getInstance runs init with the application
 * context. init is synchronized and guarded by the volatile flag, and it stores the context and
 * creates the manager only on its first call.
 */
package sticker.cloud;

import android.annotation.SuppressLint;
import android.content.Context;

import app.AppContext;

public class StickerCore {
    @SuppressLint("StaticFieldLeak")
    private static final StickerCore INSTANCE = new StickerCore();
    private static volatile boolean initialized = false;
    private Context context;
    private CloudPackManager manager;

    public static StickerCore getInstance() {
        init(AppContext.getContext());
        return INSTANCE;
    }

    /**
     * Later calls return at once, so a different context passed afterwards is ignored.
     */
    public static synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        StickerCore instance = INSTANCE;
        instance.context = context;
        instance.manager = new CloudPackManager();
        initialized = true;
    }

    public CloudPackManager getManager() {
        return manager;
    }

    private StickerCore() {
    }
}
