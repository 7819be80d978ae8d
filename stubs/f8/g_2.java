// Stand-in for Firebase Dynamic Links' pending link data under its shrunk name (f8.g_2): a() is
// the deep link.
package f8;

import android.net.Uri;

public class g_2 {

    private final Uri link;

    g_2(Uri link) {
        this.link = link;
    }

    public Uri a() {
        return link;
    }
}
