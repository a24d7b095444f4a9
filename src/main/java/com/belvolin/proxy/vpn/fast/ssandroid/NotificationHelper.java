/*
 * Builds the connection notifications: the foreground notification for the keep-alive service and
 * two reminders, one before and one after the timed stop. The reminders share one notification id,
 * so the "stopped" one replaces the "will stop" one. On Android O and later the reminder channel
 * is created lazily and cached in static fields for the rest of the process. Tapping any of these
 * notifications opens VPNInfoActivity, and the reminders also tag that intent with a source
 * string.
 */
package com.belvolin.proxy.vpn.fast.ssandroid;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.belvolin.proxy.vpn.fast.activity.VPNInfoActivity;
import com.zalsafen.common.analytics.AnalyticsUtils;
import com.zalsafen.proxy.vpn.R;

public class NotificationHelper {
    /**
     * Used by both reminders and by cancelNotification(Context). The foreground notification uses
     * id 1 instead, so cancelling this id leaves it in place.
     */
    public static int notificationId = 273;

    public static void showForegroundNotification(Service context) {
        Intent notificationIntent = new Intent(context.getBaseContext(), VPNInfoActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                0, notificationIntent, 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "service-vpn");
        // setWhen(0) gives the notification a fixed timestamp of zero rather than the time it was
        // posted.
        builder.setWhen(0)
                .setColor(ContextCompat.getColor(context, R.color.material_primary_500))
                .setTicker(context.getString(R.string.forward_success))
                .setContentTitle(context.getString(R.string.forward_success))
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_service_active)
                .setCategory(Notification.CATEGORY_SERVICE);
        // Promotes the calling service to the foreground. startForegroundService requires this
        // call, and MainKeepAliveService makes it on every start command.
        context.startForeground(1, builder.build());
    }

    /**
     * Cached after the first reminder on O or later, so the channel is registered only once per
     * process.
     */
    private static NotificationChannel normalChannel;
    public static String normalChannelId;
    /**
     * Sent under the "extra_source" extra so the opened activity can tell which reminder was
     * tapped.
     */
    public static String stoppingRemindSource = "NOTIFICATION_CONNECTED_STOPPING_REMIND";
    public static String stoppedRemindSource = "NOTIFICATION_CONNECTED_STOPPED";
    public static void showConnectedStoppedRemind(Context context){
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = null;
        // Channels exist only from O on. Older versions get maximum priority on the builder
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if(normalChannelId==null)
            normalChannelId = context.getPackageName()+".NORMAL";
            if(normalChannel==null){
                normalChannel = new NotificationChannel(normalChannelId, "Normal Channel", NotificationManager.IMPORTANCE_HIGH);
                normalChannel.setDescription("normal channel");
                nm.createNotificationChannel(normalChannel);
            }
            builder = new NotificationCompat.Builder(context, normalChannelId);
        } else {
            builder = new NotificationCompat.Builder(context);
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
        }
        // The reminder body is a custom layout: icon, title and subtitle, with the whole root view
        // clickable.
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.normal_notification_view);
        remoteView.setImageViewResource(R.id.iv_mark, R.mipmap.ic_launcher);
        remoteView.setTextViewText(R.id.tv_title, context.getString(R.string.connection_disconnect_remind_title));
        remoteView.setTextViewText(R.id.tv_subTitle, context.getString(R.string.connection_disconnect_remind_subtitle));
        Intent intent = new Intent(context, VPNInfoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra_source", stoppedRemindSource);
        // Request code 0 and the same target activity make both reminders resolve to one
        // PendingIntent. FLAG_UPDATE_CURRENT then overwrites the extras, so the most recent
        // reminder's source wins.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteView.setOnClickPendingIntent(R.id.rl_root, pendingIntent);

        // Auto-cancel removes the reminder when it is tapped.
        builder.setSmallIcon(R.mipmap.ic_launcher).setGroup("connected_remind").setAutoCancel(true);
        builder.setContent(remoteView);

        nm.notify(notificationId, builder.build());
        // The second argument distinguishes this event from the "will stop" reminder's event.
        AnalyticsUtils.logTypedAdEvent("action_connected_remind_notification","connected_stopped_remind","","");
    }

    /**
     * Same steps as the stopped reminder; only the strings, the source extra and the analytics
     * label differ.
     */
    public static void showConnectedStoppingRemind(Context context){
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if(normalChannelId==null)
                normalChannelId = context.getPackageName()+".NORMAL";
            if(normalChannel==null){
                normalChannel = new NotificationChannel(normalChannelId, "Normal Channel", NotificationManager.IMPORTANCE_HIGH);
                normalChannel.setDescription("normal channel");
                nm.createNotificationChannel(normalChannel);
            }
            builder = new NotificationCompat.Builder(context, normalChannelId);
        } else {
            builder = new NotificationCompat.Builder(context);
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
        }
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.normal_notification_view);
        remoteView.setImageViewResource(R.id.iv_mark, R.mipmap.ic_launcher);
        remoteView.setTextViewText(R.id.tv_title, context.getString(R.string.connection_will_disconnect_remind_title));
        remoteView.setTextViewText(R.id.tv_subTitle, context.getString(R.string.connection_will_disconnect_remind_subtitle));
        Intent intent = new Intent(context, VPNInfoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra_source", stoppingRemindSource);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteView.setOnClickPendingIntent(R.id.rl_root, pendingIntent);

        builder.setSmallIcon(R.mipmap.ic_launcher).setGroup("connected_remind").setAutoCancel(true);
        builder.setContent(remoteView);

        nm.notify(notificationId, builder.build());
        AnalyticsUtils.logTypedAdEvent("action_connected_remind_notification","connected_will_stop_remind","","");
    }

    public static void cancelNotification(Context context){
        cancelNotification(context, notificationId);
    }

    /**
     * Any exception raised while cancelling is printed and swallowed, so callers never see a
     * failure.
     */
    public static void cancelNotification(Context context, int notificationId){
        try{
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(notificationId);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
