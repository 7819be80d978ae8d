// Stand-in for androidx.work:work-multiprocess's RemoteWorkerService (not served by the
// registries this build reads): the service a remote worker runs in. PriviZaHelper only names it.
package androidx.work.multiprocess;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class RemoteWorkerService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
