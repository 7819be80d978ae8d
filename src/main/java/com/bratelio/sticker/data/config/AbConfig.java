package com.bratelio.sticker.data.config;

/**
 * The A/B keys of the remote config whose variant the A/B page (SuperManABActivity) can pin: each
 * is a long where 0 is variant A and 1 variant B. ConfigLoader gives the pinned variant instead of
 * the remote value.
 */
public enum AbConfig {
    AD_VIEW_MODE("ad_view_mode", "Sticker list ad position"),
    MAKE_FLOW("make_flow", "Make flow"),
    PACK_DETAILS_SWITCH("pack_details_switch", "Pack details from preview"),
    PACK_LIST_MAKE_PACK("pack_list_make_pack", "Make pack in pack list"),
    PD_COLLECTION_STYLE("pd_collection_style", "Pack detail collection style"),
    PGC_FOLLOW_LOGIN_CHECK("pgc_follow_login_state_check_is_open", "Follow needs login"),
    TOP_WORD_STYLE("top_word_style", "Search top word style"),
    MAIN_QUIT_CONFIG("main_quit_config", "Main quit dialog"),
    GROUP_HOVER_STYLE("group_hover_style", "Group hover style");

    private final String key;
    private final String title;

    AbConfig(String key, String title) {
        this.key = key;
        this.title = title;
    }

    /** The remote-config key. */
    public String getKey() {
        return key;
    }

    /** The row's label on the A/B page. */
    public String getTitle() {
        return title;
    }
}
