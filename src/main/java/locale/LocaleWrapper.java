package locale;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/** Wraps a context so its resources resolve in the process's current default locale. */
public final class LocaleWrapper {

    private LocaleWrapper() {
    }

    public static Context wrap(Context base) {
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(Locale.getDefault());
        return base.createConfigurationContext(configuration);
    }
}
