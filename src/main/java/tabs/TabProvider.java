package tabs;

import androidx.annotation.Nullable;

import com.bratelio.sticker.moudle.main.config.Tab;

/**
 * A page of the home pager built from a configured Tab. The host marks the page it shows as
 * active, so only that page reacts to the bus' scroll-to-top and refresh events.
 */
public interface TabProvider {

    @Nullable
    Tab getTab();

    void setActive(boolean active);
}
