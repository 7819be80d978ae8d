package adconfig;

import ads2.NativeStyle;

/**
 * The render types (AdInfo.getRenderType(): provider code, then "B_" + banner size, "N_" + native
 * style) that have a feed card in AdViewBinder. Feed adapters use their hashCode as view type.
 */
public class AdPlacementIds {
    // AdMob banners
    public static final String SOURCE_1 = "A:B_B";
    public static final String SOURCE_2 = "A:B_LB";
    public static final String SOURCE_3 = "A:B_MB";
    public static final String SOURCE_4 = "A:B_SB";
    public static final String SOURCE_5 = "A:B_IB";
    public static final String SOURCE_6 = "A:B_NB";
    /** Collapsible banners fold over the screen bottom; a list row cannot hold one. */
    public static final String SOURCE_7 = "A:B_CB";
    public static final String SOURCE_8 = "A:B_U";
    // AdMob natives
    public static final String SOURCE_9 = "A:N_I";
    public static final String SOURCE_10 = "A:N_LI";
    public static final String SOURCE_11 = "A:N_SI";
    public static final String SOURCE_12 = "A:N_P";
    public static final String SOURCE_13 = "A:N_B";
    // Vungle banners
    public static final String SOURCE_14 = "V:B_B";
    public static final String SOURCE_15 = "V:B_LB";
    public static final String SOURCE_16 = "V:B_MB";
    public static final String SOURCE_17 = "V:B_SB";
    // Vungle natives
    public static final String SOURCE_18 = "V:N_I";
    public static final String SOURCE_19 = "V:N_LI";
    public static final String SOURCE_20 = "V:N_SI";
    public static final String SOURCE_21 = "V:N_P";
    public static final String SOURCE_22 = "V:N_B";
    // MAX banners
    public static final String SOURCE_23 = "MX:B_B";
    public static final String SOURCE_24 = "MX:B_LB";
    public static final String SOURCE_25 = "MX:B_MB";
    // MAX natives
    public static final String SOURCE_26 = "MX:N_I";
    public static final String SOURCE_27 = "MX:N_LI";
    public static final String SOURCE_28 = "MX:N_SI";
    public static final String SOURCE_29 = "MX:N_P";
    public static final String SOURCE_30 = "MX:N_B";
    public static final String SOURCE_31 = "MX:B_SB";

    /** The native style of a render type ("A:N_SI" gives SMART_ICON); UNKNOW for other types. */
    public static NativeStyle getNativeStyle(String renderType) {
        if (renderType == null) {
            return NativeStyle.UNKNOW;
        }
        int i = renderType.indexOf(":N_");
        if (i < 0) {
            return NativeStyle.UNKNOW;
        }
        return NativeStyle.fromCode(renderType.substring(i + 3));
    }
}
