/*
 * Checks the app's push handling by calling MyFcmListenerService directly with built
 * RemoteMessages and reading the posted notifications back from the NotificationManager shadow. A
 * notification's tap target is the Intent saved inside its content PendingIntent, which the tests
 * compare by class name and extras. The first two tests mark the app's process as foreground
 * through the ActivityManager shadow before any message is sent. tap() clears earlier
 * notifications first, so each of its calls sees exactly the one it caused.
 */
package com.fendevel.smartcity311.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import androidx.test.core.app.ApplicationProvider;

import com.fendevel.smartcity311.TestSession;
import com.fendevel.smartcity311.fieldapp.NotificationsActivity;
import com.fendevel.smartcity311.fieldapp.taskassignment.TaskAssignmentDetailActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/** The FCM service is registered, and a message of each type opens its screen when tapped. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    @Test
    public void messagesOfEachTypeOpenTheirScreen() throws Exception {
        Context app = ApplicationProvider.getApplicationContext();
        // Only services of this package that answer the messaging event are listed; the first must
        // be the app's listener.
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        assertEquals(MyFcmListenerService.class.getName(), services.get(0).serviceInfo.name);

        TestSession.signIn("push@example.org", TestSession.OFFICER);
        // Reports the app's single process as in the foreground before the messages arrive.
        ActivityManager.RunningAppProcessInfo me = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, new String[]{app.getPackageName()});
        me.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(me));

        // Type "11" with issue "t9" must open the task assignment detail screen.
        assertEquals(TaskAssignmentDetailActivity.class.getName(), tap(app, "11", "t9").getComponent().getClassName());
        // A type the app does not know still yields a notification; it opens the notifications
        // list and carries the issue id "x1".
        Intent unknown = tap(app, "999", "x1");
        assertEquals(NotificationsActivity.class.getName(), unknown.getComponent().getClassName());
        assertEquals("x1", unknown.getStringExtra("extra.issue.id"));

        MyFcmListenerService service = Robolectric.setupService(MyFcmListenerService.class);
        // A new token is kept in the app's preferences as the device token.
        service.onNewToken("token-1");
        assertEquals("token-1", com.fendevel.smartcity311.UMApp.getInstance().getPreferences().getDeviceToken());
    }

    /** Two messages of one type for two issues: tapping either notification opens its own issue. */
    @Test
    public void eachNotificationOpensItsOwnIssue() throws Exception {
        Context app = ApplicationProvider.getApplicationContext();
        TestSession.signIn("push2@example.org", TestSession.OFFICER);
        ActivityManager.RunningAppProcessInfo me = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, new String[]{app.getPackageName()});
        me.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(me));
        MyFcmListenerService service = Robolectric.setupService(MyFcmListenerService.class);
        // Both messages share type "11" and differ only in issue id and text.
        for (String id : new String[]{"t1", "t2"}) {
            service.onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com")
                    .addData("type", "11").addData("issue_id", id).addData("message", "Task " + id).build());
            Thread.sleep(5); // messages arrive apart
        }
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Both notifications stay posted; the second does not replace the first.
        assertEquals(2, shown.size());
        for (Notification n : shown)
            assertEquals(n.extras.getString(Notification.EXTRA_TEXT), "Task " + shadowOf(n.contentIntent).getSavedIntent().getStringExtra("extra.issue.id"));
    }

    /** A message whose category id came empty is still shown. */
    @Test
    public void messageWithEmptyCategoryIdIsShown() throws Exception {
        Context app = ApplicationProvider.getApplicationContext();
        TestSession.signIn("push3@example.org", TestSession.OFFICER);
        // The category id is present but empty; the message must still produce one notification.
        Robolectric.setupService(MyFcmListenerService.class).onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com")
                .addData("type", "102").addData("category_id", "").addData("message", "New notice").build());
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
    }

    /**
     * Sends one message of the given type and issue id through a fresh service and returns the
     * Intent its notification would start. cancelAll runs first so the count of 1 covers only this
     * message; the notification must have text and a target component.
     */
    private static Intent tap(Context app, String type, String issueId) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
        MyFcmListenerService service = Robolectric.setupService(MyFcmListenerService.class);
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com")
                .addData("type", type).addData("issue_id", issueId).addData("message", "Hello " + type).build());
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        // The default "" makes missing text fail this assertion rather than throw on null.
        assertFalse(shown.get(0).extras.getString(Notification.EXTRA_TEXT, "").isEmpty());
        Intent target = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertTrue(target.getComponent() != null);
        return target;
    }
}
