/*
 * Lists the string resources used as labels for the sticker share actions.
 */
package app.sticker.detail;

import com.style.sticker.R;

public interface ShareOptions {
    int[] shareLabels = {
            R.string.add_to_whatsapp,
            R.string.publish_pack,
            R.string.send_to_friends,
            R.string.add_to_whatsapp
    };
}
