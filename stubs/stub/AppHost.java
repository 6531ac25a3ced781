// The start of the app under the Robolectric host stand-in, not a test (README.md).
package stub;

import android.app.Notification;
import android.service.notification.StatusBarNotification;

import com.ralterel.sdk.Ralterel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric (not a test): launches MainActivity with the push server
 * stand-in on loopback and prints what came of it. Run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    @Test
    public void start() throws Exception {
        PushServer server = new PushServer();
        AndroidHost host = new AndroidHost(server);
        host.launch();
        AndroidHost.await(() -> Ralterel.getSubscribedToken(host.app) != null
                && !server.fields("/device").isEmpty() && !server.fields("/messages").isEmpty());
        System.out.println("== what the app shows ==");
        for (StatusBarNotification posted : host.notificationManager().getActiveNotifications()) {
            Notification n = posted.getNotification();
            String[] shown = host.shown(n);
            boolean ongoing = (n.flags & Notification.FLAG_ONGOING_EVENT) != 0;
            System.out.println("notification " + posted.getId() + (ongoing ? " (ongoing)" : ""));
            System.out.println("  title: " + shown[0]);
            System.out.println("  text:  " + shown[1]);
        }
        System.out.println("subscribed token: " + Ralterel.getSubscribedToken(host.app));
        System.out.println("== what the push server received ==");
        for (PushServer.Received r : server.received) {
            System.out.println("  " + r);
        }
        server.stop();
    }
}
