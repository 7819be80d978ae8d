package com.talbevo.appwall;

import com.style.sticker.R;

/** The app wall's labels by key (the tab titles and "market"); an unknown key is shown as it is. */
public class Localizer {

    public static String getString(String key) {
        switch (key) {
            case "market":
                return TalbeVoAppwall.context.getString(R.string.appwall_market);
            case "featured":
                return TalbeVoAppwall.context.getString(R.string.appwall_featured);
            case "games":
                return TalbeVoAppwall.context.getString(R.string.appwall_games);
            case "tools":
                return TalbeVoAppwall.context.getString(R.string.appwall_tools);
            default:
                return key;
        }
    }
}
