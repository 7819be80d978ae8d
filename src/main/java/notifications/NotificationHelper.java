package notifications;

import android.app.Notification;

/** Notification flag helpers. */
public final class NotificationHelper {

    private NotificationHelper() {
    }

    /** Sets or clears the ongoing flag of an already built notification. */
    public static void setOngoing(Notification notification, boolean ongoing) {
        if (ongoing) {
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
        } else {
            notification.flags &= ~Notification.FLAG_ONGOING_EVENT;
        }
    }
}
