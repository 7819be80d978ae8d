package sticker.helper;

import app.util.StringUtils;

/**
 * Store links of the app's iOS build, which packs carry for messenger users on iOS.
 */
public class AppStoreUrlHelper {

    /**
     * The App Store page of the given iOS app id, or "" when there is no id.
     */
    public static String getIosStoreLink(String iosAppId) {
        if (StringUtils.isEmpty(iosAppId)) return "";
        return "https://apps.apple.com/app/id" + iosAppId;
    }
}
