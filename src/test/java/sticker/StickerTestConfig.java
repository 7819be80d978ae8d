package sticker;

import android.content.Context;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

import app.AppContext;
import app.analytics.ServiceLocator;
import config.AppConfig;

/**
 * Test set-up for the sticker tests: the app context and an AppConfig answering the provider
 * authority and the WhatsApp extra keys the way the app's AppConfig does; other values are empty.
 */
public final class StickerTestConfig {

    public static final String AUTHORITY = "com.style.sticker.stickercontentprovider";

    private StickerTestConfig() {
    }

    public static void install(Context context) {
        AppContext.init(context);
        InvocationHandler handler = (proxy, method, args) -> {
            if (method.isDefault()) return InvocationHandler.invokeDefault(proxy, method, args);
            switch (method.getName()) {
                case "getContentProviderName": return AUTHORITY;
                case "getPackAuthority": return "sticker_pack_authority";
                case "getRequiredPermissions": return "sticker_pack_id";
                case "getPackNameKey": return "sticker_pack_name";
                case "hashCode": return System.identityHashCode(proxy);
                case "equals": return proxy == args[0];
                case "toString": return "StickerTestConfig";
                default: break;
            }
            Class<?> type = method.getReturnType();
            if (type == boolean.class) return false;
            if (type == int.class) return 0;
            if (type == long.class) return 0L;
            if (type == float.class) return 0f;
            if (type == double.class) return 0d;
            if (type == String[].class) return new String[0];
            return null;
        };
        AppConfig config = (AppConfig) Proxy.newProxyInstance(AppConfig.class.getClassLoader(), new Class<?>[]{AppConfig.class}, handler);
        ServiceLocator.registerService(AppConfig.class, config);
    }
}
