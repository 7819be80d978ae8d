// Stand-in for Firebase Dynamic Links' entry class under its shrunk name (f8.f_2), as the launch
// code calls it: d() is the instance, b(intent) reads the pending link of the launch intent.
// It hands on to the FirebaseDynamicLinks stand-in.
package f8;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

public class f_2 {

    private static final f_2 INSTANCE = new f_2();

    public static f_2 d() {
        return INSTANCE;
    }

    public Task<g_2> b(Intent intent) {
        PendingDynamicLinkData data = FirebaseDynamicLinks.getInstance()
                .getDynamicLink(intent == null ? null : intent.getData()).getResult();
        return Tasks.forResult(data == null || data.getLink() == null ? null : new g_2(data.getLink()));
    }
}
