/*
 * Receives Firebase Cloud Messaging pushes and turns them into system notifications whose tap
 * opens a screen chosen by the message's data "type". onMessageReceived copies data keys into
 * instance fields (issueId, notificationId, dates, category, notificationType) and then calls
 * showNotification. showNotification reads those fields to build the target intent, and gets the
 * title from getNotificationTitle. isAppInBackground decides whether a tap opens that intent or
 * StartActivity. A custom_params payload of type "99" also sends a local "payment_received"
 * broadcast, and onNewToken saves refreshed tokens to the app preferences.
 */
package com.fendevel.smartcity311.gcm;

import app.util.Logger;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.StartActivity;
import com.fendevel.smartcity311.fieldapp.AcquiringGPSLocationActivity;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.fieldapp.NotificationsActivity;
import com.fendevel.smartcity311.fieldapp.ReportDetailActivity;
import com.fendevel.smartcity311.fieldapp.ViewReportsActivity;
import com.fendevel.smartcity311.fieldapp.allaren.AllaRenDetailActivity;
import com.fendevel.smartcity311.fieldapp.hawkinspection.ViewHawkReportActivity;
import com.fendevel.smartcity311.fieldapp.taskassignment.TaskAssignmentDetailActivity;
import com.fendevel.smartcity311.fieldapp.toiletinspection.activity.ToiletInspectionDetailActivity;

import java.util.List;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class MyFcmListenerService extends FirebaseMessagingService {


    private int messageCount;

    /**
     * Set from the data "type" key on each message and null when the key is absent.
     * showNotification and getNotificationTitle treat null like an unknown type and fall back to
     * their defaults.
     */
    private String notificationType;

    /**
     * Created in showNotification only on Android O and later, so it stays null on older devices,
     * where it is also never handed to the NotificationManager.
     */
    NotificationChannel notificationChannel;

    public MyFcmListenerService() {
        notificationType = "";
    }

    /**
     * Used both for the channel created on O and later and for the builder's setChannelId, so the
     * two must match for the notification to post on those versions.
     */
    String channelId = "311ChannelId";
    /**
     * These keep the value from the last message that carried the matching key. A later message
     * without that key leaves the earlier value in place on this service instance, and
     * showNotification sends them as intent extras.
     */
    String issueId = "";
    String fromDate = "";
    String toDate = "";
    int category;

    /**
     * Stays null until a message carries "notification_id"; showNotification adds the extra only
     * when it is non-null.
     */
    private String notificationId;


    /**
     * Returns false when this package is in the foreground and true otherwise. Above KITKAT_WATCH
     * it scans running processes for one at IMPORTANCE_FOREGROUND whose package list contains this
     * app's package name. On older levels it compares the package of the top activity in the
     * single most recent task.
     */
    private boolean isAppInBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String activeProcess : appProcess.pkgList) {
                        if (activeProcess.equals(context.getPackageName())) {
                            return false;
                        }
                    }
                }
            }
        } else {
            List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
            ActivityManager.RunningTaskInfo componentInfo = taskInfo.get(0);
            if (componentInfo.topActivity.getPackageName().equals(context.getPackageName())) {
                return false;
            }
        }
        // Reached when no foreground process matched, or when the top task belongs to another
        // package.
        return true;
    }

    //This method is only generating push notification
    private void showNotification(String message, int messageCount) {

        Log.e("msg", "==" + message);

        // The target screen depends on login state: a logged-in user goes to the screen mapped
        // from notificationType, and anyone else goes to StartActivity.
        Intent intent = null;
        if (UMApp.getInstance().getPreferences().isLoggedIn()) {
            // Types are compared as strings. For example, "106" opens the report list with the
            // message's dates and category, "107" opens the attendance location screen, and any
            // unlisted type or null opens NotificationsActivity.
            if (notificationType != null && notificationType.equals("100")) {
                intent = new Intent(this, ReportDetailActivity.class);
            } else if (notificationType != null && notificationType.equals("102")) {
                intent = new Intent(this, NotificationsActivity.class);
            } else if (notificationType != null && notificationType.equals("11")) {
                intent = new Intent(this, TaskAssignmentDetailActivity.class);
            } else if (notificationType != null && notificationType.equals("15")) {
                intent = new Intent(this, ViewHawkReportActivity.class);
            } else if (notificationType != null && notificationType.equals("12")) {
                intent = new Intent(this, ToiletInspectionDetailActivity.class);
            } else if (notificationType != null && (notificationType.equals("10") || notificationType.equals("103") || notificationType.equals("104") || notificationType.equals("105"))) {
                intent = new Intent(this, AllaRenDetailActivity.class);
            } else if (notificationType != null && notificationType.equals("106")) {
                // Notify For Report
                intent = new Intent(this, ViewReportsActivity.class);
                intent.putExtra("extra.is.report", true);
                intent.putExtra("extra.from_date", fromDate);
                intent.putExtra("extra.to_date", toDate);
                intent.putExtra("extra.is.category", category);
            } else if (notificationType != null && notificationType.equals("107")) {
                // Notify For Attendance
                intent = new Intent(this, AcquiringGPSLocationActivity.class);
                intent.putExtra("title", "Mark Attendance");
                intent.putExtra("type", "mark_attendance");
                intent.putExtra("from", "notification");
                intent.putExtra(FieldAppHomeScreenActivity.extraIsQuick, true);

            } else {
                intent = new Intent(this, NotificationsActivity.class);
            }

            // Every logged-in intent carries the issue id, which is an empty string if no message
            // has set it yet.
            intent.putExtra("extra.issue.id", issueId);
            if (notificationId != null)
                //adding notification id
                intent.putExtra("extra.issue.notification.id", notificationId);

        } else {
            intent = new Intent(this, StartActivity.class);
            // The data and action are unique per call, so each logged-out intent differs under
            // Intent.filterEquals.
            intent.setData(Uri.parse("custom://" + System.currentTimeMillis()));
            intent.setAction("actionstring" + System.currentTimeMillis());
        }

        NotificationCompat.Builder builder = null;
        // get the Bitmap
        Bitmap largeIcon = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);


        // The channel is built here but registered only just before notify; registering an id that
        // already exists leaves that channel as it was.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            notificationChannel = new NotificationChannel(channelId, "smartcity311", importance);
        }

        // The single-argument builder carries no channel id of its own, which is why setChannelId
        // is called in the chain below.
        builder = new NotificationCompat.Builder(this);
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(getNotificationTitle(notificationType))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setLargeIcon(largeIcon)
                .setChannelId(channelId)
                .setContentText(message)
                .build();

        PendingIntent pendingIntent = null;
        // The id is taken from the current time, so each new notification gets its own id
        // and does not replace one already showing; its tap intent has the same request code.
        int n = (int) System.currentTimeMillis();

        // On the background path the message-specific intent built above is not used. The tap
        // opens a plain StartActivity with request code 0 and FLAG_UPDATE_CURRENT, so all such
        // taps share one PendingIntent.
        boolean isAppInBackground = isAppInBackground(this);
        Log.e("app is background", String.valueOf(isAppInBackground));

        // If app is in background then open StartActivity
        if (isAppInBackground) {
            Intent i = new Intent(this, StartActivity.class);
            // FLAG_IMMUTABLE is added from API 23, where it exists; below that only
            // FLAG_UPDATE_CURRENT is passed.
            pendingIntent = PendingIntent.getActivity(this, 0, i, Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(pendingIntent);
        } else {
            // Request code n keeps this PendingIntent apart from earlier ones, so
            // FLAG_UPDATE_CURRENT does not overwrite the extras of a notification already showing.
            pendingIntent = PendingIntent.getActivity(this, n, intent, Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(pendingIntent);
        }


        // Prefers the default notification sound, then the default alarm sound; if neither default
        // exists, alarmSound stays null.
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if (alarmSound == null) {
            alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            if (alarmSound == null) {
                alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            }
        }

        Notification notification = builder.build();
        // Sound and vibration set on the built Notification take effect below Android O; on O and
        // later the channel's own settings govern them.
        notification.sound = alarmSound;
        notification.defaults |= Notification.DEFAULT_VIBRATE;

        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Must run before notify on O and later, or a notification naming channelId would not
            // be posted.
            notificationManager.createNotificationChannel(notificationChannel);
        }


        notificationManager.notify(n, notification);
    }

    /**
     * Reads one incoming push. The text comes from the notification body when present and
     * non-empty, otherwise from the data "message" key. A notification is shown only when the data
     * map has a non-null "message", so a push with only a notification body posts nothing. For
     * example, data {"message":"Hi","type":"106","category_id":"4"} sets category 4 and type
     * "106", then shows "Hi" opening the report list.
     */
    @SuppressLint("SuspiciousIndentation")
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e("Firebase", "Message" + remoteMessage.getData());

        String message = "";
        if (remoteMessage.getNotification() != null && remoteMessage.getNotification().getBody() != null)
            message = remoteMessage.getNotification().getBody();

        if (message.isEmpty()) {
            if (remoteMessage.getData().containsKey("message"))
                message = remoteMessage.getData().get("message");
        }

        if (remoteMessage.getData().containsKey("issue_id"))
            issueId = remoteMessage.getData().get("issue_id");

        if (remoteMessage.getData().containsKey("notification_id"))
            notificationId = remoteMessage.getData().get("notification_id");

        // Read after "issue_id", so when both keys are present this value is the one kept in
        // issueId.
        if (remoteMessage.getData().containsKey("vendor_monitoring_report_id"))
            issueId = remoteMessage.getData().get("vendor_monitoring_report_id");

        // An empty or non-numeric id leaves the category as it was, and the message is still shown.
        if (remoteMessage.getData().containsKey("category_id")) {
            try {
                category = Integer.parseInt(remoteMessage.getData().get("category_id"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        if (remoteMessage.getData().containsKey("from_date"))
            fromDate = remoteMessage.getData().get("from_date");

        if (remoteMessage.getData().containsKey("to_date"))
            toDate = remoteMessage.getData().get("to_date");

        // custom_params holds a JSON string. A "type" member of "99" sends "payment_received" to
        // receivers inside this app only, and the message still continues to the normal
        // notification path below.
        if (remoteMessage.getData().containsKey("custom_params")) {
            Log.d("asasas", "Enter here");
            String customParams = remoteMessage.getData().get("custom_params");
            Gson gson = new Gson();
            JsonObject jsonObject = gson.fromJson(customParams, JsonObject.class);
            String type = jsonObject.get("type").getAsString();
            Log.d("asasas", "Notification Type " + type);
            if (type != null && type.equals("99")) {
                // Broadcast that the payment was received
                Intent intent = new Intent("payment_received");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
        }

        // Assigned after every other key so that showNotification, called next, sees this
        // message's type.
        notificationType = remoteMessage.getData().get("type");


        Logger.debug("type " + notificationType);

        if (remoteMessage.getData() != null) {
            if (remoteMessage.getData().get("message") != null) {
                showNotification(message, messageCount);
            }
        }
    }

    /**
     * Called by Firebase when the registration token changes; the new token is stored in
     * preferences as the GCM registration id, and this method sends it nowhere else.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        UMApp.getInstance().getPreferences().setGcmRegId(token);
        Log.e("refreshedToken==>>", "token refreshed");
    }

    //Notification title handling.
    public String getNotificationTitle(String type) {
        // Starts from the app name plus " Notification" and replaces it only for types "103",
        // "104" and "105"; null or any other type keeps the default.
        String title = getString(R.string.app_name) + " Notification";
        if (type != null) {
            switch (type) {
                case "103":
                    title = "Issue Assign to me";
                    break;
                case "104":
                    title = "Issue transffered";
                    break;
                case "105":
                    title = "Issue unassigned";
                    break;
            }

        }
        return title;
    }

}
