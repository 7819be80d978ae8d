package quit;

import android.app.Activity;

import com.style.sticker.R;

/**
 * MainActivity's presenter: the start-up bookkeeping of StartupHelper, plus the tab keys the
 * screen reports its tab switches under.
 */
public class MainPresenter extends StartupHelper {

    public MainPresenter(Activity activity) {
        super(activity);
    }

    public void stop() {
        release();
    }

    /** The key of a tab container id, as in the "Main_<key>" event; "Unknown" for other ids. */
    public String tabKey(int contentId) {
        if (contentId == R.id.pack_list_content) {
            return "Pack";
        } else if (contentId == R.id.animate_content) {
            return "Animate";
        } else if (contentId == R.id.personal_content) {
            return "Sticker";
        } else if (contentId == R.id.maker_content) {
            return "Maker";
        } else if (contentId == R.id.pack_edit_content) {
            return "PackEdit";
        } else if (contentId == R.id.msg_content) {
            return "Msg";
        } else if (contentId == R.id.mine_content) {
            return "Mine";
        }
        return "Unknown";
    }
}
